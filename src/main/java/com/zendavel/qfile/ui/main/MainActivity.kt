/*
 * Hosts the app's main screen: a bottom-navigation container (MainFragment) whose tab fragments
 * depend on the current remote session type, plus a floating AI chat button laid over the window.
 * Session changes flow from RemoteSessionManager.mainRemoteSession into the activity, which
 * rebuilds the start fragment when the session differs from the last one seen, and into the
 * fragment, which switches the toolbar theme. Launch extras from another app write the target
 * server into Settings and publish a login event. The chat button's visibility combines a context
 * flag set from outside, a shared model availability flag (refreshed on resume and kept across
 * recreation), a setting and device locale support. A tap checks terms consent before adding the
 * chat fragment, and onboarding, biometric promotion, Qsirch status and Qsync restart work is
 * wired into the lifecycle callbacks.
 */
package com.zendavel.qfile.ui.main

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.whenResumed
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.navigation.NavigationBarView
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.QsyncApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.OneShotShareData
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.isQneNas
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.model.filetransfer.TransferServiceUtil
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager
import com.zendavel.qfile.qsyncpro.transferstatus.TransferManager
import com.zendavel.qfile.ui.aichat.QfileAiChatFragment
import com.zendavel.qfile.ui.aichat.QfileAiOnboardingSheet
import com.zendavel.qfile.ui.aichat.terms.QfileAiTermsDialogFragment
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.login.devices.FullScreenDeviceListFragment
import com.zendavel.qfile.ui.main.cloud.CloudFragment
import com.zendavel.qfile.ui.main.cloud.home.CloudHomeFragment
import com.zendavel.qfile.ui.main.filetransfer.FileTransferFragment
import com.zendavel.qfile.ui.main.folder.FolderFragment
import com.zendavel.qfile.ui.main.home.HomeFragment
import com.zendavel.qfile.ui.main.menu.CloudMenuFragment
import com.zendavel.qfile.ui.main.menu.MenuFragment
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM
import com.zendavel.qfile.ui.main.share.ShareFragment
import com.zendavel.qfile.ui.util.getActivityRootView
import com.lanmetro.base.uiv2.activity.QBU_BaseActivity
import com.lanmetro.base.uiv2.activity.QBU_ToolbarActivity
import com.lanmetro.base.uiv2.aichat.onboarding.QBU_AiAssistantOnboardingBottomSheetDialogFragment
import com.lanmetro.base.uiv2.aiterms.QBU_AiTermsDialogFragment
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager
import com.lanmetro.base.uiv2.common.ext.changeStatusByConfiguration
import com.lanmetro.base.uiv2.common.ext.findToolbarOwner
import com.lanmetro.base.uiv2.common.ext.popToRootFragment
import com.lanmetro.base.uiv2.common.ext.addOrGetRootFragment
import com.lanmetro.base.uiv2.fragment.container.bottomnavigation.QBU_BottomNavigationFragment
import com.lanmetro.base.uiv2.fragment.qid.promotion.QBU_QidBiometricPromotionBottomSheetDialogFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.widget.floatingaction.QBU_FloatingActionMenu
import com.lanmetro.base.wrapper2.aichat.QBW_AiChatAvailability
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.base.wrapper2.login.qid.QidLoginActivity
import com.lanmetro.common.library.startupwizard.QCL_QidPromoteUtil
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.zendavel.qfile.ui.sleepmode.SleepModeActivity

class MainActivity : BaseToolbarActivity() {

    /**
     * Observer registered in onResume and removed in onPause or once Qsirch leaves its preparing
     * states; null while nothing is observed.
     */
    private var qsirchStatusObserver: Observer<QsirchStatusVM.StatusEvent>? = null

    /**
     * Created in setupAiChatFab; stays null if the toolbar root layout is missing, which turns
     * every FAB update in this class into a no-op.
     */
    private var aiChatFab: FloatingActionButton? = null
    /**
     * Listener that hides the FAB while a floating action menu is expanded; built in
     * setupAiChatFab and exposed so other screens can attach it to their menus.
     */
    private var aiChatFabMenuToggleListener: QBU_FloatingActionMenu.OnMenuToggleListener? = null
    /**
     * Plain holder for a folder path set and read from outside; nothing in this class reads it.
     */
    private var currentFolderPath: String = ""
    /**
     * Folder handed to the AI chat fragment; while null, a FAB tap does nothing.
     */
    private var currentFolder: FileItem? = null
    /**
     * Guards against a second terms check starting while one is still running, e.g. from a double
     * tap.
     */
    private var isCheckingAiTerms: Boolean = false
    /**
     * Last visibility decided by setAiChatFabVisible; used to restore the FAB when a floating menu
     * collapses.
     */
    private var aiChatFabShouldShow: Boolean = false
    /**
     * Visibility wanted by the caller before the global checks are applied, kept so
     * refreshAiChatFabVisibility can re-run the checks.
     */
    private var aiChatFabContextVisible: Boolean = false

