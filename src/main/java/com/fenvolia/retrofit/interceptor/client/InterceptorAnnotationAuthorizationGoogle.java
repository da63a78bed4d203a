/*
 * Adds a Google Play services OAuth2 bearer token to requests of services annotated with
 * AuthorizationGoogle. Scopes come from the client arguments when set, otherwise from the
 * annotation. The account comes from the client arguments, otherwise from the user already
 * authorized for those scopes. Auth failures are rethrown as ExceptionGoogleAuth tagged with the
 * service class.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.ExceptionGoogleAuth;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;

import java.io.IOException;

import okhttp3.Request;

public class InterceptorAnnotationAuthorizationGoogle extends InterceptorAnnotation<AuthorizationGoogle> {


    public InterceptorAnnotationAuthorizationGoogle(ClientArgs clientArgs) {
        super(clientArgs, AuthorizationGoogle.class);
    }

    @Override
    protected void processAnnotation(AuthorizationGoogle annotationAuthorizationGoogle, Request originalRequest, Request.Builder builder) throws IOException {
        ClientArgs clientArgs = getClientArgs();
        String[] scopes = clientArgs.getScopes();
        if (scopes == null) scopes = annotationAuthorizationGoogle.Scopes();

        // Scopes are joined with spaces and later prefixed with "oauth2:", so {"email", "profile"}
        // requests "oauth2:email profile".
        String scope = Util.joinStrings(scopes, " ");
        String result;
        try {
            String account = clientArgs.getAccount();
            if (Util.isEmpty(account))
                account = RxGoogleAuth.getScopesAuthorizedUser(scopes);
            if (Util.isEmpty(account))
                throw new ExceptionGoogleAuth("User is not signed in", clientArgs.getServiceClass());

            // GoogleAuthUtil.getToken blocks until a token is available, which happens on the
            // thread running this request.
            result = GoogleAuthUtil.getToken(App.getContext(), account, "oauth2:" + scope);
        } catch (GoogleAuthException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        } catch (IllegalArgumentException e) {
            throw new ExceptionGoogleAuth(e, clientArgs.getServiceClass());
        }
        // The header reads "Bearer " followed by the fetched token.
        builder.addHeader("Authorization", "Bearer " + result);
    }
}
