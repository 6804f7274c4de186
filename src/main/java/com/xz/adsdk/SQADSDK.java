/*
 * Holds, as one lazily created process-wide instance, the Activity used for full-screen ads and a
 * TTAdNative loader built from it. Both fields stay null until init runs, so init must come before
 * any reader.
 */
package com.xz.adsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdNative;

import java.lang.ref.WeakReference;

/**
 * 广告 SDK：持有当前 Activity 与穿山甲的广告加载器，供 TTAdUtils、GDTAdUtils 使用
 */
public class SQADSDK {

    private static volatile SQADSDK instance;

    /**
     * 展示全屏广告所用的 Activity
     */
    public WeakReference<Activity> reference;
    public TTAdNative mTTAdNative;

    public static SQADSDK getInstance() {
        if (instance == null) {
            synchronized (SQADSDK.class) {
                if (instance == null) {
                    instance = new SQADSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 绑定 Activity 并创建广告加载器
     *
     * @param activity 当前 Activity
     */
    public void init(Activity activity) {
        // A weak reference lets a destroyed Activity be collected, so anyone reading it must
        // handle get() returning null.
        reference = new WeakReference<>(activity);
        mTTAdNative = new TTAdNative(activity);
    }
}
