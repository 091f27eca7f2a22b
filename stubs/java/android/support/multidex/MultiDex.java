// Stand-in for the MultiDex support library: nothing to install, the runtime loads every dex file itself.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
    private MultiDex() {
    }

    public static void install(Context context) {
    }
}
