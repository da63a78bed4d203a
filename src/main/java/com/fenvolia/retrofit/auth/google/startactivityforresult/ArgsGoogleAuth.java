/*
 * Holds the settings for one Google sign-in request: the service class whose stored account it
 * concerns, scopes, server client id, whether to revoke access and sign out first, whether to ask
 * for a server auth code, and the connected API client used to build the sign-in intent. Setters
 * return the same object so calls can be chained, and getFromAPI fills one from the service
 * class's AuthorizationGoogle annotation.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.fenvolia.common.Util;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultArgs;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import java.util.ArrayList;
import java.util.Arrays;

import com.google.android.gms.common.api.GoogleApiClient;

public class ArgsGoogleAuth extends ActivityResultArgs {
    /**
     * Passed to the base class as the request code that ties the activity result back to this
     * request.
     */
    public final static int REQUEST_CODE = 62;
    private GoogleApiClient googleApiClient;
    private String serverClientId;
    private Class serviceClass;
    private boolean signOut;
    private boolean revokeAccess;
    private boolean requestServerAuthCode;
    private ArrayList<String> scopes;

    public ArgsGoogleAuth(Class serviceClass) {
        super(REQUEST_CODE);
        this.serviceClass = serviceClass;
    }

    /**
     * Returns null when the class has no AuthorizationGoogle annotation; otherwise revoke and
     * sign-out are both switched on, so a sign-in built from these args starts from a cleared
     * Google session.
     */
    public static ArgsGoogleAuth getFromAPI(Class serviceClass) {
        AuthorizationGoogle authorizationGoogle = Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
        if (authorizationGoogle == null) return null;
        return new ArgsGoogleAuth(serviceClass)
                .setScopes(authorizationGoogle.Scopes())
                .setServerClientId(authorizationGoogle.CliendID())
                .setRequestServerAuthCode(authorizationGoogle.RequestServerAuthCode().isRequest())
                .setRevokeAccess(true)
                .setSignOut(true);

    }

    /**
     * Creates an empty list on first read, so callers get a list even when no scopes were set or
     * setScopes was given null.
     */
    public ArrayList<String> getScopes() {
        if (scopes == null) scopes = new ArrayList<>();
        return scopes;
    }

    public ArgsGoogleAuth setScopes(ArrayList<String> scopes) {
        this.scopes = scopes;
        return this;
    }

    /**
     * Copies the array into a new ArrayList, so the list can grow later (Arrays.asList alone is
     * fixed-size).
     */
    public ArgsGoogleAuth setScopes(String ...scopes) {
        this.scopes = new ArrayList<>(Arrays.asList(scopes));
        return this;
    }

    public GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    public String getServerClientId() {
        return serverClientId;
    }

    public Class getServiceClass() {
        return serviceClass;
    }

    public boolean isRequestServerAuthCode() {
        return requestServerAuthCode;
    }

    public boolean isRevokeAccess() {
        return revokeAccess;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public ArgsGoogleAuth setGoogleApiClient(GoogleApiClient googleApiClient) {
        this.googleApiClient = googleApiClient;
        return this;
    }

    public ArgsGoogleAuth setRequestServerAuthCode(boolean requestServerAuthCode) {
        this.requestServerAuthCode = requestServerAuthCode;
        return this;
    }

    public ArgsGoogleAuth setRevokeAccess(boolean revokeAccess) {
        this.revokeAccess = revokeAccess;
        return this;
    }

    public ArgsGoogleAuth setServerClientId(String serverClientId) {
        this.serverClientId = serverClientId;
        return this;
    }

    public ArgsGoogleAuth setSignOut(boolean signOut) {
        this.signOut = signOut;
        return this;
    }

    /**
     * Maps the annotation's yes/no choice to the boolean that getFromAPI passes to
     * setRequestServerAuthCode.
     */
    public enum RequestServerAuthCode {
        yes(true),
        no(false);

        private boolean request;

        public boolean isRequest() {
            return request;
        }

        RequestServerAuthCode(boolean request) {
            this.request = request;
        }

    }
}
