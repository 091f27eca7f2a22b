package core.news.data;

import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

import java.util.ArrayList;
import java.util.List;

/**
 * A loaded article with its related posts, stored as Gson JSON in the post cache.
 */
public abstract class BaseDetailPostData {

    public abstract boolean hasContent();

    public abstract String getPostId();

    public abstract List<Post> getRelatedPosts();

    public abstract void setRelatedPosts(List<? extends Post> relatedPosts);

    public abstract List<String> extractImageLinks();

    public abstract Class toClass();

    /**
     * No rows in the base.
     */
    public List<? extends IFlexItem> toDetailItems() {
        return new ArrayList<>();
    }
}
