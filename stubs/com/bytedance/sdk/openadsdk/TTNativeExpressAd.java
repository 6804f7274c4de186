/*
 * The real SDK's type is an interface. Here render() always succeeds, onRenderFail is never
 * called, and every show and click reports the fixed type 3.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import adstub.StubAdView;

/**
 * 替身：穿山甲广告 SDK 的模板广告（Banner、插屏、信息流），只有本项目调用的成员。
 * render() 在主线程报渲染成功，交出请求尺寸（dp）的视图；视图展示报展示，点击报点击；
 * 插屏由 SDK 盖在 Activity 上，点“关闭”报关闭。
 */
public class TTNativeExpressAd {

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private static final int INTERACTION_TYPE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final StubAdView view;
    private final float width;
    private final float height;
    private ExpressAdInteractionListener listener;

    TTNativeExpressAd(Context context, String kind, AdSlot slot) {
        boolean interstitial = "插屏".equals(kind);
        int color = interstitial ? StubAdView.INTERSTITIAL : "Banner".equals(kind) ? StubAdView.BANNER : StubAdView.FEED;
        width = slot.getAcceptedWidth();
        height = slot.getAcceptedHeight();
        view = new StubAdView(context, color, "穿山甲 " + kind + " " + slot.getCodeId(), interstitial ? "关闭" : null, 0);
        view.setReady(false);
        view.setListener(new StubAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow(view, INTERACTION_TYPE);
            }

            @Override
            public void onClick() {
                listener.onAdClicked(view, INTERACTION_TYPE);
            }

            @Override
            public void onEnd(boolean timeOver) {
                view.dismiss();
                if (listener instanceof AdInteractionListener) {
                    ((AdInteractionListener) listener).onAdDismiss();
                }
            }
        });
    }

    /**
     * 替身只有一张广告，不轮播
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                view.setSizeDp(width, height);
                view.setReady(true);
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void showInteractionExpressAd(Activity activity) {
        view.showOver(activity, false);
    }
}
