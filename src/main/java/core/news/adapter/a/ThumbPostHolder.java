/*
 * Binds a Post into a row of title, date and small thumbnail, and serves as the base of
 * SummaryHolder and PostGroupHolder. A click on the content area goes first to the shared click
 * listener, then to onContentClick when the bound item asks for the default action. Subclasses
 * adjust thumbnail handling through hasThumb() and clicks through onContentClick.
 */
package core.news.adapter.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.cache2.ColorPalette;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

public class ThumbPostHolder extends ItemHolder {
    private TextView title;
    private TextView date;
    private ImageView thumb;

    public ThumbPostHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        title = itemView.findViewById(R.id.tv_title);
        date = itemView.findViewById(R.id.tv_date);
        thumb = itemView.findViewById(R.id.iv_icon);
        // Unlike PostHolder, a layout without layout_content is accepted; in that case no click is
        // registered here.
        View container = itemView.findViewById(R.id.layout_content);
        if (container != null) {
            container.setOnClickListener(this);
        }
    }

    /**
     * Empty hook, reached only after the listener and only when usesDefaultAction() is true.
     */
    protected void onContentClick(View v) {

    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof Post) {
            final Post post = (Post) item;
            title.setText(post.getTitle());
            if (post.getUpdatedDate() > 0) {
                date.setText(post.getFormattedUpdatedDate(getContext()));
            } else {
                date.setText(post.getFormattedCreatedDate(getContext()));
            }
            if (hasThumb()) {
                getContext().getResources().getDimensionPixelSize(R.dimen.small_thumb_size);
            }
            // Cleared and recoloured from the adapter position, so a recycled row doesn't keep the
            // previous post's picture. The next line passes on post.getThumbSmall() rather than
            // the medium thumbnail used by the other post rows.
            thumb.setImageResource(0);
            thumb.setBackgroundColor(ColorPalette.getInstance().colorAt(getAdapterPosition()));
            com.a.a.c_2.b(getContext()).a(post.getThumbSmall()).a(thumb);
        }
    }

    @Override
    public void onAttached() {

    }

    protected boolean hasThumb() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The listener runs first, so it sees the click even when the default action is off.
        if (usesDefaultAction()) {
            onContentClick(v);
        }
    }

}
