// Stand-in for Google Play in-app billing v3 (not served here), part of the IabHelper stand-in:
// the outcome of a billing call. See README, "Stand-ins".
package com.fenvolia.common.billing;

public class IabResult {
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private final int response;
    private final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    /**
     * Returned as given; the sample appends the response text.
     */
    public String getMessage() {
        return message;
    }
}
