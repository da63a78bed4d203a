/*
 * Turns the client id and secret into the value of an HTTP Basic Authorization header for the
 * token endpoint.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The client's credentials for the token endpoint, as HTTP Basic authorization.
 */
public class RefreshTokenRequestHeaders {
    private final String clientId;
    private final String clientSecret;

    public RefreshTokenRequestHeaders(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /**
     * Joins the id and secret with a colon, encodes them as UTF-8 and Base64 with no line breaks.
     * For example, id a and secret b give Basic YTpi.
     */
    public String getAuthorization() {
        byte[] credentials = (clientId + ":" + clientSecret).getBytes(StandardCharsets.UTF_8);
        return "Basic " + Base64.encodeToString(credentials, Base64.NO_WRAP);
    }
}
