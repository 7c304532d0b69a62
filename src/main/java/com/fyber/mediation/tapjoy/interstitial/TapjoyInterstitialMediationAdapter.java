/*
 * Loads and shows Tapjoy interstitials. If a placement that was requested earlier has content
 * ready, checkForAds reports availability at once. Otherwise, unless a request is already in
 * flight, it posts a job to the main thread that picks a placement name, creates the placement
 * with this object as its listener and requests content. The Tapjoy callbacks then clear
 * isRequesting and report availability, no fill or an error, as well as show and dismiss events,
 * to the base class. show relies on checkForAds having created tjPlacement.
 */
package com.fyber.mediation.tapjoy.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fyber.ads.interstitials.mediation.InterstitialMediationAdapter;
import com.fyber.mediation.tapjoy.TapjoyMediationAdapter;
import com.fyber.utils.FyberLogger;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

public class TapjoyInterstitialMediationAdapter extends InterstitialMediationAdapter<TapjoyMediationAdapter> implements TJPlacementListener {

    private TJPlacement tjPlacement;
    /**
     * Bound to the main looper, so placement creation and the content request run on the main
     * thread whatever thread calls checkForAds.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Blocks new requests while one is pending. It is set inside the posted job, not at posting
     * time, and is cleared by the callbacks that settle the outcome.
     */
    private boolean isRequesting = false;

    private static final String TAG = TapjoyInterstitialMediationAdapter.class.getSimpleName();

    public TapjoyInterstitialMediationAdapter(TapjoyMediationAdapter adapter) {
        super(adapter);
    }

    @Override
    protected void show(Activity activity) {
        tjPlacement.showContent();
    }

    @Override
    protected void checkForAds(Context context) {

        // A ready placement is reported as available without issuing a new request.
        if (tjPlacement != null && tjPlacement.isContentReady()) {
            setAdAvailable();
        } else if (!isRequesting){
            mHandler.post(new Runnable() {
                @Override
                public void run() {

                    // Checking for placement name in the context data with priority to name from context data
                    String placementName = getContextData().get("tpn_placement_id");
                    if (placementName == null || placementName.equals("")) {
                        FyberLogger.i(TAG, "No placement id found in context data, falling back to configs.");
                        if (adapter.getInterstitialPlacementName() == null || adapter.getInterstitialPlacementName().equals("")) {
                            setAdError("no_placement_id");
                            return;
                        }
                        placementName = adapter.getInterstitialPlacementName();
                    }
                    // Each new request replaces any earlier placement, and later callbacks and
                    // show use the new one.
                    tjPlacement = Tapjoy.getPlacement(placementName, TapjoyInterstitialMediationAdapter.this);
                    tjPlacement.setMediationName("fyber");
                    tjPlacement.setAdapterVersion("4.1.0");
                    tjPlacement.requestContent();
                    isRequesting = true;
                }
            });
        }
    }

    @Override
    public void onRequestSuccess(TJPlacement tjPlacement) {
        // When content is available, isRequesting stays true and the outcome waits for
        // onContentReady; only the no-content case is settled here.
        if (!tjPlacement.isContentAvailable()) {
            isRequesting = false;
            FyberLogger.i(TAG, "No Tapjoy interstitials available");
            setAdNotAvailable();
        }
    }

    @Override
    public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
        isRequesting = false;
        setAdError("Tapjoy interstitial request failed");
    }

    @Override
    public void onContentReady(TJPlacement tjPlacement) {
        isRequesting = false;
        setAdAvailable();
    }

    @Override
    public void onContentShow(TJPlacement tjPlacement) {
        // Forwards Tapjoy's show and dismiss events to the base class as the interstitial
        // lifecycle.
        interstitialShown();
    }

    @Override
    public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {
        // empty - not used
    }

    @Override
    public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {
        // empty - not used
    }

    @Override
    public void onContentDismiss(TJPlacement tjPlacement) {
        interstitialClosed();
    }
}
