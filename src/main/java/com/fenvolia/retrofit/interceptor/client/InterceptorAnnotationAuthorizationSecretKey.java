/*
 * Attaches a secret key to requests of services annotated with AuthorizationSecretKey, as an
 * Authorization header or a query parameter depending on the annotation's ParameterType. A key
 * from the client arguments takes precedence over the annotation's KeyValue, and when both are
 * empty the request goes out unchanged.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class InterceptorAnnotationAuthorizationSecretKey extends InterceptorAnnotation<AuthorizationSecretKey> {


    public InterceptorAnnotationAuthorizationSecretKey(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationSecretKey.class);
    }

    @Override
    protected void processAnnotation(AuthorizationSecretKey annotationAuthorizationSecretKey, Request originalRequest, Request.Builder builder) throws IOException {
        String keyName = annotationAuthorizationSecretKey.KeyName();
        String keyValue = getClientArgs().getSecretKey();
        if (Util.isEmpty(keyValue)) keyValue = annotationAuthorizationSecretKey.KeyValue();

        if (Util.isNotEmpty(keyValue)) {
            switch (annotationAuthorizationSecretKey.ParameterType()) {
                case Header:
                    // With KeyName "Key" and value "xyz", this adds "Authorization: Key xyz".
                    builder.addHeader("Authorization", keyName + " " + keyValue);
                    break;
                case Query:
                    // The URL is rebuilt from the original request and appended to; keyName "key"
                    // and value "xyz" add "key=xyz" after any existing parameters.
                    HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
                    urlBuilder.addQueryParameter(keyName, keyValue);
                    builder.url(urlBuilder.build());
                    break;
            }
        }
    }
}
