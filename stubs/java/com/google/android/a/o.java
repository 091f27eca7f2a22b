// Stand-in for ExoPlayer 2.x LoadControl (obfuscated name as the code uses it).
package com.google.android.a;

public interface o {
}
