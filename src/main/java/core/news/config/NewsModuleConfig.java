/*
 * Binds the news module's splash, main and detail activities and new item and tab builders to the
 * ScreenFactory hooks. The class stays abstract, so only a concrete subclass can be created.
 */
package core.news.config;

import core.news.screen.detail.NewsDetailActivity;
import core.news.screen.main.NewsMainActivity;
import core.news.screen.splash.SplashActivity;

public abstract class NewsModuleConfig extends ScreenFactory {

  @Override
  public ItemBuilder getItemBuilder() {
    return new ItemBuilder();
  }

  @Override
  public Class<?> getSplashClass() {
    return SplashActivity.class;
  }

  @Override
  public Class<?> getMainClass() {
    return NewsMainActivity.class;
  }

  @Override
  public Class<?> getPostListClass() {
    return NewsDetailActivity.class;
  }

  @Override
  public TabViewBuilder getTabBuilder() {
    return new TabViewBuilder();
  }
}
