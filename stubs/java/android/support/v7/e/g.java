// Stand-in for the support library's MediaRouter (obfuscated names as the code uses them); no route is ever selected here.
package android.support.v7.e;

import android.content.Context;

public final class g {
    private static g instance;

    /** getInstance. */
    public static g a(Context context) {
        if (instance == null) {
            instance = new g();
        }
        return instance;
    }

    /** getSelectedRoute. */
    public Object c() {
        return null;
    }

    /** unselect(reason). */
    public void a(int reason) {
    }
}
