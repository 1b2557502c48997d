/*
 * Feeds a scripted list of Simplified Chinese phrases into an AI chat view model one at a time,
 * and cancels any confirmation or follow-up each reply leaves pending so the next phrase can run.
 * `run` builds the list from `testGroups`, taking either the first phrase of each group or every
 * phrase, while `repeat` copies one phrase N times; both pass the list to `runCases`. `runCases`
 * keeps its progress in local variables captured by closures on one main-looper Handler.
 * `sendNextTest` submits a phrase, and an observer on `isGenerating` waits for generation to stop,
 * checks `hasPendingState` after a delay, cancels if needed and schedules the next send. Test mode
 * is switched on at the start and off when the list runs out or the lifecycle owner is destroyed.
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
 * 简体中文句型测试执行器
 *
 * 使用方式（在 Fragment 或 Activity 中调用）：
 * 1. 依次测试每组的第一句：
 *    AiChatPhrasesZhCnTestRunner.run(viewModel, lifecycleOwner)
 * 2. 依次测试全部（每组 N 变体）：
 *    AiChatPhrasesZhCnTestRunner.run(viewModel, lifecycleOwner, includeVariants = true)
 * 3. 重复同一句 N 次：
 *    AiChatPhrasesZhCnTestRunner.repeat(viewModel, lifecycleOwner, "把我今天拍的照片上传到 NAS", times = 5)
 * 4. 更换句子只需修改上面调用参数，或直接改代码里的 testGroups。
 *
 * 测试执行时：
 * - 检测到确认气泡 → 自动点「取消」
 * - 检测到追问 → 自动取消
 */
object AiChatPhrasesZhCnTestRunner {

    private const val TAG = "AiChatPhrasesZhCnTestRunner"
    /**
     * Pause after a reply has been handled, before the next phrase is sent; added to the 800 ms
     * check this puts about 5.8 s between the end of generation and the next send.
     */
    private const val DELAY_BETWEEN_TESTS = 5000L
    /**
     * Wait between `isGenerating` turning false and the pending-state check; another false
     * transition inside this window replaces the scheduled check (see `checkPendingGeneration`).
     */
    private const val DELAY_CHECK_PENDING = 800L

