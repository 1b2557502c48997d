/*
 * Developer screen that has the user pick a NAS folder and a repeat count, then starts
 * DevFileListTestActivity to run the list loading test and shows the formatted result. The
 * fragment binds TestVm to the layout and observes the current remote to update the server list
 * widget and its connection state. When the path click event fires for a NAS remote, it opens
 * SelectUploadDestinationFragment, and the chosen folder comes back through a fragment result
 * listener into TestVm.updateSelectedPath. A folder must be chosen before Start is pressed,
 * because getTestParameter needs the stored folder; the test outcome returns through testLauncher
 * into TestVm.result.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.databinding.DevFileListVisualPerformanceTestFragmentBinding
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.zendavel.qfile.ui.viewmodels.RemoteData
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.wrapper2.login.process.LoginState
import kotlin.ranges.coerceAtLeast
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class DevListVisualLoadingPerformanceTestFragment : QBU_BaseFragment() {

    companion object {
        /**
         * Prefix that TestVm.path puts in front of every path string it shows.
         */
        const val NOTE_FOR_SELECT_FOLDER: String = "Select Path first, then press start\n\n"
    }

    private val vm: TestVm by viewModels()

    /**
     * Only a RESULT_OK reply that carries a TestResult extra updates the view model; any other
     * reply leaves the previous result on screen.
     */
    private val testLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            // The typed getParcelableExtra overload exists only from Android API 33.
            it.data?.getParcelableExtra("TestResult", TestResult::class.java)?.let { result ->
                vm.result.value = result.getFormattedResultString()
                vm.hasResult.value = true
            }
        }
    }

    override fun createConfig(builder: Config.Builder): Config.Builder = builder

    private var _binding: DevFileListVisualPerformanceTestFragmentBinding? = null
    /**
     * Throws NullPointerException if read before doCreateView has assigned _binding.
     */
    val binding: DevFileListVisualPerformanceTestFragmentBinding
        get() = _binding!!

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DevFileListVisualPerformanceTestFragmentBinding.inflate(inflater, container, false).also {
            it.vm = vm
            // Setting the view lifecycle owner lets LiveData expressions in the layout refresh
            // while the view is alive.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.groupServerList.prepare()
        binding.groupServerList.setConfig(
            QBU_DisplayConfig(false, false)
        )
        vm.currentRemote.observe(viewLifecycleOwner) {
            binding.groupServerList.setCurrentRemoteData(it)
            // Each remote value starts its own collection coroutine for connection-state updates.
            collectRemoteDataToUpdateConnectionState(it)
        }
        vm.selectPathClickHandler.event.observe(
            viewLifecycleOwner, EventObserver {
                // A null remote does nothing, a Cloud remote only shows a toast, and only a NAS
                // remote opens the folder picker.
                vm.currentRemote.value?.let {
                    if (it is RemoteData.Nas) {
                        // The picker is given the main server id, so it browses the app's main
                        // server.
                        findManageFragmentHost().replaceFragmentToHost(
                            SelectUploadDestinationFragment::class.createInstance().apply {
                                arguments = Bundle().also { b ->
                                    b.putParcelable(
                                        SelectUploadDestinationFragment.Args::class.java.name,
                                        SelectUploadDestinationFragment.Args(QfileApplication.sessionModel.appMainServerId.value)
                                    )
                                }
                            })
                    } else if (it is RemoteData.Cloud) {
                        Toast.makeText(requireContext(), "Cloud Storage Test not supported yet", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            })

        // The Result class name serves as both the request key and the bundle key; a missing or
        // wrong-typed entry only logs a warning and leaves the path unchanged.
        parentFragmentManager.setFragmentResultListener(
            SelectUploadDestinationFragment.Result::class.java.name, viewLifecycleOwner) { reqKey, data ->
                if (reqKey == SelectUploadDestinationFragment.Result::class.java.name) {
                    (data.get(SelectUploadDestinationFragment.Result::class.java.name) as? SelectUploadDestinationFragment.Result)?.let {
                        vm.updateSelectedPath(it.selectFolder)
                    } ?: Log.w(
                        "listenOnResult",
                        "Can't retrieve data with requestKey: ${SelectUploadDestinationFragment.Result::class.java.name}, bundle key: ${SelectUploadDestinationFragment.Result::class.java.name}"
                    )
                }
            }

        binding.btnStartStop.setOnSingleClickListener {
            // Throws if no folder has been selected yet, because getTestParameter reads nasFile
            // with !!.
            val (times, source) = vm.getTestParameter()
            testLauncher.launch(
                DevFileListTestActivity.createStartIntent(
                    requireContext(), TestInput(source, times)
                )
            )
        }
    }

    override fun doOnViewDestroyed() {
        // Ignore
    }

    private fun collectRemoteDataToUpdateConnectionState(remoteData: RemoteData) {
        viewLifecycleOwner.lifecycleScope.launch {
            // The block runs only while the view is RESUMED; it is cancelled below that state and
            // restarted on the next resume.
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                when (remoteData) {
                    is RemoteData.Cloud -> {
                        // collectLatest drops work on an older state when a new one arrives; the
                        // redraw is posted to the view after 30 ms, keyed by the cloud account.
                        RemoteSessionManager.getCloudApi(remoteData.qidAccount.account).state.collectLatest {
                            binding.groupServerList.postDelayed({
                                binding.groupServerList.notifyItemChanged(remoteData.qidAccount.account, it)
                            }, 30L)
                        }
                    }

                    is RemoteData.Nas -> {
                        // The server name is looked up only in the LoggedIn state and is null
                        // otherwise; the widget receives the pair of state and name, keyed by the
                        // server's uniqueID.
                        QfileApplication.sessionModel.appMainServerLoginState().collectLatest { state ->
                            coroutineScope {
                                val serverName = if (state is LoginState.LoggedIn) {
                                    ServerConnectionManager.getServerSuspend(remoteData.server.uniqueID)?.name
                                } else {
                                    null
                                }
                                // Posting defers the widget update to the view's UI thread queue.
                                binding.groupServerList.post {
                                    binding.groupServerList.notifyItemChanged(
                                        remoteData.server.uniqueID,
                                        state to serverName
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the bound UI state; the fragment writes currentRemote, result and hasResult, and the
     * layout reads the rest.
     */
    class TestVm(application: Application) : AndroidViewModel(application) {
        val currentRemote: MutableLiveData<RemoteData> = MutableLiveData()
        val hasResult = MutableLiveData<Boolean>()
        /**
         * Holds the raw text of the repeat count; getTestParameter parses it.
         */
        val times = MutableLiveData("3")
        val testBtnText = MutableLiveData<String>()
        val pathSelected = MutableLiveData(false)
        val result = MutableLiveData<String>()
        private val _path = MutableLiveData("--")
        /**
         * Before any folder is chosen, the shown text is the note followed by "--".
         */
        val path: LiveData<String> = _path.map {
            "$NOTE_FOR_SELECT_FOLDER$it"
        }

        private val ctx get() = getApplication<Application>().applicationContext

        init {
            // currentRemote stays unset if there is no main remote, so the fragment's observer
            // never fires.
            viewModelScope.launch {
                // Use the main host as current remote
                RemoteSessionManager.getMainRemoteData()?.let {
                    currentRemote.value = it
                }
            }
        }

        val selectPathClickHandler = EventClickHandler()

        private var nasFile: FileItem? = null

        /**
         * Keeps the folder for getTestParameter and refreshes the display path, the selected flag
         * and the button label.
         */
        fun updateSelectedPath(file: FileItem) {
            this.nasFile = file
            _path.value =
                ApiConst.refineVirtualPath(ctx, file.fullDisplayPathStringWithRealPathInfo)
            pathSelected.value = true
            testBtnText.value = "Start"
        }

        /**
         * The count falls back to 3 when the text is not an integer and is raised to at least 1.
         * For example, "5" gives 5, "0" gives 1 and "abc" gives 3.
         */
        fun getTestParameter() = Pair(
            times.value?.toIntOrNull()?.coerceAtLeast(1) ?: 3, nasFile!!
        )
    }
}
