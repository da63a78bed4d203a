/*
 * Adds every entry of the client's custom header map to each outgoing request, and passes requests
 * through unchanged when the map is null or empty.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

public class InterceptorCustomHeaders extends InterceptorBase {

    public InterceptorCustomHeaders(ClientArgs clientArgs) {
        super(clientArgs);
    }

    /**
     * addHeader appends, so a header the request already carries is sent twice rather than
     * overwritten. The same builder is returned for chaining.
     */
    public static Request.Builder addCustomHeaders(Request.Builder builder, HashMap<String, String> customHeaders) {
        for (String key : customHeaders.keySet()) {
            builder.addHeader(key, customHeaders.get(key));
        }
        return builder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        HashMap<String, String> customHeaders = getClientArgs().getCustomHeaders();
        if (customHeaders == null || customHeaders.size() == 0)
            return chain.proceed(originalRequest);

        Request.Builder requestBuilder = originalRequest
                .newBuilder();

        addCustomHeaders(requestBuilder, customHeaders);

        return chain.proceed(requestBuilder.build());
    }
}
