/*
 * Runs a fixed, overridable creation sequence for screens and offers shared helpers for launching
 * other apps, showing messages and notifying fragments. onCreate applies the theme and then either
 * falls back to the splash screen or calls prepareViews, setContentView, validateState, bindViews,
 * setupListeners, onLoadData and onFragmentsReady in that order, so subclasses override these
 * hooks rather than onCreate. Every launching helper shares the canLaunch flag: a launch clears it
 * and onResume sets it again, so repeated taps start one activity at a time. A connectivity
 * receiver, registered between onStart and onStop, refreshes fragments when the network returns.
 */
package core.news.screen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.a.j;
import android.support.v7.app.c_2;
import android.view.View;
import android.widget.Toast;

import bao.dientu.android.R;

import core.news.ConfigManager;
import core.news.NewsApplication;
import core.news.config.ScreenFactory;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;
import core.news.util.DeviceUtils;
import core.news.util.NetworkUtils;

import java.util.List;

public class BaseActivity extends c_2 {

    private static final String TAG = BaseActivity.class.getSimpleName();
    /**
     * Set while offline, so a refresh happens only on a change from lost to restored, not on every
     * connected broadcast.
     */
    private boolean pendingReconnect;
    /**
     * Records which onCreate branch ran: true only when shouldInitialize accepted the saved state.
     */
    private boolean initialized;
    /**
     * Each helper clears this right before it starts an activity, and onResume sets it again;
     * while it is false, every launching helper returns without doing anything.
     */
    private boolean canLaunch = true;

