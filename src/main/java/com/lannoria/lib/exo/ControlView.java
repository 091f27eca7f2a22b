package com.lannoria.lib.exo;

/**
 * The controls MediaPlayerView lays over the video.
 */
public interface ControlView {

    void setPlayer(PlayerController player);

    void setFullScreen(boolean fullScreen);

    boolean isShowing();

    /** Shows the controls; they hide again after the timeout while playing. */
    default void show() {
        showControlsIfPlaying();
    }

    void showControlsIfPlaying();

    void hide();

    /** Back to the look with no media. */
    void reset();

    void setAlwaysShow(boolean alwaysShow);

    void setShowTimeOut(long timeoutMs);

    void setMiniMode(boolean miniMode);

    /** A MediaRouteButton.CastMediaLoader, or null. */
    void setCastMediaLoader(Object castMediaLoader);

    void setEnableCastButton(boolean enabled);

    void setEnableFullScreenToggle(boolean enabled);

    void setOnActionFullScreenListener(FullScreenListener listener);

    interface FullScreenListener {
        void onEnterFullScreen();

        void onExitFullScreen();
    }

    interface PlayListener {
        void onPlay();

        void onPause();
    }

    interface MuteListener {
        void onMute();

        void onUnmute();
    }

    interface SeekListener {
    }
}
