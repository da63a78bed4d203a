/*
 * Launches a blank activity on demand and hands the created instance to Rx callers. A process-wide
 * stack of pending requests links each launch to the activity that claims it. launchWithFlags
 * pushes a request and returns its result Single. onCreate claims a request and emits the
 * activity. onDestroy completes that request's finish Single and removes it. Callers can use the
 * activity, for example to receive activity results, and close it with finishAndObserve, which
 * resolves once the activity is destroyed.
 */
package com.fenvolia.reactive

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.fenvolia.common.App
import com.fenvolia.common.Util
import com.fenvolia.common8.ApiLevel
import com.fenvolia.reactive.rx.startactivityforresult.ActivityResultRequester
import io.reactivex.Single
import io.reactivex.subjects.SingleSubject

open class ActivityBlankRx : AppCompatActivity() {
    /**
     * One launch; activity stays null until an onCreate claims it, and the two Singles signal
     * creation and destruction.
     */
    private class PendingRequest {
        var activity: ActivityBlankRx? = null
        val resultSubject: SingleSubject<ActivityBlankRx> = SingleSubject.create()
        var finishSubject: SingleSubject<ActivityBlankRx> = SingleSubject.create()
            private set
    }

    private class RequestStack: ArrayList<PendingRequest>() {
        fun findByActivity(activity: ActivityBlankRx) = firstOrNull { it.activity == activity }

        /**
         * The newest request that no activity has claimed yet; null instead of throwing when there
         * is none.
         */
        fun peekLast(): PendingRequest? {
            return lastOrNull { it.activity == null }
        }
    }

    companion object {
        private val stack: RequestStack by lazy {
            RequestStack()
        }

        @JvmStatic
        fun launch(): Single<ActivityBlankRx> {
            return launchWithFlags()
        }

        fun launchNoHistory(): Single<ActivityBlankRx> {
            return launchWithFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        }

        /**
         * Each call pushes a request; the next created activity claims the newest unclaimed one, so
         * launches are matched last-in-first-out.
         */
        fun launchWithFlags(intentFlags: Int? = null): Single<ActivityBlankRx> {
            val pendingRequest = PendingRequest()
            stack.add(pendingRequest)
            val intent = Intent(App.getContext(), ActivityBlankRx::class.java)
            // NEW_TASK is required because the launch uses the application context rather than an
            // activity, and MULTIPLE_TASK lets repeated launches open separate tasks.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_MULTIPLE_TASK
            if (intentFlags != null)
                intent.addFlags(intentFlags)
            App.getContext().startActivity(intent)
            // Emits only after a created activity claims this request.
            return pendingRequest.resultSubject
        }
    }
    private fun notifySuccessAndRemove() {
        // An activity that claimed no request has nothing to notify.
        val requestData = stack.findByActivity(this) ?: return
        requestData.finishSubject.onSuccess(this)
        stack.remove(requestData)
    }

    fun finishAndObserve(): Single<ActivityBlankRx> {
        // A destroyed activity has already left the stack, so it is returned at once.
        if (isDestroyed) return Single.just(this)
        super.finish()
        // With no request tied to this activity, an immediate Single is returned.
        return stack.findByActivity(this)?.finishSubject ?: Single.just(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards the result to the helper fragment registered under this request code, if there
        // is one.
        ActivityResultRequester.findFragmentByRequestCode(this, requestCode)?.onActivityResult(
            requestCode,
            resultCode,
            data
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (ApiLevel.isApiAtLeast(Build.VERSION_CODES.KITKAT))
            window.setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            )
        super.onCreate(savedInstanceState)
        Util.prepareActivity(this)
        // Claims the most recently pushed unclaimed request; it stays on the stack until onDestroy.
        stack.peekLast()?.run {
            this.activity = this@ActivityBlankRx
            resultSubject.onSuccess(this@ActivityBlankRx)
        } ?: run {
            // An activity started with no pending request closes itself at once.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        notifySuccessAndRemove()
    }
}
