/*
 * Extends the access-token result with a refresh token, and tightens validation so that both
 * tokens must be present.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.refresh;

import com.fenvolia.common.Util;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

public class RefreshTokenResult extends AccessTokenResult {


    /**
     * The access-token check runs first, so "Refresh token" is returned only when the access token
     * exists but the refresh token is empty.
     */
    @Override
    public String getNotValidError() {
        String notValidError = super.getNotValidError();
        if (Util.isNotEmpty(notValidError)) return notValidError;

        if (Util.isEmpty(getRefresh_token())) return "Refresh token";
        return null;
    }

    private String refresh_token;

    public String getRefresh_token() {
        return refresh_token;
    }
}
