/*
 * A category item built on BaseFlexItem that adds a count, a tag flag, a nesting level and a
 * parent id. Its parcel format is the superclass's fields followed by these four, so the Parcel
 * constructor calls super(in) before reading its own fields.
 */
package core.news.data.category;

import android.os.Parcel;
import android.os.Parcelable;

import core.news.data.base.BaseFlexItem;

import java.util.ArrayList;
import java.util.List;

public class Category extends BaseFlexItem {
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
    protected int mCount;
    protected boolean mIsTag;
    protected int mLevel;
    protected String mParentId;

    public int getCount() {
        return this.mCount;
    }

    public void setCount(int mCount) {
        this.mCount = mCount;
    }

    /**
     * hasName() guards the substring call against a null or empty title; for the title "Sports"
     * this returns "S", and with no title it returns "".
     */
    public String getFirstChar() {
        return hasName() ? mTitle.substring(0, 1) : "";
    }

    public boolean isTag() {
        return this.mIsTag;
    }

    public void setTag(boolean mIsTag) {
        this.mIsTag = mIsTag;
    }

    public int getLevel() {
        return this.mLevel;
    }

    public void setLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    public String getParentId() {
        return this.mParentId;
    }

    public void setParentId(String mParentId) {
        this.mParentId = mParentId;
    }

    public boolean hasName() {
        return mTitle != null && mTitle.length() > 0;
    }

    /**
     * Builds a new one-element list holding only this category.
     */
    public List<? extends Category> getNextCategories() {
        List<Category> categoryList = new ArrayList();
        categoryList.add(this);
        return categoryList;
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The superclass's fields come first, then the tag byte, level, parent id and count; the
     * Parcel constructor reads them back in that same order.
     */
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeByte((byte) (mIsTag ? 1 : 0));
        parcel.writeInt(mLevel);
        parcel.writeString(mParentId);
        parcel.writeInt(mCount);
    }

    public Category() {
    }

    protected Category(Parcel in) {
        super(in);
        // Any non-zero byte reads as true.
        mIsTag = in.readByte() != (byte) 0;
        mLevel = in.readInt();
        mParentId = in.readString();
        mCount = in.readInt();
    }
}
