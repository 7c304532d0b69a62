/*
 * Checks that BannerController places the banner view in a popup over the activity, forwards
 * banner events to Unity as JSON messages, and performs hide, show, destroy and canStart. setUp
 * makes a 200 x 50 view the banner of a fresh activity. process places it and returns the layout
 * params of the view's root window, which the tests read as the popup's position and size.
 */
package com.fyber.unity.ads.banners;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.fyber.ads.banners.BannerAd;
import com.fyber.unity.ads.AdWrapper;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screen Robolectric gives is 320 x 470 px; the banner is 200 x 50 px.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerControllerTest {

    /**
     * Prefix of each recorded message. The JSON after it holds the banner id and either an event
     * code or an error text.
     */
    private static final String MESSAGE = "AdsNativeCallbacks.OnBannerMessage: ";

    private Activity activity;
    private View view;
    private BannerAd banner;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // These UnityPlayer fields are static, so they are set and cleared for every test to keep
        // messages from one test out of the next.
        UnityPlayer.currentActivity = activity;
        UnityPlayer.sentMessages.clear();
        view = new View(activity);
        view.setLayoutParams(new FrameLayout.LayoutParams(200, 50));
        banner = new BannerAd(view);
    }

    /**
     * The popup outlives the test, so its banner goes.
     */
    @After
    public void destroyBanner() {
        // A parent means the banner is still placed, so it is destroyed. Idling the looper runs
        // that destroy.
        if (view.getParent() != null) {
            BannerController.performBannerAction("b1", banner, "destroy");
            ShadowLooper.idleMainLooper();
        }
    }

    private WindowManager.LayoutParams process(int alignment) {
        BannerController.processBannerAd("b1", banner, alignment);
        // Moves the main looper clock 300 ms, so tasks posted with a delay up to then also run
        // before the params are read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        return (WindowManager.LayoutParams) view.getRootView().getLayoutParams();
    }

    @Test
    public void bannerIsCentredAtTheBottomAndReportsToUnity() {
        WindowManager.LayoutParams popup = process(0);
        // x = (320 - 200) / 2 = 60 centres the banner. Bottom alignment 0 gives y = 470 - 50 =
        // 420, and the width is the view's 200.
        assertEquals(Arrays.asList(60, 420, 200), Arrays.asList(popup.x, popup.y, popup.width));
        banner.report(BannerAd.Event.LOADED, null);
        // LOADED is sent as event code 1.
        assertEquals(Arrays.asList(MESSAGE + "{\"id\":\"b1\",\"event\":1}"), UnityPlayer.sentMessages);
    }

    @Test
    public void bannerAtTheTop() {
        WindowManager.LayoutParams popup = process(1);
        // Alignment 1 puts the banner at the top, y = 0, still centred at x = 60.
        assertEquals(Arrays.asList(60, 0), Arrays.asList(popup.x, popup.y));
    }

    @Test
    public void immersiveBottomBannerCoversTheNavigationBar() {
        shadowOf(ShadowDisplay.getDefaultDisplay()).setRealHeight(600);
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // A real height of 600 leaves a navigation bar of 600 - 470 = 130 px. With these immersive
        // flags the bottom banner moves down by that much, to y = 550.
        assertEquals(420 + 130, process(0).y);
    }

    @Test
    public void eachEventIsSentWithItsCode() {
        process(0);
        banner.report(BannerAd.Event.CLICKED, null);
        banner.report(BannerAd.Event.LEFT_APPLICATION, null);
        banner.report(BannerAd.Event.ERROR, "no fill");
        // CLICKED is code 2 and LEFT_APPLICATION code 3. ERROR sends its message under "error"
        // instead of a code.
        assertEquals(Arrays.asList(MESSAGE + "{\"id\":\"b1\",\"event\":2}", MESSAGE + "{\"id\":\"b1\",\"event\":3}",
                MESSAGE + "{\"id\":\"b1\",\"error\":\"no fill\"}"), UnityPlayer.sentMessages);
    }

    @Test
    public void actionsShowHideAndDestroyTheBanner() {
        // The ad is put in AdWrapper so the end of the test can see that destroy removed it.
        AdWrapper.putAd("b1", banner);
        process(0);
        // Hide makes the view GONE and detaches it from the window. Show restores both. An unknown
        // action still returns true, and the idle that follows runs the show.
        assertTrue(BannerController.performBannerAction("b1", banner, "hide"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, view.getVisibility());
        assertFalse(view.isAttachedToWindow());
        assertTrue(BannerController.performBannerAction("b1", banner, "show"));
        assertTrue(BannerController.performBannerAction("b1", banner, "unknown"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, view.getVisibility());
        assertTrue(view.isAttachedToWindow());
        assertTrue(BannerController.performBannerAction("b1", banner, "canStart"));
        BannerController.performBannerAction("b1", banner, "destroy");
        // After destroy, canStart returns false and AdWrapper no longer holds the ad, so removeAd
        // gives null.
        assertFalse(BannerController.performBannerAction("b1", banner, "canStart"));
        assertNull(AdWrapper.removeAd("b1"));
    }

    @Test
    public void navigationBarSizeIsTheGapBetweenRealAndUsableScreen() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        display.setRealHeight(600);
        // A real 320 x 600 screen against the usable 320 x 470 gives the height gap, 130. At 400 x
        // 600 the result is the width gap, 400 - 320 = 80, not 130. Equal sizes give 0.
        assertEquals(130, BannerController.calculateNavigationBarSize());
        display.setRealWidth(400);
        assertEquals(80, BannerController.calculateNavigationBarSize());
        display.setRealWidth(320);
        display.setRealHeight(470);
        assertEquals(0, BannerController.calculateNavigationBarSize());
    }
}
