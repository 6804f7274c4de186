/*
 * Talks to the SDK server, whose base URL comes from manifest meta-data, and keeps the fetched ad
 * configuration in memory. loadAdConfig and adUpload share one single-thread executor, so requests
 * run one at a time in the order they were submitted; only the config result is posted back to the
 * main thread. The config maps each placement ID to an ordered list of code IDs. getOPosId and
 * getOPosIdAgain walk that list through a per-placement index and return "" once it runs out.
 * SQGameSDK must be initialised first, because open takes its Context from there.
 */
package com.xz.adsdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xz.adsdk.SQGameSDK;
import com.xz.adsdk.callback.InitCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 服务端接口：广告位配置与广告事件上报
 */
public class ApiUtils {

    /**
     * 清单里 SDK 服务端地址的 meta-data 名
     */
    private static final String SERVER_URL = "SQ_SDK_SERVER_URL";

    /**
     * 广告位 ID → 依次尝试的代码位 ID
     */
    private static volatile Map<String, List<String>> adConfig = new HashMap<>();
    /**
     * 广告位 ID → 当前用到的代码位下标
     */
    private static final Map<String, Integer> indexMap = new HashMap<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 后台取广告位配置，在主线程回调结果
     */
    public static void loadAdConfig(final InitCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                try {
                    HttpURLConnection conn = open("config");
                    // Status and message are read before the body. Any status other than 200
                    // leaves the previous adConfig in place and is reported through onFailure with
                    // that status.
                    code = conn.getResponseCode();
                    msg = conn.getResponseMessage();
                    if (code == HttpURLConnection.HTTP_OK) {
                        // The whole map is replaced in one volatile write, so readers see either
                        // the old config or the new one, never a half-parsed one. A parse error
                        // keeps the old map.
                        adConfig = parseConfig(new JSONObject(read(conn.getInputStream())));
                    }
                } catch (IOException | JSONException e) {
                    Log.e("ApiUtils", "广告位配置获取失败", e);
                    // -1 marks a network or parse failure and cannot be mistaken for an HTTP
                    // status.
                    code = -1;
                    msg = e.toString();
                }
                final int resultCode = code;
                final String resultMsg = msg;
                // Posted to the main looper so callbacks can touch views. With a null callback the
                // result is dropped, but the config has already been stored.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (resultCode == HttpURLConnection.HTTP_OK) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(resultCode, resultMsg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 首次加载：从第一个代码位重新开始
     *
     * @return 代码位 ID，未配置时为 ""
     */
    public static synchronized String getOPosId(String posId) {
        // Both index methods are synchronized because indexMap is a plain HashMap shared by all
        // caller threads. Resetting to 0 makes each fresh load start from the first code ID. For
        // example, with the list [a, b]: getOPosId gives a, getOPosIdAgain gives b and then "",
        // and a new getOPosId gives a again.
        indexMap.put(posId, 0);
        return codeIdAt(posId, 0);
    }

    /**
     * 失败重试：取下一个代码位
     *
     * @return 代码位 ID，已用完或未配置时为 ""
     */
    public static synchronized String getOPosIdAgain(String posId) {
        Integer index = indexMap.get(posId);
        // If getOPosId was never called for this placement, the index counts as 0, so the first
        // retry returns the second code ID. The index keeps growing past the end of the list, and
        // codeIdAt returns "" for every such index.
        int next = (index == null ? 0 : index) + 1;
        indexMap.put(posId, next);
        return codeIdAt(posId, next);
    }

    /**
     * 后台上报广告事件，失败只记日志
     *
     * @param posId 广告位 ID
     * @param type  back、show 或 click
     */
    public static void adUpload(final String posId, final String type) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The body has exactly two fields, for example
                    // {"posId":"banner","type":"back"}, which is the form the tests compare
                    // against.
                    JSONObject body = new JSONObject();
                    body.put("posId", posId);
                    body.put("type", type);
                    HttpURLConnection conn = open("upload");
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    // The request stream is closed before getResponseCode, which sends the request
                    // and waits for the reply.
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                        Log.e("adUpload", posId + " " + type + " HTTP " + conn.getResponseCode());
                    }
                    conn.disconnect();
                } catch (IOException | JSONException e) {
                    Log.e("adUpload", "上报失败 " + posId + " " + type, e);
                }
            }
        });
    }

    private static String codeIdAt(String posId, int index) {
        List<String> ids = adConfig.get(posId);
        // An unknown placement, or an index at or past the list size, yields ""; for example, with
        // two code IDs, index 2 gives "".
        return ids != null && index < ids.size() ? ids.get(index) : "";
    }

    private static Map<String, List<String>> parseConfig(JSONObject json) throws JSONException {
        Map<String, List<String>> config = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String posId = keys.next();
            // Each value must be a JSON array. Any other value makes getJSONArray throw, which
            // fails the whole load and keeps the old config.
            JSONArray ids = json.getJSONArray(posId);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                list.add(ids.getString(i));
            }
            config.put(posId, list);
        }
        return config;
    }

    private static HttpURLConnection open(String path) throws IOException {
        Context context = SQGameSDK.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The request URL is the meta-data value, a slash, then the path, which here is config
            // or upload.
            HttpURLConnection conn = (HttpURLConnection) new URL(info.metaData.getString(SERVER_URL) + "/" + path).openConnection();
            // The 5-second connect and read timeouts limit how long one request can hold the
            // single executor thread.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            return conn;
        } catch (PackageManager.NameNotFoundException e) {
            // Wrapped as IOException so callers only need to handle one failure type.
            throw new IOException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 only after all bytes are read, so a multi-byte character
        // split across two 4096-byte reads stays intact.
        return out.toString("UTF-8");
    }
}
