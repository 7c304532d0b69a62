package com.fyber.reporters;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fyber.network.ReportSender;
import com.fyber.reporters.internal.ReportTask;
import com.fyber.request.Request;
import com.fyber.requesters.RequestError;
import com.fyber.utils.DeviceSupport;
import com.fyber.utils.EndpointUrl;
import com.fyber.utils.FyberLogger;
import com.fyber.utils.HttpRequestBuilder;
import com.fyber.utils.MapUtils;
import com.fyber.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The type Reporter.
 */
public abstract class Reporter {

    /**
     * The App id.
     */
    protected final String appId;
    /**
     * The Parameters.
     */
    protected Map<String, String> parameters;

    /**
     * Add parameters reporter.
     *
     * @param params the params
     * @return the reporter
     */
    public Reporter addParameters(Map<String, String> params) {
        // Null or empty maps are ignored. The first map is copied into a new HashMap, and later
        // maps overwrite existing keys.
        if (MapUtils.notNullNorEmpty(params)) {
            if (parameters == null) {
                parameters = new HashMap<String, String>(params);
            } else {
                parameters.putAll(params);
            }
        }
        return this;
    }

    /**
     * Add parameter reporter.
     *
     * @param key   the key
     * @param value the value
     * @return the reporter
     */
    public Reporter addParameter(String key, String value) {
        // Null or empty keys are dropped silently. A null value is still stored.
        if (StringUtils.notNullNorEmpty(key)) {
            if (parameters == null) {
                parameters = new HashMap<String, String>();
            }
            parameters.put(key, value);
        }
        return this;
    }

    /**
     * Reports the request.
     *
     * @param context the context
     * @return whether the report was started
     */
    public boolean report(Context context) {
        // On unsupported devices this returns false before any request is built. The log line uses
        // the subclass's reporter name.
        if (!DeviceSupport.isSupported()) {
            FyberLogger.outputLogInfoMessage(getReporterName(), RequestError.DEVICE_NOT_SUPPORTED.getDescription());
            return false;
        }
        DeviceSupport.initialize(context);
        Request request = createRequest();
        // Caller parameters are added before the default parameters. Subclass decoration is
        // applied after both.
        final HttpRequestBuilder builder = HttpRequestBuilder.create(EndpointUrl.forPath(getEndpointName()), request).addParameters(parameters).addDefaultParameters();

        ReportSender requester = new ReportSender(decorateRequest(builder), createTask());
        // Sending runs on a new thread, so true means the report was started, not that it was
        // delivered.
        new Thread(requester).start();
        return true;
    }

    /**
     * Instantiates a new Reporter.
     *
     * @param appId the app id
     */
    protected Reporter(@NonNull String appId) {
        // Every subclass is guaranteed a non-empty appId, which createRequest relies on.
        if (StringUtils.nullOrEmpty(appId)) {
            throw new IllegalArgumentException("App id cannot be null nor empty.");
        }
        this.appId = appId;
    }

    /**
     * Decorate request http request builder.
     *
     * @param builder the builder
     * @return the http request builder
     */
    protected abstract HttpRequestBuilder decorateRequest(HttpRequestBuilder builder);

    /**
     * Create request request.
     *
     * @return the request
     */
    protected abstract Request createRequest();

    /**
     * Create task report task.
     *
     * @return the report task
     */
    protected abstract ReportTask createTask();

    /**
     * Gets endpoint name.
     *
     * @return the endpoint name
     */
    protected abstract String getEndpointName();

    /**
     * Gets reporter name.
     *
     * @return the reporter name
     */
    protected abstract String getReporterName();


}
