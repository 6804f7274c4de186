/*
 * Calls the game-side bridge's static methods with JSON strings, as the game would, and checks the
 * results in three places. Those are the stub ad views on screen, the Recorder's events, and the
 * strings logged under evalString. Loading is waited for in real time with waitFor. Ads that end
 * on a timer are finished with play, which moves the fake clock.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xz.adsdk.util.ScreenUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import adstub.StubAdView;

/**
 * 游戏侧桥的广告：开屏、Banner、激励视频、信息流与 closeAd
 */
public class BridgeAdTest extends AppTestBase {

    @Test
    public void splashShowsInTheContainerThenIsDismissed() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Recorder recorder = new Recorder();
        SQSDKForCocos.loadSplashAD("splash", container, recorder);
        waitFor(() -> recorder.events.contains("onAdShow"));
        assertTrue(container.getChildAt(0) instanceof StubAdView);
        // Six seconds of fake time is enough for the splash to end on its own, which produces
        // onAdDismissed.
        play(6);
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onAdDismissed"), recorder.events);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerShowsAtTheBottomUntilClosed() throws Exception {
        SQSDKForCocos.loadBannerAD("{\"positionId\":\"banner\",\"size\":{\"y\":100}}");
        waitFor(() -> ad("穿山甲") != null);
        // The banner container is the ad view's parent. Its FrameLayout params carry the top
        // margin that places it on screen.
        View banner = (View) ad("穿山甲").getParent();
        // 150 dp 高，底边贴着屏幕底部
        assertEquals(300, ad("穿山甲").getLayoutParams().height);
        assertEquals(ScreenUtils.getScreenHeight() - 300, ((FrameLayout.LayoutParams) banner.getLayoutParams()).topMargin);
        // The assert runs without waiting, so closeAd must remove the ad within the call itself.
        SQSDKForCocos.closeAd("{\"positionId\":\"banner\"}");
        assertNull(ad("穿山甲"));
    }

    @Test
    public void rewardReachesTheJs() throws Exception {
        SQSDKForCocos.loadRewardVideoAD("{\"positionId\":\"reward\"}");
        waitFor(() -> ad("穿山甲") != null);
        // Six seconds passes the five-second reward video, so it completes, grants the reward and
        // closes.
        play(6);
        // 第一个代码位没有广告，错误也交给 JS；重试的第二个发放奖励
        assertEquals(2, logs("evalString").size());
        // 40006 is the error code the stub loader gives when a code id is not all digits.
        assertTrue(logs("evalString").get(0).startsWith("G.MiddleMgr.handleEvent('{\"module\":\"ad\",\"eventKey\":\"loadRewardVideoAD\","
                + "\"code\":40006,\"data\":{\"positionId\":\"reward\",\"msg\":"));
        assertEquals("G.MiddleMgr.handleEvent('{\"module\":\"ad\",\"eventKey\":\"loadRewardVideoAD\",\"code\":200,"
                + "\"data\":{\"positionId\":\"reward\"}}')", logs("evalString").get(1));
        assertNull(ad("穿山甲"));
    }

    @Test
    public void infoFlowShowsUntilClosedAndALateRenderIsDropped() throws Exception {
        String json = "{\"positionId\":\"infoflow\",\"pos\":{\"y\":0},\"size\":{\"y\":100}}";
        SQSDKForCocos.loadInfoFlowAD(json);
        waitFor(() -> ad("穿山甲") != null);
        View infoFlow = (View) ad("穿山甲").getParent();
        // The info-flow container sits at the bottom even though the request gives pos.y 0.
        assertEquals(android.view.Gravity.BOTTOM, ((FrameLayout.LayoutParams) infoFlow.getLayoutParams()).gravity);
        SQSDKForCocos.closeAd("{\"positionId\":\"infoflow\"}");
        assertNull(ad("穿山甲"));

        SQSDKForCocos.loadInfoFlowAD(json);
        // The load is closed before the main looper runs, so the stub's posted load and render
        // come after closeAd. play(1) runs them, and no ad may appear.
        SQSDKForCocos.closeAd("{\"positionId\":\"infoflow\"}");
        play(1);
        assertNull(ad("穿山甲"));
    }

    @Test
    public void infoFlowWithoutPosOrSizeIsStillShownByBothBridges() throws Exception {
        SQSDKForCocos.loadInfoFlowAD("{\"positionId\":\"infoflow\"}");
        waitFor(() -> ad("穿山甲") != null);
        SQSDKForCocos.closeAd("{\"positionId\":\"infoflow\"}");
        // The SDK's own com.xz.adsdk bridge must also accept JSON that has only a positionId.
        com.xz.adsdk.SQSDKForCocos.loadInfoFlowAD("{\"positionId\":\"infoflow\"}");
        waitFor(() -> ad("穿山甲") != null);
    }

    @Test
    public void malformedJsonGetsTheUsualReply() {
        for (String method : Arrays.asList("loadBannerAD", "loadRewardVideoAD", "loadInfoFlowAD", "closeAd")) {
            // "{oops" is not valid JSON. Each method must still return the normal code-200 reply,
            // with the method name as eventKey and empty data.
            String reply = call(method, "{oops");
            assertEquals("{\"module\":\"ad\",\"eventKey\":\"" + method + "\",\"code\":200,\"data\":{}}", reply);
        }
        // Runs any work these calls posted, so an exception thrown from it fails this test.
        play(1);
    }

    private static String call(String method, String json) {
        try {
            // Reflection lets one loop call all four bridge methods by name. The methods are
            // static, so the target is null. Any reflective failure, including an exception thrown
            // by the method, becomes an AssertionError.
            return (String) SQSDKForCocos.class.getMethod(method, String.class).invoke(null, json);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
