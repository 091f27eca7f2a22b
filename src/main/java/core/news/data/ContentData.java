/*
 * Holds a list of feed items plus a flag saying whether more can be loaded. setItems empties and
 * refills the existing list object, setData swaps in a new copy or null, addData appends, and
 * clear empties the list and sets the flag back to true.
 */
package core.news.data;

import core.news.data.base.IFlexItem;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ContentData {
    private boolean mCanLoadMore;
    private List<IFlexItem> mItems;

    public ContentData() {
    }

    /**
     * The items are copied into a new ArrayList, so later changes to the caller's list are not
     * seen here; a null argument throws a NullPointerException from the ArrayList constructor.
     */
    public ContentData(List<? extends IFlexItem> items) {
        this.mItems = new ArrayList(items);
    }

    public boolean canLoadMore() {
        return this.mCanLoadMore;
    }

    public void setCanLoadMore(boolean mCanLoadMore) {
        this.mCanLoadMore = mCanLoadMore;
    }

    public List<IFlexItem> getItems() {
        return this.mItems;
    }

    public boolean hasData() {
        return CommonUtils.isNotEmpty(this.mItems);
    }

    /**
     * Reuses the current list object when there is one, so a list returned earlier by getItems()
     * sees the new contents instead of going stale.
     */
    public void setItems(List<? extends IFlexItem> items) {
        if (mItems == null) {
            this.mItems = new ArrayList();
        } else {
            this.mItems.clear();
        }
        if (CommonUtils.isNotEmpty(items)) {
            this.mItems.addAll(items);
        }
    }

    public void setData(List<? extends IFlexItem> items) {
        if (items == null) {
            this.mItems = null;
        } else if (!items.equals(this.mItems)) {
            if (CommonUtils.isNotEmpty(items)) {
                this.mItems = new ArrayList(items);
            } else {
                this.mItems = new ArrayList();
            }
        }
    }

    public void addData(List<? extends IFlexItem> items) {
        if (CommonUtils.isNotEmpty(items)) {
            if (this.mItems == null) {
                this.mItems = new ArrayList();
            }
            this.mItems.addAll(items);
        }
    }

    public void clear() {
        if (CommonUtils.isNotEmpty(this.mItems)) {
            this.mItems.clear();
        }
        // The flag is set back to true even when the list was already empty or null.
        setCanLoadMore(true);
    }
}
