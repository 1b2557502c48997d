/*
 * Shows a developer settings screen that turns diagnostic log recording on and off, deletes
 * recorded logs, opens the customer help desk to send a log report, and opens an extra developer
 * screen after repeated taps. The nested ViewModel holds all state as LiveData and single-shot
 * events. onCreateView binds it to the layout, and doOnViewCreated observes its events to show
 * dialogs, toasts or the next screen. Dialog answers come back as fragment results under the
 * companion keys, which onCreate registers and routes into the ViewModel. Log file work runs on
 * the IO dispatcher and posts its results back; hasLogs decides whether the delete menu item is
 * enabled.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop

import android.content.Context
import android.os.Bundle
import android.os.StatFs
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.databinding.SettingDevelopeBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.helpdesk.QBW_CustomerPortal
import com.lanmetro.base.wrapper2.login.process.LoginState
import com.lanmetro.base.wrapper2.login.qid.QBW_SelectQidRegionDialogFragment
import com.lanmetro.common.library.database.QCL_SQLiteDatabaseManager
import com.lanmetro.common.library.login.QCL_CloudUtil
import com.lanmetro.customerportallibrary.util.QCP_QIDInfoStroageUtil
import com.lanmetro.debugtools.LogReporter
import com.zendavel.qfile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SettingDevelopFragment : QBU_BaseFragment() {

    companion object {
        /**
         * Each key is used both as the dialog's fragment tag and as its result key, so a listener
         * registered under the same key in onCreate receives that dialog's answer.
         */
        const val KEY_ENABLE_DIAGNOSE = "key_enable_diagnose"
        const val KEY_DELETE_LOG = "key_delete_log"
        const val KEY_NO_NETWORK = "key_no_network"
        const val KEY_STORAGE_INSUFFICIENT = "key_storage_insufficient"
        
        /** 儲存空間檢查閥值: 100 MB */
        const val STORAGE_CHECK_THRESHOLD_BYTES: Long = 100L * 1024 * 1024

        const val QFILE_DEBUG_LOGGER_FILTER_STRING = ""
    }

    val vm: DevelopSettingModel by viewModels()
    lateinit var binding: SettingDevelopeBinding
    private var currentToast: Toast? = null

    // ========================================================================
    // AndroidX Overrides
    // ========================================================================
    override fun createConfig(builder: Config.Builder): Config.Builder {
        return builder.setOptionMenuId(R.menu.developer_options_menu)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For the enable dialog, result 0 runs the storage check and enables recording, and result
        // 1 turns the switch and reporter back off. Any other value leaves the state as it is.
        setFragmentResultListener(KEY_ENABLE_DIAGNOSE) { _, bundle ->
            when (bundle.getInt("Message Dialog Click Result")) {
                0 -> {
                    vm.onEnableConfirmed()
                }
                1 -> {
                    vm.resetLogReportSwitch()
                }
            }
        }

        // Only result 0 deletes the logs; every other answer does nothing.
        setFragmentResultListener(KEY_DELETE_LOG) { _, bundle ->
            when (bundle.getInt("Message Dialog Click Result")) {
                0 -> vm.clearLog()
            }
        }
    }


    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {

        findToolbarOwner().setTitle(getString(R.string.qbu_developer_mode))

        vm.leaveDevelopEvent.observe(viewLifecycleOwner) {
            activity?.onBackPressed()
        }

        vm.enableDiagnoseLogEvent.observe(viewLifecycleOwner) {
            showMessageDialog(
                title = getString(R.string.developer_options_enable_dialog_title),
                message = getString(R.string.qbu_warrning_logger),
                fragmentKey = KEY_ENABLE_DIAGNOSE
            )
        }

        vm.storageInsufficientEvent.observe(viewLifecycleOwner) {
            showMessageDialog(
                title = getString(R.string.developer_options_storage_alert_title),
                message = getString(R.string.developer_options_storage_alert_msg),
                fragmentKey = KEY_STORAGE_INSUFFICIENT
            )
        }

        // Opens the delete confirmation, whose answer returns to the KEY_DELETE_LOG listener
        // registered in onCreate.
        vm.deleteRecordLogClickEvent.event.observe(
            viewLifecycleOwner,
            EventObserver {
                showMessageDialog(
                    title = getString(R.string.developer_options_delete_dialog_title),
                    message = getString(R.string.qbu_message_clean_logger),
                    fragmentKey = KEY_DELETE_LOG
                )
            }
        )

        vm.sendLogReportClickEvent.event.observe(
            viewLifecycleOwner,
            EventObserver {
                // Check if the user has already logged in to CSP/QID QPC service.
                // If the user is not logged in. The HelpDesk should
                // prompt the QID authentication UI to log in.

                // Check QPC accesstoken and refreshtoken
                val strUserId = QCP_QIDInfoStroageUtil.getQCPUserId(context)
                val strAccessToken = QCP_QIDInfoStroageUtil.getQCPAccessToken(context)
                val strRefreshToken = QCP_QIDInfoStroageUtil.getQCPRefreshToken(context)

                var isLoggedIn = true
                // Stored credentials count as logged in only if the user id, access token and
                // refresh token are all non-empty; otherwise the cloud info database decides.
                if (TextUtils.isEmpty(strUserId) ||
                    TextUtils.isEmpty(strAccessToken) ||
                    TextUtils.isEmpty(strRefreshToken)) {
                    QCL_SQLiteDatabaseManager.getDefaultDatabaseName(context)
                    QCL_SQLiteDatabaseManager.getDefaultDatabaseVersion(context)

                    // Check cloud database
                    QCL_CloudUtil.getCloudInfoDatabaseManager(context).query()?.use { cursor ->
                        cursor.moveToFirst()
                        if (cursor.count == 0) {
                            isLoggedIn = false

                            // Prompt to log in
                            QBW_SelectQidRegionDialogFragment.showDialog(this)
                        }
                    }
                }

                if (isLoggedIn) {
                    // An empty region means gotoHelpdesk sets no sign-in site.
                    gotoHelpdesk("")
                }

            }
        )



        vm.notifyToast.observe(viewLifecycleOwner, {
            // Counts 4 to 6 show the remaining taps, so a count of 4 shows "3 step". Cancelling
            // the previous toast keeps rapid taps from queueing several toasts.
            if (it in 4..6) {
                currentToast?.cancel()
                currentToast = Toast.makeText(requireContext(), "${7 - it} step to enter icon debug interface", Toast.LENGTH_SHORT).apply { show() }
            }
        })

        vm.isLoading.observe(viewLifecycleOwner) { isLoading ->
        }


        vm.enterExtraDeveloperOptionEvent.observe(viewLifecycleOwner) {
            findManageFragmentHost().replaceFragmentToHost(SettingExtraDeveloperOptionFragment())
        }


        vm.deleteFailedEvent.observe(viewLifecycleOwner) {
            currentToast?.cancel()
            currentToast = Toast.makeText(
                requireContext(),
                getString(R.string.developer_options_delete_failed),
                Toast.LENGTH_LONG
            ).apply { show() }
        }

        // Invalidating the menu makes doPrepareOptionMenu run again, so the delete item follows
        // the new hasLogs value.
        vm.hasLogs.observe(viewLifecycleOwner) {
            activity?.invalidateOptionsMenu()
        }


        // Receives the region chosen in the picker opened by the send-log-report flow; a blank
        // region is ignored, so no help desk opens.
        QBW_SelectQidRegionDialogFragment.listenRegionResult(this) { region ->
            if (region.isNotEmpty()) {
                gotoHelpdesk(region)
            }
        }
    }

    /**
     * Any exception from building or starting the portal is printed and swallowed, so the user
     * stays on this screen.
     */
    private fun gotoHelpdesk(region: String) {
        try {
            // Initialize CSP service
            val csp: QBW_CustomerPortal = QBW_CustomerPortal(3)

            // Server firmware and model details are added only while the main server login state
            // is LoggedIn. Each value comes from getLoginServer() through a safe call, so it is
            // null when no login server is returned.
            if (QfileApplication.sessionModel.appMainServerLoginState().value is LoginState.LoggedIn) {
                csp.setFirmware(ServerConnectionManager.getLoginServer()?.getFWversion())
                csp.setNasModel(ServerConnectionManager.getLoginServer()?.getModelName())
                csp.setNasDisplay(ServerConnectionManager.getLoginServer()?.getDisplayModelName())
            }


            if (!TextUtils.isEmpty(region)) {
                csp.setSigninUrlSite(region)
            }

            csp.start(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onResume() {
        super.onResume()
        // Re-reads the log files and the reporter flag each time the screen returns to the front,
        // so the menu item and switch match the reporter's current state.
        vm.refreshHasLogs()
        vm.isDiagnoseLogEnable.value = LogReporter.isLogReorterEnabled(requireContext())
    }

    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)

        menu.findItem(R.id.action_delete_log)?.let { item ->
            val enabled = vm.hasLogs.value == true
            item.isEnabled = enabled

            // 0xFF is fully opaque; 100 of 255 dims the icon to show that it is disabled.
            item.icon?.alpha = if (enabled) 0xFF else 100
        }
    }

    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        return when (itemId) {
            R.id.action_delete_log -> {
                // The click is consumed even when there are no logs, so the menu never falls
                // through to other handlers.
                if (vm.hasLogs.value == true) {
                    vm.deleteRecordLogClickEvent.triggerClick()
                }
                true
            }

            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SettingDevelopeBinding.inflate(inflater, container, false).apply {
            // Binding the view lifecycle owner lets the layout's LiveData expressions update while
            // the view exists; the ViewModel is handed to the layout so it can reach the switch
            // and click handlers.
            lifecycleOwner = viewLifecycleOwner
            vm = this@SettingDevelopFragment.vm
        }
        return binding.root
    }


    private fun showMessageDialog(title: String, message: String, fragmentKey: String) {

        val dialog = MessageDialog.newInstance(
            fragmentKey,
            MessageDialog.BUTTON_NONE,
            title,
            MessageDialog.BUTTON_NONE,
            message,
            cancelable = true,
            // No cancel button for the plain alerts
            showNegative = fragmentKey != KEY_NO_NETWORK && fragmentKey != KEY_STORAGE_INSUFFICIENT,
            positiveLabel = when (fragmentKey) {
                KEY_ENABLE_DIAGNOSE -> R.string.qbu_enable
                KEY_DELETE_LOG -> R.string.delete
                else -> R.string.ok
            },

            negativeLabel = R.string.cancel
        )

        // The storage alert has no result listener, so closing it only dismisses it.
        dialog.show(parentFragmentManager, fragmentKey)
    }

    override fun doOnViewDestroyed() = Unit

    override fun doOnBackPress(): Boolean {
        return false
    }

    class DevelopSettingModel : ViewModel() {

        /**
         * Holds the application context rather than the fragment's, so the ViewModel can outlive
         * the fragment's views and run IO work without keeping them.
         */
        val ctx: Context = QfileApplication.applicationContext

        val isDiagnoseLogEnable = MutableLiveData<Boolean>()
        /**
         * When the handler passes false, the confirmation event fires and nothing is enabled yet.
         * When it passes true, reporting is turned off at once and the log presence is refreshed.
         * The lambda returns true in both cases.
         */
        val recordDiagnoseLogSwitch = SwitchHandler(isDiagnoseLogEnable, { isCheck ->
            // Switching on needs confirmation first; switching off disables logging at once
            if (!isCheck) {
                enableDiagnoseLogEvent.value = Unit
            } else {
                // Disable log report
                LogReporter.setLogReorter(ctx, false)
                refreshHasLogs()
            }
            true
        })
        
        /** Trigger visual observer to display confirmation dialog */
        val enableDiagnoseLogEvent = LiveEvent<Unit>()
        /**
         * LiveEvent delivers each value once, so a dialog or toast is not shown again when the
         * view is recreated and re-observes.
         */
        val storageInsufficientEvent = LiveEvent<Unit>()
        val deleteFailedEvent = LiveEvent<Unit>()
        val hasLogs = MutableLiveData(false)
        val deleteRecordLogClickEvent = EventClickHandler()
        val sendLogReportClickEvent = EventClickHandler()

        // Extra developer option
        val extraDevelopOptionClickEvent = EventClickHandler()
        val notifyToast = LiveEvent<Int>()
        val enterExtraDeveloperOptionEvent = LiveEvent<Unit>()
        val leaveDevelopEvent = LiveEvent<Unit>()
        val isLoading = MutableLiveData(false)

        /**
         * Its onTap result is null or a count. A count of 7 resets the counter and opens the extra
         * options, and 4 to 6 drive the countdown toast.
         */
        private val extraDevelopOptionTapCounter = ExtraDeveloperOptionTapCounter()
        private val extraDeveloperOptionObserver = EventObserver<Unit> {
            val count = extraDevelopOptionTapCounter.onTap(System.currentTimeMillis())
            count?.let {
                when (it) {
                    in 4..6 -> notifyToast.value = it
                    7 -> {
                        extraDevelopOptionTapCounter.reset()
                        enterExtraDeveloperOptionEvent.value = Unit
                    }
                }
            }
        }

        init {
            isDiagnoseLogEnable.value = LogReporter.isLogReorterEnabled(ctx)
            // observeForever has no lifecycle, so onCleared must remove this observer; otherwise
            // the event source would keep it and the ViewModel alive.
            extraDevelopOptionClickEvent.event.observeForever(extraDeveloperOptionObserver)
            refreshHasLogs()
        }

        override fun onCleared() {
            extraDevelopOptionClickEvent.event.removeObserver(extraDeveloperOptionObserver)
        }

        /** Used when user cancels the confirmation dialog */
        fun resetLogReportSwitch() {
            // Don't enable!
            isDiagnoseLogEnable.value = false
            // Clears both the LiveData and the stored reporter flag, so a cancelled dialog leaves
            // recording off even after onResume re-reads the flag.
            LogReporter.setLogReorter(ctx, false)
        }

        /** Used when user confirms the activation */
        fun onEnableConfirmed() {
            // Runs on IO because StatFs touches the file system, which is also why results are
            // published with postValue instead of setting value.
            viewModelScope.launch(Dispatchers.IO) {
                if (hasEnoughFreeStorage()) {
                    enableLogReport()
                } else {
                    // Cancel if insufficient storage space
                    isDiagnoseLogEnable.postValue(false)
                    LogReporter.setLogReorter(ctx, false)
                    // Trigger insufficient storage popup
                    storageInsufficientEvent.postValue(Unit)
                }
            }
        }

        private fun hasEnoughFreeStorage(): Boolean {
            return try {
                val internalDataPath = ctx.filesDir.path
                val statFs = StatFs(internalDataPath)
                // Free bytes are the block size times the available blocks. For example, 4,096 ×
                // 25,000 = 102,400,000 bytes is below the threshold, so recording is refused.
                val freeBytes = statFs.blockSizeLong * statFs.availableBlocksLong
                freeBytes >= STORAGE_CHECK_THRESHOLD_BYTES
            } catch (e: Exception) {
                // When obtaining storage fails, it should not cause blockage or cancellation;
                // continue with subsequent flow
                e.printStackTrace()
                // A failed storage query counts as enough space, so enabling goes ahead.
                true
            }
        }

        fun enableLogReport() {
            viewModelScope.launch(Dispatchers.IO) {
                isLoading.postValue(true)

                isDiagnoseLogEnable.postValue(true)
                // Turns on usage logging with the companion filter string; refreshHasLogs then
                // rechecks the files, so the delete item can become enabled.
                LogReporter.enableUsageLog(ctx, QFILE_DEBUG_LOGGER_FILTER_STRING)

                refreshHasLogs()

                isLoading.postValue(false)
            }
        }

        fun clearLog() {
            viewModelScope.launch(Dispatchers.IO) {
                isLoading.postValue(true)

                // Files are removed first. If the reporter is still enabled, recording is stopped
                // and started again with the same filter, so logging continues after the clean.
                val ok = LogReporter.cleanLoggerFile(ctx)

                if (LogReporter.getLogReorterEnabled(ctx)) {
                    LogReporter.sharedInstance().StopRecord()
                    LogReporter.sharedInstance().StartRecord(ctx, QFILE_DEBUG_LOGGER_FILTER_STRING)
                }

                refreshHasLogs()
                isLoading.postValue(false)

                // Only an explicit false result raises the failure toast; refreshHasLogs has
                // already been started, so the menu reflects whatever files remain.
                if (ok == false) {
                    deleteFailedEvent.postValue(Unit)
                }
            }
        }

        fun refreshHasLogs() {
            // Runs on IO because it lists log files on disk, then posts whether any exist to
            // hasLogs.
            viewModelScope.launch(Dispatchers.IO) {
                val logs = LogReporter.getAllLogFiles(ctx)
                hasLogs.postValue(logs.isNotEmpty())
            }
        }
    }
}
