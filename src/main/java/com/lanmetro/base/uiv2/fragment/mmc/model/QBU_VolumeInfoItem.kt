package com.lanmetro.base.uiv2.fragment.mmc.model

/** One volume of the NAS, as the media library API's volume query returns it. */
class QBU_VolumeInfoItem
