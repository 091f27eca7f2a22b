package com.lannoria.app.baomoi;

import com.lannoria.app.baomoi.provider.BaomoiNewsModuleConfig;

import core.news.NewsApplication;
import core.news.config.ScreenFactory;

/**
 * The app module's Application: hands the news core its screen factory.
 */
public class BaomoiApplication extends NewsApplication {
    @Override
    protected ScreenFactory createConfigProvider() {
        return new BaomoiNewsModuleConfig();
    }
}
