/*
 * Receives the browser redirect after the user grants permission. It reads the service name from
 * the URI authority and the code and state from its query, then hands them to the waiting
 * authentication through a static announce call.
 */
package com.fenvolia.retrofit.auth.oauth2explicit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fenvolia.common.Util;

import java.util.Map;

/**
 * Activity used to redirect to after OAuth2 grants permission in the web browser
 *
 */
public class ActivityReceiveAuth extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Intent intent = getIntent();
            if (intent == null)
                return;
            Uri data = intent.getData();
            if (data == null)
                return;
            String service = data.getAuthority();
            if (Util.isEmpty(service))
                return;
            AuthDetails authDetails = new AuthDetails().setService(service);
            Map<String, String> queryMap = Util.parseQuery(data.getQuery());
            authDetails.setCode(queryMap.get("code"));
            authDetails.setState(queryMap.get("state"));
            AuthManagerOAuth2Explicit.announce(authDetails);
        } finally {
            // finish runs on every path, including the early returns, so this activity never stays
            // open.
            finish();
        }
    }
}
