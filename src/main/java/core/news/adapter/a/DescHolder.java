/*
 * Binds the description of a LoadingItem into an optional tv_desc view, hiding the view when the
 * description is empty.
 */
package core.news.adapter.a;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.item.LoadingItem;
import core.news.data.base.IFlexItem;

public class DescHolder extends ItemHolder {
    private TextView desc;

    public DescHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @SuppressWarnings({"unchecked", "WrongViewCast"})
    @Override
    protected void init() {
        super.init();
        desc = findView(R.id.tv_desc);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        // Other item types are stored by super.bind but leave the text untouched.
        if (item instanceof LoadingItem) {
            // The layout may lack tv_desc, in which case desc is null and binding only stores the
            // item.
            if (desc != null) {
                desc.setText(item.getDesc());
                if (TextUtils.isEmpty(item.getDesc())) {
                    desc.setVisibility(View.GONE);
                } else {
                    desc.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
