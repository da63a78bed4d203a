package com.fenvolia.retrofit.auth.oauth2explicit;

import android.net.Uri;

import c6.g_2;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import q6.b_2;

import x5.o_2;

/**
 * This class controls the OAuth2 Explicit authentication.
 *
 * You only need to call the authenticate method and it'll do the rest for you.
 *
 */
public class AuthManagerOAuth2Explicit {
    /**
     * Only one authorization can wait for a redirect at a time; a second authenticate call reuses
     * the same pending subject.
     */
    private static b_2<AuthDetails> publishSubject;
    private AuthorizationOAuth2Explicit authorization;

    /**
     * Creates the manager from the service's authorization configuration
     *
     * @param serviceClass The service api description interface class. It should be annontated with AuthorizationOAuth2Explicit
     */
    public AuthManagerOAuth2Explicit(Class<?> serviceClass) {
        AuthorizationOAuth2Explicit authorization = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
        if (authorization == null) throw new ExceptionAuth("Service doesn't have authorization configuration");
        this.authorization = authorization;
    }

    /**
     * Does nothing when no flow is waiting, so stray redirects are dropped.
     */
    public static void announce(AuthDetails authDetails) {
        b_2<AuthDetails> publishSubject = AuthManagerOAuth2Explicit.publishSubject;
        if (publishSubject == null) return;
        publishSubject.onNext(authDetails);
        // Completing and clearing the subject means the next authenticate call gets a fresh
        // subject, and a late second redirect is ignored.
        publishSubject.onComplete();
        disposePublishSubject();
    }

    private String buildAuthorizationUrl(String state) {
        Uri.Builder builder = Uri.parse(authorization.AuthUrl()).buildUpon();
        String scope = Util.join(authorization.Scopes(), " ");
        builder.appendQueryParameter("client_id", authorization.ClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", authorization.RedirectUrl())
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("state", state)
                .appendQueryParameter("show_dialog", "true");
        return builder.build().toString();
    }

    /**
     * Not synchronized, unlike getPublishSubject.
     */
    private static void disposePublishSubject() {
        publishSubject = null;
    }

    private static synchronized b_2<AuthDetails> getPublishSubject() {
        if (publishSubject == null) publishSubject = b_2.I();
        return publishSubject;
    }

    private o_2<AuthDetails> getAccessTokenFlow(o_2<AuthDetails> refreshTokenFlow) {

        // The access token is requested only after the refresh-token step has emitted, since it
        // reads the refresh token from the cache written there.
        return refreshTokenFlow.j(new g_2<AuthDetails, o_2<AuthDetails>>() {
            @Override
            public o_2<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                return ClientOauth2Explicit.getAccessToken(authorization).j(new g_2<AccessTokenResult, o_2<AuthDetails>>() {
                    @Override
                    public o_2<AuthDetails> apply(AccessTokenResult accessTokenResult) throws Exception {
                        String error = accessTokenResult.getNotValidError();
                        // A non-empty validation error turns a successful HTTP reply into a failed
                        // stream.
                        if (Util.isNotEmpty(error))
                            return o_2.h(new ExceptionAuth(error));

                        authDetails.setAccessTokenResult(accessTokenResult);
                        return o_2.m(authDetails);
                    }
                });
            }
        });
    }

    /**
     * Order matters: refresh token first, then access token.
     */
    private o_2<AuthDetails> getRefreshAndAccessTokenFlow(String state, o_2<AuthDetails> authFlow) {
        o_2<AuthDetails> refreshTokenFlow = getRefreshTokenFlow(state, authFlow);
        return getAccessTokenFlow(refreshTokenFlow);
    }

