/*
 * Shows one gallery image full screen with a fading description overlay, a share button and a
 * status line such as 3/5. initViews reads the image item and its index from the bundle returned
 * by l(), fills in the description and status, and starts loading the bitmap from the item's link.
 * initData then attaches the back, share, tap and touch listeners to the views that initViews
 * found. Tapping the image or the overlay fades the overlay in or out, and the shared animating
 * flag drops taps while a fade runs.
 */
package core.news.screen.gallery;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.a.c_2;
import com.a.a.g.a.f;
import com.a.a.g.b.b_2;

import bao.dientu.android.R;

import core.news.adapter.item.ImageItem;
import core.news.screen.BaseActivity;
import core.news.screen.BaseFragment;
import core.news.util.CommonUtils;
import core.news.view.TouchImageView;

public class ImageDetailFragment extends BaseFragment {

    private RelativeLayout descLayout;
    private ImageButton shareButton;

    private TextView descText;
    private TouchImageView imageView;
    private ProgressBar progressBar;

    private ImageItem item;
    /**
     * Set while either fade runs and cleared on end or cancel; showOverlay and hideOverlay do
     * nothing while it is set.
     */
    private boolean animating;

    /**
     * Fades to alpha 0 over 150 ms and only then makes the layout INVISIBLE, so toggleOverlay
     * still sees it as visible during the fade.
     */
    private void hideOverlay() {
        if (!animating) {
            animating = true;
            descLayout.animate().alpha(0).setDuration(150).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    descLayout.setVisibility(View.INVISIBLE);
                    // animate() returns the same animator for this view each time, so the listener
                    // is removed here to keep it from firing at the end of a later fade.
                    descLayout.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // A cancelled fade leaves the layout VISIBLE at whatever alpha it reached, so
                    // the next tap calls hideOverlay again.
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    /**
     * Chooses by visibility, not alpha: during a fade-out the layout is still VISIBLE, so a tap
     * calls hideOverlay, which the animating flag then ignores.
     */
    private void toggleOverlay() {
        if (descLayout.getVisibility() != View.VISIBLE) {
            showOverlay();
        } else {
            hideOverlay();
        }
    }

    private void showOverlay() {
        if (!animating) {
            // Made visible before the fade starts; a layout left INVISIBLE would not show the
            // alpha rising.
            descLayout.setVisibility(View.VISIBLE);
            animating = true;
            descLayout.animate().alpha(1).setDuration(100).setInterpolator(new DecelerateInterpolator()).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    descLayout.animate().setListener(null);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    animating = false;
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
    }

    @Override
    protected void initData() {
        // The listeners below use shareButton, imageView and descLayout, so initViews must have
        // assigned them first or these calls throw NullPointerException.
        super.initData();

        findView(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                q().finish();
            }
        });

        // Shares the app name in square brackets with the image link; this needs the host to be a
        // BaseActivity and item to be set.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseActivity) q()).shareText(String.format("[%1$s]", a(R.string.app_name)), item.getLink());
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverlay();
            }
        });

        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While zoomed in, keep the parent pagers from stealing the gesture
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Any zoom other than 1 counts as zoomed; at zoom 1 the down event falls
                    // through to false and the pager can still swipe.
                    if (imageView.getCurrentZoom() != 1.0f) {
                        imageView.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Interception is allowed again at the end of every gesture, including ones
                    // that began unzoomed.
                    imageView.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });

        descLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOverlay();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.news_fragment_image_gallery;
    }

    @Override
    protected void initViews() {
        super.initViews();

        descLayout = findView(R.id.layout_desc);
        shareButton = findView(R.id.ib_share);

        descText = findView(R.id.tv_desc);
        descText.setMovementMethod(new ScrollingMovementMethod());

        imageView = findView(R.id.iv_thumb);
        progressBar = findView(R.id.pb_loading);

        Bundle bundle = l();
        if (bundle != null) {
            item = bundle.getParcelable("image_item");
            if (item != null) {
                // A null or empty description hides the text view entirely.
                if (item.getDesc() == null || item.getDesc().length() < 1) {
                    descText.setVisibility(View.GONE);
                } else {
                    descText.setVisibility(View.VISIBLE);
                    descText.setText(CommonUtils.toDisplayText(item.getDesc()));
                }

                // This is the pager position, where 0 is the blank page, so it already reads as a
                // 1-based number: position 3 of five images shows 3/5.
                int imageNumber = bundle.getInt("img_index");
                // The cast requires the host to be ImageGalleryActivity; a null gallery fragment
                // makes the total show as 0.
                ImageGalleryPagerFragment galleryFragment = ((ImageGalleryActivity) q()).getGalleryFragment();
                int count = galleryFragment == null ? 0 : galleryFragment.getImageCount();
                ((TextView) findView(R.id.tv_status)).setText(String.format("%1$s/%2$s", imageNumber, count));

                c_2.b(p()).f().a(item.getLink()).a(new f<Bitmap>() {
                    @Override
                    public void a(Bitmap resource, b_2<? super Bitmap> transition) {
                        imageView.setImageBitmap(resource);
                        // The view is hidden and shown again and zoom is reset to 1 so each new
                        // bitmap starts unzoomed; the progress bar is hidden only here, so it
                        // stays up if no bitmap arrives.
                        imageView.setVisibility(View.GONE);
                        imageView.setVisibility(View.VISIBLE);
                        imageView.setZoom(1);
                        progressBar.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
