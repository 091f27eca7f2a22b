// Stand-in for Facebook Audience Network's AdListener: only onError, as no ad ever loads here.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError adError);
}
