/*
 * Builds the main screen's tabs from the enabled navigation items in the app config. For each tab
 * it creates the fragment, with the item's provider configs as arguments, and the tab view with a
 * title and an optional icon. Callers should expect null both from getTabItems, when no config is
 * loaded, and from createScreen, for tab types it does not know.
 */
package core.news.config;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import bao.dientu.android.R;

import core.news.ConfigManager;
import core.news.data.config.AppConfig;
import core.news.data.config.TabItem;
import core.news.screen.BaseFragment;
import core.news.screen.main.tabs.MainFragment;
import core.news.screen.main.tabs.NewsListFragment;
import core.news.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class TabViewBuilder {

    public BaseFragment createDefaultScreen() {
        return new MainFragment();
    }

    /**
     * Only type 0 gives a NewsListFragment; every other type gives null and gets no arguments. The
     * providers list must really be an ArrayList because of the raw cast, and a null item throws.
     */
    public BaseFragment createScreen(TabItem item, int index) {
        BaseFragment ret = null;
        switch (item.getType()) {
            case 0: {
                ret = new NewsListFragment();
                break;
            }
        }
        if (ret != null) {
            Bundle arguments = new Bundle();
            arguments.putParcelableArrayList("data_provider_config", (ArrayList) item.getProviders());
            ret.g(arguments);
        }
        return ret;
    }

    /**
     * Null config or null nav items give null, while a config whose items are all disabled gives
     * an empty list. Null entries are skipped and the order is kept.
     */
    public List<TabItem> getTabItems(Context context) {
        AppConfig appConfig = ConfigManager.getInstance().getAppConfig();
        if (appConfig != null) {
            List<TabItem> tabItems = appConfig.navItems;
            if (tabItems != null) {
                List<TabItem> ret = new ArrayList<>();
                for (TabItem item : tabItems) {
                    if (item != null && item.isEnabled()) {
                        ret.add(item);
                    }
                }
                return ret;
            }
        }
        return null;
    }

    /**
     * Icon choice: a drawable named by getResIconName is shown on the left with the text cleared.
     * Failing that, the first letter of the name is used when character icons are enabled.
     * Otherwise the icon view is hidden. Example: "News" with no drawable and character icons on
     * shows "N".
     */
    public View createTabView(TabLayout parent, TabItem tabItem, int index) {
        View tabView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.news_layout_tab_item, parent, false);
        ((TextView) tabView.findViewById(R.id.tv_tab_title))
                .setText(tabItem.getName());
        TextView textView = (TextView) tabView.findViewById(R.id.tv_tab_icon);
        int resId = UiUtils.getResourceId(parent.getContext(),
                tabItem.getResIconName(), "drawable");
        if (resId != 0) {
            textView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            textView.setText("");
        } else {
            // The name must be longer than one character, so a one-letter name hides the icon and
            // does not repeat the letter.
            if (tabItem.isUseCharIcon() && tabItem.getName().length() > 1) {
                textView.setText(tabItem.getName().substring(0, 1));
                textView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        null, null);
            } else {
                textView.setVisibility(View.GONE);
            }
        }
        return tabView;
    }

    public boolean isTabsAtBottom() {
        return true;
    }
}
