/*
 * Builds a developer screen whose buttons and switch in the bound layout feed click handlers and
 * LiveData held by the nested ControlVm, while the fragment observes those events and turns them
 * into navigation, activity launches, toasts and a progress dialog. Slow work, such as zipping
 * logs, enabling the usage log or deleting external storage folders, runs on Dispatchers.IO in
 * viewModelScope and reports back through postValue. The view model toggles isLoading around that
 * work, and the fragment mirrors it with one shared ProgressDialog. Login performance logging is
 * switched on only after a MessageDialog result comes back through a fragment result listener
 * registered in onCreate.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.deviceicon.imp.Setting
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.databinding.SettingDeveloperExtraBinding
import com.zendavel.qfile.model.loginperf.LoginPerfCollector
import com.zendavel.qfile.model.loginperf.LoginPerfUploader
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.ui.aichat.QfileAiChatRegressionFragment
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListPerformanceTestFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.filelist.DevListVisualLoadingPerformanceTestFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.thumbnail.DevThumbnailPerformanceTestFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.DevTransferSpeedTestFragment
import com.zendavel.qfile.ui.main.menu.settings.develop.transfer.SpeedTestType
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.wrapper2.autotest.QBW_AutoTestActivity
import com.lanmetro.common.library.sdcard.QCL_Uri
import com.lanmetro.debugtools.DebugLog
import com.lanmetro.debugtools.LogReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.io.deleteRecursively

/**
 * Extra developer options screen hosting the debug and performance test entries.
 */
class SettingExtraDeveloperOptionFragment : QBU_BaseFragment() {

    companion object {
        /**
         * Serves both as the MessageDialog request key and its fragment tag, and as the key the
         * onCreate result listener waits on, so all three must stay equal.
         */
        const val KEY_ENABLE_LOGIN_PERF = "key_enable_login_perf"
        /**
         * Delay in milliseconds before the touch guard overlay is hidden after the view is
         * created.
         */
        private const val ENTRY_TOUCH_GUARD_MS = 500L
    }

    /**
     * Scoped to this fragment, so its state and running jobs survive view recreation but not
     * removal of the fragment.
     */
    private val vm: ControlVm by viewModels()

    private var _binding: SettingDeveloperExtraBinding? = null
    /**
     * Throws if read before doCreateView assigns _binding.
     */
    private val binding get() = _binding!!

    private val progressDialog: ProgressDialog by lazy { ProgressDialog() }

    /**
     * Holds the screen's state and click handlers. The layout binds to it directly through
     * binding.viewModel, so fields referenced from the layout must stay public.
     */
    class ControlVm: ViewModel() {
        val isLoading =  MutableLiveData<Boolean>(false)

        private val settings = Settings()
        /**
         * Starts from the value stored in Settings when the view model is created, not from a live
         * read.
         */
        val isLoginPerfLoggingEnable = MutableLiveData(settings.isLoginPerfLoggingEnable)
        /**
         * Fires once per switch attempt. The fragment answers by showing the confirmation dialog,
         * and nothing is stored until the dialog result arrives.
         */
        val enableLoginPerfLoggingEvent = LiveEvent<Unit>()

        /**
         * Called only from the fragment result listener when the dialog returns 0. Persists the
         * flag, installs the collector with the application context, then updates the switch
         * state.
         */
        fun confirmEnableLoginPerfLogging() {
            settings.isLoginPerfLoggingEnable = true
            LoginPerfCollector.install(QfileApplication.applicationContext)
            isLoginPerfLoggingEnable.value = true
        }

        /**
         * When the lambda receives false, it only raises the dialog event and returns false,
         * leaving the setting untouched. When it receives true, it clears the setting, uninstalls
         * the collector and flushes pending uploads right away, then returns true.
         */
        val loginPerfLoggingSwitch = SwitchHandler(isLoginPerfLoggingEnable) { wantEnable ->
            if (!wantEnable) {
                enableLoginPerfLoggingEvent.value = Unit
                false
            } else {
                DebugLog.log("LoginPerf: toggle OFF, forcing final upload")
                settings.isLoginPerfLoggingEnable = false
                LoginPerfCollector.uninstall()
                LoginPerfUploader.flush(QfileApplication.applicationContext)
                true
            }

        }

        // ── Logger / log export ──
        val autoTestReadyEvent = LiveEvent<Unit>() // For QBW_AutoTestActivity of another package
        val autoTestClickHandler = EventClickHandler()
        val deviceIconClickHandler = EventClickHandler() // Device Icon Test
        val testPreferenceClickHandler = EventClickHandler()
        val sendLogReporterEventClickHandler = EventClickHandler()

        /**
         * Kept in a field so that onCleared can remove exactly this instance.
         */
        private val sendLogObserver: EventObserver<Unit> = EventObserver {
            zipLog()
        }

        init {
            // The view model has no lifecycle owner, so this uses observeForever, and the observer
            // must be removed in onCleared to stop the handler from holding the view model.
            sendLogReporterEventClickHandler.event.observeForever(sendLogObserver)
        }

