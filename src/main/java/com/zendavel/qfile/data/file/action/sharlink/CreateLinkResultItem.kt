package com.zendavel.qfile.data.file.action.sharlink

/** One link the NAS made for a shared file. */
data class CreateLinkResultItem(val fileName: String, val ssid: String, val link: String) {
    /** The link's whole URL (the reply's link_url). */
    val linkUrl: String get() = link
}
