/*
 * Type token for List<ShareLinkItem> that saveSharedByMeCache passes when writing the shared-by-me
 * list.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.file.action.sharlink.ShareLinkItem

class SharedByMeListType : TypeReference<List<ShareLinkItem>>()
