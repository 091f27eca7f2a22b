// Stand-in for the support library's FragmentTransaction (obfuscated name as the code uses it), wrapping the framework one.
package android.support.v4.a;

import android.app.FragmentTransaction;

public class v {
    private final FragmentTransaction transaction;

    v(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    /** replace(containerViewId, fragment, tag). */
    public v b(int containerViewId, j fragment, String tag) {
        transaction.replace(containerViewId, fragment, tag);
        return this;
    }

    /** commit. */
    public int c() {
        return transaction.commit();
    }
}
