/*
 * Puts a page element such as a playing video in full screen by adding it over the whole activity
 * window, and takes it away again. The chrome client's show callback stores the element and its
 * callback; exitFullscreen reads and clears that shared state. It runs when the page asks to leave
 * full screen, and subclasses may call it too. At most one element is full screen at a time.
 */
package core.news.view.web;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Web view whose page elements (a playing video) can go full screen over the activity window.
 */
public class FullscreenWebView extends WebView {
    private View customView;
    private WebChromeClient.CustomViewCallback customViewCallback;

    public FullscreenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // A second request while one element is already full screen, or a context that is
                // not an Activity, is turned down at once through the callback, so the page does
                // not wait for a window that never opens.
                if (customView != null || !(getContext() instanceof Activity)) {
                    callback.onCustomViewHidden();
                    return;
                }
                customView = view;
                customViewCallback = callback;
                // The decor view is the root of the activity window, so a MATCH_PARENT child
                // covers the toolbar and the content alike.
                ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
                decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }

            @Override
            public void onHideCustomView() {
                exitFullscreen();
            }
        });
    }

    /**
     * Leaves full screen; false when the page was not full screen.
     */
    protected boolean exitFullscreen() {
        if (customView == null) {
            return false;
        }
        // Removes the element only if it is still attached to a ViewGroup.
        if (customView.getParent() instanceof ViewGroup) {
            ((ViewGroup) customView.getParent()).removeView(customView);
        }
        customView = null;
        // Lets the page know that full screen has ended, so it can put the element back where it
        // was.
        customViewCallback.onCustomViewHidden();
        return true;
    }

    public interface FullscreenToggleListener {
        void onEnter();

        void onExit();
    }
}
