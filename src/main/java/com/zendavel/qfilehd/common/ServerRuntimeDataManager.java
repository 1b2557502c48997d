package com.zendavel.qfilehd.common;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;

/**
 * The tablet app's process-wide server controller (the server list), set by Splash and the
 * auto-upload screens; get returns null until it is set. The phone screens keep their own
 * (com.zendavel.qfile.common.ServerRuntimeDataManager), which holds the older ServerController.
 */
public class ServerRuntimeDataManager {

    private static QBW_ServerController serverController;

    public static void setServerController(QBW_ServerController controller) {
        serverController = controller;
    }

    public static QBW_ServerController getServerController() {
        return serverController;
    }
}
