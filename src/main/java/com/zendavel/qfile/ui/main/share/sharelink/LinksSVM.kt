package com.zendavel.qfile.ui.main.share.sharelink

/** The Share tab's link lists. */
object LinksSVM {
    /** Which list an index belongs to: 0 the links shared by me, 1 those shared with me. */
    @Retention(AnnotationRetention.SOURCE)
    annotation class LinkType
}
