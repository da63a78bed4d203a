/*
 * Assembles a Retrofit service proxy from one ClientArgs. getClient builds an OkHttp client from
 * the args' interceptors and optional timeouts, then a Retrofit with the base URL chosen by
 * getBaseUrl, a Gson converter and the args' call adapter factory. getBaseUrl takes the first
 * non-empty source: a system property, then the ClientArgs value, then the service's
 * RetrofitFenvolia annotation.
 */
package com.fenvolia.retrofit;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationGoogle;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationAuthorizationURLPathSecretKey;
import com.fenvolia.retrofit.interceptor.client.InterceptorAnnotationDefaultQueryParameters;
import com.fenvolia.retrofit.interceptor.client.InterceptorCustomHeaders;
import com.fenvolia.retrofit.interceptor.client.InterceptorDefaultQueryParameters;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services from their ClientArgs: Gson bodies, Single results and the interceptors
 * that add headers, query parameters and authorization.
 */
public class Client {
    /**
     * The system property "fenvolia.baseurl.&lt;ServiceName&gt;", when set, replaces the base URL of the
     * service with that name (e.g. to point it at a server on this machine).
     */
    public static final String BASE_URL_PROPERTY_PREFIX = "fenvolia.baseurl.";

    public static <T> T getClient(ClientArgs<T> clientArgs) {
        // OkHttp calls application interceptors in the order they are added, each wrapping the
        // next. So header and query changes are made before the authorization interceptors see the
        // request, and each interceptor reads the same ClientArgs.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new InterceptorCustomHeaders(clientArgs))
                .addInterceptor(new InterceptorDefaultQueryParameters(clientArgs))
                .addInterceptor(new InterceptorAnnotationDefaultQueryParameters(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationURLPathSecretKey(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationSecretKey(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationOAuth2Explicit(clientArgs))
                .addInterceptor(new InterceptorAnnotationAuthorizationGoogle(clientArgs));
        // Network interceptors are optional, and null means none are added. OkHttp runs them after
        // the application interceptors, once per network request.
        if (clientArgs.getNetworkInterceptors() != null) {
            for (Interceptor interceptor : clientArgs.getNetworkInterceptors())
                builder.addNetworkInterceptor(interceptor);
        }
        // Timeouts are read as milliseconds, and a null value keeps OkHttp's default.
        if (clientArgs.getConnectTimeout() != null)
            builder.connectTimeout(clientArgs.getConnectTimeout(), TimeUnit.MILLISECONDS);
        if (clientArgs.getReadTimeout() != null)
            builder.readTimeout(clientArgs.getReadTimeout(), TimeUnit.MILLISECONDS);

        // Retrofit's baseUrl throws when the resolved URL is null or cannot be parsed, so one of
        // the three sources in getBaseUrl must supply a valid URL.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl(clientArgs))
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create(clientArgs.getGson()))
                .addCallAdapterFactory(clientArgs.getCallAdapterFactory())
                .build();
        return retrofit.create(clientArgs.getServiceClass());
    }

    /**
     * The override property first, then ClientArgs, then the service's RetrofitFenvolia BaseUrl.
     */
    public static String getBaseUrl(ClientArgs<?> clientArgs) {
        // For a service named Foo this reads the property fenvolia.baseurl.Foo. A non-empty value
        // wins even over the ClientArgs value.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY_PREFIX + clientArgs.getServiceName());
        if (Util.isEmpty(baseUrl))
            baseUrl = clientArgs.getBaseUrl();
        if (Util.isEmpty(baseUrl)) {
            // The annotation is the last fallback, and a null result leaves baseUrl as it was.
            RetrofitFenvolia retrofitFenvolia = Util.getAnnotation(clientArgs.getServiceClass(), RetrofitFenvolia.class);
            if (retrofitFenvolia != null)
                baseUrl = retrofitFenvolia.BaseUrl();
        }
        // Can be null or empty when none of the three sources has a value.
        return baseUrl;
    }
}
