/*
 * Runs the OAuth2 explicit code flow and key-authorized calls against a local OAuthServer. Each
 * test starts a flow or a call, plays the browser and the redirect by hand, and waits on the
 * background result with TestWait. The annotated interfaces describe services whose base URLs are
 * pointed at the local server through system properties keyed by service name, set once before all
 * tests. Authorization goes through AuthManagerOAuth2Explicit, the redirect back reaches
 * ActivityReceiveAuth, and clients from Client.getClient then carry the stored token. The code
 * flow test also removes the stored access token from SharedPreferences to force a refresh.
 */
package com.fenvolia.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.fenvolia.common.App;
import com.fenvolia.common.TestWait;
import com.fenvolia.retrofit.annotation.AuthorizationOAuth2Explicit;
import com.fenvolia.retrofit.annotation.AuthorizationSecretKey;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.args.ClientArgs;
import com.fenvolia.retrofit.auth.oauth2explicit.ActivityReceiveAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthDetails;
import com.fenvolia.retrofit.auth.oauth2explicit.AuthManagerOAuth2Explicit;
import com.fenvolia.retrofit.auth.oauth2explicit.ClientOauth2Explicit;
import com.fenvolia.retrofit.auth.oauth2explicit.ExceptionAuth;
import com.fenvolia.retrofit.auth.oauth2explicit.access.AccessTokenResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Single;
import retrofit2.http.GET;
import server.OAuthServer;

