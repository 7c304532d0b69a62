/*
 * Collects parameters in a LinkedHashMap; buildUrl then joins them to the endpoint as a query
 * string, encoding keys and values as UTF-8. addDefaultParameters reads the app id from the
 * Request, the user id from the SDK's configs, device fields from Build and the package name from
 * DeviceSupport. The flag tells ReportSender whether caches may be used.
 */
package com.fyber.utils;

import android.os.Build;

import com.fyber.Fyber;
import com.fyber.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds the URL of a GET request: the endpoint and its URL-encoded parameters, in the order they
 * were added; a parameter added again keeps its place and takes the new value.
 */
public class HttpRequestBuilder {

    private final String url;
    private final Request request;
    /**
     * Insertion order, so a parameter put again keeps its first position.
     */
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();
    /**
     * True by default: caches may be used unless setFlag(false) is called.
     */
    private boolean flag = true;

    private HttpRequestBuilder(String url, Request request) {
        this.url = url;
        this.request = request;
    }

    public static HttpRequestBuilder create(String url, Request request) {
        return new HttpRequestBuilder(url, request);
    }

    /**
     * @param params added when not null
     */
    public HttpRequestBuilder addParameters(Map<String, String> params) {
        if (params != null) {
            // Entries in the given map overwrite the values of keys already added.
            parameters.putAll(params);
        }
        return this;
    }

    /**
     * A null value is sent empty.
     */
    public HttpRequestBuilder addParameter(String key, String value) {
        parameters.put(key, value);
        return this;
    }

    /**
     * Adds the app id, the user id once the SDK is started, and what the device and app tell.
     */
    public HttpRequestBuilder addDefaultParameters() {
        addParameter("appid", request.getAppId());
        // Before the SDK is started, uid is left out entirely rather than sent empty.
        if (Fyber.getConfigs().isInitialized()) {
            addParameter("uid", Fyber.getConfigs().getUserId());
        }
        addParameter("os_version", Build.VERSION.RELEASE);
        // For example, maker M and model X1 give M_X1.
        addParameter("phone_version", Build.MANUFACTURER + "_" + Build.MODEL);
        addParameter("language", Locale.getDefault().getLanguage());
        // Null before DeviceSupport.initialize, which gets sent as an empty value.
        return addParameter("app_bundle_name", DeviceSupport.getPackageName());
    }

    /**
     * @param flag whether the answer may come from an HTTP cache
     */
    public HttpRequestBuilder setFlag(boolean flag) {
        this.flag = flag;
        return this;
    }

    public boolean isFlagSet() {
        return flag;
    }

    public String buildUrl() {
        StringBuilder builder = new StringBuilder(url);
        // The first parameter follows '?' and the rest follow '&'; with no parameters the URL is
        // returned bare. For example, a=1 and b="x y" give url?a=1&b=x+y.
        char separator = '?';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            builder.append(separator).append(encode(parameter.getKey())).append('=').append(encode(parameter.getValue()));
            separator = '&';
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // Null becomes empty, so a key with a null value appears as key=.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
