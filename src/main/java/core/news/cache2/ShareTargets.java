/*
 * Builds the share menu for a post by checking the installed apps against four fixed package names
 * and adding a target for each match, followed by two generic entries. Each target carries a
 * numeric type code, a label from string resources, a package name and an icon resource.
 */
package core.news.cache2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import bao.dientu.android.R;

import java.util.ArrayList;
import java.util.List;

public class ShareTargets {

    public static List<ShareTarget> getShareTargets(Context context) {

        List<ShareTarget> targets = new ArrayList<>();


        // Asks the package manager for every installed app, with GET_META_DATA.
        List<ApplicationInfo> packages = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

        if (packages != null) {
            // App-specific targets appear in the order the package manager lists the apps.
            for (ApplicationInfo info : packages) {

                if (info.packageName.equals("com.zing.zalo")) {
                    // This one package produces two targets, types 1 and 5, which share an icon
                    // but have different labels.
                    targets.add(new ShareTarget(1, context.getString(R.string.share_zalo_msg), "com.zing.zalo", R.drawable.ic_share_zalo_dark_24dp));
                    targets.add(new ShareTarget(5, context.getString(R.string.share_zalo), "com.zing.zalo", R.drawable.ic_share_zalo_dark_24dp));

                } else if (info.packageName.equals("com.facebook.katana")) {
                    targets.add(new ShareTarget(2, context.getString(R.string.share_facebook), "com.facebook.katana", R.drawable.ic_share_fb_dark_24dp));

                } else if (info.packageName.equals("com.twitter.android")) {
                    targets.add(new ShareTarget(3, context.getString(R.string.share_twitter), "com.twitter.android", R.drawable.ic_twitter_24dp));

                } else if (info.packageName.equals("com.google.android.apps.plus")) {
                    targets.add(new ShareTarget(4, context.getString(R.string.share_google_plus), "com.google.android.apps.plus", R.drawable.ic_google_24dp));

                }
            }

            // The browser (20) and generic share (10) entries have no package name and always come
            // last; when the package list is null, the result is empty.
            targets.add(new ShareTarget(20, context.getString(R.string.open_in_browser), null, R.drawable.ic_browser_grey_24dp));
            targets.add(new ShareTarget(10, context.getString(R.string.share_other), null, R.drawable.ic_empty_24dp));
        }

        return targets;
    }

    /**
     * toString returns the label, so list adapters that render toString show it directly.
     */
    public static class ShareTarget {
        int type;
        String label;
        String packageName;
        int iconRes;

        public ShareTarget(int type, String label, String packageName, int iconRes) {
            this.type = type;
            this.label = label;
            this.packageName = packageName;
            this.iconRes = iconRes;
        }

        public int getType() {
            return type;
        }

        public String getLabel() {
            return label;
        }

        public String getPackageName() {
            return packageName;
        }

        public int getIconRes() {
            return iconRes;
        }

        @Override
        public String toString() {
            return label;
        }
    }

}
