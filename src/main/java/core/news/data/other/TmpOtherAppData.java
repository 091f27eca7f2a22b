/*
 * Holds promoted app entries read through Gson from the "local_ads" JSON key, plus helpers over
 * that list. resolveInvalidAd removes, in place, the entries whose package CommonUtils reports as
 * installed. sumWeight totals the weights of the entries that remain, and each entry can turn
 * itself into an OtherAppItem for display. Call resolveInvalidAd before sumWeight if installed
 * apps should not count toward the total.
 */
package core.news.data.other;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import core.news.ads.model.OtherAppItem;
import core.news.util.CommonUtils;

import java.util.Iterator;
import java.util.List;

public class TmpOtherAppData {

    @SerializedName("local_ads")
    public List<AppItem> apps;

    public class AppItem {

        @SerializedName("title")
        public String title;

        @SerializedName("desc")
        public String desc;

        @SerializedName("url")
        public String url;

        @SerializedName("icon")
        public String icon;

        @SerializedName("icon_big")
        public String iconBig;

        @SerializedName("action_name")
        public String actionName;

        @SerializedName("pkg_name")
        public String pkgName;

        @SerializedName("weight")
        public int weight;

        /**
         * Only an entry that names a package counts as an install ad, so an entry with a null or
         * empty pkgName is never removed by resolveInvalidAd.
         */
        public boolean isAppInstallAd() {
            return (!TextUtils.isEmpty(pkgName));
        }

        public OtherAppItem toOtherAppItem() {
            OtherAppItem otherAppItem = new OtherAppItem();
            otherAppItem.setTitle(title);
            otherAppItem.setDesc(desc);
            otherAppItem.setSource(url);
            otherAppItem.setThumbSmall(icon);
            otherAppItem.setThumbMedium(icon);
            otherAppItem.setActionName(actionName);
            otherAppItem.setPkgName(pkgName);

            // When no large icon is given, the small icon is used instead, so the big thumbnail is
            // set whenever icon is set.
            if (TextUtils.isEmpty(iconBig)) { otherAppItem.setThumbBig(icon); }
            else {otherAppItem.setThumbBig(iconBig); }

            return otherAppItem;
        }


    }

    /**
     * Removes through the iterator because calling apps.remove while looping would throw
     * ConcurrentModificationException. Null entries and entries without a package are kept.
     */
    public void resolveInvalidAd(Context context) {

        if (apps != null) {
            Iterator<AppItem> iterator = apps.iterator();
            while (iterator.hasNext()) {
                AppItem appItem = iterator.next();

                if (appItem != null && appItem.isAppInstallAd()) {
                    if (CommonUtils.isPackageInstalled(context, appItem.pkgName)) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Skips null entries and gives 0 for a null or empty list. For example, weights 3, 5 and 2
     * give 10.
     */
    public int sumWeight() {

        int sum = 0;

        if (apps != null) {
            for (AppItem ad : apps) {
                if (ad != null) {
                    sum += ad.weight;
                }
            }
        }

        return sum;
    }
}
