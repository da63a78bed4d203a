/*
 * Runs an activity-for-result launch from the blank runner activity and exposes the converted
 * outcome as a Single.
 */
package com.fenvolia.reactive.rx.startactivityforresult

import blankactivity.BlankActivityRunner
import io.reactivex.Single

fun <TResult> startActivityForResult(args: ArgsStartActivityForResult<TResult>): Single<TResult> {
    return BlankActivityRunner.getWithActivity {
        // Here this is the runner's activity, which the task uses as its host.
        StartActivityForResultTask(this, args).start()
    }
}
