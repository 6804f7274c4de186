package com.qq.e.ads.banner2;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import adstub.StubAdView;

/**
 * 替身：广点通广告 SDK 的 Banner 视图，只有本项目调用的成员。不连广告服务：有广告位 ID 即有广告；
 * 加载后在窗口中即报展示，点击报点击，点“关闭”报关闭。
 */
public class UnifiedBannerView extends StubAdView {

    private final String posId;
    private UnifiedBannerADListener listener;

    public UnifiedBannerView(Activity activity, String posId, final UnifiedBannerADListener listener) {
        super(activity, BANNER, "广点通 Banner " + posId, "关闭", 0);
        this.posId = posId;
        this.listener = listener;
        setReady(false);
        setListener(new Listener() {
            @Override
            public void onShow() {
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onEnd(boolean timeOver) {
                listener.onADClosed();
            }
        });
    }

    /**
     * Any non-empty position ID yields an ad, posted to the main thread; the real SDK asks the ad
     * server and can report no ad for other reasons.
     */
    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "no ad for pos id " + posId));
                    return;
                }
                listener.onADReceive();
                setReady(true);
            }
        });
    }

    /**
     * 销毁后不再回调
     */
    public void destroy() {
        listener = null;
        setListener(null);
    }
}
