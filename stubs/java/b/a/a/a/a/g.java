// Stand-in for an unidentified third-party helper applied to the main TabLayout; it changes nothing.
package b.a.a.a.a;

import android.support.design.widget.TabLayout;

public class g {
    public static void a(TabLayout tabLayout) {
    }
}
