/*
 * Loads and shows six kinds of ad through the com.qq.e ad SDK and translates its listener events
 * into this module's callback interfaces. Each loader builds an SDK ad object from the object held
 * in SQADSDK's reference and a fixed position id string. The caller's posId is used only to report
 * "back" on load, "show" on exposure and "click" on click to ApiUtils.adUpload. Ads show
 * themselves when ready: splash through fetchFullScreenAndShowIn, reward video in onADLoad,
 * interstitial and full-screen video in onRenderSuccess, and banner and native express ads by
 * being placed in the caller's ViewGroup. Every callback use is null-checked, so callers may pass
 * null.
 */
package com.xz.adsdk.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.xz.adsdk.SQADSDK;
import com.xz.adsdk.callback.BannerAdCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.ScreenAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.callback.VideoAdCallback;
import com.xz.adsdk.util.ApiUtils;

import java.util.List;
import java.util.Map;

/**
 * 广点通广告工具类
 */

public class GDTAdUtils {

    /**
     * The current instance of each ad type, read by its own listener to show or destroy it, and
     * null when none is pending. A new load overwrites the field, so a listener left from an older
     * load acts on the newest instance.
     */
    private static UnifiedBannerView bannerView;
    private static RewardVideoAD rewardVideoAD;
    private static UnifiedInterstitialAD interstitialAD;
    private static UnifiedInterstitialAD fullVideoAD;

