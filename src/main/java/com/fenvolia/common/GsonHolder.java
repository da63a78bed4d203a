package com.fenvolia.common;

import com.fenvolia.common8.ArgsDeserializer;
import com.fenvolia.common8.NotificationExtenderFactory;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * The one Gson instance the app serializes its objects with.
 */
public class GsonHolder {
    private static Gson gson;

    public static synchronized Gson getGson() {
        if (gson == null) {
            gson = new GsonBuilder()
                    .registerTypeAdapter(NotificationExtenderFactory.class, new ArgsDeserializer())
                    .create();
        }
        return gson;
    }
}
