/*
 * Shows the description of an EmptyStateItem in tv_desc; other item types are stored and leave the
 * text unchanged. It uses the constructor without a click listener, so ItemHolder.onClick does
 * nothing here.
 */
package core.news.adapter.a;

import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.item.EmptyStateItem;
import core.news.data.base.IFlexItem;

public class TextDescHolder extends ItemHolder {
    private TextView desc;

    public TextDescHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("WrongViewCast")
    @Override
    protected void init() {
        super.init();
        desc = findView(R.id.tv_desc);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof EmptyStateItem) {
            // desc is used unchecked, so the layout must contain tv_desc.
            desc.setText(item.getDesc());
        }
    }
}
