// Stand-in for ExoPlayer 2.x DefaultRenderersFactory (obfuscated name as the code uses it).
package com.google.android.a;

import android.content.Context;

public class e_2 implements aa {

    public e_2(Context context) {
    }
}
