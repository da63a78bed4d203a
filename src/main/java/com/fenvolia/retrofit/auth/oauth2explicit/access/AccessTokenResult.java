/*
 * Holds an OAuth2 token response whose fields have no setters in this class, so they are filled
 * from outside it. Call setExpires_on after expires_in is set: it turns the relative lifetime into
 * an absolute deadline, which isExpired compares with the current clock.
 */
package com.fenvolia.retrofit.auth.oauth2explicit.access;

import com.fenvolia.common.Util;

import java.util.Date;

public class AccessTokenResult {
    private String access_token;
    private String token_type;
    private long expires_in;
    private String scope;
    private long expires_on;

    /**
     * With expires_in of 3600 the deadline is now plus 3,300,000 ms. With 0 it returns early, so
     * expires_on stays at its default of 0 and isExpired reports true.
     */
    public void setExpires_on() {
        long expires_in = getExpires_in();
        if (expires_in == 0){
            return;
        };

        int safeSeconds = 300; //make it expire 5 minutes before it really expires
        long expires_in_millis = (expires_in - safeSeconds) * 1000;

        expires_on = new Date().getTime() + expires_in_millis;
    }

    public String getAccess_token() {
        return access_token;
    }

    public long getExpires_in() {
        return expires_in;
    }

    /**
     * Returns the name of the missing field, or null when the access token is present.
     */
    public String getNotValidError(){
        if (Util.isEmpty(getAccess_token())) return "Access token";
        return null;
    }

    public String getScope() {
        return scope;
    }

    public String getToken_type() {
        return token_type;
    }

    public boolean isExpired() {
        Date date = new Date();
        return date.getTime() > expires_on;
    }
}