    override fun createInitialFragment(): MainFragment {
        return MainFragment()
    }

    /**
     * Last session value seen by collectMainRemoteSession; null until the first emission, which is
     * stored without rebuilding anything.
     */
    var mainRemoteSession: RemoteSession? = null

    fun getAiChatFab(): FloatingActionButton? = aiChatFab

    fun getAiChatFabMenuToggleListener(): QBU_FloatingActionMenu.OnMenuToggleListener? = aiChatFabMenuToggleListener

    fun setAiChatFabMenuToggleListener(listener: QBU_FloatingActionMenu.OnMenuToggleListener?) {
        aiChatFabMenuToggleListener = listener
    }

    fun getCurrentFolderPath(): String = currentFolderPath

    fun setCurrentFolderPath(path: String) {
        currentFolderPath = path
    }

    /**
     * The folder set here becomes the argument of QfileAiChatFragment when the chat is opened.
     */
    fun getCurrentFolder(): FileItem? = currentFolder

    fun setCurrentFolder(folder: FileItem?) {
        currentFolder = folder
    }

    /**
     * Setting selectedItemId makes the bar select that tab as if tapped, which also runs the
     * container's selection handling.
     */
    fun selectBottomNavTab(menuId: Int) {
        findViewById<BottomNavigationView>(com.zendavel.qfile.R.id.qbu_bottom_navigation)
            ?.selectedItemId = menuId
    }

    /**
     * Callers pass whether the current screen wants the FAB; the result also needs model
     * availability, the showAiAssistant setting and a supported locale.
     */
    fun setAiChatFabVisible(visible: Boolean) {
        aiChatFabContextVisible = visible
        val globalEnabled = Settings().showAiAssistant
        val localeSupported = QBW_AiChatAvailability.isDeviceLocaleSupported()
        // Example: visible=true, model available, setting on, but locale unsupported gives
        // showFab=false, so the FAB becomes GONE.
        val showFab = visible && nanoModelAvailable && globalEnabled && localeSupported
        aiChatFabShouldShow = showFab
        aiChatFab?.let {
            it.visibility = if (showFab) View.VISIBLE else View.GONE
            // Alpha is reset because the menu toggle listener leaves it at 0 after hiding the FAB.
            if (showFab) {
                it.alpha = 1f
            }
        }
    }

    fun refreshAiChatFabVisibility() {
        setAiChatFabVisible(aiChatFabContextVisible)
    }

    override fun createConfig(builder: QBU_BaseActivity.Config.Builder): QBU_BaseActivity.Config.Builder {
        val config = super.createConfig(builder)

        // Below SDK level 35 the base config is switched to full screen while keeping margins for
        // the status and navigation bars; on 35 and above only the transparent status bar color is
        // applied.
        if (Build.VERSION.SDK_INT < 35) {
            config.setFullScreen(true)
                .setFullScreenMarginStatus(true)
                .setFullScreenMarginNavigation(true)
        }
        return config.setStatusBarColor(android.R.color.transparent)
    }

