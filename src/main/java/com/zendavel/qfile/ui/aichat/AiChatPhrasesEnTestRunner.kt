/*
 * Feeds a scripted list of English requests to an AI chat view model on the main thread and waits
 * for each reply to finish before sending the next. The cases come either from the fixed phrase
 * groups (run) or from one phrase repeated (repeat), and both paths hand a list to runCases.
 * Inside runCases, sendNext sends one phrase and sets waitingNext. The isGenerating observer then
 * schedules checkPendingAndContinue once generation stops, and that check cancels any pending
 * state before scheduling sendNext again. All run state lives in local variables captured by these
 * nested functions and by one main-looper Handler.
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
 * AI Chat Test Runner (English Phrase Script Mode)
 *
 * Sends English test phrases one by one to the chat view model
 * (test mode prevents real skill execution).
 * For any follow-up, the runner automatically cancels it and proceeds to the
 * next test after a 5-second interval.
 *
 * Test progress is logged with AiChatPhrasesEnTestRunner tags for filtering in Logcat.
 */
object AiChatPhrasesEnTestRunner {

    /**
     * Prefixed to every log line written here, so one Logcat filter shows the whole run.
     */
    private const val TAG = "AiChatPhrasesEnTestRunner"
    /**
     * Milliseconds to wait after a case has been handled before the next send, whether or not
     * anything was cancelled.
     */
    private const val DELAY_BETWEEN_TESTS = 5000L
    /**
     * Milliseconds between isGenerating turning false and the read of hasPendingState and
     * chatItems, so the check does not run at the instant generation ends.
     */
    private const val DELAY_CHECK_PENDING = 800L

