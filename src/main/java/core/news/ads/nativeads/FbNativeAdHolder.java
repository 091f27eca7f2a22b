/*
 * Native ad row that puts the ad marker into the content layout instead of the thumbnail
 * container. It shows the ad's cover image in place of its icon and loads the large thumbnail for
 * fallback apps. Requesting and binding ads stay in NativeAdHolder.
 */
package core.news.ads.nativeads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;

import core.news.adapter.a.ItemHolder;
import core.news.ads.model.OtherAppItem;
import core.news.util.CommonUtils;

public class FbNativeAdHolder extends NativeAdHolder {
    public FbNativeAdHolder(ItemHolder.ClickListener onClickListener, View itemView) {
        super(onClickListener, itemView);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    protected void addAdChoices(ViewGroup container, AdChoicesView adChoicesView) {//广告选择
        if (container != null) {
            container.addView(adChoicesView);//把广告标记添加到容器中
        }
    }

    @Override
    protected void loadAdIcon(ImageView icon, NativeAd nativeAd) {
        if (icon != null && nativeAd != null) {
            NativeAd.downloadAndDisplayImage(nativeAd.getAdCoverImage(), icon);
        }
    }

    @Override
    protected void loadThumbnail(ImageView thumbnail, OtherAppItem item) {
        // The image load runs only while the context is an Activity that is not dead.
        if (thumbnail != null && item != null && this.getContext() instanceof Activity && !CommonUtils.isActivityDead((Activity) this.getContext())) {
            com.a.a.c_2.b(this.getContext()).a(item.getThumbBig()).a(thumbnail);//把大缩略图添加到缩略图上
        }

    }
}
