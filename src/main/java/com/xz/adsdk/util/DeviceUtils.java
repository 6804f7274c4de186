/*
 * Reads app and device details, taking the Context from SQGameSDK, so SQGameSDK must be
 * initialised first. Lookups that can fail, such as the package not being found or phone
 * permission being denied, are logged and return an empty string instead of throwing.
 */
package com.xz.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.xz.adsdk.SQGameSDK;

/**
 * 设备信息
 */
public class DeviceUtils {

    /**
     * @return 清单中的 versionName
     */
    public static String getAppVersionName() {
        Context context = SQGameSDK.getInstance().getContext();
        try {
            // Flag 0 is enough here because only versionName is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("DeviceUtils", "getAppVersionName", e);
            return "";
        }
    }

    /**
     * @return IMEI，设备不允许读取时为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getIMEI() {
        try {
            TelephonyManager tm = (TelephonyManager) SQGameSDK.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Without phone-state permission, getDeviceId throws SecurityException, which is
            // handled below; a null ID also becomes "".
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            Log.e("DeviceUtils", "getIMEI", e);
            return "";
        }
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return Android 版本号，如 "15"
     */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
}
