/*
 * Turns a ConsentStatus into yes-or-no checks, where only PERSONALIZED and NON_PERSONALIZED allow
 * ads, and adds the npa extra to an AdMob request builder when AdConsent calls for
 * non-personalized ads.
 */
package ads

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.fenvolia.common.ads.ConsentStatus
import com.google.android.gms.ads.AdRequest

fun isNonPersonalized(status: ConsentStatus) = status == ConsentStatus.NON_PERSONALIZED

fun isPersonalized(status: ConsentStatus) =status == ConsentStatus.PERSONALIZED

fun isAdsAllowed(status: ConsentStatus) = isPersonalized(status) || isNonPersonalized(status)

/** Adds the "npa" extra to the ad request when non-personalized ads should be shown. */
fun AdRequest.Builder.loadNonPersonalizedExtras() {
    // blockingGet waits for the Single on the calling thread, so the extra is in place before the
    // builder is used.
    if(AdConsent.shouldShowNonPersonalizedAds().blockingGet()) {
        val extras = Bundle()
        extras.putString("npa", "1")
        addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
    }
}
