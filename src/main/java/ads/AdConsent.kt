package ads

import android.app.Activity
import com.fenvolia.common.StringPref
import com.fenvolia.common.Util
import com.fenvolia.common.ads.ConsentStatus
import com.fenvolia.reactive.rx.util.DialogRx
import org.greenrobot.eventbus.EventBus
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class AdConsent {
    /**
     * Keeps the user's answer about ads consent.
     *
     * The answer is stored in a preference. Until the user answers, the status is UNKNOWN.
     */
    companion object {
        /** URL of the page that lists the ad companies. */
        val privacyUrl = "https://privacy.example/adcompanies.html"
        private val consentKey = StringPref(prefName = "admobuserConsented")

        /**
         * Asks the user for consent with a dialog, then posts and stores the answer.
         */
        @JvmStatic
        fun fetchConsent(activity: Activity): Single<ConsentStatus> =
            Single.fromCallable {
                // Any failure while asking, including a dismissed dialog, ends as UNKNOWN instead
                // of an error, so the stored answer becomes UNKNOWN.
                try {
                    val needsToAnswer = needsToAnswer().blockingGet()
                    // needsToAnswer always emits true here, so this early PERSONALIZED return is
                    // never taken.
                    if(!needsToAnswer)
                        return@fromCallable ConsentStatus.PERSONALIZED

                    val result = DialogRx.showThreeChoiceDialog(activity, "Ads", "We care about your privacy and data security. The option to use the app for free is possible by showing ads.\n\nYou can always change this option under the 'Help' section.\n\nCan this app use your data to tailor ads for you?", "Yes", "No", "Learn More").blockingGet()
                    when(result) {
                        DialogRx.ThreeChoices.one-> ConsentStatus.PERSONALIZED
                        DialogRx.ThreeChoices.two -> ConsentStatus.NON_PERSONALIZED
                        else -> {
                            // "Learn More" opens the list page and still counts as no answer.
                            Util.openUrl(activity, privacyUrl)
                            ConsentStatus.UNKNOWN
                        }
                    }
                } catch (e: Throwable) {
                    ConsentStatus.UNKNOWN
                }
            }.subscribeOn(Schedulers.io())
                .doOnSuccess {
                    // Every outcome, even UNKNOWN, is broadcast on the default EventBus and then
                    // written to the preference.
                    EventBus.getDefault().post(it)
                    writeStatus(it)
                }

        /** Reads the stored consent status. */
        private fun readStatus(): ConsentStatus? =
            userConsented?.let { ConsentStatus.valueOf(it) }

        /** The stored consent status, by name. */
        private var userConsented by consentKey

        /** Stores the consent status. */
        private fun writeStatus(status: ConsentStatus?) {
            // A null status clears the stored name, so readStatus then returns null.
            userConsented = status?.name
        }

        /**
         * The stored consent status, or UNKNOWN if there is none.
         */
        fun getConsentStatus(): ConsentStatus {
            // A missing preference reads as UNKNOWN; readStatus throws if the stored name matches
            // no ConsentStatus constant.
            return readStatus() ?: ConsentStatus.UNKNOWN
        }

        /**
         * Does the user have to answer the consent question?
         */
        fun needsToAnswer(): Single<Boolean> =
            Single.just(true)

        /**
         * True if the user doesn't have to answer or has allowed ads.
         */
        @JvmStatic
        fun shouldShowAds(): Single<Boolean> {
            return needsToAnswer().map {
                // With needsToAnswer always true, this reduces to whether the stored status is
                // PERSONALIZED or NON_PERSONALIZED.
                !it || isAdsAllowed(getConsentStatus())
            }
        }

        /**
         * True when no answer is needed or the stored status is NON_PERSONALIZED.
         */
        fun shouldShowNonPersonalizedAds(): Single<Boolean> {
            return needsToAnswer().map {
                !it || isNonPersonalized(getConsentStatus())
            }
        }

        /**
         * Emits the stored consent status.
         */
        @JvmStatic
        fun observeConsentStatus(allowSilentAutoFetch: Boolean): Single<ConsentStatus> {
            // allowSilentAutoFetch is ignored; only the current stored value is emitted, once.
            return Single.just(getConsentStatus())
        }
    }
}
