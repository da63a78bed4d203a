/*
 * Replaces the literal placeholder SECRET_KEY_PATH_VARIABLE anywhere in a request URL with the
 * client's secret key. It needs no annotation: only URLs containing the placeholder are changed,
 * and all others pass through.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorAnnotationAuthorizationURLPathSecretKey extends InterceptorBase {

    public InterceptorAnnotationAuthorizationURLPathSecretKey(ClientArgs clientArgs) {
        super(clientArgs);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        HttpUrl originalUrl = originalRequest.url();
        String urlString = originalUrl.toString();
        if (urlString.indexOf("SECRET_KEY_PATH_VARIABLE") < 0)
            return chain.proceed(originalRequest);

        ClientArgs clientArgs = getClientArgs();
        String secretKey = clientArgs.getSecretKey();
        // Once the placeholder is present, an empty key is an error rather than a pass-through, so
        // the literal placeholder is not sent on.
        if (Util.isEmpty(secretKey))
            throw new ExceptionAuth("Service should have a secret key");

        // String.replace substitutes every occurrence, so a placeholder in both the path and the
        // query receives the key in both places before the string is parsed again.
        urlString = originalUrl.toString().replace("SECRET_KEY_PATH_VARIABLE", secretKey);

        Request newRequest = originalRequest.newBuilder().url(HttpUrl.parse(urlString)).build();

        return chain.proceed(newRequest);
    }
}
