package com.zendavel.qfile.repository.filestation.impl.qts.pojo

/** Hardware transcoding capability of the NAS. */
class hwts(var hwts: Int = 0, var h265: Int = 0)
