/*
 * Holds paragraph text attributes and carries them between components through Parcel: alignment as
 * a Gravity value, an ARGB color, text size, a numeric font-style code and start/end indents.
 * applyStyle fills it from a CSS-like property map by delegating to the string setters.
 * writeToParcel and the Parcel constructor have to keep the same field order.
 */
package core.news.parse;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

import core.news.util.CommonUtils;

import java.util.HashMap;

public class TextStyle implements Parcelable {

    /**
     * Stays 0 until setAlign receives a non-empty value, after which it holds one of the Gravity
     * constants.
     */
    private int align = 0;//text-align
    private int color = 0xff000000;//color
    /**
     * textSize and both indents are only assigned by the Parcel constructor, so a new instance
     * keeps 15f and 0.
     */
    private float textSize = 15.0f;//font-size
    private int fontStyle;//font-weight,font-style
    private int indentStart;//paragraph-indent-start
    private int indentEnd;//paragraph-indent-end

    public TextStyle() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other would shift every later value.
     */
    protected TextStyle(Parcel in) {
        align = in.readInt();
        color = in.readInt();
        textSize = in.readFloat();
        fontStyle = in.readInt();
        indentStart = in.readInt();
        indentEnd = in.readInt();
    }

    public int getAlign() {
        return align;
    }

    /**
     * Null or empty leaves the current value. "left" and any unknown value map to START, so an
     * unrecognised value replaces an older alignment rather than keeping it.
     */
    public void setAlign(String align) {
        if (align != null && align.length() >= 1) {
            switch (align) {
                case "left":
                    this.align = Gravity.START;
                    break;
                case "right":
                    this.align = Gravity.END;
                    break;
                case "center":
                    this.align = Gravity.CENTER;
                    break;
                default:
                    this.align = Gravity.START;
                    break;
            }
        }
    }

    /**
     * Only the color, text-align and font-style keys are read; a missing key leaves that field as
     * it was, and keys such as font-size are ignored.
     */
    public void applyStyle(HashMap<String, String> style) {
        if (style != null && style.size() >= 1) {
            String colorStr = style.get("color");
            if (colorStr != null) {
                color = CommonUtils.parseColor(colorStr);
            }
            String textAlign = style.get("text-align");
            if (textAlign != null) {
                setAlign(textAlign);
            }
            String fontStyle = style.get("font-style");
            if (fontStyle != null) {
                setFontStyle(fontStyle);
            }
        }
    }

    public int getFontStyle() {
        return fontStyle;
    }

    /**
     * Italic maps to 4, bold to 2 and any other non-empty value to 1, so one style is held at a
     * time. The value before any call is 0.
     */
    public void setFontStyle(String fontStyle) {
        if (fontStyle != null && fontStyle.length() >= 1) {
            switch (fontStyle) {
                case "italic":
                    this.fontStyle = 4;
                    break;
                case "bold":
                    this.fontStyle = 2;
                    break;
                default:
                    this.fontStyle = 1;
                    break;
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(align);
        dest.writeInt(color);
        dest.writeFloat(textSize);
        dest.writeInt(fontStyle);
        dest.writeInt(indentStart);
        dest.writeInt(indentEnd);
    }

    public static final Creator<TextStyle> CREATOR = new Creator<TextStyle>() {
        @Override
        public TextStyle createFromParcel(Parcel in) {
            return new TextStyle(in);
        }

        @Override
        public TextStyle[] newArray(int size) {
            return new TextStyle[size];
        }
    };

}
