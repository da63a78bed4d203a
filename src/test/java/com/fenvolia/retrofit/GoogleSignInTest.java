/*
 * Tests, under Robolectric, that ActivityGivePermission signs the GoogleApi service in and that
 * the service then gets tokens for that account, and how a failed connection is reported. Both
 * tests start from openGivePermission, which builds the screen and waits until it has started the
 * sign-in activity for a result. The first test plays that activity's result back into the screen,
 * and the second fails the connection through the auth fragment instead. Each then waits for the
 * screen to finish and checks the last toast.
 */
package com.fenvolia.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenvolia.common.App;
import com.fenvolia.common.TestWait;
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequester;
import com.fenvolia.retrofit.activity.ActivityGivePermission;
import com.fenvolia.retrofit.annotation.AuthorizationGoogle;
import com.fenvolia.retrofit.annotation.RetrofitFenvolia;
import com.fenvolia.retrofit.auth.google.startactivityforresult.ArgsGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxFragmentGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuth;
import com.fenvolia.retrofit.auth.google.startactivityforresult.RxGoogleAuthUtilKt;
import com.google.android.gms.auth.api.signin.LocalSignIn;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * ActivityGivePermission signs a service in with Google (the local sign-in stand-in); the service
 * then gets tokens for the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleSignInTest {
    /**
     * The service under test is passed to RxGoogleAuth by class and to the screen by name; its
     * annotations carry the service name and one email scope.
     */
    @RetrofitFenvolia(ServiceName = "Local Google API")
    @AuthorizationGoogle(Scopes = {RxGoogleAuth.SCOPE_EMAIL})
    interface GoogleApi {
    }

    /**
     * Success and error both land in the same reference, so the wait ends either way; if an error
     * came first, the String cast throws ClassCastException and fails the test.
     */
    private static String token() throws Exception {
        AtomicReference<Object> outcome = new AtomicReference<>();
        RxGoogleAuth.getToken(GoogleApi.class).subscribe(outcome::set, outcome::set);
        TestWait.until(() -> outcome.get() != null);
        return (String) outcome.get();
    }

    /** Opens the give-permission screen for GoogleApi and waits until it asks to sign in. */
    private static ActivityGivePermission openGivePermission() throws Exception {
        // Set before the activity is built, so the flag is already in place while setup() runs.
        RxGoogleAuthUtilKt.setAgreedToPrivacyPolicy(true);
        Intent intent = new Intent(App.getInstance(), ActivityGivePermission.class)
                .putExtra(ActivityGivePermission.EXTRA_SERVICE_CLASS, GoogleApi.class.getName());
        ActivityGivePermission activity = Robolectric.buildActivity(ActivityGivePermission.class, intent).setup().get();
        // peek leaves the started intent queued, so the test can still take it with
        // getNextStartedActivityForResult.
        TestWait.until(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return activity;
    }

    @Test
    public void givePermissionSignsInAndTokensFollowTheAccount() throws Exception {
        ActivityGivePermission activity = openGivePermission();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // The sign-in screen is built from the intent the give-permission screen sent, and it is
        // only created; its result code and data are then handed back through receiveResult, as if
        // the user had finished signing in.
        SignInHubActivity signInScreen = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).create().get();
        shadowOf(activity).receiveResult(signIn.intent, shadowOf(signInScreen).getResultCode(), shadowOf(signInScreen).getResultIntent());
        TestWait.until(activity::isFinishing);

        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(LocalSignIn.LOCAL_ACCOUNT, RxGoogleAuth.getAccountForService(GoogleApi.class));
        // The service's token is the signed-in account's; a refresh clears it for a new one.
        String first = token();
        assertNotEquals("a refreshed token is a new one", first, RxGoogleAuth.refreshToken(GoogleApi.class).blockingGet());
    }

    @Test
    public void aConnectionFailureWithoutMessageIsShownByItsCode() throws Exception {
        ActivityGivePermission activity = openGivePermission();
        // The request code finds the fragment that started the sign-in, so the failure reaches
        // that fragment.
        RxFragmentGoogleAuth fragment = (RxFragmentGoogleAuth) ActivityResultRequester.findFragmentByRequestCode(activity, ArgsGoogleAuth.REQUEST_CODE);
        fragment.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR));
        TestWait.until(activity::isFinishing);

        // The result carries no message, so the toast uses a fixed text plus the numeric code; 7
        // is the value of ConnectionResult.NETWORK_ERROR.
        assertEquals("Error: Network error. Please try again. (code: 7)", ShadowToast.getTextOfLatestToast());
    }
}
