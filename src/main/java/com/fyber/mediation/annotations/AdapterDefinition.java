package com.fyber.mediation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Retained at runtime and allowed only on types, so the adapter's name, version and API level can
 * be read by reflection.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AdapterDefinition {

    /**
     * @return the name of the adapter
     */
    String name();

    /**
     * @return the version of the adapter
     */
    String version();

    /**
     * @return the API version of the mediation supported
     */
    int apiVersion();

    /**
     * Use this to declare optional SDK features.
     * @return an array of all supported SDK features
     */
    String[] sdkFeatures() default {};
}
