/*
 * Listens for connectivity-type changes and pings the geo API through QBW_QidPingHelper whenever
 * the new type is anything other than 0 or 1.
 */
package com.zendavel.qfile

import com.zendavel.qfile.commom.broadcastreceiver.connectivity.NetworkStateManager
import com.lanmetro.base.wrapper.qid.QBW_QidPingHelper
import com.lanmetro.debugtools.DebugLog

class PingGeoOnNetworkChange : NetworkStateManager.ConnectivityTypeListener {
    override fun onNetworkTypeChang(netType: Int) {
        if (netType != 0 && netType != 1) {
            DebugLog.log("updateInfo() onNetworkTypeChang netType: $netType")
            QBW_QidPingHelper.getInstance().pingGeoApi()
        }
    }
}
