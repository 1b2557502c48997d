/*
 * Another type token that keeps List<ShareLinkItem> as its generic superclass argument.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

class ShareLinkListTypeB : TypeReference<List<ShareLinkItem>>()
