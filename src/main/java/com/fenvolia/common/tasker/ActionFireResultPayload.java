package com.fenvolia.common.tasker;

/**
 * An action result that also carries what the action produced.
 */
public class ActionFireResultPayload<T> extends ActionFireResult {
    private T payload;

    public ActionFireResultPayload() {
    }

    public ActionFireResultPayload(T payload) {
        this.payload = payload;
    }

    public ActionFireResultPayload(boolean success, T payload) {
        super(success);
        this.payload = payload;
    }

    public ActionFireResultPayload(Boolean success, String errorCode, String errorMessage) {
        super(success, errorCode, errorMessage);
    }

    public ActionFireResultPayload(Throwable throwable) {
        super(throwable);
    }

    public T getPayload() {
        return payload;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
