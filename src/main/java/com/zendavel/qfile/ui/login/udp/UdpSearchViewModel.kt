/*
 * Turns the search model's numeric state and server list into one scan status for the UI, and
 * exposes the servers unwrapped as QCL_Server. Both start methods set startSearchFlag before
 * starting the model, and the mapping in init reads and clears it, so after a start the status
 * stays Scanning until the model reports state 1.
 */
package com.zendavel.qfile.ui.login.udp

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.map
import androidx.lifecycle.ViewModel
import com.lanmetro.base.wrapper2.login.udpsearch.UdpSearchModel
import com.lanmetro.base.wrapper2.login.udpsearch.UdpSearchModelImp
import com.lanmetro.common.library.datastruct.QCL_Server

open class UdpSearchViewModel(
    private val ctx: Context,
    private val udpSearch: UdpSearchModel = UdpSearchModelImp(ctx)
) : ViewModel() {

    private var startSearchFlag = false

    private var _state: LiveData<Int> = udpSearch.observeState()
    /**
     * Unwraps each item by casting its wrappedServer to QCL_Server.
     */
    private var _serverList: LiveData<List<QCL_Server>> = udpSearch.observeServerList().map { l -> l.map { it.wrappedServer as QCL_Server } }

    private var neverStart = true

    val udpScanState: LiveData<UdpVmState>

    var serverList: LiveData<List<QCL_Server>>

    init {

        // Emits a pair whenever either source changes, pairing the new value with the other
        // source's latest value, which is null until that source has emitted.
        val data = MediatorLiveData<Pair<List<QCL_Server>?, Int?>>()
        data.addSource(_serverList) { data.value = it to _state.value }
        data.addSource(_state) { data.value = _serverList.value to it }

        udpScanState = data.map {
            // Until both halves are known, the status is Scanning.
            val state = it.second ?: return@map UdpVmState.Scanning
            val list = it.first ?: return@map UdpVmState.Scanning

            // after a (re)start, keep reporting Scanning until the model reports state 1
            if (startSearchFlag) {

                when (state) {
                    1 -> {
                        startSearchFlag = false
                    }

                    else -> {
                        return@map UdpVmState.Scanning
                    }
                }
            }

            // For example, state 1 with three servers gives HasContent, while state 2 with an
            // empty list gives ScannedNoContent.
            when (state) {
                1 -> {
                    if (list.isNotEmpty()) {
                        return@map UdpVmState.HasContent
                    } else {
                        return@map UdpVmState.Scanning
                    }
                }

                else -> {
                    if (list.isNotEmpty()) {
                        return@map UdpVmState.Scanned
                    } else {
                        return@map UdpVmState.ScannedNoContent
                    }
                }
            }
        }
        serverList = _serverList
    } // end of init

    fun startSearch() {
        startSearchFlag = true
        udpSearch.forceStart()
    }

    /**
     * Starts the model at most once per ViewModel instance; later calls do nothing.
     */
    fun startSearchFirstTime() {

        if (neverStart) {
            neverStart = false
            startSearchFlag = true
            udpSearch.start()
        }
    }

    fun stopSearch() {
        udpSearch.stop()
    }

    override fun onCleared() {
        super.onCleared()
        udpSearch.stop()
    }

    enum class UdpVmState {
        Scanning,
        HasContent,
        Scanned,
        ScannedNoContent,
    }
}
