package core.news.data.base;

import android.content.Context;
import android.os.Parcel;

import core.news.util.DataUtils;

/**
 * Parcelable IFlexItem with the common fields. Dates are epoch seconds. Field names are also the
 * Gson keys of cached posts.
 */
public class BaseFlexItem implements IFlexItem {
    protected String mId;
    protected String mTitle;
    protected String mDesc;
    protected String mThumbBig;
    protected String mThumbMedium;
    protected String mThumbSmall;
    protected String mSource;
    protected long mCreatedDate;
    protected long mUpdatedDate;
    protected int mViewType;
    protected boolean mUseDefaultAction;

    public BaseFlexItem() {
    }

    /**
     * Reads in writeToParcel's order; subclasses read their own fields after this.
     */
    protected BaseFlexItem(Parcel in) {
        mId = in.readString();
        mTitle = in.readString();
        mDesc = in.readString();
        mThumbBig = in.readString();
        mThumbMedium = in.readString();
        mThumbSmall = in.readString();
        mSource = in.readString();
        mCreatedDate = in.readLong();
        mUpdatedDate = in.readLong();
        mViewType = in.readInt();
        mUseDefaultAction = in.readByte() == 1;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getThumbBig() {
        return mThumbBig;
    }

    public void setThumbBig(String thumbBig) {
        mThumbBig = thumbBig;
    }

    public String getThumbMedium() {
        return mThumbMedium;
    }

    public void setThumbMedium(String thumbMedium) {
        mThumbMedium = thumbMedium;
    }

    public String getThumbSmall() {
        return mThumbSmall;
    }

    public void setThumbSmall(String thumbSmall) {
        mThumbSmall = thumbSmall;
    }

    /**
     * The article's web URL (or, for an other-app item, its link).
     */
    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public long getCreatedDate() {
        return mCreatedDate;
    }

    public void setCreatedDate(long createdDate) {
        mCreatedDate = createdDate;
    }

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

    public int getViewType() {
        return mViewType;
    }

    public void setViewType(int viewType) {
        mViewType = viewType;
    }

    public boolean isUseDefaultAction() {
        return mUseDefaultAction;
    }

    public void setUseDefaultAction(boolean useDefaultAction) {
        mUseDefaultAction = useDefaultAction;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mTitle);
        dest.writeString(mDesc);
        dest.writeString(mThumbBig);
        dest.writeString(mThumbMedium);
        dest.writeString(mThumbSmall);
        dest.writeString(mSource);
        dest.writeLong(mCreatedDate);
        dest.writeLong(mUpdatedDate);
        dest.writeInt(mViewType);
        dest.writeByte((byte) (mUseDefaultAction ? 1 : 0));
    }
}