    /**
     * Runs when the activity is already alive and receives a new launch intent; onCreate handles
     * the same extras on a fresh start.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Cold open won't go through here (will go to onCreate), so we can assume it's from background.
        if (intent != null) {
            // Both extras must be present; if either is missing the intent is ignored.
            intent.getStringExtra("server from Qapp")?.let { serverId ->
                intent.getStringExtra("Start Folder")?.let {
                    OneShotShareData.putData("Start Folder", it)
                    Settings().run {
                        session.mainServerID = serverId
                        session.mainServerLoggedOut = false
                        // Start page 1 maps to the folder tab in
                        // MainFragment.getStartSelectedItemId.
                        startPageAfterLogin = 1

                        // Unlike the onCreate path, session.mainRemoteSession is not written here;
                        // only the id, logged-out flag and start page change before the login
                        // event is published.
                        QfileApplication.appStartLoginEvent.value = Event(serverId)
                    }
                    // Cancel sign in flow
                    supportFragmentManager.findFragmentByTag("DeviceListOpenInMainActivity")?.let {
                        // The tag matches the device list dialog shown by onToolbarHomeClick, so
                        // an open server picker is dismissed in favour of the requested server.
                        supportFragmentManager.beginTransaction().remove(it).commit()
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_NANO_MODEL_AVAILABLE, nanoModelAvailable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        changeStatusByConfiguration()
        setTitle("")
        // Restored before super.onCreate so anything reading isNanoModelAvailable during base
        // creation sees it; a fresh start (no bundle) resets the shared flag to false.
        nanoModelAvailable = savedInstanceState?.getBoolean(KEY_NANO_MODEL_AVAILABLE, false) ?: false
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so recreation after a configuration change does not replay the
        // launch extras.
        if (savedInstanceState == null) {
            intent?.getStringExtra("server from Qapp")?.let { serverId ->
                intent.getStringExtra("Start Folder")?.let {
                    OneShotShareData.putData("Start Folder", it)
                    Settings().run {
                        session.mainServerID = serverId
                        // Also records a Nas session for the server id here, which the onNewIntent
                        // path does not do.
                        session.mainRemoteSession = RemoteSession.Nas(serverId, "")
                        session.mainServerLoggedOut = false
                        startPageAfterLogin = 1

                        QfileApplication.appStartLoginEvent.value = Event(serverId)
                    }
                }
            }
        }

        // repeatOnLifecycle cancels onCreateResumed when the activity leaves RESUMED and starts it
        // again on every resume.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                onCreateResumed()
            }
        }

        if (IFDEF.ENABLE_QSYNC_FUNC) {
            //for qsync transfer service
            TransferManager.initialize("MainActivity")
            // Restarts Qsync once after its transfer service was removed: the per-server flag
            // triggers a quick sync (only while Qsync is enabled) and is then cleared either way,
            // so the next start skips it.
            lifecycle.coroutineScope.launch {
                getQsyncService()?.let { ctx ->
                    val serverUniqueId = QsyncStatusShared.getInstance().qsyncValidServerUniqueId
                    // An empty or null server id means there is no server to resume syncing for.
                    if (!TextUtils.isEmpty(serverUniqueId)) {
                        val preferences = ctx.getSharedPreferences(
                            "by_server_pref_$serverUniqueId", MODE_PRIVATE
                        )
                        val preferenceRestart = preferences.getBoolean(
                            "preferences_on_transfer_service_removed",
                            false
                        )

                        if (preferenceRestart) {
                            if (QsyncStatusShared.getInstance().isQsyncEnabled) {
                                DebugLog.log("TransferService - re-startFolderSync, serverUniqueId:$serverUniqueId")
                                val pro = QsyncApplication::class.java
                                SyncFileManager
                                    .getInstance(QfileApplication.applicationContext)
                                    .doQuickSync(pro, false, serverUniqueId, null)
                            }

                            val editor = preferences.edit()
                            editor.putBoolean(
                                "preferences_on_transfer_service_removed",
                                false
                            )
                            editor.apply()
                        }
                    }
                }
            }
        }

        // Retries failed and paused upload and download tasks through the bound services; either
        // callback does nothing if its service is not available.
        TransferServiceUtil.checkAndRetryTasksWhenAppInForeground(
            this,
            uploadRetryCheckCb = {
                getUploadService()?.retryFailAndPauseTask()
            },
            downloadRetryCheckCb = {
                getDownloadService()?.retryFailAndPauseTask()
            }
        )

        // Runs after super.onCreate because it looks up qbu_toolbar_root in the layout that the
        // base activity inflates.
        setupAiChatFab()
    }

    //activity visible => do some action.

    override fun onResume() {
        super.onResume()
        // Starts following Qsirch status while visible; onPause stops it.
        handleQsirchStatusObserver(true)

        val localeSupported = QBW_AiChatAvailability.isDeviceLocaleSupported()
        // When the device locale is no longer supported, any open chat fragment is popped together
        // with its back stack entry.
        if (!localeSupported) {
            val chatFragment = supportFragmentManager.findFragmentByTag(AI_CHAT_BACK_STACK_TAG)
            if (chatFragment != null) {
                supportFragmentManager.popBackStack(AI_CHAT_BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
            }
        }

        // Re-check the on-device model availability each time the activity resumes.
        lifecycleScope.launch { refreshNanoAvailability() }
    }

    /**
     * Re-evaluates the shared model availability flag. When it changes to unavailable,
     * hides the AI chat FAB and closes any open [QfileAiChatFragment].
     */
    private suspend fun refreshNanoAvailability() {
        val oldValue = nanoModelAvailable
        val newValue = refreshGlobalNanoAvailability()
        // Nothing happens unless the flag changed; a change to available only updates the flag,
        // and the FAB waits for the next visibility refresh such as the one in onStart.
        if (newValue == oldValue) return

        DebugLog.log(
            "MainActivity: Nano availability changed: $oldValue -> $newValue"
        )
        if (!newValue) {
            setAiChatFabVisible(false)
            val chatFragment = supportFragmentManager.findFragmentByTag(AI_CHAT_BACK_STACK_TAG)
            if (chatFragment != null) {
                supportFragmentManager.popBackStack(
                    AI_CHAT_BACK_STACK_TAG,
                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            }
        }
    }

    //activity invisible => do some clean action.

    override fun onPause() {
        super.onPause()
        handleQsirchStatusObserver(false)
    }

    override fun onStart() {
        super.onStart()

        // Runs on each start, including returns from other screens where the assistant setting may
        // have changed.
        lifecycleScope.launch {
            onStartWork()
        }
    }

    private fun setupAiChatFab() {
        // Without this CoordinatorLayout the FAB is never created and aiChatFab stays null.
        val root = findViewById<CoordinatorLayout>(com.zendavel.qfile.R.id.qbu_toolbar_root) ?: return

        val fab = FloatingActionButton(this)
        fab.setImageResource(com.zendavel.qfile.R.drawable.ic_ai_chat)
        fab.contentDescription = getString(com.zendavel.qfile.R.string.ai_chat_fab_description)
        // 48 dp in pixels; at density 2.0 this is 96 px.
        fab.customSize = (48 * fab.resources.displayMetrics.density).toInt()
        fab.backgroundTintList = ColorStateList.valueOf(
            fab.resources.getColor(com.zendavel.qfile.R.color.ai_chat_fab_bg, theme)
        )
        fab.visibility = View.GONE

        val density = resources.displayMetrics.density
        val basePadding = resources.getDimensionPixelSize(com.zendavel.qfile.R.dimen.qbu_commonItemPadding_2)
        // Both offsets are dp constants scaled by density; at density 2.0 the bar height is 112 px
        // and the extra offset 128 px.
        val bottomNavHeight = (BOTTOM_NAV_HEIGHT_DP * density).toInt()
        val fabMenuHeight = (FAB_EXTRA_OFFSET_DP * density).toInt()
        val params = CoordinatorLayout.LayoutParams(
            CoordinatorLayout.LayoutParams.WRAP_CONTENT,
            CoordinatorLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = android.view.Gravity.BOTTOM or android.view.Gravity.END
            val fabEndOffset = (4 * density).toInt()
            // The bottom margin lifts the FAB above the bottom navigation and the floating menu
            // area; at density 2.0 it is 112 + 128 + basePadding px, and the end margin adds 8 px
            // to the base padding.
            setMargins(basePadding, basePadding, basePadding + fabEndOffset, bottomNavHeight + fabMenuHeight + basePadding)
        }

        fab.setOnClickListener {
            requestOpenAiChat()
        }
        root.addView(fab, params)
        aiChatFab = fab

        // The terms dialog reports through this key; only an AGREED result opens the chat, any
        // other result leaves it closed.
        supportFragmentManager.setFragmentResultListener(
            "qfile_ai_terms",
            this
        ) { _, bundle ->
            if (QBU_AiTermsDialogFragment.parseResult(bundle) ==
                QBU_AiTermsDialogFragment.Result.AGREED
            ) {
                openAiChat()
            }
        }

        // Chains the promotions: when the onboarding sheet is dismissed, the biometric promotion
        // is tried next.
        supportFragmentManager.setFragmentResultListener(
            "QBU_AiAssistantOnboardingBottomSheetDialogFragment.dismiss",
            this
        ) { _, _ ->
            tryShowBiometricPromotion()
        }

        // The first availability check runs once per creation; the promotion chain waits until the
        // activity is resumed so dialogs are shown on a live fragment manager.
        lifecycleScope.launch {
            val status = QBW_AiChatAvailability.check()
            nanoModelAvailable = status == QBW_AiChatAvailability.Status.AVAILABLE
            whenResumed { showPromotionChainIfNeeded() }
        }

        // Expanding a menu hides the FAB immediately; collapsing only brings it back (with a 200
        // ms fade-in from alpha 0) when the last visibility decision allowed it.
        aiChatFabMenuToggleListener = QBU_FloatingActionMenu.OnMenuToggleListener { isExpanded ->
            aiChatFab?.let { f ->
                if (isExpanded) {
                    f.alpha = 0f
                    f.visibility = View.GONE
                } else if (aiChatFabShouldShow) {
                    f.visibility = View.VISIBLE
                    f.animate().alpha(1f).setDuration(200).start()
                }
            }
        }
    }

    private fun requestOpenAiChat() {
        // Taps are ignored without a folder, while a check is running, or when the chat is already
        // open.
        if (currentFolder == null || isCheckingAiTerms) return
        val existing = supportFragmentManager.findFragmentByTag(AI_CHAT_BACK_STACK_TAG)
        if (existing != null) return
        isCheckingAiTerms = true
        lifecycleScope.launch {
            try {
                // The terms flag is read on the IO dispatcher; the dialog or chat is then shown
                // back on the main thread.
                val acknowledged = withContext(Dispatchers.IO) { checkAiTermsAcknowledged() }
                if (acknowledged) {
                    openAiChat()
                } else {
                    QfileAiTermsDialogFragment.show(
                        supportFragmentManager,
                        QBU_AiTermsDialogFragment.Mode.CONSENT
                    )
                }
            } finally {
                // Cleared in finally so a failure or cancellation of the check does not block
                // later taps.
                isCheckingAiTerms = false
            }
        }
    }

    private fun openAiChat() {
        val folder = currentFolder ?: return
        // Committing after the state is saved would throw, so the open request is dropped instead.
        if (supportFragmentManager.isStateSaved) return
        if (supportFragmentManager.findFragmentByTag(AI_CHAT_BACK_STACK_TAG) != null) return
        // Added over android.R.id.content so it covers the whole window; the back stack name
        // equals the tag, which lets onResume, refreshNanoAvailability and onBackPressed pop it by
        // name.
        supportFragmentManager.beginTransaction()
            .add(android.R.id.content, QfileAiChatFragment.newInstance(folder), AI_CHAT_BACK_STACK_TAG)
            .addToBackStack(AI_CHAT_BACK_STACK_TAG)
            .commit()
    }

    private fun showPromotionChainIfNeeded() {
        // The onboarding sheet comes first; the biometric promotion is shown directly only when
        // the sheet is no longer due, otherwise after it is dismissed.
        val shouldShow = QBU_AiAssistantOnboardingBottomSheetDialogFragment.shouldShow(this)
        DebugLog.log(
            "AI onboarding promotion gate: notShownYet=$shouldShow"
        )
        if (shouldShow) {
            showAiAssistantOnboardingSheet()
        } else {
            tryShowBiometricPromotion()
        }
    }

    private fun showAiAssistantOnboardingSheet() {
        // The tag check keeps a second sheet from stacking on top, e.g. after another resume.
        if (supportFragmentManager.findFragmentByTag(TAG_AI_ONBOARDING_SHEET) != null) return
        QfileAiOnboardingSheet.newInstance().show(supportFragmentManager, TAG_AI_ONBOARDING_SHEET)
    }

    private fun tryShowBiometricPromotion() {
        val instance = QCL_QidPromoteUtil.getInstance(this)
        // Skipped once the promotion has been marked as shown, or while its sheet is already open.
        if (instance.isQidBiometricLoginPromoted) return
        if (supportFragmentManager.findFragmentByTag(TAG_BIOMETRIC_PROMOTION_SHEET) != null) return
        QBU_QidBiometricPromotionBottomSheetDialogFragment()
            .show(supportFragmentManager, TAG_BIOMETRIC_PROMOTION_SHEET)
    }

    internal fun recreateStartFragment() {
        // Nothing to rebuild before the base activity has created its content fragment.
        mContent ?: return
        supportFragmentManager.popToRootFragment(true)
        // Make sure we remove current content fragment right away.
        // Otherwise, we may get the old one when try to get it next time.
        supportFragmentManager.executePendingTransactions()
        // Creates a fresh MainFragment, whose tab fragments then match the new session type.
        mContent = supportFragmentManager.addOrGetRootFragment(com.zendavel.qfile.R.id.qbu_contentTarget, CONTENT_FRAGMENT) {
            createInitialFragment()
        }
    }

    /** While resumed: follows the main session, and shows the sleep-mode conflicts if any. */
    private suspend fun onCreateResumed() = coroutineScope {
        // Both run as children of this scope, so leaving RESUMED cancels both and the next resume
        // restarts them, re-running the conflict check each time.
        launch { collectMainRemoteSession() }
        launch { checkConflictItems() }
    }

    /** On each start: the assistant may have been switched on or off in another screen. */
    private fun onStartWork() {
        refreshAiChatFabVisibility()
    }

    /** Follows [session] with the toolbar theme (for a NAS, its login state too). */
    internal suspend fun onRemoteSessionChanged(fragment: MainFragment, session: RemoteSession) {
        fragment.handleRemoteSession(session)
    }

    override fun onToolbarHomeClick(): Boolean {
        // Shown with the tag that onNewIntent looks up to dismiss this picker.
        FullScreenDeviceListFragment().show(supportFragmentManager, "DeviceListOpenInMainActivity")
        return true
    }

    /**
     * Bottom navigation container for the main tabs; it maps tabs to fragments by session type,
     * stores the chosen tab as the start page and switches the toolbar theme by tab, session and
     * login state.
     */
    class MainFragment : QBU_BottomNavigationFragment() {

        /**
         * 0 means no theme applied yet, so the first call of either theme method always applies
         * it.
         */
        private var currentTheme = 0
        /**
         * Registered as a property initializer so registration happens while the fragment is being
         * created, as the Activity Result API requires.
         */
        private val loginCloudStorage = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            it.data?.run {
                getStringExtra("Logged_In_QID")?.run {
                    // Uses the application scope so handling the logged-in QID is not cancelled if
                    // this fragment goes away.
                    QfileApplication.appScope.launch {
                        QfileApplication.sessionModel.handleLoggedInQid(this@run)
                    }
                }

            }
        }
        val settings by lazy { Settings() }
        override fun getStartMenu(): Int {
            return R.menu.main_page_botoom_navigation
        }

        override fun getStartSelectedItemId(): Int {
            // Reads the index written by onBottomMenuSelect; index 2 is never written there and
            // maps to home, and unknown values fall back to the folder tab.
            return when (settings.startPageAfterLogin) {
                0 -> R.id.main_nav_home
                1 -> R.id.main_nav_folder
                2 -> R.id.main_nav_home
                3 -> R.id.main_nav_file_transfer
                4 -> R.id.main_nav_setting
                // Example: start page 5 with no share link support rewrites the setting to 1 and
                // opens the folder tab.
                5 -> {
                    if (isSupportShareLink()) {
                        R.id.main_nav_share
                    } else {
                        settings.startPageAfterLogin = 1
                        R.id.main_nav_folder
                    }
                }
                else -> R.id.main_nav_folder
            }
        }

        override fun getFragmentByItemId(itemId: Int): Fragment {
            return when (itemId) {
                R.id.main_nav_home -> {
                    // The session type is read when the tab fragment is created; a later session
                    // change rebuilds this container through recreateStartFragment.
                    if(RemoteSessionManager.mainRemoteSession.value is RemoteSession.Cloud) {
                        CloudHomeFragment()
                    }else{
                        HomeFragment()
                    }
                }

                R.id.main_nav_folder ->{
                    if(RemoteSessionManager.mainRemoteSession.value is RemoteSession.Cloud) {
                        CloudFragment()
                    }else{
                        FolderFragment()
                    }
                }

                R.id.main_nav_file_transfer -> {
                    FileTransferFragment()
                }
                R.id.main_nav_share -> {
                    ShareFragment()
                }

                R.id.main_nav_setting -> {
                    if(RemoteSessionManager.mainRemoteSession.value is RemoteSession.Cloud) {
                        CloudMenuFragment()
                    }else{
                        MenuFragment()
                    }
                }

                else -> HomeFragment()
            }
        }

        override fun setShowHomeAtRoot(show: Boolean) {
            // No use in MainActivity.
        }

        override fun getMenuStackType(): Int = 0

        override fun onBottomMenuSelect(itemId: Int) {
            // Stores the tapped tab with the same indices getStartSelectedItemId reads, so the
            // next launch opens this tab.
            settings.startPageAfterLogin = when (itemId) {
                R.id.main_nav_home -> 0
                R.id.main_nav_folder -> 1
                R.id.main_nav_file_transfer -> {
                    3
                }
                R.id.main_nav_share -> 5
                R.id.main_nav_setting -> {
                    4
                }
                else -> 1
            }
            // Example: None with the settings tab gives the main login theme; Nas with the folder
            // tab follows the current login state.
            val remoteSession =  RemoteSessionManager.mainRemoteSession.value
            when(remoteSession){
                RemoteSession.None -> {
                    if (itemId == R.id.main_nav_setting) {
                        changeToMainLoginTheme()
                    } else {
                        changeToNotLoginTheme()
                    }
                }
                is RemoteSession.Cloud-> {
                    changeToMainLoginTheme()
                }
                is RemoteSession.Nas -> {
                    if (isUseMainLoginTheme(itemId)) {
                        changeToMainLoginTheme()
                    } else {
                        // The login state is read once here; changes while the tab stays selected
                        // are not followed by this method.
                        val currentState = QfileApplication.sessionModel.appMainServerLoginState().value
                        changeThemeByLoginState(currentState)
                    }
                }
            }
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            binding.root.setBackgroundResource(R.color.qbu_backgroundColor)
            binding.qbuBottomNavigation.labelVisibilityMode = NavigationBarView.LABEL_VISIBILITY_LABELED
            // Item index 3 is hidden by position, so it depends on the order in the menu resource.
            if (!IFDEF.ENABLE_QSYNC_FUNC) {
                binding.qbuBottomNavigation.menu.getItem(3).setVisible(false)
            }
            val sortMenu = binding.qbuBottomNavigation.menu.findItem(R.id.main_nav_share)
            // The share tab shows only when a login server exists and is not a QNE NAS; cloud
            // sessions then also hide share and file transfer.
            sortMenu.isVisible = isSupportShareLink()
            if(RemoteSessionManager.isCloud()){
                binding.qbuBottomNavigation.menu.apply {
                    findItem(R.id.main_nav_share).setVisible(false)
                    findItem(R.id.main_nav_file_transfer).setVisible(false)
                }
            }
            QBW_SelectQidRegionDialogFragment.listenRegionResult(this) {
                // An empty region means the picker was cancelled.
                if (it.isEmpty()) {
                    //case canceled, not do anything.
                } else {
                    //show unsupported dialog for the China region.
                    if ("CHINA" == it) { //check region code
                        MessageDialog.newInstance(
                                "CloudStorageNotSupportChinaRegion",
                                R.string.service_unavailable,
                                null,
                                0,
                                null,
                            QBU_AndroidResourceString.createBuilder()
                                .append(requireContext(), R.string.qnap_storage_not_supported_in_china_region, R.string.myqnapcloud_storage)
                                .build(),
                                false,
                                false,
                                R.string.ok,
                                0,
                                false
                        ).show(childFragmentManager, null)
                    } else {
                        //region: region code
                        val intent = Intent(activity, QidLoginActivity::class.java)
                        // Any region other than "CHINA" opens the QID login; its result arrives in
                        // loginCloudStorage.
                        intent.putExtra("qidLoginUrlSite", it) //pass region code to QidLoginActivity.
                        loginCloudStorage.launch(intent)
                    }
                }
            }
            // collectLatest cancels an unfinished theme update when a newer session arrives;
            // collection stops below STARTED of the fragment lifecycle.
            lifecycleScope.launch {
                RemoteSessionManager.mainRemoteSession
                    .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
                    .collectLatest {
                        (requireActivity() as MainActivity).onRemoteSessionChanged(this@MainFragment,it)

                    }
            }

            // Tied to the view lifecycle, so the badge observation stops with the view and
            // restarts on each start.
            lifecycleScope.launch {
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    onViewCreatedStarted()
                }
            }
        }

