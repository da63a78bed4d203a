package com.fenvolia.retrofit.auth.oauth2explicit.access;

/**
 * Token request that trades a refresh token for a new access token (grant_type refresh_token).
 */
public class AccessTokenRequestBody {
    /**
     * Field names are spelt as the OAuth2 token-request parameters.
     */
    private final String grant_type = "refresh_token";
    private final String refresh_token;

    public AccessTokenRequestBody(String refreshToken) {
        this.refresh_token = refreshToken;
    }
}
