/*
 * Holds the process-wide app configuration and the keyed path configurations, reading both once
 * from preferences as JSON and writing them back on save. getInstance returns null until init
 * runs, and only the first init creates the instance and loads, so a later ScreenFactory is
 * ignored. The save methods serialise with Gson, persist the string, and only then replace the
 * held copy, so a failed serialise leaves both the stored and the held values unchanged.
 */
package core.news;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import core.news.config.ScreenFactory;
import core.news.data.config.AppConfig;
import core.news.data.config.DataProviderConfig;
import core.news.data.config.PathConfig;
import core.news.log.AppLog;
import core.news.util.PrefsUtils;

import java.util.Map;

public final class ConfigManager {
    static String appConfigKey = "app_cf";//程序配置key
    static String dataConfigKey = "cf_data";//数据配置key
    static String pathConfigKey = "cf_path";//地址配置key
    private static ConfigManager instance;//实例引用
    private ScreenFactory configProvider;//屏幕创建工厂
    private AppConfig appConfig;//程序配置
    private Map<String, PathConfig> pathConfigs;//地址配置

    private ConfigManager(ScreenFactory configProvider) {
        this.configProvider = configProvider;
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    //读取app配置 地址配置，缓存起来
    private void loadConfigs(Context context) {
        try {
            // Both reads pass appConfigKey first, and only the second key differs. Both reads
            // share one try block whose exceptions are swallowed, so a failure while parsing the
            // app config also skips the path map, leaving it null.
            String prefsString = PrefsUtils.getString(context, appConfigKey, dataConfigKey);
            if (prefsString != null) {//读取之前缓存的app配置
                Gson gson = new Gson();//google解析
                this.appConfig = gson.fromJson(prefsString, AppConfig.class);
                // Gson returns null for the stored text "null", which saveAppConfig writes when
                // given a null config.
                if (this.appConfig != null) {
                    this.appConfig.resolveDataProviderMap();
                }

                AppLog.log("readAppConfig successfully. " + prefsString);
            }

            prefsString = PrefsUtils.getString(context, appConfigKey, pathConfigKey);//读取地址配置
            if (prefsString != null) {//解析配置文件，map类型
                // The anonymous TypeToken keeps the Map<String, PathConfig> type at runtime, so
                // Gson builds PathConfig values rather than generic maps.
                this.pathConfigs = (new Gson()).fromJson(prefsString, new TypeToken<Map<String, PathConfig>>() {
                }.getType());
                AppLog.log("readMapConfig successfully. " + prefsString);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Synchronized so that concurrent first calls create one instance, and the load runs while the
     * lock is held.
     */
    static synchronized void init(Context context, ScreenFactory configProvider) {
        if (instance == null) {
            instance = new ConfigManager(configProvider);
            instance.loadConfigs(context);
        }

    }

    //获取地址配置
    public PathConfig getPathConfig(String key) {
        return this.pathConfigs != null ? this.pathConfigs.get(key) : null;
    }

    public void saveAppConfig(Context context, AppConfig appConfig) {
        if (appConfig != null) {
            appConfig.resolveDataProviderMap();
        }

        String appString = null;
        try {
            Gson gson = new Gson();//把对象类解析成string类型
            appString = gson.toJson(appConfig);
        } catch (Exception e) {
        }
        // A null config serialises to the text "null", so it is stored and appConfig becomes null.
        if (appString != null) {//保存配置文件
            PrefsUtils.putString(context, appConfigKey, dataConfigKey, appString);
            this.appConfig = appConfig;
            AppLog.log("syncAppConfig successfully. " + appString);//写入日志
        }
    }

    public void savePathConfigs(Context context, Map<String, PathConfig> configs) {
        String appString = null;

        try {
            appString = (new Gson()).toJson(configs);
        } catch (Exception e) {
        }

        if (appString != null) {
            PrefsUtils.putString(context, appConfigKey, pathConfigKey, appString);
            // The caller's own map is held, so later changes to it show through getPathConfig and
            // getPathConfigs.
            this.pathConfigs = configs;
            AppLog.log("syncMapConfig successfully. " + appString);
        }

    }

    public ScreenFactory getConfigProvider() {
        return this.configProvider;
    }

    //通过字符串，查找已解析的app配置
    public DataProviderConfig getDataProviderConfig(String providerName) {
        return this.appConfig != null ? this.appConfig.findDataProviderConfig(providerName) : null;
    }

    public AppConfig getAppConfig() {
        return this.appConfig;
    }

    public Map<String, PathConfig> getPathConfigs() {
        return this.pathConfigs;
    }
}
