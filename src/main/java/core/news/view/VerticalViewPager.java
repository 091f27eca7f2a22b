package core.news.view;

import android.content.Context;
import android.support.v4.j.x;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pager whose pages stack vertically and change with an up or down swipe. Touches reach the
 * horizontal pager with their axes swapped, and each page is moved from its horizontal slot to
 * the vertical one.
 */
public class VerticalViewPager extends x {
    private g pageTransformer;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setPageTransformer(false, new g() {
            @Override
            public void a(View page, float position) {
                page.setTranslationX(-position * page.getWidth());
                page.setTranslationY(position * page.getHeight());
                if (pageTransformer != null) {
                    pageTransformer.a(page, position);
                }
            }
        });
    }

    /**
     * The transformer sees the same positions as on a horizontal pager.
     */
    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, g pageTransformer) {
        this.pageTransformer = pageTransformer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Children get the event in its own axes again.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }
}
