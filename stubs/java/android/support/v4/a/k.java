// Stand-in for the support library's FragmentActivity (obfuscated name as the code uses it), backed by the framework Activity.
package android.support.v4.a;

import android.app.Activity;

public class k extends Activity {
    private o fragmentManager;

    /** getSupportFragmentManager: the activity's framework FragmentManager, wrapped. */
    public o f() {
        if (fragmentManager == null) {
            fragmentManager = new o(getFragmentManager());
        }
        return fragmentManager;
    }
}
