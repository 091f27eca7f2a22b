package core.news.adapter;

import core.news.data.base.BaseFlexItem;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

import java.util.List;

/**
 * Sets the row kind (view type) of list items, in place.
 */
public class ItemFilter {

    /**
     * Puts the items of the given type back on the plain list row (view type 0), dropping a row
     * type set for another view mode.
     */
    public static void resetViewType(List<? extends IFlexItem> items, Class<?> type) {
        if (items != null) {
            for (IFlexItem item : items) {
                if (type.isInstance(item) && item instanceof BaseFlexItem) {
                    ((BaseFlexItem) item).setViewType(0);
                }
            }
        }
    }

    public static void applyViewType(List<Post> posts, int viewType) {
        if (posts != null) {
            for (Post post : posts) {
                post.setViewType(viewType);
            }
        }
    }
}
