/*
 * Runs a local-network device search over UDP and publishes its state and results as LiveData.
 * start or forceStart acquires a Wi-Fi multicast lock. A background thread then creates the search
 * controller, begins the search and schedules a stop message after SEARCH_TIME_OUT_MS.
 * Found-device messages and the timeout both arrive through msgHandler and the callback lambda,
 * which throttles list updates and converts results into server entries. stop, whether called
 * directly or fired by the timeout, cancels the pending timeout, stops the controller and releases
 * the lock.
 */
package com.lanmetro.base.wrapper2.login.udpsearch

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.zendavel.qfile.data.server.QnapServer
import com.zendavel.qfile.data.server.wrap
import com.lanmetro.common.library.util.QCL_HelperUtil
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNASType
import com.lanmetro.qdk.qtsudp.udpsearch.QtsUdpSearchController

class UdpSearchModelImp(val ctx: Context) : UdpSearchModel {
    private val udpType = 5

    private var state = MutableLiveData<Int>().apply { value = UdpSearchModel.IDLE }
    private val serverList = MutableLiveData<List<QnapServer>>()

    /**
     * The Handler binds to the Looper of the thread that builds this object; since the callback
     * sets LiveData values, that should be the main thread.
     */
    private val msgHandler: Handler = Handler(Handler.Callback { msg ->
        callback(msg)
    })

    override fun observeState(): LiveData<Int> {
        return state
    }

    override fun observeServerList(): LiveData<List<QnapServer>> {
        return serverList
    }

    override fun start() {
        // A second start while searching is ignored; forceStart is the way to restart a running
        // search.
        if (state.value != UdpSearchModel.SEARCHING) {
            _start()
            state.value = UdpSearchModel.SEARCHING
            serverList.value = listOf()
        }
    }

    override fun forceStart() {
        _stop()
        _start()
        state.value = UdpSearchModel.SEARCHING
        serverList.value = listOf()
    }

    var qtsUdp: QtsUdpSearchController? = null
    private fun _start() {
        val wifi = ctx.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
        wifi?.let { it ->
            it.createMulticastLock("multicastLock")?.let {
                it.setReferenceCounted(true)
                // If acquire throws, multicastLock stays null, so _stop has nothing to release.
                multicastLock = try {
                    it.acquire()
                    it
                } catch (e: Exception) {
                    null
                }
            }

        }

        Thread(object : Runnable {
            override fun run() {
                qtsUdp = QtsUdpSearchController(ctx, 3, udpType, msgHandler)
                // Resetting updateTimeMs lets the first result message of this run pass the
                // throttle.
                updateTimeMs = 0
                qtsUdp?.startSearchNAS()
                msgHandler.sendEmptyMessageDelayed(UdpSearchModelImp.STOP_SEARCH_MSG, UdpSearchModel.SEARCH_TIME_OUT_MS)
            }
        }).start()
    }

    override fun stop() {
        _stop()
        state.value = UdpSearchModel.IDLE
    }

    private fun _stop() {
        msgHandler.removeMessages(STOP_SEARCH_MSG)
        qtsUdp?.stopSearchNAS()
        multicastLock?.release()
        multicastLock = null
    }

    var multicastLock: WifiManager.MulticastLock? = null
    lateinit var tempList: List<QtsUdpRemoteNAS>
    private val updateInterval = 30
    var updateTimeMs: Long = 0L
    val callback: (Message) -> Boolean = { msg ->
        when (msg.what) {
            STOP_SEARCH_MSG -> {
                stop()
            }
            0 -> {
                if (msg.obj is ArrayList<*>) {
                    val list = msg.obj as? List<QtsUdpRemoteNAS>
                    // Updates closer than updateInterval milliseconds apart are dropped. For
                    // example, with the last update at 1000 and a message at 1020, the gap is 20,
                    // which is not above 30, so that list is not shown.
                    if (System.currentTimeMillis() - updateTimeMs > updateInterval) {
                        updateTimeMs = System.currentTimeMillis()
                        list?.apply { updateList(this) }
                    }
                }
            }
        }
        true
    }

    private fun updateList(list: List<QtsUdpRemoteNAS>): Unit {
        val res = mutableListOf<QnapServer>()
        list.forEach {
            // With no controller, the entry is treated as the NAS type and kept.
            val type = qtsUdp?.GetRemoteNASType(it) ?: QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_NAS

            when (type) {
                QtsUdpRemoteNASType.QTS_UDP_NAS_TYPE_QGENIE -> {
                    //do nothing
                }
                else -> {
                    val qs = QCL_HelperUtil.convertServerInfo(it)
                    res.add(qs.wrap())
                }
            }
        }
        // Each accepted update replaces the whole list rather than merging into it.
        serverList.value = res
    }


    companion object {
        const val STOP_SEARCH_MSG: Int = -1
        const val DELAY_UPDATE: Int = 1
    }

}
