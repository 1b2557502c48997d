/*
 * Lists the folders chosen as auto-upload sources, with entries whose folderType is 0 in the local
 * group and all others in the SD card group, and lets the user add or remove them. Both view
 * models are scoped to the parent fragment: the shared folder-setting model's source list drives
 * the list view, and a storage model checks once for an external SD card before that list is first
 * built. Tapping an item opens a confirmation dialog whose result comes back through the child
 * fragment manager and removes that path. In the setup flow the positive button moves on to server
 * selection, otherwise it pops back, and the negative button closes the page and cancels the
 * setting.
 */
package com.zendavel.qfile.ui.main.menu.settings.autoupload.monitorfolder

import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.SettingFolderAutoUploadSourcePathSummaryBinding
import com.zendavel.qfile.ui.main.menu.settings.autoupload.SelectAutoUploadServerFragment
import com.zendavel.qfile.ui.main.menu.settings.autoupload.viewmodel.SetUpFolderAutoUploadVm
import com.zendavel.qfile.ui.setting2.autoupload.monitorfolder.MonitorFolderListView
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.isInsideDialog
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.common.library.sdcard.QCL_SAFFunc
import com.lanmetro.common.library.sdcard.QCL_StorageInfo
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

class MonitorFolderSummaryFragment : QBU_BaseFragment(), QBU_RecycleView.OnItemInfoClickListener {
    /**
     * Scoped to the parent fragment, so the setting outlives this fragment being replaced and is
     * shared with any fragment asking the same parent; requireParentFragment throws if there is no
     * parent.
     */
    private val setUpFolderVm by viewModels<SetUpFolderAutoUploadVm>(
        ownerProducer = {
            requireParentFragment()
        })
    /**
     * Also parent-scoped, so a finished storage check survives view recreation and storageChecked
     * lets later views skip a second check.
     */
    private val storageVm by viewModels<StorageInfoVm>(ownerProducer = {
        requireParentFragment()
    })
    private var _binding: SettingFolderAutoUploadSourcePathSummaryBinding? = null
    /**
     * Valid only between doCreateView and doOnViewDestroyed; reading it outside that window
     * throws.
     */
    val binding: SettingFolderAutoUploadSourcePathSummaryBinding
        get() = _binding!!
    lateinit var folderList: MonitorFolderListView

