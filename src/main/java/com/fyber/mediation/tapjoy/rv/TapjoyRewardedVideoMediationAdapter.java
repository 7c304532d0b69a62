/*
 * Bridges a Tapjoy placement to the rewarded-video events. videosAvailable requests content on the
 * UI thread, or holds the request until connectDidFinish when Tapjoy is not yet connected.
 * startVideo shows the placement requested last. Tapjoy's placement and video callbacks land on
 * this object and become VALIDATION, STARTED, PLAYED, CLOSED and ERROR events.
 */
package com.fyber.mediation.tapjoy.rv;

import android.app.Activity;
import android.content.Context;

import com.fyber.ads.videos.mediation.RewardedVideoMediationAdapter;
import com.fyber.ads.videos.mediation.TPNVideoValidationResult;
import com.fyber.mediation.tapjoy.TapjoyMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPlacementVideoListener;
import com.tapjoy.Tapjoy;

/**
 * Rewarded videos of the placement that the adapter's video placement name names. This adapter is
 * its own placement and video listener.
 */
public class TapjoyRewardedVideoMediationAdapter extends RewardedVideoMediationAdapter<TapjoyMediationAdapter>
        implements TJPlacementListener, TJPlacementVideoListener {

    private static final String TAG = TapjoyRewardedVideoMediationAdapter.class.getSimpleName();

    /**
     * Taken at construction and used to reach the UI thread for each request.
     */
    private final Activity activity;
    private TJPlacement tjPlacement;
    /**
     * Set when a check arrives before Tapjoy connects; several early checks collapse into a single
     * request.
     */
    private boolean waitingForConnection = false;

    public TapjoyRewardedVideoMediationAdapter(TapjoyMediationAdapter adapter, Activity activity) {
        super(adapter);
        this.activity = activity;
    }

    @Override
    public void videosAvailable(Context context) {
        // A check made before Tapjoy is connected is requested once connectDidFinish is called.
        if (Tapjoy.isConnected()) {
            requestVideo();
        } else {
            waitingForConnection = true;
        }
    }

    /**
     * Called by the adapter once Tapjoy is connected.
     */
    public void connectDidFinish() {
        // Only a pending check triggers a request, so a connection with no earlier videosAvailable
        // call requests nothing.
        if (waitingForConnection) {
            // Cleared before requesting, so a second connectDidFinish does not request again.
            waitingForConnection = false;
            requestVideo();
        }
    }

    private void requestVideo() {
        // The placement is created and requested on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each request makes a new placement that replaces the previous one, with this
                // adapter registered for both request and video callbacks.
                tjPlacement = Tapjoy.getPlacement(adapter.getVideoPlacementName(), TapjoyRewardedVideoMediationAdapter.this);
                tjPlacement.setVideoListener(TapjoyRewardedVideoMediationAdapter.this);
                tjPlacement.requestContent();
            }
        });
    }

    @Override
    public void startPrecaching() {
    }

    @Override
    public void startVideo(Activity activity) {
        // The placement is null until a request has run on the UI thread, for example when
        // startVideo comes before any videosAvailable; this goes to the host as a video error.
        if (tjPlacement == null) {
            FyberLogger.w(TAG, "No video was requested");
            notifyVideoError();
            return;
        }
        tjPlacement.showContent();
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // Available content is reported in onContentReady.
        if (!tjPlacement.isContentAvailable()) {
            // A successful request with no content counts as no video. With content, nothing is
            // sent here, so the host hears Success only once, from onContentReady.
            sendValidationEvent(TPNVideoValidationResult.NoVideoAvailable);
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        FyberLogger.w(TAG, "Tapjoy video request failed: " + tjError.message);
        // A failed request reaches the host as no video, not as a video error.
        sendValidationEvent(TPNVideoValidationResult.NoVideoAvailable);
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        // Success waits until the content is ready to show, not merely until it has been
        // requested.
        sendValidationEvent(TPNVideoValidationResult.Success);
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        // Dismissal closes the engagement whether or not the video finished; PLAYED comes only
        // from onVideoComplete.
        notifyCloseEngagement();
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
    }

    @Override
    public void onVideoStart(TJPlacement tjPlacement) {
        notifyVideoStarted();
    }

    @Override
    public void onVideoError(TJPlacement tjPlacement, String message) {
        FyberLogger.w(TAG, "Tapjoy video error: " + message);
        notifyVideoError();
    }

    @Override
    public void onVideoComplete(TJPlacement tjPlacement) {
        // Completion is what earns the user the reward.
        setVideoPlayed();
    }
}
