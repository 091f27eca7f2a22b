/*
 * Plays a video item in an embedded MediaPlayerView and forwards the player's fullscreen toggles
 * to VideoHolder.setFullscreen. Casting is wired up on API 21 and later. VideoHolder.bind hands
 * the link to loadUrl and the description to setTitle. On detach, the player's current position is
 * saved into the VideoItem for later binds to read.
 */
package core.news.adapter.a;

import android.os.Build;
import android.view.View;

import bao.dientu.android.R;

import com.lannoria.lib.exo.MediaPlayerView;

import core.news.adapter.item.VideoItem;

public class NativeVideoHolder extends VideoHolder {
    private MediaPlayerView player;

    public NativeVideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        super.init();
        // Used unchecked in init, so the layout must contain video_native_view.
        player = findView(R.id.video_native_view);
        // Casting is turned on only from API 21 upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            player.setAllowCast(true);
        player.setFullscreenOrientationMode(3);
        // While fullscreen, the container reported by the player becomes the VideoHolder
        // container; exiting fullscreen clears it.
        player.setOnFullScreenToggleListener(new MediaPlayerView.FullScreenToggleListener() {
            @Override
            public void onEnterFullScreen(View container) {
                setFullscreen(container, true);
            }

            @Override
            public void onExitFullScreen(View container) {
                setFullscreen(container, false);
            }
        });
    }

    @Override
    public void loadUrl(String link) {
        if (player != null) {
            player.setMedia(link);
        }
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // Saved on detach, so the position outlives this view's reuse for another item.
        if (getItem() instanceof VideoItem && player != null) {
            long position = player.getCurrentVideoPosition();
            ((VideoItem) getItem()).setLastPosition(position);
        }
    }

    @Override
    public void setTitle(String text) {
        super.setTitle(text);
        if (player != null && player.isAllowCast()) {
            // Cast metadata shows the app name as the title and the item's description as the
            // subtitle.
            player.setCastMediaTitle(getContext().getString(R.string.app_name));
            player.setCastMediaSubtitle(text);
        }
    }

    @Override
    public void pause() {
        if (player != null) {
            player.pausePlayback();
        }
    }

    /**
     * Left empty: pause stops playback, but resume doesn't restart it.
     */
    @Override
    public void resume() {
    }

    @Override
    public void release() {
        if (player != null) {
            player.release();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back is offered to the player only while fullscreen; otherwise false leaves the press to
        // the caller.
        return player != null && fullscreen ? player.handleBackPress() : false;
    }
}
