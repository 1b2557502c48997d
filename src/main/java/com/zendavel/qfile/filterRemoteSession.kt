/*
 * Yields rawSession only when the session is ready, the user agreed, the app is in the foreground
 * and netType is nonzero; any failed check logs the inputs and returns null.
 */
package com.zendavel.qfile

import android.util.Log
import com.zendavel.qfile.model.session.RemoteSession

internal fun filterRemoteSession(
    userAgreed: Boolean,
    inBackground: Boolean,
    netType: Int,
    sessionReady: Boolean,
    rawSession: RemoteSession?,
): RemoteSession? {
    Log.i("QfileApplication", "isUserAgreed $userAgreed, isAppInBackground $inBackground, netType $netType")
    return when {
        !sessionReady -> null
        !userAgreed -> null
        inBackground -> null
        netType == 0 -> null
        else -> rawSession
    }
}
