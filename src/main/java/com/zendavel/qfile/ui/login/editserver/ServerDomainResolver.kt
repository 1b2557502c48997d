/*
 * Fetches domain and IP information for the server through its session and applies it to the
 * edited server. The result is recorded with ServerConnectionManager, and then the connection info
 * is refreshed on the main thread.
 */
package com.zendavel.qfile.ui.login.editserver

import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class ServerDomainResolver(private val vm: EditDeviceViewModel) {
    suspend fun run() {
        val deferred = vm.sessionModel.obtainSessionAsync(vm.serverId)
        val result = deferred?.await()
        // A missing value, an invalid session or a non-Success domain result ends the run with no
        // changes.
        val session = result?.session ?: return
        if (!session.isValid) return
        val api = QfileApi.createApi(session) ?: return
        val list = api.list ?: return
        val domainList = list.getDomainList() ?: return
        val info = (domainList as? CgiResult.Success<*>)?.data as DomainIpInfo? ?: return
        val server = session.server
        ServerConnectionManager.updateDomainIpInfo(server!!, info, null)
        vm.editServer = server
        // The UI refresh is skipped once the view model's scope is no longer active.
        if (vm.viewModelScope.isActive) {
            withContext(Dispatchers.Main) {
                vm.updateConnectionInfo(server)
            }
        }
    }
}
