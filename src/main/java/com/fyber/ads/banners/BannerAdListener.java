/*
 * Callbacks that BannerAd.report makes, one per event, each passing the banner itself.
 */
package com.fyber.ads.banners;

/**
 * What a banner tells its owner.
 */
public interface BannerAdListener {

    /**
     * error is the text given to report and may be null.
     */
    void onAdError(BannerAd banner, String error);

    void onAdLoaded(BannerAd banner);

    void onAdClicked(BannerAd banner);

    void onAdLeftApplication(BannerAd banner);
}
