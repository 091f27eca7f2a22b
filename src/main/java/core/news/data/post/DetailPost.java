/*
 * A Post that also carries body text and lists of images and videos, and moves them through an
 * Android Parcel. The Parcel constructor and writeToParcel must use the same field order: Post's
 * fields first, then content, images and videos.
 */
package core.news.data.post;

import android.os.Parcel;

import core.news.adapter.item.ImageItem;
import core.news.adapter.item.VideoItem;

import java.util.List;

public class DetailPost extends Post {

    private String mContent;
    private List<ImageItem> mImageItems;
    private List<VideoItem> mVideoItems;

    public DetailPost() {
    }

    /**
     * Reads Post's fields through super first, matching writeToParcel. A list written as null
     * comes back null from createTypedArrayList.
     */
    protected DetailPost(Parcel in) {
        super(in);
        mContent = in.readString();
        mImageItems = in.createTypedArrayList(ImageItem.CREATOR);
        mVideoItems = in.createTypedArrayList(VideoItem.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getContent() {
        return mContent;
    }

    public List<ImageItem> getImageItems() {
        return mImageItems;
    }

    public List<VideoItem> getVideoItems() {
        return mVideoItems;
    }

    public void setContent(String content) {
        this.mContent = content;
    }

    public void setImageItems(List<ImageItem> imageItems) {
        this.mImageItems = imageItems;
    }

    public void setVideoItems(List<VideoItem> videoItems) {
        this.mVideoItems = videoItems;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mContent);
        dest.writeTypedList(mImageItems);
        dest.writeTypedList(mVideoItems);
    }

    /**
     * Parcelable needs this creator so the framework can rebuild a DetailPost from a Parcel. It
     * hands the work to the protected constructor.
     */
    public static final Creator<DetailPost> CREATOR = new Creator<DetailPost>() {
        @Override
        public DetailPost createFromParcel(Parcel in) {
            return new DetailPost(in);
        }

        @Override
        public DetailPost[] newArray(int size) {
            return new DetailPost[size];
        }
    };
}
