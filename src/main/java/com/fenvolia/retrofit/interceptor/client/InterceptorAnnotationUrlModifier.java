/*
 * Narrows the annotation interceptor to URL edits. It creates a URL builder from the original
 * request, passes it to the four-argument hook, and then writes the built URL back into the
 * request builder.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.HttpUrl;
import okhttp3.Request;

public abstract class InterceptorAnnotationUrlModifier<T extends Annotation> extends InterceptorAnnotation<T> {


    public InterceptorAnnotationUrlModifier(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs, annotationClass);
    }

    @Override
    final protected void processAnnotation(T annotation, Request originalRequest, Request.Builder builder) throws IOException {
        HttpUrl.Builder urlBuilder = originalRequest.url().newBuilder();
        processAnnotation(annotation, originalRequest, builder, urlBuilder);
        builder.url(urlBuilder.build());
    }

    protected abstract void processAnnotation(T annotation, Request originalRequest, Request.Builder builder, HttpUrl.Builder urlBuilder) throws IOException;
}
