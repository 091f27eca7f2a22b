package core.news.screen.menu;

import android.view.View;

import core.news.screen.BaseFragment;

/**
 * Content of the detail screen's side drawer. The drawer hooks are empty here; a subclass
 * supplies the layout and reacts to the drawer.
 */
public class MenuFragment extends BaseFragment {

    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    public void onDrawerOpened(View drawerView) {
    }

    public void onDrawerClosed(View drawerView) {
    }
}