    /**
     * Pairs of a label and its phrase variants, kept in list order. Only the variants are read,
     * because run destructures the label as _. There are 17 groups of 11 phrases each, so run
     * yields 17 cases in quick mode and 187 with variants.
     */
    private val testGroups: List<Pair<String, List<String>>> = listOf(
        // 1. Upload today's photos (11 item)
        "Upload today's photos" to listOf(
            "Upload today's photos to my NAS",
            "Back up the photos I took today to the NAS",
            "Sync today's pictures to NAS",
            "Send all the photos from today to NAS",
            "Save today's photos to NAS",
            "Push today's shots to the NAS",
            "Back up today's pictures to my NAS",
            "Transfer the photos from today to NAS",
            "Move today's photos over to NAS",
            "Put today's pictures on the NAS",
            "Copy today's photos to NAS storage"
        ),

        // 2. Upload yesterday's videos (11 item)
        "Upload yesterday's videos" to listOf(
            "Upload yesterday's videos to NAS",
            "Back up the videos I shot yesterday to NAS",
            "Send yesterday's clips to my NAS",
            "Save the videos from yesterday to NAS",
            "Back up yesterday's videos to NAS",
            "Push yesterday's clips to the NAS",
            "Transfer yesterday's video files to NAS",
            "Save the videos from yesterday onto NAS",
            "Move yesterday's recordings to NAS",
            "Put yesterday's videos on NAS",
            "Copy yesterday's video to NAS storage"
        ),

        // 3. Upload photos and videos from last week (11 item)
        "Upload last week photos+videos" to listOf(
            "Upload last week's photos and videos to NAS",
            "Back up every photo and video I took last week to NAS",
            "Send last week's media—photos and videos—to NAS",
            "Sync all the shots from last week to NAS",
            "Back up all photos and videos from last week to NAS",
            "Push everything I shot last week to NAS",
            "Transfer last week's media to NAS",
            "Save all last week's pictures and clips to NAS",
            "Move last week's photos and videos over to NAS",
            "Copy all media from last week to NAS",
            "Sync everything from last week to NAS storage"
        ),

        // 4. Upload photos taken in Taipei (11 item)
        "Upload Taipei photos" to listOf(
            "Upload the photos I took in Taipei to NAS",
            "Back up my Taipei photos to NAS",
            "Sync the pictures I shot in Taipei to NAS",
            "Send all my Taipei photos to NAS",
            "Back up my Taipei pictures to NAS",
            "Push the photos from Taipei to NAS",
            "Transfer photos taken in Taipei to NAS",
            "Save Taipei photos to NAS",
            "Move the Taipei shots to NAS",
            "Copy photos shot in Taipei to NAS",
            "Put all my Taipei pictures on NAS"
        ),

        // 5. Upload today's photos, then enable sleep mode (11 item)
        "Upload + sleep mode" to listOf(
            "Upload today's photos to NAS and turn on sleep mode",
            "Back up today's photos to NAS, then put the device to sleep",
            "Sync today's pictures to NAS and enable sleep mode afterwards",
            "Send today's photos to NAS and let my phone go to sleep",
            "Upload today's photos and enable sleep transfer",
            "Back up today's pics to NAS with sleep mode on",
            "Transfer today's photos to NAS and activate sleep transfer",
            "Send today's photos to NAS then turn on sleep mode",
            "Push today's shots to NAS and start sleep transfer",
            "Upload today's pictures and switch on sleep mode",
            "Sync today's photos to NAS with sleep transfer enabled"
        ),

        // 6. Enable sleep mode (11 item)
        "Enable sleep mode" to listOf(
            "Enable sleep mode",
            "Turn on sleep mode",
            "Put the device to sleep",
            "Switch into sleep mode",
            "Turn on sleep transfer",
            "Activate sleep mode transfer",
            "Start sleep and transfer",
            "Switch on sleep transfer mode",
            "Enable background sleep transfer",
            "Turn on sleep mode for transfers",
            "Activate sleep transfer feature"
        ),

        // 7. Search for files modified last week (11 item)
        "Search modified last week" to listOf(
            "Find files on NAS modified last week",
            "Search for files on my NAS that changed last week",
            "Show me files edited on the NAS last week",
            "List NAS files that were updated last week",
            "Search for files changed last week",
            "Look for files modified last week on NAS",
            "Show me files updated last week",
            "Find last week's modified files on NAS",
            "Which files were changed last week",
            "Search NAS for files edited last week",
            "List files modified in the past week"
        ),

        // 8. Search NAS for video files (11 item)
        "Search video" to listOf(
            "Find video files on the NAS",
            "Search for all videos on my NAS",
            "Show me the video files stored on NAS",
            "List every video clip on NAS",
            "Search for videos on the NAS",
            "Look for video files on NAS",
            "Show me all videos on the NAS",
            "Find every video file on NAS",
            "Which videos are on my NAS",
            "List all video files on NAS",
            "Search NAS for video content"
        ),

        // 9. Find files over 1 GB on the NAS (11 item)
        "Search > 1 GB" to listOf(
            "Find files larger than 1 GB on NAS",
            "Search NAS for files over 1 GB",
            "Show me NAS files bigger than 1 GB",
            "List NAS files that exceed 1 GB in size",
            "Search for files over 1 GB",
            "Find everything bigger than 1 GB on NAS",
            "Show me files exceeding 1 GB",
            "Which files are larger than 1 gigabyte",
            "Look for files that exceed 1 GB on NAS",
            "List all files over 1 GB",
            "Search NAS for large files above 1 GB"
        ),

        // 10. Search NAS for recently added files (11 item)
        "Search recently added" to listOf(
            "Find recently added files on NAS",
            "Search for files added to NAS lately",
            "Show me NAS files uploaded in the past week",
            "List the latest additions on NAS",
            "Show me recently uploaded files",
            "Find the newest files on NAS",
            "What files were recently added to NAS",
            "Search for recently uploaded items",
            "List files added recently to NAS",
            "Show the latest files on NAS",
            "Find new files on NAS from the past week"
        ),

        // 11. Find duplicate files in current folder (current folder,MUST be in test folder and test files in there) (11 item)
        "Search duplicates" to listOf(
            "Find duplicate files in this folder",
            "Search this folder for duplicates",
            "Show me the duplicated files in this folder",
            "List duplicate files under the current folder",
            "Search for duplicate files in this folder",
            "Look for duplicate filenames here",
            "Find any duplicated files in this directory",
            "Are there any duplicate copies in this folder",
            "Check for duplicate files here",
            "Search this folder for copied duplicates",
            "Find renamed duplicate copies in this folder"
        ),

        // Execute Download PDF skill(current folder,MUST be in test folder and test files in there)
        "Download PDF" to listOf(
            "Download every PDF in this folder to my phone",
            "Save all PDFs from this folder to my phone",
            "Get every PDF in this folder onto my device",
            "Copy all PDF files here down to my phone",
            "Download all the PDFs from this folder",
            "Save every PDF in this folder to my phone",
            "Get all PDF files from this directory",
            "Pull all PDFs to my device",
            "Transfer every PDF here to my phone",
            "Grab all the PDF documents from this folder",
            "Fetch all PDFs in this folder to local"
        ),

        // Execute share file skill(NAS,MUST be in test folder and test files in there)
        "Share today's modified" to listOf(
            "Share every file I edited today",
            "Send out all the files that were modified today",
            "Share today's updated files",
            "Push out everything I changed today",
            "Share all files modified today",
            "Send today's edited files as a share link",
            "Share everything I changed today",
            "Create share links for today's modified files",
            "Distribute all files updated today",
            "Share today's changed files with others",
            "Send a share link for today's edits"
        ),

        // 12. Clear the app cache (11 item)
        "Clear cache" to listOf(
            "My phone's been getting slow—clear the cache for me",
            "The app feels sluggish; please clear its cache",
            "My phone's laggy, wipe the cache please",
            "Could you clear the app cache? It's been running slow",
            "Clear the app cache",
            "Clean up the cache",
            "Wipe the cache for me",
            "Remove cached data",
            "Clean out the app's cache",
            "Flush the cache to free up space",
            "Delete the cached files"
        ),

        // 13. Pause automatic backup (11 item)
        "Pause auto upload" to listOf(
            "Pause auto upload",
            "Stop auto uploading for now",
            "Turn off the automatic upload",
            "Put auto upload on hold",
            "Stop auto upload",
            "Halt automatic uploads",
            "Put auto upload on hold",
            "Suspend auto backup",
            "Turn off auto upload temporarily",
            "Freeze the auto upload",
            "Disable auto upload for now"
        ),

        // 14. Check auto-upload progress (11 item)
        "Show transfer status" to listOf(
            "Show me the current auto-upload status",
            "What's the auto upload doing right now?",
            "Check the auto-upload progress",
            "How's the auto upload going?",
            "Check auto upload status",
            "What's the auto upload progress",
            "Show auto upload status",
            "How's the auto upload going",
            "Is auto upload running right now",
            "Give me the auto upload status",
            "What's the current auto upload progress"
        ),

        // 16. Free up space (current folder,MUST be in test folder and test files in there)
        "Free up space" to listOf(
            "Free up space by clearing local files already backed up to NAS",
            "Delete the local copies that have already synced to NAS",
            "Remove local files that are already on the NAS",
            "Clean up files I've already uploaded to NAS to save space",
            "Clear local files already backed up",
            "Remove phone copies that are on NAS",
            "Delete local originals already synced to NAS",
            "Clean up backed-up files from my phone",
            "Remove files from device that are already on NAS",
            "Free up phone space by deleting backed-up files",
            "Wipe local copies of files already on NAS"
        )
    )

