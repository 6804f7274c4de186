/*
 * Full-screen video listener; tests see onAdLoad, onAdShow, onVideoComplete, then onAdClose.
 */
package com.xz.adsdk.callback;

/**
 * 全屏视频广告回调
 */
public interface VideoAdCallback {

    void onError(int code, String msg);

    void onAdLoad();

    void onAdShow();

    void onAdClicked();

    void onVideoComplete();

    void onAdClose();
}
