package com.zendavel.qfilehd.activity.Interface;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * A screen that works on one NAS: its fragments read the server from it.
 */
public interface IServer {
    QCL_Server getServer();

    void setServer(QCL_Server server);
}
