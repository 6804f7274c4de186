package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * 替身：广点通广告 SDK 的开屏广告监听。
 */
public interface SplashADListener {
    void onADDismissed();

    void onNoAD(AdError adError);

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);

    void onADExposure();

    void onADLoaded(long expireTimestamp);
}
