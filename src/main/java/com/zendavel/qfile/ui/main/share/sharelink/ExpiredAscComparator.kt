/*
 * Orders share link items by expiredMs, smallest first, using the standard compareValues.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

internal class ExpiredAscComparator<T> : Comparator<ShareLinkItem> {
    override fun compare(a: ShareLinkItem, b: ShareLinkItem): Int = compareValues(a.expiredMs, b.expiredMs)
}
