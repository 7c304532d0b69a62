/*
 * Shared base for reporters that send an attributed event to an advertiser endpoint. report builds
 * a fresh AttributionStore from the context and then hands off to Reporter.report, which calls
 * decorateRequest and createTask. Both of those read attribution, so it must be assigned before
 * super.report runs. Subclasses supply the attributed value through getAdvertiserId.
 */
package com.fyber.reporters;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.CookieSyncManager;

import com.fyber.Fyber;
import com.fyber.request.Request;
import com.fyber.reporters.internal.AttributionStore;
import com.fyber.utils.AndroidVersion;
import com.fyber.utils.HttpRequestBuilder;
import com.fyber.utils.StringUtils;

/**
 * The type Advertiser reporter.
 */
public abstract class AdvertiserReporter extends Reporter {

    /**
     * The Attribution.
     */
    protected AttributionStore attribution;

    /**
     * Instantiates a new Advertiser reporter.
     *
     * @param appId the app id
     */
    protected AdvertiserReporter(@NonNull String appId) {
        super(appId);
    }

    @Override
    public boolean report(Context context) {
        attribution = new AttributionStore(context);
        // The CookieSyncManager instance is created only when the Fyber configs are not yet
        // initialized and the device runs below Lollipop.
        if (!Fyber.getConfigs().isInitialized() && AndroidVersion.isBelow(Build.VERSION_CODES.LOLLIPOP)) {
            CookieSyncManager.createInstance(context);
        }
        return super.report(context);
    }

    @Override
    protected HttpRequestBuilder decorateRequest(HttpRequestBuilder builder) {
        String subid = attribution.getSubId();
        // Subid and install referrer are added only when they are non-empty, while answer_received
        // is added without any check on the value getAdvertiserId returns.
        if (StringUtils.notNullNorEmpty(subid)) {
            builder.addParameter("subid", subid);
        }

        String installReferrer = attribution.getInstallReferrer();
        if (StringUtils.notNullNorEmpty(installReferrer)) {
            builder.addParameter("install_referrer", installReferrer);
        }
        return builder.addParameter("answer_received", getAdvertiserId()).setFlag(false);
    }

    @Override
    protected final Request createRequest() {
        return new Request.Builder(appId).build();
    }

    /**
     * Gets advertiser id.
     *
     * @return the advertiser id
     */
    protected abstract String getAdvertiserId();
}