    /**
     * Repeatedly run the specified phrase.
     */
    fun repeat(viewModel: QBU_BaseAiChatViewModel, lifecycleOwner: LifecycleOwner, phrase: String, times: Int = 5) {
        // Builds times copies of phrase. With times = 0 the list is empty, and runCases ends it on
        // the first sendNext. A negative times makes List throw before test mode is turned on.
        val cases = List(times) { phrase }
        runCases(viewModel, lifecycleOwner, cases)
    }

    /**
     * Run English phrase tests
     * @param includeVariants false = run only the first sentence of each group for a quick test
     */
    fun run(viewModel: QBU_BaseAiChatViewModel, lifecycleOwner: LifecycleOwner, includeVariants: Boolean = false) {
        // Flattens the groups in order. For example, with variants all 11 phrases of the first
        // group are queued before any phrase of the second group.
        val allCases = buildList {
            testGroups.forEach { (_, variants) ->
                if (includeVariants) {
                    addAll(variants)
                } else {
                    // first() needs a non-empty group, and every group above has 11 phrases.
                    add(variants.first())
                }
            }
        }
        runCases(viewModel, lifecycleOwner, allCases)
    }

    /**
     * Runs testCases strictly one at a time in list order. Each call creates its own index, flags,
     * handler and observers, so no state is shared between calls except the view model and the
     * test mode switch.
     */
    private fun runCases(viewModel: QBU_BaseAiChatViewModel, lifecycleOwner: LifecycleOwner, testCases: List<String>) {
        // Turned on before anything is sent. It is turned off either in sendNext's end branch or
        // on ON_DESTROY, and finished stops the second of these from disabling it again.
        AiChatTestRunner.enableTestMode()

        DebugLog.log("$TAG: ========== Start English phrase test (${testCases.size} cases) ==========")

        // Index of the next case to send. It only moves forward after processUserInput has been
        // called for that case.
        var currentIndex = 0
        // True from a send until that case's result has been checked. It gates both the observer
        // and checkPendingAndContinue, so one reply leads to at most one scheduled next send.
        var waitingNext = false
        // Incremented on each qualifying false emission of isGenerating. Only the check carrying
        // the newest value is allowed to act.
        var lastGeneratingHandledToken = 0
        // True once test mode has been turned off for this run.
        var finished = false
        // A new Handler is made for each run, so the removeCallbacksAndMessages(null) on destroy
        // clears only this run's queued sends and checks.
        val handler = Handler(Looper.getMainLooper())
        // Declared lateinit because sendNext refers to the observer before it is assigned.
        // sendNext first runs from the 1.5 s post, which is after the assignment.
        lateinit var observer: Observer<Boolean>

        val isGeneratingLiveData = viewModel.isGenerating

        fun sendNext() {
            // Test mode stays on for the whole run. It is switched off here, after the last case
            // has been handled and its 5 s delay has passed, or when lifecycleOwner is destroyed.
            // An empty case list reaches this point on the first call.
            if (currentIndex >= testCases.size) {
                finished = true
                AiChatTestRunner.disableTestMode()
                isGeneratingLiveData.removeObserver(observer)
                DebugLog.log("$TAG: ========== Test finished ==========")
                return
            }

            // While a reply is still generating, the send is retried every 500 ms instead of being
            // sent over it. This also covers a generation that is already running when the run
            // starts.
            if (isGeneratingLiveData.value == true) {
                handler.postDelayed({ sendNext() }, 500)
                return
            }

            val text = testCases[currentIndex]
            // One-based position in the run, e.g. the first case of a quick run logs (1/17).
            val progress = "(${currentIndex + 1}/${testCases.size})"

            DebugLog.log("$TAG: ━━━━━━━━━━ $progress ━━━━━━━━━━")
            DebugLog.log("$TAG: Input $progress: $text")

            // Set before processUserInput, so an isGenerating change that LiveData dispatches
            // synchronously during the call is already treated as this case's reply.
            waitingNext = true
            viewModel.processUserInput(text)
            // The 500 ms retry path returns before this line, so a case that had to wait is sent
            // later rather than skipped.
            currentIndex++
        }

        // Called 800 ms after a false emission. It returns if a newer false has arrived since, or
        // if the case was already handled. Example: falses at 0 ms and 300 ms get tokens n and
        // n+1. The check at 800 ms sees n ≠ n+1 and stops, and the one at 1100 ms proceeds.
        fun checkPendingAndContinue(token: Int) {
            if (token != lastGeneratingHandledToken || !waitingNext) return

            // A pending state is cancelled here. Both branches then clear waitingNext and schedule
            // the next send after the same 5 s, so a pending state only adds the cancel call.
            if (viewModel.hasPendingState.value == true) {
                val items = viewModel.chatItems.value
                val confirmIndex = if (items != null) {
                    // Picks the newest CONFIRM item whose buttons are still enabled. For example,
                    // items [user, reply, CONFIRM(enabled)] give index 2 and handleCancelClick(2).
                    // No match, or a null list, gives -1 and falls through to cancelPendingState.
                    items.indexOfLast {
                        it.type == QBU_ChatItem.Type.CONFIRM && it.buttonsEnabled
                    }
                } else -1

                if (confirmIndex >= 0) {
                    DebugLog.log("$TAG: [AUTO] confirm bubble detected, auto-cancel")
                    viewModel.handleCancelClick(confirmIndex)
                } else {
                    DebugLog.log("$TAG: [AUTO] follow-up detected, auto-cancel")
                    viewModel.cancelPendingState()
                }
                // Cleared before the send is scheduled, so further false emissions during the 5 s
                // wait cannot queue another check.
                waitingNext = false
                handler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
            } else {
                // With no pending state the reply is treated as complete, and the run simply waits
                // the same 5 s.
                waitingNext = false
                handler.postDelayed({ sendNext() }, DELAY_BETWEEN_TESTS)
            }
        }

        // Only a false value seen while waitingNext is true counts. The value LiveData delivers
        // when observation starts, and any false after the check has cleared waitingNext, are
        // ignored.
        observer = Observer { isGenerating ->
            if (!isGenerating && waitingNext) {
                lastGeneratingHandledToken++
                val token = lastGeneratingHandledToken
                // The check is deferred instead of run inline, and it carries the token so that a
                // later false emission replaces it.
                handler.postDelayed({ checkPendingAndContinue(token) }, DELAY_CHECK_PENDING)
            }
        }
        // Bound to lifecycleOwner, so LiveData drops the observer when the owner is destroyed. On
        // normal completion sendNext removes it explicitly.
        isGeneratingLiveData.observe(lifecycleOwner, observer)

        // When lifecycleOwner is destroyed, queued sends and checks are dropped and test mode is
        // turned off if the run has not finished.
        lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // A null token removes every pending callback and message of this handler, which
                // covers both queued sendNext calls and token checks.
                handler.removeCallbacksAndMessages(null)
                if (!finished) {
                    finished = true
                    AiChatTestRunner.disableTestMode()
                }
            }
        })

        // The first send waits 1.5 s. After that, each case takes its generation time plus the 0.8
        // s check delay plus the 5 s wait, e.g. at least 5.8 s per case beyond generation.
        handler.postDelayed({ sendNext() }, 1500)
    }
}
