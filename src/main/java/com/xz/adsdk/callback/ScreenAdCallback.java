/*
 * Interstitial listener; after a close click the tests see onAdLoad, onRenderSuccess, onAdShow,
 * then onAdDismiss.
 */
package com.xz.adsdk.callback;

/**
 * 插屏广告回调
 */
public interface ScreenAdCallback {

    void onError(int code, String msg);

    void onAdLoad();

    void onRenderSuccess();

    void onRenderFail();

    void onAdShow();

    void onAdClicked();

    void onAdDismiss();
}
