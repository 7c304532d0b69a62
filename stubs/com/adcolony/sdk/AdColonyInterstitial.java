package com.adcolony.sdk;

/**
 * Stand-in for AdColony's filled ad: shown once, it opens, rewards when it is a rewarded one and
 * closes, and then expires.
 */
public class AdColonyInterstitial {

    private final String zoneId;
    private final AdColonyInterstitialListener listener;
    private final boolean rewarded;
    private boolean expired;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener, boolean rewarded) {
        this.zoneId = zoneId;
        this.listener = listener;
        this.rewarded = rewarded;
    }

    public boolean isExpired() {
        return expired;
    }

    /**
     * Nothing is displayed: open, reward and close follow at once, whereas AdColony first shows a
     * full-screen ad.
     */
    public boolean show() {
        if (expired) {
            return false;
        }
        expired = true;
        AdColony.post(new Runnable() {
            @Override
            public void run() {
                if (AdColony.zonesNotOpening.contains(zoneId)) {
                    return;
                }
                listener.onOpened(AdColonyInterstitial.this);
                if (rewarded && AdColony.rewardListener != null) {
                    AdColony.rewardListener.onReward(new AdColonyReward(true, 1));
                }
                listener.onClosed(AdColonyInterstitial.this);
            }
        });
        return true;
    }

    public boolean cancel() {
        expired = true;
        return true;
    }
}
