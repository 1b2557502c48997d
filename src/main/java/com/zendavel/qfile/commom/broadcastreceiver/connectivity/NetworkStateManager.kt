package com.zendavel.qfile.commom.broadcastreceiver.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.lanmetro.common.library.util.QCL_NetworkCheck
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The device's network type for the whole app: 0 not known yet, 1 none, 2 Wi-Fi (or wired),
 * 3 mobile (the [QCL_NetworkCheck] types). Listeners hear each change of type.
 */
class NetworkStateManager {

    fun interface ConnectivityTypeListener {
        fun onNetworkTypeChang(netType: Int)
    }

    private val listeners = CopyOnWriteArrayList<ConnectivityTypeListener>()
    private val _netTypeFlow = MutableStateFlow(0)
    val netTypeFlow: StateFlow<Int> = _netTypeFlow

    val currentType: Int
        get() = _netTypeFlow.value

    private var context: Context? = null
    private var scope: CoroutineScope? = null

    /** Reads the current type and follows the system's default network from now on. */
    fun init(context: Context, scope: CoroutineScope) {
        if (this.context != null) return
        this.context = context.applicationContext
        this.scope = scope
        update()
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        try {
            cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) = update()
                override fun onLost(network: Network) = update()
                override fun onCapabilitiesChanged(
                    network: Network,
                    networkCapabilities: android.net.NetworkCapabilities
                ) = update()
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Reads the type again and tells the listeners when it changed. */
    fun update() {
        val ctx = context ?: return
        val type = QCL_NetworkCheck.getConnectiveType(ctx)
        if (_netTypeFlow.value == type) return
        _netTypeFlow.value = type
        val notify = { listeners.forEach { it.onNetworkTypeChang(type) } }
        scope?.launch { notify() } ?: notify()
    }

    /** With [notifyNow], the listener hears the current type at once (when it is known). */
    @JvmOverloads
    fun addListener(listener: ConnectivityTypeListener, notifyNow: Boolean = false) {
        listeners.addIfAbsent(listener)
        val type = currentType
        if (notifyNow && type != 0) listener.onNetworkTypeChang(type)
    }

    fun removeListener(listener: ConnectivityTypeListener) {
        listeners.remove(listener)
    }
}
