/*
 * Builds a bottom-sheet menu of file actions for the files held in the parent fragment's
 * FileActionViewModel. It can also skip the menu and go straight to a start action or a pending
 * FileTask from its arguments. The offered actions are a Long bit set. onViewCreated ANDs the
 * action bits of the targets, then adds or drops single bits based on each file's source, type and
 * category bits, the server and the dialog mode. It then splits the set into one menu entry per
 * bit, sorted into six groups. A click either returns the chosen bit to the caller as a fragment
 * result or runs onActionSelectedBody in the view model's scope.
 */
package com.zendavel.qfile.ui.action

import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.commom.ext.addBits
import com.zendavel.qfile.commom.ext.hasBits
import com.zendavel.qfile.commom.ext.removeBits
import com.zendavel.qfile.commom.ext.toSingleBitList
import com.zendavel.qfile.common.ext.isEsNas
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.isSearchResultItem
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.databinding.FileActionDialog2Binding
import com.zendavel.qfile.data.file.toPathString
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.qsyncpro.common.IFDEF
import com.zendavel.qfile.repository.filestation.QfileApiShareDataManager
import com.zendavel.qfile.ui.action.download_stand_alone.StandAloneDownloadDialog
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionHandlerFragmentResult
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.main.share.teamfolder.ModifyShareMemberFragmentVM
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.common.ext.findDialogHost
import com.lanmetro.base.uiv2.fragment.bottomsheet.QBU_BaseBottomSheetDialogFragment
import com.lanmetro.base.uiv2.widget.recyclerview.QBU_ListGroupMenu
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil
import com.lanmetro.debugtools.DebugLog
import kotlinx.coroutines.launch
import kotlin.reflect.full.createInstance

/**
 * Its view model is shared with the parent fragment, so the parent must fill its files before this
 * dialog's view is created.
 */
class FileActionBottomSheetDialog : QBU_BaseBottomSheetDialogFragment() {

    companion object {
        /**
         * The same string is both the fragment result request key and the bundle key for the
         * chosen action bit.
         */
        const val FILE_ACTION_KEY = "user selected file action"
    }

    lateinit var binding: FileActionDialog2Binding

    lateinit var fileActionMenu: QBU_ListGroupMenu

    /**
     * The parent fragment owns this view model, so the dialog must be shown as a child fragment;
     * the !! throws otherwise.
     */
    internal val actionVm : FileActionViewModel by viewModels(ownerProducer = { parentFragment!! })

    internal val teamFolderVM: ModifyShareMemberFragmentVM by viewModels(ownerProducer = { parentFragment!! })


    /**
     * The arguments are read lazily under the class name key of FileActionBottomSheetDialogArgs;
     * lazyArgs throws if the fragment has no arguments.
     */
    internal val args: FileActionBottomSheetDialogArgs by ParcelableLazyArgument<FileActionBottomSheetDialogArgs>(
        FileActionBottomSheetDialogArgs::class.java.name,
        lazyArgs()
    )

