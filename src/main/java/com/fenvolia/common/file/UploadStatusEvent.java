package com.fenvolia.common.file;

/**
 * Posted on EventBus while a background upload runs (uploading true) and when it fails (false).
 */
public class UploadStatusEvent {
    private final String message;
    private final boolean uploading;

    /**
     * Both fields are final, so an event cannot change after it is built.
     */
    public UploadStatusEvent(String message, boolean uploading) {
        this.message = message;
        this.uploading = uploading;
    }

    public String getMessage() {
        return message;
    }
}
