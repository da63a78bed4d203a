// Stand-in for the AdMob mediation adapter class (not served here): only its name is used, as the
// key of an ad request's extras. See README, "Stand-ins".
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
