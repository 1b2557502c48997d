/*
 * Contract for a timed local-network device search: callers start or stop it and observe an idle
 * or searching state and the latest list of found servers.
 */
package com.lanmetro.base.wrapper2.login.udpsearch

import androidx.lifecycle.LiveData
import com.zendavel.qfile.data.server.QnapServer

interface UdpSearchModel {
    companion object {
        const val IDLE = 0
        const val SEARCHING = 1
        const val SEARCH_TIME_OUT_MS = 10000L
    }

    fun observeState(): LiveData<Int>
    fun observeServerList(): LiveData<List<QnapServer>>
    fun start()
    fun stop()
    fun forceStart()
}
