package core.news.data.post;

import core.news.adapter.item.VideoItem;

import java.util.List;

/**
 * A detail body (and its videos) that came embedded in a list item, kept in the detail cache.
 */
public class ContentPost {
    public String content;
    public List<VideoItem> videoItems;
}
