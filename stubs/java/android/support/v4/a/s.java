// Stand-in for the support library's FragmentPagerAdapter (obfuscated name as the code uses it): pages are framework
// fragments added into the pager by tag and detached (not destroyed) when they leave the pager.
package android.support.v4.a;

import android.app.Fragment;
import android.view.ViewGroup;

public abstract class s extends FragmentPagerBase {
    public s(o fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String tag = "android:switcher:" + container.getId() + ":" + position;
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            fragment = a(position);
            transaction().add(container.getId(), fragment, tag);
        }
        return hideUnlessPrimary(fragment);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        transaction().detach((Fragment) object);
    }
}
