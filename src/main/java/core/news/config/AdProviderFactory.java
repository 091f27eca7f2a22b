package core.news.config;

import core.news.ads.config.AdConfig;
import core.news.ads.config.AdPrimaryConfig;
import core.news.ads.config.AdSecondaryConfig;
import core.news.screen.list.ContentListFragment;

/**
 * Ad sources and placements for the list screens. Both sources fill native-ad rows (view type
 * 1656, the same as the detail page's ad row).
 */
public class AdProviderFactory {
    private final AdConfig.AdFactoryConfig mNativeAds = new AdConfig.AdFactoryConfig(1656);

    public AdConfig.AdFactoryConfig getPrimaryFactory(ContentListFragment fragment) {
        return mNativeAds;
    }

    public AdConfig.AdFactoryConfig getSecondaryFactory(ContentListFragment fragment) {
        return mNativeAds;
    }

    public AdConfig createPrimaryConfig(ContentListFragment fragment, int rows, int cols) {
        return new AdPrimaryConfig(rows, cols);
    }

    public AdConfig createSecondaryConfig(ContentListFragment fragment, int rows, int cols) {
        return new AdSecondaryConfig(rows, cols);
    }
}
