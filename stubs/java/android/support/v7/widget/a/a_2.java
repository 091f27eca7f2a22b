// Stand-in for the support library's ItemTouchHelper (obfuscated names as the code uses them): swipes rows of a RecyclerView
// sideways and reports a swipe past half the row's width, or a fast one, to the callback. Drag and drop is not supported.
package android.support.v7.widget.a;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns a sideways drag on a row into a swipe only after the touch slop, and lets the callback see
 * the swipe only once the row's fly-out animation ends, after which this stub puts the row back in
 * place.
 */
public class a_2 implements RecyclerView.OnItemTouchListener {
    private static final int LEFT = 4;
    private static final int RIGHT = 8;
    private static final int START = 16;
    private static final int END = 32;

    private final a_3 callback;
    private final VelocityTracker tracker = VelocityTracker.obtain();
    private RecyclerView.w swiped;
    private int directions;
    private float downX;
    private float downY;

    public a_2(a_3 callback) {
        this.callback = callback;
    }

    /** attachToRecyclerView. */
    public void a(RecyclerView recyclerView) {
        recyclerView.addOnItemTouchListener(this);
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = e.getX();
            downY = e.getY();
            tracker.clear();
        }
        tracker.addMovement(e);
        float dx = e.getX() - downX;
        if (e.getActionMasked() != MotionEvent.ACTION_MOVE || !callback.b()
                || Math.abs(dx) <= ViewConfiguration.get(rv.getContext()).getScaledTouchSlop()
                || Math.abs(dx) <= Math.abs(e.getY() - downY)) {
            return false;
        }
        swiped = null;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            // The row is picked by the touch's vertical position alone, unlike ItemTouchHelper,
            // which looks for the child under both x and y.
            if (downY >= child.getTop() && downY < child.getBottom()) {
                swiped = rv.getChildViewHolder(child);
            }
        }
        directions = swiped == null ? 0 : (callback.a(rv, swiped) >> 8) & 0xff;
        if (direction(dx) == 0) {
            return false;
        }
        rv.getParent().requestDisallowInterceptTouchEvent(true);
        swiped.itemView.setTranslationX(dx);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        tracker.addMovement(e);
        final View view = swiped.itemView;
        float dx = e.getX() - downX;
        final int direction = direction(dx);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            view.setTranslationX(direction == 0 ? 0 : dx);
            return;
        }
        if (e.getActionMasked() != MotionEvent.ACTION_UP && e.getActionMasked() != MotionEvent.ACTION_CANCEL) {
            return;
        }
        tracker.computeCurrentVelocity(1000);
        float velocity = tracker.getXVelocity();
        float escapeVelocity = 120 * rv.getResources().getDisplayMetrics().density;
        final boolean swipe = e.getActionMasked() == MotionEvent.ACTION_UP && direction != 0
                && (Math.abs(dx) > view.getWidth() / 2f || (Math.abs(velocity) > escapeVelocity && velocity * dx > 0));
        final RecyclerView.w holder = swiped;
        view.animate().translationX(swipe ? Math.signum(dx) * view.getWidth() : 0).withEndAction(new Runnable() {
            @Override
            public void run() {
                if (swipe) {
                    callback.a(holder, direction);
                    view.setTranslationX(0);
                }
            }
        });
    }

    /** The allowed swipe direction for a move by dx, as the callback's flags name it, or 0. */
    private int direction(float dx) {
        // START always counts as left and END as right here, unlike ItemTouchHelper, which swaps
        // them in a right-to-left layout.
        if (dx < 0) {
            return (directions & LEFT) != 0 ? LEFT : directions & START;
        }
        return (directions & RIGHT) != 0 ? RIGHT : directions & END;
    }

    /** ItemTouchHelper.Callback (obfuscated names). */
    public abstract static class a_3 {
        /** getMovementFlags. */
        public abstract int a(RecyclerView recyclerView, RecyclerView.w viewHolder);

        /** onMove. */
        public abstract boolean b(RecyclerView recyclerView, RecyclerView.w viewHolder, RecyclerView.w target);

        /** onSwiped. */
        public abstract void a(RecyclerView.w viewHolder, int direction);

        /** isLongPressDragEnabled. */
        public boolean a() {
            return true;
        }

        /** isItemViewSwipeEnabled. */
        public boolean b() {
            return true;
        }

        /** makeMovementFlags: idle flags in bits 0-7, swipe flags in 8-15, drag flags in 16-23. */
        public static int b(int dragFlags, int swipeFlags) {
            return (dragFlags | swipeFlags) | swipeFlags << 8 | dragFlags << 16;
        }
    }
}
