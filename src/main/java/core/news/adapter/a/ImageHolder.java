/*
 * Binds an ImageItem into an image with an optional caption below it. Taps on the image go through
 * ItemHolder.onClick to the shared click listener. The caption is converted for display and hidden
 * when the raw description is empty.
 */
package core.news.adapter.a;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.item.ImageItem;
import core.news.cache2.ColorPalette;
import core.news.data.base.IFlexItem;
import core.news.util.CommonUtils;

public class ImageHolder extends ItemHolder {
    private ImageView image;
    private TextView desc;

    public ImageHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    @Override
    protected void init() {
        super.init();
        // Both views are used unchecked in init and bind, so the layout must contain iv_content
        // and tv_desc.
        image = itemView.findViewById(R.id.iv_content);
        desc = itemView.findViewById(R.id.tv_desc);
        image.setOnClickListener(this);
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof ImageItem) {
            final ImageItem imageItem = (ImageItem) item;
            CharSequence text = CommonUtils.toDisplayText(imageItem.getDesc());
            desc.setText(text);
            // Visibility follows the raw description, not the converted text.
            if (TextUtils.isEmpty(imageItem.getDesc())) {
                desc.setVisibility(View.GONE);
            } else {
                desc.setVisibility(View.VISIBLE);
            }

            // Without a link, the image drops whatever the previous binding loaded.
            if (imageItem.getLink() != null) {
                // The image background gets a colour chosen from the adapter position.
                image.setBackgroundColor(ColorPalette.getInstance().colorAt(getAdapterPosition()));
                com.a.a.c_2.b(getContext()).b(com.a.a.g.d.a()).a(imageItem.getLink()).a(image);
            } else {
                com.a.a.c_2.b(getContext()).a(image);
            }
        }
    }

    /**
     * Unlike the post rows, this holder calls super, so its AttachListener is notified.
     */
    @Override
    public void onAttached() {
        super.onAttached();
    }
}
