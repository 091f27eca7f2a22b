// Stand-in for the support library's DrawableCompat (obfuscated name as the code uses it), backed by framework Drawable tinting.
package android.support.v4.c.a;

import android.graphics.drawable.Drawable;

public class a_2 {
    /** wrap(drawable): a mutable copy that can be tinted. */
    public static Drawable f(Drawable drawable) {
        return drawable.mutate();
    }

    /** setTint(drawable, color). */
    public static void a(Drawable drawable, int color) {
        drawable.setTint(color);
    }
}
