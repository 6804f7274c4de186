/*
 * Wraps the private preferences file named sq_sdk, fetched through SQGameSDK's Context on every
 * call, so it works only after SQGameSDK.init. Writes use apply, which changes the in-memory value
 * at once and writes to disk in the background.
 */
package com.xz.adsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xz.adsdk.SQGameSDK;

/**
 * SDK 的 SharedPreferences 存取
 */
public class SPUtils {

    private static final SPUtils instance = new SPUtils();

    public static SPUtils getInstance() {
        return instance;
    }

    /**
     * @return 保存的字符串，没有时为 ""
     */
    public String getString(String key) {
        return sp().getString(key, "");
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    private SharedPreferences sp() {
        return SQGameSDK.getInstance().getContext().getSharedPreferences("sq_sdk", Context.MODE_PRIVATE);
    }
}
