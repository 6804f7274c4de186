/*
 * Connects the Cocos JavaScript layer to the ad SDK. Static methods take a JSON string from JS,
 * hand its fields to SQGameSDK and return at once a code-200 acknowledgement built by
 * returnJsonStr. Results that arrive later through SDK callbacks are wrapped as JSON with module,
 * eventKey, code and data, and callbackToJs sends them to G.MiddleMgr.handleEvent. All state is
 * static and shared: the Activity captured by init or initAdSdk, the containers created in init,
 * and two maps keyed by positionId. init has to run before loadInfoFlowAD renders, closeAd or
 * getPhoneInfo, because those use context and flInfoFlow.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xz.adsdk.SQGameSDK;
import com.xz.adsdk.callback.BindWxCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.InitCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.util.CommonUtils;
import com.xz.adsdk.util.DeviceUtils;
import com.xz.adsdk.util.NetworkUtils;
import com.xz.adsdk.util.SPUtils;
import com.xz.adsdk.util.ScreenUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK
 */
public class SQSDKForCocos {

    /**
     * volatile is needed for the double-checked locking below, so that another thread never sees a
     * reference to a half-built instance.
     */
    private static volatile SQSDKForCocos instance;
    /**
     * Shared by every static method; whichever of init or initAdSdk ran last decides its value,
     * and it is null until one of them runs.
     */
    private static Activity context;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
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
     * 广告初始化
     *
     * @param callback
     */
    public void initAdSdk(Activity activity,InitCallback callback) {
        context=activity;
        // Delegates to the SDK's own bridge class of the same name, passing the Activity just
        // stored.
        com.xz.adsdk.SQSDKForCocos.getInstance().initAdSdk(context,callback);
    }

    /**
     * sdk cocos 中转初始化
     *
     * @param activity
     */
    public void init(Cocos2dxActivity activity) {
        context = activity;
        // The info-flow container is created only here, so an ad rendered before init would reach
        // onRenderSuccess with a null flInfoFlow.
        flBanner = new FrameLayout(context);
        flInfoFlow = new FrameLayout(context);
        flInfoFlow.setBackgroundColor(Color.parseColor("#ffffff"));
        SQGameSDK.getInstance().init(context);
    }

    /**
     * 授权
     *
     * @return 授权结果通过 callbackToJs 回调给 JS
     */

