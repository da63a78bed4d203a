/*
 * Drives Google sign-in, sign-out and OAuth token retrieval as RxJava Singles, and keeps sign-in
 * state in shared preferences: per service class, the account email and id; per scope, the user
 * who authorized it. Instance methods need a FragmentActivity. They build one GoogleApiClient
 * lazily, connect it, and launch the sign-in intent through RxFragmentGoogleAuth. Static methods
 * work from the stored state: getToken asks GoogleAuthUtil for a token only when each scope has a
 * stored user. handleSignInIfNeededFromActivity blocks a background thread, tries a token first,
 * and falls back to interactive sign-in inside a blank activity.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.fenvolia.common.App;
import com.fenvolia.common.BooleanPrefs;
import com.fenvolia.common.Util;
import com.fenvolia.reactive.ActivityBlankRx;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequester;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.io.IOException;
import java.util.ArrayList;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;

import app.picker2.SingleUtil;
import app.picker2.ThreadUtil;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function0;

public class RxGoogleAuth extends ActivityResultRequester<ArgsGoogleAuth, GoogleSignInResult, RxFragmentGoogleAuth> {

    public static final String SCOPE_EMAIL = "https://www.googleapis.com/auth/userinfo.email";
    public static final String LASTSIGNINACCOUNT = "LASTSIGNINACCOUNT";
    private static final String TAG = "RxGoogleAuth";
    /**
     * Built on first use by getGoogleApiClient and then reused for this instance, so scopes or a
     * client id in later args don't change it.
     */
    private GoogleApiClient googleApiClient;

    /**
     * Uses this class itself as the service class, so accounts stored through signIn(String) land
     * under RxGoogleAuth's own preference keys. Only the email scope is asked for, with revoke and
     * sign-out first.
     */
    private ArgsGoogleAuth getDefaultArgs(String serverClientId) {
        return new ArgsGoogleAuth(getClass())
                .setScopes(SCOPE_EMAIL)
                .setRevokeAccess(true)
                .setSignOut(true)
                .setServerClientId(serverClientId);
    }

    /**
     * Takes the scopes from the class's AuthorizationGoogle annotation and returns what the array
     * overload gives for them.
     */
    public static String getScopesAuthorizedUser(Class clazz) {
        return getScopesAuthorizedUser(getAuthorizationGoogle(clazz).Scopes());
    }

    /**
     * Each space-separated scope needs a stored user, otherwise GoogleAuthException is thrown. The
     * token is requested for the user stored for the last scope. For example, "a b" with users u1
     * and u2 asks for "oauth2:a b" as u2. GoogleAuthUtil.getToken blocks, so this must run off the
     * main thread.
     */
    public static String getToken(String scopes) throws IOException, GoogleAuthException {
        String[] splitScopes = scopes.split(" ");
        String userSignedIn = null;
        for (String scope : splitScopes) {
            userSignedIn = getScopeAuthorizedUser(scope);
            if (Util.isEmpty(userSignedIn)) throw new GoogleAuthException("Not Authenticated");
        }
        if (userSignedIn == null) {
            throw new GoogleAuthException("Not Authenticated");
        }
        return GoogleAuthUtil.getToken(App.getContext(), userSignedIn, "oauth2:" + scopes);
    }

    //CALLS BLOCKING :/
    public static Single<String> handleSignInIfNeededFromActivity(Class<?> clazz) {
        // Refreshes the token by default before trusting the stored sign-in.
        return handleSignInIfNeededFromActivity(clazz, true);
    }

    /**
     * Blocks the calling thread. SIGN_IN_REQUIRED means no one is signed in, so it counts as done
     * rather than as an error.
     */
    private static Status handleSignOutOrRevoke(PendingResult<Status> results) {
        Status status = results.await();
        // SIGN_IN_REQUIRED: no one was signed in, which counts as done
        if (!status.isSuccess() && status.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED) {
            throw new ExceptionSignInGoogle(status);
        }
        return status;
    }

    /**
     * Gets the current token, removes it from GoogleAuthUtil's cache with clearToken, then asks
     * again, so the second call has to return a fresh token instead of the cached one. An error in
     * either getToken call also posts the sign-in notification.
     */
    public static Single<String> refreshToken(final Class<?> clazz) {
        return getToken(clazz).flatMap(new Function<String, SingleSource<? extends String>>() {
            @Override
            public SingleSource<? extends String> apply(String token) throws Exception {
                GoogleAuthUtil.clearToken(App.getContext(), token);
                return getToken(clazz);
            }
        });
    }

    /**
     * Clears the service's stored account and name. If it has the annotation, it also clears the
     * user of each of its scopes. Scope entries are keyed by scope alone, so this also clears them
     * for any other service using the same scope.
     */
    public static void resetAccountForService(Class serviceClass) {
        setAccountForService(serviceClass, null, null);
        AuthorizationGoogle auth = getAuthorizationGoogle(serviceClass);
        if (auth != null) {
            setScopesAuthorized(null, auth.Scopes());
        }
    }

    private static AuthorizationGoogle getAuthorizationGoogle(Class serviceClass) {
        return Util.getAnnotation(serviceClass, AuthorizationGoogle.class);
    }

    /**
     * Two entries per service class, keyed by its full class name. The sign-in paths store the
     * email as the account and the Google account id under the name key.
     */
    public static void setAccountForService(Class serviceClass, String account, String name) {
        BooleanPrefs.setString(App.getContext(), getPrefKey(serviceClass), account);
        BooleanPrefs.setString(App.getContext(), getPrefKeyName(serviceClass), name);
    }

    private static void setScopesAuthorized(String user, String[] scopesArray) {
        for (String scope : scopesArray) {
            setScopeAuthorized(user, scope);
        }
    }

    public Single<GoogleSignInResult> signIn(String serverClientId) {
        return signIn(getDefaultArgs(serverClientId));
    }

    /**
     * Tries silent sign-in first on a background scheduler; a successful result with an account is
     * stored and used. Otherwise it falls back to interactive signIn and switches off revoke and
     * sign-out on the caller's args object in place, so the existing Google session is kept. It
     * emits the account email.
     */
    public Single<String> signInIfNotAlready(final ArgsGoogleAuth args) {
        return silentSignIn(args)
                .subscribeOn(ThreadUtil.getBackgroundScheduler())
                .flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
                    @Override
                    public Single<GoogleSignInResult> apply(GoogleSignInResult googleSignInResult) throws Exception {
                        if (googleSignInResult.isSuccess() && googleSignInResult.getSignInAccount() != null) {
                            setAccountForService(googleSignInResult, args);
                            return Single.just(googleSignInResult);
                        }
                        return signIn(args.setRevokeAccess(false).setSignOut(false));
                    }
                })
                .flatMap(new Function<GoogleSignInResult, SingleSource<? extends String>>() {
                    @Override
                    public SingleSource<? extends String> apply(GoogleSignInResult googleSignInResult) throws Exception {
                        return Single.just(googleSignInResult.getSignInAccount().getEmail());
                    }
                });
    }

    public Single<Status> signOut(String serverClientId) {
        return signOut(getDefaultArgs(serverClientId));
    }

    /**
     * Returns null as soon as one scope has no stored user, and also for an empty array. Otherwise
     * it returns the user stored for the last scope; users of earlier scopes aren't compared with
     * it.
     */
    public static String getScopesAuthorizedUser(String[] scopeArray) {
        String userSignedIn = null;
        for (String scope : scopeArray) {
            userSignedIn = getScopeAuthorizedUser(scope);
            if (userSignedIn == null) return userSignedIn;
        }
        return userSignedIn;
    }

    //CALLS BLOCKING :/
    public static Single<String> handleSignInIfNeededFromActivity(final Class<?> serviceClass, final boolean refreshToken) {
        // Read when the Single is built, not when it is subscribed, so a sign-in stored in between
        // is not seen.
        final boolean signedInBefore = isSignedInForService(serviceClass);
        // Runs on a background source because the token calls, the activity launch and the sign-in
        // steps all block with blockingGet.
        return ThreadUtil.createBackgroundSource().map(new Function<Object, String>() {
            @Override
            public String apply(Object o) throws Exception {
                String token = null;
                boolean isSignedIn = signedInBefore;
                if (signedInBefore) {
                    // A failed token fetch only marks the service as signed out, so the flow moves
                    // on to interactive sign-in instead of emitting an error.
                    try {
                        if (refreshToken) token = refreshToken(serviceClass).blockingGet();
                        else token = RxGoogleAuth.getToken(serviceClass).blockingGet();
                        isSignedIn = true;
                        Log.v(TAG, "Is signed in with!");
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.v(TAG, "Can't get token: not signed in...");
                        isSignedIn = false;
                    }
                }
                String accountForService;
                if (isSignedIn) {
                    // With a working token, the stored email is returned and no sign-in UI is
                    // shown.
                    accountForService = getAccountForService(serviceClass);
                } else {
                    // Sign-in needs a FragmentActivity, so a blank one is launched and waited for.
                    // The finally block closes it even when sign-out or sign-in throws.
                    ActivityBlankRx activity = ActivityBlankRx.launch().blockingGet();
                    try {
                        RxGoogleAuth googleAuth = new RxGoogleAuth(activity);
                        // The annotation args have revoke and sign-out on, so the sign-out below
                        // also revokes access and clears the stored state.
                        ArgsGoogleAuth argsGoogleAuth = ArgsGoogleAuth.getFromAPI(serviceClass);
                        //If we're not signed in in the first place, make sure to reset sign-in
                        if (token == null) {
                            googleAuth.signOut(argsGoogleAuth).blockingGet();
                        }
                        accountForService = googleAuth.signInIfNotAlready(argsGoogleAuth).blockingGet();
                    } finally {
                        activity.finishAndObserve();
                    }
                }
                return accountForService;
            }
        });
    }

    @Override
    protected RxFragmentGoogleAuth getNewFragment() {
        return new RxFragmentGoogleAuth();
    }

    /**
     * Connects the client, optionally revokes access and signs out, asks for privacy-policy
     * agreement if it isn't recorded yet, launches the sign-in intent, and stores the account on
     * success.
     */
    public Single<GoogleSignInResult> signIn(final ArgsGoogleAuth argsGoogleAuth) {
        Single<GoogleApiClient> connectedApiClient = getConnectedApiClient(argsGoogleAuth);

        if (argsGoogleAuth.isSignOut()) {
            // Moved to a background scheduler because await() blocks. Revoke accepts
            // SIGN_IN_REQUIRED as done, but sign-out must succeed outright or the chain errors.
            connectedApiClient = connectedApiClient.subscribeOn(ThreadUtil.getBackgroundScheduler()).map(new Function<GoogleApiClient, GoogleApiClient>() {
                @Override
                public GoogleApiClient apply(GoogleApiClient googleApiClient) throws Exception {
                    if (argsGoogleAuth.isRevokeAccess()) {
                        Status result = Auth.GoogleSignInApi.revokeAccess(googleApiClient).await();
                        // SIGN_IN_REQUIRED: no one was signed in, which counts as done
                        if (!result.isSuccess() && result.getStatusCode() != CommonStatusCodes.SIGN_IN_REQUIRED) {
                            throw new ExceptionSignInGoogle(result);
                        }
                    }
                    Status result = Auth.GoogleSignInApi.signOut(googleApiClient).await();
                    if (!result.isSuccess()) {
                        throw new ExceptionSignInGoogle(result);
                    }

                    Class serviceClass = argsGoogleAuth.getServiceClass();

                    // Stored account and scope users are cleared only after revoke and sign-out
                    // have both gone through.
                    if (serviceClass != null) resetAccountForService(serviceClass);

                    return googleApiClient;
                }
            });
        }
        final Single<GoogleApiClient> finalFlow = connectedApiClient;

        // Whether agreement exists is checked when signIn is called. If it is missing, the prompt
        // is deferred to subscription and blocks until the user answers; declining emits an error
        // with status code 999.
        Single<GoogleApiClient> apiClientSourceBeforeAccept = !RxGoogleAuthUtilKt.getAgreedToPrivacyPolicy() ? SingleUtil.defer(new Function0<Single<GoogleApiClient>>() {
            @Override
            public Single<GoogleApiClient> invoke() {
                Boolean agreed = RxGoogleAuthUtilKt.agreeToPrivacyPolicy(getActivity()).blockingGet();
                if (!agreed) {
                    return Single.error(new ExceptionSignInGoogle(new Status(999, "User didn't agree with the privacy policy")));
                }
                return finalFlow;
            }
        }) : finalFlow;
        return apiClientSourceBeforeAccept
                .flatMap(new Function<GoogleApiClient, SingleSource<GoogleSignInResult>>() {
                    @Override
                    public SingleSource<GoogleSignInResult> apply(GoogleApiClient googleApiClient) throws Exception {
                        // The fragment gets fresh args that carry only the service class and the
                        // connected client, which its getIntent needs.
                        return startActivityForResult(new ArgsGoogleAuth(argsGoogleAuth.getServiceClass()).setGoogleApiClient(googleApiClient));
                    }
                })
                .flatMap(new Function<GoogleSignInResult, Single<GoogleSignInResult>>() {
                    @Override
                    public Single<GoogleSignInResult> apply(GoogleSignInResult googleSignInResult) throws Exception {
                        if (googleSignInResult.isSuccess()) {
                            // Stores the email, the account id and the user for every requested
                            // scope before the result is passed on.
                            setAccountForService(googleSignInResult, argsGoogleAuth);
                            return Single.just(googleSignInResult);
                        }
                        return Single.error(new ExceptionSignInGoogle(googleSignInResult.getStatus().getStatusMessage()));
                    }
                }
                );
    }

    /**
     * Revokes access if asked, then signs out, then clears stored state. Any failure is emitted as
     * an error. Success emits Status(SUCCESS).
     */
    public Single<Status> signOut(final ArgsGoogleAuth args) {
        // Runs on a background source because the connection and both Play services calls are
        // waited on. A failure in revoke or sign-out is caught and emitted, so stored state is
        // reset only after both succeed.
        return ThreadUtil.createBackgroundSource().flatMap(new Function<Object, Single<Status>>() {
            @Override
            public Single<Status> apply(Object o) throws Exception {
                GoogleApiClient gotGoogleApiClient = getConnectedApiClient(args).blockingGet();
                try {
                    if (args.isRevokeAccess()) {
                        handleSignOutOrRevoke(Auth.GoogleSignInApi.revokeAccess(gotGoogleApiClient));
                    }
                    handleSignOutOrRevoke(Auth.GoogleSignInApi.signOut(gotGoogleApiClient));

                    // The args must carry a service class here, since resetAccountForService
                    // builds preference keys from its name.
                    resetAccountForService(args.getServiceClass());
                    return Single.just(new Status(CommonStatusCodes.SUCCESS));
                } catch (Exception e) {
                    return Single.error(e);
                }
            }
        });
    }

    /**
     * Does nothing when the result, its account or the email is missing. Otherwise it stores the
     * email as the account and the account id under the name key, and marks each requested scope
     * as authorized by that email.
     */
    private void setAccountForService(GoogleSignInResult responseResult, ArgsGoogleAuth argsGoogleAuth) {
        if (responseResult == null) return;
        GoogleSignInAccount googleSignInAccount = responseResult.getSignInAccount();
        if (googleSignInAccount == null) return;
        String email = googleSignInAccount.getEmail();
        if (email == null) return;
        setAccountForService(argsGoogleAuth.getServiceClass(), email, googleSignInAccount.getId());
        setScopesAuthorized(email, argsGoogleAuth.getScopes());
    }

    private static void setScopesAuthorized(String user, ArrayList<String> scopeArray) {
        for (String scope : scopeArray) {
            setScopeAuthorized(user, scope);
        }
    }

    /**
     * Joins the annotation's scopes with spaces; for example, [a, b] gives "a b". A missing
     * annotation errors at once, with no notification. Any later error posts the sign-in
     * notification, but only if the app may post notifications.
     */
    public static Single<String> getToken(final Class<?> serviceClass) {
        final ArgsGoogleAuth apiInfo = ArgsGoogleAuth.getFromAPI(serviceClass);
        if (apiInfo == null) {
            return Single.error(new RuntimeException("Couldn't get scopes from API"));
        }
        String scopes = Util.joinStrings(apiInfo.getScopes().toArray(new String[0]), " ");
        return getTokenSingle(scopes).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                if (!Util.canPostNotifications(App.getContext())) return;
                ActionSignIn.postSignInNotification(serviceClass);
            }
        });
    }

    public RxGoogleAuth(FragmentActivity activity) {
        super(activity);
    }

    public static String getAccountForService(Class serviceClass) {
        return BooleanPrefs.getString(App.getContext(), getPrefKey(serviceClass));
    }

    /**
     * connect() is called only when the client isn't already connected, and the client is emitted
     * right away either way. With auto-manage, connection failures go to the fragment's
     * onConnectionFailed.
     */
    private Single<GoogleApiClient> getConnectedApiClient(final ArgsGoogleAuth args) {
        return getGoogleApiClient(args).subscribeOn(ThreadUtil.getBackgroundScheduler()).flatMap(new Function<GoogleApiClient, Single<GoogleApiClient>>() {
            @Override
            public Single<GoogleApiClient> apply(GoogleApiClient googleApiClient) throws Exception {
                if (!googleApiClient.isConnected()) {
                    googleApiClient.connect();
                }
                return Single.just(googleApiClient);
            }
        });
    }

    /**
     * The client is built on the main source, tied to this activity. Only the first args shape its
     * sign-in options; later calls get the cached client.
     */
    private synchronized Single<GoogleApiClient> getGoogleApiClient(final ArgsGoogleAuth argsGoogleAuth) {
        return ThreadUtil.createMainSource().map(new Function<Object, GoogleApiClient>() {
            @Override
            public GoogleApiClient apply(Object o) throws Exception {
                if (googleApiClient == null) {


                    GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestEmail();
                    ArrayList<String> scopeNames = argsGoogleAuth.getScopes();
                    int scopeArraySize = scopeNames.size();
                    // requestScopes takes the first Scope apart from the rest: [a, b, c] gives a
                    // plus [b, c], and a single scope gives an empty rest array. With no scopes,
                    // only email is requested.
                    if (scopeArraySize > 0) {
                        Scope firstScope = new Scope(scopeNames.get(0));
                        Scope[] restOfScope = new Scope[scopeArraySize - 1];
                        for (int i = 1; i < scopeNames.size(); i++) {
                            restOfScope[i - 1] = new Scope(scopeNames.get(i));
                        }
                        builder.requestScopes(firstScope, restOfScope);

                    }
                    String serverClientId = argsGoogleAuth.getServerClientId();
                    // Without a server client id, neither an ID token nor a server auth code is
                    // requested. The true flag of requestServerAuthCode forces a code that can be
                    // exchanged for a refresh token.
                    if (Util.isNotEmpty(serverClientId)) {
                        builder.requestIdToken(serverClientId);
                        if (argsGoogleAuth.isRequestServerAuthCode()) {
                            builder.requestServerAuthCode(serverClientId, true);
                        }
                    }

                    GoogleSignInOptions signInOptions = builder.build();

                    // enableAutoManage ties connecting and disconnecting to the activity's
                    // lifecycle. The fragment is cast to the listener it implements, so unresolved
                    // failures reach its onConnectionFailed.
                    googleApiClient = new GoogleApiClient.Builder(getActivity())
                            .enableAutoManage(getActivity(), (GoogleApiClient.OnConnectionFailedListener) getFragment(argsGoogleAuth))
                            .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions)
                            .build();
                }

                return googleApiClient;
            }
        });
    }

    /**
     * Keyed by full class name, so moving or renaming a service class leaves its stored account
     * under the old key.
     */
    private static String getPrefKey(Class serviceClass) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G" + serviceClass.getName();
    }

    private static String getPrefKeyName(Class serviceClass) {
        return "ACCOUNT_FOR_GOOGLE_SERVICE_G_NAME" + serviceClass.getName();
    }

    /**
     * Keyed by the scope string alone, so all services share one stored user per scope.
     */
    private static String getPrefKeyScopeAuthorized(String scope) {
        return "scopeauthorizedgooglerxauthh" + scope;
    }

    public static String getScopeAuthorizedUser(String scope) {
        return BooleanPrefs.getString(App.getContext(), getPrefKeyScopeAuthorized(scope));
    }

    /**
     * Checked GoogleAuthException and IOException are wrapped in a RuntimeException to fit
     * Function0; subscribers see the wrapper, with the original exception as its cause.
     */
    public static Single<String> getTokenSingle(final String scope) {
        return SingleUtil.fromCallable(new Function0<String>() {
            @Override
            public String invoke() {
                try {
                    return getToken(scope);
                } catch (Throwable e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    public static String getUserNameForService(Class serviceClass) {
        return BooleanPrefs.getString(App.getContext(), getPrefKeyName(serviceClass));
    }

    /**
     * True only when the service has a stored account and each annotated scope has a stored user;
     * the account and the scope users are not compared.
     */
    public static boolean isSignedInForService(Class serviceClass) {
        return Util.isNotEmpty(getAccountForService(serviceClass)) && Util.isNotEmpty(getScopesAuthorizedUser(serviceClass));
    }



    public static void postSignInNotification(Class<?> clazz) {
        ActionSignIn.postSignInNotification(clazz);
    }

    /**
     * Writing a scope for one service overwrites what any other service stored for the same scope;
     * null clears it, as resetAccountForService does.
     */
    public static void setScopeAuthorized(String userName, String scope) {
        BooleanPrefs.setString(App.getContext(), getPrefKeyScopeAuthorized(scope), userName);
    }

    /**
     * Subscribes on the main scheduler. A sign-in Google already has cached (isDone) is emitted at
     * once. Otherwise the result callback emits it later, and delivery moves to the main thread.
     * The result may be unsuccessful, so callers check isSuccess.
     */
    private Single<GoogleSignInResult> silentSignIn(final ArgsGoogleAuth args) {
        Single<GoogleApiClient> connectedApiClient = getConnectedApiClient(args);
        return connectedApiClient.subscribeOn(ThreadUtil.getMainScheduler()).flatMap(new Function<GoogleApiClient, Single<GoogleSignInResult>>() {
            @Override
            public Single<GoogleSignInResult> apply(GoogleApiClient googleApiClient) throws Exception {
                final OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(googleApiClient);
                if (opr.isDone()) {
                    return Single.just(opr.get());
                } else {
                    return Single.create(new SingleOnSubscribe<GoogleSignInResult>() {
                        @Override
                        public void subscribe(final SingleEmitter<GoogleSignInResult> emitter) throws Exception {
                            opr.setResultCallback(new ResultCallback<GoogleSignInResult>() {
                                @Override
                                public void onResult(GoogleSignInResult googleSignInResult) {
                                    emitter.onSuccess(googleSignInResult);
                                }
                            });
                        }
                    }).observeOn(ThreadUtil.getMainScheduler());
                }
            }
        });

    }
}
