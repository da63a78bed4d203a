/*
 * Runs the authorization-code flow for one service's annotated configuration. It opens the
 * authorization page in the browser and waits for the redirect, which arrives through a shared
 * static subject. It then checks the returned code and state, exchanges the code for a refresh
 * token, and fetches an access token. Each step is a flatMap over the previous Single, and one
 * AuthDetails object is passed along and filled in. The subject is static, created on demand and
 * cleared after its emission, so every authentication waiting at the same time receives the same
 * redirect.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.net.Uri;

import io.reactivex.functions.Function;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.auth.ServiceAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;
import com.fenvolia.retrofit.auth.oauth2explicit.refresh.RefreshTokenResult;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.Single;

/**
 * This class controls the OAuth2 Explicit authentication.
 *
 * You only need to call the authenticate method and it'll do the rest for you.
 *
 */
public class AuthManagerOAuth2Explicit {
    /**
     * Shared by all instances and null when nothing is waiting. getPublishSubject sets it lazily,
     * and announce resets it after emitting.
     */
    private static PublishSubject<AuthDetails> publishSubject;
    private AuthorizationOAuth2Explicit authorization;

    /**
     * Creates the manager from the service's authorization configuration
     *
     * @param serviceClass The service api description interface class. It should be annontated with AuthorizationOAuth2Explicit
     */
    public AuthManagerOAuth2Explicit(Class<?> serviceClass) {
        // Reads the configuration annotation from the service interface. Without it nothing can be
        // authenticated, so construction fails at once with ExceptionAuth.
        AuthorizationOAuth2Explicit authorization = Util.getAnnotation(serviceClass, AuthorizationOAuth2Explicit.class);
        if (authorization == null) throw new ExceptionAuth("Service doesn't have authorization configuration");
        this.authorization = authorization;
    }

    /**
     * Emits the redirect details once, completes the subject, then drops it so the next
     * authenticate gets a fresh one. If no subject exists because no page was opened since the
     * last announce, the details are discarded.
     */
    public static void announce(AuthDetails authDetails) {
        PublishSubject<AuthDetails> publishSubject = AuthManagerOAuth2Explicit.publishSubject;
        if (publishSubject == null) return;
        publishSubject.onNext(authDetails);
        publishSubject.onComplete();
        disposePublishSubject();
    }

    private String buildAuthorizationUrl(String state) {
        // Example: scopes {"read","write"} give the scope "read write". The builder
        // percent-encodes each appended value, so the URL ends with
        // scope=read%20write&state=<state>&show_dialog=true.
        Uri.Builder builder = Uri.parse(authorization.AuthUrl()).buildUpon();
        String scope = Util.joinStrings(authorization.Scopes(), " ");
        builder.appendQueryParameter("client_id", authorization.ClientId())
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("redirect_uri", authorization.RedirectUrl())
                .appendQueryParameter("scope", scope)
                .appendQueryParameter("state", state)
                .appendQueryParameter("show_dialog", "true");
        return builder.build().toString();
    }

    private static void disposePublishSubject() {
        publishSubject = null;
    }

    /**
     * Synchronized so that two callers racing here get the same subject instead of each creating
     * one.
     */
    private static synchronized PublishSubject<AuthDetails> getPublishSubject() {
        if (publishSubject == null) publishSubject = PublishSubject.create();
        return publishSubject;
    }

