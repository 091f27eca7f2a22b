/*
 * Marks an empty slot in a list, with view type 1720 unless a positive one is set.
 */
package core.news.adapter.item;

import core.news.data.base.BaseFlexItem;

public class PlaceholderItem extends BaseFlexItem {

    @Override
    public int getViewType() {
        return mViewType > 0 ? mViewType : 1720;
    }
}
