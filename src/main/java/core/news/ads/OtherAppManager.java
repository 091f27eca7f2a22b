/*
 * Keeps a singleton set of promoted apps and returns one at random, with odds set by each app's
 * weight. loadItems parses the apps from the path in R.string.api_other_app and stores them in
 * itemsByWeight under cumulative keys on a 0 to 1000 scale. pickRandomItem then matches a random
 * draw against those keys.
 */
package core.news.ads;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import bao.dientu.android.R;

import core.news.ads.config.AdConfig;
import core.news.ads.model.OtherAppItem;
import core.news.data.base.IFlexItem;
import core.news.data.other.TmpOtherAppData;
import core.news.net.JsonParser;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Random;
import java.util.TreeMap;

/**
 * 其他程序管理
 *
 */

public class OtherAppManager {
    private static OtherAppManager instance = new OtherAppManager();
    private NavigableMap<Integer, OtherAppItem> itemsByWeight = new TreeMap();
    private SparseArray<SparseArray<WeakReference<View>>> viewsByType = new SparseArray();
    private SparseArray<WeakReference<View>> recycledViews = new SparseArray();
    private boolean loaded;

    private OtherAppManager() {
    }

    public static OtherAppManager getInstance() {
        return instance;
    }

    public List<? extends IFlexItem> filterItems(List<? extends IFlexItem> items, AdConfig adGroupConfig, AdConfig.AdFactoryConfig factoryConfig) {
        return adGroupConfig != null ? adGroupConfig.filter(items, factoryConfig) : items;
    }

    /**
     * 若未加载，则先加载
     */
    public synchronized void loadIfNeeded(Context context) {
        // loaded is set as soon as loading starts, so a load that yields no items is not retried
        // through this method.
        if (!this.loaded && this.itemsByWeight.isEmpty()) {
            this.loadItems(context);
        }

    }

    /**
     * 按权重随机获取到某个项目
     */
    public OtherAppItem pickRandomItem() {
        // Example: weights 1 and 3 give keys 250 and 1000; draws 0 to 250 pick the first app and
        // 251 to 999 the second. Float truncation can leave the last key below 999, so higher
        // draws fall back to lastEntry. An empty map gives null.
        int randomNumber = (new Random()).nextInt(1000);
        Map.Entry<Integer, OtherAppItem> entry = this.itemsByWeight.ceilingEntry(randomNumber);//取累积权重不小于随机数的第一个
        if (entry == null) {//得到最后的值
            entry = this.itemsByWeight.lastEntry();
        }

        return entry != null ? entry.getValue() : null;
    }

    /**
     * 加载项目
     */
    public void loadItems(Context context) {
        if (context != null) {
            this.loaded = true;
            String apiPath = context.getString(R.string.api_other_app);//其他应用程序信息
            TmpOtherAppData data = (TmpOtherAppData) JsonParser.parseJson(apiPath, TmpOtherAppData.class);//获取其他应用程序信息
            if (data != null && data.apps != null) {
                data.resolveInvalidAd(context);
                int totalWeight = data.sumWeight();//权重总和，用于生成位置信息
                int cumulativeWeight = 0;//累积权重
                // A total of zero becomes one to avoid dividing by zero. Every key is then 0, and
                // each put replaces the one before it, so only the last app remains.
                if (totalWeight == 0) {
                    totalWeight = 1;
                }
                this.itemsByWeight.clear(); // a reload replaces the items, so apps installed since drop out

                for (TmpOtherAppData.AppItem item : data.apps) {
                    if (item != null) {
                        OtherAppItem otherAppItem = item.toOtherAppItem();

                        // An item with weight 0 gets the previous key and replaces that entry.
                        cumulativeWeight = (int) (item.weight * 1.0F / totalWeight * 1000.0F + cumulativeWeight);//累积 权重
                        this.itemsByWeight.put(cumulativeWeight, otherAppItem);
                    }
                }
            }
        }
    }

}
