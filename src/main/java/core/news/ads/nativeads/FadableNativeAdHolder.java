/*
 * Native ad row whose root view is a FadableFrameLayout. It puts the ad marker into the content
 * layout, shows the ad's cover image in place of its icon, loads the large thumbnail for fallback
 * apps, and clears fade state on attach.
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
import core.news.view.FadableFrameLayout;

public class FadableNativeAdHolder extends NativeAdHolder {
    private FadableFrameLayout fadableLayout;

    public FadableNativeAdHolder(ItemHolder.ClickListener onClickListener, View itemView) {
        super(onClickListener, itemView);
    }

    @Override
    protected void init() {
        super.init();
        // The row's root view must be a FadableFrameLayout, or this cast throws
        // ClassCastException.
        this.fadableLayout = (FadableFrameLayout) this.itemView;
    }

    @Override
    protected void addAdChoices(ViewGroup container, AdChoicesView adChoicesView) {
        if (container != null) {
            container.addView(adChoicesView);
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
        if (thumbnail != null && item != null && this.getContext() instanceof Activity && !CommonUtils.isActivityDead((Activity) this.getContext())) {
            com.a.a.c_2.b(this.getContext()).a(item.getThumbBig()).a(thumbnail);
        }

    }

    @Override
    public void onAttached() {
        super.onAttached();
        // Clears translation and fade alpha on each attach, so a reused view does not keep an
        // offset or fade from earlier use.
        this.itemView.setTranslationY(0.0F);//重新置为0
        this.fadableLayout.setFadeAlpha(0.0F);//fadable透明度设为0
    }
}
