/*
 * Feeds a queue of Traditional Chinese phrases to a QBU_BaseAiChatViewModel one at a time, so the
 * same intent can be checked across different wordings or repeated sends. run, repeat and
 * runMultiple each build a flat list of phrases and pass it to runCases. runCases turns test mode
 * on, sends phrases through a main-looper Handler and watches isGenerating. When a generation ends
 * while a phrase is outstanding, a delayed check cancels any open confirmation or follow-up and
 * schedules the next phrase. Test mode is turned off when the list runs out, or on ON_DESTROY of
 * the lifecycle owner if the run has not finished.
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
 * AI Chat 繁體中文語句自動測試器
 *
 * 每組測試包含多個變體語句，意圖相同、只有自然語言措辭不同
 *
 * 使用方式：
 *   AiChatPhrasesZhTwTestRunner.run(viewModel, lifecycleOwner, includeVariants = true)
 *   AiChatPhrasesZhTwTestRunner.repeat(viewModel, lifecycleOwner, "幫我把這個資料夾裡所有 PDF 下載到手機")
 *   AiChatPhrasesZhTwTestRunner.repeat(viewModel, lifecycleOwner, "下載資料夾裡所有 PDF")
 */
object AiChatPhrasesZhTwTestRunner {

    /**
     * Prefix for every DebugLog line, so one run's output can be filtered from the rest of the
     * log.
     */
    private const val TAG = "AiChatPhrasesZhTwTestRunner"
    /**
     * Pause in milliseconds between handling one finished generation (including any auto-cancel)
     * and sending the next phrase.
     */
    private const val DELAY_BETWEEN_TESTS = 5_000L
    /**
     * checkPending runs this many milliseconds after isGenerating turns false, so hasPendingState
     * and chatItems are read then rather than at the same instant.
     */
    private const val DELAY_CHECK_PENDING = 800L

