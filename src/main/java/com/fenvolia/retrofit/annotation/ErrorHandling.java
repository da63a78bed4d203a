package com.fenvolia.retrofit.annotation;

/**
 * How a service's failed calls reach the caller. ReturnAsError: the Single fails with a
 * RetrofitException that holds the response.
 */
public enum ErrorHandling {
    /**
     * The only mode; the caller reads the error body from the exception.
     */
    ReturnAsError
}
