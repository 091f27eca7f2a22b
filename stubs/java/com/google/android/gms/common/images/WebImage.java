// Stand-in for Play services' WebImage: an image address, which nothing here reads, so it is not kept.
package com.google.android.gms.common.images;

import android.net.Uri;

public class WebImage {
    public WebImage(Uri url) {
    }
}