    /**
     * Second stage: once the refresh stage yields details, it asks the client for an access token,
     * which comes from the cache while still valid, and stores it on the same AuthDetails. A
     * result with a non-empty getNotValidError becomes an ExceptionAuth carrying that text instead
     * of a value.
     */
    private Single<AuthDetails> getAccessTokenFlow(Single<AuthDetails> refreshTokenFlow) {

        return refreshTokenFlow.flatMap(new Function<AuthDetails, Single<AuthDetails>>() {
            @Override
            public Single<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                return ClientOauth2Explicit.getAccessToken(authorization).flatMap(new Function<AccessTokenResult, Single<AuthDetails>>() {
                    @Override
                    public Single<AuthDetails> apply(AccessTokenResult accessTokenResult) throws Exception {
                        String error = accessTokenResult.getNotValidError();
                        if (Util.isNotEmpty(error))
                            return Single.error(new ExceptionAuth(error));

                        authDetails.setAccessTokenResult(accessTokenResult);
                        return Single.just(authDetails);
                    }
                });
            }
        });
    }

    /**
     * Chains the two stages. The network stages run only when the returned Single is subscribed.
     */
    private Single<AuthDetails> getRefreshAndAccessTokenFlow(String state, Single<AuthDetails> authFlow) {
        Single<AuthDetails> refreshTokenFlow = getRefreshTokenFlow(state, authFlow);
        return getAccessTokenFlow(refreshTokenFlow);
    }

    /**
     * First stage: validates what the redirect delivered, then exchanges the code. The state must
     * equal the one generated in authenticate, which ties the redirect to this request. A missing
     * code, or an empty or differing state, fails with ExceptionAuth before any network call.
     */
    private Single<AuthDetails> getRefreshTokenFlow(final String state, Single<AuthDetails> authFlow) {
        return authFlow.flatMap(new Function<AuthDetails, Single<AuthDetails>>() {
            @Override
            public Single<AuthDetails> apply(final AuthDetails authDetails) throws Exception {
                // The redirect has arrived by now, so the service started alongside the browser is
                // stopped first, even if validation fails below.
                ServiceAuth.stop();
                final String code = authDetails.getCode();
                if (Util.isEmpty(code)) {
                    return Single.error(new ExceptionAuth("No code received"));
                }
                String stateFromAuthRequest = authDetails.getState();
                if (Util.isEmpty(stateFromAuthRequest) || (!stateFromAuthRequest.equals(state))) {
                    return Single.error(new ExceptionAuth("State is invalid"));
                }
                return ClientOauth2Explicit.getRefreshToken(authorization, code).flatMap(new Function<RefreshTokenResult, Single<AuthDetails>>() {
                    @Override
                    public Single<AuthDetails> apply(RefreshTokenResult refreshTokenResult) throws Exception {
                        String error = refreshTokenResult.getNotValidError();
                        if (Util.isNotEmpty(error))
                            return Single.error(new ExceptionAuth(error));

                        // The same AuthDetails instance is updated and passed on, so the caller
                        // ends up with one object holding the code, the state and both token
                        // results.
                        authDetails.setRefreshTokenResult(refreshTokenResult);
                        return Single.just(authDetails);
                    }
                }).onErrorResumeNext(new Function<Throwable, Single<? extends AuthDetails>>() {
                    @Override
                    public Single<? extends AuthDetails> apply(Throwable e) throws Exception {
                        return Single.error(e);
                    }
                });
            }
        });
    }

    /**
     * Takes the configuration directly instead of reading it from a service interface.
     */
    public AuthManagerOAuth2Explicit(AuthorizationOAuth2Explicit authorization) {
        this.authorization = authorization;
    }

    /**
     * Starts the authentication flow.
     * It'll first check in cache for a refresh token and if it doesn't have one, it'll send the user
     * to the authorization web page.
     * Once that's done, it'll get the refresh token and use it to get the access token.
     */
    public Single<AuthDetails> authenticate() {
        return authenticate(false);
    }

    /**
     * Returns a still-valid cached access token. Otherwise it runs only the access stage from an
     * empty AuthDetails, which needs a cached refresh token and fails with ExceptionAuth without
     * one. It never opens the browser.
     */
    public Single<AccessTokenResult> getAccessToken() {
        final AccessTokenResult nonExpiredToken = ClientOauth2Explicit.getNonExpiredToken(authorization);
        if (nonExpiredToken != null)
            return Single.just(nonExpiredToken);
        return getAccessTokenFlow(Single.just(AuthDetails.getNew())).flatMap(new Function<AuthDetails, Single<AccessTokenResult>>() {
            @Override
            public Single<AccessTokenResult> apply(AuthDetails authDetails) throws Exception {
                return Single.just(authDetails.getAccessTokenResult());
            }
        }).onErrorResumeNext(new Function<Throwable, Single<? extends AccessTokenResult>>() {
            @Override
            public Single<? extends AccessTokenResult> apply(Throwable e) throws Exception {
                return Single.error(e);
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
    public Single<AuthDetails> authenticate(boolean forceAuthorization) {
        // A random UUID with its dashes removed, which is 32 hex characters, used as the state the
        // redirect must send back.
        String state = UUID.randomUUID().toString().replace("-", "");
        String cachedRefreshToken = ClientOauth2Explicit.getCachedRefreshToken(authorization);

        Single<AuthDetails> authFlow = null;
        // The browser is needed when forced, or when no non-empty refresh token is cached.
        if ((forceAuthorization) || (Util.isEmpty(cachedRefreshToken))) {
            String url = buildAuthorizationUrl(state);
            // The subject exists before the browser opens, so announce has a target. A
            // PublishSubject does not replay, so the returned Single must be subscribed before the
            // redirect arrives or the value is missed. After two minutes without a value the flow
            // fails with a TimeoutException.
            authFlow = getPublishSubject().firstOrError().timeout(2, TimeUnit.MINUTES);
            Util.openUrl(App.getContext(), url);
            ServiceAuth.start();
        } else {
            // No browser round trip here: the flow starts from a fresh AuthDetails that carries
            // the generated state but no code.
            authFlow = Single.just(AuthDetails.getNew().setState(state));
        }

        return getRefreshAndAccessTokenFlow(state, authFlow);
    }
}
