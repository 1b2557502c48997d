package com.zendavel.qfile.ui.widget.filebrowser

import android.view.View

/** A file row of the list mode. */
open class FileListHolder(itemView: View) : FileHolder(itemView)
