// Stand-in for the design library's Snackbar (obfuscated member names as the code uses them): a message bar with an optional
// action, added at the bottom of the nearest FrameLayout (the activity content) and removed after its duration.
package android.support.design.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class Snackbar {
    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;
    private static final Object TAG = Snackbar.class;

    private final ViewGroup parent;
    private final LinearLayout bar;
    private final TextView action;
    private final int duration;

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
        bar = new LinearLayout(parent.getContext());
        bar.setTag(TAG);
        bar.setBackgroundColor(0xFF323232);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setClickable(true);
        TextView message = new TextView(parent.getContext());
        message.setText(text);
        message.setTextColor(Color.WHITE);
        message.setPadding(padding, padding, padding, padding);
        bar.addView(message, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        action = new TextView(parent.getContext());
        action.setAllCaps(true);
        action.setTextColor(0xFFFFC107);
        action.setPadding(padding, padding, padding, padding);
        action.setVisibility(View.GONE);
        bar.addView(action);
    }

    /** make(view, text, duration): the bar goes into the first FrameLayout at or above view. */
    public static Snackbar a(View view, CharSequence text, int duration) {
        while (!(view instanceof FrameLayout)) {
            view = (View) view.getParent();
        }
        return new Snackbar((ViewGroup) view, text, duration);
    }

    /** getView. */
    public View a() {
        return bar;
    }

    /** setAction: a click runs the listener and dismisses the bar. */
    public Snackbar a(CharSequence text, final View.OnClickListener listener) {
        action.setText(text);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dismiss();
            }
        });
        return this;
    }

    /** show: replaces a bar still shown in the same parent. */
    public void b() {
        View shown = parent.findViewWithTag(TAG);
        if (shown != null) {
            ((ViewGroup) shown.getParent()).removeView(shown);
        }
        parent.addView(bar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (duration != LENGTH_INDEFINITE) {
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
        }
    }

    private void dismiss() {
        parent.removeView(bar);
    }
}
