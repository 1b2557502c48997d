package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.SystemClock;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.CuidInfo;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.tutkcontroller.TutkTunnelWrapper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.HashMap;

public class AuthController implements QBW_AuthenticationAPI {

	private static Context mContext;


	@Override
	public QCL_Session login(QBW_AuthInfo loginInfo, QBW_CommandResultController controller) {
		QCL_Session session = new QCL_Session();
		int connectType = -1;

		VlinkController1_1 mVlinkController = loginInfo.getVlinkController();
		String address = "";
		QCL_Server server = loginInfo.getServer();
		int certificate_error = 0;

		HashMap<String, String> hm_retry_Port = new HashMap<>();

		// holds either the encoded password or, once a token is remembered, the token
		String password = "&pwd=" + QCL_PasswordEncode.ezEncode(server.getPassword());

		QBW_LoginStatusListener scanPortListener = loginInfo.getLoginStatusListener();

		String protocol = server.getSSL().equals("1") ? "https://" : "http://";
		boolean bNonSSL = !server.getSSL().equals("1");
		long timestamp_begin = System.currentTimeMillis();
		long timestamp_end = System.currentTimeMillis();

		new CommonResource.BreakFlag();
		try {
			boolean missing_uuid_information = server.getFWversion().isEmpty()
					&& (server.getMAC0() == null
							|| server.getMAC0().isEmpty()
							|| server.getQid() == null
							|| server.getQid().isEmpty());
			String port0 = server.getPort();

			for (QCL_IPInfoItem item : loginInfo.getIPInfoList()) {
				controller.setContinueLogin(false);
				hm_retry_Port.clear();

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				boolean bCaseTwo = false;
				boolean bMac0Confirmed = false;

				address = item.getAddress().toLowerCase();
				connectType = item.getConnectIPType();
				int nPort = 0;
				String port = item.getPort();
				nPort = Integer.valueOf(port);
				if (nPort < 1) {
					port = server.getPort();
				}

				if (!item.getOneTry() && (server.isAlreadyTry(address, port) && connectType != 5)) {
					controller.setContinueLogin(true);
					continue;
				}

				if (scanPortListener != null) {
					String newAddress = address;

					if (address.equalsIgnoreCase("my_qnap_cloud_link_retry"))
						newAddress = "my_qnap_cloud_link";
					boolean isDemoMode = DebugLog.getEnable();
					if (isDemoMode
							&& (address.equalsIgnoreCase("my_qnap_cloud_link")
							|| address.equalsIgnoreCase("my_qnap_cloud_link_retry"))) {
						newAddress = "127.0.0.1 : prepare port mapping("
								+ "Retry"
								+ ")";
					}
					scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(newAddress));
				}

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				// cloud link addresses are reached through the local tunnel
				int loginConnectType = 0;
				if (address.equalsIgnoreCase("my_qnap_cloud_link")
						|| address.equalsIgnoreCase("my_qnap_cloud_link_retry")) {
					if (connectType != 5) {
						address = "127.0.0.1";
						loginConnectType = 5;
					} else {
						address = "127.0.0.1";
						loginConnectType = 6;
					}
				}
				if (scanPortListener != null && DebugLog.getEnable()) {
					scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port);
				}

				if (controller != null && controller.isCancelled()) {
					return session;
				}
				controller.setLastConnectIPType(item.getConnectIPType());
				controller.setLastConnectionIP(address);

				String remote_nas_mac0 = "";
				String mac0 = server.getMAC0();
				String cuid = server.getCuid();
				if (!missing_uuid_information && !item.isQNELogin()) {
					final String analyticsCategory;
					String analyticsName;
					long time_begin;
					boolean bValueAdd = true;
					time_begin = System.currentTimeMillis();
					if (!(cuid == null || cuid.isEmpty() || item.getCheckCuidStatus() != 0)) {
						analyticsCategory = "Cuid";
						analyticsName = "QsyncServer";
						CuidInfo cuidInfo = getCuidBeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);

						if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
							controller.setLastConnectionIP(address);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "QsyncServer"
									, "Cuid"
									, time_begin
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Failure"
									, "Certificate Error"
									, server.getUniqueID());
							return session;
						} else if (controller.getErrorCode() == 129) {
							controller.setLastConnectionIP(address);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "QsyncServer"
									, "Cuid"
									, time_begin
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Failure"
									, "SSL Redirect"
									, server.getUniqueID());
							return session;
						}

						String cuid_got = cuidInfo.getCuid();
						remote_nas_mac0 = cuidInfo.getMac0();
						if (!cuid_got.isEmpty()) {
							if (!cuid.equalsIgnoreCase(cuid_got)) {
								server.setSameNasConfirmSuccess(false);
								QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
								if (controller.getBreakFlag()) {
									return session;
								}
								controller.setContinueLogin(true);
								continue;
							} else {
								server.setSameNasConfirmSuccess(true);
								bMac0Confirmed = true;
							}
						} else {
							if (mac0.isEmpty() || remote_nas_mac0.isEmpty()) {
								bCaseTwo = true;
							} else {
								if (!mac0.equalsIgnoreCase(remote_nas_mac0)) {
									server.setSameNasConfirmSuccess(false);
									QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
									if (controller.getBreakFlag()) {
										return session;
									}
									controller.setContinueLogin(true);
									continue;
								} else {
									server.setSameNasConfirmSuccess(true);
									bMac0Confirmed = true;
								}
							}
						}
					} else        //case 3, check mac0
					{
						analyticsCategory = "Mac0";
						if (!(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", server.getFWversion())
								|| (server.getQid() != null && !server.getQid().isEmpty()))) {
							analyticsName = "NAS System";
							bValueAdd = false;
							bCaseTwo = true;
						} else {
							if (server.isQGenie()) {
								analyticsName = "NAS System";
								bCaseTwo = true;
								bValueAdd = false;
							} else {
								analyticsName = "File Station";
								if (item.getCheckCuidStatus() == 1) {
									server.setSameNasConfirmSuccess(true);
									remote_nas_mac0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);
									bMac0Confirmed = true;
								} else {
									if (mac0.isEmpty()) {
										bCaseTwo = true;
										bValueAdd = false;
									} else {
										remote_nas_mac0 = getMAC0BeforeLogin(server, QCL_BoxServerUtil.transferHostNameToIP(address), loginConnectType, port, controller);

										if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
											controller.setLastConnectionIP(address);
											QCL_PrivacyUtil.addCgiAnalytics(mContext
													, "File Station"
													, "Mac0"
													, time_begin
													, QCL_PrivacyUtil.getConnectType(connectType, address)
													, "Failure"
													, "Certificate Error"
													, server.getUniqueID());
											return session;
										} else if (controller.getErrorCode() == 129) {
											controller.setLastConnectionIP(address);
											QCL_PrivacyUtil.addCgiAnalytics(mContext
													, "File Station"
													, "Mac0"
													, time_begin
													, QCL_PrivacyUtil.getConnectType(connectType, address)
													, "Failure"
													, "SSL Redirect"
													, server.getUniqueID());
											return session;
										}

										if (remote_nas_mac0.isEmpty()) {
											bCaseTwo = true;
										} else if (!mac0.equalsIgnoreCase(remote_nas_mac0)) {
											QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Compare NAS UUID Fail", server.getUniqueID());
											server.setSameNasConfirmSuccess(false);
											if (controller.getBreakFlag()) {
												return session;
											}

											controller.setContinueLogin(true);
											continue;
										} else {
											server.setSameNasConfirmSuccess(true);
											bMac0Confirmed = true;
										}
									}
								}
							}
						}
					}
					if (bValueAdd) {
						QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticsName, analyticsCategory, time_begin, QCL_PrivacyUtil.getConnectType(connectType, address), "Success", "", server.getUniqueID());
					}
				} else {
					bCaseTwo = true;
				}

				DebugLog.log("==== setRequest start ==");
				if (item.isQNELogin()) {
					if (address.isEmpty() || server.isAlreadyTry(address, port))
						continue;
					String qneAddress = QCL_BoxServerUtil.transferHostNameToIP(address);
					session = loginByQNE(server, item, qneAddress, loginConnectType, port, mVlinkController, controller);
					if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
						controller.setLastConnectionIP(address);
						return session;
					} else if (controller.getErrorCode() == 129) {
						controller.setLastConnectionIP(address);
						return session;
					}
					if (session != null) {
						if (!session.getSid().isEmpty() && (server.isSameNasConfirmSuccess())) {
							if (checkStationInstallStatus(session, controller) == 0) {
								controller.setErrorCode(0);
								return session;
							} else {
								return new QCL_Session();
							}
						}
					}
					continue;
				} else {
					if (server.getDoRememberPassword().equals("1")) {
						if (server.getQtoken().length() > 0) {
							password = "&qtoken=" + server.getQtoken();
						}
					}
					String xml = "";
					String setUserName = replaceBlank(URLEncoder.encode(server.getUsername(), "UTF-8"));
					timestamp_begin = System.currentTimeMillis();
					timestamp_end = System.currentTimeMillis();
					String mLastErrorMsg = "Unknown Error";

					if (!address.isEmpty() && !server.isAlreadyTry(address, port)) {

						String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port
								+ "/cgi-bin/authLogin.cgi?user=" + setUserName + password
								+ "&service=1&serviceKey=1&force_to_check_2sv=1";

						DebugLog.log("destUrl: " + destUrl.replace(password, ""));
						timestamp_begin = System.currentTimeMillis();
						xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
						timestamp_end = System.currentTimeMillis();
						server.addAlreadyTryAddress(address, port);
						hm_retry_Port.put(port, port);
					}
					if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
						controller.setLastConnectionIP(address);
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, "Certificate Error"
								, server.getUniqueID());
						return session;
					}
					if (controller.getErrorCode() == 129) {
						controller.setLastConnectionIP(address);
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, "SSL Redirect"
								, server.getUniqueID());
						return session;
					}
					if (controller.getErrorCode() == 48)
						mLastErrorMsg = "Timeout";

					String authPassed = "0";
					String need_2sv = "0";
					boolean bQGenieEnv = false;
					if (xml.length() <= 0) {
						if (server.isUseAutoPort()) {
							//try again for auto port
							if ((xml.length() == 0 && !address.equalsIgnoreCase("127.0.0.1") && hm_retry_Port.get(port0) == null && !server.isAlreadyTry(address, port0) && !address.isEmpty())) {

								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, mLastErrorMsg
										, server.getUniqueID());
								String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port0 + "/cgi-bin/authLogin.cgi?user=" + setUserName + password + "&service=1&serviceKey=1&force_to_check_2sv=1";
								DebugLog.log("destUrl: " + destUrl.replace(password, ""));
								timestamp_begin = System.currentTimeMillis();
								xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
								timestamp_end = System.currentTimeMillis();
								server.addAlreadyTryAddress(address, port0);
								hm_retry_Port.put(port0, port0);
								if (xml.length() > 0) {
									CommonFunctions cf = new CommonFunctions(xml.toString());
									authPassed = cf.getTagValue("authPassed");
									if (Integer.parseInt(authPassed) == 1) {
										port = port0;
									}
									if (xml.contains("need_2sv")) {
										need_2sv = cf.getTagValue("need_2sv");
									}
								}
							}
						}
					} else {

						CommonFunctions cf = new CommonFunctions(xml.toString());
						authPassed = cf.getTagValue("authPassed");
						if (xml.contains("need_2sv")) {
							need_2sv = cf.getTagValue("need_2sv");
						}
						String devicemodelname = cf.getTagValue("DeviceModelName");
						bQGenieEnv = devicemodelname != null && devicemodelname.toLowerCase().startsWith("tgb");

						if (bQGenieEnv) {
							if (authPassed.equals("0") && setUserName.equalsIgnoreCase("guest")) {
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "Permission Deny"
										, server.getUniqueID());
								controller.setErrorCode(39);
								DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
								return session;
							}
						}
					}

					if (!bQGenieEnv && !address.equalsIgnoreCase("127.0.0.1")) {
						// retry on the port the user entered
						if (xml.length() == 0 || (bCaseTwo && Integer.parseInt(authPassed) == 0 && need_2sv.equals("0"))) {
							if (item.isUseUserInputPort() && (server.getHostUseInputPortMode() == 0 || server.getHostUseInputPortMode() == 1)) {
								String port_temp;
								if (item.getPorttype() != 1) {
									port_temp = server.getUserInputInternalPort();
								} else {
									port_temp = server.getUserInputExternalPort();
								}
								if (!(hm_retry_Port.get(port_temp) != null || server.isAlreadyTry(address, port_temp))) {
									if (controller != null) {
										if (controller.isCancelled()) {
											return session;
										}
										if (scanPortListener != null) {
											if (DebugLog.getEnable()) {
												scanPortListener.notifyConnectionTypeChange(QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port_temp);
											}
										}
									}
									if (!address.isEmpty()) {
										QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Login", timestamp_begin, timestamp_end, QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", mLastErrorMsg, server.getUniqueID());
										String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port_temp + "/cgi-bin/authLogin.cgi?user=" + setUserName + password + "&service=1&serviceKey=1&force_to_check_2sv=1";
										DebugLog.log("destUrl: " + destUrl.replace(password, ""));
										timestamp_begin = System.currentTimeMillis();
										xml = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);
										timestamp_end = System.currentTimeMillis();
										hm_retry_Port.put(port_temp, port_temp);
										server.addAlreadyTryAddress(address, port_temp);
										if (xml.length() > 0) {
											CommonFunctions cf = new CommonFunctions(xml.toString());
											authPassed = cf.getTagValue("authPassed");
											if (Integer.parseInt(authPassed) == 1) {
												port = port_temp;
											}
											if (xml.contains("need_2sv")) {
												need_2sv = cf.getTagValue("need_2sv");
											}
										}
									}
								}
							}
						}
					}

					if ((loginConnectType == 5) || (loginConnectType == 6)) {
						String tutkConnectType = QCL_PrivacyUtil.getTutkConnectType(TutkTunnelWrapper.acquireSingletonObject().getTUTKConnectionMode());
						if (scanPortListener != null) {
							scanPortListener.sendInformation(tutkConnectType);
						}
						DebugLog.log(tutkConnectType);
					}
					DebugLog.log("==== setRequest end ==");

					if (xml.length() <= 0) {
						String errorDescription = "Login Error";
						if (controller.getErrorCode() == 41 && server.getSSL().equals("1")) {
							certificate_error = 1;
							errorDescription = "Certificate Error";
						} else if (controller.getErrorCode() == 48) {
							errorDescription = "Timeout";
						} else if (controller.getErrorCode() == 4) {
							errorDescription = "Exception Error";
						}
						QCL_PrivacyUtil.addCgiAnalytics(mContext
								, "NAS System"
								, "Login"
								, timestamp_begin
								, timestamp_end
								, QCL_PrivacyUtil.getConnectType(connectType, address)
								, "Failure"
								, errorDescription
								, server.getUniqueID());
						controller.setErrorCode(2);
						DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
						if (!controller.getBreakFlag()) {
							controller.setContinueLogin(true);
							continue;
						}
					} else {
						CommonFunctions cf = new CommonFunctions(xml.toString());
						String status = cf.getTagValue("authPassed");
						String status2nd = "0";
						String qtoken = "";
						if (xml.contains("need_2sv")) {
							status2nd = cf.getTagValue("need_2sv");
						}
						if (xml.contains("qtoken")) {
							qtoken = cf.getTagValue("qtoken");
						}

						if (Integer.parseInt(status) == 0 || Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 1) {
							if (Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 1) {
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "Two Step Error"
										, server.getUniqueID());
								String lostphone = "0";
								String emergency_try_count = "0";
								String emergency_try_limit = "0";
								if (xml.contains("lost_phone")) {
									lostphone = cf.getTagValue("lost_phone");
								}
								if (xml.contains("emergency_try_count")) {
									emergency_try_count = cf.getTagValue("emergency_try_count");
								}
								if (xml.contains("emergency_try_limit")) {
									emergency_try_limit = cf.getTagValue("emergency_try_limit");
								}
								controller.setErrorCode(49);
								controller.setLostPhone(Integer.valueOf(lostphone));
								controller.setEmergencyTryCount(emergency_try_count);
								controller.setEmergencyTryLimit(emergency_try_limit);
								controller.setLastConnectionIP(address);
								controller.setLastConnectionPort(port);
								return session;
							} else if (Integer.parseInt(status) == 0 && Integer.parseInt(status2nd) == 0 && !server.getQtoken().isEmpty()) {
								server.setQtoken("");
								controller.setLastConnectionIP(address);
								controller.setLastConnectionPort(port);
								return loginTwoStepVerification(loginInfo, controller, 2);
							} else if (controller != null) {
								String deviceModelName = cf.getTagValue("DeviceModelName");
								bQGenieEnv = deviceModelName != null && deviceModelName.toLowerCase().startsWith("tgb");
								String errorDescription;
								if (!missing_uuid_information && !bQGenieEnv) {
									if (!bCaseTwo) {
										controller.setErrorCode(3);
										DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
										errorDescription = "Username Pwd Error";
									} else {
										controller.setErrorCode(2);
										DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
										errorDescription = "Login Error";
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, errorDescription
											, server.getUniqueID());
									if (bCaseTwo && !controller.getBreakFlag()) {
										controller.setContinueLogin(true);
										continue;
									}
								} else {
									if (bQGenieEnv) {
										if (setUserName.equalsIgnoreCase("guest")) {
											controller.setErrorCode(39);
											DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
											errorDescription = "Permission Deny";
										} else {
											controller.setErrorCode(3);
											DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
											errorDescription = "Username Pwd Error";
										}
									} else if (!bCaseTwo) {
										controller.setErrorCode(3);
										DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
										errorDescription = "Username Pwd Error";
									} else {
										controller.setErrorCode(2);
										DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
										errorDescription = "Login Error";
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, errorDescription
											, server.getUniqueID());
									if (QCL_QNAPCommonResource.checkHasQNAPcloudName(address)) {
										controller.setContinueLogin(true);
										continue;
									}
								}
							}
						} else {
							DebugLog.log("====Login success  Integer.parseInt(status)==");
							String isAdmin = cf.getTagValue("isAdmin");
							boolean bIsAdmin = isAdmin.equals("1");
							String s_sid = cf.getTagValue("authSid");
							String mDeviceModelName = cf.getTagValue("DeviceModelName");
							String internalModelName = cf.getTagValue("internalModelName");
							String displayModelName = cf.getTagValue("displayModelName");
							String mModelName = cf.getTagValue("modelName");
							String cuid_api = cf.getTagValue("cuid");
							String fw_ver = parseFirmwareVersion(cf.getDoc());
							session.setDeviceModelName(mDeviceModelName);
							if (QCL_QNAPCommonResource.isESNAS(internalModelName)) {
								if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", fw_ver)) {
									logout(session, controller);
									if (controller != null)
										controller.setErrorCode(73);
									DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Login"
											, timestamp_begin
											, timestamp_end
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, "Failure"
											, "FW Error"
											, server.getUniqueID());
									return session;
								}
							} else if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)) {
								logout(session, controller);
								if (controller != null) {
									controller.setErrorCode(11);
								}
								QCL_PrivacyUtil.addCgiAnalytics(mContext
										, "NAS System"
										, "Login"
										, timestamp_begin
										, timestamp_end
										, QCL_PrivacyUtil.getConnectType(connectType, address)
										, "Failure"
										, "FW Error"
										, server.getUniqueID());
								DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
								return session;
							}
							String qwebport = cf.getTagValue("QWebPort");
							String qwebsslport = cf.getTagValue("QWebSSLPort");
							String wfmport = cf.getTagValue("wfmPort");
							String wfmsslport = cf.getTagValue("wfmSSLPort");
							String ip_address = QCL_NetworkCheck.getIPAddress(true);
							if (ip_address.isEmpty()) {
								ip_address = QCL_NetworkCheck.getIPAddress(false);
							}

							String tmpUserName = cf.getTagValue("username");
							if (tmpUserName != null) {
								if (!tmpUserName.isEmpty())
									server.setUsername(tmpUserName);
							}
							session = new QCL_Session(server.getName(), address, server.getUsername(),
									server.getPassword(), bIsAdmin, s_sid, port, server.getSSL(), fw_ver,
									ip_address);
							session.setConnectiveType(QCL_NetworkCheck.getConnectiveType());

							if (mDeviceModelName != null && mDeviceModelName.toLowerCase().startsWith("tgb")) {
								session.setIsToGoBox(true);
								qwebport = cf.getTagValue("AWebPort");
								server.setIsQGenie(true);
								if (server.isGuestLogin() || server.getUsername().toLowerCase().equals("guest")) {
									session.setAdmin(false);
								} else {
									session.setAdmin(true);
								}
								String battery = cf.getTagValue("Battery");
								String charging = cf.getTagValue("Charging");
								if (scanPortListener != null) {
									scanPortListener.notifyBatteryInfo(battery, charging);
								}
								if (battery != null && !battery.isEmpty()) {
									server.setBattery(Integer.parseInt(battery));
								}
								if (charging != null && !charging.isEmpty()) {
									server.setCharging((!charging.equals("0")));
								}
							} else {
								session.setIsToGoBox(false);
								server.setIsQGenie(false);
							}
							session.setVerifiedPeriod(SystemClock.uptimeMillis());
							session.setLoginMethod(loginConnectType);
							if (mVlinkController != null && null != mVlinkController.getCloudDeviceConnectionInfo()) {
								session.setVlinkId(mVlinkController.getCloudDeviceConnectionInfo().getVlinkId());
							} else {
								session.setVlinkId(server.getVlinkId());
							}

							session.setQWebPort(qwebport);
							session.setQWebSSLPort(qwebsslport);

							session.setWfmPort(wfmport);
							session.setWfmSSLPort(wfmsslport);
							QCL_PrivacyUtil.addCgiAnalytics(mContext
									, "NAS System"
									, "Login"
									, timestamp_begin
									, timestamp_end
									, QCL_PrivacyUtil.getConnectType(connectType, address)
									, "Success"
									, ""
									, server.getUniqueID());
							boolean bCheckMAC0Success = true;
							if (cuid_api == null) {
								cuid_api = "";
							}
							// the NAS identity is checked again when it could not be confirmed before login
							if (bCaseTwo) {
								if (cuid != null && !cuid.isEmpty()) {
									if (!cuid_api.isEmpty()) {
										if (cuid_api.equalsIgnoreCase(cuid)) {
											bMac0Confirmed = true;
										} else {
											bCheckMAC0Success = false;
										}
									}
								} else {
									timestamp_begin = System.currentTimeMillis();
									String analyticsname = "NAS System";
									boolean bAnalytics = false;

									if (remote_nas_mac0.isEmpty()) {
										if (session.isToGoBox()) {
											remote_nas_mac0 = cf.getTagValue("AMac");
										} else if (bIsAdmin) {
											remote_nas_mac0 = getNASMac0Info(session, controller);
											bAnalytics = true;
										} else if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)) {
											remote_nas_mac0 = getMAC0BeforeLogin(server, address, loginConnectType, port, controller);
											analyticsname = "File Station";
											bAnalytics = true;
										}
									}
									String analyticsrst = "Success";
									String analyticsfail = "";
									if (!remote_nas_mac0.isEmpty()) {
										if (!server.getMAC0().isEmpty()) {
											if (!remote_nas_mac0.equalsIgnoreCase(server.getMAC0())) {
												analyticsrst = "Failure";
												analyticsfail = "Compare NAS UUID Fail";
												bCheckMAC0Success = false;
											} else {
												bMac0Confirmed = true;
											}
										} else {
											server.setMAC0(remote_nas_mac0);
										}
									}

									if (bAnalytics) {
										QCL_PrivacyUtil.addCgiAnalytics(mContext
												, analyticsname
												, "Mac0"
												, timestamp_begin
												, QCL_PrivacyUtil.getConnectType(connectType, address)
												, analyticsrst
												, analyticsfail
												, server.getUniqueID());
									}
								}
							}
							if (!bCheckMAC0Success) {
								logout(session, controller);
								controller.setErrorCode(12);
								DebugLog.log("====Login fail:MAC0 error===");
								if (!controller.getBreakFlag() && controller.getNewIP().isEmpty()) {
									controller.setContinueLogin(true);
									continue;
								}
								return session;
							} else {
								if (server.getCuid() == null || server.getCuid().isEmpty()) {
									if (cuid_api != null && !cuid_api.isEmpty()) {
										server.setCuid(cuid_api);
									}
								}
							}
							String nas_mac0 = session.isToGoBox() ? cf.getTagValue("AMac") : remote_nas_mac0;
							if (!nas_mac0.isEmpty()) {
								if (server.getMAC0().isEmpty()) {
									server.setMAC0(nas_mac0);
								}
							}

							DebugLog.log("====Login success  (bCheckMAC0Success == true)==");
							session.setServer(server);

							SystemInfo systemInfo = SystemController.getSystemStatus(session);
							if (systemInfo != null) {
								server.setQsyncVersion(systemInfo.getQsync_version());
								server.setQsyncFolderEnable(systemInfo.getShow_qsync() == 0 ? false : true);
								session.setTranscodeServerStatus(systemInfo.getTranscode_server_status());
								session.setHwts(systemInfo.getHwts());
								server.setFunctionBit(systemInfo.getFuncBits());
							}

							server.setLastConnectAddr(address);
							server.setLastConnectType(item.getConnectIPType());
							server.setLastConnectPort(port);
							server.cleanLoginRelatedList();
							server.setFWversoin(fw_ver);
							server.setModelName(mModelName);
							server.setInternalModelName(internalModelName);
							server.setDisplayModelName(displayModelName);
							if (displayModelName.startsWith(QCL_BoxServerUtil.TAS_DEVICE)) {
								server.setTVRemoteServer(true);
							}
							if (server.isTVRemoteByAuto()) {
								if (QCL_BoxServerUtil.isTASDevice()) {
									if ((server.getName().isEmpty())
											|| (server.getName().equals(QCL_BoxServerUtil.TAS_DEFAULT_MODULENAME)))
										server.setName(displayModelName);
								}
							}
							if (server.getDoRememberPassword().equals("1")) {
								if (!(qtoken == null || qtoken.length() <= 0))
									server.setQtoken(qtoken);
							} else {
								server.setQtoken("");
							}

							if (session.getSSL().equals("https://")) {
								server.setHasSSLLoginPass(true);
							}

							if (address.equalsIgnoreCase("127.0.0.1")) {
								server.setSameNasConfirmSuccess(true);
							} else {
								server.setSameNasConfirmSuccess(bMac0Confirmed);
							}
							if (mVlinkController != null &&
									mVlinkController.getCloudDeviceConnectionInfo() != null) {
								if (mVlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
									server.setInternalHttpPort(mVlinkController.getCloudDeviceConnectionInfo().getInternalPort());
								}
								if (mVlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
									server.setInternalHttpsPort(mVlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
								}
							}
							if (mVlinkController != null &&
									mVlinkController.getCloudDeviceConnectionInfo() != null) {
								if (mVlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
									server.setExternalHttpPort(mVlinkController.getCloudDeviceConnectionInfo().getExternalPort());
								}
								if (mVlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
									server.setExternalHttpsPort(mVlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
								}
							}
							if (server.getInternalHttpPort() <= 0 && server.getSSL().equals("0")) {
								if (connectType == 4
										|| connectType == 6
										|| connectType == 5
										|| address.equalsIgnoreCase("127.0.0.1")) {
									server.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
								} else {
									server.setSystemPort(port);
								}
							} else if (server.getInternalHttpPort() > 0) {
								server.setSystemPort(Integer.toString(server.getInternalHttpPort()));
							}

							if (server.getInternalHttpsPort() <= 0 && server.getSSL().equals("1")) {
								if ((connectType == 4)
										|| (connectType == 6)
										|| (connectType == 5)
										|| address.equalsIgnoreCase("127.0.0.1")) {
									server.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON);
								} else {
									server.setSystemSSLPort(port);
								}
							} else if (server.getInternalHttpsPort() > 0) {
								String sslport = Integer.toString(server.getInternalHttpsPort());
								server.setSystemSSLPort(sslport);
							}

							if (server.getSSL().equals("1")) {
								CertificateHelper.addWhiteList(server.getUniqueID());
							}

							session.setServer(server);

							// check the user's access to File Station
							if (controller != null) {
								if (controller.isCancelled()) {
									return session;
								}
								int WFM2 = Integer.parseInt(cf.getTagValue("WFM2"));
								if (WFM2 != 1) {
									if (bIsAdmin) {
										controller.setErrorCode(13);
									} else {
										logout(session, controller);
										controller.setErrorCode(14);
									}
								} else if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fw_ver)
										|| server.getUsername().equals("admin")) {
									controller.setErrorCode(0);
								} else {
									timestamp_begin = System.currentTimeMillis();

									String result = "Failure";
									String resultDetails = "";
									String destUrl = protocol + QCL_BoxServerUtil.transferHostNameToIP(address) + ":" + port + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + s_sid;
									DebugLog.log("destUrl: " + destUrl.replace("&sid=" + s_sid, ""));

									String sysinfo = setRequest(session, server, destUrl, bNonSSL, loginConnectType, controller);

									if (controller.isCancelled()) {
										return session;
									}

									if (sysinfo.length() <= 0) {
										logout(session, controller);
										controller.setErrorCode(15);
										result = "Failure";
										resultDetails = "Permission Deny";
									} else {
										if (sysinfo.contains("webFileManager")) {
											result = "Success";
											resultDetails = "";
											controller.setErrorCode(0);
										} else {
											resultDetails = "Permission Deny";
											controller.setErrorCode(15);
										}
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext
											, "NAS System"
											, "Get Premission"
											, timestamp_begin
											, QCL_PrivacyUtil.getConnectType(connectType, address)
											, result
											, resultDetails
											, server.getUniqueID());
								}
							}
							DebugLog.log("====Login SUCCESS===");
							return session;
						}
					}
					if (controller.getBreakFlag() || controller.getErrorCode() == 3) {
						controller.setContinueLogin(false);
						return session;
					}
				}
			}
			if (certificate_error == 1) {
				controller.setErrorCode(41);
				controller.setContinueLogin(false);
				return session;
			} else {
				if (controller.getErrorCode() == 3) {
					controller.setContinueLogin(false);
				}
				return session;
			}
		} catch (Exception e) {
			QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Login", timestamp_begin, timestamp_end,
					QCL_PrivacyUtil.getConnectType(connectType, address), "Failure", "Exception Error", server.getUniqueID());
			if (controller != null && !controller.isCancelled()) {
				controller.setErrorCode(2);
				controller.setContinueLogin(false);
			}
			DebugLog.log(e);
			return session;
		}
	}


}
