package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;

/**
 * The saved NAS servers under the package name that the tablet's older file list imports; the list
 * itself is com.zendavel.qfile.controller.ServerController's.
 */
public class ServerController extends com.zendavel.qfile.controller.ServerController {

	public ServerController(Context context) {
		super(context);
	}

	/** Saves server as a new entry under its own unique id. */
	public boolean newServer(Server server) {
		return newServerById(server.getUniqueID(), server);
	}
}
