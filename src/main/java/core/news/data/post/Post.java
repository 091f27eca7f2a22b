/*
 * Base news post model on BaseFlexItem with author, avatar, category name, tags, a countable flag,
 * a cached-detail flag and two source ids. Parceling writes the superclass state first and then
 * this class's fields in a fixed order. Subclasses such as DetailPost append their fields after
 * these, so reordering here shifts every subclass's layout too. Equality depends only on the post
 * id. Several methods return null or 0 or do nothing, leaving subclasses to supply real values.
 */
package core.news.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import core.news.data.base.BaseFlexItem;
import core.news.data.category.Category;

import java.util.List;

public class Post extends BaseFlexItem {

    protected String mAuthorName;
    protected String mAvatar;
    protected String mCategoryName;
    protected List<? extends Category> mTags;
    /**
     * Defaults to true, so a new post counts unless setCanCount turns it off.
     * PostGroup.getCountableItem reads this flag.
     */
    private boolean mCanCount = true;
    private boolean mHasCacheDetail;
    private String mPathConfigId;
    private String mDataProviderId;

    public Post() {
    }

    protected Post(Parcel in) {
        super(in);
        mAuthorName = in.readString();
        mAvatar = in.readString();
        mCategoryName = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, matching writeToParcel.
        mCanCount = in.readByte() == 1;
        mHasCacheDetail = in.readByte() == 1;
        mPathConfigId = in.readString();
        mDataProviderId = in.readString();
    }

    public boolean canCount() {
        return mCanCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Equal only when the other object is a Post whose id is non-null and equal to this id. As a
     * result, a post with a null id is never equal to any post. PostGroup.contains relies on this
     * comparison.
     */
    @Override
    public boolean equals(Object o) {
        return (o instanceof Post) && (((Post) o).getId() != null)
                && ((Post) o).getId().equals(getId());
    }

    public List<? extends Category> extractCategories() {
        return null;
    }

    public Category extractCategory() {
        return null;
    }

    public String getAuthorName() {
        return mAuthorName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public String getDataProviderId() {
        return mDataProviderId;
    }

    public int getItemTypeDrawableId() {
        return 0;
    }

    public String getPathConfigId() {
        return mPathConfigId;
    }

    public List<? extends Category> getTags() {
        return mTags;
    }

    public boolean isHasCacheDetail() {
        return mHasCacheDetail;
    }

    public void setAuthorName(String authorName) {
        this.mAuthorName = authorName;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public void setCanCount(boolean canCount) {
        this.mCanCount = canCount;
    }

    public void setCategoryName(String categoryName) {
        this.mCategoryName = categoryName;
    }

    public void setDataProviderId(String mDataProviderId) {
        this.mDataProviderId = mDataProviderId;
    }

    public void setHasCacheDetail(boolean hasCacheDetail) {
        this.mHasCacheDetail = hasCacheDetail;
    }

    public void setPathConfigId(String pathConfigId) {
        this.mPathConfigId = pathConfigId;
    }

    public void setTags(List<? extends Category> tags) {
        this.mTags = tags;
    }

    public void stripDetailContent() {
    }

    /**
     * The order here must mirror the Parcel constructor field for field, or every later read gets
     * the wrong value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAuthorName);
        dest.writeString(mAvatar);
        dest.writeString(mCategoryName);
        dest.writeByte((byte) (mCanCount ? 1 : 0));
        dest.writeByte((byte) (mHasCacheDetail ? 1 : 0));
        dest.writeString(mPathConfigId);
        dest.writeString(mDataProviderId);
    }

    /**
     * Rebuilds a plain Post through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };
}
