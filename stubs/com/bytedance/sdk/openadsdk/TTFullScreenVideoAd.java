/*
 * The real SDK's type is an interface. This class never calls onSkippedVideo, because its view has
 * no close control and always plays for five seconds.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.StubAdView;

/**
 * 替身：穿山甲广告 SDK 的全屏视频，只有本项目调用的成员。
 * 盖在 Activity 上全屏“播放” 5 秒：展示，（点击），播完，关闭。
 */
public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String codeId;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        final StubAdView view = new StubAdView(activity, StubAdView.VIDEO, "穿山甲 全屏视频 " + codeId, null, 5000);
        view.setListener(new StubAdView.Listener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onEnd(boolean timeOver) {
                listener.onVideoComplete();
                view.dismiss();
                listener.onAdClose();
            }
        });
        view.showOver(activity, true);
    }
}
