/*
 * Checks and releases a license key against the license server and keeps the last outcome in a
 * boolean preference. getAndroidId builds the device identifier that checkLicense sends with the
 * key. A successful check sets the cache, and a failed call clears it and rethrows. releaseKey
 * resets the key on the server and clears the cache on success. Both public calls block inside
 * their callable, which holds up the subscribing thread.
 */
package com.fenvolia.retrofit.direct

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Log
import reactive.fromCallable
import com.fenvolia.common.runOrDefault
import com.fenvolia.common.BooleanPrefDelegate
import com.fenvolia.common.Util
import com.fenvolia.common8.ApiLevel
import io.reactivex.Single

@SuppressLint("MissingPermission", "HardwareIds")
class DirectPurchase(val context: Context) {

    /**
     * Set true by a successful check and false by a failed check call or a successful reset; a
     * reply with success false leaves it unchanged.
     */
    private var isLicensedCache: Boolean  by BooleanPrefDelegate(key = "isPrefActive")
    private val client: ApiTaskerServerLicense by lazy { ApiTaskerServerLicense.client}

    val neededPermissions = Manifest.permission.READ_PHONE_STATE

    /**
     * Fails with an error Single when READ_PHONE_STATE is not granted, before the telephony
     * service is touched.
     */
    private fun getAndroidId(): Single<String> {
        if (!Util.hasPermission(context, neededPermissions)) {
            return Single.error<String>(RuntimeException("Needs Phone State permissions"))
        }
        return fromCallable {
            val telephonyManager =
                context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            var id: String? = if (telephonyManager == null) {
                Log.w("DirectPurchase", "getDeviceID: no telephony manager")
                null
            } else telephonyManager.run {
                // On API 26 and later tries MEID, then IMEI, then deviceId, each read wrapped in
                // runOrDefault and kept only if non-empty.
                if (ApiLevel.isApiAtLeast(26)) {
                    //use the appropriate one
                    var id: String? = runOrDefault { meid }
                    if (TextUtils.isEmpty(id)) {
                        id = runOrDefault { imei }
                    }
                    if (TextUtils.isEmpty(id)) {
                        id = runOrDefault { deviceId }
                    }
                    id
                } else {
                    //noinspection deprecation
                    runOrDefault { deviceId }
                }
            }
            // Falls back to the secure ANDROID_ID setting when no telephony id was found.
            if (TextUtils.isEmpty(id)) {
                id = runOrDefault {
                    Settings.Secure.getString(
                        context.contentResolver,
                        Settings.Secure.ANDROID_ID
                    )
                }
            }
            // For package a.b with every source empty, the emitted value is a.b:0000000.
            if (TextUtils.isEmpty(id) || id == null) "0000000" else id
        }.map { context.packageName + ":" + it }
    }


    fun checkLicense(key: String): Single<ResponseTaskerServerLicense> = fromCallable {
        // This runs outside the try, so a permission error propagates without touching the cache.
        val androidId = getAndroidId().blockingGet()
        try {
            client.check(key, androidId).blockingGet()
                .also { response ->
                    if (response?.success == true) {
                        isLicensedCache = true
                    }
                }
        } catch (e: Exception) {
            // Any failure of the check call marks the device unlicensed before the error reaches
            // the subscriber.
            isLicensedCache = false
            throw e
        }
    }

    fun getLastLicenseCheck() = isLicensedCache

    /**
     * Unlike checkLicense, a failure here leaves the cache unchanged.
     */
    fun releaseKey(key: String): Single<ResponseTaskerServerLicense> = fromCallable {
        val result = client.reset(key).blockingGet()
        if (result?.success == true) {
            isLicensedCache = false
        }
        result
    }
}
