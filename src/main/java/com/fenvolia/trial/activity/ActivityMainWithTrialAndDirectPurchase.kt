/*
 * Adds a direct-purchase license section to the trial main activity's settings screen. When
 * isDirect() is false, onCreate removes that category and wires nothing else. Otherwise it
 * requests the permissions directPurchase needs, removes the buy preference, and attaches
 * listeners to the insert and release preferences. A key, typed in or read from a picked file,
 * goes through the insert preference's change listener to be checked in the background; the
 * release listener sends the stored key to releaseKey. keyPreferences is the shared state: both
 * flows clear it on failure, and handlePrefsEnabled rereads it afterwards to decide which
 * preference is enabled.
 */
package com.fenvolia.trial.activity

import android.Manifest
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.preference.EditTextPreference
import android.preference.Preference
import android.preference.PreferenceGroup
import android.preference.PreferenceScreen
import app.dialogs.MessageDialogs
import app.dialogs.ProgressDialogHelper
import app.picker2.FilePickerDialog
import rxutil.handleError
import rxutil.runAsync
import rxutil.runInBackground
import rxutil.subscribeAndHandle
import rxutil.subscribeSingle
import com.fenvolia.common.StringPref
import com.fenvolia.common.GsonHolder
import com.fenvolia.common.Util
import com.fenvolia.common.colorize
import com.fenvolia.common.getAppName
import com.fenvolia.common.getStringRes
import com.fenvolia.common.isValidString
import com.fenvolia.common.showToast
import com.fenvolia.reactive.rx.util.DialogRx
import com.fenvolia.retrofit.RetrofitException
import com.fenvolia.retrofit.direct.ErrorTaskerServer
import com.fenvolia.retrofit.direct.ResponseTaskerServerLicense
import com.fenvolia.retrofit.direct.directPurchase
import com.fenvolia.trial.R
import blankactivity.BlankActivityRunner
import java.io.File

abstract class ActivityMainWithTrialAndDirectPurchase: ActivityMainWithTrial() {
    protected abstract fun isDirect(): Boolean

    protected open fun onLicenseStatusChanged(isLicensed: Boolean) {}

    /**
     * Uses the same preference name as the insert preference, so it reads and writes the key that
     * preference edits.
     */
    var keyPreferences by StringPref(prefName = R.string.setings_direct_purchase_insert_key.getStringRes())
    private val prefGroupDirectPurchase by lazy { findPreference(R.string.directversioncategory.getStringRes()) as PreferenceGroup? }

    val prefDirectPurchaseInsertKey by lazy { findPreference(R.string.setings_direct_purchase_insert_key.getStringRes()) as EditTextPreference? }
    private val prefDirectPurchaseReleaseKey by lazy { findPreference(R.string.setings_direct_purchase_release_key.getStringRes()) }
    private val screen by lazy { preferenceScreen }

    /**
     * Validity is computed before runAsync, and only the preference updates run inside it. For
     * example, a key that passes isValidString enables release and disables insert; a null or
     * invalid key does the opposite.
     */
    fun handlePrefsEnabled(key: String? = keyPreferences) {
        val validString = key.isValidString()
        runAsync {
            prefDirectPurchaseReleaseKey?.isEnabled = validString
            prefDirectPurchaseInsertKey?.isEnabled = !validString
            // The green summary depends only on directPurchase's last check result, not on the key
            // passed in.
            if(directPurchase.getLastLicenseCheck()) {
                prefDirectPurchaseInsertKey?.summary = "License validated!".colorize(Color.GREEN)
            }else{
                prefDirectPurchaseInsertKey?.summary = null
            }
        }
    }

    // Shows the server's error message when the response body has one, otherwise the generic error
    fun RetrofitException.toToast() {
        // The error body is parsed as JSON into ErrorTaskerServer; when there is no body, the
        // generic handleError path is taken.
        val server = response?.errorBody()?.string()?.let { GsonHolder.getGson().fromJson(it, ErrorTaskerServer::class.java) }
        if (server == null) {
            handleError()
        } else {
            MessageDialogs.showMessage(this@ActivityMainWithTrialAndDirectPurchase, "License", server.errorMessage)
        }
    }

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Non-direct builds drop the whole category and return early, so none of the listeners
        // below are attached.
        if(isDirect().not()){
            screen.removePreference(prefGroupDirectPurchase)
            return
        }else{
            Util.requestPermissions(this, directPurchase.neededPermissions).subscribeSingle()
            removeBuyPref(screen)
        }

