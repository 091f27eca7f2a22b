package core.news.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * Provide paging for RecyclerView
 */

public class PagerRecyclerView extends RecyclerView {
    /**
     * Set only through setEnablePaging, which requires a LinearLayoutManager. The casts below rely
     * on that while the paging listener is attached.
     */
    private boolean pagingEnabled;

    private m scrollListener;

    public PagerRecyclerView(Context context) {
        super(context);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    private View getFirstVisibleView() {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        int position = llm.findFirstVisibleItemPosition();
        return llm.findViewByPosition(position);
    }

    private View getLastVisibleView() {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        int position = llm.findLastVisibleItemPosition();
        return llm.findViewByPosition(position);
    }

    /**
     * @return the top position of the last visible item
     */
    private int getLastVisibleTop() {
        View view = getLastVisibleView();
        // 0 when no last visible view is found.
        return (view == null) ? 0 : view.getTop();
    }

    /**
     * @return the height of recycler view excluding padding, divider height and first item
     */
    private int getRemainingHeight() {
        // Example: height 1000, no padding, divider 8 and first visible item bottom 300 give 692.
        int remainingHeight = getHeight() - getPaddingTop() - getPaddingBottom() - getDividerHeight();

        View view = getFirstVisibleView();
        if (view != null) {
            remainingHeight -= view.getBottom();
        }

        return remainingHeight;
    }

    /**
     * @return the height of divider
     */
    private int getDividerHeight() {
        int dividerHeight = 0;
        try {
            RecyclerView.g itemDecoration = getItemDecorationAt(0);
            if (itemDecoration != null) {
                Rect rect = new Rect();
                // Reads the bottom inset of the first item decoration for the first visible view.
                // Any exception leaves the result at 0.
                itemDecoration.a(rect, getFirstVisibleView(), this, null);
                dividerHeight = rect.bottom;
            }
        } catch (Exception exp) {
        }
        return dividerHeight;
    }

    /**
     * @return the listener that respond the stop scroll event for the recycler
     */
    private m createScrollListener() {
        return new RecyclerView.m() {
            @Override
            public void a(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case SCROLL_STATE_IDLE:
                        // Auto scroll to the most apparent item
                        snapToPage();
                        break;
                }
            }

            @Override
            public void a(RecyclerView recyclerView, int dx, int dy) {
                updateFadeView(dy);
            }
        };
    }

    /**
     * Apply fade/back for recycler view item
     *
     * @param dy vertical scroll amount
     */
    private void updateFadeView(int dy) {
        LinearLayoutManager llm = (LinearLayoutManager) getLayoutManager();
        int lastPosition = llm.findLastVisibleItemPosition();
        View endChild = llm.findViewByPosition(lastPosition);

        int firstPosition = llm.findFirstVisibleItemPosition();
        View firstChild = llm.findViewByPosition(firstPosition);
        if (firstChild == null) {
            return;
        }
        // The translation cancels the child's top offset, so the first visible item stays drawn at
        // the top while the list scrolls over it.
        firstChild.setTranslationY(-firstChild.getTop());

        if (firstChild instanceof FadableFrameLayout) {
            FadableFrameLayout itemView = (FadableFrameLayout) firstChild;
            // Equals |top| / height: height 1000 and top -250 give alpha 0.25. It reaches 1 once
            // the item has scrolled a full height.
            float drawableAlpha = 1 - (getHeight() - Math.abs(firstChild.getTop()) * 1f) / getHeight();
            itemView.setFadeAlpha(drawableAlpha);
        }
    }

    /**
     * Add scroll listener for paging
     */
    private void addPagingListener() {
        if (scrollListener == null) {
            scrollListener = createScrollListener();
        }
        // The listener is reused once created. setEnablePaging removes it first, so it is never
        // added twice.
        addOnScrollListener(scrollListener);
    }

    /**
     * Remove existing listener
     */
    private void removePagingListener() {
        if (scrollListener != null) {
            removeOnScrollListener(scrollListener);
            scrollListener = null;
        }
    }

    /**
     * Force scroll up to nearest item position
     */
    public void snapToPage() {
        smoothScrollByOffset(getLastVisibleTop(), getRemainingHeight());
    }

    /**
     * Force scroll up to one page
     */
    public void scrollPageUp() {
        smoothScrollBy(0, -getRemainingHeight());
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        return pagingEnabled ? handleFling(velocityX, velocityY) : super.fling(velocityX, velocityY);
    }

    /**
     * Stop any running scroll when a touch starts
     *
     * @param ev the touch event
     * @return whether the event is intercepted
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch down stops a running snap or fling, so the finger takes over at once.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Force stop if still scrolling
            stopScroll();
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Handle fling when paging is enabled
     *
     * @param velocityX horizontal velocity
     * @param velocityY vertical velocity
     * @return always true
     */
    private boolean handleFling(int velocityX, int velocityY) {
        boolean result = true;
        int lastVisibleItemOffset = getLastVisibleTop();
        int remainingHeight = getRemainingHeight();
        // Slow flings snap as on idle. Fast ones go forward to the last visible item's top, or
        // back by the remaining height. Returning true keeps the default fling from running.
        if (Math.abs(velocityY) < 1000) {
            smoothScrollByOffset(lastVisibleItemOffset, remainingHeight);
        } else if (velocityY > 0) {
            smoothScrollBy(0, lastVisibleItemOffset);
        } else {
            smoothScrollBy(0, -remainingHeight);
        }
        return result;
    }

    private void smoothScrollByOffset(int lastVisibleItemOffset, int remainingHeight) {
        // Scroll forward by the last visible top if it fits, otherwise back by the remaining
        // height. Top 400 with 692 remaining scrolls 400 down; top 800 with 500 remaining scrolls
        // 500 up.
        if (lastVisibleItemOffset > remainingHeight) {
            smoothScrollBy(0, -remainingHeight);
        } else {
            smoothScrollBy(0, lastVisibleItemOffset);
        }
    }

    /**
     * Keep children from taking focus
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return false;
    }

    /**
     * Together with onRequestFocusInDescendants, this keeps a child taking focus from making the
     * list scroll to it.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        // Ignore focus requests from children
    }

    /**
     * Change paging enabled or not, only {@link LinearLayoutManager} can support this feature
     *
     * @param enabled indicate that paging is enabled or not
     */
    public void setEnablePaging(boolean enabled) {
        // Checked against the current manager, which setLayoutManager relies on by calling this
        // before swapping managers.
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            Log.e("xxx", "Only linear layout manager has supported this feature");
            return;
        }
        // A call with no change is a no-op. Otherwise the listener is removed, and re-added only
        // when enabling.
        if (this.pagingEnabled != enabled) {
            removePagingListener();
            if (enabled) {
                addPagingListener();
            }
            this.pagingEnabled = enabled;
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.h layoutManager) {
        // Only linear layout manager can support paging
        if (!(layoutManager instanceof LinearLayoutManager)) {
            // Runs while the old manager is still set, so paging is turned off while the check
            // above can still pass.
            setEnablePaging(false);
        }
        super.setLayoutManager(layoutManager);
    }
}
