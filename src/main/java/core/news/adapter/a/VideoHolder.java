/*
 * Abstract base for inline video rows. bind sends a MediaItem's link to the subclass's loadUrl;
 * for a VideoItem it also sets the title, runs onBindExtra and passes the saved position to
 * restorePosition. Subclasses report fullscreen changes through setFullscreen. That call records
 * the flag and container, toggles the pager if a PagerProvider is set, and tells a host that
 * implements FullscreenListener. loadUrl, pause, resume, release and handleBackPress come from
 * AdvertItem and are left to the subclasses.
 */
package core.news.adapter.a;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.item.MediaItem;
import core.news.adapter.item.VideoItem;
import core.news.data.base.IFlexItem;
import core.news.screen.source.PagerProvider;

public abstract class VideoHolder extends ItemHolder implements AdvertItem {
    /**
     * Package-private so NativeVideoHolder can gate back handling on it; setFullscreen keeps it up
     * to date.
     */
    boolean fullscreen = false;
    private TextView title;
    private PagerProvider fullscreenController;
    private ViewGroup container;

    public VideoHolder(View itemView) {
        super(itemView);
    }

    @Override
    protected void init() {
        super.init();
        title = itemView.findViewById(R.id.tv_video_title);
    }

    protected void setFullscreen(boolean fullscreen) {
        setFullscreen(null, fullscreen);
    }

    public void restorePosition(long position) {

    }

    /**
     * Only FrameLayout and RelativeLayout containers are kept; any other view type leaves the
     * previous container in place.
     */
    public void setContainer(View container) {
        if (container == null) {
            this.container = null;
        } else if (container instanceof FrameLayout) {
            this.container = (FrameLayout) container;
        } else if (container instanceof RelativeLayout) {
            this.container = (RelativeLayout) container;
        }
    }

    protected void setFullscreen(View container, boolean full) {
        // Leaving fullscreen always clears the container, whatever view is passed in.
        setContainer(!full ? null : container);
        this.fullscreen = full;
        if (fullscreenController != null) {
            // The pager is disabled while fullscreen and re-enabled on exit.
            fullscreenController.getViewPager().setEnabled(!full);
        }
        if (host instanceof VideoHolder.FullscreenListener) {
            ((FullscreenListener) host).onFullscreenChanged(this, full);
        }
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        // The two checks are independent, so an item can load a link, get a title, do both or do
        // neither.
        if (item instanceof MediaItem) {
            loadUrl(((MediaItem) item).getLink());
        }

        if (item instanceof VideoItem) {
            final VideoItem videoItem = (VideoItem) item;
            setTitle(videoItem.getDesc());
            onBindExtra(item);
            // Runs after loadUrl, so the subclass already has the media when the saved position is
            // applied.
            restorePosition(videoItem.getLastPosition());
        }
    }

    public void onBindExtra(IFlexItem item) {
    }

    public void setTitle(String text) {
        if (title != null) {
            title.setText(text);

            // Empty or null text hides the title.
            if (TextUtils.isEmpty(text)) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A host that implements this is told of each entry into and exit from fullscreen.
     */
    public interface FullscreenListener extends Host {
        void onFullscreenChanged(VideoHolder holder, boolean fullscreen);
    }
}
