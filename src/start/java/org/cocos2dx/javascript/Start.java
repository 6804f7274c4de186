/*
 * Command-line runner. main stores the arguments as system properties and runs this class through
 * JUnit, because Robolectric provides its Android environment only inside its test runner. The
 * test starts SDKServer with the chosen ad config and launches AppActivity. It then calls each
 * named static SQSDKForCocos method reflectively with its JSON string, advancing the clocks after
 * each call, and prints the reply, any new evalString log lines and the visible StubAdViews. The
 * process exits with 0 only when the test passed.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xz.adsdk.server.SDKServer;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import adstub.StubAdView;

/**
 * 启动命令（./start）：启动 SDK 服务端替身，在 Robolectric 下启动 AppActivity，再像引擎的反射那样
 * 依次调用命令行给出的桥方法，打印回复、到达 evalString 的脚本与屏幕上的广告。
 * 用法：./start [--config 广告位配置.json] 方法名 'JSON' [方法名 'JSON' ...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        for (int i = 0; i < args.length; i++) {
            // Properties carry the arguments into the test, since JUnitCore offers no way to pass
            // them to a test method.
            System.setProperty("start.arg." + i, args[i]);
        }
        System.setProperty("start.args", String.valueOf(args.length));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        List<String> args = new ArrayList<>();
        for (int i = 0; i < Integer.getInteger("start.args", 0); i++) {
            args.add(System.getProperty("start.arg." + i));
        }
        File config = new File("stubs/com/xz/adsdk/server/adconfig.json");
        // --config is recognised only as the first pair, and the folder of that file is also
        // passed to SDKServer.
        if (args.size() >= 2 && args.get(0).equals("--config")) {
            config = new File(args.get(1));
            args = args.subList(2, args.size());
        }
        SDKServer server = SDKServer.start(RuntimeEnvironment.getApplication(), config, config.getAbsoluteFile().getParentFile());
        try {
            AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            settle();
            printLogs("AppActivity", 0);
            int scripts = 0;
            // Arguments are read as name and JSON pairs, and a trailing unpaired name is ignored.
            // For example, getToken '{}' bindWx '{}' makes two calls.
            for (int i = 0; i + 1 < args.size(); i += 2) {
                System.out.println("> " + args.get(i) + " " + args.get(i + 1));
                try {
                    // The method is invoked with no instance, so a bridge method has to be static
                    // and take exactly one String.
                    Object reply = SQSDKForCocos.class.getMethod(args.get(i), String.class).invoke(null, args.get(i + 1));
                    settle();
                    System.out.println("reply: " + reply);
                } catch (NoSuchMethodException e) {
                    System.out.println("no bridge method " + args.get(i) + "(String)");
                } catch (InvocationTargetException e) {
                    // Exceptions thrown by the bridge method are printed, not rethrown, so the
                    // remaining calls still run.
                    System.out.println("error: " + e.getCause());
                }
                // Passing the previous count prints only the scripts logged by this call. For
                // example, with 2 earlier lines and 3 now, only the third is printed.
                scripts = printLogs("evalString", scripts);
                printAds(activity.getWindow().getDecorView());
            }
        } finally {
            // Stopped in finally so that a failed launch or call does not leave the server
            // running.
            server.stop();
        }
    }

    /**
     * 让主线程与后台请求跑约 10 秒（模拟时钟），视频在其间播完
     */
    private static void settle() throws InterruptedException {
        // 100 steps of 100 ms move the paused main looper's clock forward by 10 s. The 10 ms real
        // sleeps between steps give executor threads time to finish their requests.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static int printLogs(String tag, int from) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        for (int i = from; i < logs.size(); i++) {
            System.out.println(tag + ": " + logs.get(i).msg);
        }
        // Returns the new total, which the caller passes back as the next starting index.
        return logs.size();
    }

    private static void printAds(View view) {
        // Only shown stub views are printed, and their children are not searched further; the
        // label is taken to be the first child.
        if (view instanceof StubAdView && view.isShown()) {
            TextView label = (TextView) ((ViewGroup) view).getChildAt(0);
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            System.out.println("on screen: " + label.getText() + " " + view.getWidth() + "x" + view.getHeight() + " at y=" + location[1]);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printAds(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
