/*
 * Recomputes the view model's save-enabled flag each time it is invoked, ignoring the argument.
 */
package com.zendavel.qfile.ui.login.editserver

class SaveEnableObserver(private val vm: EditDeviceViewModel) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        vm.isSaveEnable.value = vm.checkSaveEnable()
    }
}
