/*
 * Collects VideoItems from a parsed feed JSON node using JSONPath settings from the config
 * objects. Both list entry points read four kinds of source in a fixed order: a single URL string,
 * a list of URL strings, a single video object and a list of video objects. Whatever each source
 * yields is appended to one list. Afterwards each item gets a view type chosen from the configured
 * video view type. JSON access goes through FeedParser, so most read failures come back as null.
 */
package core.news.parse;

import android.text.TextUtils;

import com.jayway.jsonpath.Predicate;

import core.news.adapter.item.VideoItem;
import core.news.data.config.PathConfig;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoExtractor {

    /**
     * A null type is treated as web. Native sets 1040. Auto sets 1040 only when
     * ContentParser.isMediaFileLink accepts the item's link, and 1035 otherwise. Any other type
     * sets 1035.
     */
    private void applyViewType(VideoItem videoItem, String videoViewType) {
        if (videoItem == null) {
            return;
        }
        if (videoViewType == null) {
            videoViewType = PathConfig.VIDEO_VIEW_TYPE_WEB;
        }
        switch (videoViewType) {
            case PathConfig.VIDEO_VIEW_TYPE_AUTO:
                if (ContentParser.isMediaFileLink(videoItem.getLink())) {
                    videoItem.setViewType(1040);
                } else {
                    videoItem.setViewType(1035);
                }
                break;
            case PathConfig.VIDEO_VIEW_TYPE_NATIVE:
                videoItem.setViewType(1040);
                break;
            default:
                videoItem.setViewType(1035);
                break;
        }
    }

    /**
     * Returns an item holding only the link, or null when the path yields nothing or an empty
     * string; FeedParser.readString already turns read errors into null.
     */
    public VideoItem extractVideo(Object jsonNode, String videoPath) {
        String videoStr = null;
        try {
            videoStr = FeedParser.readString(jsonNode, videoPath);
        } catch (Exception e) {
            return null;
        }
        VideoItem videoItem = null;
        if (!TextUtils.isEmpty(videoStr)) {
            videoItem = new VideoItem();
            videoItem.setLink(videoStr);
        }
        return videoItem;
    }

    public VideoItem extractVideoFromObject(Object videoJsonNode, String videoPath, PathConfig.VideoPathConfig videoPathConfig) {
        VideoItem videoItem = null;
        if (videoPathConfig != null) {
            // Reads the sub-object first, then resolves id, url and desc relative to it, creating
            // an item only when the url is non-empty. The cast makes the varargs a one-element
            // array holding null rather than a null array.
            Object videoJsonObj = FeedParser.readJsonPath(videoJsonNode, videoPath, (Predicate) null);
            if (videoJsonObj != null) {
                String videoUrl = FeedParser.readString(videoJsonObj, videoPathConfig.url);
                if (videoUrl != null && videoUrl.length() > 0) {
                    videoItem = new VideoItem();
                    videoItem.setId(FeedParser.readString(videoJsonObj, videoPathConfig.id));
                    videoItem.setLink(videoUrl);
                    videoItem.setDesc(FeedParser.readString(videoJsonObj, videoPathConfig.desc));
                }
            }
        }
        return videoItem;
    }

    /**
     * Returns null only for a null config, otherwise a list that is empty when no source produced
     * an item. Follows the same flow as extractVideos but is driven by post path fields, with
     * detail_video giving the object field paths.
     */
    public List<VideoItem> extractPostVideos(Object item, PathConfig.PostPathConfig pathConfig) {
        if (pathConfig == null) {
            return null;
        }
        List<VideoItem> videoItems = new ArrayList<>();
        if (pathConfig.video_str != null) {
            //解析video_str为VideoItem
            VideoItem videoItem = extractVideo(item, pathConfig.video_str);
            if (videoItem != null) {
                videoItems.add(videoItem);
            }
        }
        if (pathConfig.video_strs != null) {
            //解析video_strs为VideoItem列表
            List<VideoItem> linksVideoItems = extractVideoLinks(item, pathConfig.video_strs);
            if (linksVideoItems != null) {
                videoItems.addAll(linksVideoItems);
            }
        }

        if (pathConfig.video_obj != null) {
            VideoItem videoItem = extractVideoFromObject(item, pathConfig.video_obj, pathConfig.detail_video);
            if (videoItem != null) {
                videoItems.add(videoItem);
            }
        }
        if (pathConfig.video_objs != null) {
            List<VideoItem> objectsVideoItems = extractVideoObjects(item, pathConfig.video_objs, pathConfig.detail_video);
            if (objectsVideoItems != null) {
                videoItems.addAll(objectsVideoItems);
            }
        }
        if (CommonUtils.isNotEmpty(videoItems)) {
            for (VideoItem videoItem : videoItems) {
                applyViewType(videoItem, pathConfig.video_view_type);
            }
        }

        return videoItems;
    }

    /**
     * Returns null only for a null config, otherwise a possibly empty list in source order. The
     * view type is applied after collection, so items from every source get the same setting.
     */
    public List<VideoItem> extractVideos(Object item, PathConfig pathConfig) {
        if (pathConfig == null) {
            return null;
        }
        List<VideoItem> videoItems = new ArrayList<>();
        if (pathConfig.getVideoStringUrl() != null) {
            //解析getVideoStringUrl()为VideoItem
            VideoItem videoItem = extractVideo(item, pathConfig.getVideoStringUrl());
            if (videoItem != null) {
                videoItems.add(videoItem);
            }
        }
        if (pathConfig.getVideoStringUrls() != null) {
            //解析getVideoStringUrls()为VideoItem列表
            List<VideoItem> linksVideoItems = extractVideoLinks(item, pathConfig.getVideoStringUrls());
            if (linksVideoItems != null) {
                videoItems.addAll(linksVideoItems);
            }
        }
        if (pathConfig.getVideoObj() != null) {
            VideoItem videoItem = extractVideoFromObject(item, pathConfig.getVideoObj(), pathConfig.getVideoPathConfig());
            if (videoItem != null) {
                videoItems.add(videoItem);
            }
        }
        if (pathConfig.getVideoObjs() != null) {
            List<VideoItem> parsedVideoItems = extractVideoObjects(item, pathConfig.getVideoObjs(), pathConfig.getVideoPathConfig());
            if (parsedVideoItems != null) {
                videoItems.addAll(parsedVideoItems);
            }
        }
        if (CommonUtils.isNotEmpty(videoItems)) {
            for (VideoItem videoItem : videoItems) {
                applyViewType(videoItem, pathConfig.getVideoViewType());
            }
        }

        return videoItems;
    }

    public List<VideoItem> extractVideoLinks(Object jsonNode, String videosPath) {
        List<VideoItem> videoItems = new ArrayList<>();
        List<String> videoStrings = null;
        try {
            // A path result that is not a list fails at this assignment because readJsonPath's
            // cast is unchecked; that exception is caught here and turns into null.
            videoStrings = FeedParser.readJsonPath(jsonNode, videosPath);
        } catch (Exception e) {
            return null;
        }
        // Null or empty strings are skipped. A list of only blanks therefore gives an empty list,
        // while a path with no entries gives null.
        if (CommonUtils.isNotEmpty(videoStrings)) {
            for (String item : videoStrings) {
                if (!TextUtils.isEmpty(item)) {
                    VideoItem videoItem = new VideoItem();
                    videoItem.setLink(item);
                    videoItems.add(videoItem);
                }
            }
        } else {
            videoItems = null;
        }
        return videoItems;
    }

    /**
     * Returns null when videoPathConfig is null or the path yields no entries. Entries that are
     * null or lack a url are skipped, so the result can be an empty list.
     */
    public List<VideoItem> extractVideoObjects(Object jsonNode, String videosPath, PathConfig.VideoPathConfig videoPathConfig) {
        List<VideoItem> videoItems = new ArrayList<>();
        List<Object> videoJsonNodes = null;
        try {
            // Catches the same unchecked-cast failure as extractVideoLinks when the path does not
            // yield a list.
            videoJsonNodes = FeedParser.readJsonPath(jsonNode, videosPath);
        } catch (Exception e) {
            return null;
        }
        if (videoPathConfig != null && CommonUtils.isNotEmpty(videoJsonNodes)) {
            for (Object item : videoJsonNodes) {
                if (item != null) {
                    String videoUrl = FeedParser.readString(item, videoPathConfig.url);
                    if (videoUrl != null && videoUrl.length() > 0) {
                        VideoItem videoItem = new VideoItem();
                        videoItem.setId(FeedParser.readString(item, videoPathConfig.id));
                        videoItem.setLink(videoUrl);
                        videoItem.setDesc(FeedParser.readString(item, videoPathConfig.desc));
                        videoItems.add(videoItem);
                    }
                }
            }
        } else {
            videoItems = null;
        }
        return videoItems;
    }

}
