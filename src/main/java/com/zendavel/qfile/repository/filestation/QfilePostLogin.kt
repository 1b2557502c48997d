/*
 * Runs the follow-up work after a NAS login. updateDomainIp fetches the NAS's domain and IP list
 * and decides whether the device reached is the one the saved server record describes. It then
 * either stores the list on that record or tells registered listeners that the login reached the
 * wrong server. The other two entry points pass the session on to auto-upload and thumbnail
 * handling.
 */
package com.zendavel.qfile.repository.filestation

import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.applyThumbnailLoginStatus
import com.zendavel.qfile.data.CloudDeviceInfo
import com.zendavel.qfile.onServerLoggedInAutoUpload
import com.lanmetro.base.wrapper2.login.process.SessionModel
import com.lanmetro.common.library.datastruct.QCL_Session
import com.zendavel.qfile.data.DomainIpInfo
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.widget.LifeCycleAwareListeners
import com.zendavel.tutkcontroller.definevalue.CloudDeviceConnectionInfo
import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks
import com.lanmetro.base.wrapper2.login.dialog.cloudlink.QBW_ConnectViaCloudLinkActivity
import com.lanmetro.common.library.datastruct.QCL_Server
import com.lanmetro.common.library.util.QCL_QNAPCommonResource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object QfilePostLogin {
    interface LoginWrongServerListener {
        fun onLoginWrongServer(server: QCL_Server, domainIpInfo: DomainIpInfo, cloudDeviceInfo: CloudDeviceInfo);
    }

    val listener = LifeCycleAwareListeners<LoginWrongServerListener>()

    suspend fun updateDomainIp(
        api: QfileApi,
        loginedServer:QCL_Server,
        vlinkCloudInfo: CloudDeviceConnectionInfo?,
        isNewServer: Boolean
    ) {
        // A failed or non-success domain-list call ends the update silently, so nothing is stored
        // and no listener is told.
        val ipInfo = (api.list.getDomainList() as? CgiResult.Success)?.data ?: return
        // The last flag is true only when all four ports are known (none is -1) and the vlink id
        // is empty; with no cloud info every port is 0 and the flag is false.
        val cloudInfo = if (vlinkCloudInfo != null) {
            CloudDeviceInfo(
                vlinkCloudInfo.internalPort,
                vlinkCloudInfo.internalSslPort,
                vlinkCloudInfo.externalPort,
                vlinkCloudInfo.externalSslPort,
                vlinkCloudInfo.internalPort != -1 && vlinkCloudInfo.internalSslPort != -1 &&
                        vlinkCloudInfo.externalPort != -1 && vlinkCloudInfo.externalSslPort != -1 &&
                        vlinkCloudInfo.vlinkId.isEmpty()
            )
        } else {
            CloudDeviceInfo(0, 0, 0, 0, false)
        }
        // A record already confirmed as the same NAS skips the name and DDNS comparison.
        if (loginedServer.isSameNasConfirmSuccess || checkIsSameNas(loginedServer, ipInfo)) {
            ServerConnectionManager.updateDomainIpInfo(loginedServer, ipInfo, cloudInfo)
            // The cloud-link screen is offered only for a newly added server in connect mode 1
            // whose host differs from its non-empty device name; with no foreground activity
            // nothing opens.
            if(isNewServer && loginedServer.deviceName.isNotEmpty() && loginedServer.connectMode == 1 && loginedServer.host != loginedServer.deviceName){
                // Switches to the main thread because Android starts activities from there.
                withContext(Dispatchers.Main) {
                    QBU_ForegroundCallbacks.get().foreGroundActivity?.let {
                        QBW_ConnectViaCloudLinkActivity.startActivity(it, loginedServer)
                    }
                }
            }
        } else {
            listener.notifyListener {
                it.onLoginWrongServer(loginedServer, ipInfo, cloudInfo)
            }
        }
    }

    /** The work each successful login to a NAS starts: the auto-upload of that server resumes. */
    suspend fun doSessionPostLoginWork(app: QfileApplication, session: QCL_Session) {
        app.onServerLoggedInAutoUpload(session)
    }

    /** Hands what the login learned of the NAS to the thumbnail state of that server. */
    suspend fun updateLoginSysInfo(
        session: QCL_Session,
        loginSysInfo: QfileApi.Params.LoginSysInfo?,
        successInfo: SessionModel.OnSuccessInfo
    ) {
        applyThumbnailLoginStatus(session, loginSysInfo, successInfo)
    }

    private fun checkIsSameNas(server:QCL_Server, ipInfo: DomainIpInfo): Boolean {
        // The !! throws if the helper returns null. An empty name counts as unknown, and an
        // unknown name makes the name check pass.
        val deviceName = QCL_QNAPCommonResource.getDeviceNameFromServer(server)!!.takeIf { it.isNotEmpty() }
        var cancheckDeviceNameResult = deviceName?.equals(ipInfo.deviceName, ignoreCase = true) ?: true
        val ddnsList = ipInfo.ddnsList

        // One shared DDNS name, compared ignoring case, returns true even when the device names
        // differ; for example a cached "Home" matches a reported "home". This is tried only when
        // the record's domain IP is not marked unknown and the NAS reported a list.
        if(ddnsList != null) {
            if(!server.isUnknownDomainIP) {
                val cacheDDNSList = server.ddnsList
                cacheDDNSList.forEach { cacheName ->
                    ddnsList.forEach { ddns ->
                        if (cacheName.equals(ddns, true)) {
                            //Consider Ddns to be the same nas
                            return true
                        }
                    }
                }
            }
        }

        return cancheckDeviceNameResult
    }
}
