package core.news.data.base;

import android.content.Context;
import android.os.Parcel;

import core.news.util.DataUtils;

/**
 * BaseGroupFlexItem with the article source and its dates (epoch seconds). Field names are also
 * the Gson keys of cached posts.
 */
public class BaseFlexItem extends BaseGroupFlexItem {
    protected String mSource;
    protected long mCreatedDate;
    protected long mUpdatedDate;

    public BaseFlexItem() {
    }

    /**
     * Reads in writeToParcel's order; subclasses read their own fields after this.
     */
    protected BaseFlexItem(Parcel in) {
        super(in);
        mSource = in.readString();
        mCreatedDate = in.readLong();
        mUpdatedDate = in.readLong();
    }

    @Override
    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    @Override
    public long getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(long createdDate) {
        mCreatedDate = createdDate;
    }

    @Override
    public long getUpdatedDate() {
        return mUpdatedDate;
    }

    public void setUpdatedDate(long updatedDate) {
        mUpdatedDate = updatedDate;
    }

    public String getFormattedCreatedDate(Context context) {
        return DataUtils.timeAgo(context, mCreatedDate);
    }

    public String getFormattedUpdatedDate(Context context) {
        return DataUtils.timeAgo(context, mUpdatedDate);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mSource);
        dest.writeLong(mCreatedDate);
        dest.writeLong(mUpdatedDate);
    }
}
