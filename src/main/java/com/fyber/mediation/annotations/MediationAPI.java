package com.fyber.mediation.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Use this annotation with the number of the mediation API version your adapter
 * is supporting.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface MediationAPI {
    /**
     * Mediation API version number the annotated adapter type supports.
     */
    int value();
}
