/*
 * Gives BrowseForRx the locales returned by DialogRx.chooseTtsLanguage and labels each one as a
 * language tag, with localized title and message.
 */
package com.fenvolia.common.activity;

import android.annotation.TargetApi;
import android.os.Build;

import com.fenvolia.common.R;
import com.fenvolia.common8.ApiLevel;
import com.fenvolia.reactive.rx.util.DialogRx;

import java.util.Locale;

import io.reactivex.Single;

public class BrowseForLanguage extends BrowseForRx<Locale> {
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public String getItemLabel(Locale item) {
        // Locale.toLanguageTag exists only from API 21, so older devices build the label by hand.
        // Language "en" with country "US" gives "en-US", and an empty country gives "en-".
        if (ApiLevel.isApiBelow(Build.VERSION_CODES.LOLLIPOP)) {
            return item.getLanguage() + "-" + item.getCountry();
        } else {
            return item.toLanguageTag();
        }
    }

    @Override
    public Single<Locale> loadItems() {
        return DialogRx.chooseTtsLanguage(activity);
    }

    @Override
    public String getMessage() {
        return activity.getString(R.string.task_building_choose_locale_message);
    }

    @Override
    public String getTitle() {
        return activity.getString(R.string.task_building_choose_locale_title);
    }

    protected BrowseForLanguage() {
        super(null, 0, null);
    }
}
