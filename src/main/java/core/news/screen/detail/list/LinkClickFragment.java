/*
 * Handles clicks on detail items according to holder type. Content items open their link,
 * thumbnail post items open that single post, and action items open the share link in a viewing
 * activity. Links are trimmed, and empty ones are dropped before they reach openLink, which does
 * nothing here and is where subclasses act. Loading more is turned off.
 */
package core.news.screen.detail.list;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import bao.dientu.android.R;

import core.news.adapter.a.ActionAdapterItem;
import core.news.adapter.a.ContentHolder;
import core.news.adapter.a.ItemHolder;
import core.news.adapter.a.ThumbPostHolder;
import core.news.adapter.item.ImageItem;
import core.news.data.post.Post;
import core.news.screen.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class LinkClickFragment extends DetailContentFragment {

    @Override
    public void onItemClick(View view, ItemHolder holder) {
        super.onItemClick(view, holder);
        if (holder instanceof ContentHolder) {
            String tag = ((ContentHolder) holder).getLink();
            handleLinkClick(tag);
        } else if (holder instanceof ThumbPostHolder) {
            List<Post> posts = new ArrayList<>();
            // The clicked post is wrapped in a one-item list for openPosts.
            posts.add((Post) holder.getItem());
            getConfig().openPosts((BaseActivity) q(), posts);
        } else if (holder instanceof ActionAdapterItem) {
            // Launched only if some activity can view the share link URI; otherwise a message is
            // shown.
            Intent showPage = new Intent(Intent.ACTION_VIEW, Uri.parse(getShareLink()));
            if (showPage.resolveActivity(p().getPackageManager()) != null) {
                a(showPage);
            } else {
                showMessage(a(R.string.msg_no_activity_found));
            }
        }
    }

    protected void showItemList(List<ImageItem> items, int selectedIndex) {
        getConfig().openImageGallery((BaseActivity) q(), items, selectedIndex);
    }

    @Override
    protected boolean canLoadMore() {
        return false;
    }

    protected void handleLinkClick(String url) {
        Log.e("xxx", "Click link: " + url);
        if (url != null) {
            url = url.trim();
        }
        // Links made only of whitespace trim to empty and are dropped.
        if (isNotEmpty(url)) {
            openLink(url);
        }
    }

    protected void openLink(String url) {
    }

    private boolean isNotEmpty(String url) {
        return url != null && url.length() >= 1;
    }
}
