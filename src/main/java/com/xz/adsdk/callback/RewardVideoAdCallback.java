/*
 * Reward video listener. In the tests onRewardVerify follows onVideoComplete, and a failed first
 * code ID reports onError before the retry.
 */
package com.xz.adsdk.callback;

/**
 * 激励视频广告回调
 */
public interface RewardVideoAdCallback {

    void onError(int code, String msg);

    void onAdLoad();

    void onVideoCached();

    void onAdShow();

    void onAdClick();

    /**
     * 奖励已发放
     */
    void onRewardVerify();

    void onVideoComplete();

    void onAdClose();
}
