// Stand-in for the support library's RecyclerView (obfuscated nested names as the code uses them), backed by a framework
// one-column GridView (ListView's public getDividerHeight() would clash with PagerRecyclerView's private one): a bridging
// adapter creates, reuses and binds the support adapter's holders by view type.
package android.support.v7.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;

public class RecyclerView extends GridView {
    public static final int SCROLL_STATE_IDLE = 0;

    private final HashMap<View, ViewHolder> holders = new HashMap<>();
    private final ArrayList<m> scrollListeners = new ArrayList<>();
    private final ArrayList<g> decorations = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final SparseIntArray tops = new SparseIntArray();
    private final int touchSlop;
    private final int minFling;
    private Adapter adapter;
    private Bridge bridge;
    private h layout;
    /**
     * Starts as null, so rows change without animation, unlike the library, whose RecyclerView has
     * a default item animator.
     */
    private ItemAnimator animator;
    private Drawable divider;
    private OnItemTouchListener touchTarget;
    private final VelocityTracker tracker = VelocityTracker.obtain();
    private ValueAnimator scroller;
    private float downY;
    private int scrollState;
    private boolean measuring;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFling = configuration.getScaledMinimumFlingVelocity();
        setNumColumns(1);
        setSelector(new ColorDrawable(0));
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                setScrollState(state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int count, int total) {
                dispatchScrolled();
            }
        });
        setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                ViewHolder holder = holders.get(view);
                if (holder != null && adapter != null && holder.attached) {
                    holder.attached = false;
                    adapter.onViewDetachedFromWindow(holder);
                }
            }
        });
    }

    public void setAdapter(Adapter newAdapter) {
        if (adapter != null) {
            adapter.rv = null;
        }
        holders.clear();
        tops.clear();
        adapter = newAdapter;
        bridge = newAdapter == null ? null : new Bridge(newAdapter);
        if (newAdapter != null) {
            newAdapter.rv = this;
        }
        super.setAdapter(bridge);
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(h layoutManager) {
        layout = layoutManager;
        if (layoutManager != null) {
            layoutManager.rv = this;
        }
        requestLayout();
    }

    /** Typed as LayoutManager, which the code assigns to both h and LayoutManager. */
    public LayoutManager getLayoutManager() {
        return (LayoutManager) layout;
    }

    /** A decoration's bottom offset becomes the space between rows; a DividerItemDecoration's divider is drawn there. */
    public void addItemDecoration(g decoration) {
        decorations.add(decoration);
        Rect offsets = new Rect();
        decoration.a(offsets, null, this, null);
        // Every row gets this one bottom offset, worked out once with a null view, and a later
        // decoration replaces it; the library asks each decoration for each row and adds the
        // offsets together.
        setVerticalSpacing(offsets.bottom);
        if (decoration instanceof DividerItemDecoration) {
            divider = ((DividerItemDecoration) decoration).divider;
        }
    }

    public g getItemDecorationAt(int index) {
        return decorations.get(index);
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        animator = itemAnimator;
    }

    public void addOnScrollListener(m listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(m listener) {
        scrollListeners.remove(listener);
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public ViewHolder getChildViewHolder(View child) {
        // Gives the mapped holder for any view ever made into a row, or null otherwise, whereas
        // the library throws for a view that is not its direct child.
        return holders.get(child);
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = holders.get(getChildAt(i));
            if (holder != null && holder.pos == position) {
                return holder;
            }
        }
        return null;
    }

    /** Scrolls the list by dy pixels over a short animation (dx is ignored: the list is vertical). */
    @Override
    public void smoothScrollBy(int dx, int dy) {
        if (dy == 0) {
            return;
        }
        if (scroller != null) {
            ValueAnimator running = scroller;
            scroller = null;
            running.cancel();
        }
        // Takes a fixed 250 ms with the animator's default easing, whereas in the library the
        // duration grows with the distance.
        final ValueAnimator animation = ValueAnimator.ofInt(0, dy).setDuration(250);
        final int[] done = {0};
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                int value = (int) a.getAnimatedValue();
                scrollListBy(value - done[0]);
                done[0] = value;
            }
        });
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (scroller == animation) {
                    scroller = null;
                    setScrollState(SCROLL_STATE_IDLE);
                }
            }
        });
        scroller = animation;
        setScrollState(2);
        animation.start();
    }

    @Override
    public void scrollBy(int x, int y) {
        scrollListBy(y);
    }

    /** Called on a fast release (velocityY > 0 scrolls towards the end); false lets the list fling by itself. */
    public boolean fling(int velocityX, int velocityY) {
        // Always false here, so the GridView flings by itself; the library's version starts its
        // own fling and returns true when it does.
        return false;
    }

    public void stopScroll() {
        if (scroller != null) {
            ValueAnimator animation = scroller;
            scroller = null;
            animation.cancel();
        }
        super.smoothScrollBy(0, 0);
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; divider != null && i < getChildCount() - 1; i++) {
            int bottom = getChildAt(i).getBottom();
            divider.setBounds(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom + getVerticalSpacing());
            divider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dispatchItemTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    /** An item touch listener that took the gesture gets it first; a fast vertical release goes through fling(..). */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dispatchItemTouch(ev)) {
            return true;
        }
        boolean moved = Math.abs(ev.getY() - downY) > touchSlop;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && moved) {
            setScrollState(1);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && moved) {
            tracker.computeCurrentVelocity(1000);
            int velocityY = (int) -tracker.getYVelocity();
            if (Math.abs(velocityY) >= minFling && fling((int) -tracker.getXVelocity(), velocityY)) {
                cancelListTouch(ev);
                return true;
            }
        }
        return super.onTouchEvent(ev);
    }

    /** The row the list makes only to measure is never attached (nor detached when it is scrapped). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measuring = true;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuring = false;
    }

    /** Applies changes the adapter made without notifying, as RecyclerView tolerates them. */
    @Override
    protected void layoutChildren() {
        if (bridge != null && getCount() != bridge.getCount()) {
            dataChanged();
        }
        super.layoutChildren();
    }

    private boolean dispatchItemTouch(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            touchTarget = null;
            tracker.clear();
            if (scroller != null) {
                stopScroll();
            }
        }
        tracker.addMovement(ev);
        if (touchTarget == null) {
            for (OnItemTouchListener listener : touchListeners) {
                if (listener.onInterceptTouchEvent(this, ev)) {
                    touchTarget = listener;
                    cancelListTouch(ev);
                    return true;
                }
            }
            return false;
        }
        touchTarget.onTouchEvent(this, ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            touchTarget = null;
        }
        return true;
    }

    private void cancelListTouch(MotionEvent ev) {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    private void setScrollState(int state) {
        if (state != scrollState) {
            scrollState = state;
            for (int i = scrollListeners.size() - 1; i >= 0; i--) {
                scrollListeners.get(i).a(this, state);
            }
        }
    }

    /** dy is how far a row seen both before and now has moved up (0 after a data change). */
    private void dispatchScrolled() {
        int first = getFirstVisiblePosition();
        int dy = 0;
        for (int i = 0; i < getChildCount(); i++) {
            int top = tops.get(first + i, Integer.MIN_VALUE);
            if (top != Integer.MIN_VALUE) {
                dy = top - getChildAt(i).getTop();
                break;
            }
        }
        tops.clear();
        for (int i = 0; i < getChildCount(); i++) {
            tops.put(first + i, getChildAt(i).getTop());
        }
        for (int i = scrollListeners.size() - 1; i >= 0; i--) {
            // dx is always 0, and dy comes only from saved row tops: row 5 at top 100 before and
            // 60 now gives dy 40, and with no row in both snapshots dy is 0; the library passes
            // the exact pixels scrolled.
            scrollListeners.get(i).a(this, 0, dy);
        }
    }

    /** Keeps the shown holders' adapter positions right after the item at position was removed. */
    private void itemRemoved(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            final ViewHolder holder = holders.get(getChildAt(i));
            if (holder == null || holder.pos < position) {
                continue;
            }
            if (holder.pos == position) {
                holder.pos = -1;
                if (animator != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            animator.p(holder);
                        }
                    });
                }
            } else {
                holder.pos--;
            }
        }
    }

    private void dataChanged() {
        tops.clear();
        for (ViewHolder holder : holders.values()) {
            holder.bound = false;
        }
        bridge.notifyDataSetChanged();
    }

    /** Maps the support adapter's view types to the list's dense ones and its holders to row views. */
    private final class Bridge extends BaseAdapter {
        private static final int MAX_TYPES = 64;
        private final Adapter target;
        private final ArrayList<Integer> types = new ArrayList<>();

        Bridge(Adapter target) {
            this.target = target;
        }

        @Override
        public int getCount() {
            return target.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return MAX_TYPES;
        }

        @Override
        public int getItemViewType(int position) {
            int index = types.indexOf(target.getItemViewType(position));
            if (index < 0) {
                index = types.size();
                types.add(target.getItemViewType(position));
            }
            // Past 64 distinct types a row gets IGNORE_ITEM_VIEW_TYPE, so the list offers it no
            // view to reuse and a new holder is created each time; the library has no such limit.
            return index < MAX_TYPES ? index : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null) {
                holder = target.onCreateViewHolder(RecyclerView.this, target.getItemViewType(position));
                holders.put(holder.itemView, holder);
            }
            if (!holder.bound || holder.pos != position) { // a layout pass alone does not bind again
                holder.pos = position;
                holder.bound = true;
                target.onBindViewHolder(holder, position);
            }
            // Attach is reported when the list asks for the row, before the row is added, and
            // detach when it moves to the scrap heap, not on real window attach and detach as in
            // the library.
            if (!holder.attached && !measuring) {
                holder.attached = true;
                target.onViewAttachedToWindow(holder);
            }
            return holder.itemView;
        }
    }

    /** Adapter; also a ListAdapter (count = item count) so that the list's own getAdapter() keeps its type. */
    public abstract static class Adapter<VH extends ViewHolder> extends BaseAdapter {
        private RecyclerView rv;

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public void onViewAttachedToWindow(VH holder) {
        }

        public void onViewDetachedFromWindow(VH holder) {
        }

        /** notifyDataSetChanged. */
        public final void f() {
            notifyDataSetChanged();
        }

        @Override
        public final void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            if (rv != null) {
                rv.dataChanged();
            }
        }

        /**
         * Rebinds every shown row, not only the one at position as the library does.
         */
        public final void notifyItemChanged(int position) {
            notifyDataSetChanged();
        }

        public final void notifyItemRemoved(int position) {
            if (rv != null) {
                rv.itemRemoved(position);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return -1;
        }

        /** Rows are made by the RecyclerView's bridge, never by the adapter as a ListAdapter. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            throw new UnsupportedOperationException();
        }
    }

    /** ViewHolder (obfuscated name). */
    public abstract static class w {
        public final View itemView;
        int pos = -1;
        boolean bound;
        boolean attached;

        public w(View itemView) {
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return pos;
        }
    }

    public abstract static class ViewHolder extends w {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** LayoutManager (obfuscated name); the list itself does the layout. */
    public abstract static class h {
        RecyclerView rv;

        /** setSelection, which in touch mode lays out from the position (setSelectionFromTop would lay out -1). */
        public void scrollToPosition(int position) {
            rv.setSelection(position);
        }
    }

    public abstract static class LayoutManager extends h {
    }

    /** ItemDecoration (obfuscated name). */
    public abstract static class g {
        /** getItemOffsets. */
        public void a(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }
    }

    public static class State {
    }

    /** OnScrollListener (obfuscated name): a(rv, newState) state changed, a(rv, dx, dy) scrolled. */
    public abstract static class m {
        public void a(RecyclerView recyclerView, int newState) {
        }

        public void a(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public abstract static class OnScrollListener extends m {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }

        @Override
        public final void a(RecyclerView recyclerView, int newState) {
            onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public final void a(RecyclerView recyclerView, int dx, int dy) {
            onScrolled(recyclerView, dx, dy);
        }
    }

    /** ItemAnimator: rows change at once here; p(holder) is called after a shown row was removed. */
    public abstract static class ItemAnimator {
        public void p(w holder) {
        }
    }

    /** A listener that can take over a touch gesture from the list (used by ItemTouchHelper). */
    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e);

        void onTouchEvent(RecyclerView recyclerView, MotionEvent e);
    }
}
