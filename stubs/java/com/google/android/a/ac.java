// Stand-in for ExoPlayer 2.x SimpleExoPlayer (obfuscated name as the code uses it): keeps the player state, decodes and renders nothing.
package com.google.android.a;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.a.i.TrackSelectorX;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ac {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListenerX> listeners = new CopyOnWriteArrayList<>();
    private Uri media;
    private boolean playWhenReady;
    private int state = 1;
    private long position;
    private long since;
    private float volume = 1f;

    protected ac(aa renderersFactory, TrackSelectorX trackSelector, o loadControl) {
    }

    /** getRendererCount: one video and one audio renderer. */
    public int m() {
        return 2;
    }

    /** getRendererType: 2 (video) for renderer 0, 1 (audio) for renderer 1. */
    public int b(int index) {
        return index == 0 ? 2 : 1;
    }

    /** setVideoSurfaceHolder: nothing is rendered into it. */
    public void a(SurfaceHolder surfaceHolder) {
    }

    /** setVideoTextureView: nothing is rendered into it. */
    public void a(TextureView textureView) {
    }

    public void addListener(EventListenerX listener) {
        listeners.add(listener);
    }

    /** Takes the media from position 0: buffering now, ready on the next turn of the main loop. */
    public void prepare(final Uri uri) {
        update(playWhenReady, 2);
        media = uri;
        seekTo(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (media == uri && state == 2) {
                    update(playWhenReady, 3);
                }
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        update(playWhenReady, state);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return state;
    }

    /** The position runs on the clock while ready and set to play. */
    public long getCurrentPosition() {
        return playWhenReady && state == 3 ? position + SystemClock.elapsedRealtime() - since : position;
    }

    /** Nothing is decoded, so the duration stays unknown (C.TIME_UNSET). */
    public long getDuration() {
        return -9223372036854775807L;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    public void seekTo(long positionMs) {
        position = Math.max(0, positionMs);
        since = SystemClock.elapsedRealtime();
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getVolume() {
        return volume;
    }

    /** Drops the media and goes idle. */
    public void stop() {
        update(playWhenReady, 1);
        media = null;
        position = 0;
    }

    /** Goes idle, not playing, and forgets its listeners. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        media = null;
        update(false, 1);
        listeners.clear();
    }

    private void update(boolean playWhenReady, int state) {
        if (playWhenReady == this.playWhenReady && state == this.state) {
            return;
        }
        position = getCurrentPosition();
        since = SystemClock.elapsedRealtime();
        this.playWhenReady = playWhenReady;
        this.state = state;
        for (EventListenerX listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }
}
