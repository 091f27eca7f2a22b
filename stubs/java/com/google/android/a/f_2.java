// Stand-in for ExoPlayer 2.x ExoPlaybackException (obfuscated name as the code uses it).
package com.google.android.a;

public class f_2 extends Exception {
}
