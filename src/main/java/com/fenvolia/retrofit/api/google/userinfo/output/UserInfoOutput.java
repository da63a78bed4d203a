package com.fenvolia.retrofit.api.google.userinfo.output;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a Google user info response. Fields map to the JSON keys named in SerializedName,
 * and Expose marks them for Gson setups that skip unannotated fields. Any scalar or object field
 * is null when its key is absent.
 */
public class UserInfoOutput {

    @Expose
    @SerializedName("ageRange")
    private AgeRange ageRange;
    /**
     * circledByCount is a boxed Integer, so a missing count stays null instead of 0.
     */
    @Expose
    @SerializedName("circledByCount")
    private Integer circledByCount;
    @Expose
    @SerializedName("cover")
    private Cover cover;
    @Expose
    @SerializedName("displayName")
    private String displayName;
    /**
     * emails starts as an empty list, so a response without the key gives an empty list rather
     * than null. An explicit JSON null or setEmails(null) can still leave it null.
     */
    @Expose
    @SerializedName("emails")
    private List<Email> emails = new ArrayList<Email>();
    @Expose
    @SerializedName("etag")
    private String etag;
    @Expose
    @SerializedName("gender")
    private String gender;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("image")
    private Image image;
    /**
     * isPlusUser is a boxed Boolean and is null when the key is absent. Unboxing it without a
     * check throws.
     */
    @Expose
    @SerializedName("isPlusUser")
    private Boolean isPlusUser;
    @Expose
    @SerializedName("kind")
    private String kind;
    @Expose
    @SerializedName("language")
    private String language;
    @Expose
    @SerializedName("name")
    private Name name;
    @Expose
    @SerializedName("nickname")
    private String nickname;
    @Expose
    @SerializedName("objectType")
    private String objectType;
    @Expose
    @SerializedName("url")
    private String url;
    /**
     * urls starts as an empty list, with the same null rules as emails.
     */
    @Expose
    @SerializedName("urls")
    private List<Url> urls = new ArrayList<Url>();
    /**
     * verified is a boxed Boolean and is null when the key is absent.
     */
    @Expose
    @SerializedName("verified")
    private Boolean verified;

    /**
     * 
     * @return
     *     The ageRange
     */
    public AgeRange getAgeRange() {
        return ageRange;
    }

    /**
     * 
     * @param ageRange
     *     The ageRange
     */
    public void setAgeRange(AgeRange ageRange) {
        this.ageRange = ageRange;
    }

    /**
     * 
     * @return
     *     The circledByCount
     */
    public Integer getCircledByCount() {
        return circledByCount;
    }

    /**
     * 
     * @param circledByCount
     *     The circledByCount
     */
    public void setCircledByCount(Integer circledByCount) {
        this.circledByCount = circledByCount;
    }

    /**
     * 
     * @return
     *     The cover
     */
    public Cover getCover() {
        return cover;
    }

    /**
     * 
     * @param cover
     *     The cover
     */
    public void setCover(Cover cover) {
        this.cover = cover;
    }

    /**
     * 
     * @return
     *     The displayName
     */
    public String getDisplayName() {
        return displayName;
    }

    /**
     * 
     * @param displayName
     *     The displayName
     */
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 
     * @return
     *     The emails
     */
    public List<Email> getEmails() {
        // Returns the stored list itself, so changes made by the caller alter this object.
        return emails;
    }

    /**
     * 
     * @param emails
     *     The emails
     */
    public void setEmails(List<Email> emails) {
        // Stores the given list reference as is, including null.
        this.emails = emails;
    }

    /**
     * 
     * @return
     *     The etag
     */
    public String getEtag() {
        return etag;
    }

    /**
     * 
     * @param etag
     *     The etag
     */
    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * 
     * @return
     *     The gender
     */
    public String getGender() {
        return gender;
    }

    /**
     * 
     * @param gender
     *     The gender
     */
    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 
     * @return
     *     The id
     */
    public String getId() {
        return id;
    }

    /**
     * 
     * @param id
     *     The id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * 
     * @return
     *     The image
     */
    public Image getImage() {
        return image;
    }

    /**
     * 
     * @param image
     *     The image
     */
    public void setImage(Image image) {
        this.image = image;
    }

    /**
     * 
     * @return
     *     The isPlusUser
     */
    public Boolean getIsPlusUser() {
        return isPlusUser;
    }

    /**
     * 
     * @param isPlusUser
     *     The isPlusUser
     */
    public void setIsPlusUser(Boolean isPlusUser) {
        this.isPlusUser = isPlusUser;
    }

    /**
     * 
     * @return
     *     The kind
     */
    public String getKind() {
        return kind;
    }

    /**
     * 
     * @param kind
     *     The kind
     */
    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * 
     * @return
     *     The language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * 
     * @param language
     *     The language
     */
    public void setLanguage(String language) {
        this.language = language;
    }

    /**
     * 
     * @return
     *     The name
     */
    public Name getName() {
        return name;
    }

    /**
     * 
     * @param name
     *     The name
     */
    public void setName(Name name) {
        this.name = name;
    }

    /**
     * 
     * @return
     *     The nickname
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * 
     * @param nickname
     *     The nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 
     * @return
     *     The objectType
     */
    public String getObjectType() {
        return objectType;
    }

    /**
     * 
     * @param objectType
     *     The objectType
     */
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    /**
     * 
     * @return
     *     The url
     */
    public String getUrl() {
        return url;
    }

    /**
     * 
     * @param url
     *     The url
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 
     * @return
     *     The urls
     */
    public List<Url> getUrls() {
        return urls;
    }

    /**
     * 
     * @param urls
     *     The urls
     */
    public void setUrls(List<Url> urls) {
        this.urls = urls;
    }

    /**
     * 
     * @return
     *     The verified
     */
    public Boolean getVerified() {
        return verified;
    }

    /**
     * 
     * @param verified
     *     The verified
     */
    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

}
