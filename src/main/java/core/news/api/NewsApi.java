/*
 * Declares the data loading operations the app needs: a detail post, list content for a set of
 * provider configs, the app config, named path configs and related posts. Every call takes a
 * Context, and the optional Bundle carries request parameters.
 */
package core.news.api;

import android.content.Context;
import android.os.Bundle;

import core.news.data.BaseDetailPostData;
import core.news.data.ContentData;
import core.news.data.config.AppConfig;
import core.news.data.config.DataProviderConfig;
import core.news.data.config.PathConfig;
import core.news.data.post.Post;

import java.util.List;
import java.util.Map;

public interface NewsApi {

    <T extends BaseDetailPostData> T loadDetailPost(Context context, Post post, Bundle param);

    /**
     * The content is built from the given provider configs, and params carries extra request
     * values.
     */
    ContentData loadContent(Context context, List<DataProviderConfig> configs, Bundle params);

    AppConfig loadAppConfig(Context context);

    /**
     * Returns path configs keyed by their id; ItemBuilder looks a config up by a detail post's
     * path config id.
     */
    Map<String, PathConfig> loadPathConfigs(Context context);

    List<? extends Post> loadRelatedPosts(Context context, Post post, Bundle param);
}
