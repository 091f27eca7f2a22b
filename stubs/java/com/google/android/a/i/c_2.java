// Stand-in for ExoPlayer 2.x DefaultTrackSelector (obfuscated name as the code uses it).
package com.google.android.a.i;

public class c_2 extends TrackSelectorX {

    /** setRendererDisabled: the stand-in player renders nothing, so there is nothing to switch. */
    public void b(int rendererIndex, boolean disabled) {
    }
}
