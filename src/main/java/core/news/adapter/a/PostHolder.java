/*
 * Binds a Post into a full row of title, date, description and thumbnail, and sends clicks on the
 * content area to ItemHolder's click listener. The description is set without being hidden when
 * empty.
 */
package core.news.adapter.a;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.cache2.ColorPalette;
import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

public class PostHolder extends ItemHolder {
    private TextView title;
    private TextView date;
    private TextView desc;
    private ImageView thumb;

    public PostHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        // Every view is looked up directly and used unchecked, so the layout must contain all four
        // ids and layout_content.
        title = itemView.findViewById(R.id.tv_title);
        date = itemView.findViewById(R.id.tv_date);
        thumb = itemView.findViewById(R.id.iv_icon);
        desc = itemView.findViewById(R.id.tv_desc);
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
            desc.setText(post.getDesc());
            // Clearing the image and painting a colour chosen from the adapter position keeps a
            // recycled row from showing the previous post's picture.
            thumb.setImageResource(0);
            thumb.setBackgroundColor(ColorPalette.getInstance().colorAt(getAdapterPosition()));
            com.a.a.c_2.b(getContext()).a(post.getThumbMedium()).a(thumb);
        }
    }

    /**
     * Empty and without super, so no AttachListener callback fires for this holder.
     */
    @Override
    public void onAttached() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