        override fun onCleared() {
            sendLogReporterEventClickHandler.event.removeObserver(sendLogObserver)
        }

        /**
         * Handle to the running log zip. It lets repeated taps start no second zip while one is
         * still active.
         */
        private var zipJob : Job? = null
        private fun zipLog() {
            // True when no job was ever started (null) or the last one has finished, so only one
            // zip runs at a time.
            if (zipJob?.isActive != true) {
                zipJob = viewModelScope.launch (Dispatchers.IO) {
                    // postValue is used because this runs on an IO thread, where setValue would
                    // throw.
                    isLoading.postValue(true)
                    val uri = LogReporter.zipLogger(QfileApplication.applicationContext)
                    // The URI may be null when zipping fails, and the fragment shows a failure
                    // toast in that case.
                    sendZipFileEvent.postValue(uri)
                    isLoading.postValue(false)
                }
            }
        }

        // ── File List Performance Test ──
        val fileListPerformanceTestEventClickHandler= EventClickHandler()

        // Transfer Speed Test
        val uploadSpeedTestClickHandler = EventClickHandler()
        val downloadSpeedTestClickHandler = EventClickHandler()

        // File List Visual Loading Performance Test
        val fileListVisualPerformanceTestEventClickHandler = EventClickHandler()

        // Thumbnail Performance Test
        val thumbnailPerformanceTestEventClickHandler = EventClickHandler()

        // Delete (Clean) External Files And Cache Folder
        val deleteExternalFilesAndCacheFolderClickHandler = EventClickHandler()

        // AI Chat semantic regression test
        val aiSemanticTestClickHandler = EventClickHandler()

        val sendZipFileEvent = LiveEvent<Uri>()
        /**
         * Returns the launched Job. Each folder is handled on its own, so a missing or failed
         * external files folder still lets the cache folder be deleted.
         */
        fun deleteExternalFilesAndCacheFolder() = viewModelScope.launch (Dispatchers.IO) {
            isLoading.postValue(true)
            val context = QfileApplication.applicationContext
            // getExternalFilesDir returns null when shared storage is not available, which is why
            // this is checked before deleting.
            val externalFilesFolder = context.getExternalFilesDir(null)
            if (externalFilesFolder != null) {
                // deleteRecursively keeps going past files it cannot delete and returns false if
                // anything remained, so false means a partial delete, not that nothing was
                // deleted.
                val result = externalFilesFolder.deleteRecursively()
                DebugLog.log("Delete external files folder success: $result")
            } else {
                DebugLog.log("Null external files folder")
            }

            val externalCacheFolder = context.getExternalCacheDir()
            if (externalCacheFolder != null) {
                val result = externalCacheFolder.deleteRecursively()
                DebugLog.log("Delete external cache folder success: $result")
            } else {
                DebugLog.log("Null external caches folder")
            }
            isLoading.postValue(false)
        }

        /**
         * Enables the usage log first, with the loading dialog shown only while that happens, and
         * then signals the fragment to start the auto test activity. Already enabled logs skip
         * straight to the signal.
         */
        fun ensureDiagnosticLogThenAutoTest() = viewModelScope.launch(Dispatchers.IO) {
            val context = QfileApplication.applicationContext
            if (!LogReporter.isLogReorterEnabled(context)) {
                isLoading.postValue(true)
                LogReporter.enableUsageLog(context, "")
                isLoading.postValue(false)
            }
            autoTestReadyEvent.postValue(Unit)
        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder = builder

    override fun onCreate(savedInstanceState: Bundle?)  {
        super.onCreate(savedInstanceState)

        // Registered in onCreate rather than with the view, so a result that arrives while the
        // view is being recreated is still delivered to this fragment.
        setFragmentResultListener(KEY_ENABLE_LOGIN_PERF) { _, bundle ->
            val clickedButton = bundle.getInt("Message Dialog Click Result")
            // Result 0: the enable button was clicked
            if (clickedButton == 0) {
                vm.confirmEnableLoginPerfLogging()
            }
        }
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = SettingDeveloperExtraBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.viewModel = vm
        // Assigned only after the binding is fully set up, so the binding getter never returns a
        // half-configured binding.
        _binding = binding

        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle("Extra Developer Option")

        // Keep the touch guard over the entries for the first 500 ms so
        // stray touches from the entry transition are swallowed.
        viewLifecycleOwner.lifecycleScope.launch {
            // Runs in the view lifecycle scope, so leaving the screen within the delay cancels
            // this before it touches the binding.
            delay(ENTRY_TOUCH_GUARD_MS)
            binding.entryTouchGuard.visibility = View.GONE
        }

        // Taps only start the log-enable step. The activity launch waits for autoTestReadyEvent.
        vm.autoTestClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            vm.ensureDiagnosticLogThenAutoTest()
        })

