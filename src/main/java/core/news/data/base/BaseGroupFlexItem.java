/*
 * A Parcelable item holding an id, a title, a description, three thumbnail strings, a view type
 * and two boolean flags, each set and read through plain accessors. The date and source getters
 * hold no state and return fixed 0 or null. writeToParcel and the Parcel constructor must list the
 * fields in the same order, because CREATOR rebuilds every instance through that constructor.
 */
package core.news.data.base;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class BaseGroupFlexItem implements IFlexItem {
    protected String mDesc;
    protected String mId;
    /**
     * It is set only through setItemAnimatorEnabled or by reading from a Parcel, and it has no
     * getter in this class.
     */
    protected boolean mItemAnimatorEnabled;
    protected String mThumbBig;
    protected String mThumbMedium;
    protected String mThumbSmall;
    protected String mTitle;
    protected boolean mUseDefaultAction;
    protected int mViewType;

    /**
     * Required by the Parcelable contract; it unparcels through the protected constructor, so the
     * field order there must match writeToParcel.
     */
    public static final Parcelable.Creator<BaseGroupFlexItem> CREATOR = new Parcelable.Creator<BaseGroupFlexItem>() {
        public BaseGroupFlexItem createFromParcel(Parcel in) {
            return new BaseGroupFlexItem(in);
        }

        public BaseGroupFlexItem[] newArray(int size) {
            return new BaseGroupFlexItem[size];
        }
    };

    /**
     * No date is stored in this class, so 0 is returned whatever the item's state.
     */
    public long getCreatedDate() {
        return 0;
    }

    public String getDesc() {
        return this.mDesc;
    }

    public void setDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    /**
     * Ignores both arguments and returns null.
     */
    public String getFormattedDate(Context context, long updatedDate) {
        return null;
    }

    public String getId() {
        return this.mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getSource() {
        return null;
    }

    public String getThumbBig() {
        return this.mThumbBig;
    }

    public void setThumbBig(String mThumbBig) {
        this.mThumbBig = mThumbBig;
    }

    public String getThumbMedium() {
        return this.mThumbMedium;
    }

    public void setThumbMedium(String mThumbMedium) {
        this.mThumbMedium = mThumbMedium;
    }

    public String getThumbSmall() {
        return this.mThumbSmall;
    }

    public void setThumbSmall(String mThumbSmall) {
        this.mThumbSmall = mThumbSmall;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public long getUpdatedDate() {
        return 0;
    }

    public int getViewType() {
        return this.mViewType;
    }

    public void setViewType(int mViewType) {
        this.mViewType = mViewType;
    }

    public boolean isUseDefaultAction() {
        return this.mUseDefaultAction;
    }

    public void setUseDefaultAction(boolean mUseDefaultAction) {
        this.mUseDefaultAction = mUseDefaultAction;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes six strings, one int, and then two booleans as bytes 1 or 0. Adding a field means
     * appending it here and in the Parcel constructor at the same position.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(mId);
        parcel.writeString(mTitle);
        parcel.writeString(mDesc);
        parcel.writeString(mThumbBig);
        parcel.writeString(mThumbMedium);
        parcel.writeString(mThumbSmall);
        parcel.writeInt(mViewType);
        parcel.writeByte((byte) (mUseDefaultAction ? 1 : 0));
        parcel.writeByte((byte) (mItemAnimatorEnabled ? 1 : 0));
    }

    public BaseGroupFlexItem() {
    }

    protected BaseGroupFlexItem(Parcel in) {
        this.mId = in.readString();
        this.mTitle = in.readString();
        this.mDesc = in.readString();
        this.mThumbBig = in.readString();
        this.mThumbMedium = in.readString();
        this.mThumbSmall = in.readString();
        this.mViewType = in.readInt();
        // Only an exact 1 reads as true, matching the 1 or 0 written by writeToParcel.
        this.mUseDefaultAction = in.readByte() == (byte) 1;
        mItemAnimatorEnabled = in.readByte() == (byte) 1;
    }

    public void setItemAnimatorEnabled(boolean itemAnimatorEnabled) {
        mItemAnimatorEnabled = itemAnimatorEnabled;
    }
}
