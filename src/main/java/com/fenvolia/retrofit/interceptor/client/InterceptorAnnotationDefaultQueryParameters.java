/*
 * Appends each key/value pair listed in the service's DefaultQueryParameters annotation to every
 * outgoing request URL. The URL builder is supplied, and applied afterwards, by the URL-modifier
 * base class.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;
import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class InterceptorAnnotationDefaultQueryParameters extends InterceptorAnnotationUrlModifier<DefaultQueryParameters> {


    public InterceptorAnnotationDefaultQueryParameters(ClientArgs clientArgs) {
        super(clientArgs, DefaultQueryParameters.class);
    }

    @Override
    protected void processAnnotation(DefaultQueryParameters annotationDefaultQueryParameters, Request originalRequest, Request.Builder builder, HttpUrl.Builder urlBuilder) throws IOException {
        for (DefaultQueryParameter defaultQueryParameter : annotationDefaultQueryParameters.Parameters()) {
            // addQueryParameter appends rather than replaces, so a key already in the URL ends up
            // appearing twice.
            urlBuilder.addQueryParameter(defaultQueryParameter.Key(), defaultQueryParameter.Value());
        }
    }
}
