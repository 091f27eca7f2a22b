// Stand-in for ExoPlayer 2.x DefaultLoadControl (obfuscated name as the code uses it).
package com.google.android.a;

public class c_2 implements o {
}
