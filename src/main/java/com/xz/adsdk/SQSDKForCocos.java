/*
 * Bridges a Cocos Creator script layer to SQGameSDK. Each static entry point takes a JSON string,
 * pulls fields such as positionId from it, starts the SDK call and returns at once, most of them
 * with the JSON acknowledgement from returnJsonStr. Results that arrive later through SDK
 * callbacks, namely the WeChat bind and reward-video outcomes, are packed as JSON with module,
 * eventKey, code and data and handed to callbackToJs. Rendered banner and info-flow views go into
 * shared FrameLayouts attached to the activity's decor view and are recorded in adCacheMap by
 * positionId, which closeAd uses to detach them. initAdSdk must run first, since it stores the
 * Activity that this view work needs.
 */
package com.xz.adsdk;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xz.adsdk.callback.BannerAdCallback;
import com.xz.adsdk.callback.BindWxCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.InitCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CocosCreator 封装方法
 */

public class SQSDKForCocos {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads; the lock is taken only while the field is still null.
     */
    private volatile static SQSDKForCocos instance = null;
    /**
     * Maps each positionId to the FrameLayout that a banner or info-flow render attached to the
     * decor view, so closeAd can find and detach it. A later render for the same position
     * overwrites the entry, and closing does not remove it, so a second close finds the same
     * container again.
     */
    private static Map<String, ViewGroup> adCacheMap = new HashMap<>();
    /**
     * True once closeAd has run for a positionId since its last loadInfoFlowAD. An info-flow
     * render arriving after that is dropped. Only info-flow renders read this map. Written from
     * the script thread (loads, closeAd) and read on the UI thread, hence concurrent.
     */
    private static Map<String, Boolean> adClosedMap = new ConcurrentHashMap<>();

    public static SQSDKForCocos getInstance() {
        if (instance == null) {
            synchronized (SQSDKForCocos.class) {
                if (instance == null) {
                    instance = new SQSDKForCocos();
                }
            }
        }
        return instance;
    }

    /**
     * Set by initAdSdk. The render callbacks build containers with it and reach its decor view,
     * and closeAd posts to its UI thread, so it must be set before any load or close.
     */
    private static Activity context;

    /**
     * One banner container shared by every banner positionId, created on the first banner render
     * and reused afterwards; flInfoFlow plays the same role for info-flow ads.
     */
    private static FrameLayout flBanner;
    private static FrameLayout flInfoFlow;

    /**
     * Keeps the activity for later view work, then hands it and the callback to SQGameSDK;
     * initialization results go to initCallback, not to JS.
     */
    public void initAdSdk(Activity activity, InitCallback initCallback) {
        context = activity;
        SQGameSDK.getInstance().initAdSdk(context, initCallback);
    }

