/*
 * A second TypeReference subclass that also keeps DomainIpInfo as its argument.
 */
package com.zendavel.qfile.ui.main.share.sharelink

import com.zendavel.cachemanager.type.TypeReference
import com.zendavel.qfile.data.DomainIpInfo

class DomainIpInfoTypeB: TypeReference<DomainIpInfo>()
