package com.zendavel.qfile.ui.main.menu.settings.develop.transfer

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.main.filebrowser.BaseSelectLocalFileFragment
import kotlinx.parcelize.Parcelize

/**
 * 上傳測試用的本機檔案挑選 fragment
 * 挑完以 fragment result 把 [FileItem] 送回
 */
class TransferSpeedLocalSourceFragment : BaseSelectLocalFileFragment() {
    /**
     * Cancel 事件 observer：Cancel 只是收起這層 fragment 回到上一層，自身什麼也不寫出去
     */
    override fun doOnViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doOnViewCreated(view, savedInstanceState)
        // Bound to viewLifecycleOwner so the observer is removed with the view, and a recreated
        // view does not add a second pop handler.
        vm.cancelEvent.observe(viewLifecycleOwner) { findManageFragmentHost().popBackStack() }
    }

    /**
     * Select 事件 handler：把挑到的 [FileItem] 用 fragment result 送回，然後 pop 回上一層
     */
    override fun onConfirmSelect(selectFiles: List<FileItem>) {
        // Request key and bundle key are both the Result class name, so the listener must use the
        // same name for both.
        setFragmentResult(Result::class.java.name, bundleOf(Result::class.java.name to Result(selectFiles)))
        // The result is set before popping, so it is kept until the listening fragment is started.
        findManageFragmentHost().popBackStack()
    }

    /** 不以下載資料夾作為根目錄。 */
    override fun useDownloadFolderAsRootFolder() = false

    /**
     * Fragment result 訊息：挑選到的檔案。
     */
    @Parcelize
    data class Result(val files: List<FileItem>) : Parcelable
}
