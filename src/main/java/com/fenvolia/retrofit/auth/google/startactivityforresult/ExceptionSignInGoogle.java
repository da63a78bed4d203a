/*
 * Exception for a failed Google sign-in that holds either a plain message or a Google Status.
 * getMessage prefers the given message; otherwise it uses the status's own message, or failing
 * that, readable text built from the status code.
 */
package com.fenvolia.retrofit.auth.google.startactivityforresult;

import com.google.android.gms.common.api.Status;
import com.fenvolia.common.Util;

import com.google.android.gms.common.api.CommonStatusCodes;

import java.util.HashMap;

public class ExceptionSignInGoogle extends RuntimeException {
    private Status status;

    public ExceptionSignInGoogle(String message) {
        super(message);
    }

    /**
     * Looks the code up in the local table first, then in CommonStatusCodes.getStatusCodeString,
     * and uses the bare number only if both give nothing. For example, CANCELED gives "Cancelled
     * (code: N)", where N is that constant's value.
     */
    private String getErrorMessageFromCode(int code) {
        String returnMessage;
        HashMap<Integer, String> messages = new HashMap<>();
        // keys are Google status codes
        messages.put(CommonStatusCodes.API_NOT_CONNECTED, "Api not connected. Your device may not support signing in with Google.");
        messages.put(CommonStatusCodes.CANCELED, "Cancelled");
        messages.put(CommonStatusCodes.DEVELOPER_ERROR, "Developer Error. Please contact developer.");
        messages.put(CommonStatusCodes.ERROR, "Unknown error.");
        messages.put(CommonStatusCodes.INTERNAL_ERROR, "Internal error. Please try again.");
        messages.put(CommonStatusCodes.INTERRUPTED, "Interrupted. Please try again.");
        messages.put(CommonStatusCodes.INVALID_ACCOUNT, "Invalid account. Please select a valid account.");
        messages.put(CommonStatusCodes.NETWORK_ERROR, "Network error. Please try again.");
        messages.put(CommonStatusCodes.SIGN_IN_REQUIRED, "Sign in is required.");
        messages.put(CommonStatusCodes.TIMEOUT, "Timeout. Please try again.");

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
     * Uses the status message when there is one; otherwise returns "Error: " plus the code text.
     * It reads the status directly, so it expects the Status constructor.
     */
    public String getErrorMessage() {
        Status status = getStatus();
        String statusMessage = status.getStatusMessage();
        if (Util.isEmpty(statusMessage))
            statusMessage = "Error: " + getErrorMessageFromCode(status.getStatusCode());
        return statusMessage;
    }

    /**
     * The Status constructor leaves the base message empty, so exceptions built from a status fall
     * through to getErrorMessage.
     */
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

    /**
     * Tells which constructor was used: true only for the Status one.
     */
    public boolean hasStatus() {
        return status != null;
    }
}
