// Stand-in for the support library's FragmentManager (obfuscated name as the code uses it), wrapping the framework FragmentManager.
package android.support.v4.a;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class o {
    final FragmentManager manager;

    public o(FragmentManager manager) {
        this.manager = manager;
    }

    /** getFragments: the added fragments (raw list of j). */
    public List c() {
        List<j> fragments = new ArrayList<>();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof j) {
                fragments.add((j) fragment);
            }
        }
        return fragments;
    }

    /** findFragmentByTag. */
    public j a(String tag) {
        return (j) manager.findFragmentByTag(tag);
    }

    /** getFragment(bundle, key). */
    public j a(Bundle bundle, String key) {
        return (j) manager.getFragment(bundle, key);
    }

    /** putFragment(bundle, key, fragment). */
    public void a(Bundle bundle, String key, j fragment) {
        manager.putFragment(bundle, key, fragment);
    }

    /** beginTransaction. */
    public v a() {
        return new v(manager.beginTransaction());
    }

    /** popBackStackImmediate. */
    public boolean d() {
        return manager.popBackStackImmediate();
    }
}
