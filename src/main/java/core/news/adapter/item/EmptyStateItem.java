package core.news.adapter.item;

import core.news.data.base.BaseFlexItem;

/**
 * The row shown when a list has no data; its desc is the message.
 */
public class EmptyStateItem extends BaseFlexItem {

    @Override
    public int getViewType() {
        return mViewType > 0 ? mViewType : 1710;
    }
}
