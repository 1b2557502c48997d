/*
 * Shows one transfer task's details. onCreateView binds the layout to TaskInfoVm, fills the row
 * titles from string resources, then asks the view model to load the task named by the fragment
 * arguments. TaskInfoVm reads the upload or download task on the IO dispatcher and maps it into a
 * private Row, so both kinds share the display code that follows. It then looks up the server and
 * publishes each display string to its LiveData on the main thread. The binding observes those
 * LiveData through the view lifecycle owner, so the rows fill in once loading ends.
 */
package com.zendavel.qfile.ui.backgroundtask.info

import android.content.Context
import android.os.Bundle
import android.text.format.DateFormat
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.databinding.TaskInfoTransferBinding
import com.zendavel.qfile.model.session.ServerConnectionManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The details of one upload or download task: its state, size, server, source and destination,
 * and for an upload when it was added and its modified-date and thumbnail rules. The task is named
 * by the arguments [ARG_IS_UPLOAD] and [ARG_TASK_ID].
 */
class TransferTaskInfoFragment : Fragment() {

    /**
     * Scoped to this fragment, so the view model survives a re-created view; load is still called
     * again on every onCreateView, which reloads the task each time.
     */
    private val vm: TaskInfoVm by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = TaskInfoTransferBinding.inflate(inflater, container, false)
        // Without a lifecycle owner the binding would not observe the view model's LiveData, and
        // every row would stay blank.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.vm = vm
        binding.statusTitle = getString(R.string.status)
        binding.sizeTitle = getString(R.string.size)
        binding.sourceTitle = getString(R.string.str_source)
        binding.destinationTitle = getString(R.string.destination_folder)
        binding.uploadedDateTitle = getString(R.string.menu_title_action_modification_date)
        binding.changeModifiedDateTitle = getString(R.string.change_modified_date)
        binding.generateThumbnailTitle = getString(R.string.show_thumbnail)
        // requireArguments throws when the fragment has no arguments bundle; missing keys read as
        // false and 0, which means download task 0.
        val args = requireArguments()
        vm.load(args.getBoolean(ARG_IS_UPLOAD), args.getLong(ARG_TASK_ID))
        return binding.root
    }

    /** One task's fields as the info pages (task_info_transfer, tranfer_task_info) show them. */
    class TaskInfoVm : ViewModel() {
        /**
         * Public and mutable; load leaves it at false, so it changes only when something outside
         * this class sets it.
         */
        val isShareLink = MutableLiveData(false)
        private val _status = MutableLiveData<String>()
        val status: LiveData<String> = _status
        private val _size = MutableLiveData<String>()
        val size: LiveData<String> = _size
        private val _serverName = MutableLiveData<String>()
        val serverName: LiveData<String> = _serverName
        private val _source = MutableLiveData<String>()
        val source: LiveData<String> = _source
        private val _destination = MutableLiveData<String>()
        val destination: LiveData<String> = _destination
        private val _uploadDate = MutableLiveData<String>()
        val uploadDate: LiveData<String> = _uploadDate
        private val _changeModifiedDate = MutableLiveData<String>()
        val changeModifiedDate: LiveData<String> = _changeModifiedDate
        private val _generateThumbnail = MutableLiveData<String>()
        val generateThumbnail: LiveData<String> = _generateThumbnail

        /** The title of the server row: the share link's, or the NAS connection's. */
        fun getServerNameTitle(context: Context, isShareLink: Boolean): String =
            context.getString(if (isShareLink) R.string.share_link else R.string.connection_name)

        /** Reads the upload ([isUpload]) or download task [taskId]; an unknown id leaves the rows empty. */
        fun load(isUpload: Boolean, taskId: Long) {
            // A load still running is cancelled when the view model is cleared; two overlapping
            // loads both write the LiveData, and the last one to finish wins.
            viewModelScope.launch {
                val ctx = QfileApplication.applicationContext
                val db = QfileApplication.roomDb
                // A null result, meaning no such task, ends the coroutine through the elvis return
                // below before any LiveData is set.
                val row = withContext(Dispatchers.IO) {
                    if (isUpload) {
                        // A null remoteModifiedDateRule stays null and later shows "-"; 0 becomes
                        // false and any other value true. The destination is the root display name
                        // followed by the relative path, joined with no separator.
                        db.uploads().getTask(taskId)?.let {
                            Row(it.status.toString(), it.size, it.serverId, it.source, it.destRootDisplay + it.destRelative,
                                it.addTime, it.remoteModifiedDateRule?.let { rule -> rule != 0 }, it.generateThumbnail)
                        }
                    } else {
                        // Here an exception thrown by the read is caught and handled like a
                        // missing task, leaving every row empty.
                        runCatching { db.downloads().getTask(taskId) }.getOrNull()?.let {
                            Row(it.status.toString(), it.size, it.serverId, it.sourceDisplay, it.destRoot + it.destRelative,
                                it.addTime, null, null)
                        }
                    }
                } ?: return@launch
                // The server lookup also runs on IO; when it returns null, the server row falls
                // back to the raw server id.
                val server = withContext(Dispatchers.IO) { ServerConnectionManager.getServer(row.serverId) }
                _status.value = row.status
                // Gives a locale-aware size text; for example, 1536 bytes shows as roughly 1.5 kB,
                // with units and rounding chosen by the platform.
                _size.value = Formatter.formatFileSize(ctx, row.size)
                _serverName.value = server?.name ?: row.serverId
                _source.value = row.source
                _destination.value = row.destination
                // addTime is read as epoch milliseconds and shown as the user's date format, then
                // a space, then the user's time format; download tasks fill this row from their
                // own addTime too.
                _uploadDate.value = DateFormat.getDateFormat(ctx).format(row.addTime) + " " +
                    DateFormat.getTimeFormat(ctx).format(row.addTime)
                // Download tasks have no modified-date or thumbnail rule: their rows stay "-".
                _changeModifiedDate.value = yesNo(ctx, row.changeModifiedDate)
                _generateThumbnail.value = yesNo(ctx, row.generateThumbnail)
            }
        }

        /**
         * Maps a three-state flag: true to the "yes" string, false to "no", and null to "-".
         */
        private fun yesNo(ctx: Context, value: Boolean?): String =
            value?.let { ctx.getString(if (it) R.string.yes else R.string.no) } ?: "-"

        /**
         * One shape for both task kinds, so the display code after the read is shared; the two
         * Boolean? fields are null for downloads.
         */
        private class Row(
            val status: String, val size: Long, val serverId: String,
            val source: String, val destination: String,
            val addTime: Long, val changeModifiedDate: Boolean?, val generateThumbnail: Boolean?,
        )
    }

    /**
     * Keys the caller must put in the arguments bundle before the fragment is shown; onCreateView
     * reads both.
     */
    companion object {
        const val ARG_IS_UPLOAD = "is_upload"
        const val ARG_TASK_ID = "task_id"
    }
}