    /** 每组：组名 to 列表。列表内多句为同一意图的不同说法，用于「一轮测试」 */
    private val testGroups: List<Pair<String, List<String>>> = listOf(
        "Upload 今天照片" to listOf(
            "把我今天拍的照片上传到 NAS",
            "帮我把今天拍的照片备份到 NAS",
            "今天拍的照片同步到 NAS",
            "请把今天的照片传到 NAS 上",
            "帮我上传今天的照片到 NAS",
            "今天拍的照片同步到 NAS 上",
            "把今天的照片存到 NAS",
            "NAS 帮我备份今天的照片",
            "今天的 photo 帮我传到 NAS",
            "帮我把今天拍的存到 NAS 上面",
            "上传今天的照片到 NAS 备份"
        ),
        "Upload 昨天视频" to listOf(
            "把昨天拍的视频上传到 NAS",
            "昨天录的视频帮我备份到 NAS",
            "请把昨天的视频上传到 NAS",
            "把昨天拍的 video 传到 NAS",
            "帮我上传昨天的视频到 NAS",
            "昨天录的视频同步到 NAS",
            "把昨天拍的视频存到 NAS 上",
            "NAS 帮我备份昨天的视频",
            "昨天的 video 帮我传到 NAS",
            "帮我把昨天录的传上 NAS",
            "昨天拍的视频帮我上传"
        ),
        "Upload 上周照片视频" to listOf(
            "把上周拍的照片和视频上传到 NAS",
            "上周的照片和视频全部上传到 NAS",
            "上个礼拜拍的相片和视频帮我备份到 NAS",
            "请把上周所有的照片视频同步到 NAS",
            "上周拍的东西全部上传到 NAS",
            "帮我把上个星期的照片和视频传到 NAS",
            "上周的照片视频帮我备份到 NAS",
            "把上礼拜拍的全部同步到 NAS",
            "帮我上传上周所有的照片和视频到 NAS",
            "上周拍的帮我全部丢到 NAS",
            "NAS 帮我存上周拍的照片和视频"
        ),
        "Upload 台北照片" to listOf(
            "把在台北拍的照片上传到 NAS",
            "我在台北拍的相片帮我备份到 NAS",
            "台北拍的照片同步到 NAS",
            "请把我在台北拍摄的照片传到 NAS",
            "台北拍的照片帮我上传到 NAS",
            "帮我把在台北拍的照片传到 NAS",
            "在台北拍的 photo 帮我存到 NAS",
            "把台北的照片备份到 NAS 上",
            "NAS 帮我备份台北拍的照片",
            "帮我同步台北拍的照片到 NAS",
            "台北拍的照片帮我传上去"
        ),
        "Upload + sleep mode" to listOf(
            "把今天拍的照片上传到 NAS，并开启睡眠模式",
            "上传今天的照片到 NAS，然后进入睡眠",
            "今天的照片传到 NAS 完了让手机休眠",
            "帮我把今天的照片同步到 NAS，完成后打开睡眠模式",
            "上传今天的照片到 NAS 然后开睡眠传输",
            "帮我把今天的照片传到 NAS 并启动睡眠模式",
            "今天的照片上传到 NAS 同时开启睡眠传输",
            "把今天拍的传到 NAS 加开睡眠功能",
            "帮我上传今天拍的照片到 NAS 然后打开睡眠传输",
            "今天的 photo 传到 NAS 顺便开睡眠模式",
            "上传今天的照片并启用睡眠传输"
        ),
        "Enable sleep mode" to listOf(
            "开启睡眠模式",
            "进入睡眠模式",
            "让设备进入休眠",
            "打开睡眠模式",
            "打开睡眠传输",
            "启动睡眠传输模式",
            "帮我开启睡眠传输",
            "开启后台睡眠传输",
            "打开睡眠模式传输",
            "启用睡眠传输功能",
            "帮我启动睡眠传输"
        ),
        "Search 上周修改" to listOf(
            "查找 NAS 里上周修改过的文件",
            "搜索 NAS 上周有变动的文件",
            "帮我找 NAS 里上星期修改的文件",
            "列出 NAS 上周改过的所有文件",
            "搜索上周改过的文件",
            "帮我找上个星期修改的文件",
            "NAS 上周有动过的文件帮我找出来",
            "找上个礼拜修改过的文件",
            "上周有修改的文件帮我搜索",
            "帮我查上周变动过的文件",
            "搜索上礼拜更新过的文件"
        ),
        "Search 视频" to listOf(
            "查找 NAS 里的视频文件",
            "搜索 NAS 上所有的视频",
            "帮我找出 NAS 里的视频档",
            "列出 NAS 存的视频",
            "找 NAS 上面的视频",
            "帮我搜索 NAS 里的视频文件",
            "NAS 里面有没有视频",
            "找出 NAS 所有的 video 文件",
            "搜索 NAS 上的视频文件",
            "帮我找 NAS 里面的视频",
            "NAS 有什么视频文件"
        ),
        "Search > 1GB" to listOf(
            "查找 NAS 里大于 1GB 的文件",
            "搜索 NAS 上超过 1GB 的文件",
            "帮我找 NAS 里面大小超过 1 GB 的文件",
            "列出 NAS 大于 1GB 的大文件",
            "找超过 1GB 的文件",
            "帮我搜索大于 1GB 的文件",
            "NAS 里面大于 1GB 的文件有哪些",
            "找出超过 1GB 的大文件",
            "搜索 NAS 上比 1GB 大的文件",
            "帮我找 NAS 里占空间的大文件",
            "哪些文件超过 1GB"
        ),
        "Search 最近新增" to listOf(
            "查找 NAS 里最近新增的文件",
            "搜索 NAS 最近添加的文件",
            "帮我找 NAS 最新加进来的文件",
            "列出 NAS 近 7 天新增的所有文件",
            "找最近加的文件",
            "帮我搜索最近上传的文件",
            "NAS 最近新增了什么文件",
            "找最近几天新增的文件",
            "搜索最近加入的文件",
            "帮我查最近上传到 NAS 的文件",
            "最近新增的文件有哪些"
        ),
        "Search 重复文件" to listOf(
            "查找这个文件夹里重复的文件",
            "搜索当前文件夹的重复文件",
            "帮我找这个文件夹内有重复的项",
            "列出本文件夹中所有重复的文件",
            "找重复的文件",
            "帮我搜索重复命名的文件",
            "这个文件夹有没有重复的文件",
            "帮我查有没有重复的副本",
            "搜索文件夹里面重复的东西",
            "找出命名重复的文件",
            "帮我检查有没有重复文件名的文件"
        ),
        "Download PDF" to listOf(
            "把这个文件夹里所有 PDF 下载到手机",
            "下载当前文件夹里的全部 PDF 到手机",
            "帮我把这个文件夹的 PDF 都保存到手机",
            "请把此文件夹内所有 PDF 下载到本机",
            "下载文件夹里的 PDF 到手机",
            "帮我把这里的 PDF 都下载到手机",
            "把所有 PDF 文件下载下来",
            "帮我下载文件夹里全部的 PDF",
            "这个文件夹的 PDF 帮我载到手机",
            "下载全部 PDF 到本机",
            "帮我把 PDF 文件都下到手机上"
        ),
        "Share 今天修改" to listOf(
            "把今天修改过的文件全部分享出去",
            "分享今天修改过的所有文件",
            "帮我把今天异动过的文件都分享出去",
            "请把今天变动的文件全部分享",
            "分享今天改过的文件",
            "帮我把今天修改的文件全部分享",
            "今天变动过的文件帮我分享出去",
            "把今天改过的文件都分享",
            "帮我分享今天更新的所有文件",
            "今天修改的东西帮我分享",
            "分享今天有动过的文件"
        ),
        "Clear cache" to listOf(
            "我手机越来越卡，帮我清一下缓存",
            "手机有点卡，清除一下缓存吧",
            "请清理一下 App 的缓存",
            "帮我把缓存清掉",
            "帮我清理缓存",
            "清除 App 缓存",
            "帮我把 Qfile 的缓存清一清",
            "清除手机上的缓存",
            "帮我清一下 App 的暂存",
            "清掉缓存释放空间",
            "帮我把缓存删掉"
        ),
        "Pause auto upload" to listOf(
            "暂停自动上传",
            "先停止自动上传",
            "把自动上传关掉",
            "请暂停一下自动上传",
            "暂停自动备份",
            "停止自动上传功能",
            "帮我暂停自动上传",
            "先暂停自动上传",
            "暂停自动传输",
            "帮我把自动上传停一下",
            "停止后台上传"
        ),
        "Show transfer status" to listOf(
            "显示当前自动上传的状态",
            "查看自动上传当前进度",
            "现在自动上传到哪一步了？",
            "帮我看下自动上传的情况",
            "查询自动上传状态",
            "自动上传现在什么状态",
            "帮我看一下自动上传的进度",
            "查看自动上传的情况",
            "自动上传目前跑到哪了",
            "帮我检查自动上传的状态",
            "自动上传进度如何"
        ),
        "Free up space" to listOf(
            "清理已备份到 NAS 的本地文件",
            "把已上传到 NAS 的本地副本清掉",
            "删除那些已经同步到 NAS 的本地文件",
            "释放空间：清理已备份到 NAS 的本地文件",
            "清理已备份的本地文件",
            "帮我把已经上传到 NAS 的手机文件清掉",
            "删除手机上已备份的原始文件",
            "帮我释放手机空间",
            "清除已经同步到 NAS 的本地文件",
            "已备份的文件帮我清掉腾出空间",
            "帮我把手机上已经传到 NAS 的文件删除"
        )
    )