    /**
     * 各組測試語句（繁體中文）：組名 to 變體語句清單
     */
    private val testGroups: List<Pair<String, List<String>>> = listOf(

        // ── 1. Upload 今天照片 ──
        "Upload 今天照片" to listOf(
            "幫我把今天拍的照片上傳到 NAS",
            "把今天拍的相片備份到 NAS",
            "今天拍的照片幫我上傳到 NAS",
            "請把我今天拍的照片傳上 NAS",
            "幫我傳今天的照片到 NAS 上",           // 口語
            "今天拍的照片幫我丟到 NAS",             // 口語
            "NAS 幫我存今天的照片",                  // 關鍵字順序不同
            "上傳今天的相片到 NAS 備份",
            "今天拍的 photo 幫我備份到 NAS",         // 混用中英
            "把今天的照片同步到 NAS 上面",
            "幫我把今天拍的存到 NAS",
        ),

        // ── 2. Upload 昨天影片 ──
        "Upload 昨天影片" to listOf(
            "把昨天拍的影片上傳到 NAS",
            "昨天錄的影片幫我備份到 NAS",
            "請上傳昨天的影片到 NAS",
            "幫我把昨天拍的 video 丟到 NAS",         // 口語 + 英文
            "昨天的影片幫我上傳到 NAS",
            "幫我把昨天錄的影片傳到 NAS",
            "昨天的 video 幫我備份到 NAS",           // 混用
            "把昨天拍的影片存到 NAS 上",
            "NAS 幫我備份昨天的影片",                // 關鍵字順序不同
            "昨天錄的東西幫我上傳",                  // 模糊指代
            "幫我傳昨天的影片到 NAS",
        ),

        // ── 3. Upload 上週照片影片 ──
        "Upload 上週照片影片" to listOf(
            "幫我把上週拍的照片和影片上傳到 NAS",
            "上週的照片跟影片全部上傳到 NAS",
            "把上個禮拜拍的相片和影片備份到 NAS",
            "請幫我上傳上週的所有相片和影片到 NAS",
            "上週拍的東西全部上傳到 NAS",            // 簡潔口語
            "幫我把上禮拜拍的相片跟影片都傳到 NAS",
            "上週的照片影片幫我備份到 NAS",
            "把上個星期拍的全部同步到 NAS",
            "幫我上傳上禮拜所有的相片和影片到 NAS",
            "上週拍的幫我全丟到 NAS",                // 更口語
            "NAS 幫我存上週拍的照片和影片",          // 關鍵字倒置
        ),

        // ── 4. Upload 台北照片 ──
        "Upload 台北照片" to listOf(
            "幫我把在台北拍的照片上傳到 NAS",
            "把台北拍的照片上傳到 NAS",
            "在台北拍的相片幫我備份到 NAS",
            "請把我在台北拍的照片同步到 NAS",
            "台北拍的照片幫我上傳到 NAS",            // 口語
            "幫我傳在台北拍的相片到 NAS",
            "在台北拍的 photo 幫我存到 NAS",        // 混用
            "把台北的照片備份到 NAS 上",
            "NAS 幫我備份台北拍的照片",              // 關鍵字倒置
            "幫我同步台北拍的照片到 NAS",
            "台北拍的相片幫我傳上去",                // 口語 + 模糊
        ),

        // ── 5. Upload + sleep mode ──
        "Upload + sleep mode" to listOf(
            "幫我上傳今天拍的照片到 NAS並開啟睡眠模式",
            "把今天拍的照片上傳到 NAS，然後開啟睡眠模式",
            "上傳今天的相片到 NAS 並讓手機進入睡眠",
            "幫我傳今天的照片到 NAS，完成後進入睡眠模式",  // 口語
            "上傳今天的照片到 NAS 然後開睡眠傳輸",
            "幫我把今天的照片傳到 NAS 並啟動睡眠模式",
            "今天的照片上傳到 NAS 同時開啟睡眠中傳輸",
            "把今天拍的傳到 NAS 加開睡眠功能",
            "幫我上傳今天拍的照片到 NAS 然後打開睡眠傳輸",
            "今天的 photo 傳到 NAS 順便開睡眠模式",  // 混用
            "上傳今天的照片並啟用睡眠中傳輸",
        ),

        // ── 6. Enable sleep mode ──
        "Enable sleep mode" to listOf(
            "開啟睡眠模式",
            "進入睡眠模式",
            "讓裝置進入睡眠狀態",                      // 更口語
            "打開睡眠模式",
            "打開睡眠中傳輸",                          // 口語
            "啟動睡眠傳輸",
            "幫我開啟睡眠中傳輸模式",                  // 口語 + 幫我
            "開啟背景睡眠傳輸",                        // 混用
            "打開睡眠模式傳輸",
            "啟用睡眠中傳輸功能",                      // 模糊
            "幫我啟動睡眠傳輸",
        ),

        // ── 7. Search 上週修改檔案 ──
        "Search 上週修改檔案" to listOf(
            "找 NAS 裡上週修改的檔案",
            "搜尋 NAS 裡上禮拜修改過的檔案",
            "查一下 NAS 上週有變動的檔案",
            "幫我找 NAS 上週修改的檔案",             // 口語
            "搜尋上週改過的檔案",
            "幫我找上禮拜修改的檔案",                // 口語
            "NAS 上禮拜有動過的檔案幫我找出來",      // 口語
            "找上個星期修改過的文件",                // 混用
            "上週有修改的檔案幫我搜尋",              // 倒裝
            "幫我查上週異動過的檔案",                // 模糊
            "搜尋上禮拜更新過的檔案",
        ),

        // ── 8. Search 影片 ──
        "Search 影片" to listOf(
            "找 NAS 裡的影片檔",
            "搜尋 NAS 裡的所有影片",
            "幫我找 NAS 的影片檔",                   // 口語
            "列出 NAS 裡的 video 檔案",             // 口語 + 英文
            "找 NAS 上面的影片",                     // 口語省略
            "幫我搜尋 NAS 裡的影片檔",               // 口語
            "NAS 裡面有沒有影片",                    // 問句
            "找出 NAS 所有的 video 檔",              // 混用
            "搜尋 NAS 上的影片檔案",
            "幫我找 NAS 裡面的影片",                 // 口語
            "NAS 有什麼影片檔",                      // 簡潔問句
        ),

        // ── 9. Search 大於 1GB ──
        "Search 大於 1GB" to listOf(
            "找 NAS 裡大於 1GB 的檔案",
            "搜尋 NAS 上超過 1GB 的檔案",
            "幫我找 NAS 裡大於 1 GB 的大檔案",      // 口語
            "列出 NAS 裡檔案大小超過 1GB 的項目",
            "找超過 1GB 的檔案",                     // 口語簡潔
            "幫我搜尋大於 1G 的檔案",                // 口語
            "NAS 裡面大於 1GB 的檔案有哪些",
            "找出超過 1GB 的大檔案",
            "搜尋 NAS 上比 1GB 大的檔案",
            "幫我找 NAS 裡佔空間的大檔案",          // 口語 + 模糊
            "哪些檔案超過 1GB",                      // 問句
        ),

        // ── 10. Search 最近新增 ──
        "Search 最近新增" to listOf(
            "找 NAS 裡最近新增的檔案",
            "搜尋 NAS 最近新增的檔案",
            "幫我找 NAS 最新加入的檔案",             // 口語
            "列出 NAS 最近 7 天新增的檔案",
            "找最近加的檔案",                        // 口語簡潔
            "幫我搜尋最近上傳的檔案",               // 口語
            "NAS 最近新增了什麼檔案",
            "找最近幾天新增的檔案",
            "搜尋最近加入的檔案",
            "幫我查最近上傳到 NAS 的檔案",          // 口語
            "最近新增的檔案有哪些",                  // 問句
        ),

        // ── 11. Search 重複檔案 ──
        "Search 重複檔案" to listOf(
            "幫我把找這個資料夾內重複的檔案",
            "搜尋這個資料夾裡重複的檔案",
            "幫我找這個資料夾內有重複的項目",
            "列出這個資料夾裡面的重複檔案",
            "找重複的檔案",                          // 口語簡潔
            "幫我搜尋重複命名的檔案",               // 口語
            "這個資料夾有沒有重複的檔案",            // 問句
            "幫我查有沒有重複的副本",                // 口語 + 問句
            "搜尋資料夾裡面重複的東西",
            "找出命名重複的檔案",
            "幫我檢查有沒有重複檔名的檔案",
        ),

        // ── 12. Download PDF ──
        "Download PDF" to listOf(
            "把這個資料夾裡所有 PDF 下載到手機",
            "下載這個資料夾裡所有 PDF 到手機",
            "幫我把此資料夾的 PDF 全部抓到手機",
            "請把這個資料夾裡的 PDF 全下載到本機",
            "下載資料夾裡的 PDF 到手機",             // 口語
            "幫我把這裡的 PDF 都下載到手機",         // 口語 + 英文
            "把所有 PDF 檔下載下來",                 // 口語簡潔
            "幫我下載資料夾裡全部的 PDF",           // 口語
            "這個資料夾的 PDF 幫我載到手機",
            "下載全部 PDF 到本機",
            "幫我把 PDF 檔案都抓到手機上",           // 口語 + 模糊
        ),

        // ── 13. Share 今天修改 ──
        "Share 今天修改" to listOf(
            "幫我把今天修改過的檔案全部分享出去",
            "把今天修改的檔案全部分享出去",
            "幫我分享今天修改過的所有檔案",
            "請把今天異動過的檔案全部分享",
            "分享今天改過的檔案",                    // 口語簡潔
            "幫我把今天修改的檔案全部分享",          // 口語
            "今天異動過的檔案幫我分享出去",          // 口語 + 幫我
            "把今天改過的檔案都分享",                // 口語
            "幫我分享今天更新的所有檔案",
            "今天修改的東西幫我分享",                // 口語 + 模糊
            "分享今天有動過的檔案",
        ),

        // ── 14. Clear cache ──
        "Clear cache" to listOf(
            "我的手機越來越卡，幫我清一下快取",
            "手機卡卡的，幫我清除快取",
            "幫我清一下 App 的快取",
            "請清除快取資料",
            "幫我清理快取",                          // 口語簡潔
            "清除 App 快取",                         // 關鍵字式
            "幫我把 Qfile 的快取清一清",             // 口語 + 專有名詞
            "清除手機上的快取",
            "幫我清一下 App 的暫存",                 // 口語 + 混用詞
            "清掉快取釋放空間",                      // 口語目的
            "幫我把快取刪掉",                        // 口語
        ),

        // ── 15. Pause auto upload ──
        "Pause auto upload" to listOf(
            "暫停自動上傳",
            "停止自動上傳",
            "幫我先暫停自動上傳",                    // 口語
            "把自動上傳關掉",                        // 口語
            "暫停自動備份",                          // 混用
            "停止自動上傳功能",
            "幫我暫停自動上傳",                      // 口語
            "先暫停自動上傳",                        // 口語
            "暫停自動傳輸",
            "幫我把自動上傳停一下",                  // 口語 + 模糊
            "停止背景上傳",                          // 混用
        ),

        // ── 16. Show transfer status ──
        "Show transfer status" to listOf(
            "顯示目前的自動上傳狀態",
            "查看目前自動上傳狀態",
            "現在自動上傳跑到哪？",                  // 口語問句
            "幫我看一下自動上傳的進度",               // 口語
            "查詢自動上傳狀態",
            "自動上傳現在什麼狀態",                   // 口語問句
            "幫我看一下自動上傳的進度",               // 口語重複
            "查看自動上傳的情況",                    // 口語
            "自動上傳目前跑到哪了",                  // 口語問句
            "幫我檢查自動上傳的狀態",                // 口語
            "自動上傳進度如何",                      // 問句
        ),

        // ── 17. Free up space ──
        "Free up space" to listOf(
            "已經備份到 NAS 的本地檔案，幫我把手機上的原檔清掉",
            "把已備份到 NAS 的本地檔案清掉",
            "釋放空間：刪掉已同步到 NAS 的本地檔案",
            "已上傳 NAS 的本地副本幫我清掉",
            "清理已備份的本地檔案",                   // 口語簡潔
            "幫我把已經上傳到 NAS 的手機檔案清掉",   // 口語 + 完整
            "刪除手機上已備份的原始檔",
            "幫我釋放手機空間",                       // 口語 + 意圖式
            "清除已經同步到 NAS 的本地檔案",
            "已備份的檔案幫我清掉騰出空間",           // 口語
            "幫我把手機上已經傳到 NAS 的檔案刪除",   // 口語 + 完整
        ),
    )

