/*
 * Type token subclass recording List<ShareLinkItem> as the TypeReference argument at runtime.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

class ShareLinkListTypeC : TypeReference<List<ShareLinkItem>>()
