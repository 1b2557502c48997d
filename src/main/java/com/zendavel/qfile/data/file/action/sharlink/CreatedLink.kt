package com.zendavel.qfile.data.file.action.sharlink

/** One address of a share link. */
data class CreatedLink(val type: CreatedLinkType, val link: String)
