// Stand-in for ExoPlayer 2.x TrackSelector (never named in the code; the name is free).
package com.google.android.a.i;

public abstract class TrackSelectorX {
}
