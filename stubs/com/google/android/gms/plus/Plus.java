// Stand-in for Google+ (play-services-plus; the service is shut down and not served here): the
// player has no Google+ circles, and a share goes to Android's share sheet (PlusShare). See README,
// "Stand-ins".
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.MainThreadPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.model.people.PersonBuffer;

public final class Plus {
    public static final Api<Void> API = new Api<>("Plus.API");
    public static final People PeopleApi = new People() {
        @Override
        public PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, int orderBy, String pageToken) {
            return new MainThreadPendingResult<LoadPeopleResult>(new LoadPeopleResult() {
                @Override
                public PersonBuffer getPersonBuffer() {
                    return new PersonBuffer();
                }

                @Override
                public Status getStatus() {
                    return new Status(CommonStatusCodes.SUCCESS);
                }
            });
        }
    };

    private Plus() {
    }
}