    /**
     * 重複某句語句 N 次（預設 5 次）
     * 測試同一句話是否會被穩定分類
     */
    fun repeat(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        phrase: String,
        times: Int = 5
    ) {
        // Builds `times` copies of the phrase. times = 0 gives an empty list, so the run ends at
        // its first send; a negative count makes List() throw IllegalArgumentException.
        val cases = List(times) { phrase }
        runCases(viewModel, lifecycleOwner, cases)
    }

    /**
     * 執行多組重複測試
     * 例如：runMultiple(viewModel, owner, listOf("幫我下載這個資料夾的pdf" to 5, "下載資料夾pdf" to 5))
     */
    fun runMultiple(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        cases: List<Pair<String, Int>>
    ) {
        // Expands each pair in order without interleaving, e.g. listOf("a" to 2, "b" to 1) becomes
        // [a, a, b].
        val testCases = cases.flatMap { (phrase, times) -> List(times) { phrase } }
        runCases(viewModel, lifecycleOwner, testCases)
    }

    /**
     * 執行所有測試組
     * @param includeVariants true = 每組所有語句全部執行；false = 僅每組第 1 句
     */
    fun run(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        includeVariants: Boolean = false
    ) {
        // With includeVariants false, this keeps the first entry of each of the 17 groups (17
        // phrases). With true, it keeps every variant, group after group. first() relies on no
        // group being empty.
        val testCases = testGroups.flatMap { (_, variants) ->
            if (includeVariants) variants else listOf(variants.first())
        }
        runCases(viewModel, lifecycleOwner, testCases)
    }

