/*
 * Lists the home screen tabs in declared order, with a shared name constant.
 */
package com.zendavel.qfile.ui.main.home

enum class HomeTab {
    RecentOpened,
    RecentDeleted,
    RecentUploaded,
    Favorites,
    ;

    companion object {
        const val TAB_NAME = "Home Tabs"
    }
}
