/*
 * Shows the contents of one cloud folder and turns taps, menu choices and floating-button actions
 * into navigation, dialogs or object tasks. A folder view model owned by this fragment holds the
 * content source, and a space view model shared through the parent fragment reports space-level
 * errors for a banner. Selections are written onto the shared action view model (objActionVm)
 * before its dialogs open. Results come back through events observed in setUpObjActionEvent, which
 * refresh or patch the cached listing and show snackbars. Snackbar actions are routed back through
 * onSnackAction by their string keys.
 */
package com.zendavel.qfile.ui.main.cloud

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.ActionMode
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.zendavel.cloud.CloudLayer
import com.zendavel.cloud.data.CloudObject
import com.zendavel.cloud.data.addCategory
import com.zendavel.cloud.data.deepCopy
import com.zendavel.cloud.data.getType
import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.model.backgroundtask.ObjectTask
import com.zendavel.qfile.model.cloud.BaseObjectContentCached
import com.zendavel.qfile.model.media.MediaPlayManager
import com.zendavel.qfile.model.media.base.MediaInfo
import com.zendavel.qfile.model.media.base.MediaPlayList
import com.zendavel.qfile.model.session.RemoteSession
import com.zendavel.qfile.model.session.RemoteSessionManager
import com.zendavel.qfile.ui.action.UploadMenuBottomSheetDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragment
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentArgs
import com.zendavel.qfile.ui.backgroundtask.BackgroundTasksActivity
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudConnectProgressDialog
import com.zendavel.qfile.ui.cloud.dialog.CloudVerifyResult
import com.zendavel.qfile.ui.cloudaction.ExecuteObjectActionModel
import com.zendavel.qfile.ui.cloudaction.ObjectActionBottomSheetDialog
import com.zendavel.qfile.ui.cloudaction.ObjectActionDestinations
import com.zendavel.qfile.ui.main.cloud.search.CloudSearchActivity
import com.zendavel.qfile.ui.main.filebrowser.CreateFolderDialog
import com.zendavel.qfile.ui.player.photo.PhotoPlayerActivity
import com.zendavel.qfile.ui.util.activity
import com.zendavel.qfile.ui.widget.filebrowser.FileGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.FileHolder
import com.zendavel.qfile.ui.widget.filebrowser.FolderGridHolder
import com.zendavel.qfile.ui.widget.filebrowser.breadcrumb.PathBreadcrumb
import com.lanmetro.base.uiv2.common.QBU_AndroidResourceString
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgumentNullable
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.QBU_DialogDestination
import com.lanmetro.base.uiv2.login.binding.setOnSingleClickListener
import com.lanmetro.base.uiv2.login.vm.EventObserver
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.QBU_RecycleView
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.debugtools.DebugLog
import kotlin.math.roundToInt
import kotlin.reflect.full.createInstance
import kotlinx.coroutines.launch

