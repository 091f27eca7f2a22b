// Stand-in for the support library's DrawerLayout: a framework FrameLayout whose children with a left/right (start/end)
// layout_gravity are drawers; they stay hidden, as nothing here opens a drawer (the app keeps its drawer locked closed).
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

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

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** closeDrawer(gravity): no drawer is open. */
    public void e(int gravity) {
    }

    /** isDrawerOpen(gravity). */
    public boolean f(int gravity) {
        return false;
    }

    /** setDrawerLockMode(lockMode, gravity): drawers stay closed whatever the mode. */
    public void a(int lockMode, int gravity) {
    }

    /** addDrawerListener: never called back, as no drawer opens or closes. */
    public void a(c_2 listener) {
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int side = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        if (gravity != LayoutParams.UNSPECIFIED_GRAVITY && (side == Gravity.LEFT || side == Gravity.RIGHT)) {
            child.setVisibility(GONE);
        }
    }
}