/**
 * The OAuth2 code flow against the replacement provider (stubs/server/OAuthServer), then calls
 * that carry the token or a secret key.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthorizedCallsTest {
    /**
     * Its ClientId and ClientSecret match what the server is started with, so the code exchange
     * succeeds; the authorization page itself is replayed against the local server by
     * followAuthorizationPage.
     */
    @RetrofitFenvolia(ServiceName = "Local OAuth API", BaseUrl = "https://api.example/")
    @AuthorizationOAuth2Explicit(ClientId = "local-client", ClientSecret = "local-secret",
            RedirectUrl = "com.fenvolia.barcode.lite://localtest", AuthUrl = "https://auth.example/authorize",
            TokenUrl = "https://auth.example/token", Scopes = {"profile"})
    interface OAuthApi {
        @GET("api/whoami")
        Single<Map<String, Object>> whoami();
    }

    /**
     * Same client id as OAuthApi but a secret the server was not given, used only to see the token
     * endpoint refuse the client.
     */
    @RetrofitFenvolia(ServiceName = "Local Other OAuth API", BaseUrl = "https://api.example/")
    @AuthorizationOAuth2Explicit(ClientId = "local-client", ClientSecret = "other-secret",
            RedirectUrl = "com.fenvolia.barcode.lite://localtest", AuthUrl = "https://auth.example/authorize",
            TokenUrl = "https://auth.example/token", Scopes = {"profile"})
    interface OtherSecretApi {
    }

    /**
     * The key goes in a header named Key, with the value the server registers in startServer.
     */
    @RetrofitFenvolia(ServiceName = "Local Key API", BaseUrl = "https://api.example/")
    @AuthorizationSecretKey(KeyName = "Key", KeyValue = "local-key")
    interface KeyHeaderApi {
        @GET("api/whoami")
        Single<Map<String, Object>> whoami();
    }

    /**
     * Sends the key as the query parameter key, but with a value the server never registers, so
     * the call is refused.
     */
    @RetrofitFenvolia(ServiceName = "Local Key Query API", BaseUrl = "https://api.example/")
    @AuthorizationSecretKey(KeyName = "key", KeyValue = "wrong-key", ParameterType = AuthorizationSecretKey.ParameterType.Query)
    interface KeyQueryApi {
        @GET("api/whoami")
        Single<Map<String, Object>> whoami();
    }

    private static OAuthServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port; the client id, secret and the single added API
        // key set what it accepts.
        server = new OAuthServer(0, "local-client", "local-secret").addApiKey("local-key");
        server.start();
        // Lists the OAuth2 Explicit name alongside three of the annotated service names.
        for (String service : new String[]{"OAuth2 Explicit", "Local OAuth API", "Local Key API", "Local Key Query API"})
            System.setProperty(Client.BASE_URL_PROPERTY_PREFIX + service, server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static <T> T client(Class<T> service) {
        // An anonymous ClientArgs that supplies only the service class.
        return Client.getClient(new ClientArgs<T>() {
            @Override
            public Class<T> getServiceClass() {
                return service;
            }
        });
    }

    /** Waits for the Single on a background thread while the main looper runs; returns the value or the error. */
    private static Object await(Single<?> single) throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        // Success and error feed the same reference, so whichever arrives ends the wait, and
        // callers cast the outcome to the type they expect; RxJava forbids a null success value,
        // so non-null marks completion.
        single.subscribe(outcome::set, outcome::set);
        TestWait.until(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Plays the browser: opens the authorization page the app started, and returns where it redirects. */
    private static String followAuthorizationPage(String replaceCode) throws Exception {
        // The app opened the authorization page as an ACTION_VIEW intent, which Robolectric
        // records instead of opening a browser.
        Intent browser = shadowOf(App.getInstance()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // Only that intent's encoded query is kept and sent to the local server's authorize path.
        URL url = new URL(server.getBaseUrl() + "authorize?" + browser.getData().getEncodedQuery());
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so the 302 and its Location, the app redirect carrying the
        // code, can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        // The regex replaces the code value up to the next &: for ...?code=abc&state=s and
        // "forged" it gives ...?code=forged&state=s.
        return replaceCode == null ? location : location.replaceAll("code=[^&]*", "code=" + replaceCode);
    }

    private static void redirectToApp(String location) {
        // Creating the activity with the redirect URI delivers the code as the system would after
        // the browser redirect.
        Robolectric.buildActivity(ActivityReceiveAuth.class, new Intent(Intent.ACTION_VIEW, Uri.parse(location))).create();
    }

    @Test
    public void codeFlowGetsAndRefreshesTheTokenThatCallsCarry() throws Exception {
        AtomicReference<Object> flow = new AtomicReference<>();
        // authenticate(true) starts the browser flow; flow receives AuthDetails or the error once
        // ActivityReceiveAuth hands back the code.
        new AuthManagerOAuth2Explicit(OAuthApi.class).authenticate(true).subscribe(flow::set, flow::set);
        redirectToApp(followAuthorizationPage(null));
        TestWait.until(() -> flow.get() != null);
        AuthDetails details = (AuthDetails) flow.get();
        assertNotNull(details.getRefreshTokenResult().getRefresh_token());
        String firstToken = details.getAccessTokenResult().getAccess_token();

        Map<?, ?> reply = (Map<?, ?>) await(client(OAuthApi.class).whoami());
        // The server reports in via which credential it accepted; token means the stored access
        // token was sent.
        assertEquals("token", reply.get("via"));

        // The access token expires: the next one comes from the refresh token.
        PreferenceManager.getDefaultSharedPreferences(App.getInstance()).edit()
                .remove(findKey(AccessTokenResult.class.getName() + "_OBJECTTT")).commit();
        // getAccessToken gets the same annotation the flow used, so it works with that service's
        // stored tokens.
        AuthorizationOAuth2Explicit authorization = OAuthApi.class.getAnnotation(AuthorizationOAuth2Explicit.class);
        AccessTokenResult refreshed = (AccessTokenResult) await(ClientOauth2Explicit.getAccessToken(authorization));
        // A different value shows that a new token was issued rather than the old one returned.
        assertNotEquals(firstToken, refreshed.getAccess_token());
        assertEquals("token", ((Map<?, ?>) await(client(OAuthApi.class).whoami())).get("via"));
    }

    /**
     * Matches the first preference key by prefix rather than full name, and fails the test when
     * none is found.
     */
    private static String findKey(String prefix) {
        for (String key : PreferenceManager.getDefaultSharedPreferences(App.getInstance()).getAll().keySet())
            if (key.startsWith(prefix)) return key;
        throw new AssertionError("no " + prefix);
    }

    @Test
    public void aForgedCodeAndAMissingAuthorizationFail() throws Exception {
        AtomicReference<Object> flow = new AtomicReference<>();
        new AuthManagerOAuth2Explicit(OAuthApi.class).authenticate(true).subscribe(flow::set, flow::set);
        redirectToApp(followAuthorizationPage("forged"));
        TestWait.until(() -> flow.get() != null);
        RetrofitException rejected = (RetrofitException) flow.get();
        // The server rejects the forged code with 400, surfaced as a RetrofitException carrying
        // the HTTP response.
        assertEquals(400, rejected.getResponse().code());

        // The failed flow leaves no usable token, and the call is expected to end in
        // ExceptionAuth.
        assertTrue(await(client(OAuthApi.class).whoami()) instanceof ExceptionAuth);
    }

    @Test
    public void aForcedAuthorizationExchangesItsNewCode() throws Exception {
        // Two complete forced flows each store their refresh token here.
        String[] refreshTokens = new String[2];
        for (int i = 0; i < 2; i++) {
            AtomicReference<Object> flow = new AtomicReference<>();
            new AuthManagerOAuth2Explicit(OAuthApi.class).authenticate(true).subscribe(flow::set, flow::set);
            redirectToApp(followAuthorizationPage(null));
            TestWait.until(() -> flow.get() != null);
            refreshTokens[i] = ((AuthDetails) flow.get()).getRefreshTokenResult().getRefresh_token();
        }
        // Each forced authorization exchanges its own new code, so the refresh tokens differ.
        assertNotEquals(refreshTokens[0], refreshTokens[1]);
    }

    @Test
    public void eachAuthorizationAsksForTokensWithItsOwnClient() throws Exception {
        AuthorizationOAuth2Explicit known = OAuthApi.class.getAnnotation(AuthorizationOAuth2Explicit.class);
        // A known client with an unknown code gets 400 from the token endpoint.
        assertEquals(400, ((RetrofitException) await(ClientOauth2Explicit.getRefreshToken(known, "no-such-code"))).getResponse().code());
        // The provider does not know this service's secret, so it refuses the client.
        AuthorizationOAuth2Explicit other = OtherSecretApi.class.getAnnotation(AuthorizationOAuth2Explicit.class);
        // 401 here against 400 above, with the same unknown code, shows that the client is checked
        // before the code.
        assertEquals(401, ((RetrofitException) await(ClientOauth2Explicit.getRefreshToken(other, "no-such-code"))).getResponse().code());
    }

    @Test
    public void secretKeyGoesInTheHeaderOrTheQuery() throws Exception {
        // The header key is accepted, and the server reports key in via.
        assertEquals("key", ((Map<?, ?>) await(client(KeyHeaderApi.class).whoami())).get("via"));
        // The query variant sends wrong-key, so the server refuses it with 401.
        RetrofitException refused = (RetrofitException) await(client(KeyQueryApi.class).whoami());
        assertEquals(401, refused.getResponse().code());
    }
}
