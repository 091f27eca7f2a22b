/*
 * Loading placeholder that pulses layout_place_holder with the fade_in animation, on top of
 * DescHolder's optional description. One Animation instance per holder is reused. It is cleared
 * when the view leaves the window and restarted on attach.
 */
package core.news.adapter.a;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import bao.dientu.android.R;

public class ShimmerHolder extends DescHolder {
    private View placeholder;
    private Animation anim;

    public ShimmerHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        super.init();
        // layout_place_holder must exist. The animation starts in the constructor, not on each
        // bind, and again on each attach after a detach has cleared it.
        placeholder = findView(R.id.layout_place_holder);
        anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        // INFINITE with REVERSE makes the view fade in and back out continuously instead of
        // stopping after one pass.
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        placeholder.startAnimation(anim);
    }

    @Override
    public void onAttached() {
        super.onAttached();
        placeholder.startAnimation(anim);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Log.d("xxx", "shimmer onDetachedFromWindow() called");
        if (placeholder != null) {
            placeholder.clearAnimation();
        }
    }
}
