// Stand-in for the support library's ViewCompat (obfuscated name as the code uses it), backed by framework View.
package android.support.v4.j;

import android.view.View;

public class u {
    /** isLaidOut(view). */
    public static boolean w(View view) {
        return view.isLaidOut();
    }
}
