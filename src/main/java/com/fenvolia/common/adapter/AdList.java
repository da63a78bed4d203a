/*
 * Builds a list of ad entries from JSON made of a "header" string and an "ads" array, where each
 * element has "desc", "name", "package" and "icon" strings.
 */
package com.fenvolia.common.adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdList extends ArrayList<AdItem> {
    private String header;

    public static AdList fromJson(String json){
        AdList adList = new AdList();
        // Any JSONException ends parsing silently and returns what was built so far. For example,
        // if the third ad lacks "icon", the first two ads are kept, and the third is not added
        // because add comes after its setters. A bad or missing header yields an empty list with a
        // null header.
        try {
            JSONObject jsonObject = new JSONObject(json);
            adList.setHeader(jsonObject.getString("header"));
            JSONArray adsJson = jsonObject.getJSONArray("ads");
            for (int i = 0; i< adsJson.length(); i++) {
                JSONObject adJson = adsJson.getJSONObject(i);
                AdItem adItem = new AdItem();
                adItem.setDesc(adJson.getString("desc"));
                adItem.setName(adJson.getString("name"));
                adItem.setPackageName(adJson.getString("package"));
                adItem.setIcon(adJson.getString("icon"));
                adList.add(adItem);
            }
        } catch (JSONException e) {
        }
        return adList;
    }


    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }
}
