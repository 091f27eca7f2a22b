package com.lannoria.lib.exo;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;

import com.google.android.a.aa;
import com.google.android.a.e_2;
import com.google.android.a.o;

/**
 * Calls trackSelector.b for the index from findVideoRendererIndex with false when the attached
 * surface becomes available, and with true when it is destroyed.
 */
public class SurfaceAwareExoPlayer extends com.google.android.a.ac{

    com.google.android.a.i.c_2 trackSelector;
    public SurfaceAwareExoPlayer(Context context, com.google.android.a.i.c_2 trackSelector) {
        this(new e_2(context), trackSelector, new com.google.android.a.c_2());
    }

    protected SurfaceAwareExoPlayer(aa renderersFactory, com.google.android.a.i.c_2 trackSelector, o loadControl) {
        super(renderersFactory, trackSelector, loadControl);
        // Kept here because the surface callbacks need it after construction.
        this.trackSelector = trackSelector;
    }

    /**
     * Returns the first index below m() whose b value is 2, or -1 when there is none. Callers skip
     * the trackSelector call on -1.
     */
    private int findVideoRendererIndex() {
        int n = this.m();
        for (int i = 0; i < n; i++) {
            if (this.b(i) == 2) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void a(SurfaceHolder surfaceHolder) {
        super.a(surfaceHolder);
        if(surfaceHolder != null){
            // A new callback is added on each call and none is removed here, so attaching the same
            // holder twice runs both callbacks.
            surfaceHolder.addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    int rendererIndex = findVideoRendererIndex();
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
        super.a(textureView);
        if (textureView != null) {
            // The existing listener is kept and every event is forwarded to it, so replacing the
            // listener does not cut off whoever set it first.
            final TextureView.SurfaceTextureListener previousListener = textureView.getSurfaceTextureListener();
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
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
                    int rendererIndex = findVideoRendererIndex();
                    if (rendererIndex >= 0) {
                        trackSelector.b(rendererIndex, true);
                    }
                    // Without a previous listener this returns false, which leaves releasing the
                    // SurfaceTexture to its owner rather than the view.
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
