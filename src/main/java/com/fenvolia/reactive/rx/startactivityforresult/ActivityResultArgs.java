/*
 * Holds the request code that identifies one launched activity, plus an optional tag and timeout
 * set through setters that return the same object for chaining.
 */
package com.fenvolia.reactive.rx.startactivityforresult;

public class ActivityResultArgs {
    private int requestCode;
    private Object tag;
    private int timeout;
    public ActivityResultArgs(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Object getTag() {
        return tag;
    }

    public int getTimeout() {
        return timeout;
    }

    public ActivityResultArgs setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ActivityResultArgs setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }
}
