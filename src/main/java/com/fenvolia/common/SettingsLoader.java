package com.fenvolia.common;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.collections.CollectionsKt;

public final class SettingsLoader {

    private static final List<SettingWithType> loadSettings(Context context, SettingType type) {
        // A null URI here leads to the empty-list branch instead of a query.
        Uri settingsProviderUri = AppContext.parseUriSafe("content://settings/" + type.getTableName());
        List<SettingWithType> result;
        if (settingsProviderUri != null) {
            // each row of the settings table comes back as a column-to-value map
            Iterable rows = AppContext.queryToMaps(context, settingsProviderUri, null, null, null, 0, 16, null);
            // collectionSizeOrDefault uses the real size when rows is a Collection and 10
            // otherwise; the value only sets the list's starting capacity.
            ArrayList settings = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(rows, 10));
            for (Object row : rows) {
                // The round trip through JSON lets Gson match column names to Setting fields.
                String json = JsonUtils.toJson((HashMap) row);
                settings.add(GsonHolder.getGson().fromJson(json, Setting.class));
            }
            result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(settings, 10));
            for (Setting setting : (ArrayList<Setting>) settings) {
                result.add(new SettingWithType(type, setting));
            }
        } else {
            result = CollectionsKt.emptyList();
        }
        return result;
    }

    /**
     * Returns a raw List whose elements are SettingWithType.
     */
    public static final List getSettings(Context context, SettingType type){
        return loadSettings(context, type);
    }
}
