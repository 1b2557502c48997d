/*
 * Feeds a fixed list of chat test sentences to a chat view model one at a time on the main thread.
 * run turns test mode on, observes isGenerating, and schedules sendNext. sendNext waits until
 * generation is idle before sending the next sentence. Each time generation ends, the observer
 * waits briefly, cancels any confirm bubble or follow-up question still pending, and schedules the
 * next send. The closures share index, sending, retry and finished, and a lifecycle observer drops
 * queued work when the owner is destroyed.
 */
package com.zendavel.qfile.ui.aichat

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.lanmetro.base.uiv2.aichat.core.QBU_ChatItem
import com.lanmetro.base.uiv2.aichat.ui.QBU_BaseAiChatViewModel
import com.lanmetro.debugtools.DebugLog

/**
 * AI Chat 自動測試 Runner
 *
 * 依序送出測試句，遇到互動狀態自動取消。
 */
object AiChatTestRunner {

    private const val TAG = "AiChatTestRunner"
    /**
     * Pause after a sentence's result is handled and before the next sentence is sent.
     */
    private const val DELAY_BETWEEN_TESTS = 7000L  // 每句間隔
    /**
     * Wait between generation ending and the pending-state check; a newer end inside this window
     * replaces the earlier check.
     */
    private const val DELAY_CHECK_PENDING = 800L

    /**
     * Volatile so reads on other threads see the latest value; only this object can change it.
     */
    @Volatile
    var isTestMode: Boolean = false
        private set

    /**
     * Sentences are sent in list order, one per cycle.
     */
    private val testCases = listOf(

        // === 上傳 ===
        "上傳今天拍的照片",
        "幫我把今天的照片傳到 NAS",
        "我要上傳今天拍的影片",
        "把昨天在台北拍的照片上傳",
        "上傳上週的照片和影片",
        "幫我上傳 3/15 的照片",
        "上傳在巴黎拍的影片",
        "上傳照片到 NAS 並開啟睡眠模式",              // 混合
        "upload today's photos",                          // English 版
        "把這個月拍的東西都傳上去",

        // === 搜尋 ===
        "找上週的檔案",
        "搜尋影片檔",
        "找大於 1GB 的檔案",
        "幫我找 PDF",
        "找最近新增的檔案",
        "找重複檔案",
        "清除重複檔案",                                   // 清除 / 刪除 同義
        "刪除重複檔案",
        "幫我把這個資料夾內重複的檔案清掉",
        "搜尋今天修改的照片",
        "找上個月的 Word 檔",
        "find videos larger than 500MB",
        "找 NAS 裡的音樂",

        // === 下載 ===
        "下載所有 PDF",
        "把今天修改的檔案下載到手機",
        "下載上週的照片",
        "幫我下載這個資料夾的影片",
        "下載檔案並開啟睡眠模式",                         // 混合
        "把所有 Excel 下載下來",
        "download all documents",                          // English 版
        "下載昨天新增的檔案",
        "我要下載大的影片檔",
        "下載今天的 PDF 並開啟睡眠傳輸",

        // === 分享 ===
        "把今天修改的檔案分享出去",
        "分享所有 PDF",
        "幫我分享上週的照片",
        "share all files modified today",                  // English 版
        "分享資料夾裡的文件",
        "把昨天的檔案都分享",
        "分享所有 Word 檔",
        "幫我把上個月的照片分享出去",

        // === 控制類 ===
        "暫停自動上傳",
        "幫我暫停備份",
        "繼續自動上傳",
        "恢復自動備份",
        "目前的上傳狀態",
        "自動上傳的進度如何",
        "開啟睡眠傳輸",                                   // 同義
        "開啟睡眠模式",                                   // 同義
        "釋放手機空間",
        "清除快取",

        // === 閒聊 / 無對應意圖 ===
        "早安",
        "你好",
        "hello",                                          // English 版
        "謝謝",
        "asdfgh",
        "幫我把天氣設成晴天",
        "今天幾號",

        // === 組合 / 歧義 ===
        "找…並下載所有 PDF",
        "搜尋影片然後分享",
        "上傳",                                          // 裸「上傳」歧義測試（不帶日期/檔名）
    )

