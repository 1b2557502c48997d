/*
 * Holds one ServerController in a static field for the whole process; the getter returns null
 * until the setter is first called, and each set replaces the earlier one.
 */
package com.zendavel.qfile.common;

import com.zendavel.qfile.controller.ServerController;

public class ServerRuntimeDataManager {

    private static ServerController serverController;

    public static void setServerController(ServerController serverController) {
        ServerRuntimeDataManager.serverController = serverController;
    }

    public static ServerController getServerController() {
        return serverController;
    }

}
