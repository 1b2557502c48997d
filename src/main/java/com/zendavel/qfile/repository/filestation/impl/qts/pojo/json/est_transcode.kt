package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json

/** Progress of an on-the-fly transcode. */
class est_transcode(var status: Int = 0, var pid: String = "", var percent: Int = 0)
