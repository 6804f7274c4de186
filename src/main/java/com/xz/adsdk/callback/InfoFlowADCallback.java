/*
 * Listener for feed ads, with the same five events as the banner listener; the TT test sees
 * onAdLoad, onRenderSuccess, then onAdShow.
 */
package com.xz.adsdk.callback;

import android.view.View;

/**
 * 信息流广告回调
 */
public interface InfoFlowADCallback {

    void onError(int code, String msg);

    void onAdLoad();

    /**
     * 渲染成功，view 由调用方放入容器
     */
    void onRenderSuccess(View view, float width, float height);

    void onAdShow();

    void onAdClicked();
}
