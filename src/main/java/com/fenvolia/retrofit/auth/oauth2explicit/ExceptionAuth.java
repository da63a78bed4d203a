package com.fenvolia.retrofit.auth.oauth2explicit;

/**
 * The OAuth2 flow failed or the service is not authorized.
 */
public class ExceptionAuth extends RuntimeException {
    /**
     * Unchecked, unlike ExceptionGoogleAuth, so call paths need not declare it.
     */
    public ExceptionAuth(String message) {
        super(message);
    }
}
