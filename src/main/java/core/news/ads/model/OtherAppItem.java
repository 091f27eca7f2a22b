package core.news.ads.model;

import core.news.data.base.BaseFlexItem;

/**
 * A house ad for another app: title, desc, thumbs, link (source) and button text.
 */
public class OtherAppItem extends BaseFlexItem {
    private String mActionName;
    private String mPkgName;

    public String getCallToAction() {
        return mActionName;
    }

    public void setActionName(String actionName) {
        mActionName = actionName;
    }

    public void setPkgName(String pkgName) {
        mPkgName = pkgName;
    }
}