    // Refreshes the fragments once the connection comes back after it was lost.
    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast while disconnected only arms the flag. A later broadcast while connected
            // clears the flag and refreshes once, so a second connected broadcast does nothing.
            if (!NetworkUtils.isConnected(getApplicationContext())) {
                pendingReconnect = true;
            } else if (pendingReconnect) {
                pendingReconnect = false;
                refreshFragments();
            }
        }
    };

    public void shareApp() {
        if (canLaunch) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The link is built from this app's own package name, e.g. package "a.b" gives
            // "...details?id=a.b"; getAppUrl builds the same URL.
            String url = "https://play.google.com/store/apps/details?id=" + getPackageName();
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,
                    getString(R.string.text_share_app_subject, getString(R.string.app_name)));
            intent.putExtra(Intent.EXTRA_TEXT, url);
            // The chooser starts, and canLaunch is cleared, only if some activity can handle a
            // plain-text send; otherwise nothing happens and the flag stays set.
            if (intent.resolveActivity(getPackageManager()) != null) {
                canLaunch = false;
                startActivity(Intent.createChooser(intent, getString(R.string.share)));
            }
        }
    }

    public ScreenFactory getConfig() {
        return ConfigManager.getInstance().getConfigProvider();
    }

    public boolean isCanLaunch() {
        return canLaunch;
    }

    public void startHomeActivity(Activity activity) {
        ScreenFactory config = getConfig();
        // The splash class comes from the config provider, the same source getConfig returns.
        Intent intent = new Intent(activity, config.getSplashClass());
        // NEW_TASK together with CLEAR_TASK drops the current task, so the splash screen becomes the
        // only activity and back does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        // This is called on this activity rather than on the activity argument, and turns off the
        // transition animation.
        overridePendingTransition(0, 0);
    }

    public void showMessage(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_SHORT, null, null);
    }

    public void showSnackbar(CharSequence message, int duration, String actionText, View.OnClickListener listener) {
        // The snackbar anchors to the window's content view; if that view can't be found, no
        // snackbar appears and the call does nothing.
        View view = getWindow().getDecorView().findViewById(android.R.id.content);
        if (view != null) {
            Snackbar bar = Snackbar.a(view, message, duration);
            bar.a().setBackgroundColor(Color.BLACK);
            // An action is attached only for a non-empty actionText. A null listener is replaced
            // by one that does nothing, so a tap runs no caller code.
            if (actionText != null && actionText.length() > 0) {
                if (listener == null) {
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    };
                }
                bar.a(actionText, listener);
            }
            bar.b();
        }
    }

    /**
     * Nothing is shown while the activity is finishing. The positive button runs OKClick; the
     * negative button has a null listener, so it only closes the dialog.
     */
    public void showConfirmDialog(CharSequence message, DialogInterface.OnClickListener OKClick) {
        if (!isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, 5);
            builder.setMessage(message);
            builder.setPositiveButton(getString(R.string.ok), OKClick);
            builder.setNegativeButton(getString(R.string.cancel), null);
            builder.show();
        }
    }

    /**
     * The pair is passed to NewsApplication.registerTypeHandler; with any other Application class,
     * the value is dropped without notice.
     */
    public void storeValue(Object value, Class type) {
        if (getApplication() instanceof NewsApplication) {
            ((NewsApplication) getApplication()).registerTypeHandler(value, type);
        }
    }

    public void openStoreListing(String packageName) {
        if (canLaunch) {
            Intent intent;
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            if (intent.resolveActivity(getPackageManager()) != null) {
                canLaunch = false;
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    canLaunch = false;
                    startActivity(intent);
                }
            }
        }
    }

    public void shareText(String subject, String text) {
        if (canLaunch) {
            Intent intent;
            // The subject goes into both EXTRA_SUBJECT and EXTRA_TITLE and is left out when null;
            // the text is attached as given.
            intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (subject != null) {
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(Intent.EXTRA_TITLE, subject);
            }
            intent.putExtra(Intent.EXTRA_TEXT, text);
            canLaunch = false;
            startActivity(Intent.createChooser(intent, getString(R.string.share)));
        }
    }

    public void sendEmail(String email, String subject, String body) {
        if (canLaunch) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The message/rfc822 type targets email apps, and the address goes in a one-element
            // array as EXTRA_EMAIL expects. If no app resolves, the user sees
            // msg_no_activity_found and canLaunch stays set.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            if (intent.resolveActivity(getPackageManager()) != null) {
                canLaunch = false;
                startActivity(intent);
            } else {
                showMessage(getString(R.string.msg_no_activity_found));
            }
        }
    }

    /**
     * Hook for onCreate: returning true sends control to onRedirect instead of building views,
     * though onAfterInit still runs.
     */
    protected boolean shouldRedirect(Bundle savedInstanceState) {
        return false;
    }

    /**
     * onCreate calls this when validateState returns a negative code; the default shows the code
     * in a snackbar, e.g. -2 gives "Invalid!!!-2".
     */
    protected void onInitError(int error) {
        String message = "Invalid!!!" + error;
        showMessage(message);
    }

    protected void onRedirect(Bundle savedInstanceState) {
    }

    public void showShortMessage(CharSequence message) {
        showSnackbar(message, Snackbar.LENGTH_LONG, null, null);
    }

    public void searchPublisher(String developerName) {
        if (canLaunch) {
            // Uses the same two-step lookup as openStoreListing but searches by publisher: the
            // market: search URI first, then the https store search page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
            if (intent.resolveActivity(getPackageManager()) != null) {
                canLaunch = false;
                startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:" + developerName));
                if (intent.resolveActivity(getPackageManager()) != null) {
                    canLaunch = false;
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * A negative result stops onCreate right after setContentView; zero or a positive value lets
     * binding and loading go on. The default 0 always continues.
     */
    protected int validateState(Bundle savedInstanceState) {
        return 0;
    }

    /**
     * The mode goes straight to the window's soft-input setting; nothing happens if there is no
     * window.
     */
    public void setInputMode(int mode) {
        if (getWindow() != null) {
            getWindow().setSoftInputMode(mode);
        }
    }

    /**
     * Starts any intent under the same single-launch guard as the other helpers, but without
     * checking for a handler.
     */
    public void startIntentOnce(Intent intent) {
        if (canLaunch) {
            canLaunch = false;
            startActivity(intent);
        }
    }

    public void showMessageWithOk(CharSequence message) {
        // The indefinite snackbar stays until its OK action is tapped; the empty listener only
        // gives the action button something to call.
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE, getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void notifyViewTypeChanged(int viewType) {
        // Acts only when viewType differs from the value stored in ReaderSettings, and does not
        // store the new value itself, so the setting must still hold the old type when this runs.
        // Each BaseFragment in the list from f().c() gets onViewTypeChanged; other entries are
        // skipped.
        if (ReaderSettings.getInstance().getViewType() != viewType) {
            List<j> fragments = f().c();
            if (CommonUtils.isNotEmpty(fragments)) {
                for (j fragment : fragments) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onViewTypeChanged(viewType);
                    }
                }
            }
        }
    }

    protected void onLoadData(Bundle savedInstanceState) {
    }

    public void showToast(CharSequence message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These three steps run before super.onCreate and setContentView, so the chosen theme is
        // already set when the layout is inflated.
        onPreCreate();
        initFlags();
        applyTheme();
        // When shouldInitialize rejects the state, super.onCreate gets null so no saved state is
        // restored, and onFallback (by default the splash screen in a new task) replaces the
        // normal setup.
        if (!shouldInitialize(savedInstanceState)) {
            initialized = false;
            super.onCreate(null);
            onFallback(savedInstanceState);
        } else {
            initialized = true;
            super.onCreate(savedInstanceState);
            if (shouldRedirect(savedInstanceState)) {
                onRedirect(savedInstanceState);
            } else {
                prepareViews();
                int layoutId = getLayoutId();
                // Layout id 0, the default, skips setContentView and leaves the content view
                // unset.
                if (layoutId > 0) {
                    setContentView(layoutId);
                }
                int error = validateState(savedInstanceState);
                // On a negative code, onInitError runs and onCreate returns at once, skipping
                // bindViews through onFragmentsReady as well as onAfterInit.
                if (error < 0) {
                    onInitError(error);
                    return;
                } else {
                    bindViews();
                    setupListeners();
                    onLoadData(savedInstanceState);
                    onFragmentsReady();
                }
            }
            // Runs after both the redirect path and the normal path, but not after a validation
            // error.
            onAfterInit();
        }
    }

    protected boolean shouldInitialize(Bundle savedInstanceState) {
        return true;
    }

    protected void onFallback(Bundle savedInstanceState) {
        startHomeActivity(this);
    }

    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the launch guard each time the activity comes back, e.g. after returning from a
        // chooser or the store.
        canLaunch = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on every start and unregistered in onStop, so connectivity changes are
        // handled only while the activity is started.
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (connectivityReceiver != null) {
                // unregisterReceiver throws IllegalArgumentException for a receiver that is not
                // registered; that case is ignored.
                unregisterReceiver(connectivityReceiver);
            }
        } catch (IllegalArgumentException ignored) {
        }
    }

    protected void refreshFragments() {
        // Calls refreshChildren on each BaseFragment in the list from f().c(); that method
        // recurses through nested lists, so the call reaches every BaseFragment below.
        List<j> fragments = f().c();
        if (CommonUtils.isNotEmpty(fragments)) {
            for (j fragment : fragments) {
                if (fragment instanceof BaseFragment) {
                    ((BaseFragment) fragment).refreshChildren();
                }
            }
        }
    }

    protected void initFlags() {
    }

    protected void applyTheme() {
        // A theme id of 0 or less leaves the current theme unchanged.
        int theme = getThemeResId();
        if (theme > 0) {
            setTheme(theme);
        }
    }

    protected void prepareViews() {
    }

    protected void bindViews() {
    }

    protected void setupListeners() {
    }

    protected void onAfterInit() {
    }

    protected void onPreCreate() {
    }

    public int getThemeResId() {
        // ReaderSettings resolves the theme from this context and isThemed(); a subclass opts out
        // of theming by returning false from isThemed.
        return ReaderSettings.getInstance().getThemeResId(this, isThemed());
    }

    protected boolean isThemed() {
        return true;
    }

    public void onFragmentsReady() {
    }

    public void sendFeedback() {
        // Feedback goes to the address in text_feedback_to. The device model, OS version and a
        // fixed version string are filled into the body format, and the mail is sent through
        // sendEmail's guard and handler check.
        sendEmail(getString(R.string.text_feedback_to), getString(R.string.text_feedback_subject_,
                getString(R.string.app_name)), String.format(getString(R.string.text_feedback_content),
                DeviceUtils.getDeviceModel(), DeviceUtils.getOsVersion(), "1.0.7"));
    }

    public String getAppUrl() {
        return "https://play.google.com/store/apps/details?id=" + getPackageName();
    }

    public void rateApp() {
        // Rating opens the store listing for this app's own package, with the same
        // market-then-https fallback.
        openStoreListing(getPackageName());
    }

}
