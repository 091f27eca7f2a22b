/*
 * Hosts a video player inside a FrameLayout: it inflates a container holding the video surface,
 * status overlays (artwork, buffering, error, replay, cast panels) and a bottom controller, then
 * turns the PlayerController's callbacks into overlay visibility, keep-screen-on flags and
 * listener calls. Construction reads XML attributes first, then inflates views, then builds the
 * player, controller and cast hooks, so surface type and controller mode are fixed before anything
 * that depends on them exists. Full screen moves the inner aspect-ratio container out of this view
 * into a window added through WindowManager, and moves it back on exit. Layout params and
 * requested orientation are saved between those two calls. Cast playback builds a MediaInfo lazily
 * from the current URI and the cached title, subtitle and thumbnail, then hands it to the
 * MediaCastManager singleton.
 */
package com.lannoria.lib.exo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.a.k;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannoria.lib.exo.cast.MediaCastManager;
import com.lannoria.lib.exo.cast.MediaRouteButton;
import com.lannoria.lib.exo.util.ArtworkLoader;
import com.lannoria.lib.exo.view.AspectRatioFrameLayout;
import com.google.android.a.ad;
import com.google.android.a.f_2;
import com.google.android.a.g.n;
import com.google.android.a.u;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

/**
 * A single onClick serves the artwork layout, replay and retry buttons and the cast panel texts;
 * it tells them apart by comparing view identity.
 */
public class MediaPlayerView extends FrameLayout implements View.OnClickListener {

    public static final String TAG = MediaPlayerView.class.getSimpleName();

    /**
     * Captured on each full-screen entry and put back by restoreOrientation only when a nonzero
     * orientation mode is set.
     */
    int savedRequestedOrientation;
    int savedConfigOrientation;
    private Context context;
    /**
     * Root of the inflated layout and the one view that moves between this view and the
     * full-screen window; every overlay and the controller travel with it.
     */
    private AspectRatioFrameLayout aspectRatioContainer;
    /**
     * Holds the rendering surface at child index 0 and is sized from the video's aspect ratio in
     * updateVideoSize.
     */
    private AspectRatioFrameLayout surfaceContainer;
    private FrameLayout overlayLayout;
    private RelativeLayout artworkLayout;
    private RelativeLayout bufferingLayout;
    private RelativeLayout errorLayout;
    private RelativeLayout replayLayout;
    private ImageView retryButton;
    private ImageView replayButton;
    /**
     * A TextureView or SurfaceView chosen by surfaceType, or null when surfaceType is 0; the
     * player receives whichever value this holds.
     */
    private View surfaceView;
    //black background behind the full screen window
    private View fullScreenBackground;
    /**
     * Created once in setupPlayer and never replaced afterwards, so every setter and listener in
     * this view talks to the same instance.
     */
    private PlayerController videoPlayer;
    private boolean prepared = false;
    /**
     * Last URI accepted by setMedia; passing an equal URI again is ignored, and isCastAvailable
     * checks this value.
     */
    private Uri mediaUri;

    private String castMediaTitle;
    private String castMediaSubtitle;
    private String castMediaThumbnailUrl;
    /**
     * Typed as Object but only ever holds a MediaInfo or null; setMedia clears it so the next cast
     * request rebuilds it from the new URI and metadata.
     */
    private Object castMediaInfo;

    //size of video
    private int videoWidth;
    /**
     * Zero in either dimension means the size is not known yet; updateVideoSize, applyArtwork and
     * applyFullScreenOrientation all branch on that.
     */
    private int videoHeight;

    //type of surface to use
    private int surfaceType;
    //min ratio of video height
    private float minVideoHeightRatio;
    //max ratio of video height
    private float maxVideoHeightRatio;
    //allow full screen support
    private boolean allowFullScreen;
    //orientation mode on full screen
    private int fullscreenOrientation;
    //whether exit full screen when back pressed
    private boolean exitFullScreenOnBackPress;
    //using artwork of media source
    private boolean useArtwork;
    //artwork bitmap
    private Bitmap artworkBitmap;
    //artwork res id
    private int artworkResId;
    //control mode
    private int controllerMode;
    //control visibility timeout
    private long controllerShowTimeoutMs;
    //hide control on touch
    private boolean hideControllerOnTouch;
    //source type
    private SourceType sourceType;
    //control manage video play ui
    private ControlView mediaController;
    //pre-load the media source
    private boolean preload;
    //mini mode
    private boolean miniMode;
    //full screen state
    private boolean fullScreen = false;
    //full screen container
    private ViewGroup fullScreenContainer;
    private boolean allowCast;
    /**
     * At most one artwork download is tracked; loadArtwork and release cancel the previous one
     * before it can overwrite newer artwork.
     */
    private AsyncTask<Void, Void, Bitmap> artworkTask;
    private View castPlaySelectionLayout;
    private View castControllerLayout;
    private ImageView artworkView;
    private ImageView defaultArtworkView;
    /**
     * Set when full screen is entered, because adding the container to the full-screen layout
     * replaces its params; detachFullScreenWindow reuses them once and then clears this field.
     */
    private ViewGroup.LayoutParams savedLayoutParams;
    private PreLoadListener preLoadListener;
    private PlayListener playListener;
    private PauseListener pauseListener;
    private FullScreenToggleListener fullScreenToggleListener;
    private CompletionListener completionListener;
    private ErrorListener errorListener;
    private ControllerVisibilityListener controllerVisibilityListener;

    private ImageView castPlayButton;
    private TextView playInCastDeviceText;
    private TextView playInThisDeviceText;
    private TextView queueAndPlayText;

