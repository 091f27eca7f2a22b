/*
 * Media control overlay with play/pause, mute and fullscreen buttons, a seek bar with time labels
 * and an optional cast button, all driven by a PlayerController. It registers one PlayerListener
 * on the current player and refreshes icons, progress and visibility as the player reports
 * changes. While the overlay is visible, updateProgressAction re-reads the position every second
 * and maps it onto a 0 to 1000 seek bar; a drag is mapped back to milliseconds and sent to seekTo
 * on release. showControls makes the view visible and can post hideAction after showTimeout;
 * alwaysShow blocks hiding and mini mode blocks showing. Button actions call the player and then
 * notify the optional listeners.
 */
package com.lannoria.lib.exo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.k;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lannoria.lib.exo.cast.MediaCastManager;
import com.lannoria.lib.exo.cast.MediaRouteButton;
import com.google.android.a.ad;
import com.google.android.a.f_2;
import com.google.android.a.g.n;
import com.google.android.a.i.g;
import com.google.android.a.u;
import com.google.android.gms.cast.framework.CastContext;
import com.media.exo.ui.R;

import java.util.Formatter;
import java.util.Locale;

public class PlaybackControlView extends FrameLayout
    implements View.OnClickListener, ControlView{
    public static final String TAG = PlaybackControlView.class.getSimpleName();
    /**
     * Auto-hide delay in milliseconds; showControls posts no hide at all when this is zero or
     * less.
     */
    private long showTimeout = 2000L;

    private PlayerController player;

    /**
     * Only setFullScreen changes this flag; the fullscreen button reads it to choose enter or
     * exit, while enterFullScreen and exitFullScreen only notify the listener.
     */
    private boolean fullScreen = false;

    /**
     * Backing buffer for formatter; formatTime empties it before each format so each result holds
     * only the new text.
     */
    private StringBuilder formatBuilder;

    private Formatter formatter;

    private ImageButton playButton;

    private ImageButton muteButton;

    private ImageButton fullscreenButton;

    private SeekBar seekBar;

    private TextView currentTimeView;

    private TextView durationView;

    private ControlView.PlayListener playListener;

    private ControlView.MuteListener muteListener;

    private ControlView.SeekListener seekListener;

    private ControlView.FullScreenListener fullScreenListener;

    /**
     * True while a finger is on the seek bar; refreshProgress and the progress loop stand down so
     * the thumb is not pulled back to the playing position.
     */
    private boolean userSeeking;

    private ViewGroup rootView;

    /**
     * Held as Object and cast to View or MediaRouteButton where used; stays null unless cast was
     * available when findViews ran.
     */
    private Object castButton;

    private Object castMediaLoader;

    private Context context;

    private boolean alwaysShow;

    private boolean miniMode;

    /**
     * A single instance, so setPlayer and registerPlayerListener can remove exactly the listener
     * they added.
     */
    private PlayerController.PlayerListener playerListener = new PlayerController.PlayerListener() {
        @Override
        public void onRenderedFirstFrame(PlayerController controller) {

        }

        @Override
        public void onLoadingChanged(PlayerController controller, boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(PlayerController controller, boolean playWhenReady, int playbackState) {
            updatePlayButton();
            // For playback states other than 2 and 4 the show and auto-hide logic is re-run; those
            // two states leave visibility as it is.
            if (playbackState != 2 && playbackState != 4) {
                showControlsIfPlaying();
            }
        }

        @Override
        public void onPlayerError(PlayerController controller, f_2 error) {
            updatePlayButton();
            // On error the controls stay up with no hide timer and seeking is disabled until
            // refreshUi re-enables it from player.isSeekable().
            showControls(false);
            setEnableSeekable(false);
        }

        @Override
        public void onPlaybackParametersChanged(PlayerController controller, u playbackParameters) {
            refreshUi();
            showControlsIfPlaying();
        }

        @Override
        public void onTracksChanged(PlayerController controller, n trackGroups, g trackSelections) {
            refreshUi();
            showControlsIfPlaying();
        }

        @Override
        public void onVideoSizeChanged(PlayerController controller, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

        }

        @Override
        public void onTimelineChanged(PlayerController controller, ad timeline, Object manifest) {

        }

        @Override
        public void onPositionDiscontinuity(PlayerController controller) {

        }

        @Override
        public boolean handleCompletion(PlayerController controller) {
            return false;
        }
    };

    private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        // Release seeks only if the most recent progress change was made by the user, not by a
        // programmatic setProgress.
        boolean lastFromUser;

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            this.lastFromUser = fromUser;
            if (fromUser) {
                if (player != null) {
                    // Progress is in thousandths of the duration: 250 on a 120000 ms clip gives
                    // 30000 ms, shown as 00:30. Only the label changes while dragging; the seek
                    // itself happens on release.
                    long positionMs = progress * player.getDuration() / 1000L;
                    if (currentTimeView != null) {
                        currentTimeView.setText(formatTime((int) positionMs));
                    }
                }
            }
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
            // Touching the bar keeps the controls up with no hide timer and stops the progress
            // loop so it cannot overwrite the thumb.
            showControls(false);
            userSeeking = true;
            removeCallbacks(updateProgressAction);
        }

        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            if (player != null && this.lastFromUser) {
                long positionMs = seekBar.getProgress() * player.getDuration() / 1000L;
                player.seekTo((int) positionMs);
            }
            // Restarts the progress loop and, if the player is playing and seekable, the hide
            // timer.
            showControlsIfPlaying();
        }
    };

    private final Runnable hideAction = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Self-rescheduling loop: it refreshes now and posts the next run 1000 ms later only while a
     * position was read, no drag is in progress, the view is visible and the player is seekable.
     * Any failed check ends the chain until showControls posts it again.
     */
    private final Runnable updateProgressAction = new Runnable() {
        @Override
        public void run() {
            if (refreshProgress() >= 0 &&
                    !userSeeking &&
                    isShowing() &&
                    player != null && player.isSeekable()) {
                postDelayed(updateProgressAction, 1000L);
            }
        }
    };

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlaybackControlView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initViews();
    }

    /**
     * Example: 3725000 ms is 3725 s, giving 1:02:05; 65000 ms gives 01:05. The hours part appears
     * only from one hour up, and fractions of a second are dropped.
     */
    private String formatTime(long timeMs) {
        int totalSeconds = (int) (timeMs / 1000L);
        int seconds = totalSeconds % 60;
        int minutes = totalSeconds / 60 % 60;
        int hours = totalSeconds / 3600;
        this.formatBuilder.setLength(0);
        return hours > 0 ? this.formatter.format("%d:%02d:%02d", hours, minutes, seconds)
                .toString() : this.formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private void initViews() {
        // Inflated with attachToRoot false and then added, so rootView is the layout's own root
        // sitting inside this FrameLayout.
        this.rootView = ((ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.exo_layout_media_controller_view, this, false));
        addView(this.rootView);
        // In the layout editor nothing is looked up or wired, so the view fields stay null there.
        if (!isInEditMode()) {
            // findViews must run before setupControls, which uses the buttons and the seek bar it
            // looks up.
            findViews();
            setupControls();
        }
    }

    private void setupControls() {
        this.playButton.setOnClickListener(this);
        this.fullscreenButton.setOnClickListener(this);
        this.muteButton.setOnClickListener(this);
        // The bar always works in 0 to 1000 steps whatever the duration; every conversion in this
        // class multiplies or divides by 1000 to match.
        this.seekBar.setMax(1000);
        this.seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.seekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        // getThumb exists only from API 16, so the thumb is tinted only there; the track is tinted
        // on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            this.seekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        }
        // castMediaLoader is still null at construction, so this call hides any inflated cast
        // button until setCastMediaLoader supplies a loader.
        updateCastButton();
    }

    private void registerPlayerListener() {
        if (this.player != null) {
            // Removing first keeps the listener from being added twice when the same player is
            // registered again.
            this.player.removeListener(this.playerListener);
            this.player.addListener(this.playerListener);
        }
    }

    private void updateCastButton() {
        // The cast button is shown only when a media loader is set, the button was inflated, the
        // context is a k and cast is available; otherwise an existing button is hidden.
        if ((this.castMediaLoader != null) &&
                (this.castButton != null) &&
                ((this.context instanceof k)) &&
                MediaCastManager.getInstance().isCastAvailable(this.context)) {
            ((View) this.castButton).setVisibility(View.VISIBLE);
            setupCast();
        } else if (this.castButton != null) {
            ((View) this.castButton).setVisibility(View.GONE);
        }
    }

    private void setupCast() {

        // With no cast context yet, init and route selector setup are posted to the main looper
        // instead of running inline.
        if (!MediaCastManager.getInstance().hasCastContext()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MediaCastManager.getInstance().init(context);
                    CastContext castContext = CastContext.getSharedInstance(context);
                    ((MediaRouteButton) castButton).setRouteSelector(castContext.getMergedSelector());
                }
            });
        } else {
            CastContext castContext = CastContext.getSharedInstance(context);
            ((MediaRouteButton) castButton).setRouteSelector(castContext.getMergedSelector());
        }
        CastContext castContext = CastContext.getSharedInstance(context);
        ((MediaRouteButton) castButton).setRouteSelector(castContext.getMergedSelector());

        ((MediaRouteButton) castButton).setMediaLoader((MediaRouteButton.CastMediaLoader)castMediaLoader);
    }

    /**
     * Returns the position in milliseconds after updating the bar and labels, or -1 when there is
     * no player, the user is dragging or the duration is not positive; -1 ends the progress loop.
     */
    private int refreshProgress() {
        if ((this.player != null) && (!this.userSeeking)) {
            long currentPositionMs = this.player.getCurrentPosition();
            long durationMs = this.player.getDuration();
            if (durationMs > 0L) {
                if (this.seekBar != null) {
                    // Example: position 30000 of duration 120000 gives progress 250; a buffered
                    // percentage of 40 gives secondary progress 400, both on the 0 to 1000 scale.
                    long progress = 1000L * currentPositionMs / durationMs;
                    int bufferedProgress = this.player.getBufferedPercentage() * 10;
                    this.seekBar.setProgress((int) progress);
                    this.seekBar.setSecondaryProgress(bufferedProgress);
                }
                if (this.durationView != null) {
                    this.durationView.setText(formatTime(durationMs));
                }
                if (this.currentTimeView != null) {
                    this.currentTimeView.setText(formatTime(currentPositionMs));
                }
                return (int) currentPositionMs;
            }
        }
        return -1;
    }

    @Override
    public void setPlayer(PlayerController player) {
        // Passing the same player again does nothing; passing null detaches the listener, and
        // refreshUi then falls back to reset.
        if (this.player != player) {
            if (this.player != null) {
                this.player.removeListener(this.playerListener);
            }
            this.player = player;
            registerPlayerListener();
            refreshUi();
        }
    }

    @Override
    public void setFullScreen(boolean isFullScreen) {
        this.fullScreen = isFullScreen;
        // Only the stored flag and the icon change here; layout is left to whoever handles the
        // fullscreen listener.
        if (isFullScreen) {
            this.fullscreenButton.setImageResource(R.drawable.exo_ic_toggle_fullscreen_exit);
        } else {
            this.fullscreenButton.setImageResource(R.drawable.exo_ic_toggle_fullscreen);
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == View.VISIBLE;
    }

    @Override
    public void hide() {
        // With alwaysShow set, hide does nothing; otherwise the progress loop is stopped before
        // the view goes away.
        if ((getVisibility() == View.VISIBLE) && !this.alwaysShow) {
            try {
                removeCallbacks(this.updateProgressAction);
                setVisibility(View.GONE);
            } catch (IllegalArgumentException e) {
                Log.w("MediaController", "already removed");
            }
        }
    }

    @Override
    public void reset() {
        // Puts the bar back at 0 of 1000, disabled, with both labels showing "--"; refreshUi uses
        // this when no player is set.
        setEnableSeekable(false);
        this.seekBar.setMax(1000);
        this.seekBar.setProgress(0);
        updatePlayButton();
        setFullScreen(false);
        updateMuteButton();
        this.durationView.setText("--");
        this.currentTimeView.setText("--");
        showControlsIfPlaying();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        // Volume keys refresh the mute icon, and the event is still passed on to normal dispatch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                updateMuteButton();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    public void findViews() {
        this.formatBuilder = new StringBuilder();
        // The formatter writes into formatBuilder using the device's default locale.
        this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
        this.playButton = findViewById(R.id.ib_play);
        this.muteButton = findViewById(R.id.ib_mute);
        this.fullscreenButton = findViewById(R.id.ib_fullscreen);
        this.seekBar = findViewById(R.id.seekbar);
        this.currentTimeView = findViewById(R.id.tvCurrentTime);
        this.durationView = findViewById(R.id.tvDuration);
        // The cast stub is inflated at most once, and only if cast is available at this moment.
        if ((this.castButton == null) && (MediaCastManager.getInstance().isCastAvailable(this.context))) {
            ViewStub stub = this.rootView.findViewById(R.id.view_stub);
            stub.setLayoutResource(R.layout.exo_cast_btn);
            this.castButton = stub.inflate();
        }
    }


    public void refreshUi() {
        if (player != null) {
            updatePlayButton();
            // Re-applies the stored flag just to refresh the fullscreen icon.
            setFullScreen(fullScreen);
            updateMuteButton();
            refreshProgress();
            // Seek bar enablement follows the player's seekability on every refresh.
            setEnableSeekable(player.isSeekable());
        } else {
            reset();
        }
    }

    public void updatePlayButton() {
        // The icon follows getPlayWhenReady, while the play button click checks isPlaying.
        if (this.player != null && this.player.getPlayWhenReady()) {
            this.playButton.setImageResource(R.drawable.exo_ic_pause);
        } else {
            this.playButton.setImageResource(R.drawable.exo_ic_play);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return PlaybackControlView.class.getName();
    }

    public Object getMediaRouteButton() {
        return castButton;
    }

    public void updateMuteButton() {
        // Only a volume of exactly 0 shows the muted icon; any other value, or no player, shows
        // volume on.
        if ((this.player != null) && (this.player.getVolume() == 0.0F)) {
            this.muteButton.setImageResource(R.drawable.exo_ic_volume_off);
        } else {
            this.muteButton.setImageResource(R.drawable.exo_ic_volume_on);
        }
    }

    public void startPlayback() {
        if (this.player != null) {
            // The listener is notified even when no player is set.
            this.player.play();
        }
        if (this.playListener != null) {
            this.playListener.onPlay();
        }
    }

    public void pausePlayback() {
        if (this.player != null) {
            this.player.pause();
        }
        if (this.playListener != null) {
            this.playListener.onPause();
        }
    }

    public void muteAudio() {
        if (this.player != null) {
            this.player.setVolume(0.0F);
        }
        if (this.muteListener != null) {
            this.muteListener.onMute();
        }
        updateMuteButton();
    }

    public void unmuteAudio() {
        if (this.player != null) {
            // Unmuting always sets the volume to 1.0, not to the level it had before muting.
            this.player.setVolume(1.0F);
        }
        if (this.muteListener != null) {
            this.muteListener.onUnmute();
        }
        updateMuteButton();
    }

    /**
     * Only notifies the listener; the flag and icon change only when setFullScreen is called.
     */
    public void enterFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onEnterFullScreen();
        }
    }

    public void exitFullScreen() {
        if (fullScreenListener != null) {
            fullScreenListener.onExitFullScreen();
        }
    }

    public boolean isMiniMode() {
        return miniMode;
    }

    @Override
    public void onClick(View view) {
        // Play and mute taps do nothing without a player; the fullscreen toggle works without one.
        if (view == playButton) {
            if (this.player != null) {
                if (this.player.isPlaying()) {
                    pausePlayback();
                } else {
                    startPlayback();
                }
            }
        } else if (view == muteButton) {
            if (player != null) {
                if (this.player.getVolume() == 0.0F) {
                    unmuteAudio();
                } else {
                    muteAudio();
                }
            }
        } else if (view == fullscreenButton){
            if (fullScreen) {
                exitFullScreen();
            }else{
                enterFullScreen();
            }
        }
        // After any of the three buttons, visibility is re-evaluated and the hide timer restarts.
        showControlsIfPlaying();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press keeps the controls up with no timer; a lift or cancel restarts auto-hide if the
        // player is playing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                showControls(false);
                break;
            case MotionEvent.ACTION_UP:
                showControlsIfPlaying();
                break;
            case MotionEvent.ACTION_CANCEL:
                showControlsIfPlaying();
                break;
        }

        // Returning true consumes every touch, so the rest of each gesture is delivered here.
        return true;
    }

    @Override
    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
        // Turning alwaysShow off does not hide at once; the next showControls or hide decides.
        if (this.alwaysShow) {
            showControlsIfPlaying();
        }
    }

    @Override
    public void setCastMediaLoader(Object castMediaLoader) {
        this.castMediaLoader = castMediaLoader;
        updateCastButton();
    }

    @Override
    public void setEnableCastButton(boolean enabled) {
        // Does nothing when no cast button was inflated, and can override the visibility
        // updateCastButton chose.
        if (castButton != null) {
            ((View) castButton).setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setEnableFullScreenToggle(boolean enabled) {
        this.fullscreenButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setEnableMuteButton(boolean enabled) {
        this.muteButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setEnableSeekable(boolean enabled) {
        this.seekBar.setEnabled(enabled);
    }

    @Override
    public void setMiniMode(boolean miniMode) {
        // Only stored; in mini mode showControls returns at once, so the controls are neither
        // shown nor polled for progress.
        this.miniMode = miniMode;
    }

    @Override
    public void setOnActionFullScreenListener(ControlView.FullScreenListener listener) {
        this.fullScreenListener = listener;
    }

    public void setOnActionMuteListener(ControlView.MuteListener listener) {
        this.muteListener = listener;
    }

    public void setOnActionPlayListener(ControlView.PlayListener listener) {
        this.playListener = listener;
    }

    public void setOnActionSeekListener(ControlView.SeekListener listener) {
        this.seekListener = listener;
    }

    @Override
    public void setShowTimeOut(long timeoutMs) {
        // Takes effect at the next showControls; a hide that is already pending keeps its old
        // delay.
        this.showTimeout = timeoutMs;
    }

    public void showControls(boolean autoHide) {
        if (isMiniMode()) {
            return;
        }
        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // Removing before posting keeps exactly one progress chain running.
        removeCallbacks(this.updateProgressAction);
        post(this.updateProgressAction);
        // Each call cancels any pending hide, so a call with autoHide false leaves the controls up
        // until hide is called.
        removeCallbacks(this.hideAction);
        if (autoHide && (!this.alwaysShow) && (this.showTimeout > 0L)) {
            postDelayed(this.hideAction, this.showTimeout);
        }
    }

    @Override
    public void showControlsIfPlaying() {
        // Auto-hide applies only when the player is seekable and set to play when ready; otherwise
        // the controls stay shown.
        if ((this.player != null) && (this.player.isSeekable()) && (this.player.getPlayWhenReady())) {
            showControls(true);
        } else {
            showControls(false);
        }
    }
}
