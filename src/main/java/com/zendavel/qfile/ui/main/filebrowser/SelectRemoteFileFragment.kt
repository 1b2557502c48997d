/*
 * Base screen for picking files on one remote server. Subclasses supply targetServerID and an
 * optional startPath, and receive the result through onConfirm or onCancel. The nested view model
 * owns a ShareFolderContentsCached listing and a map of selected files keyed by full path, and
 * that map is kept while the user moves between folders. The fragment observes the listing and
 * rebuilds the recycler on each change, then reports how many of the shown files are selected so
 * the select-all check stays in step. Row clicks open folders, row selections add or remove files,
 * and breadcrumb clicks move up. Thumbnails load per row through Glide, following different rules
 * for QTS and QNE sources and the latest thumbnail preferences collected while resumed.
 */
package com.zendavel.qfile.ui.main.filebrowser

import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.map
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.common.ext.getName
import com.zendavel.qfile.common.ext.nasRootDisplayLabel
import com.zendavel.qfile.common.ext.parentPath
import com.zendavel.qfile.common.ext.toLiveData
import com.zendavel.qfile.data.Direction
import com.zendavel.qfile.data.Sort
import com.zendavel.qfile.data.ThumbSize
import com.zendavel.qfile.data.file.Attrs
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.QneAttr
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.getRemoteDeviceIconByProtocol
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.databinding.SelectFileContentDialogBinding
import com.zendavel.qfile.model.filebrowser.BaseFileContent
import com.zendavel.qfile.model.filebrowser.FileContent
import com.zendavel.qfile.model.filebrowser.RemoteLoadFail
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplay
import com.zendavel.qfile.model.filebrowser.ThumbnailDisplayStateModel
import com.zendavel.qfile.model.filebrowser.cache.ProgressType
import com.zendavel.qfile.model.filebrowser.cache.ShareFolderContentsCached
import com.zendavel.qfile.repository.filestation.ApiConst
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.repository.filestation.QfileUrls
import com.zendavel.qfile.ui.action.FileActionDestinations
import com.zendavel.qfile.ui.base.dialogfragment.MaterialMessageDialog
import com.zendavel.qfile.ui.base.dialogfragment.QpkgVolumeSelectDialog
import com.zendavel.qfile.ui.image.GlideApp
import com.zendavel.qfile.ui.viewmodels.DialogControl
import com.zendavel.qfile.ui.viewmodels.SimpleViewModelFactory
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_DisplayConfig
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.zendavel.qfile.ui.image.ssl.ServerUrlWrapper
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/**
 * Implements the recycler's click, select and image callbacks and the breadcrumb's level callback
 * itself, so the list and breadcrumb call straight back into this fragment.
 */
