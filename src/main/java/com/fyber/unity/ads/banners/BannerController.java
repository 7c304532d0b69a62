/*
 * Shows a banner ad inside one shared PopupWindow that floats over the current Unity activity,
 * pinned to the top or bottom edge and centred horizontally. processBannerAd builds the popup once
 * and lets the banner render into its FrameLayout content view. It then attaches a listener that
 * forwards ad events back to Unity and shows the popup, while performBannerAction drives show,
 * hide, destroy and canStart by name. All state is static: the popup, the last measured screen
 * size, the current x/y and the last portrait position. Repositioning goes through
 * updatePopupWindowSize, mostly after a delay, and is triggered by showing, by the ad loading and
 * by orientation changes seen in the content view's onLayout.
 */
package com.fyber.unity.ads.banners;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.fyber.ads.banners.BannerAd;
import com.fyber.ads.banners.BannerAdListener;
import com.fyber.unity.ads.AdWrapper;
import com.fyber.unity.helpers.BannerAdNativeMessage;
import com.fyber.utils.FyberLogger;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Class that manages banner appearance and behavior
 */

public class BannerController {

    /**
     * Milliseconds to wait before re-measuring, so the banner view has time to lay out and report
     * its width.
     */
    private static final int BANNER_RESIZE_DELAY = 300;
    private static final String TAG = "BannerController";
    /**
     * Shared by every banner and created once in prepareBannerPopup, so processBannerAd must run
     * before any action that touches it.
     */
    private static PopupWindow bannerPopup;
    /**
     * Set from the alignment passed to processBannerAd; when true y is 0, otherwise y is computed
     * to sit at the bottom.
     */
    private static boolean showOnTop;
    /**
     * Current popup position, written by the show runnable and by updatePopupWindowSize.
     */
    private static int x;
    private static int y;
    /**
     * Read when the class loads, so UnityPlayer.currentActivity must already be set by then;
     * onLayout compares against it to detect rotation.
     */
    private static int lastOrientation = UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
    /**
     * Last position computed while in portrait, -1 until one is recorded; it lets onLayout put the
     * popup back immediately on returning to portrait.
     */
    private static int portraitX = -1;
    private static int portraitY = -1;

    /**
     * Last display size in pixels from DisplayMetrics; zero until updateScreenDimentions or
     * destroyBannerPopup first runs.
     */
    private static int screenWidth;
    private static int screenHeight;

    private static final String ERR_SETTING_WINDOW_LAYOUT_TYPE = "This device does not support setting WindowLayoutType";

    /**
     * "canStart" returns the banner's own answer, and every other action returns true, including
     * an unrecognised one, which does nothing. Show and hide toggle the popup before the banner.
     * Destroy unregisters the id from AdWrapper and destroys the banner, then resets the shared
     * popup and hides it.
     */
    public static boolean performBannerAction(String id, BannerAd banner, String action) {
        switch (action) {
            case "show":
                showBannerPopup();
                banner.show();
                break;
            case "hide":
                hideBannerPopup();
                banner.hide();
                break;
            case "destroy":
                AdWrapper.removeAd(id);
                banner.destroy();
                destroyBannerPopup();
                break;
            case "canStart":
                return banner.canStart();
        }
        return true;
    }

    /**
     * Attach caller to observe about banner state
     * Prepare and show banner
     *
     * @param id         banner id
     * @param banner     banner to process
     * @param alignment ad position attribute preset by developer
     */
    public static void processBannerAd(final String id, final BannerAd banner, int alignment) {
        prepareBannerPopup();
        // Any alignment other than 1 places the banner at the bottom.
        showOnTop = alignment == 1;
        // The banner renders into the popup's FrameLayout, so the popup must already exist; the
        // listener is attached afterwards and the popup shown last.
        banner.displayInView((ViewGroup) bannerPopup.getContentView());
        banner.withListener(new UnityBannerAdListener(id));
        showBannerPopup();
    }