    /**
     * 开屏广告
     */
    public static void loadSplashAD(final String posId, final ViewGroup viewGroup, final SplashAdCallback callback, boolean isCallback) {
        // The splash object is not kept: fetchFullScreenAndShowIn both loads it and shows it in
        // viewGroup, so the container must be ready when this is called.
        new SplashAD(SQADSDK.getInstance().reference.get(), "YOUR_GDT_SPLASH_POS_ID", new SplashADListener() {
            @Override
            public void onADDismissed() {
                // On dismissal the caller is told first, then the container is emptied to remove
                // the splash view.
                if (callback != null)
                    callback.onAdDismissed();
                if (viewGroup != null)
                    viewGroup.removeAllViews();
            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
            }

            @Override
            public void onADPresent() {

            }

            @Override
            public void onADClicked() {
                if (callback != null)
                    callback.onAdClicked();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onADTick(long millisUntilFinished) {

            }

            @Override
            public void onADExposure() {
                // Exposure is only reported to ApiUtils; the callback gets no show event for
                // splash ads.
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                if (callback != null)
                    callback.onAdLoad();
                ApiUtils.adUpload(posId, "back");
            }
        }, 3500).fetchFullScreenAndShowIn(viewGroup);
    }

    /**
     * 视频广告
     */
    public static void loadVideoAD(final String posId, final VideoAdCallback callback, boolean isCallback) {
        // The field must be assigned before loadFullScreenAD, because onRenderSuccess shows the ad
        // through the field.
        fullVideoAD = new UnifiedInterstitialAD(SQADSDK.getInstance().reference.get(), "YOUR_GDT_FULL_VIDEO_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (callback != null)
                    callback.onAdLoad();
                ApiUtils.adUpload(posId, "back");
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                // A failed load destroys the instance and clears the field so that later null
                // checks in this listener skip it; onRenderFail and onADClosed do the same.
                if (fullVideoAD != null) {
                    fullVideoAD.destroy();
                    fullVideoAD = null;
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (callback != null)
                    callback.onAdShow();
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onADClicked() {
                if (callback != null)
                    callback.onAdClicked();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (callback != null)
                    callback.onAdClose();
                if (fullVideoAD != null) {
                    fullVideoAD.destroy();
                    fullVideoAD = null;
                }
            }

            @Override
            public void onRenderSuccess() {
                // Shown through the static field, so if another loadVideoAD replaced it in the
                // meantime the newer instance is shown, and if the field was cleared nothing
                // happens.
                if (fullVideoAD != null)
                    fullVideoAD.showFullScreenAD(SQADSDK.getInstance().reference.get());
            }

            @Override
            public void onRenderFail() {
                if (fullVideoAD != null) {
                    fullVideoAD.destroy();
                    fullVideoAD = null;
                }
            }
        });
        // The media events forward only video completion to the callback; the listener is attached
        // before loadFullScreenAD starts the load.
        fullVideoAD.setMediaListener(new UnifiedInterstitialMediaListener() {
            @Override
            public void onVideoInit() {

            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoReady(long videoDuration) {

            }

            @Override
            public void onVideoStart() {

            }

            @Override
            public void onVideoPause() {

            }

            @Override
            public void onVideoComplete() {
                if (callback != null)
                    callback.onVideoComplete();
            }

            @Override
            public void onVideoError(AdError adError) {

            }

            @Override
            public void onVideoPageOpen() {

            }

            @Override
            public void onVideoPageClose() {

            }
        });
        fullVideoAD.loadFullScreenAD();
    }

    /**
     * 加载Banner广告
     */
    public static void loadBannerAD(final String posId, int width, int height, final ViewGroup viewGroup, final BannerAdCallback callback, boolean isShow) {
        // The banner view is attached to viewGroup before loadAD is called, so it fills in place
        // once received.
        bannerView = new UnifiedBannerView(SQADSDK.getInstance().reference.get(), "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("onNoAD==", adError.getErrorCode() + "----" + adError.getErrorMsg());
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            }

            @Override
            public void onADReceive() {
                if (callback != null)
                    callback.onAdLoad();
                ApiUtils.adUpload(posId, "back");
            }

            @Override
            public void onADExposure() {
                if (callback != null)
                    callback.onAdShow();
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onADClosed() {
                // Closing empties the caller's container, then destroys the banner and clears the
                // field.
                if (null != viewGroup)
                    viewGroup.removeAllViews();
                if (bannerView != null) {
                    bannerView.destroy();
                    bannerView = null;
                }
            }

            @Override
            public void onADClicked() {
                if (callback != null)
                    callback.onAdClicked();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADOpenOverlay() {

            }

            @Override
            public void onADCloseOverlay() {

            }
        });
        // Any previous content is removed. The banner is then added at the given width with a
        // height of width / 6.4 rounded, so a width of 1080 px gives 168.75, rounded to 169.
        viewGroup.removeAllViews();
        viewGroup.addView(bannerView, new ViewGroup.LayoutParams(width, Math.round(width / 6.4f)));
        bannerView.loadAD();
    }


    /**
     * 激励视频广告
     */
    public static void loadRewardVideoAD(final String posId, final RewardVideoAdCallback callback, boolean isShow) {
        // Kept in the field because onADLoad shows this instance as soon as it loads.
        rewardVideoAD = new RewardVideoAD(SQADSDK.getInstance().reference.get(), "YOUR_GDT_REWARD_VIDEO_POS_ID", new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                if (callback != null)
                    callback.onAdLoad();
                if (rewardVideoAD != null)
                    rewardVideoAD.showAD();
                ApiUtils.adUpload(posId, "back");
            }

            @Override
            public void onVideoCached() {
                if (callback != null)
                    callback.onVideoCached();
            }

            @Override
            public void onADShow() {

            }

            @Override
            public void onADExpose() {
                if (callback != null)
                    callback.onAdShow();
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onReward(Map<String, Object> map) {
                // Any reward is forwarded as onRewardVerify; the reward map is not read.
                if (callback != null)
                    callback.onRewardVerify();
            }

            @Override
            public void onADClick() {
                if (callback != null)
                    callback.onAdClick();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onVideoComplete() {
                if (callback != null)
                    callback.onVideoComplete();
            }

            @Override
            public void onADClose() {
                if (callback != null)
                    callback.onAdClose();
                // Close and error only clear the field, so the next load starts from null.
                if (rewardVideoAD != null) {
                    rewardVideoAD = null;
                }
            }

            @Override
            public void onError(AdError adError) {
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                if (rewardVideoAD != null) {
                    rewardVideoAD = null;
                }
                Log.e("onNoAD==", adError.getErrorCode() + "----" + adError.getErrorMsg());
            }

        }, true);
        rewardVideoAD.loadAD();
    }

    /**
     * 插屏广告
     */
    public static void loadScreenAD(final String posId, final ScreenAdCallback callback, boolean isShow) {
        // Follows the same lifecycle as the full-screen ad in loadVideoAD, but is shown with
        // show() after rendering and reports to ScreenAdCallback, including render success and
        // failure.
        interstitialAD = new UnifiedInterstitialAD(SQADSDK.getInstance().reference.get(), "YOUR_GDT_INTERSTITIAL_POS_ID", new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                if (callback != null)
                    callback.onAdLoad();
                ApiUtils.adUpload(posId, "back");
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                if (interstitialAD != null) {
                    interstitialAD.destroy();
                    interstitialAD = null;
                }
            }

            @Override
            public void onADOpened() {

            }

            @Override
            public void onADExposure() {
                if (callback != null)
                    callback.onAdShow();
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onADClicked() {
                if (callback != null)
                    callback.onAdClicked();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClosed() {
                if (callback != null)
                    callback.onAdDismiss();
                if (interstitialAD != null) {
                    interstitialAD.destroy();
                    interstitialAD = null;
                }
            }

            @Override
            public void onRenderSuccess() {
                // The caller hears of render success before show() is called on the current
                // instance.
                if (callback != null)
                    callback.onRenderSuccess();
                if (interstitialAD != null)
                    interstitialAD.show();
            }

            @Override
            public void onRenderFail() {
                if (callback != null)
                    callback.onRenderFail();
                if (interstitialAD != null) {
                    interstitialAD.destroy();
                    interstitialAD = null;
                }
            }
        });
        interstitialAD.loadAD();
    }

    /**
     * 信息流广告
     */
    public static void loadInfoFlowAD(final String posId, int width, int height, final ViewGroup viewGroup, final InfoFlowADCallback callback, boolean isShow) {
        // The loader is kept only in this local variable, and the ad size is width by height as
        // given; the loaded view is tied to viewGroup rather than to a field.
        NativeExpressAD nativeExpressAD = new NativeExpressAD(SQADSDK.getInstance().reference.get(), new ADSize(width, height), "YOUR_GDT_NATIVE_EXPRESS_POS_ID", new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (callback != null)
                    callback.onAdLoad();
                ApiUtils.adUpload(posId, "back");
                Log.e("onADLoaded==", "aaa");
                // loadAD(1) below asks for one ad, so only the first list entry is used; it is
                // placed in viewGroup before render() so that it draws in place.
                NativeExpressADView ad = list.get(0);
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    viewGroup.addView(ad);
                }
                // Render results are only logged; callers are not told of render success or
                // failure.
                ad.render();
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
                Log.e("onRenderFail==", "aaaa");
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                Log.e("onRenderSuccess==", "");
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                if (callback != null)
                    callback.onAdShow();
                ApiUtils.adUpload(posId, "show");
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (callback != null)
                    callback.onAdClicked();
                ApiUtils.adUpload(posId, "click");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing empties the container only when it still holds a view.
                if (null != viewGroup && viewGroup.getChildCount() > 0)
                    viewGroup.removeAllViews();
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

            }

            @Override
            public void onNoAD(AdError adError) {
                // No-ad errors go to the callback with the SDK's code and message; nothing is
                // destroyed, since no field holds this ad.
                if (callback != null)
                    callback.onError(adError.getErrorCode(), adError.getErrorMsg());
                Log.e("onNoAD==", adError.getErrorCode() + "----" + adError.getErrorMsg());
            }
        });
        nativeExpressAD.loadAD(1);
    }
}
