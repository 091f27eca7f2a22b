/*
 * Configuration read by Gson whose "nav_items" tabs each carry a list of data-provider configs.
 * resolveDataProviderMap flattens all of them into a map keyed by provider id, and
 * findDataProviderConfig reads that map. Until resolve has run, every lookup returns null.
 */
package core.news.data.config;

import com.google.gson.annotations.SerializedName;

import core.news.util.CommonUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {
    @SerializedName("nav_items")
    public List<TabItem> navItems;
    private Map<String, DataProviderConfig> mDataProviderConfigMap;

    public DataProviderConfig findDataProviderConfig(String providerId) {
        return this.mDataProviderConfigMap != null ? this.mDataProviderConfigMap.get(providerId) : null;
    }

    public void resolveDataProviderMap() {
        if (this.mDataProviderConfigMap == null) {
            this.mDataProviderConfigMap = new HashMap();
        }
        // Clearing first removes entries left from an earlier run, so calling this again after
        // navItems changes rebuilds the map from scratch.
        this.mDataProviderConfigMap.clear();
        if (navItems != null) {
            for (TabItem tabItem : this.navItems) {
                if (tabItem != null) {
                    List<DataProviderConfig> configs = tabItem.getProviders();
                    if (CommonUtils.isNotEmpty(configs)) {
                        for (DataProviderConfig dataProviderConfig : configs) {
                            // When two providers share an id, the one seen later replaces the
                            // earlier one in the map.
                            this.mDataProviderConfigMap.put(dataProviderConfig.getProviderId(), dataProviderConfig);
                        }
                    }
                }
            }
        }
    }
}
