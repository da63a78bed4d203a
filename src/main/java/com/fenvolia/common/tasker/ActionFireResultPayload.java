/*
 * Pairs an action outcome with a typed value, so the action's caller gets both from one object.
 */
package com.fenvolia.common.tasker;

/**
 * An ActionFireResult that also carries what the action produced, e.g. the scanned code or the
 * parsed reply of an upload.
 */
public class ActionFireResultPayload<T> extends ActionFireResult {
    /**
     * Null unless a constructor or setPayload gives one.
     */
    private T payload;

    public ActionFireResultPayload() {
    }

    /**
     * Success stays as the base no-argument constructor sets it, which is true.
     */
    public ActionFireResultPayload(T payload) {
        this.payload = payload;
    }

    public ActionFireResultPayload(boolean success) {
        super(success);
    }

    public ActionFireResultPayload(boolean success, T payload) {
        super(success);
        this.payload = payload;
    }

    public ActionFireResultPayload(boolean success, String errorCode, String errorMessage) {
        super(success, errorCode, errorMessage);
    }

    public ActionFireResultPayload(boolean success, String errorCode, String errorMessage, T payload) {
        super(success, errorCode, errorMessage);
        this.payload = payload;
    }

    /**
     * A failure whose error code is the throwable's simple class name, with no payload.
     */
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
