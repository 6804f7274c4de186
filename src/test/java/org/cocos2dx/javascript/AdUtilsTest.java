/*
 * Robolectric tests that drive TTAdUtils and GDTAdUtils against stub ad views and the SDK server,
 * recording each callback in order. Each test loads ads, waits until the needed events or views
 * appear, clicks the close or ad views found on screen, plays the videos forward, then compares
 * the recorded event lists. The placement IDs used here name entries in the test ad config, which
 * decides whether a load succeeds, retries or runs out of code IDs.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xz.adsdk.ad.GDTAdUtils;
import com.xz.adsdk.ad.TTAdUtils;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import adstub.StubAdView;

/**
 * SDK 的两个广告工具类：六种形式、失败重试与事件上报
 */
public class AdUtilsTest extends AppTestBase {

    @Test
    public void ttAdUtilsShowsAllSixFormats() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Recorder splash = new Recorder(), video = new Recorder(), banner = new Recorder();
        Recorder reward = new Recorder(), screen = new Recorder(), infoFlow = new Recorder();
        // All six TT loads start before any waiting, so they run side by side; the trailing false
        // matches what SQGameSDK passes.
        TTAdUtils.loadSplashAD("splash", container, splash, false);
        TTAdUtils.loadVideoAD("video", 1, video, false);
        TTAdUtils.loadBannerAD("banner", 320, 50, banner, false);
        TTAdUtils.loadRewardVideoAD("reward", 1, reward, false);
        TTAdUtils.loadScreenAD("screen", 300, 250, screen, false);
        TTAdUtils.loadInfoFlowAD("infoflow", 320, 100, infoFlow, false);
        // Banner and feed views arrive through onRenderSuccess and must be attached by the test
        // before they can report onAdShow.
        waitFor(() -> banner.view != null && infoFlow.view != null && screen.events.contains("onAdShow"));
        decor().addView(banner.view);
        decor().addView(infoFlow.view);
        // Clicking the interstitial's second child is what leads to the onAdDismiss asserted
        // below.
        ad("穿山甲 插屏").getChildAt(1).performClick();
        play(6);

        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onAdDismissed"), splash.events);
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onVideoComplete", "onAdClose"), video.events);
        assertEquals(Arrays.asList("onAdLoad", "onRenderSuccess", "onAdShow"), banner.events);
        // 第一个代码位 reward-test 没有广告，重试第二个
        assertEquals(Arrays.asList("onError", "onAdLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"),
                reward.events);
        assertEquals(Arrays.asList("onAdLoad", "onRenderSuccess", "onAdShow", "onAdDismiss"), screen.events);
        assertEquals(Arrays.asList("onAdLoad", "onRenderSuccess", "onAdShow"), infoFlow.events);
    }

    @Test
    public void retriesEndWhenTheCodeIdsAreUsedUp() throws Exception {
        Recorder recorder = new Recorder();
        // For noad, each failed code ID reports onError and the next one is fetched; once none are
        // left, one oPosId log is written and retrying stops.
        TTAdUtils.loadBannerAD("noad", 320, 50, recorder, false);
        waitFor(() -> logs("oPosId").size() == 1);
        assertEquals(Arrays.asList("onError", "onError"), recorder.events);

        TTAdUtils.loadBannerAD("unknown", 320, 50, recorder, false);
        // An unknown placement has no code IDs, so its oPosId log is written at once and the count
        // can be checked without waiting.
        assertEquals(2, logs("oPosId").size());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerHeightIsTakenInDp() throws Exception {
        Recorder recorder = new Recorder();
        TTAdUtils.loadBannerAD("banner", 640, 50, recorder, false);
        waitFor(() -> recorder.view != null);
        // At xhdpi density 2, the height of 50 is read as dp and becomes 100 px in the layout
        // params.
        assertEquals(100, recorder.view.getLayoutParams().height);
    }

    @Test
    public void backShowAndClickReachTheServer() throws Exception {
        Recorder recorder = new Recorder();
        TTAdUtils.loadBannerAD("banner", 320, 50, recorder, false);
        waitFor(() -> recorder.view != null);
        decor().addView(recorder.view);
        waitFor(() -> recorder.events.contains("onAdShow"));
        recorder.view.performClick();
        // Three uploads arrive in the order back, show, click, each in the body format
        // ApiUtils.adUpload sends.
        waitFor(() -> server.uploads.size() == 3);
        assertEquals(Arrays.asList("{\"posId\":\"banner\",\"type\":\"back\"}", "{\"posId\":\"banner\",\"type\":\"show\"}",
                "{\"posId\":\"banner\",\"type\":\"click\"}"), server.uploads);
    }

    @Test
    public void gdtAdUtilsShowsAllSixFormats() throws Exception {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        FrameLayout bannerContainer = new FrameLayout(activity);
        FrameLayout feedContainer = new FrameLayout(activity);
        decor().addView(bannerContainer);
        decor().addView(feedContainer);
        Recorder splash = new Recorder(), video = new Recorder(), banner = new Recorder();
        Recorder reward = new Recorder(), screen = new Recorder(), infoFlow = new Recorder();
        // GDT loads pass true as the last argument, and the banner and feed loads take the
        // container their view is placed into.
        GDTAdUtils.loadSplashAD("gsplash", container, splash, true);
        GDTAdUtils.loadVideoAD("gvideo", video, true);
        GDTAdUtils.loadBannerAD("gbanner", 320, 50, bannerContainer, banner, true);
        GDTAdUtils.loadRewardVideoAD("greward", reward, true);
        GDTAdUtils.loadScreenAD("gscreen", screen, true);
        // -1 and -2 have the values of MATCH_PARENT and WRAP_CONTENT in ViewGroup.LayoutParams.
        GDTAdUtils.loadInfoFlowAD("gfeed", -1, -2, feedContainer, infoFlow, true);
        waitFor(() -> screen.events.contains("onAdShow") && infoFlow.events.contains("onAdShow"));
        // Closes the interstitial, then closes the banner by clicking the second child of the stub
        // placed in bannerContainer.
        ad("广点通 插屏").getChildAt(1).performClick();
        ((ViewGroup) bannerContainer.getChildAt(0)).getChildAt(1).performClick();
        play(6);

        // The GDT splash reports no onAdShow here and, once dismissed, leaves its container empty.
        assertEquals(Arrays.asList("onAdLoad", "onAdDismissed"), splash.events);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("onAdLoad", "onAdShow", "onVideoComplete", "onAdClose"), video.events);
        assertEquals(Arrays.asList("onAdLoad", "onAdShow"), banner.events);
        // The closed banner has been removed from its container.
        assertEquals(0, bannerContainer.getChildCount());
        assertEquals(Arrays.asList("onAdLoad", "onVideoCached", "onAdShow", "onVideoComplete", "onRewardVerify", "onAdClose"),
                reward.events);
        assertEquals(Arrays.asList("onAdLoad", "onRenderSuccess", "onAdShow", "onAdDismiss"), screen.events);
        assertEquals(Arrays.asList("onAdLoad", "onAdShow"), infoFlow.events);
        // The feed ad remains in place as a StubAdView inside feedContainer.
        assertTrue(feedContainer.getChildAt(0) instanceof StubAdView);
    }
}
