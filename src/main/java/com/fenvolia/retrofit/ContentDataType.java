package com.fenvolia.retrofit;

/**
 * How a request body is encoded, with its media type.
 */
public enum ContentDataType {
    json("application/json"),
    form("application/x-www-form-urlencoded");

    private final String dataType;

    ContentDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     * The media type for this encoding, e.g. "application/json" for json.
     */
    public String getDataType() {
        return dataType;
    }
}