    /**
     * The jsonStr argument is only logged; the bind takes no parameters from it.
     */
    public static String bindWx(String jsonStr) {
        Log.e("bindWx", "================" + jsonStr);
        SQGameSDK.getInstance().bindWx(new BindWxCallback() {
            @Override
            public void onSuccess(String accessToken, String openId) {
                try {
                    JSONObject jsonParent = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonParent.put("module", "auth");
                    jsonParent.put("eventKey", "bindWx");
                    // Success always reports code 200 with the token and openId in data, while
                    // failure passes the SDK's own code and message, so JS tells the two apart by
                    // code.
                    jsonParent.put("code", 200);
                    jsonObject.put("accessToken", accessToken);
                    jsonObject.put("openId", openId);
                    jsonParent.put("data", jsonObject);
                    callbackToJs(jsonParent.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                try {
                    JSONObject jsonParent = new JSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonParent.put("module", "auth");
                    jsonParent.put("eventKey", "bindWx");
                    jsonParent.put("code", code);
                    jsonObject.put("msg", msg);
                    jsonParent.put("data", jsonObject);
                    callbackToJs(jsonParent.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns an acknowledgement at once. The bind result, success or failure, arrives later
        // through callbackToJs.
        return returnJsonStr("auth", "bindWx");
    }

    /**
     * Returns SQGameSDK's token string as is, not the JSON envelope used by the other entry
     * points; the argument is ignored.
     */
    public static String getToken(String jsonStr) {
        return SQGameSDK.getInstance().getToken();
    }

    //加载开屏广告
    public static void loadSplashAD(String positionId, ViewGroup viewGroup, SplashAdCallback adCallback) {
        SQGameSDK.getInstance().loadSplashAD(positionId, viewGroup, adCallback);
    }

    /**
     * 加载banner广告
     */
    public static String loadBannerAD(String jsonStr) {
        Log.e("loadBannerAD", "====" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String positionId = jsonObject.optString("positionId");
            JSONObject sizeObject = jsonObject.optJSONObject("size");
            // The ad SDK is asked for a height of 1.5 × size.y dp, e.g. y = 100 gives 150; the width
            // is always the full screen. The request must contain "size": a missing one throws
            // NullPointerException here, which the JSONException handler does not catch.
            SQGameSDK.getInstance().loadBannerAD(positionId, ScreenUtils.getScreenWidth(), (int) (sizeObject.optInt("y") * 1.5), new BannerAdCallback() {
                @Override
                public void onError(int code, String msg) {
                    Log.e("onError", "====" + code + "----" + msg);
                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Log.e("bannser", ScreenUtils.getScreenHeight() + "----------" + ScreenUtils.getAppScreenHeight());
                    if (flBanner == null) {
                        flBanner = new FrameLayout(context);
                    }
                    // The container holds at most one ad view, so later banner renders are dropped
                    // while it has a child. closeAd empties it with removeAllViews, which lets the
                    // next render through.
                    if (flBanner.getChildCount() > 0) {
                        return;
                    }
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The top margin is the screen height minus the banner height passed through
                    // dp2px, which puts the container's top that far above the bottom edge. For
                    // size.y = 100 it is getScreenHeight() minus dp2px(150), the same 150 that was
                    // requested from the SDK.
                    layoutParams.topMargin = ScreenUtils.getScreenHeight() - ScreenUtils.dp2px((float) (sizeObject.optInt("y") * 1.5));
                    flBanner.setLayoutParams(layoutParams);
                    flBanner.addView(view);
                    // Recorded under this positionId; because every banner position shares
                    // flBanner, closing any cached banner position detaches the same container.
                    adCacheMap.put(positionId, flBanner);
                    ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
                    // Attached to the decor view rather than to a game layout, so the ad overlays
                    // the whole window.
                    decorView.addView(flBanner);
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Acknowledges the call even when parsing failed; banner load errors are only logged in
        // onError and never reach JS.
        return returnJsonStr("ad", "loadBannerAD");
    }

    /**
     * 加载激励视频广告
     */
    public static String loadRewardVideoAD(String jsonStr) {
        Log.e("loadRewardVideoAD", "====" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String positionId = jsonObject.optString("positionId");
            SQGameSDK.getInstance().loadRewardVideoAD(positionId, 1, new RewardVideoAdCallback() {
                @Override
                public void onError(int code, String msg) {
                    // Errors go to JS under the same eventKey as a reward, with the SDK's code,
                    // the message and the positionId, so JS must check code to tell a failure from
                    // a reward.
                    try {
                        JSONObject jsonParent = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        jsonParent.put("module", "ad");
                        jsonParent.put("eventKey", "loadRewardVideoAD");
                        jsonParent.put("code", code);
                        jsonObject.put("positionId", positionId);
                        jsonObject.put("msg", msg);
                        jsonParent.put("data", jsonObject);
                        callbackToJs(jsonParent.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }

                // Only reward verification and errors are sent to JS, carrying the positionId; the
                // other video events are not reported.
                @Override
                public void onRewardVerify() {
                    try {
                        JSONObject jsonParent = new JSONObject();
                        JSONObject jsonObject = new JSONObject();
                        jsonParent.put("module", "ad");
                        jsonParent.put("eventKey", "loadRewardVideoAD");
                        jsonParent.put("code", 200);
                        jsonObject.put("positionId", positionId);
                        jsonParent.put("data", jsonObject);
                        callbackToJs(jsonParent.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdClose() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonStr("ad", "loadRewardVideoAD");
    }

    /**
     * 加载信息流广告（模板）
     */
    public static String loadInfoFlowAD(String jsonStr) {
        Log.e("loadInfoFlowAD", "====" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String positionId = jsonObject.optString("positionId");
            JSONObject posObject = jsonObject.optJSONObject("pos");
            JSONObject sizeObject = jsonObject.optJSONObject("size");
            // Clearing the closed mark before the request lets this load render even if closeAd
            // ran earlier for the same position.
            adClosedMap.put(positionId, false);
            SQGameSDK.getInstance().loadInfoFlowAD(positionId, ScreenUtils.getScreenWidth(), 240, new InfoFlowADCallback() {
                @Override
                public void onError(int code, String msg) {
                    Log.e("loadInfoFlowAD onError", "====" + code + "----" + msg);
                }

                @Override
                public void onAdLoad() {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Boolean isClosed = adClosedMap.get(positionId);
                    Log.e("aaaaaaa", "=======" + isClosed);
                    // 已被 closeAd 关闭的广告位不再显示
                    if (isClosed != null && isClosed) {
                        return;
                    }
                    if (flInfoFlow == null) {
                        flInfoFlow = new FrameLayout(context);
                    }
                    if (flInfoFlow.getChildCount() > 0) {
                        return;
                    }
                    // The container is always full screen width and a fixed dp2px(230) tall,
                    // whatever size the request carried.
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.dp2px(230));
                    Log.e("aaaaaaa", (posObject == null ? 0 : posObject.optInt("y")) + "=======" + (sizeObject == null ? 0 : (int) (sizeObject.optInt("y") * 0.5)));
                    // BOTTOM gravity anchors the container to the bottom of the decor view, so no
                    // top margin is computed here as it is for banners.
                    layoutParams.gravity = Gravity.BOTTOM;
                    flInfoFlow.setLayoutParams(layoutParams);
                    flInfoFlow.addView(view);
                    adCacheMap.put(positionId, flInfoFlow);
                    ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
                    decorView.addView(flInfoFlow);
                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked() {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonStr("ad", "loadInfoFlowAD");
    }

    public static String closeAd(String jsonStr) {
        // Marked closed at once, even when nothing is cached yet, so an info-flow render that
        // arrives later for this position is dropped, while a load that follows this call clears
        // the mark before the posted removal runs. A malformed string is only logged.
        try {
            adClosedMap.put(new JSONObject(jsonStr).optString("positionId"), true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // View changes must happen on the UI thread, so the removal is posted there and this
        // method returns before it runs.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("closeAd", "====" + jsonStr + "-----" + adCacheMap.size());
                    // The positionId is parsed again inside the runnable from the captured
                    // jsonStr; a malformed string fails here too and is only logged.
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    final String positionId = jsonObject.optString("positionId");
                    ViewGroup vg = adCacheMap.get(positionId);
                    // Null when nothing has rendered for this position yet. For an info-flow
                    // position, the closed mark set above then drops the render when it arrives;
                    // for a banner position the call does nothing.
                    if (vg != null) {
                        // Emptying the container before detaching it lets the next render into the
                        // shared banner or info-flow container pass its child-count check.
                        vg.removeAllViews();
                        ViewGroup decorView = (ViewGroup) context.getWindow().getDecorView();
                        decorView.removeView(vg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return returnJsonStr("ad", "closeAd");
    }

    /**
     * 开始下载
     */
    public static String downApk(String jsonStr) {
        Log.e("downApk", "======" + jsonStr);
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            final String url = jsonObject.optString("url");
            // upvs takes the second-to-last slash-separated segment of the url, so a/v2/app.apk
            // gives v2. Math.max keeps the index at 0 for a url with no slash, so app.apk on its
            // own gives the whole string.
            String upvs[] = url.split("/");
            SQGameSDK.getInstance().upvs = upvs[Math.max(upvs.length - 2, 0)];
            SQGameSDK.getInstance().downApk(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonStr("auth", "downApk");
    }

    /**
     * 获取下载进度
     */
    public static String getDownProgress(String jsonStr) {
        // Returns SQGameSDK's progress string unchanged; the argument is ignored.
        return SQGameSDK.getInstance().getDownProgress();
    }

    /**
     * 查询apk是否已存在
     */
    public static String getApkExist(String jsonStr) {
        Log.e("getApkExist", "======" + jsonStr);
        // Returns SQGameSDK's answer unchanged; jsonStr is only logged.
        return SQGameSDK.getInstance().getApkExist();
    }

    /**
     * 安装apk
     */
    public static String installApk(String jsonStr) {
        Log.e("installApk", "======" + jsonStr);
        // Only the install request is made here; the acknowledgement returned says nothing about
        // whether installation began.
        SQGameSDK.getInstance().installApk();
        return returnJsonStr("auth", "installApk");
    }

    public void loadAdSuccess(String eventKey) {
        try {
            JSONObject jsonParent = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonParent.put("module", "ad");
            jsonParent.put("eventKey", eventKey);
            jsonParent.put("code", 200);
            jsonParent.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadAdFailure() {

    }

    private static void callbackToJs(String data) {
    }

    /**
     * Builds the immediate reply {module, eventKey, code: 200, data: {}} used by most entry
     * points. Code 200 here only means the call was accepted; any real outcome that is reported
     * arrives later through callbackToJs.
     */
    private static String returnJsonStr(String module, String eventKey) {
        JSONObject jsonParent = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonParent.put("module", module);
            jsonParent.put("eventKey", eventKey);
            jsonParent.put("code", 200);
            jsonParent.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonParent.toString();
    }
}
