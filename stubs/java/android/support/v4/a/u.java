// Stand-in for the support library's FragmentStatePagerAdapter (obfuscated name as the code uses it): pages are framework
// fragments added into the pager and removed when they leave it, their saved state kept for when they come back.
package android.support.v4.a;

import android.app.Fragment;
import android.view.ViewGroup;

import java.util.ArrayList;

public abstract class u extends FragmentPagerBase {
    private final ArrayList<Fragment.SavedState> states = new ArrayList<>();
    private final ArrayList<j> fragments = new ArrayList<>();

    public u(o fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (position < fragments.size() && fragments.get(position) != null) {
            return fragments.get(position);
        }
        j fragment = a(position);
        if (position < states.size() && states.get(position) != null) {
            fragment.setInitialSavedState(states.get(position));
        }
        while (fragments.size() <= position) {
            fragments.add(null);
        }
        fragments.set(position, fragment);
        hideUnlessPrimary(fragment);
        transaction().add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        j fragment = (j) object;
        while (states.size() <= position) {
            states.add(null);
        }
        states.set(position, fragment.isAdded() ? manager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);
        transaction().remove(fragment);
    }
}
