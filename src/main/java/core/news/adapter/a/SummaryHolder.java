/*
 * Extends the thumbnail post row with a description under a fading frame root, and reports
 * hasThumb() as false. onAttached resets translation and fade alpha each time; its call to super
 * reaches ThumbPostHolder's empty onAttached.
 */
package core.news.adapter.a;

import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.view.FadableFrameLayout;

public class SummaryHolder extends ThumbPostHolder {
    private FadableFrameLayout frame;
    private TextView desc;

    public SummaryHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        super.init();
        // The root view must be a FadableFrameLayout or this cast throws.
        frame = (FadableFrameLayout) itemView;
        desc = findView(R.id.tv_desc);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof Post) {
            final Post post = (Post) item;
            // desc is used unchecked, so the layout must contain tv_desc.
            desc.setText(post.getDesc());
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        itemView.setTranslationY(0);
        frame.setFadeAlpha(0.0f);
    }

    @Override
    protected boolean hasThumb() {
        // ThumbPostHolder.bind still clears and recolours the thumb view either way, so the layout
        // must still contain iv_icon.
        return false;
    }
}