    /**
     * Prepare the popup to be shown
     */

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void prepareBannerPopup() {

        // Only the first call builds the popup; later banners reuse it together with its existing
        // content view.
        if (bannerPopup == null) {
            bannerPopup = new PopupWindow(UnityPlayer.currentActivity);
            bannerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerPopup.setWidth(screenWidth);
            bannerPopup.setContentView(getContentViewForBannerPopup());
            // Copies the activity's system UI visibility flags to the popup's view so it asks for
            // the same bar visibility as the game window.
            bannerPopup.getContentView().setSystemUiVisibility(UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility());
            bannerPopup.setFocusable(false);
            bannerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Without clipping, the popup can be placed partly beyond the reported screen bounds,
            // which the bottom y relies on when it adds the navigation bar height.
            bannerPopup.setClippingEnabled(false);

            // setWindowLayoutType is looked up and invoked by reflection; if it is missing or the
            // call fails, the popup keeps its default window type and only a debug line is logged.
            try {
                Method setWindowLayoutType = PopupWindow.class.getDeclaredMethod("setWindowLayoutType", int.class);
                setWindowLayoutType.setAccessible(true);
                setWindowLayoutType.invoke(bannerPopup, WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL);
            } catch (NoSuchMethodException e) {
                FyberLogger.d(TAG, ERR_SETTING_WINDOW_LAYOUT_TYPE);
            } catch (IllegalAccessException e) {
                FyberLogger.d(TAG, ERR_SETTING_WINDOW_LAYOUT_TYPE);
            } catch (InvocationTargetException e) {
                FyberLogger.d(TAG, ERR_SETTING_WINDOW_LAYOUT_TYPE);
            }
        }
    }