    private o_2<AuthDetails> getRefreshTokenFlow(final String state, o_2<AuthDetails> authFlow) {
        return authFlow.j(new g_2<AuthDetails, o_2<AuthDetails>>() {
            @Override
            public o_2<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                // The auth service is stopped as soon as any redirect result arrives, before it is
                // validated.
                ServiceAuth.stop();
                final String code = authDetails.getCode();
                if (Util.isEmpty(code)) {
                    return o_2.h(new ExceptionAuth("No code received"));
                }
                String stateFromAuthRequest = authDetails.getState();
                // The returned state must equal the one sent in the authorization URL; a mismatch
                // or absent state fails the flow.
                if (Util.isEmpty(stateFromAuthRequest) || (!stateFromAuthRequest.equals(state))) {
                    return o_2.h(new ExceptionAuth("State is invalid"));
                }
                return ClientOauth2Explicit.getRefeshToken(authorization, code).j(new g_2<RefreshTokenResult, o_2<AuthDetails>>() {
                    @Override
                    public o_2<AuthDetails> apply(RefreshTokenResult refreshTokenResult) throws Exception {
                        String error = refreshTokenResult.getNotValidError();
                        if (Util.isNotEmpty(error))
                            return o_2.h(new ExceptionAuth(error));

                        authDetails.setRefreshTokenResult(refreshTokenResult);
                        return o_2.m(authDetails);
                    }
                }).p(new g_2<Throwable, o_2<? extends AuthDetails>>() {
                    @Override
                    public o_2<? extends AuthDetails> apply(Throwable e) throws Exception {
                        return o_2.h(e);
                    }
                });
            }
        });
    }

    public AuthManagerOAuth2Explicit(AuthorizationOAuth2Explicit authorization) {
        this.authorization = authorization;
    }

    /**
     * Starts the authentication flow.
     * It'll first check in cache for a refresh token and if it doesn't have one, it'll send the user
     * to the authorization web page.
     * Once that's done, it'll get the refresh token and use it to get the access token.
     */
    public o_2<AuthDetails> authenticate() {
        return authenticate(false);
    }

    public o_2<AccessTokenResult> getAccessToken() {
        // A cached unexpired token is returned without any network call.
        final AccessTokenResult nonExpiredToken = ClientOauth2Explicit.getNonExpiredToken(authorization);
        if (nonExpiredToken != null)
            return o_2.m(nonExpiredToken);
        // Starts from an empty AuthDetails because ClientOauth2Explicit.getAccessToken takes
        // everything from the cache.
        return getAccessTokenFlow(o_2.m(AuthDetails.getNew())).j(new g_2<AuthDetails, o_2<AccessTokenResult>>() {
            @Override
            public o_2<AccessTokenResult> apply(AuthDetails authDetails) throws Exception {
                return o_2.m(authDetails.getAccessTokenResult());
            }
        }).p(new g_2<Throwable, o_2<? extends RefreshTokenResult>>() {
            @Override
            public o_2<? extends RefreshTokenResult> apply(Throwable e) throws Exception {
                return o_2.h(e);
            }
        });
    }

    /**
     * Starts the authentication flow.
     * It'll first check in cache for a refresh token and if it doesn't have one, it'll send the user
     * to the authorization web page.
     * Once that's done, it'll get the refresh token and use it to get the access token.
     *
     * @param forceAuthorization True if you want to force the user to go to the authentication web page
     */
    public o_2<AuthDetails> authenticate(boolean forceAuthorization) {
        // The UUID without dashes is 32 hex characters, sent as the state parameter and checked on
        // return.
        String state = UUID.randomUUID().toString().replace("-", "");
        String cachedRefreshToken = ClientOauth2Explicit.getCachedRefreshToken(authorization);

        o_2<AuthDetails> authFlow = null;
        // The browser is opened only when forced or when no refresh token is cached.
        if ((forceAuthorization) || (Util.isEmpty(cachedRefreshToken))) {
            String url = buildAuthorizationUrl(state);
            // Subscribes before the browser opens so the redirect is not missed; the wait times
            // out after 2 minutes.
            authFlow = getPublishSubject().z().v(2, TimeUnit.MINUTES);
            Util.openUrl(App.getContext(), url);
            ServiceAuth.start();
        } else {
            // With a cached refresh token the state is preset to match, so the state check passes
            // without a redirect.
            authFlow = o_2.m(AuthDetails.getNew().setState(state));
        }

        return getRefreshAndAccessTokenFlow(state, authFlow);
    }
}
