/*
 * Ad consent states. Gson reads and writes them as the lowercase strings given in SerializedName,
 * for example PERSONALIZED as "personalized".
 */
package com.fenvolia.common.ads;

import com.google.gson.annotations.SerializedName;

public enum ConsentStatus {
    @SerializedName("unknown")
    UNKNOWN,
    @SerializedName("non_personalized")
    NON_PERSONALIZED,
    @SerializedName("personalized")
    PERSONALIZED}
