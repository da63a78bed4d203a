/*
 * Copies the key/value pairs of a call's DefaultQueryParameters annotation into a parameter map
 * that the caller supplies.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.retrofit.annotation.DefaultQueryParameter;
import com.fenvolia.retrofit.annotation.DefaultQueryParameters;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import retrofit2.Call;

public class InterceptorCallDefaultQueryParameters<TAnnotation extends Annotation> extends InterceptorCall<Call<?>, DefaultQueryParameters> {

    @Override
    public void addQueryParameters(HashMap<String, String> params) {
        // A call without the annotation leaves params unchanged.
        DefaultQueryParameters annotation = getAnnotation();
        if (annotation == null) return;

        if (annotation.Parameters().length == 0) return;

        // HashMap.put replaces, so a later pair with the same key overwrites earlier ones and any
        // existing entry. With two pairs keyed "page", only the second value remains.
        for (DefaultQueryParameter queryParameter : annotation.Parameters()) {
            params.put(queryParameter.Key(), queryParameter.Value());
        }
    }

    public InterceptorCallDefaultQueryParameters(Annotation[] annotations) {
        super(annotations, DefaultQueryParameters.class);
    }
}
