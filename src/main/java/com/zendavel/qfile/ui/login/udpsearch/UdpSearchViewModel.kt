/*
 * Turns the UDP scan state into view flags: loading while scanning, the no-content area after an
 * empty scan, and the server list once there is content or the scan has finished. A separate flag
 * shows the found banner based on the server list itself.
 */
package com.zendavel.qfile.ui.login.udpsearch

import android.content.Context
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.lanmetro.base.wrapper2.login.udpsearch.UdpSearchModel
import com.lanmetro.base.wrapper2.login.udpsearch.UdpSearchModelImp
import com.zendavel.qfile.ui.login.udp.UdpSearchViewModel.UdpVmState

/** The UDP search page's view state (which areas show), from the scan state of the search. */
class UdpSearchViewModel(
    ctx: Context,
    udpSearch: UdpSearchModel = UdpSearchModelImp(ctx)
) : com.zendavel.qfile.ui.login.udp.UdpSearchViewModel(ctx, udpSearch) {

    val showLoading: LiveData<Boolean> = udpScanState.map { it == UdpVmState.Scanning }
    val showNoContent: LiveData<Boolean> = udpScanState.map { it == UdpVmState.ScannedNoContent }
    val serverListGroupVisibility: LiveData<Int> = udpScanState.map {
        // Both Scanned and HasContent show the list; every other state, Scanning included, hides
        // it.
        if (it == UdpVmState.HasContent || it == UdpVmState.Scanned) View.VISIBLE else View.GONE
    }
    /**
     * A null or empty list hides the banner, so it follows the list contents rather than the scan
     * state.
     */
    val nasFoundVisibility: LiveData<Int> = serverList.map { if (it.isNullOrEmpty()) View.GONE else View.VISIBLE }
}
