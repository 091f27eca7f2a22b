/*
 * Plugs NewsApiImpl into the news module config, building a new instance on each getApi call.
 */
package com.lannoria.app.baomoi.provider;

import com.lannoria.app.baomoi.api.NewsApiImpl;
import core.news.api.NewsApi;
import core.news.config.NewsModuleConfig;

public class BaomoiNewsModuleConfig extends NewsModuleConfig{
    @Override
    public NewsApi getApi() {
        return new NewsApiImpl();
    }
}
