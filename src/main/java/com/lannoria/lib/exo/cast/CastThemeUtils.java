/*
 * Resolves colors for cast UI from the current theme and wraps contexts in the media router theme.
 * getPrimaryColor looks up primary, background and accent colors through resolveColor, which
 * checks a style first and then the theme.
 */
package com.lannoria.lib.exo.cast;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class CastThemeUtils {
    public static int getPrimaryColor(Context context) { 
        int primaryColor = resolveColor(context, 0, android.support.v7.a.a_2.a_3.colorPrimary);
        // Falls back to the accent color when the primary color contrasts too little with the background.
        return android.support.v4.c.a_2.b(primaryColor, resolveColor(context, 0, android.R.attr.colorBackground)) < 3.0 ?
                resolveColor(context, 0, android.support.v7.a.a_2.a_3.colorAccent)
                : primaryColor;
    }
    
    public static Context getThemedContext(Context context) {
        int themeId = android.support.v7.f.a_2.i.Theme_MediaRouter;
        return new ContextThemeWrapper(context, themeId);
    }
    
    /**
     * A style color of 0 counts as unset and falls through to the theme lookup, so a style cannot
     * supply a color whose value is 0.
     */
    private static int resolveColor(Context context, int styleAttributeId, int attributeId) {
        int color = 0;
        if (styleAttributeId != 0) {
            TypedArray array = context.obtainStyledAttributes(styleAttributeId, new int[] { attributeId });
            color = array.getColor(0, 0);
            array.recycle();
            if (color != 0) {
                return color;
            }
        }
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attributeId, typedValue, true);
        // A nonzero resourceId means the attribute points at a color resource, which is loaded;
        // otherwise data holds the inline color value.
        if (typedValue.resourceId != 0) {
            return context.getResources().getColor(typedValue.resourceId);
        }
        return typedValue.data;
    }
}
