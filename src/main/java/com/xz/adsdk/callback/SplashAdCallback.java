/*
 * Splash listener; the TT test sees onAdLoad, onAdShow and onAdDismissed in that order.
 */
package com.xz.adsdk.callback;

/**
 * 开屏广告回调
 */
public interface SplashAdCallback {

    void onError(int code, String msg);

    void onAdLoad();

    void onAdShow();

    void onAdClicked();

    /**
     * 跳过或倒计时结束
     */
    void onAdDismissed();
}
