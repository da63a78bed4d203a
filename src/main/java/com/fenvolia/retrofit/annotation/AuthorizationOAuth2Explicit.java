package com.fenvolia.retrofit.annotation;

import com.fenvolia.retrofit.ContentDataType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * OAuth2 authorization-code settings of a service. KeyName is the scheme put before the access
 * token in the Authorization header; DataType is how token requests are encoded.
 */
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface AuthorizationOAuth2Explicit {
    String ClientId();
    String ClientSecret();
    // Sent with the token requests, not only the authorization request.
    String RedirectUrl();
    String AuthUrl();
    String TokenUrl();
    String[] Scopes() default {};
    // Token requests are JSON-encoded unless set to form.
    ContentDataType DataType() default ContentDataType.json;
    // With the default, the header reads "Bearer <access token>".
    String KeyName() default "Bearer";
}
