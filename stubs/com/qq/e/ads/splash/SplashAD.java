package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstub.StubAdView;

/**
 * 替身：广点通广告 SDK 的开屏广告，只有本项目调用的成员。不连广告服务：有广告位 ID 即有广告，
 * 在主线程放进容器；展示报展示，点击报点击，点“跳过”或 5 秒后报关闭。
 */
public class SplashAD {

    private static final long DURATION_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final SplashADListener listener;

    /**
     * fetchDelay is ignored here, whereas the SDK uses it as the timeout in milliseconds for
     * fetching the ad.
     */
    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchFullScreenAndShowIn(final ViewGroup container) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onNoAD(new AdError(4001, "no ad for pos id " + posId));
                    return;
                }
                listener.onADLoaded(SystemClock.elapsedRealtime() + 30 * 60 * 1000);
                StubAdView view = new StubAdView(context, StubAdView.SPLASH, "广点通 开屏 " + posId, "跳过", DURATION_MS);
                view.setListener(new StubAdView.Listener() {
                    @Override
                    public void onShow() {
                        listener.onADPresent();
                        listener.onADExposure();
                        // Reports the countdown only once, with the full duration, whereas the SDK
                        // keeps calling onADTick with the remaining time as it counts down.
                        listener.onADTick(DURATION_MS);
                    }

                    @Override
                    public void onClick() {
                        listener.onADClicked();
                    }

                    @Override
                    public void onEnd(boolean timeOver) {
                        listener.onADDismissed();
                    }
                });
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        });
    }
}
