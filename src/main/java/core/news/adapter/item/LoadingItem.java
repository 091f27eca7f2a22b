/*
 * Marks a loading row in a list, with no data of its own beyond the base item, so it parcels only
 * the base fields. Its view type is 1700 unless a positive view type has been set.
 */
package core.news.adapter.item;

import android.os.Parcel;

import core.news.data.base.BaseFlexItem;

public class LoadingItem extends BaseFlexItem {

    public LoadingItem() {
    }

    /**
     * Stores the given type in the inherited field that getViewType checks.
     */
    public LoadingItem(int viewType) {
        mViewType = viewType;
    }

    protected LoadingItem(Parcel in) {
        super(in);
    }

    @Override
    public int getViewType() {
        // Zero or a negative value falls back to 1700, for example new LoadingItem(1706) reports
        // 1706 but new LoadingItem(0) reports 1700.
        return mViewType > 0 ? mViewType : 1700;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<LoadingItem> CREATOR = new Creator<LoadingItem>() {
        @Override
        public LoadingItem createFromParcel(Parcel in) {
            return new LoadingItem(in);
        }

        @Override
        public LoadingItem[] newArray(int size) {
            return new LoadingItem[size];
        }
    };
}
