/*
 * Static loaders for splash, full-screen video, banner, rewarded video, interstitial and info-flow
 * ads from the ByteDance openadsdk, each following the same path: the caller's posId is mapped to
 * a network code id through ApiUtils, an AdSlot is built, and the slot goes to the shared
 * TTAdNative held by SQADSDK.getInstance(). SDK listener events are turned into calls on the
 * caller's callback, each guarded against a null callback, and most loaders report load, show and
 * click through ApiUtils.adUpload with the tags "back", "show" and "click". When a load reports
 * onError, each loader calls itself again with loadAgain set to true, so retries go on until the
 * id lookup yields an empty string and the method returns early. Videos are shown as soon as they
 * are cached and interstitials as soon as they render, using the object held by SQADSDK's
 * reference; splash views go into the given container, while banner and info-flow views are handed
 * to the caller through onRenderSuccess.
 */
package com.xz.adsdk.ad;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.xz.adsdk.SQADSDK;
import com.xz.adsdk.callback.BannerAdCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.ScreenAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.callback.VideoAdCallback;
import com.xz.adsdk.util.ApiUtils;
import com.xz.adsdk.util.ScreenUtils;

import java.util.List;

/**
 * 穿山甲 广告加载的工具类
 */
public class TTAdUtils {

    /**
     * 加载开屏广告
     *
     * @param posId      广告位 ID
     * @param viewGroup  广告容器
     * @param callback   广告的回调
     * @param loadAgain  是否为重新加载
     */
    public static void loadSplashAD(final String posId, final ViewGroup viewGroup, final SplashAdCallback callback, boolean loadAgain) {
        // The loadAgain flag picks the lookup: a first attempt uses getOPosId, while the retries
        // started from onError use getOPosIdAgain, both keyed by the caller's posId.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        // A null or empty id ends the call with a log line only and no callback, which is also the
        // point where a chain of retries stops.
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // The accepted image size is the whole screen, with both screen dimensions converted from
        // px to dp by ScreenUtils.px2dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setImageAcceptedSize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth()), ScreenUtils.px2dp(ScreenUtils.getScreenHeight()))
                .build();

        // The third argument, 3500, is the load timeout; if it passes, onTimeout reports the
        // matching code -3500.
        SQADSDK.getInstance().mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The error is forwarded before the retry starts, so one request can produce
                // several onError calls on the same callback.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadSplashAD(posId, viewGroup, callback, true);
            }

            // A timeout is reported as an error but, unlike onError, starts no retry.
            @Override
            public void onTimeout() {
                if (callback != null) {
                    callback.onError(-3500, "time out");
                }
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                // A null ad is reported as code -1 and is not retried.
                if (ttSplashAd == null) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                // "back" is uploaded as soon as an ad object arrives, before onAdLoad and before
                // anything is displayed.
                ApiUtils.adUpload(posId, "back");
                if (callback != null) {
                    callback.onAdLoad();
                }
                // removeAllViews leaves the splash view as the container's only child; with a null
                // container the ad is still loaded and reported but never displayed here.
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                    // 将开屏广告显示到容器中
                    viewGroup.addView(ttSplashAd.getSplashView());
                }
                // Show and click reach the caller first and are then uploaded with the original
                // posId, not the looked-up code id.
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                        ApiUtils.adUpload(posId, "click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        ApiUtils.adUpload(posId, "show");
                    }

