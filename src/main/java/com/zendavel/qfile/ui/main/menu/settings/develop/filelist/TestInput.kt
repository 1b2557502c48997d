/*
 * Parcelable test input passed through an activity intent, holding the folder under test and a
 * times count.
 */
package com.zendavel.qfile.ui.main.menu.settings.develop.filelist

import android.os.Parcelable
import com.zendavel.qfile.data.file.FileItem
import kotlinx.parcelize.Parcelize

@Parcelize
data class TestInput(
    val targetFolder: FileItem,
    val times: Int,
) : Parcelable
