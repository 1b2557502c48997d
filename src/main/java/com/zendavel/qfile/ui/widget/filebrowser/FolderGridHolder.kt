package com.zendavel.qfile.ui.widget.filebrowser

import android.view.View
import android.widget.ImageView
import com.zendavel.qfile.R

/** A folder tile of the grid mode (`base_folder_item_grid`), with a cover picture. */
open class FolderGridHolder(itemView: View) : FileHolder(itemView) {
    val subCover: ImageView?
        get() = itemView.findViewById(R.id.iv_cover_image)
}
