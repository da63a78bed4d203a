package ads

import android.os.Bundle
import com.google.ads.mediation.admob.AdMobAdapter
import com.fenvolia.common.ads.ConsentStatus
import o1.c_2

fun isNonPersonalized(status: ConsentStatus) = status == ConsentStatus.NON_PERSONALIZED

fun isPersonalized(status: ConsentStatus) =status == ConsentStatus.PERSONALIZED

fun isAdsAllowed(status: ConsentStatus) = isPersonalized(status) || isNonPersonalized(status)

/** Adds the "npa" extra to the ad request when non-personalized ads should be shown. */
fun c_2.a_2.loadNonPersonalizedExtras() {
    // Blocks the calling thread until the consent check emits.
    if(AdConsent.shouldShowNonPersonalizedAds().b()) {
        val extras = Bundle()
        // "npa" set to "1" asks the AdMob adapter for non-personalized ads.
        extras.putString("npa", "1")
        b(AdMobAdapter::class.java, extras)
    }
}
