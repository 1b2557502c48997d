/*
 * Watches the server's session state and keeps the QNAP ID login error message in step with it.
 */
package com.zendavel.qfile.ui.login.editserver

import com.zendavel.qfile.R
import com.lanmetro.base.wrapper2.login.process.SessionState

class SessionStateObserver(private val vm: EditDeviceViewModel) {
    suspend fun run() {
        vm.sessionModel.sessionState(vm.serverId).collect { state ->
            if (state is SessionState.LoginByQnapIdError) {
                // Codes reported when the QNAP ID is not linked to this device
                if (state.errorCode == 1025 || state.errorCode == 1027) {
                    vm.qidLoginErrorMessage.value = vm.ctx.getString(R.string.qid_login_account_not_linked)
                }
            } else {
                // A QNAP ID login error with any other code leaves the message as it was; only
                // other states clear it.
                vm.qidLoginErrorMessage.value = ""
            }
        }
    }
}
