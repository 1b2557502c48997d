package com.zendavel.qfile.ui.main.search

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.CloudAnalytics
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.isQne
import com.zendavel.qfile.common.ext.isSupportQsirch
import com.zendavel.qfile.common.ext.nasRootDisplayLabel
import com.zendavel.qfile.common.ext.toFormatDate
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.databinding.AdvanceSearchFragmentBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.util.FileListFilter
import com.zendavel.qfile.repository.filestation.util.FileListFilter.ModifiedDate
import com.zendavel.qfile.repository.filestation.util.FileListFilter.OwnerOrGroup
import com.zendavel.qfile.repository.filestation.util.FileListFilter.Size
import com.zendavel.qfile.repository.filestation.util.displayStringId
import com.zendavel.qfile.repository.filestation.util.formatFilterString
import com.zendavel.qfile.repository.filestation.util.formatQsirchFilterString
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.main.advancesearch.AdvPickDateDialog
import com.zendavel.qfile.ui.main.filebrowser.AdvanceSearchFileBrowserFragment
import com.zendavel.qfile.ui.main.qsirch.QsirchSelectTypeDialog
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusDialog
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM.StatusEvent.Enabling
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM.StatusEvent.Initializing
import com.zendavel.qfile.ui.main.qsirch.QsirchStatusVM.StatusEvent.Installing
import com.zendavel.qfile.ui.main.qsirch.QsirchWhatsNewBottomSheetDialog
import com.zendavel.qfile.ui.main.upload.SelectUploadDestinationFragment
import com.zendavel.qfile.ui.viewmodels.AdvSearchControl
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.QBU_ViewModelStoreOwnerManager
import com.lanmetro.base.uiv2.common.ext.lazyArgs
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Screen with the search form; everything it shows comes from searchVm, and qsirchVm's status
 * feeds back into searchVm.
 */
class AdvanceSearchFragment : QBU_BaseFragment() {

    /**
     * The menu's clear_all item is handled in doOnOptionItemSelected.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder.setOptionMenuId(R.menu.adv_search_menu)
                .setToolbarTitleRes(R.string.advance_search)
    }

    /**
     * The default folder is the first search location and the folder clearAllData returns to.
     */
    @Parcelize
    data class Args(
        val defaultLocationFolder: FileItem
    ) : Parcelable

    internal lateinit var binding: AdvanceSearchFragmentBinding

    val args: Args by lazyArgs()

    /**
     * Activity scope keeps the form's values while this fragment is replaced by the destination
     * picker or the results and then comes back. The factory runs only when the activity's store
     * has no instance yet, so a later Args folder is not used while one exists.
     */
    private val searchVm: AdvanceSearchViewModel by activityViewModels {
        AdvSearchVmFactory(args.defaultLocationFolder)
    }

    /**
     * Held by a shared store manager rather than this fragment, so a running Qsirch status check
     * can outlive the view; doOnViewDestroyed decides when it is released.
     */
    private val qsirchVm = QBU_ViewModelStoreOwnerManager.getInstance()
        .getViewModelProvider(QsirchStatusVM::class.java)

    override fun doCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = AdvanceSearchFragmentBinding.inflate(inflater, container, false)
        // Lets the binding's LiveData expressions follow the view's lifecycle instead of the
        // fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.advSearch = searchVm
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        // Opens the folder picker with the main server id and the current folder. Its answer comes
        // back through the parentFragmentManager listener below, because the picker is placed in
        // the host as a sibling; a missing Result or null selectFolder leaves the location
        // unchanged.
        searchVm.selectLocationEvent.observe(viewLifecycleOwner) {
            findManageFragmentHost().replaceFragmentToHost(
                SelectUploadDestinationFragment().apply {
                    arguments = bundleOf(
                        SelectUploadDestinationFragment.Args::class.java.name to SelectUploadDestinationFragment.Args(
                            QfileApplication.sessionModel.appMainServerId.value,
                            searchVm.fileItem.value
                        )
                    )
                }
            )
        }

