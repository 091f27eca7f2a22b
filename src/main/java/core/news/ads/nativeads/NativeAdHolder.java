/*
 * List row that shows a native ad and, when the ad fails, falls back to a promoted app picked at
 * random. When the bound item is an AdItem, onItemBound starts one ad request. onAdLoaded fills
 * the title, body, call-to-action and icon and registers the row for ad clicks, while onError
 * hands over to bindNextItem and OtherAppManager. The shared needsLoad flag blocks repeat requests
 * while one is pending or shown; attach, detach, errors and an empty fallback set it back, so the
 * next bind requests again. Subclasses change where the ad marker goes and which images load.
 */
package core.news.ads.nativeads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import bao.dientu.android.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import core.news.adapter.a.ItemHolder;
import core.news.ads.OtherAppManager;
import core.news.ads.model.AdItem;
import core.news.ads.model.OtherAppItem;
import core.news.cache2.ColorPalette;
import core.news.data.base.IFlexItem;
import core.news.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdHolder extends ItemHolder implements NewsItemHolder {
    private NativeAd nativeAd;
    private TextView titleView;
    private TextView bodyView;
    private TextView callToActionView;
    private ImageView iconView;
    private AdChoicesView adChoicesView;
    protected ViewGroup contentLayout;
    private boolean needsLoad = true;

    public NativeAdHolder(ItemHolder.ClickListener onClickListener, View itemView) {
        super(onClickListener, itemView);
    }

    private void loadFbAd() {
        // needsLoad is cleared before the request, so binds made while it is pending do not start
        // another.
        if (this.needsLoad) {
            this.needsLoad = false;
            String placementId = this.getContext().getString(R.string.native_fb_placement_id);//广告id
            // Any earlier ad is destroyed before a new one replaces it.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
            this.nativeAd = new NativeAd(this.getContext(), placementId);
            this.nativeAd.setAdListener(new AdListener() {
                public void onAdLoaded(Ad ad) {
                    // Callbacks from an ad that has since been replaced are ignored, so a late
                    // load cannot fill the row with stale content.
                    if (ad != NativeAdHolder.this.nativeAd) {
                        return;
                    }
                    if (NativeAdHolder.this.nativeAd != null) {
                        // The old registration is dropped before registerViewForInteraction below
                        // registers the row again.
                        NativeAdHolder.this.nativeAd.unregisterView();
                    }

                    NativeAdHolder.this.showAdContent();
                    // titleView and callToActionView are used without null checks, so the layout
                    // needs tv_title and tv_call_to_action; tv_desc is optional.
                    NativeAdHolder.this.callToActionView.setText(NativeAdHolder.this.nativeAd.getAdCallToAction());
                    NativeAdHolder.this.callToActionView.setVisibility(View.VISIBLE);
                    NativeAdHolder.this.titleView.setText(NativeAdHolder.this.nativeAd.getAdTitle());//标题
                    if (NativeAdHolder.this.bodyView != null) {
                        NativeAdHolder.this.bodyView.setText(NativeAdHolder.this.nativeAd.getAdBody());
                    }

                    NativeAdHolder.this.loadAdIcon(NativeAdHolder.this.iconView, NativeAdHolder.this.nativeAd);
                    // The marker view is created and added once per holder and then reused for
                    // later ads.
                    if (NativeAdHolder.this.adChoicesView == null) {
                        NativeAdHolder.this.adChoicesView = new AdChoicesView(NativeAdHolder.this.getContext(), NativeAdHolder.this.nativeAd, true);//广告选项视图
                        NativeAdHolder.this.addAdChoices(NativeAdHolder.this.contentLayout, NativeAdHolder.this.adChoicesView);//把广告标记添加到内容布局中去
                    }

                    // Both the whole row and the call-to-action view take ad clicks.
                    List<View> clickableViews = new ArrayList();
                    clickableViews.add(NativeAdHolder.this.itemView);
                    clickableViews.add(NativeAdHolder.this.callToActionView);
                    NativeAdHolder.this.nativeAd.registerViewForInteraction(NativeAdHolder.this.itemView, clickableViews);
                }

                public void onError(Ad ad, AdError adError) {
                    Log.e("xxx", "fb ad error. " + adError.getErrorCode() + ", " + adError.getErrorMessage());
                    // Resetting needsLoad lets a later bind retry the ad. bindNextItem sets it
                    // false again if a fallback app is shown.
                    NativeAdHolder.this.needsLoad = true;
                    NativeAdHolder.this.bindNextItem();//广告失败时显示其他应用
                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
            this.nativeAd.loadAd();//加载广告
        }

    }

    @Override
    protected void init() {
        super.init();
        this.contentLayout = this.findView(R.id.layout_content);
        this.titleView = this.findView(R.id.tv_title);
        this.bodyView = this.findView(R.id.tv_desc);
        this.callToActionView = this.findView(R.id.tv_call_to_action);
        this.iconView = this.findView(R.id.iv_icon);
    }

    protected void addAdChoices(ViewGroup container, AdChoicesView adChoicesView) {
        // By default the marker goes into layout_thumb, and it is skipped when the layout has no
        // such container.
        ViewGroup thumbContainer = this.findView(R.id.layout_thumb);//缩略图
        if (thumbContainer != null) {
            thumbContainer.addView(adChoicesView);//把广告标记加入到缩略图容器中
        }

    }

    protected void loadAdIcon(ImageView icon, NativeAd nativeAd) {
        if (icon != null && nativeAd != null) {
            NativeAd.downloadAndDisplayImage(this.nativeAd.getAdIcon(), icon);
        }

    }

    protected void loadThumbnail(ImageView thumbnail, OtherAppItem item) {
        if (thumbnail != null && item != null && this.getContext() instanceof Activity && !CommonUtils.isActivityDead((Activity) this.getContext())) {
            com.a.a.c_2.b(this.getContext()).a(item.getThumbMedium()).a(thumbnail);
        }

    }

    protected void showOtherAppItem(final OtherAppItem item) {
        if (item != null) {
            if (this.adChoicesView != null) {
                // The ad marker is hidden while a fallback item is shown.
                this.adChoicesView.setVisibility(View.INVISIBLE);
            }

            this.titleView.setText(item.getTitle());//标题
            if (this.bodyView != null) {
                this.bodyView.setText(item.getDesc());
            }

            this.callToActionView.setText(item.getCallToAction());
            // An empty call-to-action hides the view but keeps its space, since INVISIBLE is used.
            if (TextUtils.isEmpty(item.getCallToAction())) {
                this.callToActionView.setVisibility(View.INVISIBLE);
            } else {
                this.callToActionView.setVisibility(View.VISIBLE);
            }

            this.loadThumbnail(this.iconView, item);//显示缩略图
            // Clicks on a fallback go to openLink, and showAdContent removes this listener once a
            // real ad loads.
            this.itemView.setOnClickListener(new android.view.View.OnClickListener() {
                public void onClick(View v) {
                    NativeAdHolder.this.openLink(item);
                }
            });
        }

    }

    @Override
    public void bind(IFlexItem item) {
        super.bind(item);
        // The icon's background colour is taken from ColorPalette by the row's adapter position.
        this.iconView.setBackgroundColor(ColorPalette.getInstance().colorAt(this.getAdapterPosition()));
    }

    @Override
    public void onAttached() {
        super.onAttached();
        if (this.nativeAd != null) {
            this.nativeAd.unregisterView();
        }

        // Unregisters the row from the current ad and allows a fresh request on the next bind.
        this.needsLoad = true;
    }

    protected void openLink(OtherAppItem item) {
        if (item != null && !TextUtils.isEmpty(item.getSource())) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getSource()));//打开链接
            // Without this check, startActivity would throw ActivityNotFoundException when no app
            // handles the URI; instead nothing happens.
            if (intent.resolveActivity(this.getContext().getPackageManager()) != null) {
                // Sources starting with tel open through a chooser titled with the call-to-action
                // text.
                if (item.getSource().startsWith("tel")) {//代表电话字样
                    Intent chooser = Intent.createChooser(intent, item.getCallToAction());
                    this.getContext().startActivity(chooser);
                } else {//其他链接直接打开
                    this.getContext().startActivity(intent);
                }
            }
        }

    }

    @Override
    public void onItemBound() {
        if (this.getItem() instanceof AdItem) {
            this.loadFbAd();
        }

    }

    protected void showAdContent() {
        this.itemView.setOnClickListener(null);//点击事件取消掉
        if (this.adChoicesView != null) {//广告视图显示
            this.adChoicesView.setVisibility(View.VISIBLE);
        }
        // This call runs only while the context is an Activity that is not dead.
        if (this.iconView != null && this.getContext() instanceof Activity && !CommonUtils.isActivityDead((Activity) this.getContext())) {
            com.a.a.c_2.b(this.getContext()).a(this.iconView);
        }

    }

    protected void bindNextItem() {
        OtherAppItem otherAppItem = OtherAppManager.getInstance().pickRandomItem();//随机取一个其他应用
        // With no fallback app, the row has no click action and needsLoad returns to true, so the
        // next bind tries the ad again. Once a fallback is shown it stays false.
        if (otherAppItem == null) {//项目为空
            this.itemView.setOnClickListener(null);
            this.needsLoad = true;//允许重新加载广告
        } else {//设置
            this.showOtherAppItem(otherAppItem);
            this.needsLoad = false;
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching also re-enables loading, so the ad is requested again the next time the row is
        // bound.
        this.needsLoad = true;
    }
}
