/*
 * TypeReference subclass that preserves List<ShareLinkItem> as its type argument at runtime.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

class ShareLinkListTypeD : TypeReference<List<ShareLinkItem>>()
