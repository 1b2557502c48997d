package com.lanmetro.base.uiv2.fragment.mmc.model

/** The reply to creating a share folder (on a pool or on a volume). */
class QBU_CreateShareFolder
