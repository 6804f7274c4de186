package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

import adstub.StubAdView;

/**
 * 替身：广点通广告 SDK 的激励视频，只有本项目调用的成员。不连广告服务：有广告位 ID 即有广告，
 * 在主线程报加载与缓存；showAD() 盖在 Activity 上“播放” 5 秒：展示，（点击），播完，发奖励，关闭。
 */
public class RewardVideoAD {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;

    /**
     * volumeOn is ignored here, whereas the SDK uses it to decide whether the video plays with
     * sound.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId)) {
                    listener.onError(new AdError(4001, "no ad for pos id " + posId));
                    return;
                }
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public void showAD() {
        final StubAdView view = new StubAdView(context, StubAdView.REWARD, "广点通 激励视频 " + posId, null, 5000);
        view.setListener(new StubAdView.Listener() {
            @Override
            public void onShow() {
                listener.onADShow();
                listener.onADExpose();
            }

            @Override
            public void onClick() {
                listener.onADClick();
            }

            @Override
            public void onEnd(boolean timeOver) {
                listener.onVideoComplete();
                Map<String, Object> reward = new HashMap<>();
                reward.put("transId", posId + "-" + System.currentTimeMillis());
                listener.onReward(reward);
                view.dismiss();
                listener.onADClose();
            }
        });
        view.showOver((Activity) context, true);
    }
}
