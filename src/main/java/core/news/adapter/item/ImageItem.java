/*
 * Represents an image link with a pixel width and height as one item in a flexible list, and
 * carries those three values through an Android Parcel after the base item's fields. setLink turns
 * protocol-relative or scheme-less links into http links, and the ".gif" suffix of the link picks
 * the view type. Two items are equal when their links match ignoring case; width and height are
 * not compared. The Parcel constructor and writeToParcel must keep the same field order, and so
 * must every subclass that adds fields.
 */
package core.news.adapter.item;

import android.os.Parcel;
import android.text.TextUtils;

import core.news.data.base.BaseFlexItem;

public class ImageItem extends BaseFlexItem {

    /**
     * Subclasses read this field directly, so it may hold a link that never went through setLink,
     * for example one given to the String constructor.
     */
    protected String mLink;
    private int mWidth;
    private int mHeight;

    public ImageItem() {
    }

    public ImageItem(String link) {
        this.mLink = link;
    }

    /**
     * Reads in the order writeToParcel writes: base fields, then link, width, height. Changing one
     * side without the other shifts every later read.
     */
    protected ImageItem(Parcel in) {
        super(in);
        this.mLink = in.readString();
        this.mWidth = in.readInt();
        this.mHeight = in.readInt();
    }

    @Override
    public int getViewType() {
        // Examples: "x/a.gif" gives 1025, "x/a.GIF" gives 1020 because endsWith is case-sensitive,
        // and a null or empty link gives 1020.
        return isGifImage() ? 1025 : 1020;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.mLink);
        dest.writeInt(this.mWidth);
        dest.writeInt(this.mHeight);
    }

    public boolean isGifImage() {
        return !TextUtils.isEmpty(mLink) && mLink.endsWith(".gif");
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        if (!TextUtils.isEmpty(link)) {
            if (link.startsWith("//")) {
                link = link.substring(2, link.length());
            }
            if (!link.startsWith("http")) {
                link = "http://" + link;
            }
        }
        this.mLink = link;
    }

    @Override
    public String toString() {
        return String.format("[IMG][%1$s][w/h: %2$s/%3$s]",
                mLink, mWidth, mHeight);
    }

    @Override
    public boolean equals(Object object) {
        // equalsIgnoreCase returns false for a null argument, so an item with a null link is equal
        // to no item, not even itself.
        return object instanceof ImageItem && ((ImageItem) object).mLink != null
                && ((ImageItem) object).mLink.equalsIgnoreCase(mLink);
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    /**
     * Android needs this static CREATOR to rebuild parcelled ImageItems, and it uses the Parcel
     * constructor.
     */
    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };
}
