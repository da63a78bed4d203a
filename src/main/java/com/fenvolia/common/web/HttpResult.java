package com.fenvolia.common.web;

/**
 * The text an HTTP request returned; a null text means the request failed. On failure the text,
 * when there is one, is the error message.
 */
public class HttpResult {
    private final String result;
    private boolean success;
    private int retries;

    public HttpResult(String result) {
        this.result = result;
        // Success starts as whether there is text at all; setSuccess can override it, for example
        // to mark a returned error body as a failure.
        this.success = result != null;
    }

    public String getResult() {
        return result;
    }

    public boolean isSuccess() {
        return success;
    }

    public HttpResult setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public String getErrorMessage() {
        return success ? null : result;
    }

    public HttpResult setRetries(int retries) {
        this.retries = retries;
        return this;
    }
}