    /**
     * The menu id arrives as Any? and is cast to Long. In action-only mode, a failed cast still
     * closes the dialog but publishes no result. In the normal flow, a failed cast becomes -1L.
     */
    private val menuClickCb : (Any?) -> Unit = {
        val action = it as? Long
        if (args.getInputActionOnly) {
            // use ActionOnly mode, choose a action return the action. don't continue the action flow.
            findDialogHost()?.navigateUp()
            action?.let {
                DebugLog.log("ActionOnlyMode: selected action: $action")
                setFragmentResult(FILE_ACTION_KEY, bundleOf(FILE_ACTION_KEY to action))
            }
        }
        else {
            onActionSelected(action ?: -1L)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FileActionDialog2Binding.inflate(inflater, container, false).also {
            // This lets the data-bound fields such as showTop and filename update with the view
            // lifecycle.
            it.lifecycleOwner = viewLifecycleOwner
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // It is registered before the early returns below, so the storage-permission result from a
        // child is heard even when the menu is never built.
        childFragmentManager.setFragmentResultListener(
            StoragePermissionHandlerFragmentResult::class.java.name,
            viewLifecycleOwner,
            listenOnChildResult(
                listenResultKey = StoragePermissionHandlerFragmentResult::class.java.name,
                actionResultKey = StoragePermissionHandlerFragmentResult::class.java.name,
                childFragmentManager = childFragmentManager,
            )
        )

        // -1L means no start action. Any other value runs that action at once, and no menu is
        // built.
        if (args.startAction != -1L) {
            onActionSelected(args.startAction)
            return
        }

        // A pending task also bypasses the menu; see doIgnoreActionInput for the cases it handles.
        args.fileTask?.let {
            doIgnoreActionInput(it)
            return
        }

        // nothing to offer without selected files
        if (actionVm.files.isEmpty()) {
            return
        }
        with(actionVm) {
            // The progress dialog follows the view model's loading flag only on the menu path.
            isLoading.observe(viewLifecycleOwner) { loading ->
                if (loading) {
                    progress.show(requireContext())
                } else {
                    progress.dismiss()
                }
            }
        }


        // The header is shown only for exactly one file when the caller asked for it.
        when(actionVm.files.size) {
            0-> {
                findDialogHost()?.navigateUp()
            }
            1-> {
                if (args.showInfoHeaderOnSingleFile) {
                    actionVm.files.first().let {
                        binding.showTop = true
                        updateHeaderView(it)
                    }
                }
            }
            else-> {
                binding.showTop = false
            }
        }

        // with several files selected, RecycleBin folders don't take part in the common actions
        val targetList = if (actionVm.files.size > 1)
            // For example, with a RecycleBin folder and two files selected, only the two files
            // decide the common actions. With a single file, even a RecycleBin folder is kept.
            actionVm.files.filter { (it.type is Type.Folder.RecycleBin).not() } else actionVm.files

        // actions shared by every target
        var finalActions = -1L
        // The first item seeds the set, and each later item ANDs into it. For example, actions 7
        // (1|2|4) and 14 (2|4|8) leave 6 (2|4).
        targetList.forEachIndexed { index, item ->
            finalActions = if (index == 0) item.actions else finalActions and item.actions
        }


        // Only the first file's source is checked; for Source.Remote.QNE, bit 64 is dropped from
        // the common set.
        var actRaw = if (actionVm.files.first().source is Source.Remote.QNE)
            removeBits(finalActions, 64L)
        else finalActions


        // This branch handles a single file outside action mode. The else branch handles action
        // mode or several files.
        if (!args.isInActionMode && actionVm.files.size <= 1) {
            when(actionVm.files.size) {
                0 -> {}
                1 -> {
                    actionVm.files[0].let {
                        if (it.source is Source.Remote && it.isFolder() && it.source !is Source.Remote.ShareLink) {
                            // This applies only when neither category bit 512 nor bit 8 is set. If
                            // no cached share data exists, bits 524288 and 1048576 stay as they
                            // came from the file.
                            if (!hasBits(it.category, 512) && !hasBits(
                                    it.category,
                                    8
                                )
                            ) {
                                // offer either adding or removing the favorite, whichever applies
                                QfileApiShareDataManager.getCacheShareData()?.let { shareData->
                                    val targetPath = actionVm.files[0].let { file ->
                                        val t = file.parentPath?.toMutableList() ?: mutableListOf()
                                        t.add(file.path)
                                        t
                                    }
                                    // A favorite gets bit 1048576 and loses 524288; any other
                                    // folder gets the reverse. So at most one of the two is
                                    // offered here.
                                    if (shareData.isMyFavoriteFolder(targetPath.toPathString())) {
                                        actRaw = removeBits(addBits(actRaw, 1048576L), 524288L)
                                    }
                                    else {
                                        actRaw = removeBits(addBits(actRaw, 524288L), 1048576L)
                                    }
                                }

                            }
                            // For example, parentPath ["a"] plus path "b" gives a depth of 2, so
                            // bit 8 is removed. Depth 3 keeps it.
                            if (hasBits(it.category, 16)) {
                                val targetPath = it.parentPath?.toMutableList() ?: mutableListOf()
                                targetPath.add(it.path)
                                if (targetPath.size <= 2) {
                                    actRaw = removeBits(actRaw, 8L)
                                }
                            }
                        }

                        // For a local folder outside category 131072, bit 274877906944 is always
                        // added. Bit 4096 is dropped only when parentPath has exactly one element.
                        if (it.source is Source.Local && !hasBits(it.category, 131072) && it.isFolder()) {
                            if (it.parentPath?.size == 1) {
                                actRaw = removeBits(actRaw, 4096L)
                            }
                            actRaw = addBits(actRaw, 274877906944L)
                        }

                        // Category 2048 drops bits 1, 16777216 and 67108864. Audio and video files
                        // lose a longer list, including both 268435456 and 536870912.
                        if (hasBits(it.category, 2048)) {
                            actRaw = removeBits(actRaw, 1L, 16777216L, 67108864L)
                            if (it.type == Type.File.Audio || it.type == Type.File.Video) {
                                actRaw = removeBits(actRaw,
                                    2L, 4096L,
                                    8192L, 16384L,
                                    32768L,
                                    4L, 8L,
                                    16L,
                                    268435456L,
                                    536870912L)

                            }
                        }

                        // If there is no main server, or isEsNas is false, bit 268435456 stays.
                        if (ServerConnectionManager.qfileMainServer?.isEsNas() == true) {
                            actRaw = removeBits(actRaw,
                                        268435456L)
                        }

                        // Missing extra info leaves bits 268435456 and 536870912 as they are; only
                        // an explicit lack of transcode support removes them.
                        QfileApiShareDataManager.getExtraInfo()?.let { extra->
                            if (!extra.supportVideoTranscode) {
                                actRaw = removeBits(
                                    actRaw, 268435456L, 536870912L)
                            }
                        }
                    }
                } // 1 -> {}
            } // when(actionVm.files.size)
        } // if (!args.isInActionMode && actionVm.files.size <= 1)
        else {
            // In action mode or with several files, this list of bits is removed whatever the
            // files are.
            actRaw = removeBits(actRaw,
                1L, 2L, 4096L, 524288L,
                1048576L, 268435456L, 536870912L,
                512L
            )

            if (actionVm.files[0].isSearchResultItem()) {
                // A search result (judged by the first file) replaces the whole set with a fixed
                // list built from 0L, so every earlier bit is discarded.
                actRaw = addBits(0L,
                    16L, 8192L,
                    16384L, 32768L, 67108864L,
                    4L
                )
            }

            // A local first file then loses bit 4, even from the search-result set.
            if (actionVm.files.first().source is Source.Local) {
                actRaw = removeBits(actRaw, 4L)
            }
            actionVm.files.first().let {
                // Category 32 removes bit 64. Otherwise category 131072 adds bit 274877906944.
                if (hasBits(it.category, 32)) {
                    actRaw = removeBits(actRaw, 64L)
                }
                else {
                    if (hasBits(it.category, 131072)) {
                        actRaw = addBits(actRaw, 274877906944L)
                    }
                }
            }

            // Every file is scanned. One encrypted file anywhere adds 33554432 and blocks
            // 16777216. Bit 16777216 is added only for a single non-folder, non-encrypted file.
            if (actionVm.files.first().source is Source.Remote) {
                var hasEncrypt = false
                var hasFolder = false
                actionVm.files.forEach { f->
                    if (!hasFolder && f.isFolder()) {
                        hasFolder = true
                    }
                    if (!hasEncrypt && f.type is Type.File.Encrypt) {
                        hasEncrypt = true
                    }
                }
                if (hasEncrypt) {
                    actRaw = addBits(actRaw, 33554432L)
                } else {
                    if (!hasFolder && actionVm.files.size == 1) {
                        actRaw = addBits(actRaw, 16777216L)
                    }
                }
            }

        } // else ( associate to if (!args.isInActionMode && actionVm.files.size <= 1) )


        // These rules follow both branches above and look only at the first file.
        actionVm.files.first().let { f->

            if (f.isFolder()) {
                // Bit 34359738368 is added only when the flag is on, the dialog is not in action
                // mode, and category 4 is set without 8. The main server must also be found by the
                // session's server id, and validNASFWversion must accept its firmware against the
                // minimum.
                if (IFDEF.ENABLE_QSYNC_FUNC && !args.isInActionMode) {
                    if (hasBits(f.category, 4)
                        && !hasBits(f.category, 8)) {

                        ServerConnectionManager.getServer(
                            QfileApplication
                                .sessionModel
                                .appMainServerId.value
                        )?.let { server->
                            val minimumVersion = "4.3.4"
                            if (QCL_FirmwareParserUtil.validNASFWversion(
                                    minimumVersion, server.fWversion)
                            ) {
                                actRaw = addBits(actRaw, 34359738368L)
                            }
                        }
                    }
                }


            }

            // Category 16 adds bit 1048576 in either mode, which can restore it after the
            // action-mode removal above. In action mode it first drops bits 1, 16 and 8.
            if (hasBits(f.category, 16)) {
                if (args.isInActionMode) {
                    actRaw = removeBits(actRaw,
                        1L, 16L, 8L)
                }
                actRaw = addBits(actRaw, 1048576L)
            }

            // A null parentPath counts as depth 0, so both root items and items with one parent
            // element match.
            if (hasBits(f.category, 131072)) {
                // top levels only
                if ((f.parentPath?.size ?: 0) <= 1) {
                    actRaw = removeBits(actRaw, 4096L, 8192L, 16384L, 32768L)
                    if (!args.isInActionMode) {
                        actRaw = addBits(actRaw, 137438953472L)
                    }
                    actRaw = addBits(actRaw, 274877906944L)
                }
            }
        }

        // The menu is built only after all bit edits. The six groups are created before any entry,
        // and groupIndexFor chooses among their indices.
        fileActionMenu = QBU_ListGroupMenu(binding.rvFileActionMenu).apply {
            setEnableMenuClickListener(menuClickCb)
            data.run {
                val i000 = addGroup()
                val i001 = addGroup()
                val i002 = addGroup()
                val i003 = addGroup()
                val i004 = addGroup()
                val i999 = addGroup()

                // Each set bit becomes one entry, and its menuId is that single bit. A title id of
                // 0 or less shows "No title". The icon is null when its id is 0 or less, when
                // there is no context, or when the drawable resource is missing.
                toSingleBitList(actRaw).forEach { action->
                    val title = FileAction.getActionString(action)
                    val icon = FileAction.getActionIconRes(action)

                    val menuData = QBU_ListGroupMenu.MenuData(
                        title = if (title > 0) getString(title) else "No title",
                        icon = if (icon > 0) try {
                            context?.let { ctx ->
                                ResourcesCompat.getDrawable(ctx.resources, icon, ctx.theme)
                            }
                        } catch (e: Resources.NotFoundException) {
                            null
                        }
                        else null,
                        menuId = action,
                    )
                    addMenu(groupIndexFor(i000, i001, i002, i003, i004, i999, action), menuData)
                }
                // Entries are only collected until this call publishes them to the list.
                submitChange()
            }
        } // fileActionMenu = QBU_ListGroupMenu(binding.rvFileActionMenu).apply {

    } // fun onViewCreated

    /**
     * The header shows the file's name and the default icon of its type.
     */
    private fun updateHeaderView (f: FileItem) {
        binding.filename = f.name
        binding.ivFolder.setImageResource(f.type.defaultIconRes)
    }

    /**
     * Internal so that code outside this class, such as onActionSelectedBody, can use the same
     * instance the loading observer shows and dismisses.
     */
    internal val progress = ProgressDialog()

    /**
     * UnlockShareFolder stores the task and opens the decrypt confirmation.
     * DownloadThenOpenWithOther stores the task and opens the stand-alone download for its single
     * file. Any other task just closes the dialog.
     */
    private fun doIgnoreActionInput(task: FileTask) {
        when(task) {
            is FileTask.UnlockShareFolder -> {
                actionVm.actionTask = task
                findDialogHost()?.navigateTo(FileActionDestinations.showDecryptShareFolderConfirmDialog())
            }
            is FileTask.DownloadThenOpenWithOther -> {
                actionVm.actionTask = task
                val other = FileTask.DownloadThenOpenWithOther(task.file)
                findDialogHost()?.navigateTo(
                    FileActionDestinations.showStandAloneDownloadDialog(StandAloneDownloadDialog.StandAloneDownloadDialogArgs(0, listOf(
                        other.file
                    )))
                )
            }
            else -> {
                findDialogHost()?.navigateUp()
                return
            }
        }
    }

    /**
     * viewModelScope belongs to a view model owned by the parent fragment, so closing this dialog
     * does not cancel the coroutine.
     */
    private fun onActionSelected(action: Long) {

        actionVm.viewModelScope.launch {
            onActionSelectedBody(action, this@FileActionBottomSheetDialog)
        }
    }

    /**
     * For example, isQts52 with isH265 picks the license-required message. Not isQts52 and not
     * isH265 picks the plain sign-player message.
     */
    internal fun showTranscodeErrorDialog(isQts52: Boolean, isH265: Boolean) {
        val errorMessage = when {
            isQts52 -> {
                if (isH265) R.string.transcode_function_unavailable_message_license_required
                else R.string.transcode_function_unavailable_message
            }

            else -> {
                if (isH265) R.string.transcode_function_unavailable_message_sign_player_hevc
                else R.string.transcode_function_unavailable_message_sign_player
            }
        }
        // The error is shown on the dialog host's manager, because this dialog's own child manager
        // goes away once it is dismissed.
        findDialogHost()?.navigateUp() // close FileActionDialog
        dismiss() // close BottomSheetDialog
        findDialogHost()?.hostManager?.let {
            showErrorMessage(titleRes = R.string.additional_license_required, errorMessageRes =  errorMessage, manager = it  )
        }
    }

    /**
     * The default manager is this dialog's child manager. Any exception from building or showing
     * the dialog is logged instead of thrown.
     */
    fun showErrorMessage(titleRes:  Int = 0, errorMessageRes: Int, manager: FragmentManager = childFragmentManager) {
        try {
            val dialog = MessageDialog.newInstance(
                titleId = titleRes,
                messageId = errorMessageRes,
                setCancelable = true,
                positiveText = R.string.ok,
            )
            dialog.show(manager, null)
        }
        catch (ex: Exception) {
            DebugLog.log(ex)
        }

    }

    /**
     * Unlike the other overload, this one builds the MessageArg bundle by hand under its class
     * name key, adds a cancel button, and has no exception handling.
     */
    fun showErrorMessage(title : String, errorMessage : String) {
        val args = MessageDialog.MessageArg(
            titleString = title,
            messageString = errorMessage,
            addCancel = true, setCustomView = false,
        )
        val bundle = Bundle()
        bundle.putParcelable(MessageDialog.MessageArg::class.java.name, args)
        val msgDialog = MessageDialog::class.createInstance()
        msgDialog.arguments = bundle
        msgDialog.show(childFragmentManager, null)
    }

    /** Forwards the storage-permission result of a child and publishes a pending download on a grant. */
    private fun listenOnChildResult(listenResultKey: String, actionResultKey: String, childFragmentManager: FragmentManager) =
        StoragePermissionResultListener(listenResultKey, actionResultKey, childFragmentManager, this)

    private fun lazyArgs(): () -> Bundle = { arguments ?: throw IllegalStateException("Fragment $this has null arguments") }

    // menu group an action bit belongs to
    private fun groupIndexFor(
        i000:Int, i001:Int, i002:Int, i003:Int, i004:Int, i999:Int, action: Long
        ) : Int {
        // Each action bit maps to one group; any bit not listed goes to the last group.
        return when(action) {
            1L, 2L, 68719476736L -> i000
            4L, 8L, 34359738368L -> i001
            16L, 32L -> i002
            64L -> i003
            4096L, 8192L, 16384L, 32768L -> i004
            else -> i999
        }
    }

}