    public static String bindWx(String jsonStr) {
        Log.e("bindWx","================"+jsonStr);
        // The result is asynchronous: JS later gets code 200 with accessToken and openId, or the
        // SDK's error code with msg; the returned string only acknowledges the call.
        SQGameSDK.getInstance().bindWx(new BindWxCallback() {

            @Override
            public void onSuccess(String accessToken, String openId) {
                try {
                    JSONObject js = new JSONObject();
                    JSONObject data = new JSONObject();
                    js.put("module", "auth");
                    js.put("eventKey", "bindWx");
                    js.put("code", 200);
                    data.put("accessToken", accessToken);
                    data.put("openId", openId);
                    js.put("data", data);
                    callbackToJs(js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int code, String message) {
                try {
                    JSONObject js = new JSONObject();
                    JSONObject data = new JSONObject();
                    js.put("module", "auth");
                    js.put("eventKey", "bindWx");
                    js.put("code", code);
                    data.put("msg", message);
                    js.put("data", data);
                    callbackToJs(js.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        return returnJsonStr("auth", "bindWx");
    }


    public static String getToken(String jsonStr) {
        return SQGameSDK.getInstance().getToken();
    }

    /**
     * loadSplash开屏广告
     *
     * @param positionId
     * @param container  adContainer 用来承载一个开屏广告，可以为全屏也 可以居中的一部分区域
     */
    public static void loadSplashAD(String positionId, final ViewGroup container, final SplashAdCallback splashAdCallback) {
        SQGameSDK.getInstance().loadSplashAD(positionId, container, splashAdCallback);
    }

    private static FrameLayout flBanner;
    /**
     * adCacheMap lets closeAd find the container that was added to the decor view; adClosedMap is
     * written by closeAd on the caller's thread and read in the render callback.
     */
    private static Map<String,ViewGroup> adCacheMap=new HashMap<>();
    private static Map<String,Boolean> adClosedMap=new ConcurrentHashMap<>();
    /**
     * Banner 广告：交给 SDK 的桥 com.xz.adsdk.SQSDKForCocos 加载，显示在屏幕底部
     *
     */
    public static String loadBannerAD(String jsonObj) {
        Log.e("loadBannerAD","===="+jsonObj);
        return com.xz.adsdk.SQSDKForCocos.loadBannerAD(jsonObj);
    };
    /**
     * 加载激励视频
     * @param jsonObj
     */
    public static String loadRewardVideoAD(String jsonObj) {
        try {
            JSONObject o = new JSONObject(jsonObj);
            String positionId = o.optString("positionId");
            // JS is told only about reward verification and errors; the other callbacks are empty,
            // so show, click and close never reach JS.
            SQGameSDK.getInstance().loadRewardVideoAD(positionId, 1, new RewardVideoAdCallback() {
                @Override
                public void onAdLoad() {

                }

                @Override
                public void onVideoCached() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClick() {

                }

                @Override
                public void onRewardVerify() {//奖励回调
                    try {
                        JSONObject js = new JSONObject();
                        JSONObject data = new JSONObject();
                        js.put("module", "ad");
                        js.put("eventKey", "loadRewardVideoAD");
                        js.put("code", 200);
                        data.put("positionId", positionId);
                        js.put("data", data);
                        callbackToJs(js.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onVideoComplete() {

                }

                @Override
                public void onAdClose() {

                }

                @Override
                public void onError(int code, String msg) {
                    try {
                        JSONObject js = new JSONObject();
                        JSONObject data = new JSONObject();
                        js.put("module", "ad");
                        js.put("eventKey", "loadRewardVideoAD");
                        js.put("code", code);
                        data.put("positionId", positionId);
                        data.put("msg", msg);
                        js.put("data", data);
                        callbackToJs(js.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returned even when the JSON failed to parse, so JS always gets code 200 here.
        return returnJsonStr("ad", "loadRewardVideoAD");
    }
    /**
     * 加载自定义信息流广告
     *
     * @param jsonObj
     */
    private static FrameLayout flInfoFlow;
    public static String loadInfoFlowAD(String jsonObj) {

        try {
            JSONObject o = new JSONObject(jsonObj);
            String positionId = o.optString("positionId");
            // Clearing the flag lets a new load of a position work after an earlier close.
            // Example: closeAd("A") sets true, this sets false, and a closeAd("A") that lands
            // before rendering sets true again, so onRenderSuccess drops the view.
            adClosedMap.put(positionId,false);
            // Requests an ad as wide as the screen, with 260 as the height argument.
            SQGameSDK.getInstance().loadInfoFlowAD(positionId, ScreenUtils.getScreenWidth(), 260, new InfoFlowADCallback() {
                @Override
                public void onAdLoad() {

                }

                @Override
                public void onAdShow() {

                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onError(int code, String msg) {

                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    Boolean isClosed=adClosedMap.get(positionId);
                    if(isClosed!=null && isClosed){//如果已经关闭，不添加到容器中
                        return;
                    }
                    // Only one info-flow ad is shown at a time: while the shared container holds a
                    // view, later renders are dropped until closeAd empties it.
                    if(flInfoFlow.getChildCount()>0){
                        return;
                    }
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.BOTTOM;
                    flInfoFlow.setLayoutParams(lp);
                    flInfoFlow.addView(view);
                    // Every position maps to the same flInfoFlow instance, so closing any recorded
                    // position removes whatever ad is currently shown.
                    adCacheMap.put(positionId,flInfoFlow);
                    ((ViewGroup) context.getWindow().getDecorView()).addView(flInfoFlow);
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonStr("ad", "loadInfoFlowAD");
    }
    /**
     * 关闭广告
     *
     * @param jsonObj
     */
    public static String closeAd(String jsonObj) {
        try {
            // Marked on the calling thread before the UI work is posted, so a render arriving in
            // between already sees the position as closed.
            adClosedMap.put(new JSONObject(jsonObj).optString("positionId"),true);//立即标记关闭，之后的加载可清除
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // View removal is posted to the UI thread; the JSON is parsed again inside the Runnable.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject o = new JSONObject(jsonObj);
                    String positionId = o.optString("positionId");
                    ViewGroup viewGroup=adCacheMap.get(positionId);
                    if(viewGroup!=null){
                        // Emptying the container first lets the next loadInfoFlowAD pass the
                        // child-count check in onRenderSuccess.
                        viewGroup.removeAllViews();
                        ((ViewGroup)context.getWindow().getDecorView()).removeView(viewGroup);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // The same JSON is also passed to the SDK bridge's closeAd, after the removal has been
        // posted but maybe before it runs.
        com.xz.adsdk.SQSDKForCocos.closeAd(jsonObj);
        return returnJsonStr("ad", "closeAd");
    }

    /**
     * 下载包
     *
     */

    public static String downApk(String jsonObj) {
        Log.e("downApk","======"+jsonObj);
        try {
            JSONObject o = new JSONObject(jsonObj);
            String url=o.optString("url");
            // upvs takes the next-to-last path segment: "a/b/v2/game.apk" gives four parts and
            // index 2, so "v2"; a URL with no slash gives one part, and Math.max keeps the index
            // at 0.
            String[] sp =url.split("/");
            SQGameSDK.getInstance().upvs =sp[Math.max(sp.length-2,0)];
            SQGameSDK.getInstance().downApk(o.optString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return returnJsonStr("auth", "downApk");
    }

    public static String getDownProgress(String jsonObj) {
        // Passes the SDK's progress string through unchanged; JS has to poll this method to follow
        // the download.
        return SQGameSDK.getInstance().getDownProgress();
    }

    public static String getApkExist(String jsonObj) {
        Log.e("getApkExist","======"+jsonObj);
        return SQGameSDK.getInstance().getApkExist();
    }

    public static String installApk(String jsonObj) {
        Log.e("installApk","======"+jsonObj);
        SQGameSDK.getInstance().installApk();
        return returnJsonStr("auth", "installApk");
    };

    /**
     * 构建广告加载成功的事件数据（不回调给 JS）
     *
     * @param eventKey
     */
    public void loadAdSuccess(String eventKey) {
        try {
            JSONObject js = new JSONObject();
            JSONObject data = new JSONObject();
            js.put("module", "ad");
            js.put("eventKey", eventKey);
            js.put("code", 200);
            js.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static String getPhoneInfo(String jsonObj) {
        try {
            JSONObject js = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("version", DeviceUtils.getAppVersionName());
            data.put("mac", NetworkUtils.getWifiMac());
            data.put("imei", DeviceUtils.getIMEI());
            // Screen width and height are reported under wpi and hpi.
            data.put("wpi", ScreenUtils.getScreenWidth());
            data.put("hpi", ScreenUtils.getScreenHeight());
            data.put("mode", DeviceUtils.getModel());
            data.put("os", "Android");
            data.put("over", DeviceUtils.getSDKVersionName());
            data.put("brand", DeviceUtils.getManufacturer());
            // phone, idfa and idfv are always sent empty.
            data.put("phone", "");
            // Uses context, so calling this before init or initAdSdk throws, and the catch below
            // turns that into "".
            data.put("dpgn", context.getPackageName());
            data.put("oaid", SPUtils.getInstance().getString("SDKOAID"));
            data.put("idfa", "");
            data.put("idfv", "");
            data.put("uuid", CommonUtils.getUUID());
            js.put("code", 200);
            js.put("data", data);
            return js.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private static void callbackToJs(final String data) {
        // When context is not a Cocos2dxActivity, for example after only initAdSdk ran with
        // another Activity, events are dropped without any log.
        if (context instanceof Cocos2dxActivity) {
            // 转义后放入 JS 单引号字符串，避免内容被当作脚本执行
            final String escaped = data.replace("\\", "\\\\").replace("'", "\\'");
            Log.e("callbackToJs","==G.MiddleMgr.handleEvent");
            ((Cocos2dxActivity) context).runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("G.MiddleMgr.handleEvent('" + escaped + "')");
                }
            });
        }
    }

    /**
     * Builds the immediate acknowledgement returned by the bridge methods: always code 200 with an
     * empty data object.
     */
    private static String returnJsonStr(String module, String eventKey) {
        JSONObject js = new JSONObject();
        try {
            js.put("module", module);
            js.put("eventKey", eventKey);
            js.put("code", 200);
            js.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    public void onResume(){
        SQGameSDK.getInstance().onResume();
    }
    public void onPause(){
        SQGameSDK.getInstance().onPause();
    }
    public void onStop(){
        // Stores the stop time in epoch milliseconds under "exit_time" through SPUtils; nothing in
        // this class reads it back.
        SPUtils.getInstance().put("exit_time",System.currentTimeMillis());
    }
}
