/*
 * Binds a Post into a text-only row of title, date and description, and hides the description when
 * it is empty. It registers no click listener on any view, so its onClick runs only if something
 * else calls it.
 */
package core.news.adapter.a;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.data.base.IFlexItem;
import core.news.data.post.Post;

public class PostTextHolder extends ItemHolder {
    private TextView title;
    private TextView date;
    private TextView desc;

    public PostTextHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        title = itemView.findViewById(R.id.tv_title);
        date = itemView.findViewById(R.id.tv_date);
        desc = itemView.findViewById(R.id.tv_desc);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if(item instanceof Post){
            Post post = (Post) item;
            title.setText(post.getTitle());
            // A positive updated date wins; for example, an updated date of 0 shows the created
            // date.
            if (post.getUpdatedDate() > 0) {
                date.setText(post.getFormattedUpdatedDate(getContext()));
            } else {
                date.setText(post.getFormattedCreatedDate(getContext()));
            }
            String description = post.getDesc();
            desc.setText(description);
            // Visibility is set on every bind because views are recycled; otherwise a post would
            // keep the previous row's visibility.
            if (!TextUtils.isEmpty(description)) {
                desc.setVisibility(View.VISIBLE);
            } else {
                desc.setVisibility(View.GONE);
            }
        }
    }
}
