/*
 * Treats a link as media. It adds no fields to ImageItem, so its Parcel layout is the same as
 * ImageItem's. A positive view type set on the item overrides the default 1030, and the ".gif"
 * check of ImageItem no longer applies.
 */
package core.news.adapter.item;

import android.os.Parcel;

public class MediaItem extends ImageItem {

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        super(in);
    }

    @Override
    public int getViewType() {
        return mViewType > 0 ? mViewType : 1030;
    }

    public boolean isYoutubeVideo() {
        return (mLink != null && mLink.contains("youtube.com/"));
    }

    @Override
    public String toString() {
        return String.format("[MEDIA][%1$s]", getLink());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
