package core.news.view.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebViewClient;

/**
 * Plays a web video (an embed page) inside the row.
 */
public class VideoWebView extends FullscreenWebView {

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        // Keeps the embed page's own navigation inside the view.
        setWebViewClient(new WebViewClient());
    }

    public void setUrl(String url) {
        loadUrl(url);
    }

    public void pause() {
        onPause();
    }

    public void resume() {
        onResume();
    }

    /**
     * True when the back press left full screen.
     */
    public boolean handleBack() {
        return exitFullscreen();
    }
}
