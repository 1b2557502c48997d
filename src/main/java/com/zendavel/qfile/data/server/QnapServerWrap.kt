package com.zendavel.qfile.data.server

import com.lanmetro.common.library.datastruct.QCL_Server

/** The server as the app sees it (UdpSearchModelImp lists the servers it finds so). */
fun QCL_Server.wrap(): QnapServer = QCL_ServerImp(this)
