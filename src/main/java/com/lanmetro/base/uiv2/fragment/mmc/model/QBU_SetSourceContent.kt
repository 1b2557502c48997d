package com.lanmetro.base.uiv2.fragment.mmc.model

/** The reply to setting the media library's source folders. */
class QBU_SetSourceContent
