package com.fenvolia.retrofit;

import java.io.IOException;

/**
 * No Google token could be had for a service's call; it fails the call like a network error.
 */
public class ExceptionGoogleAuth extends IOException {
    /**
     * The service whose call got no token, so a handler can tell which service failed.
     */
    private final Class serviceClass;

    public ExceptionGoogleAuth(String message, Class serviceClass) {
        super(message);
        this.serviceClass = serviceClass;
    }

    public ExceptionGoogleAuth(Throwable cause, Class serviceClass) {
        super(cause);
        this.serviceClass = serviceClass;
    }

    public Class getServiceClass() {
        return serviceClass;
    }
}
