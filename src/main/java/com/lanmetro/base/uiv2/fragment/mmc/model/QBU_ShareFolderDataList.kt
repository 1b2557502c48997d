package com.lanmetro.base.uiv2.fragment.mmc.model

/** One entry of the share folder list that the media library API returns. */
class QBU_ShareFolderDataList
