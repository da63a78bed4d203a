package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A fixed secret key sent with every call of the service, as an Authorization header
 * ("KeyName KeyValue") or as the query parameter KeyName.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizationSecretKey {
    // In Header mode, the scheme before the value; in Query mode, the parameter name.
    String KeyName();
    String KeyValue() default "";
    // Without this, the key goes in the Authorization header.
    ParameterType ParameterType() default ParameterType.Header;

    enum ParameterType {
        Header,
        Query
    }
}