    {
        //default is texture surface type
        surfaceType = 2;
        //default min video height ratio to 16:9
        minVideoHeightRatio = 9f / 16;
        //default max video height ratio to 1:1
        maxVideoHeightRatio = 1f;
        //Allow full screen toggle by default
        allowFullScreen = true;
        //no orientation change on full screen by default
        fullscreenOrientation = 0;
        //Exit full screen when back pressed by default
        exitFullScreenOnBackPress = true;
        //Will not use artwork by default
        useArtwork = false;
        //No artwork bitmap by default
        artworkBitmap = null;
        //No artwork res by default
        artworkResId = 0;
        //Default controller mode
        controllerMode = 0;
        //Control show timeout to 2s
        controllerShowTimeoutMs = 2000;
        //Always hide control on touch
        hideControllerOnTouch = true;

        //Disable preload by default
        preload = false;
        //Disable cast by default
        allowCast = false;
    }

    /**
     * The one- and two-argument constructors delegate down to the three-argument one, so each path
     * reaches init exactly once.
     */
    public MediaPlayerView(Context context) {
        this(context, null);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Requires API 21 for the four-argument FrameLayout constructor; it runs the same init as the
     * others.
     */
    public MediaPlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Mode 0 never changes the orientation on entry, so there is nothing to put back; the cast
     * assumes the context is an Activity.
     */
    private void restoreOrientation() {
        if (fullscreenOrientation != 0) {
            ((Activity) context).setRequestedOrientation(savedRequestedOrientation);
        }
    }

    /**
     * surfaceType 2 gives a TextureView and any other value a SurfaceView; setupSurface never
     * calls this for 0.
     */
    private View createSurfaceView() {
        return surfaceType == 2 ?
                new TextureView(context) : new SurfaceView(context);
    }

    /**
     * Non-Activity contexts have no window to flag, so the call does nothing for them; the player
     * listener calls this when the ready state arrives with playWhenReady.
     */
    private void keepScreenOn() {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void clearKeepScreenOn() {
        if (context instanceof Activity) {
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Returns the view to its pre-play look for a new source: the controller is reset, all
     * overlays are hidden, and the artwork layout is shown again as the tap-to-play surface.
     */
    private void resetPlayback() {
        if (mediaController != null) {
            mediaController.reset();
        }
        hideStatusLayouts();
        artworkLayout.setVisibility(View.VISIBLE);
        requestLayout();
    }

    /**
     * cancel(true) may interrupt the download thread, and a cancelled AsyncTask skips
     * onPostExecute, so a stale bitmap can no longer be applied.
     */
    private void cancelArtworkTask() {
        if (artworkTask != null && !artworkTask.isCancelled()) {
            artworkTask.cancel(true);
        }
    }

    /**
     * All three conditions must hold; for example a bare path such as /sdcard/a.mp4 fails
     * URLUtil.isValidUrl, so the cast button stays disabled for it.
     */
    private boolean isCastAvailable() {
        return allowCast && mediaUri != null && URLUtil.isValidUrl(mediaUri.toString());
    }

    /**
     * Returns null whenever isCastAvailable is false, and every caller checks for that. The URI
     * string is the content id, and the builder always receives the string video/mp4, whatever the
     * URI points at.
     */
    private Object buildCastMediaInfo() {
        Object mediaInfo = null;
        if (isCastAvailable()) {
            String url = mediaUri.toString();
            MediaMetadata metadata = new MediaMetadata(1);
            metadata.a("com.google.android.gms.cast.metadata.TITLE", castMediaTitle);
            metadata.a("com.google.android.gms.cast.metadata.SUBTITLE", castMediaSubtitle);
            if (castMediaThumbnailUrl != null) {
                // The thumbnail is added only when a URL was set through setCastMediaThumbnailUrl;
                // title and subtitle are passed even when null.
                metadata.a(new WebImage(Uri.parse(castMediaThumbnailUrl)));
            }

            mediaInfo = new MediaInfo.Builder(url)
                    .a(1)
                    .a("video/mp4")
                    .a(metadata)
                    .a();
        }
        return mediaInfo;
    }

    /**
     * Does nothing until MediaCastManager has a cast context, which setupCast creates
     * asynchronously. The local position is handed over so the remote device can resume there, and
     * only after a successful hand-off is local playback paused and the selection panel hidden.
     */
    private void startCastPlayback() {
        if (MediaCastManager.getInstance().hasCastContext()) {
            if (castMediaInfo == null) {
                castMediaInfo = buildCastMediaInfo();
            }

            if (castMediaInfo != null) {
                MediaCastManager.getInstance().playMedia(
                        (MediaInfo) castMediaInfo,
                        true,
                        videoPlayer.getCurrentPosition()
                );

                castPlaySelectionLayout.setVisibility(GONE);
                pausePlayback();
            }
        }
    }

    /**
     * Same flow as startCastPlayback, but the media is queued on the cast device and no position
     * is passed.
     */
    private void queueCastPlayback() {
        if (MediaCastManager.getInstance().hasCastContext()) {
            if (castMediaInfo == null) {
                castMediaInfo = buildCastMediaInfo();
            }

            if (castMediaInfo != null) {
                MediaCastManager.getInstance().queueMedia((MediaInfo) castMediaInfo);

                castPlaySelectionLayout.setVisibility(GONE);
                pausePlayback();
            }
        }
    }

    /**
     * Builds the root of the full-screen window: a black, full-size RelativeLayout whose taps
     * toggle the controller and whose key listener routes BACK to handleBackPress.
     */
    private ViewGroup createTouchLayout(Context context) {
        //add touch listener for media controller
        final RelativeLayout touchLayout = new RelativeLayout(context);
        touchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until the player reports ready. Unlike toggleController, this
                // path calls the controller directly, so controllerVisibilityListener is not
                // notified.
                if (videoPlayer.isReady() && mediaController != null) {
                    if (!mediaController.isShowing()) {
                        mediaController.show();
                    } else if (hideControllerOnTouch) {
                        mediaController.hide();
                    }
                }
            }
        });
        touchLayout.setGravity(13);
        touchLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        touchLayout.setBackgroundColor(Color.BLACK);

        // The layout must be focusable and focused, or key events would not reach its listener;
        // attachFullScreenWindow also leaves the window focusable only in this case.
        if (exitFullScreenOnBackPress) {
            touchLayout.setFocusableInTouchMode(true);
            touchLayout.requestFocus();
            touchLayout.setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    Log.d("dispatch", "onKey: ");
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        // Returns true and exits full screen while it is active; otherwise returns
                        // false so the event continues to other handlers.
                        return handleBackPress();
                    }
                    return false;
                }
            });
        }

        return touchLayout;
    }

    /**
     * Example outside full screen: 1920x1080 gives a height-to-width ratio of 0.5625, and the
     * surface aspect ratio becomes 1/0.5625 ≈ 1.78. A zero in either dimension instead forces the
     * controller to stay visible, re-binds it to the player and turns its full-screen toggle off.
     */
    private void updateVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        if (videoWidth != 0 && videoHeight != 0) {
            float videoHeightToWidth = (float) videoHeight / videoWidth;
            if (!isFullScreen()) {
                //adjust video ratio
                aspectRatioContainer.setScaleMode(2);
                surfaceContainer.setAspectRatio(1f / videoHeightToWidth);
                surfaceContainer.setScaleMode(2);
            } else {
                // Read from the full-screen window's layout, which is why enterFullScreen defers
                // this call with post. Before layout, width is 0 and the ratio would be infinite
                // or NaN.
                float containerHeightToWidth = (float) fullScreenContainer.getHeight() / fullScreenContainer.getWidth();
                aspectRatioContainer.setScaleMode(3);
                surfaceContainer.setAspectRatio(1f / videoHeightToWidth);
                // Example: a 1920x1080 video (0.5625) in a 1080x1920 portrait window (≈1.78) takes
                // scale mode 1. In a 2400x1080 landscape window (0.45) the video ratio is not
                // smaller, so mode 2 is used.
                if (videoHeightToWidth < containerHeightToWidth) {
                    surfaceContainer.setScaleMode(1);
                } else {
                    surfaceContainer.setScaleMode(2);
                }
            }

            if (mediaController != null) {
                mediaController.setAlwaysShow(false);
            }
        } else {
            if (mediaController != null) {
                mediaController.setAlwaysShow(true);
                mediaController.setPlayer(videoPlayer);
                mediaController.setEnableFullScreenToggle(false);
            }
        }
    }

    /**
     * A null bitmap only shows the default placeholder and leaves the previous image in
     * artworkView. Artwork from the media, arriving while the video size is still unknown, sizes
     * the container; for example a 500x500 cover gives it a 1:1 ratio.
     */
    private void applyArtwork(Bitmap artwork, boolean fromMedia) {
        if (artwork != null) {
            artworkView.setImageBitmap(artwork);
            defaultArtworkView.setVisibility(View.GONE);

            if (fromMedia && videoWidth == 0 && videoHeight == 0) {
                updateVideoSize(artwork.getWidth(), artwork.getHeight());
            }
        } else {
            defaultArtworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every lookup falls back to the field's current value, so only attributes present in XML
     * override the initializer defaults. An exception keeps whatever was read before it, and
     * recycle always runs.
     */
    private void readAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(
                    attrs, R.styleable.MediaPlayerView, 0, 0);
            try {
                //Surface type
                surfaceType = a.getInt(R.styleable.MediaPlayerView_surface_mode, surfaceType);
                //Min video height ratio
                minVideoHeightRatio = a.getFloat(R.styleable.MediaPlayerView_min_video_height_ratio, minVideoHeightRatio);
                //Max video height ratio
                maxVideoHeightRatio = a.getFloat(R.styleable.MediaPlayerView_max_video_height_ratio, maxVideoHeightRatio);
                //Set allow enter full screen or not
                allowFullScreen = a.getBoolean(R.styleable.MediaPlayerView_allow_fullscreen, allowFullScreen);
                //Toggling action fullscreenOrientation
                fullscreenOrientation = a.getInt(R.styleable.MediaPlayerView_fullscreen_orientation, fullscreenOrientation);
                //Enable exit fullscreen by back press
                exitFullScreenOnBackPress = a.getBoolean(R.styleable.MediaPlayerView_exit_fullscreen_on_back_press, exitFullScreenOnBackPress);
                //Control mode
                controllerMode = a.getInt(R.styleable.MediaPlayerView_controller_mode, controllerMode);
                //Control show timeout
                controllerShowTimeoutMs = a.getInt(R.styleable.MediaPlayerView_controller_show_timeout, (int) controllerShowTimeoutMs);
                //Hide control on touch
                hideControllerOnTouch = a.getBoolean(R.styleable.MediaPlayerView_hide_controller_on_touch, hideControllerOnTouch);
                //Preload
                preload = a.getBoolean(R.styleable.MediaPlayerView_preload, preload);
                //Allow cast
                allowCast = a.getBoolean(R.styleable.MediaPlayerView_allow_cast, allowCast);
                //Using artwork from media
                useArtwork = a.getBoolean(R.styleable.MediaPlayerView_use_artwork, useArtwork);
                //Using artwork from res
                artworkResId = a.getResourceId(R.styleable.MediaPlayerView_default_artwork, artworkResId);
            } catch (Exception ignored) {

            } finally {
                a.recycle();
            }
        }
    }

    /**
     * onPreExecute runs on the UI thread and clears the old image before the download starts.
     * onPostExecute applies the result only when no explicit artworkBitmap exists, so artwork set
     * by the caller always wins over artwork fetched from the media.
     */
    private void loadArtwork(final String url) {
        cancelArtworkTask();
        artworkTask = new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                return ArtworkLoader.loadFromUrl(url);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                if (bitmap != null && artworkBitmap == null) {
                    applyArtwork(bitmap, true);
                }
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                defaultArtworkView.setVisibility(View.VISIBLE);
                artworkView.setImageBitmap(null);
            }
        }.execute();
    }

    /**
     * Order matters: readAttributes must run before inflateLayout because createController reads
     * controllerMode and setupSurface reads surfaceType.
     */
    private void init(Context context, AttributeSet attrs) {
        this.context = context;

        readAttributes(attrs);

        inflateLayout();
        // default_artwork is read before the views exist, so it is shown once they do.
        if (artworkResId != 0) {
            applyArtwork(artworkBitmap = BitmapFactory.decodeResource(context.getResources(), artworkResId), false);
        }

        initPlayback();
    }

    /**
     * The layout is inflated with attachToRoot false and added by hand, so aspectRatioContainer
     * refers to the inflated root itself. That root is what full screen later moves between
     * parents.
     */
    private void inflateLayout() {
        aspectRatioContainer = (AspectRatioFrameLayout) LayoutInflater.from(context).inflate(R.layout.exo_layout_media_player_view, this, false);
        addView(aspectRatioContainer);

        // Runs before the lookups below, so they see the final controller view; a placeholder
        // takes its slot when no controller is built.
        attachController();

        //Find fields
        surfaceContainer = findViewById(R.id.surface_container_layout);
        artworkLayout = aspectRatioContainer.findViewById(R.id.layout_video_artwork);
        bufferingLayout = aspectRatioContainer.findViewById(R.id.layout_buffering);
        errorLayout = aspectRatioContainer.findViewById(R.id.layout_error);
        replayLayout = aspectRatioContainer.findViewById(R.id.layout_replay);
        castPlaySelectionLayout = aspectRatioContainer.findViewById(R.id.layout_cast_play_selection);
        castControllerLayout = aspectRatioContainer.findViewById(R.id.layout_cast_controller);

        retryButton = errorLayout.findViewById(R.id.iv_retry_btn);
        replayButton = replayLayout.findViewById(R.id.iv_replay_btn);
        artworkView = findViewById(R.id.iv_artwork);
        defaultArtworkView = findViewById(R.id.iv_default_artwork);

        playInCastDeviceText = castPlaySelectionLayout.findViewById(R.id.tvPlayInCastDevice);
        playInThisDeviceText = castPlaySelectionLayout.findViewById(R.id.tvPlayInThisDevice);
        queueAndPlayText = findViewById(R.id.tvQueueAndPlay);
        castPlayButton = castControllerLayout.findViewById(R.id.iv_play_cast);
        overlayLayout = findViewById(R.id.layout_overlay);
    }

    /**
     * Skipped in the layout editor, where no player can run. setupPlayer must precede
     * setupController, which binds the controller to videoPlayer, and setupCast comes after both
     * because it installs its loader on the controller.
     */
    private void initPlayback() {
        if (isInEditMode()) {
            return;
        }
        setupPlayer();
        setupController();
        setupCast();

        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);

        artworkLayout.setOnClickListener(this);
        replayButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        playInCastDeviceText.setOnClickListener(this);
        playInThisDeviceText.setOnClickListener(this);
        queueAndPlayText.setOnClickListener(this);
        castPlayButton.setOnClickListener(this);

        sourceType = SourceType.DEFAULT;

        PlayerManager.getInstance().register(videoPlayer);
    }

    /**
     * Swaps in a new controller at the same child index as the view currently carrying
     * exo_controller_id, so its stacking order among the overlays is kept. The layout must contain
     * a child with that id. When no controller is built, a placeholder View takes the id so a
     * later call still finds something to replace.
     */
    private void attachController() {
        //add media controller and keep control ui
        mediaController = createController();
        View oldController = aspectRatioContainer.findViewById(R.id.exo_controller_id);
        int controllerIndex = aspectRatioContainer.indexOfChild(oldController);
        aspectRatioContainer.removeViewAt(controllerIndex);
        if (mediaController != null) {
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            Gravity.BOTTOM);
            ((View) mediaController).setId(R.id.exo_controller_id);
            aspectRatioContainer.addView((View) mediaController, controllerIndex, layoutParams);
        } else {
            View placeholder = new View(context);
            placeholder.setId(R.id.exo_controller_id);
            aspectRatioContainer.addView(placeholder, controllerIndex,
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Only mode 0 builds a controller; any other value returns null, and every mediaController
     * null check in this class then skips controller work.
     */
    private ControlView createController() {
        PlaybackControlView controller = null;
        switch (controllerMode) {
            //default playback controller
            case 0:
                controller = new PlaybackControlView(context);
                break;
            default:
                break;
        }
        return controller;
    }

    /**
     * Reuses an existing player so only the surface and listener are refreshed; the listener below
     * is the single place where player events reach the UI.
     */
    private void setupPlayer() {
        if (videoPlayer == null) {
            videoPlayer = new DefaultVideoPlayer(context);
        }
        setupSurface();

        videoPlayer.setListener(new PlayerController.PlayerListener() {
            @Override
            public void onPositionDiscontinuity(PlayerController player) {
                Log.d(TAG, "onPositionDiscontinuity: ");
            }

            @Override
            public void onVideoSizeChanged(PlayerController player, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Log.d(TAG, "onVideoSizeChanged: ");
                updateVideoSize(width, height);
            }

            @Override
            public void onTimelineChanged(PlayerController player, ad timeline, Object manifest) {
                Log.d(TAG, "onTimelineChanged: ");
            }

            // The error overlay replaces every other overlay and the screen may turn off again;
            // the retry button later just calls startPlayback.
            @Override
            public void onPlayerError(PlayerController player, f_2 error) {
                Log.d(TAG, "onPlayerError: ");
                hideStatusLayouts();
                errorLayout.setVisibility(View.VISIBLE);
                videoPlayer.seekTo(videoPlayer.getCurrentPosition());
                clearKeepScreenOn();
                if (errorListener != null) {
                    errorListener.onError(MediaPlayerView.this);
                }
            }

            @Override
            public void onTracksChanged(PlayerController player, n trackGroups, com.google.android.a.i.g trackSelections) {
                Log.d(TAG, "onTracksChanged: ");
            }

            @Override
            public void onPlaybackParametersChanged(PlayerController player, u playbackParameters) {
                Log.d(TAG, "onPlaybackParametersChanged: ");
            }

            @Override
            public void onLoadingChanged(PlayerController player, boolean isLoading) {
                Log.d(TAG, "onLoadingChanged: ");

            }

            @Override
            public void onRenderedFirstFrame(PlayerController player) {
                Log.d(TAG, "onRenderedFirstFrame: ");
                hideStatusLayouts();
            }

            @Override
            public void onPlayerStateChanged(PlayerController player, boolean playWhenReady, int playbackState) {
                // States not handled in the switch leave the overlays as they are.
                Log.d(TAG, "onPlayerStateChanged: " + playbackState);
                switch (playbackState) {
                    //buffering
                    case 2:
                        hideStatusLayouts();
                        bufferingLayout.setVisibility(View.VISIBLE);
                        break;
                    //ended
                    case 4:
                        hideStatusLayouts();
                        replayLayout.setVisibility(View.VISIBLE);
                        clearKeepScreenOn();
                        if (completionListener != null) {
                            completionListener.onCompletion(MediaPlayerView.this);
                        }
                        break;
                    //ready
                    case 3:
                        hideStatusLayouts();
                        // The same ready state serves both play and pause: playWhenReady decides
                        // whether the screen is kept on and the play listener fires, or the flag
                        // is cleared and the pause listener fires.
                        if (playWhenReady) {
                            keepScreenOn();
                            if (playListener != null) {
                                playListener.onPlay(MediaPlayerView.this);
                            }
                        } else {
                            clearKeepScreenOn();
                            if (pauseListener != null) {
                                pauseListener.onPause(MediaPlayerView.this);
                            }
                        }
                        break;
                }
            }

            // Shows the buffering overlay, then gives the player the preload listener's answer;
            // without a listener the answer is false.
            @Override
            public boolean onBufferingStarted(PlayerController player) {
                hideStatusLayouts();
                bufferingLayout.setVisibility(View.VISIBLE);
                return preLoadListener != null && preLoadListener.onPreLoad(MediaPlayerView.this);
            }
        });
    }

    /**
     * A new surface always replaces the old one and is inserted at index 0, below the container's
     * other children. With surfaceType 0 the player receives null and nothing is added.
     */
    private void setupSurface() {
        if (surfaceType != 0) {
            if (surfaceView != null) {
                surfaceContainer.removeView(surfaceView);
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            surfaceView = createSurfaceView();
            surfaceView.setLayoutParams(params);
            surfaceContainer.addView(surfaceView, 0);
            surfaceContainer.setScaleMode(1);
            aspectRatioContainer.setScaleMode(1);
        } else {
            surfaceView = null;
        }
        videoPlayer.setSurfaceView(surfaceView);
    }

    /**
     * Pushes the current settings into a freshly bound controller. The cast button depends on
     * mediaUri, so it stays disabled until setMedia supplies a valid URL.
     */
    private void setupController() {
        //setup media controller
        if (mediaController != null) {
            mediaController.setPlayer(videoPlayer);
            mediaController.setShowTimeOut(controllerShowTimeoutMs);
            mediaController.setEnableFullScreenToggle(allowFullScreen);
            mediaController.setEnableCastButton(isCastAvailable());
            mediaController.setOnActionFullScreenListener(new ControlView.FullScreenListener() {
                @Override
                public void onEnterFullScreen() {
                    enterFullScreen();
                }

                @Override
                public void onExitFullScreen() {
                    exitFullScreen();
                }
            });
        }
    }

    /**
     * Mini mode always hides. Otherwise the controller is shown when hidden, and hidden when shown
     * only if hideControllerOnTouch allows it; both go through the public methods so the
     * visibility listener fires.
     */
    private void toggleController() {
        if (miniMode) {
            hideController();
        } else if (mediaController != null) {
            if (!mediaController.isShowing()) {
                showController();
            } else if (hideControllerOnTouch) {
                hideController();
            }
        }
    }

    /**
     * Callers hide everything first and then show one overlay, which keeps at most one status
     * layout visible at a time.
     */
    private void hideStatusLayouts() {
        artworkLayout.setVisibility(GONE);
        bufferingLayout.setVisibility(GONE);
        replayLayout.setVisibility(GONE);
        errorLayout.setVisibility(GONE);
        castControllerLayout.setVisibility(GONE);
        castPlaySelectionLayout.setVisibility(GONE);
    }

    /**
     * Acts only when cast is allowed, the context is a k, and the manager reports cast as
     * available. Manager setup is posted to the main looper instead of running inline. The loader
     * is installed only when a controller exists.
     */
    private void setupCast() {
        if (allowCast) {
            if (context instanceof k
                    && MediaCastManager.getInstance().isCastAvailable(context)) {
                //initialize the cast manager if needed
                if (!MediaCastManager.getInstance().hasCastContext()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            MediaCastManager.getInstance().init(context);
                        }
                    });
                }
                if (mediaController == null) {
                    return;
                }

                mediaController.setCastMediaLoader(new MediaRouteButton.CastMediaLoader() {
                    @Override
                    public MediaInfo getMediaInfo() {
                        if (castMediaInfo == null) {
                            castMediaInfo = buildCastMediaInfo();
                        }
                        pausePlayback();
                        return (MediaInfo) castMediaInfo;
                    }

                    @Override
                    public long getPosition() {
                        return videoPlayer != null ?
                                videoPlayer.getCurrentPosition() : 0;
                    }
                });
            }
        }
    }

    private void showCastSelection() {
        castPlaySelectionLayout.setVisibility(VISIBLE);
    }

    /**
     * Builds the touch layout and moves aspectRatioContainer into it, removing it from its current
     * parent first because a view can have only one parent. When WindowManager is unavailable, the
     * layout is returned without the container moving.
     */
    private View attachFullScreenWindow() {
        //add full screen container
        fullScreenContainer = createTouchLayout(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return fullScreenContainer;
        }
        //detach the container from its parent before adding it to the window
        if (aspectRatioContainer.getParent() instanceof ViewGroup) {
            ((ViewGroup) aspectRatioContainer.getParent()).removeView(aspectRatioContainer);
        }
        fullScreenContainer.addView(aspectRatioContainer,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        //add full screen background when using a surface view
        if (surfaceType == 1) {
            fullScreenBackground = new View(context);
            fullScreenBackground.setBackgroundColor(Color.BLACK);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.gravity = Gravity.CENTER;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            wm.addView(fullScreenBackground, lp);
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // Without back-press handling, the window stays non-focusable and key events go to the
        // activity beneath it.
        if (!exitFullScreenOnBackPress) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }
        wm.addView(fullScreenContainer, layoutParams);
        wm.updateViewLayout(fullScreenContainer, layoutParams);
        return fullScreenContainer;
    }

    /**
     * Removes both windows synchronously, then moves the container from the touch layout back into
     * this view. The saved params are restored when present, and default params are used
     * otherwise.
     */
    private void detachFullScreenWindow() {
        WindowManager wm = (WindowManager) context.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (fullScreenContainer != null) {
            wm.removeViewImmediate(fullScreenContainer);
            fullScreenContainer = null;
        }
        if (fullScreenBackground != null) {
            wm.removeViewImmediate(fullScreenBackground);
            fullScreenBackground = null;
        }

        //detach the container from the full screen window
        if (aspectRatioContainer.getParent() != null) {
            ((ViewGroup) aspectRatioContainer.getParent()).removeView(aspectRatioContainer);
        }

        if (savedLayoutParams != null) {
            addView(aspectRatioContainer, savedLayoutParams);
            savedLayoutParams = null;
        } else {
            addView(aspectRatioContainer);
        }
    }

    /**
     * The current request is saved before anything changes so restoreOrientation can return to it.
     * The cast requires an Activity context.
     */
    private void applyFullScreenOrientation() {
        savedRequestedOrientation = ((Activity) context).getRequestedOrientation();
        savedConfigOrientation = context.getResources().getConfiguration().orientation;
        //modes: 1 landscape, 2 portrait, 3 follow the video size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // The USER_ variants used from API 18 let the sensor choose either landscape or
            // portrait direction within the user's rotation setting; older APIs get the fixed
            // constants.
            if (fullscreenOrientation == 1) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
            } else if (fullscreenOrientation == 2) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
            } else if (fullscreenOrientation == 3) {
                // Example: 1280x720 requests landscape, while 720x1280 or a square 1080x1080
                // requests portrait because the comparison is strict. An unknown size leaves
                // orientation unchanged.
                if (videoWidth != 0 && videoHeight != 0) {
                    if (videoWidth > videoHeight) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                    } else {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                    }
                }
            }
        } else {
            if (fullscreenOrientation == 1) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (fullscreenOrientation == 2) {
                ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (fullscreenOrientation == 3) {
                if (videoWidth != 0 && videoHeight != 0) {
                    if (videoWidth > videoHeight) {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else {
                        ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                }
            }
        }
    }

    /**
     * Only hides the controller and notifies the listener. Playback is stopped by
     * pausePlayback.
     */
    public void hideController() {
        // Acts only when the controller is actually visible, so the listener never hears about
        // calls that change nothing.
        if (mediaController != null && mediaController.isShowing()) {
            mediaController.hide();
            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onControllerVisibilityChanged(false);
            }
        }
    }

    /**
     * Ignored when there is no player (edit mode) or the URI equals the current one. Cast state is
     * cleared and the cast button re-evaluated before the player gets the source. autoPlay skips
     * artwork entirely; otherwise explicit artwork is shown, or artwork is fetched using the media
     * URI itself.
     */
    public void setMedia(Uri uri, boolean autoPlay, boolean autoLoad, String overrideExtension) {
        if (videoPlayer == null ||
                (mediaUri != null && mediaUri.equals(uri))) {
            return;
        }
        //no cast media info to be provided
        castMediaInfo = null;

        mediaUri = uri;
        //this will make sure the values has been verified
        if (mediaController != null) {
            mediaController.setEnableCastButton(isCastAvailable());
        }
        videoPlayer.setMedia(mediaUri, autoLoad, overrideExtension);
        prepared = false;
        resetPlayback();
        if (autoPlay) {
            startPlayback();
        } else if (useArtwork) {
            if (artworkBitmap == null) {
                loadArtwork(uri.toString());
            } else {
                applyArtwork(artworkBitmap, false);
            }
        }
    }

    /**
     * Convenience form: a null string becomes a null Uri, with no auto-play, no auto-load and no
     * extension override.
     */
    public void setMedia(String uri) {
        boolean autoPlay = false;
        boolean autoLoad = false;
        String overrideExtension = null;
        setMedia(uri != null ? Uri.parse(uri) : null, autoPlay, autoLoad, overrideExtension);
    }

    /**
     * Only shows the controller and notifies the listener. Playback is started by
     * startPlayback.
     */
    public void showController() {
        if (mediaController != null && !mediaController.isShowing()) {
            mediaController.show();

            if (controllerVisibilityListener != null) {
                controllerVisibilityListener.onControllerVisibilityChanged(true);
            }
        }
    }

    /**
     * The flag is set first so the deferred updateVideoSize takes the full-screen branch. Layout
     * params are saved before attachFullScreenWindow re-parents the container, and the listener
     * receives the touch layout that roots the new window.
     */
    public void enterFullScreen() {
        if (allowFullScreen && !isFullScreen()) {
            fullScreen = true;
            if (mediaController != null) {
                mediaController.setFullScreen(fullScreen);
            }
            //save layout params
            savedLayoutParams = aspectRatioContainer.getLayoutParams();
            //adjust orientation
            applyFullScreenOrientation();
            //attach full screen window
            final View fullScreenView = attachFullScreenWindow();
            //adjust size for full screen
            post(new Runnable() {
                @Override
                public void run() {
                    //adjust size if the size was available or not
                    if (videoWidth != 0 && videoHeight != 0) {
                        updateVideoSize(videoWidth, videoHeight);
                    }
                    if (fullScreenToggleListener != null) {
                        fullScreenToggleListener
                                .onEnterFullScreen(fullScreenView);
                    }
                }
            });
        }
    }

    /**
     * Orientation is restored before the window is removed. The deferred resize then takes the
     * normal branch, and the listener receives this view rather than the full-screen layout.
     */
    public void exitFullScreen() {
        if (isFullScreen()) {
            fullScreen = false;
            if (mediaController != null) {
                mediaController.setFullScreen(fullScreen);
            }
            restoreOrientation();
            detachFullScreenWindow();

            //adjust size after leaving full screen
            post(new Runnable() {
                @Override
                public void run() {
                    //adjust size if the size was available or not
                    if (videoWidth != 0 && videoHeight != 0) {
                        updateVideoSize(videoWidth, videoHeight);
                    }
                    if (fullScreenToggleListener != null) {
                        fullScreenToggleListener
                                .onExitFullScreen(MediaPlayerView.this);
                    }
                }
            });
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }


    /**
     * Only asks the player to start; keep-screen-on and the play listener follow later from the
     * ready-state callback.
     */
    public void startPlayback() {
        if (videoPlayer != null) {
            videoPlayer.start();
        }
    }

    /**
     * Clears keep-screen-on at once instead of waiting for the state callback; cast hand-offs and
     * the cast loader also call this.
     */
    public void pausePlayback() {
        if (videoPlayer != null) {
            videoPlayer.pause();
            clearKeepScreenOn();
        }
    }

    public Bitmap getArtworkBitmap() {
        return artworkBitmap;
    }

    public int getArtworkResId() {
        return artworkResId;
    }

    public int getControllerMode() {
        return controllerMode;
    }

    public long getControllerShowTimeoutMs() {
        return controllerShowTimeoutMs;
    }

    /**
     * Returns 0 when no player exists, for example in the layout editor.
     */
    public long getCurrentVideoPosition() {
        return videoPlayer != null ? videoPlayer.getCurrentPosition() : 0;
    }

    public int getFullscreenOrientationMode() {
        return fullscreenOrientation;
    }

    public float getMaxVideoHeightRatio() {
        return maxVideoHeightRatio;
    }

    public float getMinVideoHeightRatio() {
        return minVideoHeightRatio;
    }

    public CompletionListener getOnCompletionListener() {
        return completionListener;
    }

    public ErrorListener getOnErrorListener() {
        return errorListener;
    }

    public FullScreenToggleListener getOnFullScreenToggleListener() {
        return fullScreenToggleListener;
    }

    public PauseListener getOnPauseListener() {
        return pauseListener;
    }

    public PlayListener getOnPlayListener() {
        return playListener;
    }

    public PreLoadListener getOnPreLoadListener() {
        return preLoadListener;
    }

    public FrameLayout getOverlayLayout() {
        return overlayLayout;
    }

    public int getSurfaceType() {
        return surfaceType;
    }

    public long getVideoDuration() {
        return videoPlayer != null ? videoPlayer.getDuration() : 0;
    }

    /**
     * After the player is released, a pending artwork download is cancelled and any full-screen
     * window is removed. The video size is reset to unknown, so sizing and orientation start fresh
     * for the next source.
     */
    public void release() {
        if (videoPlayer != null) {
            videoPlayer.release();
            clearKeepScreenOn();
        }

        cancelArtworkTask();
        if (isFullScreen()) {
            exitFullScreen();
        }
        videoWidth = 0;
        videoHeight = 0;
        Log.d(TAG, "released media");
    }

    //handle back press for sub custom view such as Activity, Fragment
    public boolean handleBackPress() {
        if (isFullScreen()) {
            exitFullScreen();
            return true;
        }
        return false;
    }

    public boolean isAllowCast() {
        return allowCast;
    }

    public boolean isMiniMode() {
        return miniMode;
    }

    @Override
    public void onClick(View v) {
        if (v == artworkLayout) {
            // When a cast device is connected and the current media is not queued there, tapping
            // the artwork opens the choice panel instead of playing locally.
            if (allowCast &&
                    MediaCastManager.getInstance().isCastAvailable(context) &&
                    MediaCastManager.getInstance().isConnected() &&
                    !MediaCastManager.getInstance().isQueued((MediaInfo) castMediaInfo)) {
                showCastSelection();
            } else {
                startPlayback();
            }
        } else if (v == replayButton) {
            // Replay rewinds to 0 before starting; without a player, the error overlay is shown
            // instead.
            if (videoPlayer != null) {
                videoPlayer.seekTo(0);
                startPlayback();
            } else {
                hideStatusLayouts();
                errorLayout.setVisibility(View.VISIBLE);
            }
        } else if (v == retryButton) {
            startPlayback();
        } else if (v == playInThisDeviceText) {
            startPlayback();
        } else if (v == playInCastDeviceText) {
            startCastPlayback();
        } else if (v == queueAndPlayText) {
            queueCastPlayback();
        }
    }

    /**
     * Outside mini mode every touch reaching this view is consumed, and only ACTION_DOWN toggles,
     * so one tap toggles once. Children with click listeners, such as the artwork layout, consume
     * their own touches before this runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isMiniMode()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                toggleController();
            }
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Acts only on a change. The cast button is re-evaluated either way, and setupCast does
     * nothing when cast is being turned off.
     */
    public void setAllowCast(boolean allowCast) {
        if (this.allowCast != allowCast) {
            this.allowCast = allowCast;
            if (mediaController != null) {
                mediaController.setEnableCastButton(isCastAvailable());
            }
            setupCast();
        }
    }

    /**
     * Pushes the new value to the controller at once; enterFullScreen also checks it on every
     * call.
     */
    protected void setAllowFullScreen(boolean allowFullScreen) {
        if (this.allowFullScreen != allowFullScreen) {
            this.allowFullScreen = allowFullScreen;
            if (mediaController != null) {
                mediaController.setEnableFullScreenToggle(this.allowFullScreen);
            }
        }
    }

    /**
     * Clears the resource id so the getter reflects the bitmap. A null bitmap shows the
     * placeholder and lets media artwork from loadArtwork apply again.
     */
    public void setArtworkBitmap(Bitmap artworkBitmap) {
        this.artworkBitmap = artworkBitmap;
        this.artworkResId = 0;
        applyArtwork(this.artworkBitmap, false);
    }

    /**
     * Decodes the resource synchronously on the calling thread and ignores a repeat of the current
     * id.
     */
    public void setArtworkResId(int resId) {
        if (artworkResId != resId) {
            artworkResId = resId;
            artworkBitmap = BitmapFactory.decodeResource(context.getResources(), artworkResId);
            applyArtwork(artworkBitmap, false);
        }
    }

    /**
     * Title, subtitle and thumbnail are read only when castMediaInfo is rebuilt, that is before
     * the first cast request or after setMedia clears it.
     */
    public void setCastMediaSubtitle(String castMediaSubtitle) {
        this.castMediaSubtitle = castMediaSubtitle;
    }

    public void setCastMediaThumbnailUrl(String castMediaThumbnailUrl) {
        this.castMediaThumbnailUrl = castMediaThumbnailUrl;
    }

    public void setCastMediaTitle(String castMediaTitle) {
        this.castMediaTitle = castMediaTitle;
    }

    /**
     * Read at tap time by toggleController and the full-screen touch layout, so nothing needs to
     * be pushed to the controller.
     */
    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        hideControllerOnTouch = controllerHideOnTouch;
    }

    /**
     * The old controller is unbound from the player before attachController swaps the view in
     * place, and setupController then binds and configures the new one.
     */
    public void setControllerMode(int mode) {
        if (mode != controllerMode) {
            controllerMode = mode;
            if (mediaController != null) {
                mediaController.setPlayer(null);
            }
            //re-add controller
            attachController();
            setupController();
        }
    }

    /**
     * Applied to the current controller right away; setupController passes it on to any controller
     * built later.
     */
    public void setControllerShowTimeoutMs(long showTimeoutMs) {
        if (controllerShowTimeoutMs != showTimeoutMs) {
            this.controllerShowTimeoutMs = showTimeoutMs;
            if (mediaController != null) {
                mediaController.setShowTimeOut(this.controllerShowTimeoutMs);
            }
        }
    }

    /**
     * Read only when the full-screen touch layout and window are built, so a change takes effect
     * on the next enterFullScreen.
     */
    public void setExitFullScreenOnBackPress(boolean exitOnBackPress) {
        this.exitFullScreenOnBackPress = exitOnBackPress;
    }

    /**
     * Read on entering full screen to choose the orientation and on exit to decide whether to
     * restore it.
     */
    public void setFullscreenOrientationMode(int orientationMode) {
        fullscreenOrientation = orientationMode;
    }

    /**
     * Stores the ratio and re-runs updateVideoSize with the current size once the player reports
     * itself prepared.
     */
    public void setMaxVideoHeightRatio(float maxVideoHeightRatio) {
        if (this.maxVideoHeightRatio != maxVideoHeightRatio) {
            this.maxVideoHeightRatio = maxVideoHeightRatio;
            if (videoPlayer.isPrepared())
                updateVideoSize(videoWidth, videoHeight);
        }
    }

    public void setMinVideoHeightRatio(float minVideoHeightRatio) {
        if (this.minVideoHeightRatio != minVideoHeightRatio) {
            this.minVideoHeightRatio = minVideoHeightRatio;
            if (videoPlayer.isPrepared())
                updateVideoSize(videoWidth, videoHeight);
        }
    }

    /**
     * Entering mini mode hides the controller and notifies the listener; leaving it does not show
     * the controller again.
     */
    public void setMiniMode(boolean miniMode) {
        this.miniMode = miniMode;
        if (miniMode) {
            hideController();
        }
        if (mediaController != null) {
            mediaController.setMiniMode(miniMode);
        }
    }

    public void setOnCompletionListener(CompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnControllerVisibleChangedListener(ControllerVisibilityListener controllerVisibilityListener) {
        this.controllerVisibilityListener = controllerVisibilityListener;
    }

    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnFullScreenToggleListener(FullScreenToggleListener fullScreenToggleListener) {
        this.fullScreenToggleListener = fullScreenToggleListener;
    }

    public void setOnPauseListener(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }

    public void setOnPlayListener(PlayListener playListener) {
        this.playListener = playListener;
    }

    public void setOnPreLoadListener(PreLoadListener preLoadListener) {
        this.preLoadListener = preLoadListener;
    }

    /**
     * Swaps the surface immediately, including removing it entirely when the new type is 0.
     */
    public void setSurfaceType(int surfaceType) {
        if (this.surfaceType != surfaceType) {
            this.surfaceType = surfaceType;
            setupSurface();
        }
    }

    /**
     * Read only by setMedia, so it affects the next source, not the current one.
     */
    public void setUseArtwork(boolean useArtwork) {
        this.useArtwork = useArtwork;
    }

    public enum SourceType {
        DEFAULT, LOCAL, REMOTE
    }

    public interface ControllerVisibilityListener {
        void onControllerVisibilityChanged(boolean visible);
    }

    public interface CompletionListener {
        void onCompletion(MediaPlayerView player);
    }

    public interface ErrorListener {
        void onError(MediaPlayerView player);
    }

    /**
     * onEnterFullScreen receives the touch layout that roots the full-screen window;
     * onExitFullScreen receives this view.
     */
    public interface FullScreenToggleListener {
        void onEnterFullScreen(View fullScreenView);

        void onExitFullScreen(View fullScreenView);
    }

    public interface PauseListener {
        void onPause(MediaPlayerView player);
    }

    public interface PlayListener {
        void onPlay(MediaPlayerView player);
    }

    /**
     * Its return value is what onBufferingStarted hands back to the player.
     */
    public interface PreLoadListener {
        boolean onPreLoad(MediaPlayerView player);
    }

}