        // result observer
        parentFragmentManager.setFragmentResultListener(
            SelectUploadDestinationFragment.Result::class.java.name,
            viewLifecycleOwner
        ) { _, bundle ->
            bundle.getParcelable<SelectUploadDestinationFragment.Result>(SelectUploadDestinationFragment.Result::class.java.name)
                ?.selectFolder?.let { item ->
                    searchVm.fileItem.value = item
                }
        }

        // The type dialog is chosen from isQsirch when the event arrives: the Qsirch dialog
        // belongs with the multi-type contentTypeList, and the standard one with the single
        // _contentType.
        searchVm.selectTypeEvent.observe(viewLifecycleOwner) {
            if (searchVm.isQsirch.value == true) {
                QsirchSelectTypeDialog()
                    .apply {
                        arguments = bundleOf()
                    }.show(childFragmentManager, null)
            } else {
                AdvTypeSelectDailg()
                    .apply {
                        arguments = bundleOf()
                    }.show(childFragmentManager, null)
            }

        }

        // Each picker below is shown in childFragmentManager with an empty bundle and no tag.
        searchVm.selectSizeEvent.observe(viewLifecycleOwner) {
            AdvSelectSizeTypeDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectSizeUnitEvent.observe(viewLifecycleOwner) {
            AdvSelectSizeUnitTypeDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectModifiedDateTypeEvent.observe(viewLifecycleOwner) {
            AdvSelectModifiedTypeDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectSingleDateEvent.observe(viewLifecycleOwner) {
            AdvPickDateDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectFromDateEvent.observe(viewLifecycleOwner) {
            AdvPickFromDateDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectToDateEvent.observe(viewLifecycleOwner) {
            AdvPickToDateDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        searchVm.selectOwnerOrGroupEvent.observe(viewLifecycleOwner) {
            AdvSelctOwnerOrUserDialog()
                .apply {
                    arguments = bundleOf()
                }.show(childFragmentManager, null)
        }

        // searchPara is (folder, query string) from getSearchPara; the Qsirch flag is read again
        // here so the results screen parses the string in the same format it was built in.
        searchVm.searchEvent.observe(viewLifecycleOwner) { searchPara ->
            findManageFragmentHost().replaceFragmentToHost(
                AdvanceSearchFileBrowserFragment().apply {
                    arguments = bundleOf(
                        AdvanceSearchFileBrowserFragment.SearchArgs::class.java.name to AdvanceSearchFileBrowserFragment.SearchArgs(
                            searchPara.first, searchPara.second, searchVm.isQsirch.value == true)
                    )
                }
            )
        }

        searchVm.showQsirchInfo.observe(viewLifecycleOwner) {
            QsirchWhatsNewBottomSheetDialog()
                .apply {
                    arguments = bundleOf()
                }
                .show(childFragmentManager, null)
        }

        // qsirch
        searchVm.showQsrichHintDialog.observe(viewLifecycleOwner) {
            // Confirmation shown before Qsirch is turned on; the answer comes back as a
            // MaterialMessageDialog.Result through the childFragmentManager listener below.
            MaterialMessageDialog().apply {
                arguments = bundleOf(
                    MaterialMessageDialog.Args::class.java.name to
                            MaterialMessageDialog.Args(
                                requestKey = "QsirchHintDialog",
                                title = QBU_AndroidResourceString.create(R.string.enable_qsirch_warning_dialog_title),
                                message = QBU_AndroidResourceString.create(R.string.enable_qsirch_warning_dialog_message),
                                positiveButtonText = this@AdvanceSearchFragment.getString(R.string.continue_login),
                                negativeButtonText = this@AdvanceSearchFragment.getString(R.string.cancel)
                            )
                )
            }.show(childFragmentManager, null)
        }

        // A bundle without a Result is ignored. Any answer other than a confirmation, including
        // back or a null isConfirmed, turns the Qsirch toggle back off. A confirmation turns it
        // on, clears the form because the type filters differ between modes, and starts the status
        // check.
        childFragmentManager.setFragmentResultListener(
            MaterialMessageDialog.Result::class.java.name,
            viewLifecycleOwner
        ) { _, bundle ->
            val result = bundle.getParcelable<MaterialMessageDialog.Result>(MaterialMessageDialog.Result::class.java.name)
                ?: return@setFragmentResultListener
            if (result.isConfirmed != true) {
                // if user press back or cancel button, set qsirch to unchecked
                searchVm.isQsirch.value = false
            } else {
                searchVm.isQsirch.value = true
                searchVm.clearAllData()
                searchVm.initQsirchCheck()
            }
        }

        // Settings holds the saved Qsirch choice and the what's-new flag read below.
        val settings = Settings()
        // With no login server this is false and the whole Qsirch block is skipped, so isQsirch
        // keeps its current value (false by default).
        searchVm.isSupportQsirch.value = ServerConnectionManager.loginServer?.isSupportQsirch() ?: false
        if (searchVm.isSupportQsirch.value == true) {
            // The saved choice is set before the observer is attached. The first value the
            // observer receives then equals the setting, so opening the screen does not clear the
            // form.
            searchVm.isQsirch.value = settings.isUsingQsirch
            // Only a real change of mode clears the form and saves the new choice; for example,
            // turning on from a saved false clears the form and saves true.
            searchVm.isQsirch.observe(viewLifecycleOwner) { isChecked ->
                if (settings.isUsingQsirch != isChecked) {
                    searchVm.clearAllData()
                    settings.isUsingQsirch = isChecked
                }
            }
            // true starts a status check on the main server, and false cancels it; switchQsirch
            // and initQsirchCheck send these values.
            searchVm.initQsirchEvent.observe(viewLifecycleOwner) {
                if (it) {
                    qsirchVm.checkStationStatus(QfileApplication.sessionModel.appMainServerId.value)
                }
                else {
                    qsirchVm.cancel()
                }
            }

            // Not run when the view is rebuilt from saved state, so a restore does not start
            // another check.
            if (searchVm.isQsirch.value == true && savedInstanceState == null)
                searchVm.initQsirchEvent.value= true

            qsirchVm.statusInfoUiEvent.observe(viewLifecycleOwner) {
                updateQsirchStatusUi(it)
            }

            // Shown every time the view is created while the flag is set; nothing here clears the
            // flag.
            if ( settings.showQsirchWhatsNewDialog ) {
                QsirchWhatsNewBottomSheetDialog()
                    .apply {
                        arguments = bundleOf()
                    }
                    .show(childFragmentManager, null)
            }

        }

    }

    /**
     * doSearch disables the button, so returning from the results needs this to turn it back on.
     * It stays off only while an install, enable or initialize is in progress; a null status (no
     * check yet) turns it on.
     */
    override fun onResume() {
        super.onResume()
        qsirchVm.statusInfoUiEvent.value.apply {
            if ((this !is Enabling) && (this !is Installing) && (this !is Initializing)) {
                searchVm.isSearchBtnEnabled.value = true
            }
        }
    }

    /**
     * The shared QsirchStatusVM is kept while an install, enable or initialize is running, so that
     * work can go on after this view is gone; otherwise it is released.
     */
    override fun doOnViewDestroyed() {
        qsirchVm.statusInfoUiEvent.value.apply {
            if ((this !is Enabling) && (this !is Installing) && (this !is Initializing)) {
                QBU_ViewModelStoreOwnerManager.getInstance().release(QsirchStatusVM::class.java)
                DebugLog.log("Qsirch observer: release when advanceSearchFragment destroyed.")
            }
        }
    }

    /**
     * Returning false passes any other menu item on to other handlers.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.clear_all -> {
                searchVm.clearAllData()
            }
            else -> return false
        }
        return true
    }


    /**
     * Always builds AdvanceSearchViewModel whatever modelClass asks for, hence the unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    class AdvSearchVmFactory(
        private val startFolder: FileItem,
    ) : ViewModelProvider.NewInstanceFactory() {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AdvanceSearchViewModel(startFolder) as T
        }
    }

    /**
     * Returns at once when the fragment is detached, because getString needs a context and throws
     * without one.
     */
    private fun updateQsirchStatusUi(pass: QsirchStatusVM.StatusEvent) {
        if (context == null) return
        DebugLog.log("updateQsirchStatusUi: $pass")
        when(pass) {
            is QsirchStatusVM.StatusEvent.Installing -> {
                // Install, enable and initialize lock the search button; indexing, cannot-index,
                // cancelled and finished unlock it.
                searchVm.isSearchBtnEnabled.value = false
                // An empty processingString falls back to the generic installing text.
                searchVm.qsirchStatusString.value = pass.processingString.takeIf { it.isNotEmpty() }
                    ?: getString(R.string.installing_qsirch)
            }
            is QsirchStatusVM.StatusEvent.Enabling -> {
                searchVm.isSearchBtnEnabled.value = false
                searchVm.qsirchStatusString.value = getString(R.string.enabling_qsirch)
            }
            is QsirchStatusVM.StatusEvent.Finished -> {
                searchVm.qsirchStatusString.value = ""
                // On failure Qsirch is turned off; the isQsirch observer then clears the form and
                // saves false.
                if (!pass.isSuccess) {
                    searchVm.isQsirch.value = false
                }
                searchVm.isSearchBtnEnabled.value = true
            }
            is QsirchStatusVM.StatusEvent.Indexing -> {
                searchVm.isSearchBtnEnabled.value = true
                searchVm.qsirchStatusString.value = getString(R.string.indexing_files_in_qsirch)
            }
            is QsirchStatusVM.StatusEvent.Initializing -> {
                searchVm.isSearchBtnEnabled.value = false
                searchVm.qsirchStatusString.value = getString(R.string.initializing_qsirch)
            }
            is QsirchStatusVM.StatusEvent.CannotIndex -> {
                searchVm.isSearchBtnEnabled.value = true
                searchVm.qsirchStatusString.value = getString(R.string.qsirch_cannot_indexing)
            }
            is QsirchStatusVM.StatusEvent.Cancelled -> {
                searchVm.isSearchBtnEnabled.value = true
                searchVm.qsirchStatusString.value = ""
            }
            else -> {
                // Any other status is shown to the user in a QsirchStatusDialog.
                searchVm.qsirchStatusString.value = ""
                QsirchStatusDialog.newInstance(pass).show(childFragmentManager, null)
            }
        }

    }

    /**
     * Holds each filter as a raw underscore-prefixed value plus a mapped display string. The form
     * fields come from AdvSearchControl, and the events tell the fragment which dialog to open.
     */
    class AdvanceSearchViewModel(
        val defaultSearchFolder: FileItem
    ) : ViewModel(), AdvSearchControl {
        /**
         * Application context, so display strings can be resolved without holding an activity.
         */
        private val ctx:Context
        init {
            ctx = QfileApplication.applicationContext
        }

        override val keyWord = MutableLiveData<String>()
        val fileItem = MutableLiveData<FileItem>(defaultSearchFolder)

        /**
         * A virtual share root shows the NAS root label; any other folder shows its full path
         * after ApiConst.refineVirtualPath.
         */
        override val location = fileItem.map { item ->
            if (item.isVirtual && item.type is Type.Folder.ShareRoot) {
                nasRootDisplayLabel(ctx, null)
            } else {
                val pureLocation = item.fullDisplayPathStringWithRealPathInfo
                ApiConst.refineVirtualPath(ctx, pureLocation)
            }
        }

        val selectLocationEvent = LiveEvent<Unit>()

        override val size = MutableLiveData<String>()

        /**
         * Size filter kind; Any hides the size input and adds no size filter to the search.
         */
        val _sizeType = MutableLiveData<Size>(Size.Any)
        override val sizeType = _sizeType.map { ctx.getString(it.displayStringId()) }
        val _sizeUnit = MutableLiveData<Size.Unit>(Size.Unit.KB)
        override val sizeUnit = _sizeUnit.map { ctx.getString(it.displayStringId()) }

        override val showSizeInputArea = _sizeType.map {
            it !is Size.Any
        }
        val selectSizeEvent = LiveEvent<Unit>()
        val selectSizeUnitEvent = LiveEvent<Unit>()


        val contentTypeTitle = MutableLiveData<String>(ctx.getString(R.string.type))
        val _contentType = MutableLiveData<FileListFilter.Type>(FileListFilter.Type.Any)
        override val contentTypeList = MutableLiveData<List<FileListFilter.Type>>(listOf(FileListFilter.Type.Any))
        /**
         * Count suffix for the Qsirch type list: [Any] gives "", and [Image, Video] gives "(2)".
         */
        override val qsirchTypeSuffix = contentTypeList.map {
            if (it.size == 1 && it.first() == FileListFilter.Type.Any)
                ""
            else
                "(${it.size})"
        }

        /**
         * Uses whichever source changed last: the single type's label or the list's labels joined
         * with ", ", such as "Image, Video".
         */
        override val contentType = MediatorLiveData<String>()
        override val typeExtension = MutableLiveData<String>()
        /**
         * The extension text box only matters for Type.Extension; getSearchPara copies it into
         * that filter.
         */
        override val showExtensionInputArea = _contentType.map {
            it is FileListFilter.Type.Extension
        }
        val selectTypeEvent = LiveEvent<Unit>()


        val _modifiedDateType = MutableLiveData<ModifiedDate>(ModifiedDate.Any)
        override val modifiedDateType = _modifiedDateType.map { ctx.getString(it.displayStringId()) }
        val _dateSinglePick = MutableLiveData<Long>()
        /**
         * Safe to force-unwrap because the init observer gives every date the current time
         * whenever _modifiedDateType emits, including its first Any value.
         */
        override val dateSinglePick = _dateSinglePick.map {
            it!!.toFormatDate(true)
        }
        val _dateFrom = MutableLiveData<Long>()
        override val fromDate = _dateFrom.map {
            it!!.toFormatDate(true)
        }
        val _dateTo = MutableLiveData<Long>()
        override val toDate = _dateTo.map {
            it!!.toFormatDate(true)
        }
        /**
         * Exactly, Before and After need one date; Between needs a from and a to date.
         */
        override val showSingleDateChoiceInputArea = _modifiedDateType.map {
            it is ModifiedDate.Exactly || it is ModifiedDate.Before || it is ModifiedDate.After
        }
        override val showModifiedDateFromToInputArea = _modifiedDateType.map {
            it is ModifiedDate.Between
        }
        val selectModifiedDateTypeEvent = LiveEvent<Unit>()
        val selectSingleDateEvent = LiveEvent<Unit>()
        val selectFromDateEvent = LiveEvent<Unit>()
        val selectToDateEvent = LiveEvent<Unit>()


        val _ownerOrGroupType = MutableLiveData<OwnerOrGroup>(OwnerOrGroup.Any)
        override val ownerOrGroup = _ownerOrGroupType.map { ctx.getString(it.displayStringId()) }
        override val ownerOrGroupName = MutableLiveData<String>()
        override val showOwnerOrGroupInputArea = _ownerOrGroupType.map {
            it !is OwnerOrGroup.Any
        }
        val selectOwnerOrGroupEvent = LiveEvent<Unit>()


        /**
         * Written only by the fragment from Qsirch status events; status is the read-only view for
         * the layout.
         */
        val qsirchStatusString = MutableLiveData<String>()
        override val status = qsirchStatusString.toLiveData()


        /**
         * Fired once per search; the fragment opens the results screen from it.
         */
        val searchEvent = LiveEvent<Pair<FileItem, String>>()

        /**
         * Also keeps doSearch from running twice until something turns the button back on.
         */
        override val isSearchBtnEnabled = MutableLiveData<Boolean>(true)

        override val isQsirch = MutableLiveData<Boolean>(false)
        override val isSupportQsirch = MutableLiveData<Boolean>(false)
        val showQsrichHintDialog = LiveEvent<Unit>()
        /**
         * true asks the fragment to start a Qsirch status check, false to cancel it.
         */
        val initQsirchEvent = LiveEvent<Boolean>()
        val showQsirchInfo = LiveEvent<Unit>()

        init {
            // Observes its own LiveData, so any change of date type, including a reset in
            // clearAllData, sets all three dates to now; for example, switching to Between makes
            // both from and to today.
            _modifiedDateType.observeForever {
                _dateSinglePick.value = System.currentTimeMillis()
                _dateFrom.value = System.currentTimeMillis()
                _dateTo.value = System.currentTimeMillis()
            }

            // Both sources feed the one display string, so the same text field works in either
            // mode.
            contentType.addSource(_contentType) {
                contentType.value = ctx.getString(it.displayStringId())
            }
            contentType.addSource(contentTypeList) {
                contentType.value = it.joinToString(", ") { type ->
                    ctx.getString(type.displayStringId())
                }
            }
        }

        /**
         * Each of these only fires an event; the fragment opens the matching picker.
         */
        override fun doSelectLocation() {
            selectLocationEvent.value = Unit
        }

        override fun doSelectSize() {
            selectSizeEvent.value = Unit
        }

        override fun doSelectSizeUnit() {
            selectSizeUnitEvent.value = Unit
        }

        override fun doSelectType() {
            selectTypeEvent.value = Unit
        }

        override fun doSelectModifiedDate() {
            selectModifiedDateTypeEvent.value = Unit
        }

        override fun pickSingleDate() {
            selectSingleDateEvent.value = Unit
        }

        override fun pickFromDate() {
            selectFromDateEvent.value = Unit
        }

        override fun pickToDate() {
            selectToDateEvent.value = Unit
        }

        override fun doSelectUserGroup() {
            selectOwnerOrGroupEvent.value = Unit
        }

        /**
         * Builds the filter list in a fixed order (keyword, type, size, date, owner or group,
         * location) and formats it into the query string for the current mode. The filter objects
         * held in the LiveData are changed in place before they are added.
         */
        fun getSearchPara(): Pair<FileItem, String> {
            val parseList: ArrayList<FileListFilter> = ArrayList<FileListFilter>()
            // The keyword is always added, as an empty string when none was typed.
            parseList.add(FileListFilter.Keyword(this.keyWord.value ?: ""))
            // Qsirch sends every selected type (or [Any] if none); standard search sends one type,
            // and an Extension type takes its name from typeExtension.
            if (isQsirch.value == true) {
                parseList.addAll(contentTypeList.value ?: listOf(FileListFilter.Type.Any))
            }
            else {
                (_contentType.value!!).also { type ->
                    if (type is FileListFilter.Type.Extension) {
                        type.extensionName = this.typeExtension.value ?: ""
                    }
                    parseList.add(type)
                }
            }


            (_sizeType.value!!).also {
                // A size filter is added only if the text parses to a number of 0 or more: "10"
                // with KB is added, while "" or "abc" becomes -1 and is left out.
                if (it is Size.GreaterThan) {
                    it.size = this.size.value?.toLongOrNull() ?: -1
                    it.unit = _sizeUnit.value
                    if (it.size >= 0L) parseList.add(it)
                }
                else if (it is Size.LesserThan) {
                    it.size = this.size.value?.toLongOrNull() ?: -1
                    it.unit = _sizeUnit.value
                    if (it.size >= 0L) parseList.add(it)
                }
            }

            (_modifiedDateType.value!!).also {
                if (it is ModifiedDate.Exactly) {
                    it.dayStart = _dateSinglePick.value ?: 0L
                    // Exactly covers 86,400,000 ms minus one from dayStart; for example, a start
                    // of 0 gives an end of 86,399,999.
                    it.dayEnd = it.dayStart + 86400 * 1000L - 1
                }
                else if (it is ModifiedDate.Before) {
                    it.time = _dateSinglePick.value ?: 0L
                }
                else if (it is ModifiedDate.After) {
                    it.time = _dateSinglePick.value ?: 0L
                }
                else if (it is ModifiedDate.Between) {
                    it.from = _dateFrom.value ?: 0L
                    // One day (86,400,000 ms) is added to the end date, so the picked to day is
                    // included.
                    it.to = (_dateTo.value ?: 0L) + 86400 * 1000L
                }
                // The date filter is always added, Any included, and the formatter receives it.
                parseList.add(it)
            }

            (_ownerOrGroupType.value!!).also {
                // The owner or group filter is added only for Owner or Group, with an empty name
                // when none was typed.
                if (it is OwnerOrGroup.Owner) {
                    it.name = ownerOrGroupName.value ?: ""
                    parseList.add(it)
                }
                else if (it is OwnerOrGroup.Group) {
                    it.name = ownerOrGroupName.value ?: ""
                    parseList.add(it)
                }
            }

            fileItem.value?.also {
                parseList.add(FileListFilter.Location(it))
            }

            var pureSearchPara = ""
            fileItem.value?.also { searchFolder ->
                pureSearchPara = if (isQsirch.value == true) {
                    // A null from either formatter becomes an empty query string.
                    formatQsirchFilterString(parseList) ?: ""
                } else {
                    formatFilterString(parseList, searchFolder.source) ?: ""
                }
            }

            return Pair(fileItem.value!!, pureSearchPara)
        }

        /**
         * Resets every form input to its starting value; resetting the date type also resets the
         * dates through the init observer. The Qsirch toggle and status text are left as they are.
         */
        fun clearAllData() {
            keyWord.value = ""
            fileItem.value = defaultSearchFolder
            _contentType.value = FileListFilter.Type.Any
            contentTypeList.value = listOf(FileListFilter.Type.Any)
            typeExtension.value = ""
            _sizeType.value = Size.Any
            size.value = ""
            _sizeUnit.value = Size.Unit.KB
            _modifiedDateType.value = ModifiedDate.Any
            _ownerOrGroupType.value = OwnerOrGroup.Any
            ownerOrGroupName.value = ""
        }

        /**
         * If the button is already off, nothing happens; otherwise it is turned off and stays off
         * until onResume or a status event turns it on. Analytics is sent before the search event.
         */
        override fun doSearch() {
            viewModelScope.launch {
                if (isSearchBtnEnabled.value == false) return@launch
                isSearchBtnEnabled.value = false

                sendSearchScopeAnalytics()

                searchEvent.value = getSearchPara()
            }
        }

        /**
         * Skipped when there is no selected folder or no login server.
         */
        private fun sendSearchScopeAnalytics() {
            val location = fileItem.value ?: return
            val server = ServerConnectionManager.loginServer ?: return
            CloudAnalytics.functionSurveyNasSearch(
                server.fWversion ?: "",
                server.displayModelName ?: "",
                isQsirch.value == true,
                CloudAnalytics.searchScopeOf(location),
                CloudAnalytics.searchScopeSourceOf(defaultSearchFolder, location),
            )
        }
        /**
         * Turning on only shows the hint dialog, and isQsirch changes when the user confirms.
         * Turning off takes effect at once and cancels any status check.
         */
        override fun switchQsirch(checked: Boolean) {
            viewModelScope.launch {
                // turning Qsirch on asks for confirmation first
                if (checked) {
                    showQsrichHintDialog.value = Unit
                } else {
                    isQsirch.value = false
                    initQsirchEvent.value = false
                }
            }
        }

        /**
         * Sends true through initQsirchEvent, which the fragment turns into a status check.
         */
        fun initQsirchCheck() {
            viewModelScope.launch {
                initQsirchEvent.value=true
            }
        }

        override fun onQsirchInfoClicked() {
            showQsirchInfo.value = Unit
        }

    }
}
