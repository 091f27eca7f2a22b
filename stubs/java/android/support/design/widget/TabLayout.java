// Stand-in for the design library's TabLayout (obfuscated member names as the code uses them): a framework
// HorizontalScrollView holding a row of tabs, with an underline under the selected one, kept in step with a ViewPager.
package android.support.design.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.j.x;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TabLayout extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout strip;
    private final ArrayList<e> tabs = new ArrayList<>();
    private final ArrayList<b_2> listeners = new ArrayList<>();
    private final Paint indicator = new Paint();
    private int mode = MODE_FIXED;
    private e selected;
    private x pager;

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the theme's colorAccent is read here, and tab attributes in attrs such as tabMode
        // are ignored; the library applies them.
        TypedArray attributes = context.obtainStyledAttributes(new int[] {android.R.attr.colorAccent});
        indicator.setColor(attributes.getColor(0, 0xFF000000));
        attributes.recycle();
    }

    /** MODE_FIXED shares the width equally between the tabs; MODE_SCROLLABLE gives each its own width. */
    public void setTabMode(int mode) {
        this.mode = mode;
        for (e tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    /** One tab per page titled by the adapter; choosing a tab switches the page and the other way round. */
    public void setupWithViewPager(x viewPager) {
        // A null pager or a pager without an adapter throws NullPointerException here, while the
        // library accepts null to unlink. Tabs are built once from the adapter's count, and later
        // adapter changes are not observed, unlike the library.
        pager = viewPager;
        strip.removeAllViews();
        tabs.clear();
        selected = null;
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final e tab = new e(getContext(), i);
            tab.title.setText(viewPager.getAdapter().getPageTitle(i));
            tab.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = listeners.size() - 1; tab == selected && i >= 0; i--) {
                        listeners.get(i).c(tab);
                    }
                    select(tab);
                }
            });
            tabs.add(tab);
            strip.addView(tab.view, tabParams());
        }
        select(a(viewPager.getCurrentItem()));
        // Each call adds one more page change listener; the library removes the one it added for
        // the previous pager.
        viewPager.addOnPageChangeListener(new x.f() {
            @Override
            public void a(int state) {
            }

            @Override
            public void a(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void b(int position) {
                select(TabLayout.this.a(position));
            }
        });
    }

    /** addOnTabSelectedListener. */
    public void a(b_2 listener) {
        listeners.add(listener);
    }

    /** removeOnTabSelectedListener. */
    public void b(b_2 listener) {
        listeners.remove(listener);
    }

    /** getTabAt, or null. */
    public e a(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return selected == null ? -1 : selected.position;
    }

    private LinearLayout.LayoutParams tabParams() {
        return mode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /** A tab is reselected only by a tap on the selected one; selecting it again otherwise does nothing. */
    private void select(final e tab) {
        if (tab == selected) {
            return;
        }
        e old = selected;
        selected = tab;
        if (old != null) {
            old.view.setSelected(false);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).b(old);
            }
        }
        if (tab != null) {
            tab.view.setSelected(true);
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).a(tab);
            }
            if (pager != null && pager.getCurrentItem() != tab.position) {
                pager.setCurrentItem(tab.position);
            }
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selected != null) {
            float height = 2 * getResources().getDisplayMetrics().density;
            canvas.drawRect(selected.view.getLeft(), getHeight() - height, selected.view.getRight(), getHeight(), indicator);
        }
    }

    /** OnTabSelectedListener: a selected, b unselected, c reselected. */
    public interface b_2 {
        void a(e tab);

        void b(e tab);

        void c(e tab);
    }

    /** Tab: its view shows the page title until a custom view replaces it. */
    public static final class e {
        final LinearLayout view;
        final TextView title;
        final int position;
        private View customView;

        e(Context context, int position) {
            this.position = position;
            int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
            view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            view.setGravity(Gravity.CENTER);
            view.setPadding(padding, 0, padding, 0);
            title = new TextView(context);
            view.addView(title);
        }

        /** getCustomView. */
        public View a() {
            return customView;
        }

        /** setCustomView. */
        public e a(View custom) {
            customView = custom;
            view.removeAllViews();
            view.addView(custom);
            return this;
        }
    }
}
