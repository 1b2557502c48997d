/*
 * When the user has agreed, runs the post-agreement init with the session config, then cancels
 * initScope so its pending work stops; otherwise does nothing.
 */
package com.zendavel.qfile

import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SessionManagerConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal fun QfileApplication.onUserAgreedSessionCheck(userAgreed: Boolean, config: QBW_SessionManagerConfiguration, initScope: CoroutineScope) {
    if (userAgreed) {
        doInitAfterUserAgree(config)
        initScope.cancel()
    }
}
