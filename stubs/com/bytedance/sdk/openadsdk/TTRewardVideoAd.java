/*
 * The real SDK's type is an interface. Here every play verifies a reward of amount 1, and
 * onVideoError and onSkippedVideo are never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstub.StubAdView;

/**
 * 替身：穿山甲广告 SDK 的激励视频，只有本项目调用的成员。
 * 盖在 Activity 上全屏“播放” 5 秒：展示，（点击），播完，发奖励，关闭。
 */
public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final String codeId;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String codeId) {
        this.codeId = codeId;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesName) {
        final StubAdView view = new StubAdView(activity, StubAdView.REWARD, "穿山甲 激励视频 " + codeId, null, 5000);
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
                listener.onRewardVerify(true, 1, "", 0, "");
                view.dismiss();
                listener.onAdClose();
            }
        });
        view.showOver(activity, true);
    }
}
