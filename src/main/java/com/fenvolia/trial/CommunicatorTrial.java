/*
 * Reads or starts the app's trial on a licensing server and turns the reply into a trial end time.
 * Each call gets an OAuth token for the saved account and builds the URL from a base and the
 * package name. It sends the request through the inherited doRequest, as GET to read or PUT to
 * start. The resulting ResponseTrial goes to handleResponseTrial, which caches a returned end time
 * through UtilTrial.
 */
package com.fenvolia.trial;

import com.fenvolia.common.App;
import com.fenvolia.common.Util;
import com.fenvolia.common.file.FileUpload;
import com.fenvolia.common.file.HttpFileUpload;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;

import java.io.IOException;

public class CommunicatorTrial extends HttpFileUpload {
    public static final String TRIAL_SERVER = "https://trials.example/";

    private String getToken() throws GoogleAuthException, IOException {
        String accountName = UtilTrial.getSavedAccountName();
        return GoogleAuthUtil.getToken(App.getContext(), accountName, "oauth2:email");
    }

    /**
     * Returns 0 when the reply failed or carried no end time. Only startTrial passes throwIfError,
     * which shows the server's error message to the user rather than throwing.
     */
    private long handleResponseTrial(ResponseTrial response, boolean throwIfError) {
        if (response.success) {
            Long dateEnd = response.getDateEnd();
            if (dateEnd != null) {
                UtilTrial.setTrialDateCache(dateEnd);
                return dateEnd;
            }
        }
        if (throwIfError) {
            Util.showMessage(App.getContext(), "Error starting trial: " + response.errorMessage);
        }
        return 0;
    }

    public long getTrialDate(String urlStart) throws GoogleAuthException, IOException {
        return handleResponseTrial(doRequest(getToken(), getUrl(urlStart), FileUpload.HttpMethod.GET, ResponseTrial.class, null), false);
    }

    public long startTrial(String urlStart) throws GoogleAuthException, IOException {
        return handleResponseTrial(doRequest(getToken(), getUrl(urlStart), FileUpload.HttpMethod.PUT, ResponseTrial.class, null), true);
    }

    /**
     * The path is appended directly, so a given base must end with a slash, as TRIAL_SERVER does.
     * A null base falls back to TRIAL_SERVER.
     */
    private String getUrl(String urlStart) {
        if (urlStart == null) urlStart = TRIAL_SERVER;
        return urlStart + "_ah/api/licensing/v1/trial?app=" + App.getContext().getPackageName();
    }
}
