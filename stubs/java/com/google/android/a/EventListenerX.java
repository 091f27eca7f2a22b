// Stand-in for ExoPlayer 2.x ExoPlayer.EventListener (never named in the code; the name is free).
package com.google.android.a;

public interface EventListenerX {

    /** States: 1 idle, 2 buffering, 3 ready, 4 ended. */
    void onPlayerStateChanged(boolean playWhenReady, int playbackState);

    default void onTracksChanged(com.google.android.a.g.n trackGroups, com.google.android.a.i.g trackSelections) {
    }

    default void onPlayerError(f_2 error) {
    }
}
