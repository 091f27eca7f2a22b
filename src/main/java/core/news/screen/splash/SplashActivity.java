/*
 * Runs the startup load on a background AsyncTask and routes its result code either to the next
 * screen or to an error with a retry button. startLoad shows progress, then off the UI thread
 * loads OtherAppManager items, clears the detail cache and calls doLoad; back on the UI thread
 * handleResult acts on the code and progress is hidden. loadTask is the shared handle that
 * cancelLoad uses on destroy and on the home key. The base doLoad returns -1, so without an
 * override each run ends with the unknown-error message.
 */
package core.news.screen.splash;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.ads.OtherAppManager;
import core.news.cache.CacheManager;
import core.news.cache.DetailCache;
import core.news.screen.BaseActivity;

public class SplashActivity extends BaseActivity {
    static final String TAG = SplashActivity.class.getSimpleName();

    private TextView versionText;
    private ProgressBar progressBar;
    private ImageButton retryButton;
    private TextView statusText;

    private AsyncTask<Void, Void, Integer> loadTask;

    /**
     * Cancels with interruption only when a task exists and has not already been cancelled.
     */
    private void cancelLoad() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void startLoad() {
        // Each call replaces loadTask, so cancelLoad reaches only the most recent task.
        loadTask = new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                OtherAppManager.getInstance().loadItems(getApplicationContext());
                clearCache();
                return doLoad();
            }

            @Override
            protected void onPostExecute(Integer result) {
                // The boolean from handleResult is ignored; progress is hidden whatever the
                // outcome.
                handleResult(result);
                hideProgress();
            }

            @Override
            protected void onPreExecute() {
                showProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected int doLoad() {
        return -1;
    }

    private void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns a cutoff timestamp three days back: 3*24*60*60*1000 is 259,200,000 ms, which fits in
     * an int, subtracted from the current time.
     */
    protected long getStaleThreshold() {
        // 3 days
        return System.currentTimeMillis() - (3 * 24 * 60 * 60 * 1000);
    }

    protected void clearCache() {
        DetailCache detailCache = CacheManager.getInstance().getDetailCache();
        if (detailCache != null) {
            detailCache.clear();
        }
    }

    protected boolean isOfflineAllowed() {
        return false;
    }

    /**
     * Finishes after starting the main class from getConfig, so back does not return to the
     * splash.
     */
    protected void openNextScreen() {
        startActivity(new Intent(this, getConfig().getMainClass()));
        finish();

        overridePendingTransition(android.R.anim.fade_in, 0);
    }

    protected void showError(CharSequence errorMessage) {
        if (statusText != null) {
            statusText.setText(errorMessage);
            statusText.setVisibility(View.VISIBLE);
        }

        if (retryButton != null) {
            retryButton.setVisibility(View.VISIBLE);
        }
    }

    // 1: loaded, -2: network error, -1: unknown error
    protected boolean handleResult(int resultCode) {
        boolean handled = true;

        // Trace: the default -1 shows msg_err_unknown and returns true; -2 shows the network error
        // unless offline is allowed, in which case it returns false with nothing shown; any code
        // other than 1, -1 or -2 also returns false.
        switch (resultCode) {
            case 1:
                openNextScreen();
                break;

            case -2:
                if (!isOfflineAllowed()) {
                    showError(getString(R.string.msg_err_network));
                } else {
                    handled = false;
                }
                break;

            case -1:
                showError(getString(R.string.msg_err_unknown));
                break;

            default:
                handled = false;
                break;
        }
        return handled;
    }

    @Override
    protected boolean shouldInitialize(Bundle savedInstanceState) {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_activity_splash;
    }

    /**
     * Left empty, so back presses are ignored during startup.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        cancelLoad();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            cancelLoad();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void prepareViews() {
        super.prepareViews();

        overridePendingTransition(0, 0);
    }

    @Override
    protected void bindViews() {
        progressBar = findViewById(R.id.pb_loading);
        statusText = findViewById(R.id.tv_status);
        retryButton = findViewById(R.id.ib_retry);
        versionText = findViewById(R.id.tv_version);

        if (versionText != null) {
            versionText.setText(getString(R.string.version_, "1.0.7"));
        }
    }

    @Override
    protected void setupListeners() {
        // Requires the layout to provide ib_retry and tv_status, since both are used directly;
        // retry hides them and starts a fresh load.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusText.setVisibility(View.GONE);
                v.setVisibility(View.GONE);
                startLoad();
            }
        });
    }

    @Override
    protected void onAfterInit() {
        super.onAfterInit();
        if (getStaleThreshold() >= 0) {
        }

        // Starts the first load once initialization has finished.
        startLoad();
    }

    @Override
    public int getThemeResId() {
        return R.style.NewsAppSplash;
    }
}
