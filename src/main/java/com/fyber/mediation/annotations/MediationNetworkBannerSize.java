package com.fyber.mediation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation on String-fields that provide a representation of a banner's
 * size supported by the network's SDK.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MediationNetworkBannerSize {
    /**
     * @return a string representing the banner size
     */
    String value();
}
