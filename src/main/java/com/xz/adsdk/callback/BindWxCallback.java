/*
 * WeChat login result: token and openId on success, otherwise the error code.
 */
package com.xz.adsdk.callback;

/**
 * 微信授权回调
 */
public interface BindWxCallback {

    void onSuccess(String accessToken, String openId);

    void onFailure(int code, String message);
}
