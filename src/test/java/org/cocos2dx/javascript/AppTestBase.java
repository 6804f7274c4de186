/*
 * Starts each test the way the app itself starts. Before every test, a local SDK server is started
 * from the sample config, with a fresh temporary folder as its file root. AppActivity is then
 * built and resumed, and the main looper is pumped until the activity logs that initAdSdk
 * succeeded. After every test the server is stopped. The helpers split waiting in two: waitFor
 * waits in real time for background requests, and play moves the fake clock so timed ads end. Ads
 * are found on screen by the text of their first child, and callbacks are recorded by name in call
 * order.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.adsdk.callback.BannerAdCallback;
import com.xz.adsdk.callback.BindWxCallback;
import com.xz.adsdk.callback.InfoFlowADCallback;
import com.xz.adsdk.callback.InitCallback;
import com.xz.adsdk.callback.RewardVideoAdCallback;
import com.xz.adsdk.callback.ScreenAdCallback;
import com.xz.adsdk.callback.SplashAdCallback;
import com.xz.adsdk.callback.VideoAdCallback;
import com.xz.adsdk.server.SDKServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import adstub.StubAdView;

/**
 * 测试的起点与程序相同：SDK 服务端替身（样例配置）+ AppActivity，等到 initAdSdk 成功
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Each test gets a new root for the server's files. UpdateTest writes an APK under it and then
     * downloads it by the same relative path.
     */
    @Rule
    public TemporaryFolder files = new TemporaryFolder();
    protected SDKServer server;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() throws Exception {
        // The config path is relative to the working directory, so the tests must run from the
        // project root.
        server = SDKServer.start(RuntimeEnvironment.getApplication(), new File("stubs/com/xz/adsdk/server/adconfig.json"), files.getRoot());
        // setup() takes the activity through create, start and resume, so AppActivity begins its
        // SDK init here.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // The init result arrives asynchronously, so the test waits for the log. If it never
        // arrives, the test fails after five seconds.
        waitFor(() -> logs("AppActivity").contains("initAdSdk onSuccess"));
    }

    @After
    public void stopServer() {
        // JUnit runs this after every test, including failed ones, so each test starts its own
        // server.
        server.stop();
    }

    /**
     * 跑主线程，直到条件成立（后台请求按真实时间进行）
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, not looper time, because background requests run on
        // real threads.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // idle() runs only the main-looper tasks that are due at the current fake time. It
            // never moves the clock, so delayed tasks such as a five-second video end are left for
            // play().
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked after the condition, so a condition that becomes true on the
            // last pass still passes.
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // The pause lets background threads make progress between pumps of the main looper.
            Thread.sleep(10);
        }
    }

    /**
     * 模拟时钟前进，倒计时与视频播放随之完成
     */
    protected static void play(int seconds) {
        // Advances the fake clock and runs every task that falls due on the way. For example,
        // play(6) passes the 5000 ms delay a video ad posts after showing, so the ad ends and
        // closes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    protected static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        // ShadowLog holds the messages logged through android.util.Log, in the order they were
        // logged. Only the message text of each entry is kept here.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    protected ViewGroup decor() {
        // The decor view is the window's root, so it contains both the activity content and ads
        // laid over the activity.
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    /**
     * 屏幕上说明文字以 label 开头的广告，没有时为 null
     */
    protected StubAdView ad(String label) {
        // Searches the whole window depth-first and returns the first match.
        return find(decor(), label);
    }

    private static StubAdView find(View view, String label) {
        // The label is the first child, the TextView that StubAdView adds in its constructor. The
        // prefix test lets a caller pass "穿山甲" to match a label such as "穿山甲 Banner 123".
        if (view instanceof StubAdView && ((TextView) ((StubAdView) view).getChildAt(0)).getText().toString().startsWith(label)) {
            return (StubAdView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in index order, so an earlier child wins over a later one.
                StubAdView ad = find(((ViewGroup) view).getChildAt(i), label);
                if (ad != null) {
                    return ad;
                }
            }
        }
        return null;
    }

    protected static String serverUrl() throws PackageManager.NameNotFoundException {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo("org.cocos2d.demo", PackageManager.GET_META_DATA).metaData.getString("SQ_SDK_SERVER_URL");
    }

    /**
     * 记下各回调的方法名
     */
    protected static class Recorder implements InitCallback, BindWxCallback, SplashAdCallback, VideoAdCallback, BannerAdCallback,
            RewardVideoAdCallback, ScreenAdCallback, InfoFlowADCallback {

        /**
         * Holds callback names in the order they were called, keeping duplicates. Overloads that
         * share a name record the same string, so the two onSuccess callbacks look alike.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Holds the view from the last onRenderSuccess(View, float, float) call, and stays null
         * until one arrives.
         */
        View view;

        public void onSuccess() { events.add("onSuccess"); }
        public void onSuccess(String accessToken, String openId) { events.add("onSuccess"); }
        public void onFailure(int code, String msg) { events.add("onFailure"); }
        public void onError(int code, String msg) { events.add("onError"); }
        public void onAdLoad() { events.add("onAdLoad"); }
        public void onVideoCached() { events.add("onVideoCached"); }
        public void onAdShow() { events.add("onAdShow"); }
        public void onAdClick() { events.add("onAdClick"); }
        public void onAdClicked() { events.add("onAdClicked"); }
        public void onRewardVerify() { events.add("onRewardVerify"); }
        public void onVideoComplete() { events.add("onVideoComplete"); }
        public void onAdClose() { events.add("onAdClose"); }
        public void onAdDismissed() { events.add("onAdDismissed"); }
        public void onAdDismiss() { events.add("onAdDismiss"); }
        public void onRenderSuccess() { events.add("onRenderSuccess"); }
        public void onRenderFail() { events.add("onRenderFail"); }

        public void onRenderSuccess(View view, float width, float height) {
            events.add("onRenderSuccess");
            this.view = view;
        }
    }
}
