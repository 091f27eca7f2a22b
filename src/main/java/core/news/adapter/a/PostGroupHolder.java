/*
 * Shows a PostGroup as a vertical stack of small post rows inside a fading frame, and each row
 * opens the group's posts from its own index. bind clears the stack. If the view has been laid
 * out, bind fills the stack at once; otherwise it sets pending, and onAttachedToWindow fills it on
 * a posted runnable. For a group with posts, populateGrid adds getMaxCountHint() rows and pads
 * missing ones with invisible placeholders, so the slots keep equal sizes.
 */
package core.news.adapter.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.data.base.IFlexItem;
import core.news.data.post.Post;
import core.news.data.post.PostGroup;
import core.news.screen.BaseActivity;
import core.news.util.CommonUtils;
import core.news.util.ListUtils;
import core.news.view.FadableFrameLayout;

public class PostGroupHolder extends ThumbPostHolder {
    private FadableFrameLayout frame;
    private LinearLayout content;
    private boolean pending;

    public PostGroupHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @SuppressWarnings("WrongConstant")
    private View createItemView(final int index, Post post, int maxHeight, int itemSpace) {
        View layout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.holder_item_small_thumb_text, content, false);
        maxHeight = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.max_small_item_height);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);

        layout.setLayoutParams(layoutParams);
        if (post == null) {
            // INVISIBLE rather than GONE keeps the empty slot's weight. For example, with 2 posts
            // and a hint of 3, the two rows take the top two thirds.
            layout.setVisibility(View.INVISIBLE);
        } else {
            layout.setVisibility(View.VISIBLE);
            // The row's index is captured per row. A tap works only when the context is a
            // BaseActivity; it passes the group's posts, Post.class, that index and the group
            // count to ListUtils.filterByTypeFrom and opens the result through the activity's
            // config.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemView.getContext() instanceof BaseActivity) {
                        // Reads the item bound at tap time; because bind removes old rows, that is
                        // the group that built this row.
                        PostGroup group = (PostGroup) PostGroupHolder.this.item;
                        ((BaseActivity) itemView.getContext()).getConfig().openPosts((BaseActivity) getContext(), ListUtils.filterByTypeFrom(group.getPosts(), Post.class, index, group.getCount()));
                    }
                }
            });

            TextView titleView = layout.findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(post.getTitle());
            }

            TextView dateView = layout.findViewById(R.id.tv_date);
            if (dateView != null) {
                if (post.getUpdatedDate() > 0) {
                    dateView.setText(post.getFormattedUpdatedDate(getContext()));
                } else {
                    dateView.setText(post.getFormattedCreatedDate(getContext()));
                }
            }

            getContext().getResources().getDimensionPixelSize(R.dimen.small_thumb_size);
            ImageView thumbView = layout.findViewById(R.id.iv_icon);
            if (thumbView != null) {
                com.a.a.c_2.b(getContext()).a(post.getThumbMedium()).a(thumbView);
            }
        }
        return layout;
    }

    private void populateGrid(PostGroup item) {
        // A group with no posts adds no rows at all, even when the hint asks for slots.
        if (item.getCount() > 0) {
            int contentHeight = content.getHeight();
            int itemSpace = (int) CommonUtils.dpToPx(itemView.getContext(), 8);
            // With a content height of 400px, an itemSpace of 16px and 3 posts, this is (400 - 16)
            // / 3 = 128.
            int maxHeight = (contentHeight - itemSpace) / item.getCount();
            // Slots follow the hint, not the post count. Posts beyond the hint are not shown, and
            // each index at or above getCount() but below the hint gets a placeholder.
            int slotCount = item.getMaxCountHint();

            for (int i = 0; i < slotCount; i++) {
                if (i < item.getCount()) {
                    content.addView(createItemView(i, item.getPosts().get(i), maxHeight, itemSpace));
                } else {
                    content.addView(createItemView(i, null, maxHeight, itemSpace));
                }
            }
        }
    }

    @Override
    protected void init() {
        super.init();
        // The root view must be a FadableFrameLayout or this cast throws.
        frame = (FadableFrameLayout) itemView;
        content = findView(R.id.layout_content);
    }

    @Override
    public void bind(IFlexItem postGroup) {
        super.bind(postGroup);
        // Old rows are removed on every bind, including for items that are not groups, so a
        // recycled view never shows another group's rows.
        content.removeAllViews();
        if (postGroup instanceof PostGroup) {
            // the grid needs the content height, so wait until the view has been laid out
            if (android.support.v4.j.u.w(itemView)) {
                populateGrid((PostGroup) postGroup);
                pending = false;
            } else {
                pending = true;
            }
        }
    }

    @Override
    public void onAttached() {
        super.onAttached();
        itemView.setTranslationY(0);
        frame.setFadeAlpha(0.0f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pending) {
            // Posted so that populateGrid runs after the coming layout pass, when
            // content.getHeight() has a value. pending is cleared at once, so a second attach
            // before the runnable runs doesn't queue it again.
            itemView.post(new Runnable() {
                @Override
                public void run() {
                    populateGrid((PostGroup) item);
                }
            });
            pending = false;
        }
    }

}
