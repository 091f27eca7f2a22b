/*
 * Config holder filled by Gson from JSON keys such as "post_list", "detail" and "next_page", with
 * nested PostPathConfig, VideoPathConfig and ImagePathConfig objects. The class does no parsing or
 * checking: each value is stored as read and returned by a getter, and only some fields have
 * setters. The static constants name date-format codes and video keys, but nothing in this class
 * reads them.
 */
package core.news.data.config;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PathConfig {
    /**
     * These codes are opaque strings that this class never compares or interprets.
     */
    public static final String DATE_FORMAT_D10 = "D10";
    public static final String DATE_FORMAT_D13 = "D13";
    public static final String DATE_FORMAT_L10 = "L10";
    public static final String DATE_FORMAT_L13 = "L13";
    /**
     * VIDEO_OBJECT, VIDEO_OBJECTS and VIDEO_VIEW_TYPE share their spelling with the serialized
     * keys of mVideoObj, mVideoObjs and mVideoViewType. The two string-URL constants use
     * "video_url" and "video_urls", which differ from the "video_str" and "video_strs" keys, so
     * the two sets of names cannot be swapped for each other.
     */
    public static final String VIDEO_OBJECT = "video_obj";
    public static final String VIDEO_OBJECTS = "video_objs";
    public static final String VIDEO_STRING_URL = "video_url";
    public static final String VIDEO_STRING_URLS = "video_urls";
    public static final String VIDEO_VIEW_TYPE = "video_view_type";
    /**
     * Single-letter codes meant to be compared against getVideoViewType() with equals, since the
     * value comes from JSON.
     */
    public static final String VIDEO_VIEW_TYPE_AUTO = "a";
    public static final String VIDEO_VIEW_TYPE_NATIVE = "b";
    public static final String VIDEO_VIEW_TYPE_WEB = "w";
    /**
     * Gson fills these private fields by the annotated key, so a Java field can be renamed safely,
     * but changing an annotation string stops that value from being read out of existing config.
     */
    @SerializedName("detail")
    private String mDetailContent;
    @SerializedName("detail_image_list")
    private String mDetailContentImages;
    @SerializedName("detail_video_list")
    private String mDetailContentVideo;
    @SerializedName("group_path")
    private String mGroupPath;
    @SerializedName("group_value")
    private String mGroupValue;
    @SerializedName("detail_image")
    private ImagePathConfig mImagePathConfig;
    /**
     * Maps strings to strings straight from JSON; it has no setter, and the getter returns the map
     * itself, so changes made by a caller show up here.
     */
    @SerializedName("in_video_content")
    private Map<String, String> mInVideoContent;
    @SerializedName("next_page")
    private String mNextPage;
    @SerializedName("page")
    private String mPage;
    @SerializedName("post")
    private PostPathConfig mPost;
    @SerializedName("post_group_list")
    private String mPostGroupList;
    @SerializedName("post_list")
    private String mPostList;
    @SerializedName("related_post")
    private PostPathConfig mRelatedPostConfig;
    @SerializedName("related_post_list")
    private String mRelatedPostList;
    @SerializedName("resolve_detail_data")
    private String mResolveDetailData;
    @SerializedName("resolve_post")
    private PostPathConfig mResolvePost;
    @SerializedName("video_obj")
    private String mVideoObj;
    @SerializedName("video_objs")
    private String mVideoObjs;
    @SerializedName("detail_video")
    private VideoPathConfig mVideoPathConfig;
    @SerializedName("video_str")
    private String mVideoStringUrl;
    @SerializedName("video_strs")
    private String mVideoStringUrls;
    @SerializedName("video_view_type")
    private String mVideoViewType;

    public static class PostPathConfig {
        public String createdDate;
        public String dateFormat;
        public String dateRegex;
        public String dateTimeZone;
        public String desc;
        public String detail;
        /**
         * Same nested shape as the top-level "detail_video" entry.
         */
        public VideoPathConfig detail_video;
        public String id;
        public String source;
        public String thumbBig;
        public String thumbDomain;
        public String thumbMedium;
        public String thumbPath1;
        public String thumbPath2;
        public String thumbPath3;
        public String thumbSmall;
        public String title;
        public String updatedDate;
        public String videoDomain;
        public String videoPath1;
        public String videoPath2;
        public String videoPath3;
        public String video_obj;
        public String video_objs;
        public String video_str;
        public String video_strs;
        public String video_view_type;
    }

    /**
     * Used twice: for the top-level "detail_video" key and for the detail_video field of
     * PostPathConfig.
     */
    public static class VideoPathConfig {
        public String desc;
        public String id;
        public String thumb;
        public String url;
    }

    /**
     * When width or height is missing from the JSON, that int keeps its default of 0.
     */
    public static class ImagePathConfig {
        public String desc;
        public int height;
        public String id;
        public String url;
        public int width;
    }

    public String getDetailContent() {
        return this.mDetailContent;
    }

    public void setDetailContent(String detailContent) {
        this.mDetailContent = detailContent;
    }

    public String getDetailContentImages() {
        return this.mDetailContentImages;
    }

    public void setDetailContentImages(String detailContentImages) {
        this.mDetailContentImages = detailContentImages;
    }

    public String getDetailContentVideo() {
        return this.mDetailContentVideo;
    }

    public void setDetailContentVideo(String detailContentVideo) {
        this.mDetailContentVideo = detailContentVideo;
    }

    /**
     * Group path and value have no setters, so only deserialization fills them.
     */
    public String getGroupPath() {
        return this.mGroupPath;
    }

    public String getGroupValue() {
        return this.mGroupValue;
    }

    public ImagePathConfig getImagePathConfig() {
        return this.mImagePathConfig;
    }

    public void setImagePathConfig(ImagePathConfig imagePathConfig) {
        this.mImagePathConfig = imagePathConfig;
    }

    public Map<String, String> getInVideoContent() {
        return this.mInVideoContent;
    }

    public String getNextPage() {
        return this.mNextPage;
    }

    public void setNextPage(String nextPage) {
        this.mNextPage = nextPage;
    }

    public String getPage() {
        return this.mPage;
    }

    public void setPage(String page) {
        this.mPage = page;
    }

    public PostPathConfig getPost() {
        return this.mPost;
    }

    public void setPost(PostPathConfig post) {
        this.mPost = post;
    }

    public String getPostGroupList() {
        return this.mPostGroupList;
    }

    public String getPostList() {
        return this.mPostList;
    }

    public void setPostList(String postList) {
        this.mPostList = postList;
    }

    public PostPathConfig getRelatedPostConfig() {
        return this.mRelatedPostConfig;
    }

    public void setRelatedPostConfig(PostPathConfig relatedPostConfig) {
        this.mRelatedPostConfig = relatedPostConfig;
    }

    public String getRelatedPostList() {
        return this.mRelatedPostList;
    }

    public void setRelatedPostList(String relatedPostList) {
        this.mRelatedPostList = relatedPostList;
    }

    public String getResolveDetailData() {
        return this.mResolveDetailData;
    }

    public PostPathConfig getResolvePost() {
        return this.mResolvePost;
    }

    public String getVideoObj() {
        return this.mVideoObj;
    }

    public String getVideoObjs() {
        return this.mVideoObjs;
    }

    public VideoPathConfig getVideoPathConfig() {
        return this.mVideoPathConfig;
    }

    public void setVideoPathConfig(VideoPathConfig videoPathConfig) {
        this.mVideoPathConfig = videoPathConfig;
    }

    public String getVideoStringUrl() {
        return this.mVideoStringUrl;
    }

    public String getVideoStringUrls() {
        return this.mVideoStringUrls;
    }

    public String getVideoViewType() {
        return this.mVideoViewType;
    }

    public void setVideoViewType(String videoViewType) {
        this.mVideoViewType = videoViewType;
    }
}
