/*
 * Wraps a SurfaceAwareExoPlayer that is built lazily and may be rebuilt, so the media uri, surface
 * view and volume are kept in fields and applied to each new engine. The prepared flag records
 * whether the current engine has been given the current uri, which lets start() prepare on demand
 * after setMedia without autoLoad, after an error, or after release(). Engine events come back
 * through the EventListenerX callbacks and go out to the main listener first, then to each added
 * listener. When buffering or the end of playback is first entered, each listener may consume that
 * event.
 */
package com.lannoria.lib.exo;

import android.content.Context;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import com.google.android.a.EventListenerX;
import com.google.android.a.i.c_2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * PlayerController on a SurfaceAwareExoPlayer. The engine is made on first use and dropped by
 * release(); a later start() makes a new one for the same media.
 */
public class DefaultVideoPlayer implements PlayerController, EventListenerX {

    private final Context context;
    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private PlayerListener listener;
    private SurfaceAwareExoPlayer player;
    private View surfaceView;
    private Uri uri;
    private boolean prepared;
    /**
     * Last playback state reported by the engine, starting at 1, so the first event with any other
     * state counts as newly entered.
     */
    private int state = 1;
    /**
     * Kept apart from the engine so a volume set before the engine exists, or before release(), is
     * applied to the next engine; getVolume returns it while there is no engine.
     */
    private float volume = 1f;

    public DefaultVideoPlayer(Context context) {
        this.context = context;
    }

    /**
     * Builds the engine on first need and registers this class, the stored volume and the stored
     * surface on it, so setVolume or setSurfaceView calls made earlier still take effect.
     */
    private SurfaceAwareExoPlayer engine() {
        if (player == null) {
            player = new SurfaceAwareExoPlayer(context, new c_2());
            player.addListener(this);
            player.setVolume(volume);
            attachSurface();
        }
        return player;
    }

    private void attachSurface() {
        if (surfaceView instanceof TextureView) {
            player.a((TextureView) surfaceView);
        } else if (surfaceView instanceof SurfaceView) {
            player.a(((SurfaceView) surfaceView).getHolder());
        } else {
            player.a((SurfaceHolder) null);
        }
    }

    /**
     * With no uri this does nothing and prepared stays false, so a later start() tries again.
     */
    private void prepare() {
        if (uri != null) {
            engine().prepare(uri);
            prepared = true;
        }
    }

    /** overrideExtension is not used: the engine is given the uri alone. */
    @Override
    public void setMedia(Uri uri, boolean autoLoad, String overrideExtension) {
        this.uri = uri;
        // The existing engine is stopped, not released, and prepared is cleared so that start()
        // prepares the new uri on that same engine.
        prepared = false;
        if (player != null) {
            player.setPlayWhenReady(false);
            player.stop();
        }
        if (autoLoad) {
            prepare();
        }
    }

    @Override
    public void setSurfaceView(View surfaceView) {
        this.surfaceView = surfaceView;
        if (player != null) {
            attachSurface();
        }
    }

    @Override
    public void start() {
        // The engine is built before prepare() runs; with no uri set, start() leaves an engine
        // that wants to play but has no media.
        engine().setPlayWhenReady(true);
        if (!prepared) {
            prepare();
        }
    }

    @Override
    public void play() {
        start();
    }

    @Override
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void seekTo(long positionMs) {
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
            // Dropping the reference makes the getters fall back to 0 or false, and makes the next
            // engine() call build a fresh engine with the stored surface and volume.
            player = null;
        }
        prepared = false;
    }

    @Override
    public long getCurrentPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return player != null ? player.getDuration() : 0;
    }

    @Override
    public int getBufferedPercentage() {
        return player != null ? player.getBufferedPercentage() : 0;
    }

    @Override
    public boolean getPlayWhenReady() {
        return player != null && player.getPlayWhenReady();
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isReady() {
        return player != null && player.getPlaybackState() == 3;
    }

    @Override
    public boolean isPlaying() {
        return isReady() && player.getPlayWhenReady();
    }

    @Override
    public boolean isSeekable() {
        // Needs a known, positive duration, so media still reporting zero or less is not seekable
        // even once prepared.
        return prepared && getDuration() > 0;
    }

    @Override
    public float getVolume() {
        return player != null ? player.getVolume() : volume;
    }

    @Override
    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    @Override
    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(PlayerListener listener) {
        listeners.remove(listener);
    }

    /** Engine events, passed on to the main listener first and then to the added ones. */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // True only on a change: two state-2 events in a row, for example when play and pause
        // toggle during buffering, give entered=false for the second one.
        boolean entered = playbackState != state;
        state = playbackState;
        if (listener != null) {
            notifyState(listener, playWhenReady, playbackState, entered);
        }
        for (PlayerListener l : listeners) {
            notifyState(l, playWhenReady, playbackState, entered);
        }
    }

    @Override
    public void onTracksChanged(com.google.android.a.g.n trackGroups, com.google.android.a.i.g trackSelections) {
        for (PlayerListener l : all()) {
            l.onTracksChanged(this, trackGroups, trackSelections);
        }
    }

    /** The engine is idle after an error, so the next start() prepares the media again. */
    @Override
    public void onPlayerError(com.google.android.a.f_2 error) {
        prepared = false;
        for (PlayerListener l : all()) {
            l.onPlayerError(this, error);
        }
    }

    /**
     * A snapshot with the main listener first, so listeners added or removed during the callbacks
     * do not disturb this dispatch.
     */
    private List<PlayerListener> all() {
        List<PlayerListener> all = new java.util.ArrayList<>();
        if (listener != null) {
            all.add(listener);
        }
        all.addAll(listeners);
        return all;
    }

    private void notifyState(PlayerListener l, boolean playWhenReady, int playbackState, boolean entered) {
        // Only on entry does a listener's hook run. For example, entering 4 with handleCompletion
        // returning true skips that listener's onPlayerStateChanged, while each other listener is
        // asked separately. Entering 3, or repeating 2, always reaches onPlayerStateChanged.
        boolean handled = entered && (playbackState == 2 ? l.onBufferingStarted(this)
                : playbackState == 4 && l.handleCompletion(this));
        if (!handled) {
            l.onPlayerStateChanged(this, playWhenReady, playbackState);
        }
    }
}
