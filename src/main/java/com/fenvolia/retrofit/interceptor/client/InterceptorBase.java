/*
 * Base for the OkHttp interceptors here; it stores the client arguments that subclasses read their
 * settings from and leaves intercept abstract.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public abstract class InterceptorBase implements Interceptor {
    private ClientArgs clientArgs;

    public InterceptorBase(ClientArgs clientArgs) {
        this.clientArgs = clientArgs;
    }

    @Override
    public abstract Response intercept(Chain chain) throws IOException;

    public ClientArgs getClientArgs() {
        return clientArgs;
    }
}
