/*
 * Detail-screen data for one post: the DetailPost itself, its Category and a list of related
 * posts. Most overrides answer from the held DetailPost and give null or false when none is set.
 * Image links come from parsing the post's content for img elements.
 */
package core.news.data.post;

import core.news.adapter.item.ImageItem;
import core.news.data.BaseDetailPostData;
import core.news.data.base.IFlexItem;
import core.news.data.category.Category;
import core.news.parse.ContentParser;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class DetailPostData extends BaseDetailPostData {

    private DetailPost mDetailPost;
    private Category mCategory;
    private List<Post> mRelatedPosts;

    /**
     * Returns null when no post is set but an empty list when the post has no images, so callers
     * can tell the two apart. Each ImageItem among the parsed items adds its link in iteration
     * order, and items of other kinds are skipped.
     */
    @Override
    public List<String> extractImageLinks() {
        if (mDetailPost != null) {
            List<String> imageLinks = new ArrayList<>();
            List<? extends IFlexItem> flexItems = new ContentParser("img").parse("", mDetailPost.getContent());
            if (CommonUtils.isNotEmpty(flexItems)) {
                for (IFlexItem flexItem : flexItems) {
                    if (flexItem instanceof ImageItem) {
                        imageLinks.add(((ImageItem) flexItem).getLink());
                    }
                }
            }
            return imageLinks;
        }
        return null;
    }

    public Category getCategory() {
        return mCategory;
    }

    public DetailPost getDetailPost() {
        return mDetailPost;
    }

    @Override
    public String getPostId() {
        if (mDetailPost != null) {
            return mDetailPost.getId();
        }
        return null;
    }

    @Override
    public List<Post> getRelatedPosts() {
        return mRelatedPosts;
    }

    @Override
    public boolean hasContent() {
        return mDetailPost != null;
    }

    public void setCategory(Category category) {
        this.mCategory = category;
    }

    public void setDetailPost(DetailPost detailPost) {
        this.mDetailPost = detailPost;
    }

    /**
     * Always builds a new list and copies references into it, so a null argument leaves an empty
     * list rather than null. The copy also stores the wider List<? extends Post> as List<Post>.
     */
    @Override
    public void setRelatedPosts(List<? extends Post> relatedPosts) {
        mRelatedPosts = new ArrayList<>();
        if (relatedPosts != null) {
            this.mRelatedPosts.addAll(relatedPosts);
        }
    }

    @Override
    public Class toClass() {
        return DetailPostData.class;
    }

    @Override
    public List<? extends IFlexItem> toDetailItems() {
        return super.toDetailItems();
    }
}