abstract class SelectRemoteFileFragment : QBU_BaseFragment(), PathBreadcrumb.PathLevelClickListener,
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnImageLoadingListener,
    QBU_RecycleView.OnItemSelectListener {

    /**
     * Used to build the view model and to key thumbnail preferences, guidance notices and Glide
     * URLs; an empty value skips binding and dropping the notices.
     */
    abstract val targetServerID: String
    /**
     * Null opens the listing at the server root; otherwise the view model starts the listing at
     * this item.
     */
    abstract val startPath: FileItem?

    val vm: SelectRemoteFilesViewModel by viewModels {
        SimpleViewModelFactory {
            SelectRemoteFilesViewModel(targetServerID, startPath)
        }
    }
    lateinit var binding: SelectFileContentDialogBinding
    /**
     * Chooses the label of breadcrumb level 0: true shows the favorite string, false the server's
     * root label. It is set from category bit 16 of the current folder at view creation and of
     * each folder clicked.
     */
    private var isMyFavoriteRoot = false

    /**
     * Icon edge in pixels for cloud share roots: the dimension times 0.75, rounded, so 48.0 px
     * gives 36. Any exception yields 0, which both loaders treat as unset and replace with 100.
     */
    private val cloudIconSize by lazy {
        try {
            val outValue = TypedValue()
            // Fails on an unresolved value, leaving the size at 0
            val text: String = TypedValue.coerceToString(outValue.type, outValue.data)
            val displayMetrics = DisplayMetrics()
            activity?.windowManager?.let { windowManager ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    windowManager.currentWindowMetrics
                } else {
                    @Suppress("DEPRECATION")
                    windowManager.defaultDisplay?.getMetrics(displayMetrics)
                }
            }
            val px = outValue.getDimension(displayMetrics) * 0.75
            px.roundToInt()
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Latest remote thumbnail preferences, replaced by the collector started in doOnViewCreated
     * and read by the image loaders each time a row binds. Rows bound before the first emission
     * use the defaults of a fresh ThumbnailDisplayInfo.
     */
    var thumbDisplayInfo = ThumbnailDisplayStateModel.ThumbnailDisplayInfo()
    /**
     * Built on first use; the view is passed as a lambda so the controller reads the current view
     * at call time, not the one present when it was built.
     */
    internal val thumbnailGuidance by lazy { ThumbnailGuidanceController(this, { view }) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // ctrl and vm both bind to the same view model, which implements DialogControl; the view
        // lifecycle owner limits the layout's LiveData observation to the life of the view.
        binding = SelectFileContentDialogBinding.inflate(inflater, container, false).also { b ->
            b.lifecycleOwner = viewLifecycleOwner
            b.ctrl = vm
            b.vm = vm
        }
        return binding.root
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        findToolbarOwner().setTitle(getString(R.string.selectFolder))
        // Pull-to-refresh reloads the current listing.
        binding.fileContent.srFilebrowser.setOnRefreshListener {
            vm.contents.refresh(false)
        }
        binding.fileContent.setEmptyIconRes(R.drawable.icon_img_empty_no_data)
        binding.fileContent.setEmptyTitle(getString(R.string.empty_no_file_title))
        // The sort label starts from the saved setting and is rewritten when the sort sheet
        // returns a result.
        binding.fileContent.setSortTitle(Settings().sortType.toString(requireContext()))
        binding.fileContent.rvFilelist.apply {
            setConfigFolder(
                QBU_DisplayConfig(false, false)
            )
            setConfigFile(
                QBU_DisplayConfig(false, true)
            )
            prepare()
            setDisPlayMode(1)
            setOnItemClickListener(this@SelectRemoteFileFragment)
            setOnImageLoadingListener(this@SelectRemoteFileFragment)
            setOnItemSelectListener(this@SelectRemoteFileFragment)
            setActionMode(true)
            // Reaching the end of the data, or the list's special position, asks the listing for
            // its next page; both casts expect the listing to be a FileContent.
            setOnDataEndReachedListener {
                (vm.contents as FileContent).loadMore()
            }
            setOnDataSpecialPosReachedListener {
                (vm.contents as FileContent).loadMore()
            }
            // While the fast-scroll thumb is dragged, the parent is told not to intercept touches
            // and pull-to-refresh is turned off, so the drag is not read as a pull. Releasing it
            // turns refresh back on.
            setOnFastScrollIconDraggingCallback {
                if (it) requestDisallowInterceptTouchEvent(true)
                binding.fileContent.srFilebrowser.isEnabled = !it
            }
            // Popup text follows the listing's sort: the first letter of the name for
            // Sort.FileName, the scroll-tag date for Sort.ModifiedDate, and empty for other sorts,
            // for share roots and for rows that are not FileItem.
            setOnFastScrollPopupTextListener { _, item ->
                if (item is FileItem && item.type !is Type.Folder.ShareRoot) {
                    when (vm.contents.run { (this as? BaseFileContent)?.sortType }) {
                        Sort.FileName -> {
                            item.name.first().toString()
                        }
                        Sort.ModifiedDate -> {
                            item.attr?.formattedScrollTagDate.orEmpty()
                        }
                        else -> {
                            ""
                        }
                    }
                } else {
                    ""
                }
            }
        }.also { rv ->
            vm.contents.childList.observe(viewLifecycleOwner) { data ->
                rv.clearAllChild()
                // Each emission rebuilds every row from scratch; a null list leaves the recycler
                // empty after clearing, and the counts are not updated.
                data ?: run {
                    rv.notifyDataSetChanged()
                    return@observe
                }

                binding.fileContent.setIsShowEmpty(data.isEmpty())
                var selectedCount = 0
                var allSelectableCount = 0
                // If the first child has category bit 16, the children are added as groups and no
                // file is counted, so both counts stay 0. Otherwise folders are added unselected,
                // and each file is added with its selection state looked up by full path. For
                // example, 3 folders and 4 files, 2 of them already in selectedFiles, give counts
                // 2 and 4.
                if (data.isNotEmpty() && data.first().category.hasBits(16)) {
                    data.forEach {
                        if (it.category.hasBits(16)) {
                            rv.addMyfavoriteFolderGroup(it)
                        } else {
                            rv.addNasFolderGroup(it)
                        }
                    }
                } else {
                    data.forEach {
                        if (it.type is Type.Folder) {
                            rv.addFolders(it)
                        } else {
                            val isSelected = vm.isFileSelected(it)
                            if (isSelected == true) {
                                selectedCount++
                            }
                            rv.addFiles(it, isSelected)
                            allSelectableCount++
                        }
                    }
                }

                // Hands the counts to the view model so select-all knows whether everything shown
                // is selected; with 2 of 4 the check shows unselected.
                vm.updateCurrentSelectedCondition(selectedCount, allSelectableCount)
                rv.notifyDataSetChanged()
            }
        }

        // Read once here; later changes come from onItemClick.
        isMyFavoriteRoot = vm.contents.currentFolder.value?.category?.hasBits(16) ?: false

        binding.fileContent.rvBreadcrumb.let {
            val breadcrumb = PathBreadcrumb(it)
            breadcrumb.setLevelListener(this)
            // A single level means the root, so the breadcrumb is hidden. Deeper paths relabel
            // every level: level 0 from isMyFavoriteRoot, virtual levels through
            // ApiConst.getFixDisplayName, others by their display text. The options menu is
            // rebuilt on every level change.
            vm.contents.folderLevel.observe(viewLifecycleOwner) { path ->
                findToolbarOwner().invalidateOptionMenu()
                if (path.size == 1) {
                    it.visibility = View.GONE
                } else {
                    it.visibility = View.VISIBLE
                    breadcrumb.data.updatePaths(path) { level, path ->
                        if (level == 0) {
                            if (isMyFavoriteRoot) getString(R.string.menu_favorite)
                            else nasRootDisplayLabel(requireContext(), targetServerID)
                        } else {
                            if (path.isVirtual)
                                ApiConst.getFixDisplayName(requireContext(), path.display)
                            else path.display
                        }
                    }
                }
            }

        }

        // Sent by the select-all toggle so the recycler sets every row's check to match.
        vm.selectAllItemEvent.observe(viewLifecycleOwner) { selected ->
            binding.fileContent.rvFilelist.selectAll(selected)
        }

        // Loading shows the full loader and blocks pull-to-refresh. LoadMore leaves the screen as
        // it is. RemoteFetching keeps the list visible and moves progress to the toolbar.
        vm.contents.progressType.observe(viewLifecycleOwner) {
            when (it) {
                ProgressType.Loading -> {
                    binding.fileContent.setHideLoading(false)
                    binding.fileContent.srFilebrowser.isEnabled = false
                }
                ProgressType.LoadMore -> {
                    //Do nothing
                }
                ProgressType.RemoteFetching -> {
                    binding.fileContent.srFilebrowser.isRefreshing = false
                    binding.fileContent.setHideLoading(true)
                    findToolbarOwner().showProgressIndicate(true)
                }
                else -> {
                    // Any other state ends loading: both indicators are hidden and pull-to-refresh
                    // is turned back on.
                    binding.fileContent.setHideLoading(true)
                    binding.fileContent.srFilebrowser.isEnabled = true
                    binding.fileContent.srFilebrowser.isRefreshing = false
                    findToolbarOwner().showProgressIndicate(false)
                }
            }
        }

        // Each remote failure kind gets its own toast, and PermissionDenied stays on screen
        // longer; failures that are not RemoteLoadFail, or kinds not listed, show nothing.
        vm.contents.loadFailEvent.observe(viewLifecycleOwner, EventObserver {
            when (it as? RemoteLoadFail) {
                RemoteLoadFail.NoNetwork -> {
                    Toast.makeText(context, R.string.noNetwork, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.FolderNotExist -> {
                    Toast.makeText(context, R.string.error_file_does_not_exists, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.PermissionDenied -> {
                    Toast.makeText(context, R.string.str_permission_denied, Toast.LENGTH_LONG).show()
                }
                RemoteLoadFail.CannotConnectToRemoteServer -> {
                    Toast.makeText(context, R.string.remote_server_connect_failed_msg, Toast.LENGTH_SHORT).show()
                }
                RemoteLoadFail.SessionVerifyFail -> {
                    Toast.makeText(context, R.string.connection_error, Toast.LENGTH_SHORT).show()
                }
                else -> {
                }
            }
        })

        // Both branches use the same title format with a count, so the toolbar shows the number of
        // files selected across all folders visited.
        vm.selectItemSize.observe(viewLifecycleOwner) {
            if (it == null || it != 0) {
                findToolbarOwner().setTitle(getString(R.string.str_selected, it))
            } else {
                findToolbarOwner().setTitle(getString(R.string.str_selected, 0))
            }
        }

        // Below the root the sort bar and select-all control appear; at the root both are hidden.
        vm.showSortTitle.observe(viewLifecycleOwner) {
            binding.fileContent.setShowControlBar(it)
            binding.fileContent.setShowSelectAll(it)
        }

        // Opens the sort sheet; its answer returns through the listener below.
        vm.changeSortEvent.observe(viewLifecycleOwner) {
            dialogHost.navigateTo(FileActionDestinations.selectSortConditionBottomSheetDialog())
        }

        // Registered with the fragment's own lifecycle and registered again on each view creation,
        // which replaces the earlier listener for the same key. When the flag is true, the new
        // sort and direction are read back from Settings, the label and arrow are updated (ASC
        // rotates 180, DESC 0), and the listing is re-sorted.
        childFragmentManager.setFragmentResultListener("Sort & Direction result", this) { _, result ->
            if (result.getBoolean("SelectedIndex")) {
                val sortType = Settings().sortType
                val direction = Settings().direction
                binding.fileContent.setSortTitle(sortType.toString(requireContext()))
                val iconRoatation = when (direction) {
                    is Direction.ASC -> 180
                    is Direction.DESC -> 0
                }
                binding.fileContent.setIconRotation(iconRoatation)
                vm.contents.sortBy(sortType, direction)
            }
        }
        // Mirrors the view model's all-selected state onto the check icon.
        vm.isAllSelected.observe(viewLifecycleOwner) {
            binding.fileContent.ivCheck.isSelected = it
        }
        // Passes the current selection map's values to the subclass.
        vm.confirmEvent.observe(viewLifecycleOwner, EventObserver {
            onConfirm(vm.selectedFiles.values.toList())
        })
        vm.cancelEvent.observe(viewLifecycleOwner) {
            onCancel()
        }

        //Thumbnail display controller listen click
        vm.setThumbClickHandledByHost(true)
        // Each click hands the guidance controller the preferences last collected.
        vm.showThumbClickEvent.observe(viewLifecycleOwner) {
            thumbnailGuidance.onSwitchClick(thumbDisplayInfo)
        }
        val requestKey = MaterialMessageDialog.Result::class.java.name

        // Tied to the view lifecycle, so the listener is removed when the view is destroyed; the
        // volume listener below follows the same rule.
        childFragmentManager.setFragmentResultListener(
            requestKey,
            viewLifecycleOwner,
            MaterialMessageResultListener(requestKey, MaterialMessageDialog.Result::class.java.name, childFragmentManager, this)
        )
        // For volume select dialog
        val requestKey2 = QpkgVolumeSelectDialog.Result::class.java.name

        childFragmentManager.setFragmentResultListener(
            requestKey2,
            viewLifecycleOwner,
            QpkgVolumeResultListener(requestKey2, QpkgVolumeSelectDialog.Result::class.java.name, childFragmentManager, this)
        )

        // ── Thumbnail capability guidance ──
        // Notices are bound only when a target server is set
        if (targetServerID.isNotEmpty()) {
            // The lambda reports whether the browser is below the root, judged by more than one
            // folder level.
            thumbnailGuidance.bindNotices(targetServerID) {
                (vm.contents.folderLevel.value?.size ?: 0) > 1
            }
        }

        // Collects thumbnail preferences only while the view is resumed; collection stops on pause
        // and restarts on resume, so rows bound after resuming use fresh values.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                ThumbnailDisplay.info.remoteThumbnailDisplayInfo(targetServerID).collect { info ->
                    thumbDisplayInfo = info
                }
            }
        }
    }

    override fun onDestroy() {
        // A configuration change recreates the fragment, so the notice is kept then and dropped
        // only when the fragment is finally destroyed.
        val shouldDropNotice = activity?.isChangingConfigurations != true
        if (shouldDropNotice && targetServerID.isNotEmpty()) {
            ThumbnailDisplay.info.dropNotice(targetServerID)
        }
        super.onDestroy()
    }

    /**
     * Only folders react to a plain click: the listing opens them, and the root label flag follows
     * the clicked folder's category bit 16.
     */
    override fun onItemClick(position: Int, attached: Any?) {
        (attached as? FileItem)?.let {
            if (it.type is Type.Folder) {
                vm.contents.navigateTo(it)
                isMyFavoriteRoot = it.category.hasBits(16)
            }
        }
    }

    /**
     * Folders open here too. For files, the map and the shown count change together so the
     * select-all check stays in step with the rows.
     */
    override fun onItemSelect(position: Int, isSelect: Boolean, attached: Any?) {
        (attached as? FileItem)?.let {
            if (it.type is Type.Folder) {
                vm.contents.navigateTo(it)
            } else {
                if (isSelect) {
                    vm.addToSelectList(it)
                    vm.increaseCurrentSelectCount()
                } else {
                    vm.removeSelectList(it)
                    vm.decreasetCurrentSelect()
                }
            }
        }
    }

    /**
     * Moves up by the distance between the clicked level and the total; for example, level 1 of
     * totalLevel 4 calls navigateUp(3).
     */
    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        vm.contents.navigateUp(totalLevel - level)
    }

    /**
     * Routes each row to the loader for its remote source, and rows from other sources are left as
     * bound. List rows have no sub image, so null is passed.
     */
    override fun onImageLoadingRequest(position: Int, imageView: ImageView, attached: Any?) {
        when (val feed = attached as? FileItem) {
            is FileItem -> {
                when (feed.source) {
                    is Source.Remote.QTS -> loadQtsImage(imageView, null, feed)
                    is Source.Remote.QNE -> loadQneImage(imageView, null, feed)
                    else -> {}
                }
            }
        }
    }

    /**
     * Sets the row image for a QTS item. Each branch clears or replaces whatever Glide or an
     * earlier bind left in the recycled view. The method is open to subclasses, which may pass a
     * sub view.
     */
    protected fun loadQtsImage(main: ImageView, sub: ImageView?, file: FileItem) {
        val glide = GlideApp.with(this)
        main.scaleType = ImageView.ScaleType.CENTER_CROP

        when (file.type) {
            is Type.File.Audio,
            is Type.File.Image,
            is Type.File.Video -> {//load image
                val preferenceInfo = thumbDisplayInfo
                // Media thumbnails need the preference switched on and the current folder allowing
                // them. A folder with category bit 32 allows them only when its RemoteFolder attr
                // has showThumb set; any other category, or no current folder, allows them.
                val remoteVideoAudioShowThumbnail = preferenceInfo.isShow &&
                        (vm.contents.currentFolder.value?.let { parentPath ->
                            if (parentPath.category.hasBits(32)) {
                                (parentPath.attr as? Attrs.RemoteFolder)?.showThumb == true
                            } else if (parentPath.category.hasBits(128)) {
                                true
                            } else {
                                true
                            }
                        } ?: true)

                // When allowed, the default icon shows first and the thumbnail request replaces it
                // on success; otherwise the default icon stays and the sub view is emptied and
                // hidden.
                if ((preferenceInfo.showMediaThumb) && remoteVideoAudioShowThumbnail) {
                    glide.clear(main)
                    main.setImageResource(file.type.getDefaultIconRes())
                    showRemoteMediaThumbByGlide(targetServerID, file, main, sub)
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.getDefaultIconRes())
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
                }
            }
            is Type.File.Document -> {
                // Document thumbnails need both switches on and the extension in the supported
                // list, which holds dotted forms, so the extension pdf is looked up as .pdf.
                if (thumbDisplayInfo.isShow &&
                    thumbDisplayInfo.showDocThumb &&
                    thumbDisplayInfo.supportDocExtension.contains(".${file.extension}")
                ) {
                    glide.clear(main)
                    main.setImageResource(file.type.getDefaultIconRes())
                    showRemoteMediaThumbByGlide(targetServerID, file, main, sub)
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.getDefaultIconRes())
                    sub?.setImageDrawable(null)
                    sub?.visibility = View.GONE
                }
            }
            is Type.Folder.ShareRoot.RemoteCloud -> {
                val attr = file.attr as? Attrs.RemoteFolder
                if (attr != null) {
                    // An empty icon URL loads the type's default icon through Glide, which also
                    // replaces any request still pending on the view.
                    if (attr.iconUrl.isEmpty()) {
                        glide.load(file.type.getDefaultIconRes())
                            .into(main)
                    } else {
                        //Show the default icon while requests are paused
                        if (glide.isPaused) {
                            main.setImageResource(file.type.getDefaultIconRes())
                        }
                        // Cloud icons are centered rather than cropped, sized to cloudIconSize or
                        // 100 px, and disk-cached as decoded resources; the default icon covers
                        // both loading and failure.
                        main.scaleType = ImageView.ScaleType.CENTER
                        glide.load(ServerUrlWrapper(targetServerID, attr.iconUrl, file.cacheKey))
                            .override(if (cloudIconSize > 0) cloudIconSize else 100).placeholder(file.type.getDefaultIconRes())
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(file.type.getDefaultIconRes())
                            .into(main)
                    }
                }
            }
            is Type.Folder.ShareRoot.RemoteDevice -> {
                // Device roots take an icon chosen by the folder's protocol; an attr of another
                // type leaves the view unchanged.
                val attr = file.attr
                if (attr is Attrs.RemoteFolder) {
                    glide.clear(main)
                    main.setImageResource(getRemoteDeviceIconByProtocol(attr.protocol))
                }
            }
            else -> {
                glide.clear(main)
                main.setImageResource(file.type.getDefaultIconRes())
                sub?.setImageDrawable(null)
                sub?.visibility = View.GONE
            }
        }
    }

    /**
     * Plays the same role as loadQtsImage for QNE items. Here media thumbnails depend only on
     * whether QneAttr of the current folder reports supportThumb, not on the thumbnail
     * preferences.
     */
    protected fun loadQneImage(main: ImageView, sub: ImageView?, file: FileItem) {
        val glide = GlideApp.with(this)
        when (file.type) {
            is Type.File.Audio,
            is Type.File.Image,
            is Type.File.Video -> {//load image
                // A null current folder or a null QneAttr compares unequal to true, so the default
                // icon is shown.
                if (vm.contents.currentFolder.value?.let { QneAttr(it)?.supportThumb } == true) {
                    //Show the default icon while requests are paused
                    if (glide.isPaused) {
                        main.setImageResource(file.type.getDefaultIconRes())
                    }
                    showRemoteMediaThumbByGlide(targetServerID, file, main, sub)
                } else {
                    glide.clear(main)
                    main.setImageResource(file.type.getDefaultIconRes())
                }
            }

            is Type.Folder.ShareRoot.RemoteCloud -> {
                val qneAttr = file.attr as? Attrs.FileQne
                if (qneAttr != null) {
                    if (qneAttr.iconUrl.isEmpty()) {
                        glide.clear(main)
                        main.setImageResource(file.type.getDefaultIconRes())
                    } else {
                        //Show the default icon while requests are paused
                        if (glide.isPaused) {
                            main.setImageResource(file.type.getDefaultIconRes())
                        }
                        // Scales the icon with centerInside instead of changing the view's scale
                        // type; the error drawable is resolved from the context at bind time.
                        glide.load(ServerUrlWrapper(targetServerID, qneAttr.iconUrl, file.cacheKey)).centerInside()
                            .override(if (cloudIconSize > 0) cloudIconSize else 100).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .placeholder(file.type.getDefaultIconRes()).error(ContextCompat.getDrawable(requireContext(), file.type.getDefaultIconRes()))
                            .into(main)
                    }
                }
            }
            is Type.Folder.ShareRoot.RemoteDevice -> {
                // Protocol icon as in the QTS branch, read from a FileQne attr instead.
                val attr = file.attr as? Attrs.FileQne
                if (attr != null) {
                    glide.clear(main)
                    main.setImageResource(getRemoteDeviceIconByProtocol(attr.protocol))
                }
            }
            else -> {
                glide.clear(main)
                main.setImageResource(file.type.getDefaultIconRes())
                sub?.setImageDrawable(null)
            }
        }
    }

    /**
     * Builds a thumbnail URL for the file and binds it with Glide. Without connect info, or
     * without a URL from QfileUrls, the request only reads Glide's cache, so a thumbnail seen
     * earlier can still show offline.
     */
    private fun showRemoteMediaThumbByGlide(serverUid: String, file: FileItem, main: ImageView, sub: ImageView?) {
        var _path = ""
        var _name = ""
        // With category bit 8192, the full path string is built first and then split into its name
        // and its parent path; otherwise the parent path string and the item's own name are used.
        if (file.category.hasBits(8192)) {
            _path = ((file.parentPath ?: listOf<Path>()) + file.path).toPathString().run {
                _name = getName()
                parentPath()
            }
        } else {
            _path = file.parentPath?.toPathString().orEmpty()
            _name = file.name
        }
        // A sub view asks for the medium size (400 px); without one, the small size (100 px) is
        // used.
        val size = if (sub != null) ThumbSize.Medium else ThumbSize.Small
        val size_int = when (size) {
            ThumbSize.Small -> 100
            else -> 400
        }
        var thumbUrl: ServerUrlWrapper? = null
        var onlyGetCache = true
        QfileApiShareDataManager.getConnectInfo()?.let { connectInfo ->
            QfileUrls.getThumbnailUrl(file.source, connectInfo, _path, _name, size, file.category)?.let {
                // The size name is appended to the cache key so the small and medium thumbnails of
                // one file are stored apart; the forward IP is sent as an x-Forwarded-For header.
                thumbUrl = ServerUrlWrapper(serverUid, it, file.cacheKey + "_${size.name}", mapOf("x-Forwarded-For" to connectInfo.forwardIp))
                if (thumbUrl != null) {
                    onlyGetCache = false
                }
            }
        } ?: run { thumbUrl = null }

        // A fixed placeholder URL keeps the wrapper non-null, and with onlyGetCache still true
        // Glide only consults its cache for it.
        if (thumbUrl == null) {
            thumbUrl = ServerUrlWrapper(serverUid, "NoNetworkUrlPlaceHolder", file.cacheKey + "_${size.name}")
        }
        // The sub view stays hidden while the main thumbnail loads.
        sub?.visibility = View.GONE

        // Decoded as a bitmap at size_int, with the type's default icon as both placeholder and
        // error image.
        GlideApp.with(this).asBitmap()
            .load(thumbUrl).onlyRetrieveFromCache(onlyGetCache)
            .placeholder(file.type.getDefaultIconRes()).override(size_int)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(file.type.getDefaultIconRes()).into(main)
    }

    /**
     * Returns the builder unchanged, keeping the base defaults.
     */
    override fun createConfig(builder: QBU_BaseFragment.Config.Builder): QBU_BaseFragment.Config.Builder {
        return builder
    }

    override fun doOnViewDestroyed() {}

    /**
     * Receives the files selected across all folders visited.
     */
    abstract fun onConfirm(selectFiles: List<FileItem>)
    abstract fun onCancel()

    /**
     * Survives configuration changes together with the listing. selectedCount and
     * allSelectableCount describe only the rows currently shown, while selectedFiles spans every
     * folder, keyed by the joined parent path and path string.
     */
    class SelectRemoteFilesViewModel(val targetServerId: String, val startPath: FileItem?) : BaseFileBrowserViewModel(), DialogControl {
        private var selectedCount = 0
        private var allSelectableCount = 0

        // Fixed for this picker: the check icon is shown and the collapse-all icon is hidden.
        override val showCheckIcon: MutableLiveData<Boolean> = MutableLiveData(true)
        override val showCollapseAllGroupIcon: MutableLiveData<Boolean> = MutableLiveData(false)

        // The listing runs in viewModelScope and is released in onCleared.
        override val contents: ShareFolderContentsCached =
            ShareFolderContentsCached(targetServerId, false, true, true).apply { appendScope(viewModelScope) }

        override val showThumb = ThumbnailDisplay.info.remotePreference(targetServerId).asLiveData(viewModelScope.coroutineContext)
        override val showSortTitle = contents.folderLevel.map { it.size > 1 }
        override val isLoading = contents.isLoading
        override val progressType = contents.progressType

        val selectItemSize = MutableLiveData<Int>(0)
        // Confirm is enabled once at least one file is selected.
        override val isConfirmEnable = selectItemSize.map { it > 0 }

        private val _confirmEvent = MutableLiveData<Event<List<FileItem>>>()
        val confirmEvent: LiveData<Event<List<FileItem>>> = _confirmEvent

        private val _cancelEvent = MutableLiveData<Event<Unit>>()
        val cancelEvent: LiveData<Event<Unit>> = _cancelEvent

        // The first item stored for a path is kept; adding the same path again leaves it in place.
        val selectedFiles = mutableMapOf<String, FileItem>()

        private val _isAllSelected = MutableLiveData<Boolean>(false)
        val isAllSelected: LiveData<Boolean> = _isAllSelected.toLiveData()

        val selectAllItemEvent = LiveEvent<Boolean>()

        override fun onCleared() {
            contents.release()
        }

        // Loading starts once, when the view model is created, at the root or at startPath.
        init {
            viewModelScope.launch {
                if (startPath == null) {
                    contents.initContentWithRoot()
                } else {
                    contents.startContentWith(startPath)
                }
            }

            // Toggles select-all for the shown rows. When every shown file is selected, it removes
            // the keys of all shown children and keeps selections made in other folders. Otherwise
            // it adds each shown file not yet in the map and sets the count to the total; with 2
            // of 4 selected, the two missing files are added, selectItemSize grows by 2 and
            // selectedCount becomes 4.
            checkIconClickEvent.observeForever {
                if (allSelectableCount == 0) {
                    //Nothing selectable
                    return@observeForever
                }
                if (selectedCount == allSelectableCount) {
                    //Deselect all
                    contents.childList.value?.forEach {
                        selectedFiles.remove(((it.parentPath ?: listOf<Path>()) + it.path).toPathString())
                    }
                    selectItemSize.value = selectedFiles.size
                    selectedCount = 0
                    _isAllSelected.postValue(false)
                    selectAllItemEvent.postValue(false)
                } else {
                    //Select all
                    contents.childList.value?.let { children ->
                        children.forEach {
                            if (it.isFile) {
                                ((it.parentPath ?: listOf<Path>()) + it.path).toPathString()
                                    .let { path ->
                                        if (null == selectedFiles[path]) {
                                            selectedFiles[path] = it
                                        }
                                    }
                                selectItemSize.value = selectedFiles.size
                            }
                        }
                        selectedCount = allSelectableCount
                    }
                    _isAllSelected.postValue(true)
                    selectAllItemEvent.postValue(true)
                }
            }
        }

        // Emits the selection as a one-shot Event.
        override fun confirm() {
            _confirmEvent.value = Event(selectedFiles.values.toList())
        }

        override fun cancel() {
            _cancelEvent.value = Event(Unit)
        }

        // With nothing selectable the icon is unchecked, even though both counts are then equal at
        // 0.
        private fun updateSelectAllIcon() {
            if (allSelectableCount == 0) {
                _isAllSelected.value = false
            } else {
                _isAllSelected.value = (selectedCount == allSelectableCount)
            }
        }

        // Called after each rebuild of the rows, with their fresh counts.
        fun updateCurrentSelectedCondition(selected: Int, all: Int) {
            selectedCount = selected
            allSelectableCount = all
            updateSelectAllIcon()
        }

        fun increaseCurrentSelectCount() {
            selectedCount++
            updateSelectAllIcon()
        }

        fun decreasetCurrentSelect() {
            selectedCount--
            updateSelectAllIcon()
        }

        // Keyed by the same path string that isFileSelected and removeSelectList build, so all
        // three agree on which file is meant.
        fun addToSelectList(file: FileItem) {
            ((file.parentPath ?: listOf<Path>()) + file.path).toPathString()
                .let { path ->
                    if (null == selectedFiles[path]) {
                        selectedFiles[path] = file
                    }
                }
            selectItemSize.value = selectedFiles.size
        }

        fun removeSelectList(file: FileItem) {
            selectedFiles.remove(((file.parentPath ?: listOf<Path>()) + file.path).toPathString())
            selectItemSize.value = selectedFiles.size
        }

        // True when the file's full path is a key of selectedFiles; used while rows are rebuilt to
        // restore their check state.
        fun isFileSelected(file: FileItem): Boolean {
            ((file.parentPath ?: listOf<Path>()) + file.path).toPathString()
                .let { path ->
                    return selectedFiles.containsKey(path)
                }
        }
    }
}
