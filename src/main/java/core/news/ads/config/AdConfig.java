package core.news.ads.config;

import core.news.ads.model.AdItem;
import core.news.data.base.IFlexItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Where ad rows go in a list: one after every rowCount * columnCount items.
 */
public class AdConfig {
    public static final int DEFAULT_ROW_COUNT = 8;
    public static final int DEFAULT_COLUMN_COUNT = 1;

    private final int mInterval;

    public AdConfig(int rowCount, int columnCount) {
        mInterval = Math.max(1, rowCount * columnCount);
    }

    /**
     * Returns a new list with the factory's ad rows inserted, or the items as they are when there
     * is no factory.
     */
    public List<? extends IFlexItem> filter(List<? extends IFlexItem> items, AdFactoryConfig factory) {
        if (factory == null || items == null) {
            return items;
        }
        List<IFlexItem> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            result.add(items.get(i));
            if ((i + 1) % mInterval == 0) {
                AdItem ad = new AdItem();
                ad.setViewType(factory.getViewType());
                result.add(ad);
            }
        }
        return result;
    }

    /**
     * An ad source: the view type of the rows it fills.
     */
    public static class AdFactoryConfig {
        private final int mViewType;

        public AdFactoryConfig(int viewType) {
            mViewType = viewType;
        }

        public int getViewType() {
            return mViewType;
        }
    }
}
