/*
 * Holds one in-memory list of posts so it can be handed from one place to another: cachePosts
 * replaces the contents, and takePosts returns a copy and empties the store.
 */
package core.news.cache2;

import core.news.data.base.IFlexItem;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class PostCache {
    private static final PostCache INSTANCE = new PostCache();

    private List<IFlexItem> posts;

    public static PostCache getInstance(){
        return INSTANCE;
    }

    public void cachePosts(List<? extends IFlexItem> posts){
        if(this.posts == null) {
            this.posts = new ArrayList<>();
        }else{
            this.posts.clear();
        }
        if(CommonUtils.isNotEmpty(posts)){
            //prevent big lists
            if(posts.size() > 100){
                // Keeps only the first 100 posts, so a list of 250 stores items 0 to 99.
                posts = posts.subList(0, 100);
            }

            this.posts.addAll(posts);
        }
    }

    /**
     * Returns null when nothing is cached, so a second take right after a first one gets null.
     */
    public List<? extends IFlexItem> takePosts(){
        List<IFlexItem> postsCopy = null;
        if(CommonUtils.isNotEmpty(this.posts)){
            postsCopy = new ArrayList<>();
            postsCopy.addAll(this.posts);
            this.posts.clear();
        }

        return postsCopy;
    }

    public void clear() {
        if(CommonUtils.isNotEmpty(this.posts)){
            this.posts.clear();
        }
    }
}
