package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

/**
 * 替身：广点通广告 SDK 的 Banner 广告监听。
 */
public interface UnifiedBannerADListener {
    void onNoAD(AdError adError);

    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
