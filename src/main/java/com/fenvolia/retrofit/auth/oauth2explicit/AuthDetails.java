/*
 * A mutable record of one OAuth2 authorization. The service, code and state from the redirect are
 * filled in through setters that return this, so they can be chained after getNew. The access and
 * refresh token results are stored later as the token requests return, and every field stays null
 * until it is set.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

/**
 * What one authorization gathers: the redirect's service, code and state, then the token replies.
 */
public class AuthDetails {
    private String service;
    private String code;
    private String state;
    private AccessTokenResult accessTokenResult;
    private RefreshTokenResult refreshTokenResult;

    /**
     * Only calls the constructor; the caller fills the fields afterwards.
     */
    public static AuthDetails getNew() {
        return new AuthDetails();
    }

    public String getService() {
        return service;
    }

    public AuthDetails setService(String service) {
        this.service = service;
        return this;
    }

    public String getCode() {
        return code;
    }

    public AuthDetails setCode(String code) {
        this.code = code;
        return this;
    }

    public String getState() {
        return state;
    }

    public AuthDetails setState(String state) {
        this.state = state;
        return this;
    }

    public AccessTokenResult getAccessTokenResult() {
        return accessTokenResult;
    }

    /**
     * Unlike the three setters above, this one and setRefreshTokenRequestBody return void, so they
     * cannot be chained.
     */
    public void setAccessTokenResult(AccessTokenResult accessTokenResult) {
        this.accessTokenResult = accessTokenResult;
    }

    public RefreshTokenResult getRefreshTokenResult() {
        return refreshTokenResult;
    }

    public void setRefreshTokenResult(RefreshTokenResult refreshTokenResult) {
        this.refreshTokenResult = refreshTokenResult;
    }
}
