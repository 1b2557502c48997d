package com.zendavel.qfile.ui.widget.filebrowser

import android.view.View

/** A folder row of the list mode. */
open class FolderListHolder(itemView: View) : FileHolder(itemView)
