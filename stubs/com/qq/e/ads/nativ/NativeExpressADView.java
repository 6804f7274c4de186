package com.qq.e.ads.nativ;

import android.content.Context;

import adstub.StubAdView;

/**
 * 替身：广点通广告 SDK 的模板信息流广告视图，只有本项目调用的成员。
 * render() 在主线程报渲染成功；渲染后在窗口中即报展示，点击报点击，点“关闭”报关闭。
 */
public class NativeExpressADView extends StubAdView {

    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, String posId, ADSize size, final NativeExpressAD.NativeExpressADListener listener) {
        super(context, FEED, "广点通 信息流 " + posId, "关闭", 0);
        this.listener = listener;
        setSizeDp(size.width, size.height);
        setReady(false);
        setListener(new Listener() {
            @Override
            public void onShow() {
                listener.onADExposure(NativeExpressADView.this);
            }

            @Override
            public void onClick() {
                listener.onADClicked(NativeExpressADView.this);
            }

            @Override
            public void onEnd(boolean timeOver) {
                listener.onADClosed(NativeExpressADView.this);
            }
        });
    }

    /**
     * Always reports success one main-thread turn later without drawing anything, whereas the SDK
     * renders the template and can call onRenderFail instead.
     */
    public void render() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setReady(true);
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }
}
