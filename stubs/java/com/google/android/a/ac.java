// Stand-in for ExoPlayer 2.x SimpleExoPlayer (obfuscated name as the code uses it): keeps the player state, decodes and renders nothing;
// an http(s), file, content or asset medium is taken to last one minute and ends, any other fails to open.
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
    private long duration = -9223372036854775807L;
    private final Runnable end = new Runnable() {
        @Override
        public void run() {
            update(playWhenReady, 4);
        }
    };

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

    /** Takes the media from position 0: buffering now, on the next turn of the main loop ready (tracks known) or failed (idle). */
    public void prepare(final Uri uri) {
        update(playWhenReady, 2);
        media = uri;
        duration = -9223372036854775807L;
        seekTo(0);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (media == uri && state == 2) {
                    String scheme = String.valueOf(uri.getScheme());
                    if (scheme.matches("https?|file|content|asset")) {
                        duration = 60000;
                        for (EventListenerX listener : listeners) {
                            listener.onTracksChanged(new com.google.android.a.g.n(), new com.google.android.a.i.g());
                        }
                        update(playWhenReady, 3);
                    } else {
                        media = null;
                        update(playWhenReady, 1);
                        for (EventListenerX listener : listeners) {
                            listener.onPlayerError(new f_2());
                        }
                    }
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

    /** The position runs on the clock while ready and set to play, up to the duration. */
    public long getCurrentPosition() {
        long now = playWhenReady && state == 3 ? position + SystemClock.elapsedRealtime() - since : position;
        return duration > 0 ? Math.min(now, duration) : now;
    }

    /** C.TIME_UNSET until the medium is prepared. */
    public long getDuration() {
        return duration;
    }

    public int getBufferedPercentage() {
        return 0;
    }

    /** A seek in the ended state makes the player ready again. */
    public void seekTo(long positionMs) {
        position = Math.max(0, duration > 0 ? Math.min(positionMs, duration) : positionMs);
        since = SystemClock.elapsedRealtime();
        if (state == 4) {
            update(playWhenReady, 3);
        }
        scheduleEnd();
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
        duration = -9223372036854775807L;
        position = 0;
    }

    /** Goes idle, not playing, and forgets its listeners. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        media = null;
        duration = -9223372036854775807L;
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
        scheduleEnd();
        for (EventListenerX listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void scheduleEnd() {
        handler.removeCallbacks(end);
        if (playWhenReady && state == 3 && duration > 0) {
            handler.postDelayed(end, duration - getCurrentPosition());
        }
    }
}
