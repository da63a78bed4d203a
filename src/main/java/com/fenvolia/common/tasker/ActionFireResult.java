package com.fenvolia.common.tasker;

/**
 * Outcome of running a plug-in action: success, or an error code and message for the host.
 */
public class ActionFireResult {
    public boolean success;
    public String errorCode;
    public String errorMessage;

    /**
     * With no arguments the result is a success, with no error code and no message.
     */
    public ActionFireResult() {
        this(true);
    }

    public ActionFireResult(boolean success) {
        this(success, null, null);
    }

    /**
     * A failure with only a message.
     */
    public ActionFireResult(String errorMessage) {
        this(false, null, errorMessage);
    }

    public ActionFireResult(Throwable throwable) {
        // The exception's simple class name becomes the error code. Without a message, toString()
        // is used instead, so the message here is never null.
        this(false, throwable.getClass().getSimpleName(), throwable.getMessage() != null ? throwable.getMessage() : throwable.toString());
    }

    public ActionFireResult(boolean success, String errorCode, String errorMessage) {
        this.success = success;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
