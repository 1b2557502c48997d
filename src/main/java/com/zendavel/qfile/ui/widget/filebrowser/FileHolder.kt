package com.zendavel.qfile.ui.widget.filebrowser

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.lanmetro.base.uiv2.widget.recyclerview.gridlist.viewholder.QBU_GraphViewHolder
import com.lanmetro.common.library.util.QCL_FileSizeConvert
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * A row of a file or folder list (`base_file_item`): the type icon (the picture the list asks its
 * owner to load), a thumbnail, the name and a line with the size and date. It shows a [FileItem]
 * or a [CloudObject].
 */
open class FileHolder(itemView: View) : QBU_GraphViewHolder(itemView) {

    // looked up on use: the base constructor calls bindView before this class's fields are set
    val ivThumbnail: ImageView?
        get() = itemView.findViewById(R.id.iv_thumbnail)

    val mSubTittle: TextView?
        get() = itemView.findViewById(R.id.tv_subtitle)

    init {
        mTitle = itemView.findViewById(R.id.tv_title)
        mTittle = mTitle
        mCheckIcon = itemView.findViewById(R.id.iv_check)
        mInfoIcon = itemView.findViewById(R.id.iv_info)
        mItemGraph = itemView.findViewById(R.id.iv_folder)
    }

    override fun extraDataBind(data: Any?) {
        when (data) {
            is FileItem -> {
                mItemGraph?.setImageResource(data.type.defaultIconRes)
                mSubTittle?.text = describe(data.isFolder, data.attr?.fileSize ?: 0L, data.attr?.modifiedTime ?: -1L)
            }
            is CloudObject -> {
                mItemGraph?.setImageResource(if (data.isFolder) R.drawable.icon_file_type_folder else R.drawable.icon_file_type_multiple)
                mSubTittle?.text = describe(data.isFolder, data.size, data.modifiedTime?.time ?: -1L)
            }
        }
    }

    /** "12.5 KB, 2024/01/31" for a file, the date alone for a folder; an unknown date is left out. */
    protected fun describe(isFolder: Boolean, size: Long, modifiedTime: Long): String {
        val date = if (modifiedTime < 0) "" else SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault()).format(Date(modifiedTime))
        if (isFolder) return date
        val sizeText = QCL_FileSizeConvert.convertToStringRepresentation(itemView.context, size)
        return if (date.isEmpty()) sizeText else "$sizeText, $date"
    }
}
