// Stand-in for ExoPlayer 2.x TrackSelectionArray (obfuscated name as the code uses it).
package com.google.android.a.i;

public class g {
}
