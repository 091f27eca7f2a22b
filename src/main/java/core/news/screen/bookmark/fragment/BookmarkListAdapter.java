/*
 * Switches the saved-post screen to type 10, with its own empty text.
 */
package core.news.screen.bookmark.fragment;

import bao.dientu.android.R;

import core.news.adapter.item.EmptyStateItem;

public class BookmarkListAdapter extends BookmarkGridAdapter {
    @Override
    protected EmptyStateItem createEmptyItem() {
        EmptyStateItem item = super.createEmptyItem();
        item.setDesc(a(R.string.msg_recent_empty));
        return item;
    }

    @Override
    protected int getPostType() {
        return 10;
    }
}
