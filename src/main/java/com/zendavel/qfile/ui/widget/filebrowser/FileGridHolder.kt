package com.zendavel.qfile.ui.widget.filebrowser

import android.view.View
import android.widget.ImageView
import com.zendavel.qfile.R

/** A file tile of the grid mode (`base_file_item_grid`), with a cover picture. */
open class FileGridHolder(itemView: View) : FileHolder(itemView) {
    val subCover: ImageView?
        get() = itemView.findViewById(R.id.iv_cover_image)
}
