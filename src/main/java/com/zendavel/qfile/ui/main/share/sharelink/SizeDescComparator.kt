/*
 * Sorts share link items by descending size, passing b before a after each toLong conversion.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

internal class SizeDescComparator<T> : Comparator<ShareLinkItem> {
  override fun compare(a: ShareLinkItem, b: ShareLinkItem): Int = compareValues(b.size.toLong(), a.size.toLong())
}
