/*
 * Starts services with startForegroundService only when both the app's target SDK and the running
 * device are API O or higher, and uses startService otherwise. It also exposes the app's target
 * SDK, read lazily once from the application context, falling back to ApiLevel.sdkInt.
 */
@file:JvmName("ServiceStarter")

package com.fenvolia.common8

import android.annotation.TargetApi
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Build
import com.fenvolia.common.App

private val targetSdkLazy = lazy(TargetSdkInitializer)

val targetSdk: Int by targetSdkLazy

private object TargetSdkInitializer : Function0<Int> {
    override fun invoke(): Int {
        return App.getContext()?.applicationInfo?.targetSdkVersion ?: ApiLevel.sdkInt
    }
}

@TargetApi(Build.VERSION_CODES.O)
fun Context.startServiceForTarget(
    applicationInfo: ApplicationInfo,
    intent: Intent
): ComponentName? =
    if (supportsForegroundService(applicationInfo.targetSdkVersion))
        /**
         * For example, target 25 on an API 28 device falls through to startService.
         */
        startForegroundService(intent)
    else startService(intent)

fun supportsForegroundService(sdkVersion: Int) =
    sdkVersion >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

@TargetApi(Build.VERSION_CODES.O)
fun startForegroundCompat(context: Context, intent: Intent) =
    if (ApiLevel.isRuntimeApiAtLeast(Build.VERSION_CODES.O)) context.startForegroundService(intent)
    else context.startService(intent)
