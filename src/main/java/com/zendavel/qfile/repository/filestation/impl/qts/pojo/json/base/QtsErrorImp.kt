package com.zendavel.qfile.repository.filestation.impl.qts.pojo.json.base

/** Holds the [QtsError] part of one reply. */
class QtsErrorImp(override var status: Int = 0) : QtsError
