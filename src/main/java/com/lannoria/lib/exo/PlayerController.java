package com.lannoria.lib.exo;

import android.net.Uri;
import android.view.View;

import com.google.android.a.ad;
import com.google.android.a.f_2;
import com.google.android.a.g.n;
import com.google.android.a.i.g;
import com.google.android.a.u;

/**
 * A video player as MediaPlayerView and PlaybackControlView drive it. Playback states: 1 idle,
 * 2 buffering, 3 ready, 4 ended.
 */
public interface PlayerController {

    /** Takes the media; autoLoad prepares it at once, otherwise start() does. */
    void setMedia(Uri uri, boolean autoLoad, String overrideExtension);

    /** A TextureView, a SurfaceView or null. */
    void setSurfaceView(View surfaceView);

    void start();

    /** Same as start(). */
    void play();

    void pause();

    void seekTo(long positionMs);

    void release();

    long getCurrentPosition();

    /** Zero or less while unknown. */
    long getDuration();

    int getBufferedPercentage();

    boolean getPlayWhenReady();

    boolean isPrepared();

    boolean isReady();

    boolean isPlaying();

    boolean isSeekable();

    float getVolume();

    void setVolume(float volume);

    /** Sets the main listener, replacing the previous one. */
    void setListener(PlayerListener listener);

    void addListener(PlayerListener listener);

    void removeListener(PlayerListener listener);

    /** Player events; every method does nothing unless overridden. */
    interface PlayerListener {

        default void onPlayerStateChanged(PlayerController player, boolean playWhenReady, int playbackState) {
        }

        /** Called when buffering starts; true means handled, and no state change for it follows. */
        default boolean onBufferingStarted(PlayerController player) {
            return false;
        }

        /** Called when playback ends; true means handled, and no state change for it follows. */
        default boolean handleCompletion(PlayerController player) {
            return false;
        }

        default void onLoadingChanged(PlayerController player, boolean isLoading) {
        }

        default void onRenderedFirstFrame(PlayerController player) {
        }

        default void onVideoSizeChanged(PlayerController player, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        }

        default void onTimelineChanged(PlayerController player, ad timeline, Object manifest) {
        }

        default void onTracksChanged(PlayerController player, n trackGroups, g trackSelections) {
        }

        default void onPlaybackParametersChanged(PlayerController player, u playbackParameters) {
        }

        default void onPlayerError(PlayerController player, f_2 error) {
        }

        default void onPositionDiscontinuity(PlayerController player) {
        }
    }
}
