package com.fenvolia.reactive.rx.startactivityforresult

import android.content.Intent

/**
 * Launches a ready-made Intent.
 */
class IntentActivityStarter(val intent: Intent) : ActivityStarter()
