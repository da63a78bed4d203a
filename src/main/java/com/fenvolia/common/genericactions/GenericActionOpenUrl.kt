package com.fenvolia.common.genericactions

import android.content.Context

import actions.GenericAction

import com.fenvolia.common.Util

import reactive.Rx

class GenericActionOpenUrl(val url: String) : GenericAction() {
    override fun execute(context: Context) {
        // Opening the URL runs inside a blank activity rather than directly from the given
        // context.
        Rx.withBlankActivity { Util.openUrl(context, url) }
    }
}
