/*
 * Reads the download and upload task counts for the edited server from the database; each flag is
 * true when its count is above zero.
 */
package com.zendavel.qfile.ui.login.editserver

import com.zendavel.qfile.QfileApplication

class TaskFlagsLoader(private val vm: EditDeviceViewModel) {
    fun run() {
        val db = QfileApplication.roomDb
        vm.hasDownloadTask = db.downloads().getTaskCount(vm.editServer.uniqueID) > 0
        vm.hasUploadTask = db.uploads().getTaskCount(vm.editServer.uniqueID) > 0
    }
}
