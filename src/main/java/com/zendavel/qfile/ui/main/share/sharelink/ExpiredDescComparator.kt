/*
 * Orders share link items by expiredMs, largest first, by passing b before a.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

internal class ExpiredDescComparator<T> : Comparator<ShareLinkItem> {
    override fun compare(a: ShareLinkItem, b: ShareLinkItem): Int = compareValues(b.expiredMs, a.expiredMs)
}
