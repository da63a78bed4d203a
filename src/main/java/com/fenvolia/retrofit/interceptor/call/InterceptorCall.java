/*
 * Base for per-call hooks that add headers or query parameters to a call, and both hooks do
 * nothing by default. Subclasses read their settings through getAnnotation, which searches the
 * array passed at construction for the given annotation type.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.common.Util;

import java.lang.annotation.Annotation;
import java.util.HashMap;

abstract public class InterceptorCall<T, TAnnotation extends Annotation> {
    private Annotation[] annotations;
    private Class<TAnnotation> annotationClass;

    public InterceptorCall(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        this.annotations = annotations;
        this.annotationClass = annotationClass;
    }

    public void addHeaders(HashMap<String, String> headers) {

    }

    public void addQueryParameters(HashMap<String, String> params) {

    }

    /**
     * Subclasses in this document treat a null result here as meaning the call has no such
     * annotation.
     */
    protected TAnnotation getAnnotation(){
        return Util.findAnnotation(annotations, annotationClass);
    }
}
