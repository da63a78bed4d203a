package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a Retrofit service and gives its base URL. Read at run time by Client and ClientArgs.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface RetrofitFenvolia {
    String ServiceName();
    // Optional, since a ClientArgs subclass may give the base URL through getBaseUrl.
    String BaseUrl() default "";
}
