package com.zendavel.qfile.ui.login.editserver

import com.lanmetro.base.wrapper2.login.process.LoginUserInput
import com.lanmetro.base.wrapper2.login.process.SessionModel

/**
 * Once Qsync has moved to the edited server, the input is saved into it as for any other server
 * and the check's result is reported (0 unless the NAS gave a station error code).
 */
internal suspend fun migrateSessionResult(
    input: LoginUserInput,
    vm: EditDeviceViewModel,
    checkResult: SessionModel.CheckResult
) {
    input.fillUserInput(vm.editServer)
    vm.updateServerAndUserInputData(vm.editServer)
    vm.loginCheckResult.value =
        Pair(vm.editServer.uniqueID, checkResult.stationErrorCodes.values.firstOrNull() ?: 0)
}