    /**
     * 核心執行邏輯（供 run / repeat / runMultiple 共用）
     * @param testCases 要執行的測試語句清單
     */
    private fun runCases(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        testCases: List<String>
    ) {
        // Test mode stays on until the last phrase has been sent or lifecycleOwner is destroyed.
        AiChatTestRunner.enableTestMode()
        // Logs the start banner with the total phrase count.
        DebugLog.log("$TAG: ========== 開始繁中語句測試（${testCases.size} 句）==========")

        // Position of the next phrase to send. It only advances after processUserInput, so the
        // progress tag is 1-based.
        var index = 0
        // True from a send until checkPending handles the end of that generation. While it is
        // false, the observer ignores isGenerating, so a generation that ends with no phrase
        // outstanding schedules nothing.
        var waiting = false
        // Counts generation ends seen while waiting. Each scheduled check captures its own value,
        // so only the newest check acts.
        var counter = 0
        // True once test mode has been turned off for this run.
        var finished = false
        // Sends, checks and LiveData callbacks all run on the main thread, so these local vars are
        // shared by the closures without synchronization.
        val handler = Handler(Looper.getMainLooper())
        // lateinit because sendNext removes the observer but is declared before the observer is
        // assigned.
        lateinit var observer: Observer<Boolean>

        fun sendNext() {
            // List exhausted: finished is set so the ON_DESTROY handler does not turn test mode
            // off a second time. The observer is detached from isGenerating here.
            if (index >= testCases.size) {
                finished = true
                AiChatTestRunner.disableTestMode()
                viewModel.isGenerating.removeObserver(observer)
                DebugLog.log("$TAG: ========== 測試完成 ==========")
                return
            }
            // A generation is still running, so the send is retried every 500 ms with index
            // unchanged instead of overlapping it.
            if (viewModel.isGenerating.value == true) {
                handler.postDelayed({ sendNext() }, 500)
                return
            }
            val phrase = testCases[index]
            // For example, index 0 of 17 phrases gives "(1/17)".
            val tag = "(${index + 1}/${testCases.size})"
            DebugLog.log("$TAG: ━━━━━━━━━━ $tag ━━━━━━━━━━")
            DebugLog.log("$TAG: 輸入 $tag：${phrase}")
            // Set before processUserInput, so a change of isGenerating to false made during or
            // after that call is counted by the observer.
            waiting = true
            viewModel.processUserInput(phrase)
            index++
        }

        // 只處理最新一次生成結束的檢查，較舊的延遲檢查直接略過
        fun checkPending(expected: Int) {
            // Skips stale checks and checks that arrive after waiting was cleared. For example, if
            // generation ends twice within 800 ms, counter is 2 and the check holding 1 returns
            // here.
            if (expected != counter || !waiting) return
            // Pending state is cleared before moving on. An enabled confirm bubble is cancelled
            // through its item; otherwise the follow-up state is cancelled directly.
            if (viewModel.hasPendingState.value == true) {
                val items = viewModel.chatItems.value
                // Scans from the end for the newest CONFIRM item whose buttons are still enabled.
                // A null chatItems value or no match yields -1.
                val cancelIndex = items?.indexOfLast {
                    it.type == QBU_ChatItem.Type.CONFIRM && it.buttonsEnabled
                } ?: -1
                if (cancelIndex >= 0) {
                    DebugLog.log("$TAG: [AUTO] 偵測到確認氣泡，自動取消")
                    // Passes the list index of that confirm item.
                    viewModel.handleCancelClick(cancelIndex)
                } else {
                    DebugLog.log("$TAG: [AUTO] 偵測到追問，自動取消")
                    // No active confirm item was found, so the pending state is cancelled without
                    // an item index.
                    viewModel.cancelPendingState()
                }
                // Both branches clear waiting and queue the next send. Sends only continue through
                // here, so if isGenerating never turns false while waiting, the run stays on this
                // phrase.
                waiting = false
                handler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
            } else {
                // No pending state: the run moves on after the same 5 s pause.
                waiting = false
                handler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
            }
        }

        // The observer is removed once the last phrase has been sent. Only a change to false while
        // waiting schedules a check.
        observer = Observer { generating ->
            if (!generating && waiting) {
                // Incremented before capture, so every scheduled check carries a distinct number.
                counter++
                val expected = counter
                // Defers the pending-state check by DELAY_CHECK_PENDING, tagged with this
                // generation end's number.
                handler.postDelayed({ checkPending(expected) }, DELAY_CHECK_PENDING)
            }
        }
        // Bound to lifecycleOwner, so LiveData stops delivering once the owner is destroyed. A
        // current value of false delivered on registration is ignored because waiting is still
        // false.
        viewModel.isGenerating.observe(lifecycleOwner, observer)

        // When lifecycleOwner is destroyed, queued sends and checks are dropped and test mode is
        // turned off if the run has not finished.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Clears every queued send and check on this run's own Handler. Each runCases call
                // creates a new Handler, so other runs are untouched.
                handler.removeCallbacksAndMessages(null)
                // Only turns test mode off if sendNext has not already done so.
                if (!finished) {
                    finished = true
                    AiChatTestRunner.disableTestMode()
                }
            }
        })

        // First send after 1.5 s. Test mode is already on, and the observers are registered above
        // before this is posted.
        handler.postDelayed({ sendNext() }, 1500)
    }
}