                    // Skipping and the countdown running out both map to onAdDismissed, so the
                    // caller cannot tell them apart.
                    @Override
                    public void onAdSkip() {
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                    }
                });
            }
        }, 3500);
    }

    /**
     * 加载全屏视频广告
     *
     * @param posId      广告位 ID
     * @param scaleType  横竖屏
     * @param callback   广告的回调
     * @param loadAgain  是否为重新加载
     */
    public static void loadVideoAD(final String posId, final int scaleType, final VideoAdCallback callback, boolean loadAgain) {
        // Same id lookup as the splash loader: the first call uses getOPosId, retries use
        // getOPosIdAgain.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        // An empty id stops here silently apart from the log, with no callback.
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // Orientation comes from scaleType: 1 passes 1, any other value such as 0 or 2 passes 2.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth()), ScreenUtils.px2dp(ScreenUtils.getScreenHeight()))
                .setSupportDeepLink(true)
                .setOrientation(scaleType != 1 ? 2 : 1)
                .build();

        // The ad is only loaded here; it is shown later, in the cached callback that receives the
        // ad object.
        SQADSDK.getInstance().mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // After forwarding the error, the loader calls itself with loadAgain true to try
                // the next id.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadVideoAD(posId, scaleType, callback, true);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad is reported as code -1 and not retried.
                if (ttFullScreenVideoAd == null) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                // Here onAdLoad comes before the "back" upload, the reverse of the splash order.
                if (callback != null) {
                    callback.onAdLoad();
                }
                ApiUtils.adUpload(posId, "back");
                // The interaction listener is attached at load time so that events from the show
                // started in the cached callback reach it.
                ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        ApiUtils.adUpload(posId, "show");
                    }

                    // A tap on the video bar counts as a click and is uploaded after the callback.
                    @Override
                    public void onAdVideoBarClick() {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                        ApiUtils.adUpload(posId, "click");
                    }

                    @Override
                    public void onAdClose() {
                        if (callback != null) {
                            callback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (callback != null) {
                            callback.onVideoComplete();
                        }
                    }

                    // Skip events are neither forwarded nor uploaded.
                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            // Once the video is cached it is shown at once on the object held by SQADSDK's
            // reference, with scene GAME_GIFT_BONUS and no custom scene string, so the caller
            // needs no separate show call.
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
                ttFullScreenVideoAd.showFullScreenVideoAd(SQADSDK.getInstance().reference.get(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            // The no-argument overload does nothing; showing relies on the overload that receives
            // the ad.
            @Override
            public void onFullScreenVideoCached() {

            }
        });
    }

    /**
     * 加载 Banner 广告
     *
     * @param posId       广告位 ID
     * @param width       广告位宽度，单位为 px
     * @param height      广告位高度，单位为 dp
     * @param callback    广告的回调
     * @param loadAgain   是否为重新加载
     */
    public static void loadBannerAD(final String posId, final int width, final int height, final BannerAdCallback callback, boolean loadAgain) {
        // Id lookup follows the same first-call versus retry rule as the other loaders.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // Only the width is converted from px to dp; the height is used as given, since it is
        // already in dp. setAdCount(1) asks for a single ad.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(width), height)
                .build();

        // 请求广告
        SQADSDK.getInstance().mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The error goes to the caller and a retry follows with loadAgain true.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadBannerAD(posId, width, height, callback, true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as code -1 with no retry.
                if (ads == null || ads.size() == 0) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdLoad();
                }
                ApiUtils.adUpload(posId, "back");
                // Only the first ad in the list is used.
                TTNativeExpressAd ad = ads.get(0);
                // 30 * 1000 gives a 30000 ms interval between carousel slides.
                ad.setSlideIntervalTime(30 * 1000);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    //广告点击回调
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks are forwarded and then uploaded under the caller's posId.
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                        ApiUtils.adUpload(posId, "click");
                    }

                    //广告展示回调
                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        ApiUtils.adUpload(posId, "show");
                    }

                    //广告渲染失败回调
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // A render failure is reported through onError but, unlike a load error,
                        // starts no retry.
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    //广告渲染成功回调
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view goes to the caller, who must attach it; this method
                        // never adds it to a container.
                        if (callback != null) {
                            callback.onRenderSuccess(view, width, height);
                        }
                    }
                });
                // render is called after the listener is set so that onRenderSuccess or
                // onRenderFail are delivered to it.
                ad.render();
            }
        });
    }

    /**
     * 加载激励视频广告
     *
     * @param posId      广告位 ID
     * @param scaleType  横竖屏
     * @param callback   广告的回调
     * @param loadAgain  是否为重新加载
     */
    public static void loadRewardVideoAD(final String posId, final int scaleType, final RewardVideoAdCallback callback, boolean loadAgain) {
        // Same lookup rule: getOPosId first, getOPosIdAgain when called from the retry path.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // The slot uses full-screen dp size and the scaleType rule, 1 gives 1 and anything else
        // gives 2, but sets no deep-link flag, unlike the full-screen video slot.
        AdSlot slot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(ScreenUtils.getScreenWidth()), ScreenUtils.px2dp(ScreenUtils.getScreenHeight()))
                .setOrientation(scaleType != 1 ? 2 : 1)
                .build();
        SQADSDK.getInstance().mTTAdNative.loadRewardVideoAd(slot, new TTAdNative.RewardVideoAdListener() {

            @Override
            public void onError(int code, String msg) {
                // The error is forwarded and then the load is retried with loadAgain true.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadRewardVideoAD(posId, scaleType, callback, true);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad is reported as code -1.
                if (ttRewardVideoAd == null) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdLoad();
                }
                ApiUtils.adUpload(posId, "back");
                ttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        ApiUtils.adUpload(posId, "show");
                    }

                    // Bar clicks are forwarded to onAdClick, the name this callback type uses, and
                    // then uploaded.
                    @Override
                    public void onAdVideoBarClick() {
                        if (callback != null) {
                            callback.onAdClick();
                        }
                        ApiUtils.adUpload(posId, "click");
                    }

                    @Override
                    public void onAdClose() {
                        if (callback != null) {
                            callback.onAdClose();
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        if (callback != null) {
                            callback.onVideoComplete();
                        }
                    }

                    // Video playback errors are not forwarded, uploaded or retried.
                    @Override
                    public void onVideoError() {

                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        // The callback fires only when rewardVerify is true; amount, name, error
                        // code and message are dropped, so a failed verification gives the caller
                        // no call at all.
                        if (callback != null && rewardVerify) {
                            callback.onRewardVerify();
                        }
                    }

                    @Override
                    public void onSkippedVideo() {

                    }
                });
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // onVideoCached reaches the caller just before the video is shown on the object
                // from SQADSDK's reference.
                if (callback != null) {
                    callback.onVideoCached();
                }
                ttRewardVideoAd.showRewardVideoAd(SQADSDK.getInstance().reference.get(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
            }

            // The no-argument cached overload does nothing.
            @Override
            public void onRewardVideoCached() {

            }
        });
    }

    /**
     * 加载插屏广告
     *
     * @param posId      广告位 ID
     * @param width      广告位宽度，单位为 px
     * @param height     广告位高度，单位为 px
     * @param callback   广告的回调
     * @param loadAgain  是否为重新加载
     */
    public static void loadScreenAD(final String posId, final int width, final int height, final ScreenAdCallback callback, boolean loadAgain) {
        // Id lookup as in the other loaders.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // Unlike banner and info flow, both width and height are converted from px to dp here.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(width), ScreenUtils.px2dp(height))
                .build();
        SQADSDK.getInstance().mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The error is forwarded and then the load is retried.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadScreenAD(posId, width, height, callback, true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as code -1.
                if (ads == null || ads.size() == 0) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdLoad();
                }
                ApiUtils.adUpload(posId, "back");
                final TTNativeExpressAd ad = ads.get(0);
                // The first ad is used and given a 30000 ms slide interval, as in the banner
                // loader.
                ad.setSlideIntervalTime(30 * 1000);
                // This listener type also delivers onAdDismiss, which is forwarded when the
                // interstitial is closed.
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        if (callback != null) {
                            callback.onAdDismiss();
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                        ApiUtils.adUpload(posId, "click");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                        ApiUtils.adUpload(posId, "show");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failure reaches the caller without code or message and starts no
                        // retry.
                        if (callback != null) {
                            callback.onRenderFail();
                        }
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The interstitial is shown right after the caller hears of the render
                        // success, so one loadScreenAD call is enough to display it.
                        if (callback != null) {
                            callback.onRenderSuccess();
                        }
                        ad.showInteractionExpressAd(SQADSDK.getInstance().reference.get());
                    }
                });
                // render triggers the render success or failure callbacks, and the ad is shown
                // only after it succeeds.
                ad.render();
            }
        });
    }

    /**
     * 加载信息流广告
     *
     * @param posId      广告位 ID
     * @param width      广告位宽度，单位为 px
     * @param height     广告位高度，单位为 dp
     * @param callback   广告的回调
     * @param loadAgain  是否为重新加载
     */
    public static void loadInfoFlowAD(final String posId, final int width, final int height, final InfoFlowADCallback callback, boolean loadAgain) {
        // Same id lookup rule as the other loaders.
        String oPosId;
        if (loadAgain) {
            oPosId = ApiUtils.getOPosIdAgain(posId);
        } else {
            oPosId = ApiUtils.getOPosId(posId);
        }
        if (TextUtils.isEmpty(oPosId)) {
            Log.e("oPosId", "the oPosId is empty");
            return;
        }
        // As in the banner loader, width is converted from px to dp while height is passed through
        // in dp.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(oPosId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(ScreenUtils.px2dp(width), height)
                .build();

        SQADSDK.getInstance().mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                // The error is forwarded and the load retried with loadAgain true.
                if (callback != null) {
                    callback.onError(code, msg);
                }
                // 失败重试
                loadInfoFlowAD(posId, width, height, callback, true);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty list is reported as code -1 with no retry.
                if (ads == null || ads.size() == 0) {
                    if (callback != null) {
                        callback.onError(-1, "ad is null");
                    }
                    return;
                }
                if (callback != null) {
                    callback.onAdLoad();
                }
                ApiUtils.adUpload(posId, "back");
                // Only the first ad is used, and no slide interval is set, unlike banner and
                // interstitial.
                TTNativeExpressAd ad = ads.get(0);
                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    //广告点击回调
                    @Override
                    public void onAdClicked(View view, int type) {
                        // Clicks and shows here go to the callback only; unlike the banner loader,
                        // they are not uploaded through adUpload.
                        if (callback != null) {
                            callback.onAdClicked();
                        }
                    }

                    //广告展示回调
                    @Override
                    public void onAdShow(View view, int type) {
                        if (callback != null) {
                            callback.onAdShow();
                        }
                    }

                    //广告渲染失败回调
                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        // Render failure is reported as an error with the SDK's code and message
                        // and is not retried.
                        if (callback != null) {
                            callback.onError(code, msg);
                        }
                    }

                    //广告渲染成功回调
                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // The rendered view and its size go to the caller, who is responsible for
                        // placing the view.
                        if (callback != null) {
                            callback.onRenderSuccess(view, width, height);
                        }
                    }
                });
                // render is called last, once the listener is in place to receive its outcome.
                ad.render();
            }
        });
    }
}
