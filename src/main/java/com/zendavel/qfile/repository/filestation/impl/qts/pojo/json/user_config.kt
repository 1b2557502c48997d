/*
 * Holds a user configuration response as a tree of objects that Jackson fills in: a top-level
 * class with scalar fields, plus a nullable nested class for each JSON sub-object. Every
 * constructor parameter has a default, so Kotlin also generates a no-argument constructor. The
 * mutable properties give Jackson setters to fill. A key missing from the response keeps its
 * default: an empty string, zero, or null for a nested object.
 */
package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

import com.fasterxml.jackson.annotation.JsonProperty

/**
 * Flags such as success are kept as raw strings, so a caller that compares them must handle the
 * empty default left by an absent key. The nested sections default to null rather than to an empty
 * instance, so each one must be null-checked before its fields are read.
 */
data class user_config constructor(
        var success: String = "",
        var dateformatindex: Int = 0,
        var timeformat: Int = 0,
        var current: String = "",
        var datetime: Datetime? = null,
        var common: Common? = null,
        var state: State? = null,
        var appCenterQuick: AppCenterQuick? = null,
        var pageSize: PageSize? = null,
        var access: Access? = null,
        var hdStationConfirm: HdStationConfirm? = null,
        var appCenterConfirm: AppCenterConfirm? = null,
        var Error: Int = 0

) {

    /**
     * The nested classes are declared without inner, so they hold no reference to an outer
     * instance and can be built on their own.
     */
    data class Access constructor(
            var clientIP: String = ""
    )

    data class AppCenterConfirm constructor(
            var status: String = ""
    )

    data class AppCenterQuick constructor(
            var status: String = ""
    )

    data class Common constructor(
            var lastLogin: String = "",
            var lastLoginVer: String = "",
            var lang: String = "",
            var read_privacy_version: String = "",
            var shortcuts: String = "",
            var show_tour: String = "",
            var autoShowStorageV2: String = "",
            var viewMode: String = "",
            var showQsyncQuickStart: String = "",
            var mc_dont_show_quick_start_on_init_again: String = "",
            var autoShowLicensePromote: String = "",
            var myFavorite: String = ""
    )

    data class Datetime constructor(
            var login: String = "",
            var notify: String = "",
            var sysLogClearAll: String = "",
            var logout: String = ""
    )

    data class FavoriteFolder constructor(
            var path: String = "",
            var name: String = "",
            var qtip: String = "",
            var qtf_nas_id: String = ""
    )

    data class HdStationConfirm constructor(
            var status: String = ""
    )

    data class PageSize constructor(
            @JsonProperty("q-app-systemLogs-sysLog-pgsize")
            var q_app_systemLogs_sysLog_pgsize: String = "",
            @JsonProperty("q-app-systemLogs-connLog-pgsize")
            var q_app_systemLogs_connLog_pgsize: String = "",

            var wfm_file_list_page_size: String = "",

            @JsonProperty("storage-wiz-shareFolderCookie")
            var storage_wiz_shareFolderCookie: String = "",

            var QsynconlineusersPSCookie: String = "",
            var QsyncusersPSCookie: String = "",
            var QsyncdevicesPSCookie: String = "",
            var QsynclogPSCookie: String = "",
            var QsyncsharedFolderPSCookie: String = "",
            var QsyncsharelinkPSCookie: String = "",
            var QsyncnoAccountUsersFriendPSCookie: String = "",
            var QsyncnoCommunityGroupCookie: String = "",
            var QsyncsharefolderlistPSCookie: String = "",
            var usersPSCookie: String = "",
            var sharedFoldersCookie: String = "",
            var quotaCookie: String = "",
            var folderQuotaCookie: String = "",
            var groupsPSCookie: String = ""
    )

    data class State constructor(
            var desktopMode: String = ""
    )


}
