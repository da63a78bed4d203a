/*
 * Tracks an unlock date kept in a long preference and runs a rewarded-ad request around it.
 * requestReward checks consent, asking through AdConsent if needed, and refuses while unlocked
 * time remains. It then stores a new pending object in pendingReward, shows a loading dialog,
 * builds a request with the npa extra and the test ids, and starts loading on the UI thread. The
 * overridden callbacks dismiss the dialog and pass a reward or an error message to whenPending,
 * and a reward moves the stored date one day ahead.
 */
package ads

import android.app.Activity
import com.fenvolia.common.LongPref
import com.fenvolia.common.billing.PrefKeys
import com.fenvolia.common.diffMillis
import app.dialogs.ProgressDialogHelper
import o1.i_2
import rx.RxHelper
import x5.o_2
import y1.b_2
import y1.d_2
import java.util.Date
import kotlin.math.ceil

class RewardedAdController(val context: Activity, val adUnit: String) : d_2 {
    /**
     * Created in requestReward and dismissed by several overrides and by the block given to the
     * pending object's e; it stays null until the first request.
     */
    var loadingDialog: ProgressDialogHelper? = null

    /** Keeps the date until which the app is unlocked by watched ads. */
    companion object {
        // A stored date more than a day ahead or already past is reset to now
        private val rewardDateKey = LongPref(Date().time, prefName = "adsTimeUntilUnlocked") {
            // Example: a stored value more than 86,400,000 ms after now, or any value before now,
            // is replaced by now and written back through currentRewardDate.
            val now = Date().time
            if(it > now + 1000L * 60 * 60 * 24 || it < now) {
                currentRewardDate = now
                now
            } else {
                it
            }
        }
        var currentRewardDate: Long by rewardDateKey
        /**
         * A positive diffMillis result is rounded up to whole days, so 90,000,000 ms gives 2. A
         * zero or negative result gives 0.
         */
        @JvmStatic
        fun getRemainingDays() = (diffMillis(Date(currentRewardDate), Date()).takeIf { it > 0 }?.let { ceil(it.toDouble() / (1000 * 60 * 60 * 24)).toLong() }
            ?: 0L)
        /**
         * Rounds up per hour in the same way, so 5,400,000 ms gives 2, and a non-positive
         * difference gives 0.
         */
        fun getRemainingHours() = (diffMillis(Date(currentRewardDate), Date()).takeIf { it > 0 }?.let { ceil(it.toDouble() / (1000 * 60 * 60)) }
            ?: 0.0).toLong()
        @JvmStatic
        fun getRemainingText() = "You can use the app for free for ${getRemainingHours()} more hours! Come back after that to unlock more days!"
        /**
         * Codes 0 to 3 have fixed texts, and 0, 2 and 3 also get the retry suffix. Any other code
         * is put into the text, so 7 gives "Ad failed to load with error code 7".
         */
        fun getErrorMessage(errorCode: Int): String {
            val errorMessage = when (errorCode) {
                0 -> "There was an internal error requesting the ad."
                1 -> "The ad request was invalid. Please contact the app's developer."
                2 -> "The ad could not load because of a network error."
                3 -> "No ad is available at this time."
                else -> "Ad failed to load with error code $errorCode"
            }

            val errorMessageSuffix = when(errorCode) {
                0 -> " Please try again"
                3 -> " Please try again"
                2 -> " Please try again"
                else -> ""
            }

            return errorMessage + errorMessageSuffix
        }

        fun addDays(daysToAdd: Int) {
            // The 1000L makes the product a Long, so large day counts don't overflow Int. The
            // shift starts from the stored date, not from now.
            val newDays = daysToAdd * 1000L * 60 * 60 * 24
            val newRewardDate = currentRewardDate + newDays
            currentRewardDate = newRewardDate
        }
    }

    /** Runs the block only while the pending reward has neither succeeded nor failed. */
    private fun whenPending(block: (q6.d_2<b_2>)->Unit) {
        // With a null pendingReward, or one whose B() or C() returns true, reports do nothing, so
        // later callbacks can't complete it again.
        pendingReward?.takeIf { !it.B() && !it.C() }?.let { block(it) }
    }

