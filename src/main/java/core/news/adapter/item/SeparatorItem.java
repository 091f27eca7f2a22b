/*
 * Draws a divider row in a list, with view type 1730 unless a positive one is set.
 */
package core.news.adapter.item;

import core.news.data.base.BaseFlexItem;

public class SeparatorItem extends BaseFlexItem {

    @Override
    public int getViewType() {
        return mViewType > 0 ? mViewType : 1730;
    }
}
