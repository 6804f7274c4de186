/*
 * Gives display sizes in pixels and converts between dp and pixels. Sizes come from the default
 * display of the SDK's Context; conversions use the system display density.
 */
package com.xz.adsdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.xz.adsdk.SQGameSDK;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtils {

    /**
     * @return 屏幕宽度，单位 px
     */
    public static int getScreenWidth() {
        Point point = new Point();
        getDisplay().getRealSize(point);
        return point.x;
    }

    /**
     * @return 整个屏幕的高度（含状态栏、导航栏），单位 px
     */
    public static int getScreenHeight() {
        Point point = new Point();
        getDisplay().getRealSize(point);
        return point.y;
    }

    /**
     * @return 应用可用的高度，单位 px
     */
    @SuppressWarnings("deprecation")
    public static int getAppScreenHeight() {
        Point point = new Point();
        getDisplay().getSize(point);
        return point.y;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: at density 2.0, 50 dp gives
        // 100 px and 25.3 dp gives 51 px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        // Uses the same rounding in reverse: 101 px at density 2.0 gives 50.5 + 0.5, which is 51
        // dp.
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    private static Display getDisplay() {
        WindowManager wm = (WindowManager) SQGameSDK.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }
}
