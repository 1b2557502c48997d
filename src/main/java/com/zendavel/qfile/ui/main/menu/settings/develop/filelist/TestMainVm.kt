/*
 * Times one round of thumbnail loading for a directory list. startRound resets state and the
 * clock, startLoadImage marks each key pending and counts it, and finishLoad clears it. Once no
 * key is pending, the elapsed time and count are stored under the round index, and finishEvent
 * fires one second later.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TestMainVm : ViewModel() {

    private var startTime = 0L
    private var currentPath: String = ""
    private var currentIdx = -1

    private val imageKeyToLoadTimeMap = mutableMapOf<String, Long>()
    /**
     * A key started twice is held once here but counted twice in imageLoadCount.
     */
    private val imageLoadRecord = mutableSetOf<String>()
    private var imageLoadCount = 0

    /**
     * Maps each round index to (elapsed ms, images started); a repeated index overwrites its
     * entry.
     */
    private val testResultList = mutableMapOf<Int, Pair<Long, Int>>()
    val finishEvent = LiveEvent<Int>()

    fun startRound(idx: Int, path: String) = viewModelScope.launch {
        currentIdx = idx
        currentPath = path
        imageLoadCount = 0
        startTime = System.currentTimeMillis()
        imageKeyToLoadTimeMap.clear()
        imageLoadRecord.clear()

        DebugLog.log("[QNAPLOG] [LIST]  Dir $currentPath  start")
    }

    fun startLoadImage(key: String) = viewModelScope.launch {
        imageKeyToLoadTimeMap[key] = System.currentTimeMillis()
        imageLoadRecord.add(key)
        imageLoadCount++

        DebugLog.log("[QNAPLOG] [THUMB]  name $key  start")
    }

    fun finishLoad(key: String) = viewModelScope.launch {
        // Keys that were never started, or are already finished, are ignored.
        if (imageLoadRecord.remove(key)) {
            val time = imageKeyToLoadTimeMap.remove(key) ?: 0L
            if (time != 0L)
                DebugLog.log("[QNAPLOG] [THUMB]  name $key  end")
            if (imageLoadRecord.isEmpty()) {
                // E.g. a round started at 1000 whose last pending key ends at 3500 gives 2500 ms.
                val listCost = System.currentTimeMillis() - startTime

                testResultList[currentIdx] = listCost to imageLoadCount

                DebugLog.log("[QNAPLOG] [LIST]  Dir $currentPath  end")

                delay(1000)

                finishEvent.value = currentIdx
            }
        }
    }

    fun getTestResult() = TestResult(testResultList.values.map { it.first }, testResultList.values.map { it.second })
}
