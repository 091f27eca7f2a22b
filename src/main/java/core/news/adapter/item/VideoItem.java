/*
 * Extends a media link with video playback settings: a saved position, an auto-play mode and a
 * height-to-width ratio range. These four values are parcelled after all of ImageItem's fields, in
 * the same order in both directions. A positive view type set on the item overrides the default
 * 1035.
 */
package core.news.adapter.item;

import android.os.Parcel;

public class VideoItem extends MediaItem {

    /**
     * The three auto-play values are not consecutive (0, 1, 5), so compare against these constants
     * and not against a range.
     */
    public static final int AUTO_PLAY_NEVER = 0;

    public static final int AUTO_PLAY_IF_FIRST_ITEM = 1;

    public static final int AUTO_PLAY_ALWAYS = 5;

    private long mLastPosition;

    private int mAutoPlayFlag = AUTO_PLAY_NEVER;

    /**
     * 0.5625 equals 9/16; the maximum ratio of 1 gives a square.
     */
    private float mMinHeightRatio = 0.5625f;

    private float mMaxHeightRatio = 1f;

    public VideoItem() {
    }

    /**
     * Must run after super(in) so that the ImageItem fields are read first, which matches the
     * order in writeToParcel.
     */
    protected VideoItem(Parcel in) {
        super(in);
        this.mLastPosition = in.readLong();
        this.mAutoPlayFlag = in.readInt();
        this.mMinHeightRatio = in.readFloat();
        this.mMaxHeightRatio = in.readFloat();
    }

    @Override
    public int getViewType() {
        // The default 1035 is the same value ItemBuilder uses for video items.
        return mViewType > 0 ? mViewType : 1035;
    }

    @Override
    public String toString() {
        return String.format("[VIDEO][%1$s]", getLink());
    }

    public int getAutoPlayFlag() {
        return mAutoPlayFlag;
    }

    public void setAutoPlayFlag(int autoPlayFlag) {
        this.mAutoPlayFlag = autoPlayFlag;
    }

    public void setLastPosition(long lastPosition) {
        this.mLastPosition = lastPosition;
    }

    public long getLastPosition() {
        return mLastPosition;
    }

    public void setMinHeightRatio(float minHeightRatio) {
        this.mMinHeightRatio = minHeightRatio;
    }

    public float getMinHeightRatio() {
        return mMinHeightRatio;
    }

    public float getMaxHeightRatio() {
        return mMaxHeightRatio;
    }

    public void setMaxHeightRatio(float maxHeightRatio) {
        this.mMaxHeightRatio = maxHeightRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The four video fields go after the parent's fields; the Parcel constructor reads them
        // back in this exact order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.mLastPosition);
        dest.writeInt(this.mAutoPlayFlag);
        dest.writeFloat(this.mMinHeightRatio);
        dest.writeFloat(this.mMaxHeightRatio);
    }

    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
}
