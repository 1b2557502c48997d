/*
 * Applies a session check result: fills the edited server from the user input, saves it through
 * the view model, then posts its ID with an error code.
 */
package com.zendavel.qfile.ui.login.editserver

import com.lanmetro.base.wrapper2.login.process.LoginUserInput
import com.lanmetro.base.wrapper2.login.process.SessionModel

class CheckSessionResultUpdater(
    private val userInput: LoginUserInput,
    private val vm: EditDeviceViewModel,
    private val result: SessionModel.CheckResult
) {
    suspend fun run() {
        userInput.fillUserInput(vm.editServer)
        vm.updateServerAndUserInputData(vm.editServer)
        // The code is the first value in stationErrorCodes, or 0 if that map is empty.
        vm.loginCheckResult.postValue(Pair(vm.editServer.uniqueID, result.stationErrorCodes.values.firstOrNull() ?: 0))
    }
}
