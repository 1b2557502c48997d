/*
 * Works out which port a client should use to reach a server, internal or external, with help from
 * cloud link information. The cloud link controller is fetched first, then a default port is taken
 * from the Server. Positive service ports reported by the controller then replace those defaults
 * and are also written back into the Server, so the configuration's Server is changed in place.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.common.qtshttpapi.util.QNAPCommonResource;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.tutkcontroller.VlinkController;

public class VlinkHelper {

	/**
	 * Returns "" when configuration.server is null. In that case the cloud link lookup still runs,
	 * and a listener, if one is set, is told about the null server.
	 */
	public static String getVlinkPortInfo(VlinkInfoConfiguration configuration, CommandResultController commandResultController) {
		String port = "";
		Server server = configuration.server;
		LoginStatusListener listener = configuration.listener;

		VlinkController vlinkController = null;
		vlinkController = CloudLinkInfoManager.getInstance().getVlinkInfo(configuration, commandResultController);
		boolean isInternal = configuration.isInternal;

		if (server == null) {
			if (listener != null) {
				listener.sendInformation("server info is null");
			}
		} else {
			String strHostName = QNAPCommonResource.getVlinkHostName(server);
			String strAppPkgName = HelperUtil.getVlinkAppPackageName(configuration.context);
			String externalPort = "";
			String internalPort = "";
			// For these two package names the Server's own port is the default for both internal
			// and external use. Other apps use the system SSL port when the SSL flag is exactly
			// "1", and the system port otherwise.
			if (strAppPkgName.equalsIgnoreCase("com.zendavel.qfile") || strAppPkgName.equalsIgnoreCase("com.zendavel.qmanager")) {
				externalPort = server.getPort();
				internalPort = server.getPort();
			} else {
				if (server.getSSL().equals("1")) {
					externalPort = server.getSystemSSLPort();
					internalPort = server.getSystemSSLPort();
				} else {
					externalPort = server.getSystemPort();
					internalPort = server.getSystemPort();
				}
			}
			// Overrides apply only with a non-empty host name and a controller, and only ports
			// above 0 count. With SSL "1" and an external HTTPS port of 8081, externalPort becomes
			// "8081", while 0 keeps the default. Each replacement hands the controller to
			// commandResultController, which must then be non-null.
			if (strHostName != null && strHostName.length() > 0 && vlinkController != null) {
				if (server.getSSL().equals("1")) {
					if (vlinkController.getHttpsExternalServicePort() > 0) {
						externalPort = Integer.valueOf(vlinkController.getHttpsExternalServicePort()).toString();
						commandResultController.setVlinkController(vlinkController);
					}

					if (vlinkController.getHttpsInternalServicePort() > 0) {
						internalPort = Integer.valueOf(vlinkController.getHttpsInternalServicePort()).toString();
						commandResultController.setVlinkController(vlinkController);
					}
				} else {
					if (vlinkController.getHttpExternalServicePort() > 0) {
						externalPort = Integer.valueOf(vlinkController.getHttpExternalServicePort()).toString();
						commandResultController.setVlinkController(vlinkController);
					}

					if (vlinkController.getHttpInternalServicePort() > 0) {
						internalPort = Integer.valueOf(vlinkController.getHttpInternalServicePort()).toString();
						commandResultController.setVlinkController(vlinkController);
					}
				}
				
				// These store every positive port into the Server, HTTP and HTTPS alike, whatever
				// the Server's SSL flag.
				if (vlinkController.getHttpsInternalServicePort() > 0) {
					server.setInternalHttpsPort(vlinkController.getHttpsInternalServicePort());
				}
				if (vlinkController.getHttpInternalServicePort() > 0) {
					server.setInternalHttpPort(vlinkController.getHttpInternalServicePort());
				}
				if (vlinkController.getHttpsExternalServicePort() > 0) {
					server.setExternalHttpsPort(vlinkController.getHttpsExternalServicePort());
				}
				if (vlinkController.getHttpExternalServicePort() > 0) {
					server.setExternalHttpPort(vlinkController.getHttpExternalServicePort());
				}
				
			}
			
			// isInternal selects which of the two results is returned; the other one is discarded.
			if (isInternal) {
				port = internalPort;
			} else {
				port = externalPort;
			}
		}
		
		return port;
	}
	
}
