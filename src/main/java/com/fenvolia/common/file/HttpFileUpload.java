/*
 * Runs one JSON request through the inherited upload code and turns a failure into an IOException.
 * doRequest logs the method and URL and fills the shared args with the token, URL, method, result
 * class and body. It then returns the parsed payload, or throws with the failure's error message.
 */
package com.fenvolia.common.file;

import android.content.Context;

import com.fenvolia.common.App;
import com.fenvolia.common.TaskerKeys;
import com.fenvolia.common.Util;
import com.fenvolia.common.tasker.ActionFireResultPayload;
import com.fenvolia.log.ActivityLogTabs;

import java.io.IOException;

public class HttpFileUpload extends TextFileUpload {

    protected <T> T doRequest(String authToken, String url, FileUpload.HttpMethod method, Class<T> resultClass, Object body) throws IOException {
        final Context context = App.getInstance();
        ActivityLogTabs.logSystem(context,Util.joinStrings(new String[]{method.name(), url}, "\n"),true, TaskerKeys.LOG_TAB);
        // Input is not set here, so any input already held in the shared args is sent as well.
        ActionFireResultPayload<T> result = uploadFile(getArgs().setAuthToken(authToken).setUrl(url).setMethod(method.name()).setResultClass(resultClass).setBody(body));
        if (!result.success) {
            ActivityLogTabs.logSystem(App.getInstance(), "Error: " + result.errorMessage, true, TaskerKeys.LOG_TAB);
            throw new IOException(result.errorMessage);
        }
        ActivityLogTabs.logSystem(App.getInstance(),"Success: " + result.errorMessage,true, TaskerKeys.LOG_TAB);
        return result.getPayload();
    }

}
