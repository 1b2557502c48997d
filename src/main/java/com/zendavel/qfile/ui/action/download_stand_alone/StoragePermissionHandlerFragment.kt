/*
 * Runs a storage-permission check as a transparent full-screen dialog, driven by the stages that
 * StoragePermissionVm posts to checkStage. Each stage opens its own UI: a progress dialog, a
 * folder chooser, a runtime permission request, the all-files-access settings screen or its
 * explanation dialog, or a SAF folder prompt. The user's answers come back through permission
 * callbacks, onChooseFolderResult, a child fragment result and onActivityResult. Each answer
 * resumes the continuation held by the current stage object, so the view model's suspended flow
 * can move on. A Granted or NotGranted stage ends the flow by publishing a fragment result to the
 * parent and dismissing.
 */
package com.zendavel.qfile.ui.action.download_stand_alone

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.zendavel.qfile.R
import com.zendavel.qfile.common.LocalStorageHelper
import com.zendavel.qfile.common.Settings
import com.zendavel.qfile.ui.action.download_stand_alone.StoragePermissionVm.PermissionStage
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.lanmetro.base.uiv2.common.ext.ParcelableLazyArgument
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogManagerV2
import com.lanmetro.base.wrapper.utility.QBW_ChooseFolderWithPermission
import com.lanmetro.common.library.sdcard.QCL_SAFFunc
import com.lanmetro.common.library.sdcard.QCL_StorageHelper

import kotlin.coroutines.resume
import kotlin.reflect.full.createInstance

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Acts as the UI end of the view model's permission flow. Every callback reads vm.checkStage.value
 * and resumes a continuation only when that value is the stage type the callback expects;
 * otherwise the answer is dropped.
 */
class StoragePermissionHandlerFragment : QBU_FullScreenDialogFragment() , QBW_ChooseFolderWithPermission.IChooseFolderCallback{

