/*
 * Shows one TextItem of article text in a single TextView styled from the reader settings, and
 * turns taps on links inside the text into ordinary item clicks. init caches the layout's text
 * size once and installs the link handler. bind then scales that cached size by the reader's font
 * size and sets the typeface, gravity and an optional leading decoration. A click listener can
 * tell a link tap from other clicks through getLink(), which is non-null only during that
 * dispatch.
 */
package core.news.adapter.a;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.adapter.item.TextItem;
import core.news.cache2.FontCache;
import core.news.data.base.IFlexItem;
import core.news.parse.LinkClickMovementMethod;
import core.news.settings.ReaderSettings;
import core.news.util.CommonUtils;

public class ContentHolder extends ItemHolder {
    private TextView text;
    private float textSize;
    /**
     * Set only while a link click is being forwarded, and null the rest of the time.
     */
    private String link;

    public ContentHolder(ClickListener clickListener, View itemView) {
        super(clickListener, itemView);
    }

    public String getLink() {
        return link;
    }

    /**
     * Installs a new movement method on the TextView; init calls it once, after text has been
     * found.
     */
    private void setupLinkHandler() {
        text.setMovementMethod(new LinkClickMovementMethod() {
            @Override
            public boolean onLinkClick(String url) {
                // the clicked link is readable through getLink() only while the click is dispatched
                ContentHolder.this.link = url;
                onClick(text);
                ContentHolder.this.link = null;
                return true;
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        text = findView(R.id.tv_content);
        // Read once from the inflated layout before any scaling, so each bind multiplies the
        // original size instead of the previous result. For example, 40px at a font size of 1.2
        // gives 48px on every bind.
        textSize = text.getTextSize();
        setupLinkHandler();
    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        if (item instanceof TextItem) {
            final TextItem textItem = (TextItem) item;
            ((LinearLayout.LayoutParams) text.getLayoutParams()).gravity = textItem.getGravity();
            CharSequence displayText = CommonUtils.toDisplayText(textItem.getText());
            text.setText(displayText);
            // Empty text hides the view so it takes no space, and a recycled view becomes visible
            // again for non-empty text.
            if (TextUtils.isEmpty(displayText)) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
            }
            text.setTypeface(FontCache.getInstance()
                            .getTypeface(ReaderSettings.getInstance().getFontType())
                    , textItem.getTextColor());
            // the reader's text size (a scale of the layout's size) set in the reading settings
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * ReaderSettings.getInstance().getFontSize());
            // A positive max-lines value sets a left compound drawable, an 8dp drawable gap and
            // 8dp left padding. Otherwise all three are reset to zero, so a recycled view drops
            // the previous item's decoration.
            if (textItem.getMaxLines() > 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(textItem.getMaxLines(), 0, 0, 0);
                int padding = (int) CommonUtils.dpToPx(itemView.getContext(), 8);
                text.setCompoundDrawablePadding(padding);
                text.setPadding(padding, 0, 0, 0);
            } else {
                text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                text.setCompoundDrawablePadding(0);
                text.setPadding(0, 0, 0, 0);
            }
        }
    }

}
