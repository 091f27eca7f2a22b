// Stand-in for the support library's ViewPager (obfuscated name as the code uses it): a framework ViewGroup that lays its
// pages side by side, keeps the current page and its neighbours, and switches pages by setCurrentItem or a horizontal swipe.
package android.support.v4.j;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

public class x extends ViewPager {

    /** OnPageChangeListener: a(state) scroll state 0 idle/1 dragging/2 settling, a(..) scrolled, b(position) selected. */
    public interface f {
        void a(int state);

        void a(int position, float positionOffset, int positionOffsetPixels);

        void b(int position);
    }

    /** PageTransformer: position is the page's offset from the shown page in page widths. */
    public interface g {
        void a(View page, float position);
    }

    private static final class Page {
        final int position;
        final Object object;

        Page(int position, Object object) {
            this.position = position;
            this.object = object;
        }
    }

    private final ArrayList<Page> pages = new ArrayList<>();
    private final ArrayList<f> listeners = new ArrayList<>();
    private final Scroller scroller;
    private final int touchSlop;
    private final int minFlingVelocity;
    private PagerAdapter adapter;
    private f singleListener;
    private g transformer;
    private int current;
    private int scrollState;
    private boolean firstLayout = true;
    private boolean dragging;
    private float downX;
    private float downY;
    private int dragStartScroll;
    private VelocityTracker velocityTracker;

