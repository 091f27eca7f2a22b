/*
 * Splash loading step that asks the module's NewsApi for the app config and the path configs and
 * stores each non-null result through ConfigManager. It reports 1 when ConfigManager holds both,
 * -2 when the device is offline, and otherwise the base splash result.
 */
package com.lannoria.app.baomoi.screen;

import core.news.ConfigManager;
import core.news.api.NewsApi;
import core.news.data.config.AppConfig;
import core.news.data.config.PathConfig;
import core.news.util.NetworkUtils;

import java.util.Map;

public class SplashActivity extends core.news.screen.splash.SplashActivity {
    @Override
    protected int doLoad() {
        NewsApi api = getConfig().getApi();

        AppConfig appConfig = api.loadAppConfig(this);
        if (appConfig != null) {
            ConfigManager.getInstance().saveAppConfig(this, appConfig);
        }
        // Success is judged by what ConfigManager now holds rather than by the fresh result, so a
        // config it already had still counts when this load returns null.
        boolean loadAppConfigSucceed = ConfigManager.getInstance().getAppConfig() != null;
        Map<String, PathConfig> pathConfigs = api.loadPathConfigs(this);
        if (pathConfigs != null) {
            ConfigManager.getInstance().savePathConfigs(this, pathConfigs);
        }
        boolean loadPathConfigsSucceed = ConfigManager.getInstance().getPathConfigs() != null;

        // 1 when both configs are available, -2 when offline, otherwise the default loading
        return loadAppConfigSucceed && loadPathConfigsSucceed ? 1 : (NetworkUtils.isConnected(this) ? super.doLoad() : -2);
    }
}
