// Stand-in for the support library's ContextCompat (obfuscated name as the code uses it), backed by Context.getColor.
package android.support.v4.b;

import android.content.Context;

public class a_2 {
    /** getColor(context, colorRes). */
    public static int c(Context context, int id) {
        return context.getColor(id);
    }
}
