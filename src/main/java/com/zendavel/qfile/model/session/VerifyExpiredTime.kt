/*
 * Asks the QNE API for the OAuth session age and returns its result unchanged.
 */
package com.zendavel.qfile.model.session

import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.impl.qne.QneApi
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController

suspend fun verifyExpiredTime(qneApi: QneApi, resultCtrl: QBW_CommandResultController): CgiResult<Long> {
    // The Long is whatever getOauthSessionAge reports, and no conversion happens here.
    return qneApi.getOauthSessionAge(resultCtrl)
}
