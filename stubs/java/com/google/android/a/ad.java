// Stand-in for ExoPlayer 2.x Timeline (obfuscated name as the code uses it).
package com.google.android.a;

public class ad {
}