    val setting by lazy { Settings() }
    val args: StoragePermissionHandlerFragmentArgs by ParcelableLazyArgument<StoragePermissionHandlerFragmentArgs>(
        StoragePermissionHandlerFragmentArgs::class.java.name
    ) {
        // The arguments bundle is required; without it the lazy argument throws on first access of
        // args.
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    /**
     * When args.targetPath is null, the factory falls back to the stored download folder path, and
     * the !! throws if that is also null.
     */
    val vm: StoragePermissionVm by viewModels {
        StoragePermissionVm.StoragePermissionFactory(
            args.targetPath ?: setting.downloadFolderPath!!,
            args.isCheckDownloadFolder,
            args.checkWriteAbility
        )
    }

    /**
     * A single progress dialog is reused across stage changes; it is shown only while the stage is
     * WaitingResult.
     */
    val progress = ProgressDialog()

    /**
     * Holds the delayed dismiss scheduled by the window-focus listener, so that later focus
     * changes or stage changes can cancel it.
     */
    var permissionCancelDetectJob : Job? = null

    /**
     * The content fragment is empty; all visible UI comes from the dialogs opened per stage.
     */
    override fun getContentFragment(): Fragment = Fragment()

    private var transParentRoot: ViewGroup? = null
    
    /**
     * Returns a transparent frame, so the caller's screen stays visible behind the prompts this
     * fragment opens.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val transParentView = FrameLayout(requireContext())
        transParentRoot = transParentView
        transParentView.setBackgroundColor(ContextCompat.getColor(requireContext(), android.R.color.transparent))
        return transParentView
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // LiveData also hands the current stage to a new observer, so a recreated view re-runs the
        // handling for whatever stage is pending.
        vm.checkStage.observe(viewLifecycleOwner){
            if (it is PermissionStage.WaitingResult) {
                // Cancelling the progress dialog ends the whole flow with a not-granted result.
                progress.show(requireContext(), true) {
                    progress.dismiss()
                    setNavResult(false)
                    true
                }
            } else {
                progress.dismiss()
            }

            // Re-registers this fragment on every stage change so that folder-chooser answers
            // reach onChooseFolderResult.
            QBW_ChooseFolderWithPermission.setChooseFolderCallback(this)

            when (it) {
                is PermissionStage.CreateOrGrantDownloadFolder -> {
                    QBW_ChooseFolderWithPermission.showChooseDownloadFolderForPermission(this, it.download)
                }
                is PermissionStage.CheckStoragePermission -> checkPermission(0, it.permissions, args.requestReason?.toString(requireContext())?.toString() ?: "", "", args.neverAskRedirectHint?.toString(requireContext())?.toString() ?: "")

                is PermissionStage.GrantAllAccess -> {
                    if (args.ignoreManageAllNotification) {
                        // The all-files-access settings screen exists only from Android R, so on
                        // older versions nothing is launched for this stage.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return@observe
                        val packName = "com.zendavel.qfile"
                        val uri: Uri = Uri.parse("package:$packName")
                        val i = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri)
                        (vm.checkStage.value as? PermissionStage.GrantAllAccess)?.suspendConfirm?.resume(true)//先標識已進到系統設定
                        startActivityForResult(i, REQUEST_CODE_MANAGE_ALL_FILE_ACCESS)
                    } else {
                        // Skips showing a second explanation dialog when one is already on top,
                        // for example when the stage is delivered again after view recreation.
                        val topFragment = childFragmentManager.fragments.lastOrNull()
                        if (topFragment is ManageAllStorageNotificationDialog) return@observe
                        ManageAllStorageNotificationDialog::class.createInstance().apply {
                            arguments = bundleOf()
                        }.show(childFragmentManager, null)
                    }
                }

                is PermissionStage.CheckSafPermission -> {
                    // Cancels any dismiss still pending from the focus listener, which would
                    // otherwise close the fragment under the SAF prompt.
                    permissionCancelDetectJob?.cancel()
                    permissionCancelDetectJob = null
                    showSafPermissionDialog(it.path) { confirmed ->
                        it.suspendConfirm.resume(confirmed)
                    }
                }

                is PermissionStage.Granted -> {
                    setNavResult(true)
                }

                is PermissionStage.NotGranted -> {
                    setNavResult(false)
                }
                else -> {

                }
            }

        }

        // During CheckStoragePermission, getting window focus back schedules a dismiss 300 ms
        // later, and losing focus again within that time cancels it. Other stages ignore focus
        // changes.
        view.viewTreeObserver.addOnWindowFocusChangeListener {
            when(vm.checkStage.value){
                is PermissionStage.CheckStoragePermission -> {
                    if(it){
                        permissionCancelDetectJob = lifecycleScope.launch {
                            delay(300)
                            dismiss()
                        }
                    } else {
                        permissionCancelDetectJob?.cancel()
                        permissionCancelDetectJob = null
                    }
                }
                else -> {}
            }
        }

        // Receives the answer of ManageAllStorageNotificationDialog. True opens the settings
        // screen (R and later only); false resumes the GrantAllAccess stage with false.
        childFragmentManager.setFragmentResultListener("get all access", this) { _, ret ->
            val checkPermission = ret.getBoolean("get all access")
            if(checkPermission){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    val packName = "com.zendavel.qfile"
                    val uri = Uri.parse("package:$packName")
                    val i = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri)
                    (vm.checkStage.value as? PermissionStage.GrantAllAccess)?.suspendConfirm?.resume(true)//先標識已進到系統設定
                    startActivityForResult(i, REQUEST_CODE_MANAGE_ALL_FILE_ACCESS)
                }
            } else {
                (vm.checkStage.value as? PermissionStage.GrantAllAccess)?.suspendConfirm?.resume(false)
            }
        }
    }

    /**
     * Completes the runtime-permission stage; the request code and permission types are not
     * checked.
     */
    override fun doOnDynamicPermissionGranted(requestCode: Int, grantedTypes: List<Int>) {
        (vm.checkStage.value as? PermissionStage.CheckStoragePermission)?.suspendIsGranted?.resume(true)
    }

    override fun doOnDynamicPermissionDenied(requestCode: Int, deniedTypes: List<Int>) {
        (vm.checkStage.value as? PermissionStage.CheckStoragePermission)?.suspendIsGranted?.resume(false)
    }

    /**
     * A non-null, non-blank folder counts as confirmed. Null or blank resumes the stage with
     * false. Stages other than the two folder stages ignore the result.
     */
    override fun onChooseFolderResult(folder: String?, v: View.OnClickListener?) {
        vm.checkStage.value?.let{
            when(it){
                is PermissionStage.CreateOrGrantDownloadFolder -> {
                    it.suspendConfirm.resume(!folder.isNullOrBlank())
                }
                is PermissionStage.CheckSafPermission -> {
                    it.suspendConfirm.resume(!folder.isNullOrBlank())
                }
                else -> {}
            }
        }
    }

    /**
     * The result carries args.targetPath as given, which may be null even when the view model used
     * the stored fallback path. The parent must listen under the result class's name as key.
     */
    fun setNavResult(isGranted: Boolean) {
        val ret = StoragePermissionHandlerFragmentResult(
            isGranted,
            args.targetPath,
            args.action
        )
        val resultName = StoragePermissionHandlerFragmentResult::class.java.name
        parentFragmentManager.setFragmentResult(resultName, bundleOf(resultName to ret))
        dismiss()
    }

    /**
     * OK reports true and then opens the SAF folder picker with request code 100, which
     * onActivityResult handles. Cancel reports false and shows a note. The call from the observer
     * leaves downloadFolderCase false, so it shows the write-permission message.
     */
    fun showSafPermissionDialog(path: String, downloadFolderCase: Boolean = false, cb: ((Boolean) -> Unit)? = null) {
        val storageList = QCL_SAFFunc.getStorageInfo(context)
        // Uses the UUID of the first storage entry, or an empty string when no storage list is
        // returned.
        val uuid = storageList?.first()?.mUUID ?: ""
        QBU_DialogManagerV2.showMessageImageDialog(
            context,
            id,
            getString(R.string.app_name),
            getString(if(downloadFolderCase) R.string.choose_sdcard_permission else R.string.ask_folder_write_permission, path, uuid, getString(R.string.app_name)),
            -1,
            getString(R.string.ok), { dialog, _ ->
                dialog.dismiss()
                cb?.invoke(true)
                QCL_SAFFunc.chooseDocumentFolderForPermission(this, 100, path)
            },
            getString(R.string.cancel), { _, _ ->
                cb?.invoke(false)
                Toast.makeText(context, R.string.other_path_note, Toast.LENGTH_LONG).show()
            }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A non-OK result is treated as refusal for every request except all-files access. That
        // one is judged by checking the permission itself, so a cancelled settings screen can
        // still count as granted.
        if(resultCode != Activity.RESULT_OK && requestCode != REQUEST_CODE_MANAGE_ALL_FILE_ACCESS){
            (vm.checkStage.value as? PermissionStage.WaitingResult)?.continuation?.resume(false)
            return
        }
        when(requestCode){
            REQUEST_CODE_MANAGE_ALL_FILE_ACCESS -> {
                // The result is exactly what hasManageAllFilePermission returns.
                val isGranted = false or LocalStorageHelper.hasManageAllFilePermission()
                (vm.checkStage.value as? PermissionStage.WaitingResult)?.continuation?.resume(isGranted)
            }
            100 -> {
                val isGranted = handlerSafGranted(data)
                (vm.checkStage.value as? PermissionStage.WaitingResult)?.continuation?.resume(isGranted)
            }
            // Converts the picked document URI to a path. If data is null or the conversion
            // throws, selectPath stays empty and is then judged as an unaccepted folder.
            102 -> {
                var selectPath = ""
                try {
                    selectPath = QCL_SAFFunc.getAbsolutePath(
                        context,
                        data!!.data,
                        true
                    )
                    selectPath = QBW_ChooseFolderWithPermission.formatDir(selectPath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val tag = this::class.java.name
                val hasPermission: Boolean
                if (QBW_ChooseFolderWithPermission.isPermissionChooseTargetFolder(selectPath)) {
                    Toast.makeText(context, getString(R.string.permission_need_access_permission, selectPath), Toast.LENGTH_SHORT).show()
                    // Only an accepted folder is saved as the download folder, and the document
                    // permission is then taken through the chooser helper.
                    setting.downloadFolderPath = selectPath
                    QBW_ChooseFolderWithPermission.shouldSetDocumentFolderPermission(activity, requestCode, resultCode, data)
                    hasPermission = true
                } else {
                    Toast.makeText(context, getString(R.string.permission_folder_not_get, QBW_ChooseFolderWithPermission.getPermissionChooseFolder()), Toast.LENGTH_LONG).show()
                    hasPermission = false
                }
                (vm.checkStage.value as? PermissionStage.WaitingResult)?.continuation?.resume(hasPermission)
            }
        }
    }

    /**
     * Returns false with no message when the intent has no URI. Returns true after keeping the
     * permission when the path lies under any reported storage root. In every other case it shows
     * a note and returns false.
     */
    fun handlerSafGranted(data: Intent?): Boolean {
        data?.data?.let { rootUri ->
            val selectPath: String = QCL_SAFFunc.getAbsolutePath(
                context,
                rootUri, true
            )
            // A null storage list is treated as empty, so the loop is skipped and the method ends
            // with the note and false.
            val storagePoints = QCL_SAFFunc.getStorageInfo(context) ?: listOf()
            for (basePoint in storagePoints) {

                // only keep the permission when the chosen folder lies on a known storage
                if(QCL_StorageHelper.isHasSubPath(selectPath, basePoint.mAbsolutePath)) {
                    QCL_SAFFunc.setDocumentFolderPermission(context, rootUri)
                    return true
                }
            }
            Toast.makeText(context, R.string.other_path_note, Toast.LENGTH_LONG).show()
        }
        return false
    }

    companion object {
        /**
         * Used as the request code for the all-files-access settings screen and kept apart from
         * codes 100 and 102, which onActivityResult routes separately.
         */
        const val REQUEST_CODE_MANAGE_ALL_FILE_ACCESS = 10000
        const val PERMISSION_ARGS = "Grant Storage permission args"
    }
}
