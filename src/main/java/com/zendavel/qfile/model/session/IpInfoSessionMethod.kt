package com.zendavel.qfile.model.session

import com.lanmetro.common.library.datastruct.QCL_IPInfoItem

/** The login method of a connection address: its connect type (5 for the cloud-link tunnel). */
fun QCL_IPInfoItem.toSessionMethod(): Int = connectIPType