        /** The tab the bar shows now. */
        internal val currentMenuId: Int
            get() = selectedItemId

        /** While started: the Menu tab's badge tells of unfinished transfers and tasks. */
        private suspend fun onViewCreatedStarted() {
            observeRedPoints()
        }

        /**
         * A missing login server gives null, and null == false is false, so share links count as
         * unsupported.
         */
        private fun isSupportShareLink() = ServerConnectionManager.getLoginServer()?.isQneNas() == false

        /**
         * Settings always uses the main login theme; file transfer does only for a Nas session
         * with at least one saved server; every other tab returns false.
         */
        internal fun isUseMainLoginTheme(currentMenuId: Int): Boolean {
            if(currentMenuId == R.id.main_nav_file_transfer ){
                val value = RemoteSessionManager.mainRemoteSession.value
                if(value  is RemoteSession.Nas ){
                    return ServerConnectionManager.getAllServer().isNotEmpty()
                }else{
                    return false
                }
            }else if( currentMenuId == R.id.main_nav_setting) return true
            else return false
        }

        internal fun changeThemeByLoginState(currentState: LoginState?) {
            // Settled states use the main login theme; LoggingIn keeps the current theme; null or
            // other states pick by session type.
            when (currentState) {
                is LoginState.LoggedIn, is LoginState.LoginFail, is LoginState.NotLogin -> {
                    changeToMainLoginTheme()
                }
                is LoginState.LoggingIn -> {

                }
                else ->{
                    val currentValue = RemoteSessionManager.mainRemoteSession.value
                    if(currentValue is RemoteSession.Cloud) {
                        changeToMainLoginTheme();
                    }else{
                        changeToNotLoginTheme()
                    }
                }

            }
        }

