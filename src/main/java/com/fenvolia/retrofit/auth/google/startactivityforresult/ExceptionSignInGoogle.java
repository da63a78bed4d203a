package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.google.android.gms.common.api.Status;
import com.fenvolia.common.Util;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.util.HashMap;

/**
 * Carries either a plain message or a Google Status. The Status constructor leaves the message
 * null, so getMessage() falls back to the status.
 */
public class ExceptionSignInGoogle extends RuntimeException {
    private Status status;

    public ExceptionSignInGoogle(String message) {
        super(message);
    }

    /**
     * Looks up local text first, then CommonStatusCodes. With no text, only the number is
     * returned. For example, code 7 gives "Network error. Please try again. (code: 7)".
     */
    private String getErrorMessageFromCode(int code) {
        String returnMessage;
        HashMap<Integer, String> messages = new HashMap<>();
        // keys are Google status codes
        messages.put(17, "Api not connected. Your device may not support signing in with Google.");
        messages.put(16, "Cancelled");
        messages.put(10, "Developer Error. Please contact developer.");
        messages.put(13, "Unknown error.");
        messages.put(8, "Internal error. Please try again.");
        messages.put(14, "Interrupted. Please try again.");
        messages.put(5, "Invalid account. Please select a valid account.");
        messages.put(7, "Network error. Please try again.");
        messages.put(4, "Sign in is required.");
        messages.put(15, "Timeout. Please try again.");

        String message = messages.get(code);
        if (Util.isEmpty(message)) message = CommonStatusCodes.getStatusCodeString(code);
        if (Util.isEmpty(message)) {
            returnMessage = Integer.toString(code);
        } else {
            returnMessage = message + " (code: " + code + ")";
        }

        return returnMessage;
    }

    /**
     * Requires a status. A message-only instance throws NullPointerException here, so check
     * hasStatus() first.
     */
    public String getErrorMessage() {
        Status status = getStatus();
        String statusMessage = status.getStatusMessage();
        if (Util.isEmpty(statusMessage))
            statusMessage = "Error: " + getErrorMessageFromCode(status.getStatusCode());
        return statusMessage;
    }

    @Override
    public String getMessage() {
        String originalMessage = super.getMessage();
        if (Util.isNotEmpty(originalMessage)) return originalMessage;
        return getErrorMessage();
    }

    public ExceptionSignInGoogle(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public boolean hasStatus() {
        return status != null;
    }
}
