package com.fenvolia.reactive.rx.startactivityforresult

import android.app.Activity
import android.os.Bundle

/**
 * Holds an activity class and extras for launching.
 */
class ActivityLaunchArgs(val activityClass: Class<out Activity>, val extras: Bundle? = null) : ActivityStarter()