open class ObjectBrowserFragment : BaseObjectBrowserFragment(),
    QBU_RecycleView.OnItemClickListener, QBU_RecycleView.OnImageLoadingListener,
    PathBreadcrumb.PathLevelClickListener, QBU_RecycleView.OnItemLongClickListener,
    QBU_RecycleView.OnItemInfoClickListener, View.OnClickListener {

    companion object {
        const val TAG_MENU_ITEM_SELECTED_ID = "menu item selected id"

        /**
         * Fills the top banner from resource ids. A zero id for title, content or icon leaves that
         * field as it was, while visibility and background colour are always overwritten.
         */
        internal fun ObjectBrowserFragment.updateTopNotificationView(
            stringTitle: Int,
            stringContent: Int,
            drawable: Int,
            showFull: Boolean,
            backgroundColorRes: Int
        ) {
            // A fragment that is already being removed gets no banner updates.
            if (this.isRemoving) {
                return
            }

            val includeView = binding.includeTopTextNotification

            if (stringTitle != 0) {
                includeView.title = getString(stringTitle)
            }
            if (stringContent != 0) {
                // The content text is a format string that gets a second string resource as its
                // argument.
                includeView.description = getString(stringContent, getString(R.string.myqnapcloud_storage))
            }
            if (drawable != 0) {
                includeView.iconResId = drawable
            }

            binding.showTopTextNotification = showFull
            includeView.backgroundColorRes = backgroundColorRes
            // Forces the data binding to apply now, so the banner is correct when a fade-in starts
            // straight after this call.
            includeView.executePendingBindings()
        }
    }

    /**
     * Start arguments for the fragment. The parcel layout is written and read by hand, so
     * writeToParcel and Creator must keep the same field order.
     */
    data class Args(
        val startFolder: CloudObject,
        val startFolderLevel: List<Path>? = null,
        val showMainStyle: Boolean = true
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeParcelable(startFolder, flags)
            // A 0/1 flag marks a null list apart from an empty one. For example, two paths are
            // written as 1, 2, path, path, while null is written as a single 0.
            if (startFolderLevel == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                dest.writeInt(startFolderLevel.size)
                startFolderLevel.forEach {
                    it.writeToParcel(dest, flags)
                }
            }
            dest.writeInt(if (showMainStyle) 1 else 0)
        }

        class Creator : Parcelable.Creator<Args> {
            override fun createFromParcel(parcel: Parcel): Args {
                // startFolder is a non-null property, so it is always written and can be asserted
                // non-null when read back.
                val startFolder = parcel.readParcelable<CloudObject>(Args::class.java.classLoader)!!
                val startFolderLevel =
                    if (parcel.readInt() == 0) null
                    else {
                        val listSize = parcel.readInt()
                        val listPath = ArrayList<Path>(listSize)
                        repeat(listSize) {
                            listPath.add(Path.CREATOR.createFromParcel(parcel))
                        }
                        listPath
                    }
                val showMainStyle = (parcel.readInt() != 0)
                return Args(startFolder, startFolderLevel, showMainStyle)
            }

            override fun newArray(size: Int): Array<Args?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Args> = Creator()
        }
    }

    /**
     * Fallback style, used by createConfig only when no Args were passed.
     */
    open fun showMainStyle(): Boolean {
        return true
    }

    private val customActionModeBottomMenu: Boolean = true

    /**
     * Args are read lazily from the fragment arguments under the Args class name; the value is
     * null when the fragment has none.
     */
    private val argsLazy = ParcelableLazyArgumentNullable<Args>(Args::class.java.name) { arguments }

    val args: Args?
        get() = argsLazy.value

    /**
     * Scoped to the parent fragment, so sibling fragments under the same parent get the same
     * instance. It is keyed by the start folder's qid, or an empty qid without args.
     */
    private val spaceVmLazy: Lazy<SpaceBrowserViewModelCached> =
        viewModels(ownerProducer = { requireParentFragment() }) {
            SpaceBrowserViewModelCached.Factory(args?.startFolder?.qid ?: "")
        }

    val spaceVm: SpaceBrowserViewModelCached get() = spaceVmLazy.value

    /**
     * Owned by this fragment; without args it starts from an empty CloudObject and no folder
     * levels.
     */
    private val vmLazy: Lazy<ObjectBrowserViewModelCached> =
        viewModels {
            ObjectBrowserViewModelCached.FolderViewModelFactory(
                null,
                args?.startFolder ?: CloudObject(), args?.startFolderLevel)
        }

    override val vm: ObjectBrowserViewModelCached get() = vmLazy.value

    /**
     * Null until the folder view model has published a current folder.
     */
    override fun getUploadDestination(): CloudObject? =
        currentFolder

    private val cloudIconSizeLazy: Lazy<Int> = lazy {

        val defaultCloudIconSize = 0

        // Any exception here yields the default size of 0.
        try {
            val outValue = TypedValue()
            TypedValue.coerceToString(outValue.type, outValue.data)
            val metrics = DisplayMetrics()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                activity?.windowManager?.currentWindowMetrics
            } else {
                activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
            }
            (outValue.getDimension(metrics) * 0.75).roundToInt()
        } catch (e: Exception) {
            defaultCloudIconSize
        }
    }

    private val cloudIconSize: Int get() = cloudIconSizeLazy.value

    /**
     * One dialog instance, shown and dismissed by the taskLoading observer in setUpObjActionEvent.
     */
    private val taskProgress = ProgressDialog()

    /**
     * Reads the saved sort type on every resume and applies it to the header and the listing, but
     * only while the sort title is shown.
     */
    override fun onResume() {
        super.onResume()

        if (vm.showSortTitle.value == true) {
            val settings = Settings()
            val recentSortCondition = settings.cloudSortType

            updateSortUI(recentSortCondition)
            contents.sortBy(recentSortCondition)
        }
    }

    /**
     * Makes the empty-recycle item visible only when the current folder is the virtual recycle
     * bin; this method never hides it.
     */
    override fun doPrepareOptionMenu(menu: Menu) {
        super.doPrepareOptionMenu(menu)
        val folder = vm.contents.currentFolder.value
        if (folder?.id == "virtual_path_recycle_bin") {
            val emptyRecycleBarItem = menu.findItem(R.id.emptyRecycle)
            if (emptyRecycleBarItem != null) {
                emptyRecycleBarItem.setVisible(true)
            }
        }
    }

    private val currentFolder: CloudObject?
        get() = vm.contents.currentFolder.value

    /**
     * Returns true when the item was handled here, and false so other handlers can try it.
     */
    override fun doOnOptionItemSelected(itemId: Int): Boolean {
        when (itemId) {
            R.id.file_action_advance_search -> {
                val currentFolder = currentFolder ?: return false
                try {
                    // The virtual "my spaces" level is removed from the breadcrumb before it is
                    // passed to search.
                    val folderLevel = ArrayList(vm.contents.folderLevel.value?.filter {
                        it.real != "virtual_path_my_spaces"
                    } ?: ArrayList())
                    val intent = Intent(activity, CloudSearchActivity::class.java)
                    intent.putExtra("Target qid", currentFolder.qid)
                    intent.putExtra("Default search root", currentFolder)
                    intent.putExtra("Default folder level", folderLevel)
                    startActivity(intent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            R.id.file_action_select -> {
                // Clears the long-click and drag flags so action mode starts as a plain
                // menu-driven selection.
                startActionModeOnLongClick = false // 清空點擊顯示編輯模式設置
                firstTouchDragFinished = false
                actionMode().start(0)
            }

            R.id.sort -> findDialogHost().navigateTo(ObjectActionDestinations.selectSortConditionBottomSheetDialog())
            R.id.refresh -> vm.contents.refresh(true)
            R.id.emptyRecycle -> {
                val currentFolder = currentFolder
                if (currentFolder != null) {
                    // The empty-recycle task is only stored on the shared action view model here;
                    // opening the confirm dialog is the only other step, and nothing is executed
                    // in this method.
                    objActionVm.actionTask =
                        ObjectTask.EmptyRecycle(currentFolder)
                    findDialogHost()?.navigateTo(
                        ObjectActionDestinations.showEmptyRecycleConfirmDialog()
                    )
                }

            }
            else -> return false
        }

        return true
    }

    override fun createConfig(builder: QBU_BaseFragment.Config.Builder) =
        builder
            .setOptionMenuIconTintColor(
                if (args?.showMainStyle ?: showMainStyle()) R.color.dn_toolbarIconTint_MainPage
                else R.color.dn_toolbarIconTint
            )
            .setActionModeOverflowWithBottomSheet(customActionModeBottomMenu)
            .setCustomActionModeOverflowAction(true)
            .setOptionMenuId(R.menu.object_overflow_all)
            .setOptionMenuOverflowWithBottomSheet(true)
            .setCustomOptionMenuOverflowAction(false)
            .setTag(TAG_MENU_ITEM_SELECTED_ID)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // contents is pointed at the view model's content source as soon as the view exists,
        // because every later handler here works through contents.
        return super.onCreateView(inflater, container, savedInstanceState)
            .also {
                contents = vm.contents
            }
    }

    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)

        // repeatOnLifecycle starts observeVmStateWhileResumed on each resume and cancels it on
        // pause, so those observations run only while the screen is resumed.
        lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                observeVmStateWhileResumed()
            }
        }

        // Each folder change renames the toolbar and rebuilds the floating menu. The menu button
        // is hidden in virtual folders (ids containing "virtual_path", such as the recycle bin).
        vm.contents.currentFolder.observe(viewLifecycleOwner) {
            findToolbarOwner().toolbar.title = it.name
            prepareFloatingMenu(it)
            if (it.id.contains("virtual_path")) {
                binding.fabMenu.hideMenuButton(true)
            } else {
                binding.fabMenu.showMenuButton(true)
            }
        }

        // Prepared task data ends the selection before the task runs, with the start folder's qid.
        objActionVm.taskDataPreparedEvent.observe(viewLifecycleOwner, EventObserver {
            actionMode().finish()
            objActionVm.taskExecuteModel.executeTask(it, vm.startFolder.qid)
        })

        CloudConnectProgressDialog.listenOnCloudVerifyResults(
            this, retryOnQidSuccess
        ) {
            // After a successful cloud verification the listing reloads with refresh(false); this
            // lambda returns true only for Success.
            when (it) {
                is CloudVerifyResult.Success -> {
                    contents.refresh(false)
                    true
                }
                else -> false
            }
        }

        setupTopErrorNotification()

        setUpNavigationDialogResult()

        setUpObjActionEvent(objActionVm.taskExecuteModel)
    }

    /**
     * Without a start folder that has a spaceId, no banner is wired at all.
     */
    private fun setupTopErrorNotification() {
        val spaceId = args?.startFolder?.spaceId ?: return
        binding.includeTopTextNotification.showDismiss = true
        binding.includeTopTextNotification.ivDismiss.setOnSingleClickListener {
            spaceVm.notifyUserDismiss(spaceId)
        }
        // Maps the space error string to banner content. An unrecognised string leaves every flag
        // false, which leads to the hide branch below.
        spaceVm.spaceError(spaceId)?.observe(viewLifecycleOwner) {
            var stringTitle = 0
            var stringContent = 0
            var drawable = 0
            var showTitle = false
            var showFull = false
            var backgroundColorRes = 0

            when (it) {
                "Space is full" -> {
                    stringTitle = R.string.cloud_storage_is_full
                    stringContent = R.string.cloud_storage_full_hint
                    backgroundColorRes = R.color.top_text_notification_orange
                    showFull = true
                    showTitle = true
                    drawable = R.drawable.icon_paired_folders_warning_light
                }
                "Space almost full" -> {
                    binding.showTopTextNotification = true
                    stringTitle = R.string.cloud_storage_almost_full
                    stringContent = R.string.cloud_storage_almost_full_hint
                    backgroundColorRes = R.color.top_text_notification_grey
                    showFull = true
                    showTitle = true
                    drawable = R.drawable.icon_sys_info
                }
                "Grace period" -> {
                    stringTitle = R.string.subscription_expired
                    stringContent = R.string.grace_period_hint
                    backgroundColorRes = R.color.top_text_notification_grey
                    showFull = true
                    showTitle = true
                    drawable = R.drawable.icon_sys_info
                }
                "Grace period Expired" -> {
                    stringTitle = R.string.grace_period_expired
                    stringContent = R.string.grace_period_expired_hint
                    backgroundColorRes = R.color.top_text_notification_orange
                    showFull = true
                    showTitle = true
                    drawable = R.drawable.icon_paired_folders_warning_light
                }
            }

            // The branch depends on whether the banner is visible now and whether the new state
            // wants it. Visible and wanted fades out, updates, then fades back in. Hidden and
            // unwanted does nothing. Hidden but wanted updates at once without animation. Visible
            // but unwanted fades out and then hides.
            val showTopNotificationView = binding.showTopTextNotification
            if (showTopNotificationView == showTitle && showTitle) {
                // fade out, update the content, then fade back in
                val view = binding.includeTopTextNotification.root
                val animatorSet = AnimatorSet()
                view.animate().alpha(0f).setDuration(500).setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // The update runs in onAnimationEnd, so the content changes while the
                            // banner is fully transparent.
                            updateTopNotificationView(
                                stringTitle, stringContent, drawable, showFull, backgroundColorRes
                            )
                            // Clearing the listener stops the fade-in from repeating this update
                            // when it ends.
                            view.animate().alpha(1f).setDuration(500).setListener(null)
                        }
                    }
                )
                animatorSet.start()
            } else if (showTopNotificationView == showTitle && !showTitle) {
                // already hidden, nothing to do
            } else if (showTitle) {
                updateTopNotificationView(
                    stringTitle, stringContent, drawable, showFull, backgroundColorRes
                )
            } else {
                binding.includeTopTextNotification.root.animate().alpha(0f).setDuration(500).setListener(
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            // In this path every id is 0, so the old texts are kept and only
                            // visibility and background change. For example, "Grace period"
                            // followed by an unknown value hides the banner but still holds the
                            // grace period text.
                            updateTopNotificationView(
                                stringTitle, stringContent, drawable, showFull, backgroundColorRes
                            )
                            // Alpha is reset to 1 after hiding, so the next time the banner is
                            // shown without animation it is not transparent.
                            binding.includeTopTextNotification.root.alpha = 1f
                        }
                    }
                )
            }
        }
    }

    /**
     * Level 1 leaves this fragment through the back stack. Deeper levels move up by the
     * difference; for example, a tap on level 2 of 4 calls navigateUp(2).
     */
    override fun onPathLevelClick(level: Int, totalLevel: Int) {
        if (level == 1) {
            findManageFragmentHost().popBackStack()
        } else {
            // Set before navigating so the scroll position saved for the parent folder is
            // restored.
            applyScrollPosition = true
            contents.navigateUp(totalLevel - level)
        }
    }

    /**
     * The folder level is filtered the same way as for search. The action view model is cleared,
     * then filled with the single tapped object, the source folder and that level, and only then
     * is the action root dialog opened. Items that are not a CloudObject are ignored.
     */
    override fun OnItemInfoClick(position: Int, v: View?, item: Any?) {
        val folderLevel = ArrayList(vm.contents.folderLevel.value?.filter {
            it.real != "virtual_path_my_spaces"
        } ?: ArrayList())
        val task = (item as? CloudObject) ?: return
        objActionVm.clearTaskData()
        objActionVm.objList = listOf(task)
        objActionVm.sourceFolder = vm.contents.currentFolder.value ?: CloudObject()
        objActionVm.folderLevel = folderLevel
        dialogHost.navigateTo(
            ObjectActionDestinations.showObjectActionRootDialog(ObjectActionBottomSheetDialog.Args())
        )
    }

    override fun onImageLoadingRequest(position: Int, imageView: ImageView?, item: Any?) {

    }

    /**
     * Mode 0 uses the sub-cover of the grid folder and file holders; any other mode uses the list
     * file holder's thumbnail. graphView stays null for other holder types.
     */
    override fun onCustomImageLoadRequest(mode: Int, viewHolder: Any?, item: Any?) {
        val task = (item as? CloudObject) ?: return
        val graphView = if (mode == 0) {
            when (viewHolder) {
                is FolderGridHolder -> {
                    viewHolder.subCover
                }
                is FileGridHolder -> {
                    viewHolder.subCover
                }
                else -> {
                    null
                }
            }
        } else {
            when (viewHolder) {
                is FileHolder -> {
                    viewHolder.ivThumbnail
                }
                else -> null
            }
        }

        val holder = (viewHolder as? QBU_GraphViewHolder) ?: return
        val imageView = holder.mItemGraph ?: return
        // Any QBU_GraphViewHolder that reaches this line must have an info icon, because it is
        // asserted non-null.
        val infoIcon = holder.mInfoIcon!!

        loadImage(imageView, graphView, infoIcon, task)
    }

    /**
     * Files are opened through a published Open task. Its path joins the display names of the
     * current levels, so levels "A" and "B" give "/A/B".
     */
    override fun onItemOpen(task: CloudObject) {
        if (task.isFolder) {
            openFolder(task)
        } else {
            objActionVm.actionTask =
                ObjectTask.Open(task, getCrtFolderLevel().joinToString(separator = "/", prefix = "/") { it.display })
            objActionVm.publishTask()
        }
    }

    /**
     * The check on layer runs first, then the method returns when no current folder is known yet.
     */
    override fun initVirtualFolder(virtualId: String, layer: CloudLayer<CloudObject>) {
        if (layer == null) return
        val currentFolder = currentFolder ?: return

        // Only the recycle bin is injected, and only at the space's root (an empty id, or the
        // space's own id that the space list opens it with), never in folder-only listings.
        if (virtualId == "virtual_path_recycle_bin") {
            val vmContents = vm.contents
            if (vmContents is BaseObjectContentCached) {
                if (vmContents.onlyFolder) return
            }
            // For example, an id of "" or an id equal to spaceId passes; any other folder id
            // returns here.
            if (currentFolder.id.isNotEmpty() && currentFolder.id != currentFolder.spaceId) return
            // Any existing entry is removed before inserting, so repeated calls leave exactly one
            // recycle bin, always at index 0.
            layer.data.removeIf { it.id == "virtual_path_recycle_bin" }
            layer.data.add(
                0, CloudObject(
                    qid = currentFolder.qid,
                    spaceId = currentFolder.spaceId,
                    id = "virtual_path_recycle_bin",
                    name = context?.getString(R.string.cloud_recycle_bin) ?: "",
                    kind = CloudObject.Kind.Folder
                )
            )
        }
    }

    /**
     * Only Folder kind navigates; every other kind is ignored here. Subclasses may override this.
     */
    internal open fun openFolder(folder: CloudObject) {
        when (folder.kind) {
            CloudObject.Kind.Folder -> {
                contents.navigateTo(folder)
            }
            else -> {
            }
        }
    }

    override fun openPhoto(photo: CloudObject) {
        // Builds a playlist from the image items of the current layer only. Each copy gets
        // category 2048 and carries the current folder level. Nothing happens when no layer is
        // loaded.
        val photoList = contents.currentLayer.value
            ?.filter { it.getType() is Type.File.Image }
            ?.map {
                val copy = it.deepCopy()
                copy.addCategory(2048)
                MediaInfo.CloudPhoto(copy, vm.contents.folderLevel.value?.toList() ?: emptyList())
            }
        if (photoList != null) {
            // The start index is the first item whose path equals the tapped photo's id; when
            // nothing matches, indexOfFirst gives -1.
            val index = photoList.indexOfFirst { it.path == photo.id }
            // The shared MediaPlayManager playlist is set and initialised before the player
            // activity starts.
            MediaPlayManager.photoData.setPlayList(MediaPlayList(list = photoList), index)
            MediaPlayManager.photo.init()
            startActivityForResult(Intent(requireContext(), PhotoPlayerActivity::class.java), 10012)
        }
    }

    override fun getFragmentTitle(): String {
            // An empty title is returned until a current folder exists.
            val fragmentTitle = vm.contents.currentFolder.value?.name ?: return ""
            return fragmentTitle
        }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.file_action_camera -> {
                // Camera capture goes through the storage permission fragment, with the app temp
                // folder as target. The tapped view id is passed through, along with the rationale
                // strings for the first request and for after a refusal.
                val args = StoragePermissionHandlerFragmentArgs(
                    LocalStorageHelper.getAppTempFolderPath(),
                    false,
                    false,
                    false,
                    view.id,
                    QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_transfer,
                        intArrayOf(R.string.app_name)
                    ),
                    QBU_AndroidResourceString.create(
                        R.string.request_storage_permission_for_transfer_after_reject,
                        intArrayOf(R.string.app_name)
                    )
                )
                val bundle = Bundle().apply {
                    putParcelable(StoragePermissionHandlerFragmentArgs::class.java.name, args)
                }

                val fragment = StoragePermissionHandlerFragment::class.createInstance()
                fragment.arguments = bundle
                fragment.show(childFragmentManager, null)
            }

            R.id.file_action_add_folder -> {
                // The folder name returned by this dialog is picked up by the "newFolderName"
                // listener set in setUpNavigationDialogResult.
                findDialogHost().navigateTo(
                    QBU_DialogDestination(
                        "CreateFolderDialog",
                        CreateFolderDialog::class.java.name,
                        null,
                        "",
                        false
                    )
                )
            }
            R.id.file_action_upload -> {
                // The full folder level, without filtering, is stored before the upload menu
                // opens.
                objActionVm.folderLevel = vm.contents.folderLevel.value ?: ArrayList()
                findDialogHost().navigateTo(
                    QBU_DialogDestination("UploadMenuBottomSheetDialog",
                        UploadMenuBottomSheetDialog::class.java.name,
                        bundleOf("upload action args" to UploadMenuBottomSheetDialog.Args(
                            R.menu.select_upload_source
                        )),
                        "",
                        false)
                )
            }
        }
        // The floating menu closes after every click, including ids not handled above.
        binding.fabMenu.close(true)
    }

    private fun setUpNavigationDialogResult() {
        // Registered on the child fragment manager under "newFolderName". A null or empty name
        // creates nothing; a non-empty name needs a current folder, which is asserted here.
        childFragmentManager.setFragmentResultListener(
            "newFolderName"
            , this) { _, result ->
            val newFolderName = result.getString("newFolderName")
            if (newFolderName.isNullOrEmpty().not()) {
                objActionVm.taskExecuteModel.executeTask(
                    ObjectTask.CreateFolder(
                        currentFolder!!,
                        newFolderName!!
                    )
                    , vm.startFolder.qid)
            }
        }
    }

    override fun onUploadTaskAdded() {
        // The action key matches onSnackAction, which opens the background task page at TAB_INDEX
        // 0.
        mSnackHelper.show(
            R.string.operation_would_run_in_background,
            R.string.view,
            "Open background task page",
            bundleOf("TAB_INDEX" to 0, "Task type filter" to 0),
        )
    }

    private fun setUpObjActionEvent(model: ExecuteObjectActionModel) {
        model.checkTaskResultEvent.observe(viewLifecycleOwner) {
        }

        model.showSnackBarEvent.observe(viewLifecycleOwner){
            // A retry action id switches the snackbar to the "Retry login" key; otherwise a string
            // message is preferred over the plain message id.
            if (it.actionMessage == R.string.retry)
                mSnackHelper.show(it.message, it.actionMessage, "Retry login")
            else {
                if (it.messageString != null) {
                    mSnackHelper.show(it.messageString?.toString(requireContext()) ?: "")
                } else {
                    mSnackHelper.show(it.message)
                }
            }

        }

        model.showErrorDialogEvent.observe(viewLifecycleOwner){
            this.showErrorMessage(it.second)
        }

        model.triggerDownloadServiceEvent.observe(viewLifecycleOwner){
            // Same snackbar as for uploads, but with TAB_INDEX 1.
            mSnackHelper.show(
                    R.string.operation_would_run_in_background, R.string.view, "Open background task page",
                    bundleOf(
                            "TAB_INDEX" to 1,
                            "Task type filter" to 0
                    )
            )
            (activity as? BaseToolbarActivity)?.let { activity ->
                DebugLog.log("Task Execute Success!")
                // onTaskExecuteSuccess runs in the activity's scope, so it is tied to the
                // activity's lifecycle rather than this fragment's view.
                activity.lifecycleScope.launch {
                    onTaskExecuteSuccess(activity)
                }
            }
        }

        model.openEvent.observe(viewLifecycleOwner){ event->
            lifecycleScope.launch { onOpenTaskRequested(event, this@ObjectBrowserFragment) }
        }

        // A refresh event always shows a snackbar and reloads the listing; copy and move events
        // reuse it by posting to refreshEvent.
        model.refreshEvent.observe(viewLifecycleOwner) {
            mSnackHelper.show(R.string.data_has_been_changed)
            contents.refresh()
        }

        model.renameSuccessEvent.observe(viewLifecycleOwner) {
            // The rename is saved into the cached listing in place. When more pages remain, the
            // snackbar offers a reload, because the renamed item's order in later pages is not
            // re-checked here.
            contents.currentLayer.value?.let { layer ->
                val isEndReached = layer.isEndReached
                val vmContents = contents
                if (vmContents is BaseObjectContentCached) {
                    vmContents.saveRenameChange(it)
                }
                if (!isEndReached)
                    mSnackHelper.show(R.string.data_has_been_changed, R.string.reload, "Refresh content list")
                else
                    mSnackHelper.show(R.string.data_has_been_changed)

            }
        }

        // Removed items are dropped from the cache directly instead of reloading.
        model.itemRemovedEvent.observe(viewLifecycleOwner) { removedItems ->
            mSnackHelper.show(getString(R.string.data_has_been_changed))
            val vmContents = contents
            if (vmContents is BaseObjectContentCached) {
                vmContents.removeItemAndSaveCache(removedItems)
            }
        }

        model.emptySuccessEvent.observe(viewLifecycleOwner) {
            val vmContents = contents
            if (vmContents is BaseObjectContentCached) {
                // After emptying, only the recycle bin's children are cleared from the cache.
                vmContents.removeAllChildAndSaveCache(it.recycleBin)
            }
        }

        model.createFolderSuccessEvent.observe(viewLifecycleOwner) {
            if (it.extra is CloudObject)
                // Only an extra that is a CloudObject opens the new folder.
                contents.navigateToFolderNotExist(it.extra)
        }

        model.taskLoading.observe(viewLifecycleOwner) {
            if (it) {
                // Cancelling the progress dialog cancels the running task; the lambda returns
                // true.
                taskProgress.show(requireContext()) {
                    model.cancelRunning()
                    true
                }
            } else taskProgress.dismiss()
        }

        model.copyEvent.observe(viewLifecycleOwner) {
            // A copy triggers a refresh only when its destination is the folder on screen.
            if (it.destination?.id == currentFolder?.id) {
                model.refreshEvent.postValue(Unit)
            }
        }

        model.moveEvent.observe(viewLifecycleOwner) {
            // A move refreshes when any moved item came from the current folder or the destination
            // is the current folder; for example, moving a file out of this folder elsewhere still
            // refreshes.
            val isMoveInCurFolder = it.objList.any { it.parentId == currentFolder?.id }
            val needRefreshSelf = it.destination?.id == currentFolder?.id
            if (needRefreshSelf || isMoveInCurFolder) {
                model.refreshEvent.postValue(Unit)
            }
        }
    }

    override fun onSnackAction(view: View, actionKey: String, extra: Parcelable?) {
        when (actionKey) {
            "Open background task page" -> {
                // Without a Bundle extra or a hosting activity, the tap does nothing.
                val pageBundle = extra as? Bundle ?: return
                val activity = view.context.activity ?: return
                activity.startActivity(BackgroundTasksActivity.createIntent(activity
                        ,pageBundle.getInt("TAB_INDEX")
                        , pageBundle.getInt("Task type filter")))
            }
            "Retry login" -> {
                // Retry needs the main session to be a cloud session; otherwise the tap does
                // nothing.
                val qid = ((RemoteSessionManager.mainRemoteSession.value) as? RemoteSession.Cloud)?.qid ?: return

                val bundle = Bundle().apply {
                    putParcelable(
                        CloudConnectProgressDialog.Args::class.java.name,
                        CloudConnectProgressDialog.Args(qid)
                    )
                }
                val fragment = CloudConnectProgressDialog::class.createInstance()
                fragment.arguments = bundle
                fragment.show(childFragmentManager, null)
            }


            else -> super.onSnackAction(view, actionKey, extra)
        }
    }

    /**
     * The menu is rebuilt on each folder change, and removeAllMenuButtons runs first so buttons
     * never pile up. Without an upload item the camera item is dropped too, and an empty menu
     * hides the FAB entirely.
     */
    private fun prepareFloatingMenu(folder: CloudObject) {
        val menuBuilder = MenuBuilder(context)
        val menuInflater = MenuInflater(context)
        menuInflater.inflate(R.menu.folder_floating_menu, menuBuilder)

        val upload = menuBuilder.findItem(R.id.file_action_upload)
        if (upload == null) {
            menuBuilder.removeItem(R.id.file_action_camera)
        }

        binding.fabMenu.removeAllMenuButtons()
        if (menuBuilder.size() == 0) {
            binding.showFab = false
            return
        }

        binding.showFab = true
        binding.fabMenu.addMenuButton(menuBuilder, -1, this)
    }


    /**
     * Action mode paints the status bar and root with the background colour; doOnLeaveActionMode
     * sets both back to transparent, so the two must stay paired.
     */
    override fun doOnEnterActionMode(actionMode: ActionMode) {
        super.doOnEnterActionMode(actionMode)
        activity?.window?.statusBarColor =
            ResourcesCompat.getColor(resources, R.color.dn_backgroundColor, null)
        binding.root.setBackgroundResource(R.color.dn_backgroundColor)
    }

    override fun doOnLeaveActionMode(actionMode: ActionMode) {
        super.doOnLeaveActionMode(actionMode)
        activity?.window?.statusBarColor = Color.TRANSPARENT
        binding.root.setBackgroundResource(android.R.color.transparent)
    }
}
