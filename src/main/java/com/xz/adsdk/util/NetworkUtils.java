/*
 * Returns the Wi-Fi MAC address that WifiManager reports, using the SDK's Context. The result is
 * an empty string when there is no WifiManager, no connection info, no address, or when a
 * SecurityException is thrown, so callers never receive null.
 */
package com.xz.adsdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.xz.adsdk.SQGameSDK;

/**
 * 网络信息
 */
public class NetworkUtils {

    /**
     * @return 设备报告的 Wi-Fi MAC，没有时为 ""
     */
    @SuppressWarnings("deprecation")
    public static String getWifiMac() {
        try {
            WifiManager wifi = (WifiManager) SQGameSDK.getInstance().getContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (SecurityException e) {
            Log.e("NetworkUtils", "getWifiMac", e);
            return "";
        }
    }
}
