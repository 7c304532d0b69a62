package com.fyber.ads.banners.mediation;

import com.fyber.mediation.MediationAdapter;

/**
 * A network's banners. None of the adapters here provides one.
 */
public abstract class BannerMediationAdapter<V extends MediationAdapter> {
}