    /**
     * LiveData.observe must be called on the main thread, so run must be called from it too.
     */
    fun run(viewModel: QBU_BaseAiChatViewModel, lifecycleOwner: LifecycleOwner) {
        isTestMode = true
        DebugLog.log("AiChatTestRunner: ========== 開始自動測試（${testCases.size} 句）==========")
        var index = 0
        var sending = false
        var retry = 0
        // True once test mode has been turned off for this run.
        var finished = false
        val mainHandler = Handler(Looper.getMainLooper())
        // lateinit because sendNext refers to observer before it is assigned; the first sendNext
        // is posted only after the assignment.
        lateinit var observer: Observer<Boolean>

        fun sendNext() {
            // Past the last sentence the run ends: test mode goes off and the observer is
            // detached.
            if (index >= testCases.size) {
                finished = true
                isTestMode = false
                viewModel.isGenerating.removeObserver(observer)
                DebugLog.log("AiChatTestRunner: ========== 自動測試完成 ==========")
                return
            }

            // Polls every 500 ms rather than sending while a generation is still running.
            if (viewModel.isGenerating.value == true) {
                mainHandler.postDelayed({ sendNext() }, 500)
                return
            }

            val text = testCases[index]
            DebugLog.log("AiChatTestRunner: ━━━━━━━━━━ [${index + 1}/${testCases.size}] ━━━━━━━━━━")
            DebugLog.log("AiChatTestRunner: 輸入：$text")
            sending = true
            viewModel.processUserInput(text)
            // Advanced after sending, so index 0 logs as [1/N] and then points at the next
            // sentence.
            index++
        }

        // Reacts only when generation ends while a sentence is outstanding; the initial value
        // delivered on observe is ignored because sending is still false.
        observer = Observer { isGenerating ->
            if (isGenerating == false && sending) {
                // Each end bumps retry, and the delayed check runs only if it is still the latest.
                // For example, ends at 0 ms and 500 ms set retry to 1 and then 2, so the check at
                // 800 ms sees 1 ≠ 2 and skips.
                retry++
                val current = retry
                mainHandler.postDelayed({
                    // 只處理最後一次生成結束的檢查
                    if (current == retry && sending) {
                        if (viewModel.hasPendingState.value == true) {
                            // Last CONFIRM bubble whose buttons are still enabled, or -1 if the
                            // list is null or has none.
                            val confirmIndex = viewModel.chatItems.value
                                ?.indexOfLast { item ->
                                    item.type == QBU_ChatItem.Type.CONFIRM && item.buttonsEnabled
                                } ?: -1
                            if (confirmIndex >= 0) {
                                DebugLog.log("AiChatTestRunner: [AUTO] 偵測到確認氣泡，自動取消")
                                viewModel.handleCancelClick(confirmIndex)
                            } else {
                                DebugLog.log("AiChatTestRunner: [AUTO] 偵測到追問，自動取消")
                                viewModel.cancelPendingState()
                            }
                            // Cleared before scheduling, so a generation end caused by the cancel
                            // starts no second check.
                            sending = false
                            mainHandler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
                        } else {
                            sending = false
                            mainHandler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
                        }
                    }
                }, DELAY_CHECK_PENDING)
            }
        }
        viewModel.isGenerating.observe(lifecycleOwner, observer)

        // When lifecycleOwner is destroyed, queued sends and checks are dropped and test mode is
        // turned off if the run has not finished.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Removes every sendNext and check still queued on this handler.
                mainHandler.removeCallbacksAndMessages(null)
                if (!finished) {
                    finished = true
                    isTestMode = false
                }
            }
        })

        // First sentence goes out 1.5 s after start.
        mainHandler.postDelayed({ sendNext() }, 1500)
    }

    /**
     * Sets the flag without starting a run.
     */
    internal fun enableTestMode() { isTestMode = true }
    internal fun disableTestMode() { isTestMode = false }
}
