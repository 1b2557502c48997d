/*
 * Subclassing TypeReference records DomainIpInfo as its generic superclass argument at runtime.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.DomainIpInfo

class DomainIpInfoType: TypeReference<DomainIpInfo>()
