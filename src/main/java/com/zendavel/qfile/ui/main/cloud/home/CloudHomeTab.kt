/*
 * Enumerates three constants, RecentOpened, RecentDeleted and RecentUploaded, with a shared
 * companion string constant.
 */
package com.zendavel.qfile.ui.main.cloud.home

enum class CloudHomeTab {
    RecentOpened, RecentDeleted, RecentUploaded;
    companion object {
        const val TAB_NAME = "Cloud Home Tabs"
    }
}
