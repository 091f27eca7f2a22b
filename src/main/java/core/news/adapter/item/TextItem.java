/*
 * Holds text and display settings for one text row: gravity, size, color and a maximum line count.
 * It is not Parcelable here and always reports view type 1010.
 */
package core.news.adapter.item;

import android.view.Gravity;

import core.news.data.base.BaseFlexItem;

public class TextItem extends BaseFlexItem {

    private CharSequence text;
    /**
     * Starts left-aligned in both absolute and layout-direction terms.
     */
    private int gravity = Gravity.LEFT | Gravity.START;
    private float textSize = 14f;
    /**
     * Zero is the default color value until setTextColor is called.
     */
    private int textColor = 0;
    private int maxLines;

    @Override
    public int getViewType() {
        // Fixed at 1010; unlike the other items, this ignores any view type set on the item.
        return 1010;
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    @Override
    public String toString() {
        return String.format("[TEXT][%1$s][%2$s][%3$s]", gravity, textColor, text);
    }
}
