// Stand-in for ExoPlayer 2.x TrackGroupArray (obfuscated name as the code uses it).
package com.google.android.a.g;

public class n {
}
