/*
 * Tests in-app update through the bridge. A fake APK is written under the server's file root and
 * downloaded with downApk. getDownProgress is polled until it reaches 100, getApkExist is checked
 * before and after, and installApk must start an ACTION_VIEW intent for the saved package archive.
 * Each query is a bridge call made by reflection with "{}", and its reply is parsed as JSON.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用内更新：下载、进度、是否已下载、安装
 */
public class UpdateTest extends AppTestBase {

    @Test
    public void downloadedApkExistsAndIsHandedToTheInstaller() throws Exception {
        // The server serves this file at serverUrl() + "/1.0.1/game.apk".
        File apk = new File(files.getRoot(), "1.0.1/game.apk");
        apk.getParentFile().mkdirs();
        // The file holds 100,000 zero bytes, so the installed copy can be checked by its size.
        Files.write(apk.toPath(), new byte[100_000]);
        // Before downApk the bridge reports no APK, even though the file exists on the server
        // side.
        assertEquals(false, data("getApkExist").getBoolean("exist"));

        SQSDKForCocos.downApk("{\"url\":\"" + serverUrl() + "/1.0.1/game.apk\"}");
        // optInt gives 0 while progress is missing, so the loop keeps waiting until the bridge
        // reports 100.
        waitFor(() -> data("getDownProgress").optInt("progress") == 100);
        assertEquals(true, data("getApkExist").getBoolean("exist"));

        SQSDKForCocos.installApk("{}");
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        File installed = new File(intent.getData().getPath());
        // The saved file is named after the URL's version folder, 1.0.1.apk, not after game.apk.
        assertEquals("1.0.1.apk", installed.getName());
        assertEquals(100_000, installed.length());
    }

    @Test
    public void failedDownloadLeavesNoApk() throws Exception {
        SQSDKForCocos.downApk("{\"url\":\"" + serverUrl() + "/2.0.0/missing.apk\"}");
        // The test waits until the progress reply carries a code other than 200, which marks the
        // failed download.
        waitFor(() -> reply("getDownProgress").optInt("code") != 200);
        assertEquals(false, data("getApkExist").getBoolean("exist"));
        SQSDKForCocos.installApk("{}");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // With no APK present, installApk logs more than one message under its own tag.
        assertTrue(logs("installApk").size() > 1);
    }

    private static JSONObject reply(String method) {
        try {
            // The argument is always "{}". Any failure, including a reply that is not JSON, fails
            // the test.
            return new JSONObject((String) SQSDKForCocos.class.getMethod(method, String.class).invoke(null, "{}"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static JSONObject data(String method) {
        // Returns the object under "data", or null when the reply has none.
        return reply(method).optJSONObject("data");
    }
}
