/*
 * Shows a full-screen dialog that asks for the key to unlock an encrypted share folder and runs
 * the unlock task. The form fragment takes a FileTask.UnlockShareFolder from the
 * FileActionViewModel owned by the dialog host, and asks its own view model once whether the key
 * is already saved. It sends the typed key and the save-key choice to doUnlock. doUnlock runs the
 * task and then waits up to two minutes for a newer share root list before it posts a one-shot
 * finish event. The fragment reacts to that event by marking the task successful and closing every
 * dialog, or by showing an error message; isLoading drives a progress dialog whose cancel stops
 * the job.
 */
package com.zendavel.qfile.ui.action.unlockshare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.data.file.Source
import com.zendavel.qfile.data.file.Type
import com.zendavel.qfile.data.file.action.FileAction
import com.zendavel.qfile.databinding.UnlockSharefolderBinding
import com.zendavel.qfile.model.backgroundtask.FileTask
import com.zendavel.qfile.model.backgroundtask.FileTaskExecutor
import com.zendavel.qfile.model.cache.FileItemCacheKey
import com.zendavel.qfile.model.cache.QfileCache
import com.zendavel.qfile.model.session.ServerConnectionManager
import com.zendavel.qfile.repository.filestation.CgiResult
import com.zendavel.qfile.repository.filestation.QfileApi
import com.zendavel.qfile.ui.action.FileActionViewModel
import com.zendavel.qfile.ui.base.dialog.ProgressDialog
import com.zendavel.qfile.ui.base.dialogfragment.MessageDialog
import com.zendavel.qfile.ui.databind.EventClickHandler
import com.zendavel.qfile.ui.databind.SwitchHandler
import com.lanmetro.base.uiv2.fragment.QBU_BaseFragment
import com.lanmetro.base.uiv2.fragment.container.QBU_ToolbarFragment
import com.lanmetro.base.uiv2.fragment.dialog.QBU_FullScreenDialogFragment
import com.lanmetro.base.uiv2.login.vm.Event
import com.lanmetro.base.uiv2.login.vm.EventObserver
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.collectLatest
import kotlin.coroutines.resume

class InputDecryptShareFolderInfoFullScreenDialog() : QBU_FullScreenDialogFragment() {
    /**
     * Toolbar container that shows the input form as its start fragment.
     */
    class InputDecryptShareFolderInfoToolbar() : QBU_ToolbarFragment() {
        override fun showUpAtRoot() = true

        override fun createStartFragment() = InputDecryptShareFolderInfoFrag()

        /**
         * Reports the home click as handled without doing anything else.
         */
        override fun onToolbarHomeClick(): Boolean {
            return true
        }
    }

    /**
     * Holds the form state and the unlock job; it is scoped to the form fragment, so it lives
     * across that fragment's view recreation.
     */
    class InputFolderDecryptInfoVm : ViewModel() {
        val sessionModel = QfileApplication.sessionModel
        val saveKey = MutableLiveData<Boolean>(false)
        val saveKeySwitch = SwitchHandler(saveKey)
        /**
         * Makes checkKeySaved query the server at most once per view model, even when the view is
         * created again.
         */
        private var isKeySaveChecked = false
        val showPassword = MutableLiveData<Boolean>(false)
        /**
         * Each click event flips showPassword; the non-null assertion holds because the value
         * starts as false.
         */
        val showPasswordClickHandler = EventClickHandler().apply {
            event.observeForever {
                showPassword.value = !showPassword.value!!
            }
        }
        val passwords = MutableLiveData<String>("")
        /**
         * The unlock action is enabled only for a non-empty password, for example "" gives false
         * and "a" gives true; distinctUntilChanged skips repeated identical values.
         */
        val enableUnlockAction: LiveData<Boolean> = passwords.distinctUntilChanged().map {
            it.isNotEmpty()
        }
        val isLoading = MutableLiveData<Boolean>(false)
        private var unlockJob: Job? = null
        val executeor = FileTaskExecutor()
        /**
         * Wrapped in Event so the fragment handles each unlock result only once.
         */
        val unlockFinishEvent = MutableLiveData<Event<Boolean>>()

        @MainThread
        fun checkKeySaved(folderName: String) {
            if (isKeySaveChecked) {
                return
            }
            isKeySaveChecked = true
            viewModelScope.launch {
                isLoading.value = true
                // A missing session, a missing list API or any non-Success CgiResult all end as
                // null, and the elvis turns that into false, so the switch shows unsaved.
                saveKey.value = sessionModel.obtainSessionAsync()?.await()?.session?.let { session ->
                    val cgi = QfileApi.createApi(session)?.list ?: return@let null
                    when (val ret = cgi.isShareFolderEncryptKeySaved(folderName)) {
                        is CgiResult.Success -> ret.data
                        else -> null
                    }
                } ?: false
                isLoading.value = false
            }
        }

