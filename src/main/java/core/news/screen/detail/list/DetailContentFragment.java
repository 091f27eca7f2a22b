/*
 * Shows one post's detail as a list of items, with a reading settings panel that slides down over
 * the content to change font size, font level and hand free speeds, plus helpers for sharing and
 * for loading details. initViews inflates the panel into contentContainer, and bindSettingPanel
 * wires its controls. showSettingPanel and hideSettingPanel animate the panel, and the animating
 * flag blocks clicks and back presses until an animation ends. A font level change is stored in
 * ReaderSettings at once, but it reaches a NewsDetailActivity host only after the close animation,
 * through pendingAction. Settings are saved whenever the panel starts closing, and a parent
 * DetailPagerFragment's auto scroll is paused while the panel is open.
 */
package core.news.screen.detail.list;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.a.ItemHolder;
import core.news.api.NewsApi;
import core.news.cache.CacheManager;
import core.news.cache.PostCache;
import core.news.cache2.ShareTargets;
import core.news.cache2.ShareTargets.ShareTarget;
import core.news.data.BaseDetailPostData;
import core.news.data.ContentData;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;
import core.news.screen.detail.NewsDetailActivity;
import core.news.screen.list.ContentListFragment;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;
import core.news.view.RangeView;

import java.util.ArrayList;
import java.util.List;

public class DetailContentFragment extends ContentListFragment {

    private static final String TAG = DetailContentFragment.class.getSimpleName();

    /**
     * Bundle keys are prefixed with the full class name so they stay apart from keys other classes
     * put in the same state bundle.
     */
    protected static final String recyclerViewStateKey = DetailContentFragment.class.getName() + "_recycler_view";
    protected static final String commentViewStateKey = DetailContentFragment.class.getName() + "_comment_view";

    private Post post;
    /**
     * Saved and restored under the "has_read" key across state saves.
     */
    private boolean hasRead;

    protected TextView titleView;
    protected View headerView;

    private boolean hasUpdatePending;
    private boolean updatePending;

    protected FrameLayout contentContainer;
    protected ImageButton settingButton;
    protected View settingContent;

    protected List<Button> fontSizeButtons;
    protected SeekBar fontSeekBar;
    private View settingView;
    /**
     * True while either panel animation runs. During that time the setting button, the backdrop,
     * the font level buttons and back presses are ignored or swallowed.
     */
    private boolean animating;
    /**
     * Set once an animation passes its midpoint at 180 degrees, so the icon swap happens only once
     * per run. It is reset to false when the run finishes, ready for the next one.
     */
    private boolean settingFlipped;

    // 1: the font size level changed and is applied once the setting panel is closed
    private int pendingAction;

    /**
     * Runs from the end of hideSettingPanel, so deferred work happens only after the panel is
     * fully hidden. pendingAction is cleared afterwards so the work fires at most once, and any
     * other value is simply reset.
     */
    private void applyPendingAction() {
        switch (pendingAction) {
            case 1:
                applyFontSizeLevelToActivity();
                break;
        }

        pendingAction = 0;
    }

    private void applyFontSizeToActivity() {
        // Only a NewsDetailActivity receives the new size; with any other host the call does
        // nothing.
        if (q() instanceof NewsDetailActivity) {
            ((NewsDetailActivity) q()).applyTextSize(ReaderSettings.getInstance().getFontSize());
        }
    }

    private void applyFontSizeLevelToActivity() {
        if (q() instanceof NewsDetailActivity) {
            ((NewsDetailActivity) q()).applyFontLevel(ReaderSettings.getInstance().getFontType());
        }
    }

    /**
     * Clears every button's highlight, marks the one that matches the current font level, then
     * syncs the seek bar with the stored font size percent.
     */
    private void refreshFontSizeButtons() {
        for (Button button : fontSizeButtons) {
            if (button != null) {
                button.setBackgroundColor(0);
            }
        }
        // Levels 1, 6, 10, 14 and 18 map to button indices 0 to 4, matching the order buttons are
        // added in bindSettingPanel. Any other level falls back to index 0.
        int position = 0;
        switch (ReaderSettings.getInstance().getFontType()) {
            case 1:
                position = 0;
                break;
            case 6:
                position = 1;
                break;
            case 10:
                position = 2;
                break;
            case 14:
                position = 3;
                break;
            case 18:
                position = 4;
                break;
        }
        // Example: level 14 selects index 3, the fourth button, which gets the stroked background.
        fontSizeButtons.get(position).setBackgroundResource(R.drawable.shape_stroke_primary_32dp);

        int fontValue = ReaderSettings.getInstance().getFontSizePercent();
        if (fontSeekBar != null) {
            fontSeekBar.setProgress(fontValue);
        }
    }


