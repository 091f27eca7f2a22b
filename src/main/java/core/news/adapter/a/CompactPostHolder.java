/*
 * Binds a Post into a compact row of title, date and thumbnail. Clicks on the content area go to
 * ItemHolder.onClick, which hands the view and this holder to the shared click listener. Items
 * that are not a Post are only stored, and the row keeps the text it last showed.
 */
package core.news.adapter.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.cache2.ColorPalette;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

public class CompactPostHolder extends ItemHolder {
    private TextView title;
    private TextView date;
    private ImageView thumb;

    public CompactPostHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        title = itemView.findViewById(R.id.tv_title);
        date = itemView.findViewById(R.id.tv_date);
        thumb = itemView.findViewById(R.id.iv_icon);
        // Only layout_content is registered, so the listener receives that view and not the whole
        // row; init uses it unchecked, so the layout must contain it.
        itemView.findViewById(R.id.layout_content).setOnClickListener(this);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof Post) {
            final Post post = (Post) item;
            title.setText(post.getTitle());
            // A positive updated date wins; an updated date of 0 shows the created date instead.
            if (post.getUpdatedDate() > 0) {
                date.setText(post.getFormattedUpdatedDate(getContext()));
            } else {
                date.setText(post.getFormattedCreatedDate(getContext()));
            }
            // The old image is cleared and the background gets a colour chosen from the adapter
            // position, so a recycled row doesn't keep the previous post's picture.
            thumb.setImageResource(0);
            thumb.setBackgroundColor(ColorPalette.getInstance().colorAt(getAdapterPosition()));
            com.a.a.c_2.b(getContext()).a(post.getThumbMedium()).a(thumb);
        }
    }

    /**
     * Empty and without super, so an AttachListener set on this holder is not told of attaches.
     */
    @Override
    public void onAttached() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }
}
