/*
 * Exposes one lazily created DirectPurchase bound to the application context.
 */
@file:JvmName("DirectPurchaseKt")

package com.fenvolia.retrofit.direct

import com.fenvolia.common.App

private const val TAG = "DirectPurchase"

val directPurchase by lazy { DirectPurchase(App.getContext()) }
