package com.lannoria.lib.exo.cast;

import android.content.Context;
import android.support.v7.e.MediaRouteSelector;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.SessionManager;

/**
 * Cast button. Once a route selector and a media loader are set, a click while not connected
 * starts a cast session that plays the loader's media from its position (through
 * MediaCastManager's pending media); a click while connected ends the session.
 */
public class MediaRouteButton extends ImageButton {

    private MediaRouteSelector routeSelector;
    private CastMediaLoader mediaLoader;

    public MediaRouteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRouteSelector(MediaRouteSelector selector) {
        routeSelector = selector;
    }

    public void setMediaLoader(CastMediaLoader loader) {
        mediaLoader = loader;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (routeSelector != null && mediaLoader != null) {
            SessionManager sessions = CastContext.getSharedInstance(getContext()).b();
            if (MediaCastManager.getInstance().isConnected()) {
                sessions.endCurrentSession();
            } else {
                MediaCastManager.getInstance().setPendingMediaAt(mediaLoader.getMediaInfo(), true, mediaLoader.getPosition());
                sessions.startSession();
            }
        }
        return true;
    }

    /** Gives the media to cast and the local position to start it at. */
    public interface CastMediaLoader {
        MediaInfo getMediaInfo();

        long getPosition();
    }
}
