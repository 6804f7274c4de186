package com.bytedance.sdk.openadsdk;

/**
 * 替身：穿山甲广告 SDK 的常量，只有本项目用到的。
 */
public class TTAdConstant {

    /**
     * 广告展示的场景
     */
    public enum RitScenes {
        GAME_GIFT_BONUS
    }
}
