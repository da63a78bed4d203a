/*
 * Appends the client's custom query-parameter map to every request URL, and leaves requests
 * untouched when the map is null or empty.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorDefaultQueryParameters extends InterceptorBase {

    public InterceptorDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs);
    }

    /**
     * Entries are appended, not replaced, so a key already present in the URL ends up repeated.
     */
    static HttpUrl.Builder addQueryParameters(HttpUrl.Builder urlBuilder, HashMap<String, String> queryParameters) {
        // HashMap iteration order is unspecified, so parameters may appear in a different order
        // than they were inserted; {a=1, b=2} can yield "?b=2&a=1".
        for (String key : queryParameters.keySet()) {
            urlBuilder.addQueryParameter(key, queryParameters.get(key));
        }
        return urlBuilder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        HashMap<String, String> customQueryParameters = getClientArgs().getCustomQueryParameters();
        if (customQueryParameters == null || customQueryParameters.size() == 0)
            return chain.proceed(originalRequest);

        HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();

        addQueryParameters(urlBuilder, customQueryParameters);

        // Only the URL changes; method, headers and body carry over from the original request
        // through newBuilder.
        return chain.proceed(originalRequest.newBuilder().url(urlBuilder.build()).build());
    }
}
