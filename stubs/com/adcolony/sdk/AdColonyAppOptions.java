/*
 * toString lists the stored values, giving the options text that AdColony.describe() prints.
 */
package com.adcolony.sdk;

/**
 * Stand-in for AdColony's app options: keeps what it is set to.
 */
public class AdColonyAppOptions {

    private String appVersion;
    private String originStore;
    private String userId;
    private String gdprConsentString;

    public AdColonyAppOptions setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public AdColonyAppOptions setOriginStore(String originStore) {
        this.originStore = originStore;
        return this;
    }

    public AdColonyAppOptions setUserID(String userId) {
        this.userId = userId;
        return this;
    }

    public AdColonyAppOptions setGDPRConsentString(String gdprConsentString) {
        this.gdprConsentString = gdprConsentString;
        return this;
    }

    @Override
    public String toString() {
        return "options{app_version=" + appVersion + ", origin_store=" + originStore + ", user_id=" + userId
                + ", consent_string=" + gdprConsentString + "}";
    }
}
