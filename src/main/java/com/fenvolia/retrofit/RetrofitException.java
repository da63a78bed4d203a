package com.fenvolia.retrofit;

import retrofit2.Response;

/**
 * A call that got an HTTP error status. The response (with its error body) is kept for the caller.
 */
public class RetrofitException extends RuntimeException {
    private final Response<?> response;

    public RetrofitException(Response<?> response) {
        // The message reads e.g. "HTTP 404 Not Found"; the error body stays in the response.
        super("HTTP " + response.code() + " " + response.message());
        this.response = response;
    }

    public Response<?> getResponse() {
        return response;
    }
}
