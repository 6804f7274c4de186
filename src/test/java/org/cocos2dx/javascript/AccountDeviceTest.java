/*
 * Robolectric tests for the WeChat bridge, phone info and stop handling, built on AppTestBase's
 * activity, controller and log helpers. They call SQSDKForCocos bridge methods with "{}" and check
 * the JSON those methods return or send to the script engine.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * 微信授权与 getToken、设备信息、生命周期
 */
public class AccountDeviceTest extends AppTestBase {

    @Test
    public void bindWxSendsTheTokenToJsAndGetTokenKeepsIt() throws Exception {
        // The empty default is checked first, so the final assertion proves that bindWx stored the
        // token.
        assertEquals("", SQSDKForCocos.getToken("{}"));
        SQSDKForCocos.bindWx("{}");
        waitFor(() -> logs("evalString").size() == 1);
        String script = logs("evalString").get(0);
        assertTrue(script.startsWith("G.MiddleMgr.handleEvent('") && script.endsWith("')"));
        // 25 is the length of the G.MiddleMgr.handleEvent(' prefix, and 2 drops the closing ') so
        // that only the JSON event is parsed.
        JSONObject event = new JSONObject(script.substring(25, script.length() - 2));
        assertEquals("auth", event.getString("module"));
        assertEquals("bindWx", event.getString("eventKey"));
        assertEquals(200, event.getInt("code"));
        String accessToken = event.getJSONObject("data").getString("accessToken");
        assertFalse(accessToken.isEmpty());
        assertFalse(event.getJSONObject("data").getString("openId").isEmpty());
        assertEquals(accessToken, SQSDKForCocos.getToken("{}"));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void phoneInfoDescribesTheAppAndDevice() throws Exception {
        JSONObject info = new JSONObject(SQSDKForCocos.getPhoneInfo("{}"));
        assertEquals(200, info.getInt("code"));
        JSONObject data = info.getJSONObject("data");
        assertEquals("1.0.0", data.getString("version"));
        assertEquals("org.cocos2d.demo", data.getString("dpgn"));
        // The qualifier gives a 360 by 640 dp screen at xhdpi density 2, hence 720 by 1280 pixels.
        assertEquals(720, data.getInt("wpi"));
        assertEquals(1280, data.getInt("hpi"));
        assertEquals(Build.MODEL, data.getString("mode"));
        assertEquals(Build.VERSION.RELEASE, data.getString("over"));
        assertFalse(data.getString("uuid").isEmpty());
        // A second call must return the same uuid, the one saved on the first call.
        assertEquals(data.getString("uuid"), new JSONObject(SQSDKForCocos.getPhoneInfo("{}")).getJSONObject("data").getString("uuid"));
    }

    @Test
    public void onStopKeepsTheExitTime() {
        long before = System.currentTimeMillis();
        // Moving through pause and stop triggers onStop, which is expected to save exit_time in
        // the sq_sdk preferences.
        controller.pause().stop();
        assertTrue(activity.getSharedPreferences("sq_sdk", Context.MODE_PRIVATE).getLong("exit_time", 0) >= before);
    }
}
