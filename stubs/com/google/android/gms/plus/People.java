// Stand-in for Google+ (not served here), part of the Plus stand-in: the people API. See README,
// "Stand-ins".
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.plus.model.people.PersonBuffer;

public interface People {
    interface LoadPeopleResult extends Result {
        PersonBuffer getPersonBuffer();
    }

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken);
}
