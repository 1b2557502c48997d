package com.lanmetro.base.uiv2.fragment.mmc.model

/** One system share folder of the NAS, as held in [QBU_ShareFolderData.systemShareFolderList]. */
class QBU_ShareFolder
