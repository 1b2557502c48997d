/*
 * Hosts the advance search flow and picks the starting fragment from the launching intent. A
 * search-root FileItem extra is required and is read lazily. A recent-files list opens the result
 * browser preloaded with those files. Otherwise a filter string opens the browser for that query,
 * and otherwise the advance search form opens. Each fragment receives its arguments as one
 * Parcelable stored under the name of its args class.
 */
package com.zendavel.qfile.ui.main.search

import android.os.Bundle

import androidx.core.content.IntentCompat
import androidx.fragment.app.Fragment

import com.zendavel.qfile.R
import com.zendavel.qfile.data.file.FileItem
import com.zendavel.qfile.ui.base.BaseToolbarActivity
import com.zendavel.qfile.ui.main.filebrowser.AdvanceSearchFileBrowserFragment

import kotlin.reflect.full.createInstance

class AdvanceSearchActivity : BaseToolbarActivity() {

    companion object {
        /**
         * Require [FileItem] extra
         */
        const val DEFAULT_SEARCH_ROOT = "AdvanceSearchRoot folder"
    }

    /**
     * Lazy, so the extra is read on first use. A missing extra makes error throw
     * IllegalStateException at that point.
     */
    val defaultLocationFolder: FileItem by lazy {
        IntentCompat.getParcelableExtra(intent, DEFAULT_SEARCH_ROOT, FileItem::class.java)
            ?: error("DEFAULT_SEARCH_ROOT is required")
    }

    /**
     * Shows the search results when recent files or a filter string are passed in the intent,
     * otherwise the advance search form.
     */
    override fun createInitialFragment(): Fragment {

        // This is checked first, so recent files win over a filter string when both extras are
        // present. The filter string is then passed as empty.
        IntentCompat.getParcelableArrayListExtra(
            intent,
            "ai_recent_files",
            FileItem::class.java)?.let { recentFiles ->
                return AdvanceSearchFileBrowserFragment::class.createInstance().apply {
                    arguments = Bundle().apply {
                        putParcelable(
                            AdvanceSearchFileBrowserFragment.SearchArgs::class.java.name,
                            AdvanceSearchFileBrowserFragment.SearchArgs(
                                searchFolder         = defaultLocationFolder,
                                filterString         = "",
                                preloadedFiles       = recentFiles
                            )
                        )
                    }
                }
        }

        intent.getStringExtra("ai_filter_string")?.let { params ->
            return AdvanceSearchFileBrowserFragment::class.createInstance().apply {
                arguments = Bundle().apply {
                    // The Qsirch flag defaults to false when its extra is absent.
                    putParcelable(
                        AdvanceSearchFileBrowserFragment.SearchArgs::class.java.name,
                        AdvanceSearchFileBrowserFragment.SearchArgs(
                            searchFolder         = defaultLocationFolder,
                            filterString         = params,
                            isQsirch             = intent.getBooleanExtra("ai_is_qsirch", false),
                        )
                    )
                }
            }
        }

        // Fallback when neither the recent-files extra nor the filter-string extra is present.
        return AdvanceSearchFragment::class.createInstance().apply {
            arguments = Bundle().apply {
                putParcelable(
                    AdvanceSearchFragment.Args::class.java.name,
                    AdvanceSearchFragment.Args(defaultLocationFolder)
                )
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The toolbar theme is changed only on a fresh start, not when the activity is restored
        // from saved state.
        if (savedInstanceState == null) {
            changeToolbarTheme(R.style.QfileToolbarTheme_Advance_search)
        }
    }
}
