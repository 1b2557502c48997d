package com.zendavel.qfile.ui.viewmodels

import com.lanmetro.common.library.datastruct.QCL_Server

/** One row of the server list: the NAS it shows. */
data class ServerData(val server: QCL_Server)