    /**
     * 重复同一句 N 次
     */
    fun repeat(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        phrase: String,
        times: Int = 5
    ) {
        // `times = 0` gives an empty list, so the first send, after the 1500 ms start delay, ends
        // the run at once; a negative `times` makes `List` throw `IllegalArgumentException`.
        val testCases = List(times) { phrase }
        runCases(viewModel, lifecycleOwner, testCases)
    }

    /**
     * 执行简体中文句型测试
     * @param includeVariants true 时每组测完整变体；false 时只测每组第一句
     */
    fun run(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        includeVariants: Boolean = false
    ) {
        // Group names are dropped and group order is kept: the 17 groups give 17 cases, or 187
        // with `includeVariants`, since every group holds 11 phrases; `first()` would throw on an
        // empty group.
        val testCases = testGroups.flatMap { (_, phrases) ->
            if (includeVariants) phrases else listOf(phrases.first())
        }
        runCases(viewModel, lifecycleOwner, testCases)
    }

    /**
     * Runs the cases strictly in sequence: a phrase is sent only after the previous reply's
     * pending-state check has run and the between-tests delay has passed.
     */
    private fun runCases(
        viewModel: QBU_BaseAiChatViewModel,
        lifecycleOwner: LifecycleOwner,
        testCases: List<String>
    ) {
        // Test mode stays on until every case has been sent or lifecycleOwner is destroyed.
        AiChatTestRunner.enableTestMode()
        DebugLog.log("$TAG: ========== 开始简中语句测试（${testCases.size} 句）==========")

        // Index of the next phrase to send, not of the one awaiting a reply.
        var currentTestIndex = 0
        // True from a send until its reply is handled; `isGenerating` changes outside that window
        // are ignored by the observer.
        var isWaitingForResponse = false
        // Counts false transitions of `isGenerating` while waiting, so that only the newest
        // scheduled check acts.
        var checkPendingGeneration = 0
        // True once test mode has been turned off for this run.
        var finished = false
        // Sends and checks are all posted to the main looper, and LiveData calls observers there
        // too, so the captured variables are only touched from the main thread.
        val handler = Handler(Looper.getMainLooper())
        // `lateinit` because `sendNextTest` removes the observer, yet it is declared before the
        // observer is built.
        lateinit var observer: Observer<Boolean>

        fun sendNextTest() {
            // Past the last case: marks the run finished so the destroy handler won't turn test
            // mode off a second time, then stops observing.
            if (currentTestIndex >= testCases.size) {
                finished = true
                AiChatTestRunner.disableTestMode()
                viewModel.isGenerating.removeObserver(observer)
                DebugLog.log("$TAG: ========== 测试完成 ==========")
                return
            }
            // A reply is still being generated, so the send is retried every 500 ms rather than
            // issued over it.
            if (viewModel.isGenerating.value == true) {
                handler.postDelayed({ sendNextTest() }, 500)
                return
            }

            val command = testCases[currentTestIndex]
            val testNum = "(${currentTestIndex + 1}/${testCases.size})"
            DebugLog.log("$TAG: ━━━━━━━━━━ $testNum ━━━━━━━━━━")
            DebugLog.log("$TAG: 输入 $testNum：$command")
            // Set before `processUserInput`, so an `isGenerating` change delivered during or after
            // the call is treated as this phrase's reply.
            isWaitingForResponse = true
            viewModel.processUserInput(command)
            // Incremented after sending, so `command` and `testNum` both refer to the phrase just
            // sent.
            currentTestIndex++
        }

        observer = Observer { isGenerating ->
            if (!isGenerating && isWaitingForResponse) {
                // Example: false arrives at 0 ms (generation 1), then true and false again at 300
                // ms (generation 2); at 800 ms check 1 sees 1 ≠ 2 and returns, and at 1100 ms
                // check 2 acts.
                checkPendingGeneration++
                val generation = checkPendingGeneration
                // Only the most recent check may act; earlier scheduled checks are ignored
                handler.postDelayed({
                    // Also skips when a newer check has already handled this reply and cleared the
                    // waiting flag.
                    if (generation != checkPendingGeneration || !isWaitingForResponse) return@postDelayed
                    if (viewModel.hasPendingState.value == true) {
                        val items = viewModel.chatItems.value
                        // Takes the last CONFIRM item whose buttons are still enabled; a null
                        // `chatItems` gives -1, which falls through to the follow-up branch.
                        val confirmIdx = items?.indexOfLast { item ->
                            item.type == QBU_ChatItem.Type.CONFIRM && item.buttonsEnabled
                        } ?: -1
                        // Pending state with a usable confirm bubble is cancelled via its index;
                        // any other pending state is treated as a follow-up question.
                        if (confirmIdx >= 0) {
                            DebugLog.log("$TAG: [AUTO] 检测到确认气泡，自动取消")
                            viewModel.handleCancelClick(confirmIdx)
                        } else {
                            DebugLog.log("$TAG: [AUTO] 检测到追问，自动取消")
                            viewModel.cancelPendingState()
                        }
                        // Both branches clear the flag and schedule the next send with the same
                        // delay; they differ only in whether a cancel call is made first.
                        isWaitingForResponse = false
                        handler.postDelayed({ sendNextTest() }, DELAY_BETWEEN_TESTS)
                    } else {
                        isWaitingForResponse = false
                        handler.postDelayed({ sendNextTest() }, DELAY_BETWEEN_TESTS)
                    }
                }, DELAY_CHECK_PENDING)
            }
        }
        // Tied to `lifecycleOwner`, so LiveData only delivers while the owner is active and drops
        // the observer when it is destroyed.
        viewModel.isGenerating.observe(lifecycleOwner, observer)

        // When lifecycleOwner is destroyed, queued sends and checks are dropped and test mode is
        // turned off if the run has not finished.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // A null token removes every queued runnable on this handler, both pending sends
                // and checks; the handler is local, so only this run is affected.
                handler.removeCallbacksAndMessages(null)
                // `finished` keeps `disableTestMode` from running twice when the list has already
                // completed.
                if (!finished) {
                    finished = true
                    AiChatTestRunner.disableTestMode()
                }
            }
        })

        // The first send waits 1500 ms after setup; later sends follow the reply-driven timing
        // above.
        handler.postDelayed({ sendNextTest() }, 1500)
    }
}