        internal fun changeToMainLoginTheme() {
            // The currentTheme guard skips reapplying the same theme, icon and background on every
            // tab switch.
            if (currentTheme != R.style.QfileToolbarTheme_AppBar_MainPage) {
                currentTheme = R.style.QfileToolbarTheme_AppBar_MainPage
                (activity as? QBU_ToolbarActivity)?.changeToolbarTheme(R.style.QfileToolbarTheme_AppBar_MainPage)
                findToolbarOwner().setToolbarIcon(R.drawable.icon_nav_nas_myqnapcloud_light)
                getActivityRootView()?.setBackgroundResource(R.drawable.icon_img_empty_background)
            }
        }

        internal fun changeToNotLoginTheme() {
            if (currentTheme != R.style.QfileToolbarTheme_AppBar) {
                currentTheme = R.style.QfileToolbarTheme_AppBar
                (activity as? QBU_ToolbarActivity)?.changeToolbarTheme(R.style.QfileToolbarTheme_AppBar)
                findToolbarOwner().setToolbarIcon(R.drawable.icon_nav_nas_myqnapcloud_dark)
                getActivityRootView()?.setBackgroundResource(R.color.qbu_backgroundColor)
            }
        }
    }

    override fun onBackPressed() {
        // The chat fragment is found by type, then popped by its back stack name; otherwise back
        // behaves as in the base activity.
        val chatFragment = supportFragmentManager.fragments.firstOrNull { it is QfileAiChatFragment }
        if (chatFragment != null) {
            supportFragmentManager.popBackStack(AI_CHAT_BACK_STACK_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            super.onBackPressed()
        }
    }

    private fun handleQsirchStatusObserver(needObserver: Boolean) {
        val instance = QBU_ViewModelStoreOwnerManager.getInstance()
        // Does nothing unless the shared manager already holds a QsirchStatusVM.
        if (instance.hasViewModel(QsirchStatusVM::class.java)) {
            val vm = instance.getViewModelProvider(QsirchStatusVM::class.java)
            if (needObserver) {
                // Indexing shows the ready toast and stops; Enabling, Installing and Initializing
                // keep the observer; any other status stops without a toast.
                qsirchStatusObserver = Observer<QsirchStatusVM.StatusEvent> { statusInfo ->
                    fun releaseVm(event: QsirchStatusVM.StatusEvent? = null) {
                        qsirchStatusObserver?.let { vm.statusInfoUiEvent.removeObserver(it) }
                        qsirchStatusObserver = null
                        // Besides removing the observer, this releases the view model from the
                        // shared manager, ending the observation for later resumes as well.
                        instance.release(QsirchStatusVM::class.java)
                        DebugLog.log("Qsirch observer: release after $event")
                    }
                    DebugLog.log("Qsirch observer: statusInfo=$statusInfo")
                    if (statusInfo is QsirchStatusVM.StatusEvent.Indexing) {
                        Toast.makeText(this, R.string.qsirch_is_ready_msg, Toast.LENGTH_SHORT).show()
                        releaseVm()
                        return@Observer
                    }
                    // Keep observing while Qsirch is still being prepared.
                    if (statusInfo !is QsirchStatusVM.StatusEvent.Enabling &&
                        statusInfo !is QsirchStatusVM.StatusEvent.Installing &&
                        statusInfo !is QsirchStatusVM.StatusEvent.Initializing
                    ) {
                        releaseVm()
                    }
                }
                // Bound to the activity lifecycle, so LiveData only delivers while the activity is
                // at least started.
                vm.statusInfoUiEvent.observe(this, qsirchStatusObserver!!)
                DebugLog.log("Qsirch observer: start")
                return
            }
            // The pause path only removes the observer and keeps the view model for the next
            // resume.
            qsirchStatusObserver?.let { vm.statusInfoUiEvent.removeObserver(it) }
            qsirchStatusObserver = null
            DebugLog.log("Qsirch observer: release")
        }
    }

    companion object {
        private const val AI_CHAT_BACK_STACK_TAG = "ai_chat"
        private const val TAG_AI_ONBOARDING_SHEET = "ai_assistant_onboarding"
        private const val TAG_BIOMETRIC_PROMOTION_SHEET = "biometric_promotion"
        private const val KEY_NANO_MODEL_AVAILABLE = "nano_model_available"
        private const val FAB_EXTRA_OFFSET_DP = 64
        private const val BOTTOM_NAV_HEIGHT_DP = 56

        /**
         * Held in the companion, so it is shared by every MainActivity instance and read by other
         * screens through isNanoModelAvailable.
         */
        private var nanoModelAvailable: Boolean = false

        val isNanoModelAvailable: Boolean get() = nanoModelAvailable

        /**
         * Re-evaluates [QBW_AiChatAvailability.check] and stores the result in the static
         * [isNanoModelAvailable] flag.
         *
         * Passing a [prefetched] status skips the check when the caller already has the result.
         *
         * @return the fresh value of [isNanoModelAvailable] after the check completes.
         */
        suspend fun refreshGlobalNanoAvailability(
            prefetched: QBW_AiChatAvailability.Status? = null
        ): Boolean {
            // Example: passing Status.AVAILABLE skips the check and sets the flag to true; passing
            // null runs the check.
            val status = prefetched ?: QBW_AiChatAvailability.check()
            val isAvailable = status == QBW_AiChatAvailability.Status.AVAILABLE
            nanoModelAvailable = isAvailable
            return isAvailable
        }
    }


    private suspend fun collectMainRemoteSession() {
        RemoteSessionManager.mainRemoteSession.collectLatest { session ->
            var isNeedRecreate = false


            // The first session is only recorded; later values that differ by equality trigger a
            // rebuild, while re-collection after a resume with the same value does nothing.
            if(mainRemoteSession == null) {
                mainRemoteSession = session
            } else {
                // if mainRemoteSession is changed, recreate the start fragment
                if(mainRemoteSession != session) {
                    mainRemoteSession = session
                    isNeedRecreate = true
                }
            }

            if(isNeedRecreate) {
                DebugLog.log("MainRemoteSession is changed:${session}")
                recreateStartFragment()
            }
        }
    }


    private suspend fun checkConflictItems() {
        // The returned flag is only logged; whatever dialog is needed is handled inside
        // openConflictDialogAsync.
        val isExistConflictItem = SleepModeActivity.openConflictDialogAsync()
        DebugLog.log("Has conflict items: $isExistConflictItem")
    }

    /**
     * Called on the IO dispatcher from requestOpenAiChat.
     */
    private suspend fun checkAiTermsAcknowledged(): Boolean {
        return Settings().isAiTermsAcknowledged()
    }
}
