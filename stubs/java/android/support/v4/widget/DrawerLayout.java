// Stand-in for the support library's DrawerLayout: a framework FrameLayout whose children with a left/right (start/end)
// layout_gravity are drawers, hidden until an edge swipe opens them (unless locked) and closed by a tap beside them.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class DrawerLayout extends FrameLayout {
    public static final int LOCK_MODE_UNLOCKED = 0;
    public static final int LOCK_MODE_LOCKED_CLOSED = 1;

    /** DrawerListener: a(view, offset) slide, a(view) opened, b(view) closed, a(state) state changed. */
    public interface c_2 {
        void a(View drawerView, float slideOffset);

        void a(View drawerView);

        void b(View drawerView);

        void a(int newState);
    }

    private final ArrayList<c_2> listeners = new ArrayList<>();
    private final int edgeSize;
    private final int touchSlop;
    private int lockLeft;
    private int lockRight;
    private View swipedDrawer;
    private float downX;

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** closeDrawer(gravity). */
    public void e(int gravity) {
        View drawer = drawerAt(absoluteSide(gravity));
        if (drawer != null && drawer.getVisibility() == VISIBLE) {
            showDrawer(drawer, false);
        }
    }

    /** isDrawerOpen(gravity). */
    public boolean f(int gravity) {
        View drawer = drawerAt(absoluteSide(gravity));
        return drawer != null && drawer.getVisibility() == VISIBLE;
    }

    /** setDrawerLockMode(lockMode, gravity); locking closed closes the drawer. */
    public void a(int lockMode, int gravity) {
        int side = absoluteSide(gravity);
        if (side == Gravity.LEFT) {
            lockLeft = lockMode;
        } else if (side == Gravity.RIGHT) {
            lockRight = lockMode;
        }
        if (lockMode == LOCK_MODE_LOCKED_CLOSED) {
            e(gravity);
        }
    }

    /** addDrawerListener. */
    public void a(c_2 listener) {
        listeners.add(listener);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (sideOf(child) != 0) {
            child.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            swipedDrawer = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (sideOf(child) != 0 && child.getVisibility() == VISIBLE
                        && (ev.getX() < child.getLeft() || ev.getX() >= child.getRight())) {
                    showDrawer(child, false);
                    return true;
                }
            }
            if (downX < edgeSize) {
                swipedDrawer = unlockedDrawer(Gravity.LEFT);
            } else if (downX >= getWidth() - edgeSize) {
                swipedDrawer = unlockedDrawer(Gravity.RIGHT);
            }
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && swipedDrawer != null
                && Math.abs(ev.getX() - downX) > touchSlop) {
            boolean inward = (sideOf(swipedDrawer) == Gravity.LEFT) == (ev.getX() > downX);
            if (inward) {
                showDrawer(swipedDrawer, true);
            }
            swipedDrawer = null;
            return inward;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        onInterceptTouchEvent(ev);
        return true;
    }

    private View unlockedDrawer(int side) {
        View drawer = drawerAt(side);
        int lock = side == Gravity.LEFT ? lockLeft : lockRight;
        return drawer != null && drawer.getVisibility() != VISIBLE && lock == LOCK_MODE_UNLOCKED ? drawer : null;
    }

    private void showDrawer(View drawer, boolean open) {
        drawer.setVisibility(open ? VISIBLE : GONE);
        for (c_2 listener : listeners.toArray(new c_2[0])) {
            listener.a(drawer, open ? 1f : 0f);
            if (open) {
                listener.a(drawer);
            } else {
                listener.b(drawer);
            }
            listener.a(0);
        }
    }

    private int absoluteSide(int gravity) {
        return Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    /** Gravity.LEFT or RIGHT for a drawer child, 0 for content. */
    private int sideOf(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int side = gravity == LayoutParams.UNSPECIFIED_GRAVITY ? 0 : absoluteSide(gravity);
        return side == Gravity.LEFT || side == Gravity.RIGHT ? side : 0;
    }

    private View drawerAt(int side) {
        for (int i = 0; i < getChildCount(); i++) {
            if (sideOf(getChildAt(i)) == side && side != 0) {
                return getChildAt(i);
            }
        }
        return null;
    }
}
