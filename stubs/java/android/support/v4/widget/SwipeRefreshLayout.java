// Stand-in for the support library's SwipeRefreshLayout: a framework FrameLayout around one scrolling child that shows a
// spinner while refreshing and calls its listener when the child, scrolled to the top, is pulled down far enough.
package android.support.v4.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class SwipeRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private final ProgressBar spinner;
    private final int spinnerSize;
    private final int touchSlop;
    private OnRefreshListener listener;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A plain framework ProgressBar, added as a child on first use, takes the place of the
        // library's circular disc whose arrow grows as it is pulled.
        spinner = new ProgressBar(context);
        spinnerSize = (int) (40 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setColorSchemeResources(int... colorResIds) {
        // Only the first color tints the spinner, whereas the library spinner cycles through all
        // the colors it is given.
        if (colorResIds.length > 0) {
            spinner.setIndeterminateTintList(ColorStateList.valueOf(getContext().getColor(colorResIds[0])));
        }
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        placeSpinner(refreshing ? 2 * spinnerSize : -1);
    }

    /** Shows the spinner pulled down by offset pixels, or hides it for a negative offset. */
    private void placeSpinner(float offset) {
        if (spinner.getParent() == null) {
            addView(spinner, new LayoutParams(spinnerSize, spinnerSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        spinner.bringToFront();
        spinner.setVisibility(offset < 0 ? GONE : VISIBLE);
        spinner.setTranslationY(Math.min(offset, 2 * spinnerSize) - spinnerSize);
    }

    private boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != spinner) {
                return child.canScrollVertically(-1);
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are taken only by interception; the library also reacts to nested scrolling from
        // its child, which this layout ignores.
        if (!isEnabled() || refreshing || canChildScrollUp()) {
            pulling = false;
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) {
            return false;
        }
        float pulled = (ev.getY() - downY) / 2;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                pulling |= pulled * 2 > touchSlop;
                if (pulling) {
                    placeSpinner(Math.max(0, pulled));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pulling && pulled >= 2 * spinnerSize) {
                    setRefreshing(true);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else {
                    placeSpinner(-1);
                }
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                placeSpinner(-1);
                pulling = false;
                break;
        }
        return true;
    }
}
