/*
 * Opens the cloud advanced-search screen by reading the target qid, the default search root folder
 * and that folder's level path from the launching Intent. It packs them into
 * CloudSearchConditionFragment.Args, stored under the Args class name, and returns that fragment
 * to the toolbar base activity as the first screen.
 */
package com.zendavel.qfile.ui.main.cloud.search

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.zendavel.cloud.data.CloudObject
import com.zendavel.qfile.data.file.Path
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import kotlin.reflect.full.createInstance

class CloudSearchActivity : BaseToolbarActivity() {
    companion object{
        const val TARGET_QID = "Target qid"
        const val DEFAULT_SEARCH_ROOT = "Default search root"
        const val DEFAULT_FOLDER_LEVEL = "Default folder level"
    }

    val defaultLocationFolder : CloudObject by lazy{
        // Read on first access; a missing extra or a non-CloudObject value throws instead of
        // yielding null.
        intent.getParcelableExtra<Parcelable>(DEFAULT_SEARCH_ROOT)!! as CloudObject
    }

    val targetQid : String by lazy{
        intent.getStringExtra(TARGET_QID)!!
    }

    override fun createInitialFragment(): Fragment {
        // A missing level list becomes empty, so the search location then shows just "/".
        val folderLevel = intent.getParcelableArrayListExtra<Path>(DEFAULT_FOLDER_LEVEL) ?: ArrayList()
        val args = CloudSearchConditionFragment.Args(targetQid, defaultLocationFolder, folderLevel)
        val bundle = Bundle()
        bundle.putParcelable(CloudSearchConditionFragment.Args::class.java.name, args)
        return CloudSearchConditionFragment::class.createInstance().apply { arguments = bundle }
    }
}
