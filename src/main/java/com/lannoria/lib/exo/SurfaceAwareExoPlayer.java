/*
 * Subclass of ac that, whenever a surface is attached through a(SurfaceHolder) or a(TextureView),
 * listens to it and calls trackSelector.b(index, false) when the surface becomes available and
 * b(index, true) when it is destroyed, using the index from findVideoRendererIndex. Only one
 * surface is followed at a time, because each attach call first removes what was left on the
 * previous one. On a TextureView, the listener it finds is wrapped and still receives every event.
 */
package com.lannoria.lib.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.a.aa;
import com.google.android.a.e_2;
import com.google.android.a.o;

public class SurfaceAwareExoPlayer extends com.google.android.a.ac{

    /**
     * Kept so the surface callbacks can call b on the same selector that was passed to super.
     */
    com.google.android.a.i.c_2 trackSelector;
    private SurfaceHolder surfaceHolder;
    private SurfaceHolder.Callback surfaceCallback;
    private TextureView textureView;
    /**
     * The listener found on the TextureView before this player's was set; it is put back when the
     * player leaves the view.
     */
    private TextureView.SurfaceTextureListener previousTextureListener;
    private TextureView.SurfaceTextureListener textureListener;
    public SurfaceAwareExoPlayer(Context context, com.google.android.a.i.c_2 trackSelector) {
        // Builds an e_2 from the context and a new c_2 for the other two arguments.
        this(new e_2(context), trackSelector, new com.google.android.a.c_2());
    }

    protected SurfaceAwareExoPlayer(aa renderersFactory, com.google.android.a.i.c_2 trackSelector, o loadControl) {
        super(renderersFactory, trackSelector, loadControl);
        this.trackSelector = trackSelector;
    }

    /**
     * Scans 0 to m()-1 and returns the first index whose b value is 2, or -1; for example, with
     * m() of 3 and b values 1, 2, 2 it returns 1. It is rescanned on every surface event.
     */
    private int findVideoRendererIndex() {
        int rendererCount = this.m();
        for (int i = 0; i < rendererCount; i++) {
            if (this.b(i) == 2) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the callback and the listener set for the last surface off it again, putting back the
     * listener it replaced, so that the player no longer follows a surface it has left.
     */
    private void removeSurfaceCallbacks() {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        if (textureView != null) {
            // The old listener is restored only if this player's listener is still installed, so a
            // listener set later by someone else is left alone.
            if (textureView.getSurfaceTextureListener() == textureListener) {
                textureView.setSurfaceTextureListener(previousTextureListener);
            }
            textureView = null;
        }
    }

    @Override
    public void a(SurfaceHolder surfaceHolder) {
        // Runs on every call, including null, so attaching null or switching between a holder and
        // a texture view detaches from the previous surface.
        removeSurfaceCallbacks();
        super.a(surfaceHolder);
        if(surfaceHolder != null){
            // The callback of the last surface was removed above, so attaching the same holder
            // again leaves one callback on it.
            this.surfaceHolder = surfaceHolder;
            surfaceHolder.addCallback(surfaceCallback = new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    int rendererIndex = findVideoRendererIndex();
                    // Skipped when no renderer matches and the index is -1.
                    if (rendererIndex >= 0) {
                        trackSelector.b(rendererIndex, false);
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    int rendererIndex = findVideoRendererIndex();
                    if (rendererIndex >= 0) {
                        trackSelector.b(rendererIndex, true);
                    }
                }
            });
        }
    }

    @Override
    public void a(final TextureView textureView) {
        removeSurfaceCallbacks();
        super.a(textureView);
        if (textureView != null) {
            // The existing listener is kept and every event is forwarded to it, so replacing the
            // listener does not cut off whoever set it first. It is put back when the player
            // leaves this view.
            final TextureView.SurfaceTextureListener previousListener = textureView.getSurfaceTextureListener();
            this.textureView = textureView;
            previousTextureListener = previousListener;
            textureView.setSurfaceTextureListener(textureListener = new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                    // The previous listener is served first, then the track selector is called.
                    if (previousListener != null) {
                        previousListener.onSurfaceTextureAvailable(surface, width, height);
                    }
                    int rendererIndex = findVideoRendererIndex();
                    if (rendererIndex >= 0) {
                        trackSelector.b(rendererIndex, false);
                    }
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                    if (previousListener != null) {
                        previousListener.onSurfaceTextureSizeChanged(surface, width, height);
                    }
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                    // The track selector is called before the previous listener hears of the
                    // destruction.
                    int rendererIndex = findVideoRendererIndex();
                    if (rendererIndex >= 0) {
                        trackSelector.b(rendererIndex, true);
                    }
                    // The previous listener's answer decides whether the TextureView releases the
                    // SurfaceTexture; with no previous listener, false is returned.
                    return previousListener != null ? previousListener.onSurfaceTextureDestroyed(surface) : false;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                    if (previousListener != null) {
                        previousListener.onSurfaceTextureUpdated(surface);
                    }
                }
            });
        }
    }
}
