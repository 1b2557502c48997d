package com.zendavel.qfile.repository.filestation.impl.qts.pojo

/** The NAS's transcoding capability (func=hwts): each flag 1 when present. */
class hwts(var medialibHWTS: Int = 0, var QTranscode: Int = 0, var mmCodex: Int = 0)