    private static FrameLayout getContentViewForBannerPopup() {
        // This content view detects orientation changes during its own layout passes and re-sizes
        // the popup from there.
        FrameLayout view = new FrameLayout(UnityPlayer.currentActivity) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                int orientation = UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
                // The block runs once per change, because lastOrientation is updated at its end
                // and later layout passes in the same orientation skip it.
                if (lastOrientation != orientation) {
                    updateScreenDimentions();

                    // In landscape the width is first stretched to the new screen width, then
                    // re-centred after the delay once the banner has laid out again.
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        bannerPopup.update(screenWidth, bannerPopup.getContentView().getHeight());
                        updatePopupWindowSizeWithDelay(BANNER_RESIZE_DELAY);
                    } else {

                        // Reset x while in portrait position
                        if (portraitX != -1) {
                            // Returning to portrait reuses the saved portrait coordinates at once
                            // and re-measures after the delay; with no saved position it measures
                            // immediately.
                            bannerPopup.update(portraitX, portraitY, screenWidth, bannerPopup.getHeight(), true);
                            updatePopupWindowSizeWithDelay(BANNER_RESIZE_DELAY);
                        } else {
                            updatePopupWindowSize();
                        }
                    }

                    lastOrientation = orientation;
                }
            }
        };
        // MATCH_PARENT width with WRAP_CONTENT height, so the popup's height follows the banner.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Show banner popup
     */
    private static void showBannerPopup() {
        // The isShowing check runs on the calling thread, while the show itself is posted to the
        // UI thread.
        if (!bannerPopup.isShowing()) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The popup is shown at the current x, then update stretches it to full
                        // screen width; the delayed re-measure later narrows and centres it to the
                        // banner's real width.
                        y = showOnTop ? 0 : getYPositionForBannerPopup();
                        bannerPopup.showAtLocation(UnityPlayer.currentActivity.getWindow().getDecorView().getRootView(), Gravity.NO_GRAVITY, x, y);
                        bannerPopup.update(x, y, screenWidth, bannerPopup.getHeight(), true);
                        updatePopupWindowSizeWithDelay(BANNER_RESIZE_DELAY);
                    } catch (IllegalStateException ignored) {
                        FyberLogger.d(TAG, "Can't show banner at the moment");
                    }
                }
            });
        }
    }

    /**
     * Hide banner popup
     */
    private static void hideBannerPopup() {
        if (bannerPopup.isShowing()) {
            UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // After dismissing, the content view's parent is also removed from the
                    // activity's root view.
                    bannerPopup.dismiss();
                    ((ViewGroup) UnityPlayer.currentActivity.getWindow().getDecorView().getRootView())
                            .removeView((View) bannerPopup.getContentView()
                                    .getParent());
                }
            });
        }
    }

    /**
     * Perform banner destruction rules.
     */
    private static void destroyBannerPopup() {
        // Re-reads the display size and resets the popup to full width and wrapped height before
        // hiding it, so the next banner starts from a full-width popup.
        DisplayMetrics metrics = new DisplayMetrics();
        UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        bannerPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        bannerPopup.setWidth(screenWidth);
        bannerPopup.update();
        hideBannerPopup();
    }

    /**
     * Calculate y position for bottom banner to be at the bottom of the screen
     *
     * @return y position of bottom banner
     */
    private static int getYPositionForBannerPopup() {
        // Example: screenHeight 1920, banner view height 150, portrait, not immersive gives 1920 -
        // 150 + 0 = 1770. In immersive portrait the navigation bar height is added, because the
        // DisplayMetrics height excludes the bar's area.
        int navigationBarHeight = 0;

        if (UnityPlayer.currentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            navigationBarHeight = getNavigationBarHeight();
        }

        return screenHeight - bannerPopup.getContentView().getHeight() + navigationBarHeight;
    }

    private static void updateScreenDimentions() {
        DisplayMetrics metrics = new DisplayMetrics();
        UnityPlayer.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so the delayed resize runs on that
     * thread, which must have a Looper.
     */
    private static void updatePopupWindowSizeWithDelay(long delay) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updatePopupWindowSize();
            }
        }, delay);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static void updatePopupWindowSize() {

        // Resizing is skipped until the banner has added a view to the content view.
        if (((ViewGroup) bannerPopup.getContentView()).getChildCount() > 0) {

            try {
                final int orientation = UnityPlayer.currentActivity.getResources().getConfiguration().orientation;
                // Width of the innermost first child, or zero when there is none or it is not laid
                // out yet; zero falls back to the full screen width below.
                int bannerSize = fetchBannerSize();
                final int navigationBarOffset;

                updateScreenDimentions();

                // Navigation bar offset needed for x layout only while in landscape mode
                navigationBarOffset = orientation == Configuration.ORIENTATION_LANDSCAPE ? getNavigationBarHeight() / 2 : 0;
                y = showOnTop ? 0 : getYPositionForBannerPopup();

                if (bannerSize == 0) {
                    bannerSize = screenWidth;
                }

                // x position in the center of the screen
                x = (screenWidth / 2) - bannerSize / 2 + navigationBarOffset;
                // Example: screenWidth 1080 and banner 320 in portrait give x = 540 - 160 + 0 =
                // 380 and width 320. In landscape with a 126 px bar, an offset of 63 shifts it
                // right. A banner wider than the screen is clamped to screenWidth.
                int sizeActual = (bannerSize > screenWidth ? screenWidth : bannerSize);

                // Saved so that onLayout can restore this position immediately on the next return
                // to portrait.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    portraitX = x;
                    portraitY = y;
                }

                // Update popup with a new size
                bannerPopup.update(x, y, sizeActual, bannerPopup.getHeight(), true);
            } catch (NullPointerException e) {
                // A null met while reading the views or popup here leaves the previous position
                // and size in place.
                FyberLogger.d(TAG, "Banner layout params are not available");
            }
        }
    }

    /**
     * Fetch banner size
     *
     * @return banner width to fit in the middle of the screen
     */
    private static int fetchBannerSize() {
        // Descends through first children until it reaches a non-ViewGroup or an empty group and
        // returns that view's width; for example, a nested group whose first leaf is 320 px wide
        // yields 320.
        ViewGroup contentView = (ViewGroup) bannerPopup.getContentView();
        if (contentView.getChildCount() > 0) {
            View child = contentView.getChildAt(0);
            while (child instanceof ViewGroup && ((ViewGroup) child).getChildCount() > 0) {
                child = ((ViewGroup) child).getChildAt(0);
            }
            return child.getWidth();
        }
        return 0;
    }

    /**
     * Calculate navigation bar height in pixels
     *
     * @return height in px of navigation bar, 0 if the app is not immersive or no bar is found
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private static int getNavigationBarHeight() {
        // Returns 0 unless isImmersive reports hidden system bars, so the offset only applies in
        // immersive or fullscreen mode.
        if (isImmersive()) {
            return calculateNavigationBarSize();
        }

        return 0;
    }

    /**
     * Check if the app is running in immersive or fullscreen mode.
     *
     * @return true if the app currently in immersive or fullscreen mode
     */
    private static boolean isImmersive() {
        // From KitKat on, an immersive flag plus hidden status and navigation bars are required;
        // earlier versions rely on FLAG_FULLSCREEN unless FLAG_FORCE_NOT_FULLSCREEN is also set.
        boolean hasSystemUiFlags = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);

        if (hasSystemUiFlags) {
            int systemUiVisibility = UnityPlayer.currentActivity.getWindow().getDecorView().getSystemUiVisibility();

            // A layout flag alone counts as hidden, but the plain hide flags count only when an
            // immersive flag is also set.
            boolean immersiveMode = (systemUiVisibility & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) != 0
                    || (systemUiVisibility & View.SYSTEM_UI_FLAG_IMMERSIVE) != 0;
            boolean statusBarsHidden = (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) != 0
                    || (immersiveMode && (systemUiVisibility & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
            boolean navigationBarsHidden = (systemUiVisibility & View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION) != 0
                    || (immersiveMode && (systemUiVisibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

            return immersiveMode && statusBarsHidden && navigationBarsHidden;
        }

        int flags = UnityPlayer.currentActivity.getWindow().getAttributes().flags;
        boolean fullscreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
        boolean forceNotFullscreen = (flags & WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN) != 0;
        return fullscreen && !forceNotFullscreen;
    }

    /**
     * Calculate the navigation bar size on runtime
     *
     * @return navigation bar real size
     */
    public static int calculateNavigationBarSize() {
        // The bar size is the gap between real and usable size: width first, for a bar on the
        // side, then height. Example: usable 1080x1794 and real 1080x1920 give 126; usable
        // 1794x1080 and real 1920x1080 also give 126.
        Activity activity = UnityPlayer.currentActivity;

        Point appUsableSize = getAppUsableScreenSize(activity);
        Point realScreenSize = getRealScreenSize(activity);

        if (appUsableSize.x < realScreenSize.x) {
            return realScreenSize.x - appUsableSize.x;
        }
        if (appUsableSize.y < realScreenSize.y) {
            return realScreenSize.y - appUsableSize.y;
        }
        return 0;
    }

    /**
     * "App" usable screen doesn't include statusbar or navigationbar
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getAppUsableScreenSize(Context activity) {
        // Display.getSize reports the area available to the app, which excludes system decorations
        // such as the navigation bar.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    /**
     * Real screen size includes all parts of system screen
     */
    public static Point getRealScreenSize(Context activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();

        // API 17 and up uses getRealSize, and API 14 to 16 calls getRawWidth and getRawHeight by
        // reflection. On failure or older versions the size stays 0x0, so
        // calculateNavigationBarSize finds no gap and returns 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(size);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            try {
                size.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
                size.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            } catch (NoSuchMethodException ignored) {
            }
        }
        return size;
    }

    /**
     * Forwards banner callbacks to Unity as BannerAdNativeMessage tagged with the banner id:
     * errors carry their text, and loaded, clicked and left-application send events 1, 2 and 3.
     */
    private static class UnityBannerAdListener implements BannerAdListener {

        private static final String TAG = "UnityBannerAdListener";
        private final String id;

        UnityBannerAdListener(String id) {
            this.id = id;
        }

        @Override
        public void onAdError(BannerAd banner, String error) {
            FyberLogger.d(TAG, "onAdError occurred for banner with error - " + error);
            new BannerAdNativeMessage(id).withError(error).send();
        }

        @Override
        public void onAdLoaded(BannerAd banner) {
            // A newly loaded ad changes the content size, so the popup is re-measured and
            // re-centred after the delay.
            updatePopupWindowSizeWithDelay(BANNER_RESIZE_DELAY);
            FyberLogger.d(TAG, "onAdLoaded occurred for banner");
            new BannerAdNativeMessage(id).withEvent(1).send();
        }

        @Override
        public void onAdClicked(BannerAd banner) {
            FyberLogger.d(TAG, "onAdClicked occurred for banner");
            new BannerAdNativeMessage(id).withEvent(2).send();
        }

        @Override
        public void onAdLeftApplication(BannerAd banner) {
            FyberLogger.d(TAG, "onAdLeftApplication occurred for banner");
            new BannerAdNativeMessage(id).withEvent(3).send();
        }
    }
}
