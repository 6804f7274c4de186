/*
 * Called on the main thread; onFailure receives the HTTP status, or -1 when the request threw.
 */
package com.xz.adsdk.callback;

/**
 * 广告 SDK 初始化回调：广告位配置取到即成功
 */
public interface InitCallback {

    void onSuccess();

    void onFailure(int code, String msg);
}
