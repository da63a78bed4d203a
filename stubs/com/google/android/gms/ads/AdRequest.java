// Stand-in for the Google Mobile Ads SDK (not served here): an ad request; the extras the app
// adds are not kept, as no ad is ever loaded. See README, "Stand-ins".
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public static class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
