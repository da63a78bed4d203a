/*
 * Pairs the body and the Basic authorization headers of one authorization-code token request. Both
 * setters return this for chaining, and only the body has a getter.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

/**
 * Body and headers of one authorization-code token request.
 */
public class RefreshTokenRefreshInfo {
    private RefreshTokenRequestBody refreshTokenRequestBody;
    private RefreshTokenRequestHeaders refreshTokenRequestHeaders;

    public RefreshTokenRequestBody getRefreshTokenRequestBody() {
        return refreshTokenRequestBody;
    }

    public RefreshTokenRefreshInfo setRefreshTokenRequestBody(RefreshTokenRequestBody refreshTokenRequestBody) {
        this.refreshTokenRequestBody = refreshTokenRequestBody;
        return this;
    }

    /**
     * The headers are only stored here, since no getter reads them back.
     */
    public RefreshTokenRefreshInfo setRefreshTokenRequestHeaders(RefreshTokenRequestHeaders refreshTokenRequestHeaders) {
        this.refreshTokenRequestHeaders = refreshTokenRequestHeaders;
        return this;
    }
}
