/*
 * Frame layout that holds an optional child with id view_fade and lets callers set that child's
 * alpha.
 */
package core.news.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import bao.dientu.android.R;

public class FadableFrameLayout extends FrameLayout {
    private View viewFade;

    public FadableFrameLayout(Context context) {
        super(context);
    }

    public FadableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFadeAlpha(float drawableAlpha) {
        if (viewFade != null) {
            viewFade.setAlpha(drawableAlpha);
        }
    }

    public View getViewFade() {
        return viewFade;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The fade child is looked up after inflation and starts fully transparent. If there is no
        // such child, setFadeAlpha does nothing.
        setViewFade(findViewById(R.id.view_fade));
        setFadeAlpha(0);
    }

    public void setViewFade(View viewFade) {
        this.viewFade = viewFade;
    }
}