    // The ad is loaded: hide the loading dialog
    override fun P0() {
        loadingDialog?.dismiss()
        adLoader.O()
    }

    override fun B() {
    }

    override fun D() {
    }

    override fun K0() {
    }

    override fun a(reward: b_2) {
        // Reward the user!
        val type = reward.type
        // Only the types "days" and "coins" add a day. Any other type still goes to reportReward
        // without moving the date.
        when(type) {
            "days", "coins" -> {
                addDays(1)
            }
        }
        reportReward(reward)
    }

    /**
     * J0 and k0 both go through onNotWatched, so both dismiss the dialog and report the same error
     * text.
     */
    override fun J0() {
        onNotWatched()
    }

    private fun onNotWatched() {
        loadingDialog?.dismiss()
        reportError( "User didn't watch the ad")
    }

    override fun f0(errorCode: Int) {
        // The dialog is dismissed before the error is reported. For example, code 2 gives the
        // network text plus " Please try again".
        loadingDialog?.dismiss()
        reportError( getErrorMessage(errorCode))
    }

    override fun k0() {
        onNotWatched()
    }
    /**
     * Each id is passed to the request builder's c in requestReward.
     */
    private val testDeviceIds = arrayOf(
        "54BC9C56FED3C595DCA105665999D045",
        "2B23325EE3027F4203A157E3F3934CE2",
        "B8587DCB08652F7002AD504EF7F9D5EE",
    )

    /**
     * Built once, on first access, from context with this controller passed to its e. show, load,
     * pause and requestReward all reuse that instance.
     */
    val adLoader by lazy { i_2.a(context).also { it.e(this) } }
    fun show() {
        adLoader.c(context)
    }

    fun load() {
        adLoader.d(context)
    }
    fun pause() {
        adLoader.b(context)
    }
    private fun reportReward(reward: b_2) = whenPending { it.onSuccess(reward) }
    private fun reportError(error: String) = whenPending { it.onError(RuntimeException(error)) }

    private var pendingReward: q6.d_2<b_2>? = null
    /**
     * requestReward sets this for each request. Setting null makes whenPending skip every later
     * report.
     */
    fun setPendingReward(value: q6.d_2<b_2>?) { pendingReward = value }

    fun requestReward(): o_2<b_2> {
        return RxHelper.deferSingle {
            // The consent dialog runs only when shouldShowAds gives false. The request fails
            // unless the answer is PERSONALIZED or NON_PERSONALIZED.
            if(!AdConsent.shouldShowAds().b()) {
                val consentStatus = AdConsent.fetchConsent(context).b()
                if (!isAdsAllowed(consentStatus))
                    return@deferSingle o_2.h<b_2>(RuntimeException(null as String?))
            }
            PrefKeys.requiresPro(PrefKeys.dailyLimit())
            val remainingDays = getRemainingDays()
            // Because of rounding up, even one remaining hour counts as a day, so a new request
            // works only once the stored date has passed.
            if(remainingDays > 0)
                return@deferSingle o_2.h<b_2>(RuntimeException("You can only unlock 1 day at a time. Come back tomorrow :)"))
            // This object is stored before loading starts so the callbacks can complete it later.
            // The block passed to e dismisses the loading dialog.
            val emitter = q6.d_2.z<b_2>()
            emitter.e {
                loadingDialog?.dismiss()
            }
            setPendingReward(emitter)

            loadingDialog = ProgressDialogHelper.createForActivity(context, "Loading Ad...")
            val builder = o1.c_2.a_2()
            builder.loadNonPersonalizedExtras()
            testDeviceIds.forEach {
                builder.c(it)
            }
            val adRequest = builder.d()

            // Loading starts on the UI thread, while the pending object is returned at once and
            // completes later through whenPending.
            RxHelper.runOnUi {
                adLoader.a(adUnit, adRequest)
            }

            emitter
        }
    }
}
