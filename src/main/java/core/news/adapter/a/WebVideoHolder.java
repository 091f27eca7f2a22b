/*
 * Plays a video page inside a VideoWebView and loads a new URL only when it differs, ignoring
 * case, from the last one loaded. fullscreenListener turns enter and exit into
 * VideoHolder.setFullscreen calls without a container, so the container stays null. pause, resume,
 * release and back presses are forwarded to the web view.
 */
package core.news.adapter.a;

import android.view.View;

import bao.dientu.android.R;

import core.news.view.web.FullscreenWebView;
import core.news.view.web.VideoWebView;

public class WebVideoHolder extends VideoHolder {
    FullscreenWebView.FullscreenToggleListener fullscreenListener = new FullscreenWebView.FullscreenToggleListener() {
        @Override
        public void onEnter() {
            setFullscreen(true);
        }

        @Override
        public void onExit() {
            setFullscreen(false);
        }
    };

    /**
     * Holds the last URL loaded. Because the comparison ignores case, rebinding the same link, for
     * example when the same item is recycled back, doesn't reload the page.
     */
    String currentUrl = null;
    private VideoWebView webView;

    public WebVideoHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("WrongViewCast")
    @Override
    protected void init() {
        super.init();
        webView = findView(R.id.video_web_view);
    }

    @Override
    public void loadUrl(String link) {
        if (webView != null) {
            // A null link empties the view and forgets the last URL, so that a later bind loads
            // it again.
            if (link == null) {
                currentUrl = null;
                webView.setUrl("about:blank");
            }
            // For example, binding the same URL twice loads it once, and URLs that differ only in
            // letter case count as the same.
            if (link != null && !link.equalsIgnoreCase(currentUrl)) {
                currentUrl = link;
                webView.setUrl(link);
            }
        }
    }


    @Override
    protected void setFullscreen(boolean fullscreen) {
        super.setFullscreen(fullscreen);
    }


    @Override
    public void pause() {
        if (webView != null) {
            webView.pause();
        }
    }


    @Override
    public void resume() {
        if (webView != null) {
            webView.resume();
        }
    }

    @Override
    public void release() {
        if (webView != null) {
            webView.destroy();
        }
    }

    @Override
    public boolean handleBackPress() {
        // Back goes to the web view whether or not fullscreen is on, unlike the native player.
        return webView != null ? webView.handleBack() : false;
    }
}
