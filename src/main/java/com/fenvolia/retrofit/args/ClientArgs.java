/*
 * Abstract per-service settings for building a client: subclasses must supply the service class
 * and override hooks whose null result means not set. Headers and query parameters are built
 * lazily: the first getter call creates a map, lets the matching add hook fill it, and caches it.
 * Error handling is resolved once, falling back to ReturnAsError.
 */
package com.fenvolia.retrofit.args;

import com.google.gson.Gson;
import com.fenvolia.common.GsonHolder;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.CallAdapterFactoryFenvolia;
import com.fenvolia.retrofit.ContentDataType;
import com.fenvolia.retrofit.annotation.ErrorHandling;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Interceptor;

public abstract class ClientArgs<T> {
    private HashMap<String, String> customHeaders;

    /**
     * The hook runs once; later calls return the same map, so edits made by callers persist.
     */
    public HashMap<String, String> getCustomHeaders() {
        if (customHeaders==null) {
            customHeaders = new HashMap<>();
            addCustomHeaders(customHeaders);
        }
        return customHeaders;
    }

    private HashMap<String, String> customQueryParameters;

    public abstract Class<T> getServiceClass();
    public String getBaseUrl() {
        return null;
    }
    public String getSecretKey() {
        return null;
    }
    public String getAccount() {
        return null;
    }
    public Integer getReadTimeout() {
        return null;
    }
    public Integer getConnectTimeout() {
        return null;
    }
    protected ErrorHandling getErrorHandlingSpecific() {
        return null;
    }
    /**
     * Resolution order: a value set through setErrorHandling, else getErrorHandlingSpecific, else
     * ReturnAsError; the result is cached once non-null, and setting null makes the next call
     * resolve again.
     */
    private ErrorHandling errorHandling;
    public final ErrorHandling getErrorHandling() {
        if (errorHandling==null)
            errorHandling = getErrorHandlingSpecific();
        if (errorHandling==null)
            errorHandling = ErrorHandling.ReturnAsError;
        return errorHandling;
    }
    public String[] getScopes() {
        return null;
    }
    /**
     * Returns "Unknown" when the service class has no RetrofitFenvolia annotation.
     */
    public String getServiceName() {
        RetrofitFenvolia retrofitFenvolia = getFenvoliaAnnotation();
        if (retrofitFenvolia==null)
            return "Unknown";
        return retrofitFenvolia.ServiceName();
    }

    /**
     * The annotation is read from getServiceClass, so its result must carry RetrofitFenvolia for a
     * real service name.
     */
    private RetrofitFenvolia getFenvoliaAnnotation() {
        Class<T> service = getServiceClass();
        return Util.getAnnotation(service, RetrofitFenvolia.class);
    }

    public Gson getGson() {
        return GsonHolder.getGson();
    }
    public CallAdapterFactoryFenvolia getCallAdapterFactory() {
        // Passes this instance to create on every call, so each call yields a new factory.
        return CallAdapterFactoryFenvolia.create(this);
    }
    public boolean onNextInUIThread() {
        return true;
    }
    public void setErrorHandling(ErrorHandling errorHandling) {
        this.errorHandling = errorHandling;
    }
    public void addDefaultQueryParameters(HashMap<String, String> params) {

    }
    public void addCustomHeaders(HashMap<String, String> customHeader) {

    }
    /**
     * Same lazy pattern as getCustomHeaders, filled once by addDefaultQueryParameters.
     */
    public HashMap<String, String> getCustomQueryParameters() {
        if (customQueryParameters==null) {
            customQueryParameters = new HashMap<>();
            addDefaultQueryParameters(customQueryParameters);
        }
        return customQueryParameters;
    }
    /**
     * Looks only at the subclass override, so it stays true even after setErrorHandling is called.
     */
    public boolean hasDefaultErrorHandling() {
        return getErrorHandlingSpecific()==null;
    }

    public ArrayList<Interceptor> getNetworkInterceptors() {
        return null;
    }

    public ContentDataType getContentType() {
        return null;
    }
}
