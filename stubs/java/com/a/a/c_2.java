// Stand-in for Glide's entry class (obfuscated name as the code uses it).
package com.a.a;

import android.content.Context;

public class c_2 {
    private static final RequestManager MANAGER = new RequestManager();

    /** with(context). */
    public static RequestManager b(Context context) {
        return MANAGER;
    }
}
