// Stand-in for Glide's RequestManager (a name the code never spells; members obfuscated as the code calls them).
package com.a.a;

import android.view.View;

import com.a.a.g.d;

public class RequestManager {
    RequestManager() {
    }

    /** load(url). */
    public RequestBuilder a(String url) {
        return new RequestBuilder().a(url);
    }

    /** asBitmap(). */
    public RequestBuilder f() {
        return new RequestBuilder();
    }

    /** applyDefaultRequestOptions(options): the options change nothing here. */
    public RequestManager b(d options) {
        return this;
    }

    /** clear(view): drops the view's pending load and empties it. */
    public void a(View view) {
        RequestBuilder.clear(view);
    }
}
