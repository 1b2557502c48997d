/*
 * Gives the older screens their Server type over the saved NAS server list. Storage, the Qsync
 * server and the QGenie auto-upload server are delegated to one QBW_ServerController made per
 * instance. Servers going in are turned into QCL_Server first. The auto-login choice is kept in
 * shared preferences by this class itself, under the controller's preference file name.
 */
package com.zendavel.qfile.controller;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.qtshttpapi.loginmanager.Server;

import java.util.ArrayList;

/**
 * The older screens' list of saved NAS servers, in their {@link Server} type. The list and the
 * Qsync / QGenie / auto-login choices are the ones {@link QBW_ServerController} stores.
 */
public class ServerController {

	// QBW_ServerController keeps the auto-login id here but has no getter for it.
	private static final String PREFS = "qbw_server_controller";
	/**
	 * Both names have to match what QBW_ServerController uses, or the auto-login id is written and
	 * read apart from the controller's own.
	 */
	private static final String KEY_AUTO_LOGIN = "auto_login_server_id";

	private final Context mContext;
	private final QBW_ServerController mController;

	public ServerController(Context context) {
		mContext = context;
		mController = new QBW_ServerController(context);
	}

	public void init() {
		mController.init();
	}

	public boolean isIniting() {
		return mController.isIniting();
	}

	public int getStatus() {
		return mController.getStatus();
	}

	public Server getServer(String uniqueId) {
		return mController.getServer(uniqueId);
	}

	public ArrayList<Server> getServerList() {
		// A new list is returned, so callers can add or remove entries without touching the
		// controller's list.
		return new ArrayList<Server>(mController.getServerList());
	}

	public int getSeverListCount() {
		return mController.getServerListDataCount();
	}

	public boolean newServerById(String uniqueId, Server server) {
		// The caller's Server gets the id written into it before it is converted.
		server.setUniqueID(uniqueId);
		return mController.newServer(toQclServer(server));
	}

	public boolean updateServer(String uniqueId, Server server) {
		// Unlike newServerById, the id is passed separately and is not written into the server.
		return mController.updateServer(uniqueId, toQclServer(server));
	}

	public boolean deleteServer(String uniqueId) {
		return mController.deleteServer(uniqueId);
	}

	public String getQsyncServerId() {
		return mController.getQsyncServerId();
	}

	public Server getQsyncServer() {
		return mController.getQsyncServer();
	}

	public void setQsyncServerByServerID(String uniqueId) {
		mController.setQsyncServerByServerID(uniqueId);
	}

	public String getQGenieAutoUploadServerId() {
		return mController.getQGenieAutoUploadServerId();
	}

	public Server getQGenieAutoUploadServer() {
		return mController.getQGenieAutoUploadServer();
	}

	public void setQGenieAutoUploadServerByServerID(String uniqueId) {
		mController.setQGenieAutoUploadServerByServerID(uniqueId);
	}

	/** The server the app signs in to at start. */
	public void setAutoLoginServerByServerID(String uniqueId) {
		// apply() writes to disk in the background, but a read right after in the same process
		// already sees the new id.
		mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_AUTO_LOGIN, uniqueId).apply();
	}

	public Server getAutoLoginServer() {
		// When no id was saved, an empty id is looked up.
		return mController.getServer(mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_AUTO_LOGIN, ""));
	}

	private static QCL_Server toQclServer(Server server) {
		// A QCL_Server is passed on as the same object; any other Server is wrapped.
		return server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server);
	}
}
