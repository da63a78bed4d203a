/*
 * OkHttp interceptor template. For each request it looks up an annotation of the configured type;
 * without one the request passes through untouched. Otherwise it copies the request into a
 * builder, lets the subclass edit it in processAnnotation, then sends the rebuilt request on down
 * the chain.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Request;
import okhttp3.Response;

abstract public class InterceptorAnnotation<T extends Annotation> extends InterceptorBase {

    private ClientArgs clientArgs;
    private Class<T> annotationClass;

    public InterceptorAnnotation(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs);
        this.clientArgs = clientArgs;
        this.annotationClass = annotationClass;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        // The lookup is on the service class, not on the called method, so every request from this
        // client gets the same result.
        T annotation = Util.getAnnotation(clientArgs.getServiceClass(), annotationClass);
        if (annotation == null) return chain.proceed(originalRequest);

        Request.Builder requestBuilder = originalRequest
                .newBuilder();

        // Subclasses get originalRequest alongside the builder so they can read its current URL
        // and fields while they edit the builder.
        processAnnotation(annotation, originalRequest, requestBuilder);

        return chain.proceed(requestBuilder.build());
    }

    protected abstract void processAnnotation(T annotation, Request originalRequest, Request.Builder builder) throws IOException;

    @Override
    public ClientArgs getClientArgs() {
        return clientArgs;
    }
}
