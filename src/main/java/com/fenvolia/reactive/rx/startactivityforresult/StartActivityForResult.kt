package com.fenvolia.reactive.rx.startactivityforresult

import blankactivity.BlankActivityRunner
import x5.o_2

fun <TResult> startActivityForResult(args: ArgsStartActivityForResult<TResult>): o_2<TResult> {
    // The task runs inside a blank activity supplied by the runner, which provides the host for
    // the result callback.
    return BlankActivityRunner.getWithActivity {
        StartActivityForResultTask(this, args).doIt()
    }
}
