/*
 * Gson model for the cover's two image offsets.
 */
package com.fenvolia.retrofit.api.google.userinfo.output;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoverInfo {

    /**
     * Boxed Integer rather than int, so an offset absent from the JSON stays null instead of
     * becoming 0; callers must check for null before unboxing.
     */
    @Expose
    @SerializedName("leftImageOffset")
    private Integer leftImageOffset;
    @Expose
    @SerializedName("topImageOffset")
    private Integer topImageOffset;

    /**
     * 
     * @return
     *     The leftImageOffset
     */
    public Integer getLeftImageOffset() {
        return leftImageOffset;
    }

    /**
     * 
     * @param leftImageOffset
     *     The leftImageOffset
     */
    public void setLeftImageOffset(Integer leftImageOffset) {
        this.leftImageOffset = leftImageOffset;
    }

    /**
     * 
     * @return
     *     The topImageOffset
     */
    public Integer getTopImageOffset() {
        return topImageOffset;
    }

    /**
     * 
     * @param topImageOffset
     *     The topImageOffset
     */
    public void setTopImageOffset(Integer topImageOffset) {
        this.topImageOffset = topImageOffset;
    }

}