        prefDirectPurchaseInsertKey?.setOnPreferenceClickListener { runInBackground {
            try {
                // Answering no just returns, leaving the normal text entry to the user.
                if (DialogRx.askConfirmWithContext(this, "License", "Want to read the license from a file?").blockingGet() == false) return@runInBackground
                if(Util.requestPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE).blockingGet().not()){
                    "Need file permissions to read license file".showToast()
                    return@runInBackground
                }
                // Only the first picked path is used, and the whole file becomes the license text;
                // an empty pick makes firstOrError fail, which the outer catch handles.
                val file = BlankActivityRunner.getWithActivity { FilePickerDialog.pickFiles(this, FilePickerDialog.PickOptions().setAllowMultiple(false)).firstOrError() }.blockingGet()
                val license = File(file).readText()
                runAsync {
                    try {
                        prefDirectPurchaseInsertKey?.text = license
                        keyPreferences = license
                        // Setting text directly does not run the change listener, so the dialog is
                        // closed and the listener is called by hand to start the license check.
                        Util.dismissDialog(prefDirectPurchaseInsertKey?.dialog)
                        prefDirectPurchaseInsertKey?.onPreferenceChangeListener?.onPreferenceChange(prefDirectPurchaseInsertKey, license)
                    } catch (e: Exception) {
                        DialogRx.handleRxError(e)
                    }
                }
            }catch (e: Exception){
                DialogRx.handleRxError(e)
            }
        }
            // Returns true whatever happens in the background work, since that work only starts
            // here.
            true
        }
        prefDirectPurchaseInsertKey?.setOnPreferenceChangeListener { _, key ->
            val keyValue = key as String?
            if(keyValue.isNullOrEmpty()) return@setOnPreferenceChangeListener true
            val dialogProgress = ProgressDialogHelper.createDefault(this, "License", "Checking license...")
            runInBackground {
                try {
                    // Without the needed permissions, it shows the explanation dialog and skips
                    // the check; the finally block still dismisses progress.
                    if(Util.hasPermission(this, directPurchase.neededPermissions).not()) {
                        dialogPermissionsNotSet.blockingGet()
                        return@runInBackground
                    }
                    // Blocks until the server answers; any failure skips the success message and
                    // goes to the catches below.
                    val licenseDetails: ResponseTaskerServerLicense = directPurchase.checkLicense(keyValue).blockingGet()
                    DialogRx.askConfirm(this, "License", "License checked successfully! You can now use the full version of the app! :)\n\nThank you very much!").blockingGet()
                    handlePrefsEnabled(keyValue)
                    doOnLicenseStatusChanged(true)
                } catch (e: RetrofitException) {
                    keyPreferences = null
                    e.toToast()
                }
                catch (e: Exception) {
                    keyPreferences = null
                    e.handleError()
                }
                finally {
                    dialogProgress.dismiss()
                    // Runs after success and failure alike, so the preferences reflect
                    // keyPreferences even after a catch has cleared it.
                    handlePrefsEnabled()
                }
            }
            true
        }
        prefDirectPurchaseReleaseKey?.setOnPreferenceClickListener {
            val dialogProgress = ProgressDialogHelper.createDefault(this, "License", "Releasing license...")
            runInBackground {
                try {
                    // A snapshot of the stored key; null means nothing has been set, so nothing is
                    // released.
                    val key = keyPreferences
                    if(key == null){
                        DialogRx.askConfirm(this, "License", "You didn't set a key yet").blockingGet()
                    } else {
                        // Declining returns early, but the finally block still refreshes the
                        // preferences and dismisses the progress dialog.
                        if(DialogRx.askYesNo(this, "License", "Are you sure you want to release this license so it can be used on another device?").blockingGet().not()) return@runInBackground
                        directPurchase.releaseKey(key).blockingGet()
                        // Clearing the key after a successful release re-enables the insert
                        // preference through handlePrefsEnabled.
                        keyPreferences = null
                        MessageDialogs.showMessage(this, "License", "Success! You can now use this license on another device.")
                        doOnLicenseStatusChanged(false)
                    }
                }catch (e:RetrofitException){
                    // A failed release also clears the local key.
                    keyPreferences = null
                    e.toToast()
                } catch (e: Exception) {
                    keyPreferences = null
                    DialogRx.handleRxError(e)
                }
                finally {
                    handlePrefsEnabled()
                    dialogProgress.dismiss()
                }
            }
            true
        }
        handlePrefsEnabled()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val permissionsGranted = Util.onRequestPermissionsResult(this, requestCode, permissions, grantResults, false)
        // Only direct builds need these permissions; when they are denied, the activity finishes
        // once the explanation dialog is confirmed.
        if(isDirect() && !permissionsGranted){
            dialogPermissionsNotSet.subscribeAndHandle {
                finish()
            }
        }
    }

    /**
     * Wraps the subclass hook in runAsync because callers invoke this from runInBackground blocks.
     */
    fun doOnLicenseStatusChanged(isLicensed: Boolean) = runAsync {
        onLicenseStatusChanged(isLicensed)
    }

    /**
     * Each access builds a new dialog Single; nothing is shown until it is subscribed to or
     * blockingGet is called.
     */
    val dialogPermissionsNotSet
        get() = DialogRx.askConfirm(
            context,
            "License",
            "You need to allow ${getAppName(this)} to access your device ID to check the direct purchase license."
        )
}
