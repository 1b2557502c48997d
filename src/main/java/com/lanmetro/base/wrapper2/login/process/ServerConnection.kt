/*
 * Hands each login's start and end to a single listener that can be set or cleared at any time.
 * While no listener is set, the reports are dropped.
 */
package com.lanmetro.base.wrapper2.login.process

import com.lanmetro.common.library.datastruct.QCL_Server

/** Where a login's begin and end are reported to the one listener that measures logins. */
object ServerConnection {

    interface LoginPerfListener {
        fun onLoginBegin(server: QCL_Server, beginTimeMs: Long)
        fun onLoginEnd(
            server: QCL_Server,
            result: SessionModel.SessionResult?,
            cancelled: Boolean,
            beginTimeMs: Long,
            endTimeMs: Long,
            userDialogWaitMs: Long,
        )
    }

    /**
     * Volatile because the listener is set on one thread and read by logins running on the IO
     * dispatcher.
     */
    @Volatile
    private var listener: LoginPerfListener? = null

    @JvmStatic
    fun setLoginPerfListener(l: LoginPerfListener?) {
        listener = l
    }

    internal fun loginBegin(server: QCL_Server, beginTimeMs: Long) {
        listener?.onLoginBegin(server, beginTimeMs)
    }

    internal fun loginEnd(server: QCL_Server, result: SessionModel.SessionResult?, cancelled: Boolean, beginTimeMs: Long) {
        // The end time is taken here, and the time spent waiting on user dialogs is always
        // reported as 0.
        listener?.onLoginEnd(server, result, cancelled, beginTimeMs, System.currentTimeMillis(), 0L)
    }
}
