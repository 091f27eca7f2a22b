/*
 * Holds an item view with no widgets of its own; binding only stores the item through ItemHolder.
 */
package core.news.adapter.a;

import android.view.View;

public class EmptyHolder extends ItemHolder {
    public EmptyHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        super.init();
    }
}
