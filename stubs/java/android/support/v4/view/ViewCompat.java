// Stand-in for the support library's ViewCompat (obfuscated member names as the code uses them), backed by framework View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    /** isLaidOut(view). */
    public static boolean w(View view) {
        return view.isLaidOut();
    }

    /** isAttachedToWindow(view). */
    public static boolean y(View view) {
        return view.isAttachedToWindow();
    }
}
