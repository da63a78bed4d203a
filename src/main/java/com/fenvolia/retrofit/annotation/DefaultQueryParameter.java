/*
 * A single key and value for DefaultQueryParameters; its empty Target permits no direct placement,
 * only use as an array element.
 */
package com.fenvolia.retrofit.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One entry of DefaultQueryParameters.
 */
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultQueryParameter {
    String Key();
    String Value();
}