    /**
     * Read lazily from the arguments under the Args class name; a missing bundle throws on first
     * access.
     */
    val args by ParcelableLazyArgument<Args>(Args::class.java.name) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }

    override fun doCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = SettingFolderAutoUploadSourcePathSummaryBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.select_source))
        folderList = view.findViewById(R.id.rv_monitor_folder_list)
        folderList.prepare()
        folderList.setOnItemInfoClickListener(this)
        folderList.setOnHeaderAddClickListener { headerId ->
            findManageFragmentHost().replaceFragmentToHost(
                SelectFolderUploadLocalSourceFragment::class.createInstance().apply {
                    // Header id 0 builds Args(false, false, true); any other id builds Args(false,
                    // true, false).
                    val add = headerId != 0
                    val remove = !add
                    arguments = Bundle().apply {
                        putParcelable(
                            SelectFolderUploadLocalSourceFragment.Args::class.java.name,
                            SelectFolderUploadLocalSourceFragment.Args(false, add, remove)
                        )
                    }
                })
        }
        // A finished check builds the list at once, otherwise the list is built when the check
        // posts its event.
        if (storageVm.storageChecked) {
            setupSummaryList()
        } else {
            storageVm.checkStorageSupport()
            storageVm.storageCheckEvent.observe(viewLifecycleOwner) {
                setupSummaryList()
            }
        }
        // Initial visibility only; the source-list observer recomputes it on every emission.
        binding.showButtons = args.inSetupFlow
        binding.btnPositive.setOnSingleClickListener {
            if (args.inSetupFlow) {
                // goto next page
                findManageFragmentHost().replaceFragmentToHost(SelectAutoUploadServerFragment::class.createInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            SelectAutoUploadServerFragment.Args::class.java.name,
                            SelectAutoUploadServerFragment.Args(1, this@MonitorFolderSummaryFragment.args.inSetupFlow)
                        )
                    }
                })
            } else {
                findManageFragmentHost()?.popBackStack()
            }
        }
        binding.btnNegative.setOnSingleClickListener {
            if (isInsideDialog()) {
                findDialogHost().dismiss()
            } else {
                findManageFragmentHost().popBackStack()
            }
            // Launched in the view model's scope, so the cancel keeps running after this fragment
            // is popped or the dialog dismissed.
            setUpFolderVm.viewModelScope.launch {
                setUpFolderVm.cancelSetting()
            }
        }

        // The same string serves as request key and bundle key, so the dialog shown on
        // childFragmentManager must put its Result under that name; a missing or wrong-typed
        // result only logs a warning.
        val requestKey = ConfirmRemoveSourceFolderDialog.Result::class.java.name
        val bundleKey = ConfirmRemoveSourceFolderDialog.Result::class.java.name
        childFragmentManager.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner
        ) { key: String, bundle: Bundle ->
            if (key == requestKey) {
                (bundle[bundleKey] as? ConfirmRemoveSourceFolderDialog.Result)?.let { result ->
                    setUpFolderVm.viewModelScope.launch {
                        // Changing the source list re-triggers the observer in setupSummaryList,
                        // which redraws the list.
                        setUpFolderVm.folderSetting.removeSource(result.path)
                    }
                } ?: Log.w(
                    "listenOnResult",
                    "Can't retrieve data with requestKey: $requestKey, bundle key: ${bundleKey}"
                )
            }
        }
    }

    override fun doOnViewDestroyed() {
        _binding = null
    }

    override fun doOnBackPress(): Boolean {
        // The setting is cancelled only in the setup flow; outside it, going back leaves the
        // setting as it is.
        if (args.inSetupFlow) {
            setUpFolderVm.viewModelScope.launch {
                setUpFolderVm.cancelSetting()
            }
        }
        return super.doOnBackPress()
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    private fun setupSummaryList() {
        // Every emission clears and rebuilds the list. Example: one local path, no SD paths, SD
        // supported gives the local path row plus padding item 1, showNoItems false, and
        // showButtons true only in the setup flow.
        setUpFolderVm.folderSetting.sourceList.observe(viewLifecycleOwner) { list ->
            folderList.clearAllChild()
            val localFolderList = ArrayList<String>()
            val sdFolderList = ArrayList<String>()
            list.forEach {
                if (it.folderType == 0) {
                    folderList.addPath(it.fullPath, 0)
                    localFolderList.add(it.fullPath)
                } else {
                    folderList.addPath(it.fullPath, 1)
                    sdFolderList.add(it.fullPath)
                }
            }
            if (localFolderList.isEmpty()) {
                folderList.addPaddingItem(0)
            }
            // An empty SD group gets a padding item only when the device reported an external SD
            // card.
            if (sdFolderList.isEmpty() && storageVm.supportSdCard) {
                folderList.addPaddingItem(1)
            }
            folderList.notifyDataSetChanged()
            binding.showNoItems = localFolderList.isEmpty() && sdFolderList.isEmpty()
            binding.showButtons =
                args.inSetupFlow && (localFolderList.isNotEmpty() || sdFolderList.isNotEmpty())
        }
    }

    /**
     * Only String data is treated as a path; any other item data is ignored.
     */
    override fun OnItemInfoClick(position: Int, view: View?, data: Any?) {
        (data as? String)?.let { path ->
            ConfirmRemoveSourceFolderDialog::class.createInstance().apply {
                arguments = Bundle().apply {
                    putParcelable(
                        ConfirmRemoveSourceFolderDialog.Args::class.java.name,
                        ConfirmRemoveSourceFolderDialog.Args(path)
                    )
                }
            }.show(childFragmentManager, null)
        }
    }

    @Parcelize
    class Args(
        val inSetupFlow: Boolean,
    ) : Parcelable

    /**
     * Holds the result of a one-off check for an external SD card, shared through the parent
     * fragment's scope.
     */
    class StorageInfoVm : ViewModel() {
        var supportSdCard = false
        val storageCheckEvent = LiveEvent<Boolean>()

        private var job: Job? = null
        var storageChecked = false

        fun checkStorageSupport() {
            // A new check starts only if none has run or the last one has finished, so repeated
            // calls during a check do not start another.
            if (job == null || job?.isCompleted == true) {
                job = viewModelScope.launch(Dispatchers.IO) {
                    val list: List<QCL_StorageInfo>? =
                        QCL_SAFFunc.getStorageInfo(QfileApplication.getApplicationContext())
                    list?.let {
                        for (storageInfo in it) {
                            if (storageInfo.mStorageType == QCL_StorageInfo.StorageType.ExternalSD) {
                                // Only ever set to true, and it stays true once any storage entry
                                // is ExternalSD.
                                supportSdCard = true
                            }
                        }
                    }
                    // Marked checked even when getStorageInfo returns null, leaving supportSdCard
                    // false; postValue is used because this runs on the IO dispatcher.
                    storageChecked = true
                    storageCheckEvent.postValue(supportSdCard)
                }
            }

        }
    }
}
