/*
 * A banner load reports through these methods; in the tests the order is onAdLoad,
 * onRenderSuccess, then onAdShow once the view is attached.
 */
package com.xz.adsdk.callback;

import android.view.View;

/**
 * Banner 广告回调
 */
public interface BannerAdCallback {

    void onError(int code, String msg);

    void onAdLoad();

    /**
     * 渲染成功，view 由调用方放入容器
     */
    void onRenderSuccess(View view, float width, float height);

    void onAdShow();

    void onAdClicked();
}
