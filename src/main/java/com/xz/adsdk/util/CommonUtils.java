/*
 * Returns a random UUID stored in SDK preferences, creating and saving it on the first call; the
 * method is synchronized so that two concurrent first calls cannot store different IDs.
 */
package com.xz.adsdk.util;

import android.text.TextUtils;

import java.util.UUID;

/**
 * 通用工具
 */
public class CommonUtils {

    private static final String KEY_UUID = "uuid";

    /**
     * @return 本次安装的唯一 ID，首次调用时生成并保存
     */
    public static synchronized String getUUID() {
        String uuid = SPUtils.getInstance().getString(KEY_UUID);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SPUtils.getInstance().put(KEY_UUID, uuid);
        }
        return uuid;
    }
}
