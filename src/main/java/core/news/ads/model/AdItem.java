package core.news.ads.model;

import core.news.data.base.BaseFlexItem;

/**
 * A native-ad row; its holder requests an ad and falls back to an other-app item.
 */
public class AdItem extends BaseFlexItem {
}
