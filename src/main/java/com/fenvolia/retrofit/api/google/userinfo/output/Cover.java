/*
 * Gson model for a cover object holding nested info, a photo object and a layout string.
 */
package com.fenvolia.retrofit.api.google.userinfo.output;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Cover {

    @Expose
    @SerializedName("coverInfo")
    private CoverInfo coverInfo;
    @Expose
    @SerializedName("coverPhoto")
    private CoverPhoto coverPhoto;
    /**
     * Kept as a raw string; the model does not check its values.
     */
    @Expose
    @SerializedName("layout")
    private String layout;

    /**
     * 
     * @return
     *     The coverInfo
     */
    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    /**
     * 
     * @param coverInfo
     *     The coverInfo
     */
    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    /**
     * 
     * @return
     *     The coverPhoto
     */
    public CoverPhoto getCoverPhoto() {
        return coverPhoto;
    }

    /**
     * 
     * @param coverPhoto
     *     The coverPhoto
     */
    public void setCoverPhoto(CoverPhoto coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    /**
     * 
     * @return
     *     The layout
     */
    public String getLayout() {
        return layout;
    }

    /**
     * 
     * @param layout
     *     The layout
     */
    public void setLayout(String layout) {
        this.layout = layout;
    }

}
