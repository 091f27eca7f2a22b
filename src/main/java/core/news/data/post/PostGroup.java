/*
 * A group of posts shown as one flex item. It carries an event name and location, a max-count hint
 * and a group-level flag that decides whether its posts are counted. setPosts replaces the posts
 * as a whole. Posts can be counted by type or by their own canCount flag, and can all be given one
 * view type at once. Parceling writes fields in the same order the Parcel constructor reads them
 * back.
 */
package core.news.data.post;

import android.os.Parcel;
import android.os.Parcelable;

import core.news.data.base.BaseGroupFlexItem;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PostGroup extends BaseGroupFlexItem {

    private List<Post> mPosts;
    private boolean mCanCount = true;
    private String mEventName;
    private String mEventLocation;
    /**
     * Stored, parceled and returned only; nothing in this class limits the posts list to this
     * number.
     */
    private int mMaxCountHint;

    public PostGroup(int maxCount) {
        this.mMaxCountHint = maxCount;
    }

    protected PostGroup(Parcel in) {
        super(in);
        // Order must match writeToParcel: posts, count flag, event name, event location, then
        // hint.
        mPosts = in.createTypedArrayList(Post.CREATOR);
        mCanCount = in.readByte() == 1;
        mEventName = in.readString();
        mEventLocation = in.readString();
        mMaxCountHint = in.readInt();
    }

    /**
     * Matching goes through Post.equals, so it compares by post id, not by instance. Returns false
     * when the list is null or empty.
     */
    public boolean contains(Post post) {
        return CommonUtils.isNotEmpty(mPosts) && mPosts.contains(post);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getCount() {
        return getCount(null);
    }

    /**
     * A null postType counts every post. Otherwise Class.isInstance is used, so subclasses match
     * too. For example, with one Post and two DetailPosts, getCount(DetailPost.class) is 2 and
     * getCount(Post.class) is 3.
     */
    public int getCount(Class postType) {
        int count = 0;
        if (CommonUtils.isNotEmpty(mPosts)) {
            if (postType == null) {
                count = mPosts.size();
            } else {
                for (Post post : mPosts) {
                    if (postType.isInstance(post)) {
                        count++;
                    }
                }
            }
        }
        return count;
    }

    /**
     * Returns 0 when the group itself is not countable, whatever its posts say. Otherwise it
     * counts only posts whose canCount is true, so with three posts and one switched off the
     * result is 2.
     */
    public int getCountableItem() {
        int count = 0;
        if (mCanCount && CommonUtils.isNotEmpty(mPosts)) {
            for (Post post : mPosts) {
                if (post.canCount()) {
                    count++;
                }
            }
        }
        return count;
    }

    public String getEventLocation() {
        return mEventLocation;
    }

    public String getEventName() {
        return mEventName;
    }

    public int getMaxCountHint() {
        return mMaxCountHint;
    }

    public List<Post> getPosts() {
        return mPosts;
    }

    /**
     * Gives every child post the same view type and does nothing when the list is null or empty.
     */
    public void setChildViewType(int viewType) {
        if (CommonUtils.isNotEmpty(mPosts)) {
            for (Post post : mPosts) {
                post.setViewType(viewType);
            }
        }
    }

    public void setEventLocation(String location) {
        this.mEventLocation = location;
    }

    public void setEventName(String eventName) {
        this.mEventName = eventName;
    }

    public void setMaxCountHint(int maxCountHint) {
        this.mMaxCountHint = maxCountHint;
    }

    /**
     * Keeps the same list instance, clearing it before copying in. A holder of the list from
     * getPosts therefore sees the new contents. Null or empty input leaves an empty but non-null
     * list.
     */
    public void setPosts(List<? extends Post> posts) {
        if (mPosts == null) {
            mPosts = new ArrayList<>();
        }
        mPosts.clear();
        if (CommonUtils.isNotEmpty(posts)) {
            mPosts.addAll(posts);
        }
    }

    public void trackPostShown() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(mPosts);
        dest.writeByte((byte) (mCanCount ? 1 : 0));
        dest.writeString(mEventName);
        dest.writeString(mEventLocation);
        dest.writeInt(mMaxCountHint);
    }

    public static final Parcelable.Creator<PostGroup> CREATOR = new Creator<PostGroup>() {
        @Override
        public PostGroup createFromParcel(Parcel in) {
            return new PostGroup(in);
        }

        @Override
        public PostGroup[] newArray(int size) {
            return new PostGroup[size];
        }
    };
}
