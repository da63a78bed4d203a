/*
 * Adds an Authorization header carrying a stored OAuth2 explicit-flow access token to requests of
 * services annotated with AuthorizationOAuth2Explicit, using the annotation's KeyName as the
 * scheme.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ClientOauth2Explicit;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

import java.io.IOException;

import okhttp3.Request;

public class InterceptorAnnotationAuthorizationOAuth2Explicit extends InterceptorAnnotation<AuthorizationOAuth2Explicit> {


    public InterceptorAnnotationAuthorizationOAuth2Explicit(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationOAuth2Explicit.class);
    }

    @Override
    protected void processAnnotation(AuthorizationOAuth2Explicit annotationAuthorizationOAuth2Explicit, Request originalRequest, Request.Builder builder) throws IOException {
        // blockingGet waits on the request thread until the token lookup finishes. A missing or
        // expired token then stops the request with ExceptionAuth, so it is never sent without the
        // header.
        AccessTokenResult accessToken = ClientOauth2Explicit.getAccessToken(annotationAuthorizationOAuth2Explicit).blockingGet();
        if (accessToken == null || accessToken.isExpired())
            throw new ExceptionAuth("User is not authorized to access " + getClientArgs().getServiceName());
        // With KeyName "Bearer" and token "abc", the header is "Authorization: Bearer abc".
        builder.addHeader("Authorization", annotationAuthorizationOAuth2Explicit.KeyName() + " " + accessToken.getAccess_token());
    }
}
