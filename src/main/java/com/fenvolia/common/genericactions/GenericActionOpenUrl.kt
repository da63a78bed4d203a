/*
 * Generic action that opens the stored URL by calling Util.openUrl inside
 * BlankActivityRunner.doWithActivity.
 */
package com.fenvolia.common.genericactions

import android.content.Context

import actions.GenericAction

import com.fenvolia.common.Util

import blankactivity.BlankActivityRunner

class GenericActionOpenUrl(val url: String) : GenericAction() {
    override fun execute(context: Context) {
        BlankActivityRunner.doWithActivity { Util.openUrl(context, url) }
    }
}
