// Stand-in for the support library's ListPopupWindow under its obfuscated class name; same members as ListPopupWindow.
package android.support.v7.widget;

import android.content.Context;

public class aw extends ListPopupWindow {
    public aw(Context context) {
        super(context);
    }
}
