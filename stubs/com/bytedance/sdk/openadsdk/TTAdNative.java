/*
 * Unlike the real SDK, where TTAdNative is an interface obtained from the ad manager, this is a
 * class built straight from a Context. Each load answers through a post to the main looper, and
 * video ads report loaded and cached back to back.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 替身：穿山甲广告 SDK 的广告加载器，只有本项目调用的成员。不连广告服务：
 * 每次加载都在主线程应答，代码位 ID 全为数字的有广告，其余报错。
 */
public class TTAdNative {

    /**
     * 代码位无效时的错误码
     */
    private static final int ERROR_CODE_ID = 40006;

    public interface SplashAdListener {
        void onError(int code, String msg);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String msg);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String msg);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface NativeExpressAdListener {
        void onError(int code, String msg);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public TTAdNative(Context context) {
        this.context = context;
    }

    /**
     * 替身即时应答，不会超时
     */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener, int timeout) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasAd(slot)) {
                    listener.onSplashAdLoad(new TTSplashAd(context, slot.getCodeId()));
                } else {
                    listener.onError(ERROR_CODE_ID, noAdMsg(slot));
                }
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasAd(slot)) {
                    TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
                    listener.onFullScreenVideoAdLoad(ad);
                    listener.onFullScreenVideoCached(ad);
                } else {
                    listener.onError(ERROR_CODE_ID, noAdMsg(slot));
                }
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (hasAd(slot)) {
                    TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
                    listener.onRewardVideoAdLoad(ad);
                    listener.onRewardVideoCached(ad);
                } else {
                    listener.onError(ERROR_CODE_ID, noAdMsg(slot));
                }
            }
        });
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "Banner");
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "插屏");
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener, "信息流");
    }

    private void loadExpressAd(final AdSlot slot, final NativeExpressAdListener listener, final String kind) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!hasAd(slot)) {
                    listener.onError(ERROR_CODE_ID, noAdMsg(slot));
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                for (int i = 0; i < slot.getAdCount(); i++) {
                    ads.add(new TTNativeExpressAd(context, kind, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    private static boolean hasAd(AdSlot slot) {
        // Unlike the real SDK, which asks an ad server, the result here depends only on the code
        // id. "102" gets an ad, while null or "reward" gets 40006.
        return slot.getCodeId() != null && slot.getCodeId().matches("\\d+");
    }

    private static String noAdMsg(AdSlot slot) {
        return "no ad for code id " + slot.getCodeId();
    }
}