        vm.autoTestReadyEvent.observe(viewLifecycleOwner) {
            // For QBW_AutoTestActivity of another package
            val intent = Intent(context, QBW_AutoTestActivity::class.java)
            // The cast lets putExtra pick the Parcelable overload. A null server passes through,
            // but a non-Parcelable value would throw here.
            intent.putExtra("key_server", ServerConnectionManager.getLoginServer() as Parcelable?)
            startActivity(intent)
        }

        // Device Icon Test: enable the device icon debug mode on first
        // visit, then open the device icon test.
        vm.deviceIconClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // The toast shows only on the visit that switches debug mode on. Navigation to the
            // test screen happens every time, whether or not the mode was just enabled.
            if (!Setting.isNASIconDebugModeEnable(requireContext())) {
                Setting.changeNASIconDebugMode(requireContext(), true)
                Toast.makeText(
                    requireContext(),
                    "Finish Qfile to let device icon debug mode available!",
                    Toast.LENGTH_LONG,
                ).show()
            }
            findManageFragmentHost().replaceFragmentToHost(SettingDeviceIconTestFragment())
        })

        // One shared dialog instance mirrors isLoading: true shows it and false dismisses it.
        vm.isLoading.observe(viewLifecycleOwner) {
            if (it) {
                progressDialog.show(requireContext(), true)
            } else {
                progressDialog.dismiss()
            }
        }

        vm.sendZipFileEvent.observe(viewLifecycleOwner) {peekContentIfNotConsumed ->
            if (peekContentIfNotConsumed == null) {
                Toast.makeText(requireContext(), "Failed to generate log file !", Toast.LENGTH_SHORT).show()
            } else {
                val intent = Intent(Intent.ACTION_SEND)
                // The converted URI, not the raw one from LogReporter, is what goes into
                // EXTRA_STREAM, and the intent is passed along to the conversion.
                val uri = QCL_Uri.fromUri(peekContentIfNotConsumed, requireContext(), intent)
                intent.type = "application/zip"
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                startActivity(Intent.createChooser(intent, "Send log file"))
            }
        }

        vm.testPreferenceClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(QATestFragment())
        })

        // File List Performance Test
        vm.fileListPerformanceTestEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(DevListPerformanceTestFragment())
        })

        // File List Visual Loading Performance Test
        vm.fileListVisualPerformanceTestEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(DevListVisualLoadingPerformanceTestFragment())
        })

        // Thumbnail Performance Test
        vm.thumbnailPerformanceTestEventClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(DevThumbnailPerformanceTestFragment())
        })

        // Transfer Speed Test: upload and download
        vm.uploadSpeedTestClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(
                DevTransferSpeedTestFragment().apply {
                    // Arguments are keyed by the Args class's JVM name. bundleOf accepts the Args
                    // value only if it is Parcelable or Serializable, and otherwise throws when
                    // the button is tapped.
                    arguments = bundleOf(
                        DevTransferSpeedTestFragment.Args::class.java.name
                            to DevTransferSpeedTestFragment.Args(SpeedTestType.UPLOAD),
                    )
                },
            )
        })
        vm.downloadSpeedTestClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(
                DevTransferSpeedTestFragment().apply {
                    // Same as the upload entry except for SpeedTestType.DOWNLOAD.
                    arguments = bundleOf(
                        DevTransferSpeedTestFragment.Args::class.java.name
                            to DevTransferSpeedTestFragment.Args(SpeedTestType.DOWNLOAD),
                    )
                },
            )
        })

        // Delete (Clean) External Files And Cache Folder
        vm.deleteExternalFilesAndCacheFolderClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            // The view model scope runs the delete, so it continues even if this view goes away
            // before it finishes.
            vm.deleteExternalFilesAndCacheFolder()
        })

        // AI Chat semantic regression test
        vm.aiSemanticTestClickHandler.event.observe(viewLifecycleOwner, EventObserver {
            findManageFragmentHost().replaceFragmentToHost(QfileAiChatRegressionFragment())
        })

        // Must run after the view exists, because it observes with viewLifecycleOwner.
        observeLoginPerfDialog()
    }

    override fun doOnViewDestroyed() {}

    /**
     * Each switch event shows a fresh MessageDialog on parentFragmentManager, using the same key
     * that the onCreate listener is registered for. Only a result of 0 from that dialog leads to
     * confirmEnableLoginPerfLogging.
     */
    private fun observeLoginPerfDialog() {
        vm.enableLoginPerfLoggingEvent.observe(viewLifecycleOwner) {
            val title = getString(R.string.login_performance_logging_enable_dialog_title)
            // The app name is put into the message as its format argument.
            val msg = getString(
                R.string.login_performance_logging_enable_dialog_msg,
                getString(R.string.app_name)
            )
            MessageDialog.newInstance(
                KEY_ENABLE_LOGIN_PERF,
                title = title,
                message = msg,
                negativeText = R.string.cancel,
                positiveText = R.string.qbu_enable,
                scrollable = true,
                cancelable = true,
            ).show(parentFragmentManager, KEY_ENABLE_LOGIN_PERF)
        }
    }
}
