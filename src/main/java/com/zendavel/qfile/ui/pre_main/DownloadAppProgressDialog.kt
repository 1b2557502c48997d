/*
 * Shows a horizontal progress dialog while a view model downloads a package from the URL that the
 * update manager returns, then opens the system Downloads screen. The view model starts the
 * download from its init block, so creating `vm` in `setupDialogVm` also starts the transfer.
 * Results come back through three channels: `progress` moves the bar, and either `installAppEvent`
 * or `errorOccurredEvent` reports the outcome. Each outcome handler dismisses the dialog.
 */
package com.zendavel.qfile.ui.pre_main

import android.app.Dialog
import android.app.DownloadManager
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.hadilq.liveevent.LiveEvent
import com.zendavel.qfile.QfileApplication
import com.zendavel.qfile.R
import com.zendavel.qfile.common.ext.getName
import com.lanmetro.base.uiv2.login.base.BaseRoundDialogFragment
import com.lanmetro.base.wrapper2.softwareupdate.QBW_SoftwareUpdateManager
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadAppProgressDialog : BaseRoundDialogFragment() {
    /**
     * Assigned in onCreateDialog before setupDialogVm runs, because the progress observer writes
     * into it.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Scoped to this fragment. The first access happens inside setupDialogVm, and that access runs
     * the view model's init block, which launches the download.
     */
    val vm: DownloadAppVm by viewModels()
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        progressDialog = ProgressDialog(context).apply {
            setMessage(getString(R.string.str_download_file_please_wait))
            isIndeterminate = false
            max = 100
            setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            // Back presses and outside touches cannot close the dialog. The cancel button and the
            // two events can.
            setCancelable(false)
            // Inside `apply` the implicit receiver is the ProgressDialog, so this `dismiss()`
            // resolves to the ProgressDialog's own dismiss.
            setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.cancel)) { _, _ ->
                dismiss()
            }
        }
        // This must come after the assignment above, since the observers touch progressDialog.
        setupDialogVm()
        return progressDialog
    }
    override fun onStart() {
        super.onStart()
        // onCreateDialog has already returned by onStart, which is what the `!!` relies on.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.round_dialog)
    }
    fun setupDialogVm() {
        vm.progress.observe(this) {
            // Values lie between 0 and 100, which matches the max set above.
            progressDialog.progress = it!!
        }
        vm.installAppEvent.observe(this) {
            // The value passed here is the file name taken from the download URL.
            QCL_SoftwareUpdateHelper.setSoftwareName(context, it)
            val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
            requireContext().startActivity(intent)
            dismiss()
        }
        vm.errorOccurredEvent.observe(this) {
            Toast.makeText(
                requireContext(), requireContext().getString(R.string.error_occurred),
                Toast.LENGTH_SHORT
            ).show()
            dismiss()
        }
    }
    /**
     * Any result dismisses the dialog, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        dismiss()
    }
    companion object {
        const val REQUEST_INSTALL_APP = 10000
    }
    class DownloadAppVm : ViewModel() {
        val ctx = QfileApplication.applicationContext
        /**
         * Starts at 100, and doDownloadApp posts 0 as its first step.
         */
        val progress = MutableLiveData(100)
        /**
         * Each event posted here reaches its observer once.
         */
        val installAppEvent = LiveEvent<String>()
        val errorOccurredEvent = LiveEvent<Unit>()
        init {
            viewModelScope.launch {
                doDownloadApp(QBW_SoftwareUpdateManager.getSoftwareUpdateStatus()!!)
            }
        }
        suspend fun doDownloadApp(downloadUrl: String) {
            // Runs on the IO dispatcher, so every update uses postValue rather than setValue.
            withContext(Dispatchers.IO) {
                progress.postValue(0)
                var connection: HttpURLConnection? = null
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null
                try {
                    val name = downloadUrl.getName()
                    connection = URL(downloadUrl).openConnection() as HttpURLConnection
                    connection.requestMethod = "GET"
                    connection.connect()

                    val contentLength = connection.contentLengthLong
                    // Built under the external storage root. On Q and later it is only used for
                    // the size check and the display name.
                    val file = File(Environment.getExternalStorageDirectory(), "/download/" + name)
                    // Same file with the same size already present: skip the download
                    if (file.exists() && contentLength == file.length()) {
                        progress.postValue(100)
                        installAppEvent.postValue(name)
                        return@withContext
                    }
                    // On Q and later, bytes go to a new MediaStore Downloads row under the
                    // Downloads directory. On older versions they are written straight to the
                    // file.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        val values = ContentValues()
                        values.put(MediaStore.Downloads.DISPLAY_NAME, file.name)
                        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                        val uri =
                            ctx.contentResolver.insert(
                                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                                values
                            )
                        // A failed insert reports an error and returns, and the finally block then
                        // disconnects.
                        if (uri == null) {
                            errorOccurredEvent.postValue(Unit)
                            return@withContext
                        }
                        outputStream =
                            ctx.contentResolver.openOutputStream(uri) ?: let {
                                errorOccurredEvent.postValue(Unit)
                                return@withContext
                            }
                    } else {
                        outputStream = FileOutputStream(file)
                    }
                    inputStream = connection.inputStream
                    val buffer = ByteArray(8192)
                    var byteCopied: Long = 0
                    var bytes = inputStream.read(buffer)
                    // isActive turns false once viewModelScope is cancelled, which ends the copy
                    // loop early.
                    while (bytes != -1 && isActive) {
                        byteCopied += bytes
                        // An unknown length, reported as -1, skips progress updates. With a length
                        // of 2,000,000 and 500,000 bytes copied, the value is 100*500000/2000000 =
                        // 25; the multiplication is done in Long, so large files do not overflow.
                        if (contentLength > 0) {
                            progress.postValue((100 * byteCopied / contentLength).toInt())
                        }
                        outputStream.write(buffer, 0, bytes)
                        bytes = inputStream.read(buffer)
                    }
                    outputStream.flush()
                    outputStream.close()
                    inputStream.close()
                    // A cancelled copy returns without posting either event.
                    if (!isActive) {
                        return@withContext
                    }
                    // From Q on, the file was written through its own Downloads entry, which needs no second one.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        val manager = ctx.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
                        // Registers the finished file with DownloadManager so it appears in the
                        // Downloads view, with the package MIME type, media scanning enabled and a
                        // notification shown.
                        manager.addCompletedDownload(name, name, true, "application/vnd.android.package-archive", file.absolutePath, byteCopied, true)
                    }
                    // delay is cancellable, so a scope cancelled during this pause does not post
                    // the install event.
                    delay(1000)
                    installAppEvent.postValue(name)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    errorOccurredEvent.postValue(Unit)
                } finally {
                    // On the success path the streams are already closed, so runCatching absorbs
                    // any exception from closing them again.
                    runCatching { outputStream?.close() }
                    runCatching { inputStream?.close() }
                    runCatching { connection?.disconnect() }
                }
            }
        }
    }
}
