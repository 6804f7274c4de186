/*
 * Game-facing entry point, kept as a lazily created singleton. init stores the application Context
 * and binds the Activity into SQADSDK; preference, download and install calls all depend on that
 * Context, so init or initAdSdk must come first. Each ad loader passes straight through to
 * TTAdUtils with a trailing false. WeChat login saves the returned token in preferences for
 * getToken. downApk fetches the package on its own thread and publishes progress and failure
 * through two volatile fields, which getDownProgress wraps in the same JSON reply shape that
 * getApkExist uses.
 */
package com.xz.adsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.tencent.mm.opensdk.WXAuth;
import com.xz.adsdk.ad.TTAdUtils;
import com.xz.adsdk.callback.BannerAdCallback;
import com.xz.adsdk.callback.BindWxCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.InitCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.util.ApiUtils;
import com.xz.adsdk.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏 SDK 入口：初始化、广告、微信授权、应用内更新
 */
public class SQGameSDK {

    private static final String KEY_TOKEN = "wx_access_token";

    private static volatile SQGameSDK instance;
    /**
     * Holds the application context rather than the Activity, so this singleton does not keep a
     * screen alive; it is null until init.
     */
    private Context context;

    /**
     * 新包的版本，下载的安装包以它命名
     */
    public String upvs;
    /**
     * Written by the download thread and read by getDownProgress on the caller's thread, hence
     * volatile; each downApk call resets it to 0.
     */
    private volatile int downProgress;
    private volatile boolean downFailed;

    public static SQGameSDK getInstance() {
        if (instance == null) {
            synchronized (SQGameSDK.class) {
                if (instance == null) {
                    instance = new SQGameSDK();
                }
            }
        }
        return instance;
    }

    /**
     * 应用的 Context，供各工具类使用
     */
    public Context getContext() {
        return context;
    }

    /**
     * 初始化
     *
     * @param activity 游戏的 Activity
     */
    public void init(Activity activity) {
        context = activity.getApplicationContext();
        SQADSDK.getInstance().init(activity);
    }

    /**
     * 广告初始化：向服务端取广告位配置，结果通过 callback 回调
     */
    public void initAdSdk(Activity activity, InitCallback callback) {
        init(activity);
        ApiUtils.loadAdConfig(callback);
    }

    /**
     * 微信授权，成功后保存 accessToken
     */
    public void bindWx(final BindWxCallback callback) {
        WXAuth.login(context, new WXAuth.Callback() {
            @Override
            public void onResp(int errCode, String accessToken, String openId) {
                // Any nonzero errCode counts as failure. The token is stored only on success, so
                // an earlier token survives a failed attempt.
                if (errCode != 0) {
                    Log.e("bindWx", "授权失败 " + errCode);
                    if (callback != null) {
                        callback.onFailure(errCode, "授权失败");
                    }
                    return;
                }
                // Saved before the callback runs, and apply updates the in-memory value at once,
                // so a getToken call inside onSuccess already sees the new token.
                SPUtils.getInstance().put(KEY_TOKEN, accessToken);
                if (callback != null) {
                    callback.onSuccess(accessToken, openId);
                }
            }
        });
    }

    /**
     * @return 最近一次授权成功的 accessToken，未授权时为 ""
     */
    public String getToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN);
    }

    public void loadSplashAD(String positionId, ViewGroup container, SplashAdCallback callback) {
        // All four ad loaders here forward unchanged to TTAdUtils with the same trailing false
        // flag.
        TTAdUtils.loadSplashAD(positionId, container, callback, false);
    }

    public void loadBannerAD(String positionId, int width, int height, BannerAdCallback callback) {
        TTAdUtils.loadBannerAD(positionId, width, height, callback, false);
    }

    public void loadRewardVideoAD(String positionId, int scaleType, RewardVideoAdCallback callback) {
        TTAdUtils.loadRewardVideoAD(positionId, scaleType, callback, false);
    }

    public void loadInfoFlowAD(String positionId, int width, int height, InfoFlowADCallback callback) {
        TTAdUtils.loadInfoFlowAD(positionId, width, height, callback, false);
    }

    /**
     * 后台下载安装包，先写入临时文件，下载完整后改名
     */
    public void downApk(final String url) {
        final File apk = getApkFile();
        final File tmp = new File(apk.getPath() + ".tmp");
        // Reset before the thread starts, so a poll right after this call reports progress 0 and
        // code 200 rather than the previous download's result.
        downProgress = 0;
        downFailed = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Any status other than 200 is handled as a failure by the catch block, which
                    // deletes the temp file.
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + conn.getResponseCode());
                    }
                    // getContentLength returns -1 when the length is unknown; in that case
                    // progress stays at 0 until the rename sets it to 100.
                    int total = conn.getContentLength();
                    apk.getParentFile().mkdirs();
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                        byte[] buffer = new byte[8192];
                        long done = 0;
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Capped at 99 so that 100 appears only after the rename succeeds.
                                // For example, 4096 of 8192 bytes gives 4096*99/8192 = 49. done is
                                // a long so that done*99 cannot overflow on large files.
                                downProgress = (int) (done * 99 / total);
                            }
                        }
                    }
                    // Only a complete download is renamed to the final name, so getApkExist and
                    // installApk never see a package this method is still writing.
                    if (!tmp.renameTo(apk)) {
                        throw new IOException("rename " + tmp);
                    }
                    downProgress = 100;
                } catch (IOException e) {
                    Log.e("downApk", "下载失败 " + url, e);
                    tmp.delete();
                    downFailed = true;
                }
            }
        }).start();
    }

    /**
     * @return 下载进度 0-100；下载失败时 code 为 500
     */
    public String getDownProgress() {
        // The reply carries module auth, eventKey getDownProgress, code 200 and data.progress, for
        // example 49. After a failure the code is 500 and progress keeps its last value.
        return authJsonStr("getDownProgress", downFailed ? 500 : 200, "progress", downProgress);
    }

    /**
     * @return 当前版本的安装包是否已下载完整
     */
    public String getApkExist() {
        return authJsonStr("getApkExist", 200, "exist", getApkFile().exists());
    }

    /**
     * 调起系统安装器安装已下载的包
     */
    public void installApk() {
        File apk = getApkFile();
        // Apart from the log, this returns quietly when the package is absent, so callers should
        // check getApkExist first.
        if (!apk.exists()) {
            Log.e("installApk", "安装包不存在 " + apk);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // Android requires NEW_TASK here because the activity is started from the application
        // Context, not from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * SDK 暂无需随生命周期处理的内容
     */
    public void onResume() {
    }

    public void onPause() {
    }

    private File getApkFile() {
        // The path is the external files dir, then apk/, then upvs plus .apk. upvs must be set
        // first, because a null value yields null.apk.
        return new File(context.getExternalFilesDir(null), "apk/" + upvs + ".apk");
    }

    /**
     * Builds the reply string shared by the progress and existence queries. A JSONException is
     * only logged, and the method returns whatever fields were filled in so far.
     */
    private static String authJsonStr(String eventKey, int code, String key, Object value) {
        JSONObject js = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            js.put("module", "auth");
            js.put("eventKey", eventKey);
            js.put("code", code);
            data.put(key, value);
            js.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }
}
