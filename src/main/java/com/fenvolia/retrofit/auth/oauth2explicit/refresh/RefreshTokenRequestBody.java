package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

/**
 * Token request that trades the authorization code for the first tokens (grant_type
 * authorization_code).
 */
public class RefreshTokenRequestBody {
    /**
     * Field names are spelt as the OAuth2 authorization_code request parameters.
     */
    private final String grant_type = "authorization_code";
    private final String code;
    private final String redirect_uri;
    private final String client_id;
    private final String client_secret;

    /**
     * redirectUri goes with the code; the server compares it with the authorization request's.
     */
    public RefreshTokenRequestBody(String code, String redirectUri, String clientId, String clientSecret) {
        this.code = code;
        this.redirect_uri = redirectUri;
        this.client_id = clientId;
        this.client_secret = clientSecret;
    }
}