    /**
     * First pauses parent auto scroll and scrolls the font bar. Then it slides the panel down from
     * above while the setting button spins a full turn.
     */
    private void showSettingPanel() {
        scrollFontBar();

        settingView.setVisibility(View.VISIBLE);
        // Placing the content one full height above before the first frame keeps it from flashing
        // in its resting place before the animation moves it.
        settingContent.setTranslationY(-settingContent.getHeight());
        animating = true;
        // The value runs from 0 to 2 so that one number drives a 360 degree spin (value times 180)
        // and a fade out then in of the button around the midpoint.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float rotation = percent * 180f;
                // Before the midpoint, alpha falls from 1 to 0; after settingFlipped is set it
                // rises from 0 back to 1. For example, value 0.5 gives alpha 0.5, and value 1.5
                // also gives 0.5.
                float alpha = settingFlipped ? percent - 1f : 1f - percent;

                settingButton.setRotation(rotation);
                settingButton.setAlpha(alpha);

                // Translation shrinks from the full height at value 0 to 0 at value 2. Halfway, at
                // value 1, the content sits half its height above its resting place.
                float translation = (2f - percent) / 2f * settingContent.getHeight();
                settingContent.setTranslationY(-translation);

                // Backdrop alpha grows from 0 to 127 in the top byte of an otherwise black color:
                // value 2 gives 2/4*255 = 127.5, truncated to 127.
                settingView.setBackgroundColor(((int) (percent / 4 * 0xff)) << 24);

                // At 180 degrees the button is fully transparent, so the switch to the up icon
                // cannot be seen.
                if (rotation >= 180f && !settingFlipped) {
                    settingFlipped = true;
                    settingButton.setImageResource(R.drawable.ic_up);
                }

                // The end of the run reopens input and resets settingFlipped for the next
                // animation.
                if (rotation >= 360f) {
                    settingFlipped = false;
                    animating = false;
                }
            }
        });

        animator.start();
    }

    /**
     * Saves the settings before animating, so changes persist even while the close runs. The panel
     * then slides up, the backdrop fades out and the button spins back to the setting icon.
     */
    private void hideSettingPanel() {
        ReaderSettings.getInstance().save(q());

        settingContent.setTranslationY(0f);
        animating = true;
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 2f);
        animator.setDuration(350);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float percent = (float) animation.getAnimatedValue();
                float rotation = percent * 180f;
                float alpha = settingFlipped ? percent - 1f : 1f - percent;

                settingButton.setRotation(rotation);
                settingButton.setAlpha(alpha);

                // Moves the content from 0 to one full height above, the reverse of the show
                // animation.
                float translation = percent / 2f * settingContent.getHeight();
                settingContent.setTranslationY(-translation);

                // Starts at 127 and falls to 0: value 2 gives 127 - 127.5 = -0.5, which the int
                // cast truncates to 0.
                int bgAlpha = (int) (127f - percent / 4 * 0xff);
                settingView.setBackgroundColor(bgAlpha << 24);

                if (rotation >= 180f && !settingFlipped) {
                    settingFlipped = true;
                    settingButton.setImageResource(R.drawable.ic_setting);
                }

                // Hiding the panel, the deferred font level push and onSettingClosed happen only
                // here, after the last frame, in that order.
                if (rotation >= 360f) {
                    settingFlipped = false;
                    animating = false;
                    settingView.setVisibility(View.INVISIBLE);
                    applyPendingAction();
                    onSettingClosed();
                }
            }
        });

        animator.start();
    }

    /**
     * Each row shows the current label. A click advances that setting in ReaderSettings and
     * relabels the row; a row missing from the layout is skipped.
     */
    private void bindHandFreeSpeed(View rootView) {
        if (rootView != null) {
            View speedSetting = rootView.findViewById(R.id.layout_hf_speed);
            View animSpeedSetting = rootView.findViewById(R.id.layout_hf_anim_speed);

            if (speedSetting != null) {
                final TextView speedText = speedSetting.findViewById(R.id.tv_hand_free_speed);
                speedText.setText(ReaderSettings.getInstance().getReadingSpeedLabel(q()));
                speedSetting.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ReaderSettings.getInstance().cycleReadingSpeed();
                        speedText.setText(ReaderSettings.getInstance().getReadingSpeedLabel(q()));
                    }
                });
            }

            if (animSpeedSetting != null) {
                final TextView animSpeedText = animSpeedSetting.findViewById(R.id.tv_hand_free_anim_speed);
                animSpeedText.setText(ReaderSettings.getInstance().getAnimSpeedLabel(q()));
                animSpeedSetting.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ReaderSettings.getInstance().cycleAnimSpeed();
                        animSpeedText.setText(ReaderSettings.getInstance().getAnimSpeedLabel(q()));
                    }
                });
            }
        }
    }

    /**
     * Hides the loading indicator before handing items to the adapter. getRequest uses this to
     * show items ahead of the request result.
     */
    private void showItems(List<? extends IFlexItem> items) {
        hideLoading();
        adapter.setItems(items);
    }

    /**
     * Stores the percent through ReaderSettings, then pushes the resulting font size to a
     * NewsDetailActivity host.
     */
    private void setFontSizeValue(int value) {
        ReaderSettings.getInstance().applyFontPercent(value, (BaseActivity) q());
        applyFontSizeToActivity();
    }

    @Override
    public void J() {
        super.J();
    }

    /**
     * Ignores clicks during an animation and clicks on the level already set. Otherwise it stores
     * the level, re-highlights the buttons and closes the panel, leaving the push to the activity
     * for the end of the close.
     */
    private void changeFontSizeLevel(int level) {
        if (!animating && ReaderSettings.getInstance().getFontType() != level) {
            ReaderSettings.getInstance().setFontType(level);
            refreshFontSizeButtons();
            pendingAction = 1;
            hideSettingPanel();
        }
    }

    private final int mode;

    public DetailContentFragment() {
        mode = 1;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (savedInstanceState != null) {
            hasRead = savedInstanceState.getBoolean("has_read");
        }

        // The post to show comes from the "post" parcelable in the bundle from l(); it stays null
        // when that bundle is null.
        Bundle bundle = l();
        if (bundle != null) {
            post = (Post) bundle.getParcelable("post");
        }
    }

    @Override
    public void onItemClick(View view, ItemHolder holder) {
        super.onItemClick(view, holder);

    }

    /**
     * With no share targets, the message goes straight to the generic text share. Otherwise a
     * popup list as wide as the display, anchored to v, lets the user pick a target.
     */
    protected void shareToApps(View v, final String title, final String message) {
        final List<ShareTarget> targets = ShareTargets.getShareTargets(q());
        if (!CommonUtils.isNotEmpty(targets)) {
            shareText(message);
            return;
        }

        final ListPopupWindow popup = new ListPopupWindow(q());
        popup.a(true);
        popup.b(v);
        popup.g(r().getDisplayMetrics().widthPixels);
        popup.a(new ArrayAdapter<ShareTarget>(q(), android.R.layout.simple_dropdown_item_1line, targets));
        popup.a(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.c();
                // The popup lists the targets in the same order, so the clicked position indexes
                // targets directly.
                ShareTarget target = targets.get(position);
                shareToTarget(target, title, message);
            }
        });

        popup.a();
    }

    /**
     * Builds an intent according to the target type and launches it only if some activity resolves
     * it; otherwise a no-activity message is shown.
     */
    protected void shareToTarget(ShareTarget target, String subject, String text) {
        Intent shareIntent = null;
        switch (target.getType()) {
            case 3:
                // Type 3 puts the text into the tweet intent's url parameter as given and limits
                // the intent to the Twitter app package.
                String url = String.format("https://twitter.com/intent/tweet?url=%s", text);
                shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                shareIntent.setPackage("com.twitter.android");
                break;
            case 5:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Type 5 is a plain text send that also carries a postFeed extra.
                shareIntent.putExtra("postFeed", true);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.setPackage(target.getPackageName());
                break;
            case 10:
                // Type 10 goes through shareText and leaves shareIntent null, so the launch step
                // below is skipped for it.
                shareText(text);
                break;
            case 20:
                // Type 20 treats the text itself as a URI to view.
                shareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(text));
                break;
            default:
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                shareIntent.setPackage(target.getPackageName());
                break;
        }

        // Nothing is launched unless q() is a BaseActivity.
        if (shareIntent != null && q() instanceof BaseActivity) {
            if (shareIntent.resolveActivity(p().getPackageManager()) != null) {
                a(shareIntent);
            } else {
                showMessage(a(R.string.msg_no_activity_found));
            }
        }
    }


    /**
     * False for null data and for data the post cache refuses.
     */
    protected boolean isSavable(BaseDetailPostData data) {
        PostCache cache = CacheManager.getInstance().getPostCache();
        return data != null && cache.canSave(data);
    }

    /**
     * Stores the loaded detail as a recent post.
     */
    protected boolean processContent(BaseDetailPostData data) {
        // The && short circuit means saveDetail runs only for savable data. The result is false if
        // either step fails.
        return isSavable(data) && CacheManager.getInstance().getPostCache().saveDetail(data);
    }

    @Override
    protected ContentData getRequest() {
        // getItems returns null here, so the immediate display is skipped unless a subclass
        // supplies items.
        final List<? extends IFlexItem> items = getItems();
        if (CommonUtils.isNotEmpty(items)) {
            if (q() != null && w()) {
                // Posting to the UI thread lets this method run on a worker thread while the
                // adapter is touched only on the UI thread. The w() check must pass first.
                q().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showItems(items);
                    }
                });
            }
        }
        // The returned data holds the preprocessed list, which is null unless preprocessItems is
        // overridden. showItems above gets the unprocessed items.
        return new ContentData(preprocessItems(items));
    }

    @Override
    protected void initData() {
        super.initData();
        View backButton = findView(R.id.ib_back);
        if (backButton != null) {
            // The back button finishes the host rather than handling this fragment alone.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (q() != null) {
                        q().finish();
                    }
                }
            });
        }
    }


    @Override
    public boolean handleBackPress() {
        if (!animating) {
            if (settingView != null && settingView.getVisibility() == View.VISIBLE) {
                hideSettingPanel();
                return true;
            } else {
                return super.handleBackPress();
            }
        }

        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_detail_native_list_item;
    }

    /**
     * Subclasses return false to hide the setting button and skip inflating the panel.
     */
    protected boolean hasSettingPanel() {
        return true;
    }

    protected int getSettingLayoutId() {
        return R.layout.news_layout_detail_setting;
    }

    /**
     * Does nothing when no panel was inflated.
     */
    protected void bindSettingPanel() {
        if (settingView != null) {
            settingContent = settingView.findViewById(R.id.layout_setting_content);

            // Buttons are added in level order (1, 6, 10, 14, 18), and refreshFontSizeButtons
            // relies on this order when it maps a level to an index.
            fontSizeButtons = new ArrayList<>();
            fontSizeButtons.add(settingView.findViewById(R.id.ib_font_size_1));
            fontSizeButtons.add(settingView.findViewById(R.id.ib_font_size_2));
            fontSizeButtons.add(settingView.findViewById(R.id.ib_font_size_3));
            fontSizeButtons.add(settingView.findViewById(R.id.ib_font_size_4));
            fontSizeButtons.add(settingView.findViewById(R.id.ib_font_size_5));

            if (settingButton != null) {
                settingButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (animating) {
                            return;
                        }
                        // The same button toggles the panel open and closed.
                        if (settingView.getVisibility() != View.VISIBLE) {
                            showSettingPanel();
                        } else {
                            hideSettingPanel();
                        }
                    }
                });
            }

            // Taps on the panel view that no child handles close the panel.
            settingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (animating) {
                        return;
                    }
                    if (settingView.getVisibility() == View.VISIBLE) {
                        hideSettingPanel();
                    }
                }
            });

            // Stops ancestors from taking over drags that start on the panel. Returning false lets
            // the click listener above still receive the events.
            settingView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return false;
                }
            });

            // The panel sits inside contentContainer, which was found in rootView, so rootView
            // lookups also find the panel controls.
            View reduceFontButton = rootView.findViewById(R.id.ib_reduce_font);
            if (reduceFontButton != null) {
                reduceFontButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fontSeekBar != null) {
                            // Steps work in units of 25: progress 60 becomes step 2, and reduce
                            // then sets 25. At step 0 nothing happens.
                            int value = fontSeekBar.getProgress() / 25;
                            if (value > 0) {
                                value--;
                                setFontSizeValue(value * 25);
                            }
                        }
                    }
                });
            }

            View increaseFontButton = rootView.findViewById(R.id.ib_increase_font);
            if (increaseFontButton != null) {
                increaseFontButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fontSeekBar != null) {
                            // Capped at step 5, so the highest value set here is 125. Progress 110
                            // becomes step 4, and increase then sets 125.
                            int value = fontSeekBar.getProgress() / 25;
                            if (value < 5) {
                                value++;
                                setFontSizeValue(value * 25);
                            }
                        }
                    }
                });
            }

            RangeView rangeView = rootView.findViewById(R.id.range_view);
            if (rangeView != null) {
                rangeView.setNumberOfStep(5);
            }
            fontSeekBar = rootView.findViewById(R.id.seek_text_size);

            if (fontSeekBar != null) {
                fontSeekBar.incrementProgressBy(20);
                fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    // The seek bar value is applied only when the user lifts the finger, not on
                    // each progress change.
                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        setFontSizeValue(seekBar.getProgress());
                    }
                });
            }

            // The five level buttons map, in order, to levels 1, 6, 10, 14 and 18.
            View fontSize1Button = rootView.findViewById(R.id.ib_font_size_1);
            if (fontSize1Button != null) {
                fontSize1Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFontSizeLevel(1);
                    }
                });
            }

            View fontSize2Button = rootView.findViewById(R.id.ib_font_size_2);
            if (fontSize2Button != null) {
                fontSize2Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFontSizeLevel(6);
                    }
                });
            }

            View fontSize3Button = rootView.findViewById(R.id.ib_font_size_3);
            if (fontSize3Button != null) {
                fontSize3Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFontSizeLevel(10);
                    }
                });
            }

            View fontSize4Button = rootView.findViewById(R.id.ib_font_size_4);
            if (fontSize4Button != null) {
                fontSize4Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFontSizeLevel(14);
                    }
                });
            }

            View fontSize5Button = rootView.findViewById(R.id.ib_font_size_5);
            if (fontSize5Button != null) {
                fontSize5Button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeFontSizeLevel(18);
                    }
                });
            }

            // Highlights the current level and syncs the seek bar once all controls are found.
            refreshFontSizeButtons();

            View handFreeSetting = rootView.findViewById(R.id.layout_hand_free_setting);

            if (handFreeSetting != null) {
                // isHandFreeEnabled returns false here, so the hand free row stays hidden unless a
                // subclass enables it.
                if (isHandFreeEnabled()) {
                    bindHandFreeSpeed(handFreeSetting);
                    handFreeSetting.setVisibility(View.VISIBLE);
                } else {
                    handFreeSetting.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Hook for the items getRequest shows at once; null means none.
     */
    protected List<? extends IFlexItem> getItems() {
        return null;
    }

    /**
     * Fetches the detail for the current post and makes sure its related posts are filled in. The
     * result is cast unchecked to the caller's type.
     */
    protected <T extends BaseDetailPostData> T loadDetailData() {
        BaseDetailPostData data = null;
        // Nothing is loaded when p() returns null.
        if (p() == null) return (T) data;
        NewsApi newsApi = getConfig().getApi();
        if (newsApi != null) {
            Bundle extras = getLoadExtras();
            data = newsApi.loadDetailPost(p(), post, extras);
            // When the API returns no detail, an empty instance of the configured detail class
            // carries only the related posts. If that class cannot be created, the result stays
            // null.
            if (data == null) {
                try {
                    data = (BaseDetailPostData) getConfig().getDetailDataClass().newInstance();
                    data.setRelatedPosts(newsApi.loadRelatedPosts(p(), post, extras));
                } catch (java.lang.InstantiationException | IllegalAccessException ignored) {
                }
            } else {
                // Related posts are fetched separately only when the detail arrived without any.
                if (!CommonUtils.isNotEmpty(data.getRelatedPosts())) {
                    data.setRelatedPosts(newsApi.loadRelatedPosts(p(), post, extras));
                }
            }
        }
        return (T) data;
    }

    /**
     * Reads a cached detail by id; returns null when there is no cache or no entry.
     */
    protected BaseDetailPostData loadPostData(String postId) {
        BaseDetailPostData data = null;
        PostCache cache = CacheManager.getInstance().getPostCache();
        if (cache != null) {
            data = cache.getDetail(postId, getConfig().getDetailDataClass());
        }
        return data;
    }

    public boolean isHandFreeEnabled() {
        return false;
    }

    /**
     * Hook that turns loaded items into what ContentData holds; returns null here.
     */
    protected List<? extends IFlexItem> preprocessItems(List<? extends IFlexItem> items) {
        return null;
    }

    /**
     * Levels 14 and above sit at the right end of the font bar, so the bar is scrolled fully right
     * to keep the chosen button in view.
     */
    protected void scrollFontBar() {
        if (ReaderSettings.getInstance().getFontType() >= 14) {
            final HorizontalScrollView scroll = findView(R.id.hor_scroll_font);
            if (scroll != null) {
                // Depending on the two ViewCompat checks, the scroll runs now or is posted to the
                // view's queue to run later; when neither check holds, no scroll happens.
                if (ViewCompat.w(scroll)) {
                    scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                } else if (ViewCompat.y(scroll)) {
                    scroll.post(new Runnable() {
                        @Override
                        public void run() {
                            scroll.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                }
            }
        }

        // Pairs with onSettingClosed: a parent DetailPagerFragment stops auto scrolling while the
        // panel is open.
        if (v() instanceof DetailPagerFragment) {
            ((DetailPagerFragment) v()).pauseAutoScroll();
        }
    }

    protected void onSettingClosed() {
        if (v() instanceof DetailPagerFragment) {
            ((DetailPagerFragment) v()).resumeAutoScroll();
        }
    }

    /**
     * Called by PostListFragment for each child detail fragment. The rootView check makes it do
     * nothing before the views exist.
     */
    protected void onTextSizeChanged() {
        if (rootView != null) {
            if (fontSizeButtons != null) {
                refreshFontSizeButtons();
            }
            if (adapter != null) {
                adapter.f();
            }
        }
    }

    protected void onFontLevelChanged() {
        if (rootView != null) {
            if (fontSizeButtons != null) {
                refreshFontSizeButtons();
            }
            if (adapter != null) {
                adapter.f();
            }
        }
    }

    /**
     * Null here, which makes shareView show the no-link message.
     */
    protected String getShareLink() {
        return null;
    }

    protected String getShareTitle() {
        return null;
    }

    public void onDetailShown() {

    }

    public void onDetailHidden() {

    }

    public Post getPost() {
        return post;
    }

    /**
     * Fills the adapter with the loaded items, then hides loading.
     */
    @Override
    protected void onContentReady(ContentData data) {
        adapter.setItems(data.getItems());
        hideLoading();
    }

    protected void setupToolbar() {
    }

    protected void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Only records the requested value and marks an update as pending.
     */
    protected void setPagingEnabled(boolean enabled) {
        hasUpdatePending = true;
        updatePending = enabled;
    }

    @Override
    protected void initViews() {
        super.initViews();

        titleView = findView(R.id.tv_title);
        setupToolbar();
        headerView = findView(R.id.lo_detail_header);

        contentContainer = rootView.findViewById(R.id.layout_detail_content);
        settingButton = rootView.findViewById(R.id.ib_setting);
        if (hasSettingPanel()) {
            if (settingButton != null) {
                settingButton.setVisibility(View.VISIBLE);
            }

            // The panel is inflated without attaching and then added explicitly. bindSettingPanel must
            // run after settingView is assigned.
            if (getSettingLayoutId() > 0) {
                settingView = LayoutInflater.from(p()).inflate(getSettingLayoutId(),
                        contentContainer, false);
                contentContainer.addView(settingView);

                bindSettingPanel();
            }
        } else {
            if (settingButton != null) {
                settingButton.setVisibility(View.GONE);
            }
        }
    }

    protected void shareView(View view) {
        String shareLink = getShareLink();
        String shareTitle = getShareTitle();
        if (shareLink != null) {
            shareToApps(view, shareTitle, shareLink);
        } else {
            // Without a link the user gets a message, shown only when q() is a BaseActivity.
            if (q() instanceof BaseActivity) {
                ((BaseActivity) q()).showMessage(a(R.string.msg_no_share_link));
            }
        }

    }

    protected void shareText(String message) {
        if (!TextUtils.isEmpty(message) && q() instanceof BaseActivity) {
            // The subject is the bracketed app name, followed by the share title when there is
            // one, e.g. "[App] Title".
            String subject = TextUtils.isEmpty(getShareTitle()) ?
                    String.format("[%1$s]", a(R.string.app_name)) :
                    String.format("[%1$s] %2$s", a(R.string.app_name), getShareTitle());
            // The body is the message, a blank line, the sent-from line with the app name, and the
            // app URL on the last line.
            String content = String.format("%1$s\n\n%2$s\n%3$s", message, a(R.string.sent_from_, a(R.string.app_name)), ((BaseActivity) q()).getAppUrl());

            ((BaseActivity) q()).shareText(subject, content);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Written under the same key that a(Bundle) reads back.
        outState.putBoolean("has_read", hasRead);
    }
}
