package core.news.adapter.a;

/**
 * A row holding a playing or loading medium that follows the screen's lifecycle.
 */
public interface AdvertItem {

    void loadUrl(String url);

    void pause();

    void resume();

    void release();

    /**
     * True when the row was fullscreen and has handled a back press.
     */
    boolean handleBackPress();
}
