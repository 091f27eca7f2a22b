package core.news.screen.source;

import android.support.v4.j.x;

/**
 * Implemented by screens that hand out their ViewPager (x).
 */
public interface PagerProvider {
    x getViewPager();
}
