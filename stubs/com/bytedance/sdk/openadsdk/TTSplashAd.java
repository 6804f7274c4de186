package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

import adstub.StubAdView;

/**
 * 替身：穿山甲广告 SDK 的开屏广告，只有本项目调用的成员。
 * 视图放进容器即报展示，点击报点击，点“跳过”报跳过，5 秒后报倒计时结束。
 */
public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * 点击后的交互类型：落地页
     */
    private static final int INTERACTION_TYPE = 3;

    private final StubAdView view;
    private AdInteractionListener listener;

    TTSplashAd(Context context, String codeId) {
        view = new StubAdView(context, StubAdView.SPLASH, "穿山甲 开屏 " + codeId, "跳过", 5000);
        view.setSizeDp(-1, -1);
        view.setListener(new StubAdView.Listener() {
            @Override
            public void onShow() {
                if (listener != null) {
                    // Always passes type 3, whereas the SDK reports the interaction type of each
                    // ad.
                    listener.onAdShow(view, INTERACTION_TYPE);
                }
            }

            @Override
            public void onClick() {
                if (listener != null) {
                    listener.onAdClicked(view, INTERACTION_TYPE);
                }
            }

            @Override
            public void onEnd(boolean timeOver) {
                if (listener == null) {
                    return;
                }
                if (timeOver) {
                    listener.onAdTimeOver();
                } else {
                    listener.onAdSkip();
                }
            }
        });
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }
}
