package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import adstub.StubAdView;

/**
 * 替身：广点通广告 SDK 的插屏与全屏视频，只有本项目调用的成员。不连广告服务：有广告位 ID 即有广告，
 * 在主线程报收到与渲染成功。插屏盖在 Activity 中央，点“关闭”关闭；全屏视频“播放” 5 秒后关闭。
 */
public class UnifiedInterstitialAD {

    private static final long VIDEO_MS = 5000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String posId;
    private UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private boolean fullScreen;
    private StubAdView view;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void loadAD() {
        fullScreen = false;
        load();
    }

    public void loadFullScreenAD() {
        fullScreen = true;
        load();
    }

    public void show() {
        show(activity);
    }

    public void showFullScreenAD(Activity activity) {
        show(activity);
    }

    /**
     * 移除展示中的广告，之后不再回调
     */
    public void destroy() {
        listener = null;
        mediaListener = null;
        if (view != null) {
            view.dismiss();
        }
    }

    /**
     * No request is made: a non-empty position ID is reported as received, cached when full
     * screen, and rendered in one main-thread post, whereas the real SDK loads over the network
     * and reports these steps as they happen.
     */
    private void load() {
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
                if (fullScreen) {
                    listener.onVideoCached();
                }
                listener.onRenderSuccess();
            }
        });
    }

    private void show(Activity activity) {
        view = fullScreen
                ? new StubAdView(activity, StubAdView.VIDEO, "广点通 全屏视频 " + posId, null, VIDEO_MS)
                : new StubAdView(activity, StubAdView.INTERSTITIAL, "广点通 插屏 " + posId, "关闭", 0);
        view.setListener(new StubAdView.Listener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    listener.onADOpened();
                    listener.onADExposure();
                }
                if (mediaListener != null && fullScreen) {
                    mediaListener.onVideoStart();
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onADClicked();
                }
            }

            @Override
            public void onEnd(boolean timeOver) {
                if (mediaListener != null && fullScreen) {
                    mediaListener.onVideoComplete();
                }
                view.dismiss();
                if (listener != null) {
                    listener.onADClosed();
                }
            }
        });
        view.showOver(activity, fullScreen);
    }
}
