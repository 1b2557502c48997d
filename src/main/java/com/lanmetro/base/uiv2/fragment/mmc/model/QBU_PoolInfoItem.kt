package com.lanmetro.base.uiv2.fragment.mmc.model

/** One storage pool of the NAS, as the media library API's pool query returns it. */
class QBU_PoolInfoItem