        @MainThread
        fun doUnlock(unlockTask: FileTask.UnlockShareFolder) {
            // The job is kept so cancelJob can stop it while the task runs or while it waits for
            // the refresh.
            unlockJob = viewModelScope.launch {
                isLoading.value = true
                // Without a logged-in server, loading stops and no finish event is posted.
                val uid = ServerConnectionManager.getLoginServer()?.uniqueID ?: run {
                    isLoading.value = false
                    return@launch
                }
                val result = executeor.execute(task = unlockTask, serverUID = uid)
                // A null result from the executor also ends quietly without a finish event.
                if (result == null) {
                    isLoading.value = false
                    return@launch
                }
                // Success is decided from the task status alone; the cache wait below does not
                // change it.
                val isSuccess = result.status is FileAction.Status.Success
                // Key of the cached share root listing, which holds the folder entries to refresh
                // after unlocking.
                val shareCacheKey = FileItemCacheKey(
                    FileItem(
                        Path("", "My Nas"),
                        source = Source.Remote,
                        type = Type.Folder.ShareRoot,
                        isFolder = true
                    ),
                    "ShareFolderRoot"
                )
                // Taken after the task finishes, so only cache entries created later count as
                // refreshed.
                val timeMs = System.currentTimeMillis()
                // Wait until the share folder list has been reloaded, or give up on timeout
                val isCached = suspendCancellableCoroutine<Boolean> { cont ->
                    launch {
                        withTimeout(2 * 60 * 1000) { // 2min
                            QfileCache
                                .shareFileList
                                .getCacheFlow(uid, shareCacheKey)
                                .collectLatest { content ->
                                    if (content.createTimeMs > timeMs) {
                                        content.data?.data?.forEach {
                                            // Swaps in the refreshed entry with the same folder
                                            // name, so the task holds the folder's updated state.
                                            if (it.name == unlockTask.shareFolder.name) {
                                                unlockTask.shareFolder = it
                                            }
                                        }
                                        cont.resume(true)
                                        // Stops collecting after the first resume, so the
                                        // continuation is never resumed twice.
                                        this.cancel()
                                    }
                                }
                        }
                    }.invokeOnCompletion {
                        // Only a timeout resumes with false; if the outer job is cancelled, the
                        // suspended wait is cancelled with it.
                        if (it is TimeoutCancellationException) {
                            cont.resume(false)
                        }
                    }
                    // The collector waits for an entry newer than timeMs, and invalidating the
                    // cached share root list here prompts that newer entry.
                    QfileCache.shareFileList.invalidate(uid, shareCacheKey)
                }
                // Posted whether the refresh arrived or the wait timed out.
                unlockFinishEvent.value = Event(isSuccess)
                isLoading.value = false
            }
        }

        fun cancelJob() {
            // Sets loading to false only when it is true, so the isLoading observer calling back
            // into cancelJob with false does not start a loop.
            if (unlockJob != null && isLoading.value == true) {
                isLoading.value = false
            }
            unlockJob?.cancel()
            unlockJob = null
        }
    }

    class InputDecryptShareFolderInfoFrag : QBU_BaseFragment() {
        override fun createConfig(builder: Config.Builder): Config.Builder {
            return builder.setOptionMenuId(R.menu.unlock_sharefolder_menu)
        }

        lateinit var binding: UnlockSharefolderBinding
        /**
         * Scoped to the dialog host fragment, so it is shared with the code that opened the dialog
         * and set actionTask.
         */
        private val actionVm: FileActionViewModel by viewModels(ownerProducer = { findDialogHost().dialogHostFragment })
        val vm: InputFolderDecryptInfoVm by viewModels()
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            binding = UnlockSharefolderBinding.inflate(inflater, container, false).apply {
                vm = this@InputDecryptShareFolderInfoFrag.vm
                lifecycleOwner = viewLifecycleOwner
            }
            return binding.root
        }

        /**
         * The enabled state follows enableUnlockAction; the observer in doOnViewCreated
         * invalidates the menu whenever that value changes.
         */
        override fun doPrepareOptionMenu(menu: Menu) {
            menu.findItem(R.id.file_action_unlock_sharefolder)?.let { item ->
                item.isEnabled = vm.enableUnlockAction.value ?: false
            }
        }

        override fun doOnOptionItemSelected(itemId: Int): Boolean {
            return when (itemId) {
                // Copies the form values into the task before running it; the assertions depend on
                // the initial values "" and false. If the task has another type, nothing runs, but
                // the item still counts as handled.
                R.id.file_action_unlock_sharefolder -> {
                    (actionVm.actionTask as? FileTask.UnlockShareFolder)?.let { task ->
                        task.decryptKey = vm.passwords.value!!
                        task.saveKey = vm.saveKey.value!!
                        vm.doUnlock(task)
                    }
                    true
                }

                else -> false
            }
        }

        val progress = ProgressDialog()
        override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
            vm.enableUnlockAction.observe(viewLifecycleOwner) {
                findToolbarOwner().invalidateOptionMenu()
            }
            (actionVm.actionTask as? FileTask.UnlockShareFolder)?.let {
                // Runs the saved-key query, which the view model allows only once.
                vm.checkKeySaved(it.shareFolder.name)
            }
            vm.isLoading.observe(this@InputDecryptShareFolderInfoFrag.viewLifecycleOwner) {
                if (it) {
                    // Cancelling the progress dialog cancels the unlock job.
                    progress.show(requireContext(), true) {
                        vm.cancelJob()
                        false
                    }
                } else {
                    // When loading ends, the dialog is hidden and the job reference is cleared;
                    // cancelling a finished job has no effect.
                    progress.dismiss()
                    vm.cancelJob()
                }
            }
            vm.unlockFinishEvent.observe(viewLifecycleOwner, EventObserver { isSuccess ->
                if (isSuccess) {
                    // Reports success to the shared action view model and then closes the whole
                    // dialog stack.
                    actionVm.markTaskSuccessEvent(FileAction.Status.Success)
                    findDialogHost()?.popAllDialog()
                } else {
                    MessageDialog
                        .newInstance(
                            title = getString(R.string.app_name),
                            message = getString(R.string.str_unable_to_unlock_the_folder),
                            hasPositiveButton = true,
                            hasNegativeButton = false,
                            positiveBtnTextRes = R.string.ok
                        )
                        .show(childFragmentManager, null)
                }
            })
        }

        override fun doOnViewDestroyed() = Unit

        override fun doOnBackPress() = false
    }

    /**
     * The dialog content is the toolbar container, which in turn hosts the input form.
     */
    override fun getContentFragment() = InputDecryptShareFolderInfoToolbar()
}
