/*
 * Sorts share link items by ascending size, converting each size with toLong before comparing.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

internal class SizeAscComparator<T> : Comparator<ShareLinkItem> {
  override fun compare(a: ShareLinkItem, b: ShareLinkItem): Int = compareValues(a.size.toLong(), b.size.toLong())
}