    private final Runnable settleStep = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollTo(scroller.getCurrX(), 0);
                reportScroll(scroller.getCurrX());
                postOnAnimation(this);
            } else {
                fillPages();
                changeScrollState(0);
            }
        }
    };

    public x(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context, new DecelerateInterpolator());
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledPagingTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    /** Pages are created at the next measure, when the pager (the fragments' container) is in the window. */
    public void setAdapter(PagerAdapter newAdapter) {
        if (adapter != null) {
            adapter.startUpdate(this);
            for (Page page : pages) {
                adapter.destroyItem(this, page.position, page.object);
            }
            adapter.finishUpdate(this);
            pages.clear();
            scrollTo(0, 0);
        }
        // The adapter's data set is not observed and getItemPosition is never asked, so
        // notifyDataSetChanged leaves existing pages as they are, unlike the library.
        adapter = newAdapter;
        // The current item is not saved with the view state either, while the library restores it
        // after recreation.
        current = 0;
        firstLayout = true;
        requestLayout();
    }

    @Override
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    /** Scrolls smoothly once the pager has been laid out, jumps before that. */
    @Override
    public void setCurrentItem(int item) {
        moveTo(item, !firstLayout, false);
    }

    public void addOnPageChangeListener(f listener) {
        listeners.add(listener);
    }

    public void clearOnPageChangeListeners() {
        listeners.clear();
    }

    /** The single listener of the old API, called besides the added ones. */
    public void setOnPageChangeListener(f listener) {
        singleListener = listener;
    }

    /** reverseDrawingOrder is not used: pages never overlap here. */
    public void setPageTransformer(boolean reverseDrawingOrder, g pageTransformer) {
        transformer = pageTransformer;
    }

    /** setPageTransformer. */
    public void a(boolean reverseDrawingOrder, g pageTransformer) {
        setPageTransformer(reverseDrawingOrder, pageTransformer);
    }

    private int pageWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void moveTo(int item, boolean smooth, boolean always) {
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        if (!always && item == current && !pages.isEmpty()) {
            return;
        }
        boolean selected = item != current;
        current = item;
        if (firstLayout) {
            if (selected) {
                dispatchSelected(item);
            }
            requestLayout();
            return;
        }
        fillPages();
        int destination = item * pageWidth();
        removeCallbacks(settleStep);
        scroller.abortAnimation();
        if (smooth && destination != getScrollX()) {
            // The settle takes a fixed 300 ms, where the library scales the duration with the
            // distance and the fling velocity.
            scroller.startScroll(getScrollX(), 0, destination - getScrollX(), 0, 300);
            changeScrollState(2);
            if (selected) {
                dispatchSelected(item);
            }
            postOnAnimation(settleStep);
        } else {
            if (selected) {
                dispatchSelected(item);
            }
            scrollTo(destination, 0);
            reportScroll(destination);
            changeScrollState(0);
        }
    }

    /** Keeps the pages current-1..current+1 in the pager and no others. */
    private void fillPages() {
        if (adapter == null) {
            return;
        }
        // A pager without an id gets a generated one, whereas the library's fragment adapters
        // throw for a pager with no id.
        if (getId() == NO_ID) {
            setId(generateViewId());
        }
        int first = Math.max(0, current - 1);
        int last = Math.min(adapter.getCount() - 1, current + 1);
        adapter.startUpdate(this);
        for (Iterator<Page> it = pages.iterator(); it.hasNext(); ) {
            Page page = it.next();
            if (page.position < first || page.position > last) {
                adapter.destroyItem(this, page.position, page.object);
                it.remove();
            }
        }
        for (int position = first; position <= last; position++) {
            if (pageAt(position) == null) {
                pages.add(new Page(position, adapter.instantiateItem(this, position)));
            }
        }
        Page page = pageAt(current);
        if (page != null) {
            adapter.setPrimaryItem(this, current, page.object);
        }
        adapter.finishUpdate(this);
    }

    private Page pageAt(int position) {
        for (Page page : pages) {
            if (page.position == position) {
                return page;
            }
        }
        return null;
    }

    private Page pageOf(View child) {
        for (Page page : pages) {
            if (adapter.isViewFromObject(child, page.object)) {
                return page;
            }
        }
        return null;
    }

    /** The added listeners, then the single one. */
    private f[] pageListeners() {
        // The library calls the single listener before the added ones.
        ArrayList<f> all = new ArrayList<>(listeners);
        if (singleListener != null) {
            all.add(singleListener);
        }
        return all.toArray(new f[0]);
    }

    private void dispatchSelected(int position) {
        for (f listener : pageListeners()) {
            listener.b(position);
        }
    }

    private void changeScrollState(int state) {
        if (scrollState == state) {
            return;
        }
        scrollState = state;
        for (f listener : pageListeners()) {
            listener.a(state);
        }
    }

    /** Tells listeners and the transformer where the pages are for scroll position xpos. */
    private void reportScroll(int xpos) {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int position = xpos / width;
        int pixels = xpos - position * width;
        float offset = (float) pixels / width;
        for (f listener : pageListeners()) {
            listener.a(position, offset, pixels);
        }
        if (transformer != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                transformer.a(child, (float) (child.getLeft() - getPaddingLeft() - xpos) / width);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        fillPages();
        int width = MeasureSpec.makeMeasureSpec(pageWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(
                getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        int bottom = b - t - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Page page = pageOf(child);
            if (page != null) {
                // Every page is one full page wide, because the adapter's getPageWidth is not
                // asked, unlike the library.
                int left = getPaddingLeft() + page.position * width;
                child.layout(left, getPaddingTop(), left + width, bottom);
            }
        }
        if (firstLayout || (changed && scrollState == 0)) {
            firstLayout = false;
            scrollTo(current * width, 0);
            reportScroll(current * width);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() < 2) {
            return false;
        }
        track(ev);
        // Only the first pointer's X is followed, and extra pointers going down or up are not
        // handled, unlike the library, which tracks the active pointer.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                if (scrollState == 2) {
                    removeCallbacks(settleStep);
                    scroller.abortAnimation();
                    startDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    float dx = ev.getX() - downX;
                    if (isPagingMove(ev) && !canScroll(this, (int) dx, (int) ev.getX(), (int) ev.getY())) {
                        startDrag(ev.getX());
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging && isPagingMove(ev)) {
                    startDrag(ev.getX());
                }
                if (dragging) {
                    int max = (adapter.getCount() - 1) * pageWidth();
                    int xpos = Math.max(0, Math.min(max, dragStartScroll + (int) (downX - ev.getX())));
                    scrollTo(xpos, 0);
                    reportScroll(xpos);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    settleAfterDrag(velocityTracker.getXVelocity(), ev.getX() - downX);
                }
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    moveTo(current, true, true);
                }
                endDrag();
                break;
        }
        return true;
    }

    private boolean isPagingMove(MotionEvent ev) {
        float dx = Math.abs(ev.getX() - downX);
        return dx > touchSlop && dx * 0.5f > Math.abs(ev.getY() - downY);
    }

    private void startDrag(float x) {
        dragging = true;
        downX = x;
        dragStartScroll = getScrollX();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        changeScrollState(1);
    }

    private void settleAfterDrag(float velocity, float distance) {
        int width = pageWidth();
        int page = getScrollX() / width;
        float offset = (float) (getScrollX() - page * width) / width;
        int target;
        // The fling test uses the touch slop and the system minimum fling velocity, where the
        // library uses its own fling distance and minimum velocity. Without a fling the cut is at
        // half a page. The library instead rounds the offset with 0.4 or 0.6, depending on the
        // drag direction.
        if (Math.abs(velocity) > minFlingVelocity && Math.abs(distance) > touchSlop) {
            target = velocity > 0 ? page : page + 1;
        } else {
            target = offset > 0.5f ? page + 1 : page;
        }
        moveTo(target, true, true);
    }

    private void endDrag() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /** Feeds the velocity tracker and notes where a gesture goes down. */
    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
        }
    }

    /** Whether a view under (x, y) inside v can itself scroll horizontally against dx. */
    private boolean canScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int sx = x + v.getScrollX();
            int sy = y + v.getScrollY();
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (sx >= child.getLeft() && sx < child.getRight() && sy >= child.getTop() && sy < child.getBottom()
                        && canScroll(child, dx, sx - child.getLeft(), sy - child.getTop())) {
                    return true;
                }
            }
        }
        return v != this && v.canScrollHorizontally(-dx);
    }
}
