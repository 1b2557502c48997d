package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.SystemClock;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.common.library.util.QCL_PasswordEncode;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AuthController implements QBW_AuthenticationAPI {
    private static Context mContext;

    @Override
    public QCL_Session loginTwoStepVerification(QBW_AuthInfo param, QBW_CommandResultController resultController, int twoStepVerificationPattern) {
    	QCL_Session session = new QCL_Session();
        QCL_Server fmNA = param.getServer();
		VlinkController1_1 vlinkController = param.getVlinkController();
		String pwd = "&pwd=" + QCL_PasswordEncode.ezEncode(fmNA.getPassword());
    	String connectAddress = resultController.getLastConnectionIP();
    	String port = resultController.getLastConnectionPort();
		QBW_LoginStatusListener listener = param.getLoginStatusListener();
		long startTime = System.currentTimeMillis();
		long endTime = System.currentTimeMillis();
		String result = "Failure";
        try {
			String securityAnswer = "";

			String remmeqstr = "";
			if (fmNA.getDoRememberPassword().equals("1")) {
				remmeqstr = "&remme=" + "1";
			} else {
				remmeqstr = "&remme=" + "0";
			}

			boolean isCloudConnectionMode = connectAddress.equalsIgnoreCase("my_qnap_cloud_link");
			boolean isCloudConnectionModeToRetry = connectAddress.equalsIgnoreCase("my_qnap_cloud_link_retry");
			// correct connectAddress here
			if (isCloudConnectionMode) {
				connectAddress = "127.0.0.1";
			} else if (isCloudConnectionModeToRetry) {
				connectAddress = "127.0.0.1";
			}
			securityAnswer = "security_answer=" + replaceBlank(URLEncoder.encode(resultController.getSecurityAnswer(), "UTF-8"));
			if (twoStepVerificationPattern == 1) {
				securityAnswer = "security_code=" + resultController.getSecurityCode();
			}

			boolean bCheckMAC0Success = false;
			boolean needMAC0check = false;
			if (fmNA.getFWversion().isEmpty()) {
				if (fmNA.getMAC0() == null || fmNA.getMAC0().isEmpty() || fmNA.getQid() == null || fmNA.getQid().isEmpty()) {
					needMAC0check = true;
				}
			}

			String user0 = replaceBlank(URLEncoder.encode(fmNA.getUsername(), "UTF-8"));
			String SSL = fmNA.getSSL().equals("1") ? "https://" : "http://";
			boolean isVerify = fmNA.getSSL().equals("1") ? false : true;
			String strStatus = "";
			if (!connectAddress.isEmpty()) {
				StringBuilder destUrl = new StringBuilder();
				if (twoStepVerificationPattern == 2) {
					// ask for the second step without sending an answer
					destUrl.append(SSL)
							.append(QCL_BoxServerUtil.transferHostNameToIP(connectAddress))
							.append(":")
							.append(port)
							.append("/cgi-bin/authLogin.cgi?")
							.append("user=")
							.append(user0)
							.append(pwd)
							.append("&service=1&serviceKey=1&force_to_check_2sv=1");
				} else {
					destUrl.append(SSL)
							.append(QCL_BoxServerUtil.transferHostNameToIP(connectAddress))
							.append(":")
							.append(port)
							.append("/cgi-bin/authLogin.cgi?")
							.append(securityAnswer)
							.append("&user=")
							.append(user0)
							.append(pwd)
							.append("&service=1&serviceKey=1&force_to_check_2sv=1")
							.append(remmeqstr);
				}
				DebugLog.log("destUrl: " + destUrl.substring(0, destUrl.indexOf("?")));
				startTime = System.currentTimeMillis();
				strStatus = setRequest(session, fmNA, destUrl.toString(), isVerify, 0, resultController);
				endTime = System.currentTimeMillis();
			}

			if (strStatus.length() > 0) {
				String status = "0";
				String isAdminStr = "";
				String sid = "";
				String qtoken = "";
				String tgzaGuestStr = "";
				String qwebPort = "";
				String qwebSSLPort = "";
				String qwebLoginClientIP = "";
				String wfmPort = "";
				String wfmSSLPort = "";
				String cuid = "";
				String modelName = "";
				String internalModelName = "";
				String displayModelName = "";
				String fwVersion = "";

				String emergency_try_count = "0";
                String emergency_try_limit = "0";

				strStatus = strStatus.toString();
				CommonFunctions mCommonFunctions = new CommonFunctions(strStatus);
				status = mCommonFunctions.getTagValue("authPassed");
				String need_2sv = "0";

				if (strStatus.contains("need_2sv")) {
					need_2sv = mCommonFunctions.getTagValue("need_2sv");
                }
				if (strStatus.contains("qtoken")) {
					qtoken = mCommonFunctions.getTagValue("qtoken");
                }
				if (strStatus.contains("emergency_try_count")) {
					emergency_try_count = mCommonFunctions.getTagValue("emergency_try_count");
				}
				if (strStatus.contains("emergency_try_limit")) {
					emergency_try_limit = mCommonFunctions.getTagValue("emergency_try_limit");
				}

				DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryCount:" + emergency_try_count);
				DebugLog.log(" loginTwoStepVerificationSecurityAnswer emergencyTryLimit:" + emergency_try_limit);

				resultController.setEmergencyTryCount(emergency_try_count);
				resultController.setEmergencyTryLimit(emergency_try_limit);

				if (Integer.parseInt(status) != 0) {// login succeed
					DebugLog.log("====Login success  Integer.parseInt(status)==");
					
					isAdminStr = mCommonFunctions.getTagValue("isAdmin");			
					boolean isAdmin = (isAdminStr.equals("1") ? true : false);
					sid = mCommonFunctions.getTagValue("authSid");
					tgzaGuestStr = mCommonFunctions.getTagValue("DeviceModelName");
					modelName = mCommonFunctions.getTagValue("modelName");
					internalModelName = mCommonFunctions.getTagValue("internalModelName");
					displayModelName = mCommonFunctions.getTagValue("displayModelName");
					cuid = mCommonFunctions.getTagValue("cuid");
					
					fwVersion = parseFirmwareVersion(mCommonFunctions.getDoc());
					if (QCL_QNAPCommonResource.isESNAS(internalModelName)) {
						if (!QCL_FirmwareParserUtil.validNASFWversion("1.1.2", fwVersion)) {
							logout(session, resultController);
							if (resultController != null) {
								resultController.setErrorCode(73);
							}
							DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
							QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "FW Error", fmNA.getUniqueID());
							return session;
						}
					} else {
						if (!QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
							logout(session, resultController);
							if (resultController != null) {
								resultController.setErrorCode(11);
							}
							DebugLog.log("====Login fail LOGIN_QFILE_FW_LIMIT===");
							QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "FW Error", fmNA.getUniqueID());
							return session;
						}
					}
					qwebPort = mCommonFunctions.getTagValue("QWebPort");
					qwebSSLPort = mCommonFunctions.getTagValue("QWebSSLPort");
					wfmPort = mCommonFunctions.getTagValue("wfmPort");
					wfmSSLPort = mCommonFunctions.getTagValue("wfmSSLPort");

					qwebLoginClientIP = QCL_NetworkCheck.getIPAddress(true);
					qwebLoginClientIP = qwebLoginClientIP.isEmpty() ? QCL_NetworkCheck.getIPAddress(false) : qwebLoginClientIP;

					String username = mCommonFunctions.getTagValue("username");
					if (username != null) {
						if (!username.isEmpty()) {
							fmNA.setUsername(username);
						}
					}
					session = new QCL_Session(fmNA.getName(), connectAddress,
							fmNA.getUsername(), fmNA.getPassword(), isAdmin, sid, port, fmNA.getSSL(), fwVersion, qwebLoginClientIP);

					session.setConnectiveType(QCL_NetworkCheck.getConnectiveType());

					if (tgzaGuestStr != null && tgzaGuestStr.toLowerCase().startsWith("tgb")) {
						session.setIsToGoBox(true);
						qwebPort = mCommonFunctions.getTagValue("AWebPort");
                        fmNA.setIsQGenie(true);
                        if (!fmNA.isGuestLogin() && !fmNA.getUsername().toLowerCase().equals("guest")) {
                        	session.setAdmin(true);
                        } else {
                            session.setAdmin(false);
                        }
						
						final String battery = mCommonFunctions.getTagValue("Battery");
						final String is_charging = mCommonFunctions.getTagValue("Charging");
						if(listener != null){
							listener.notifyBatteryInfo(battery,is_charging);
						}
						if (battery != null) {
							if (!battery.isEmpty()) {
								fmNA.setBattery(Integer.parseInt(battery));
							}
						}

						if (is_charging != null) {
							if (!is_charging.isEmpty()) {
								fmNA.setCharging(!is_charging.equals("0"));
							}
						}

					} else {
						session.setIsToGoBox(false);
						fmNA.setIsQGenie(false);	//reset qgenie value.
					}
					session.setVerifiedPeriod(SystemClock.uptimeMillis());
					session.setLoginMethod(0);
					if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() !=null) {
						session.setVlinkId(vlinkController.getCloudDeviceConnectionInfo().getVlinkId());
					} else {
						session.setVlinkId(fmNA.getVlinkId());
					}

					session.setQWebPort(qwebPort);
					session.setQWebSSLPort(qwebSSLPort);
					session.setWfmPort(wfmPort);
					session.setWfmSSLPort(wfmSSLPort);

					result = "Success";
					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, "", fmNA.getUniqueID());

					boolean isSameNasConfirmed = false;
					String strMAC = "";
					if (cuid == null) {
						cuid = "";
					}
					String serverCuid = fmNA.getCuid();
					if (serverCuid != null && !serverCuid.isEmpty()) {
						// a known CUID decides instead of the MAC0 check
						if (!cuid.isEmpty()) {
							if (cuid.equalsIgnoreCase(serverCuid)) {
								bCheckMAC0Success = true;
								isSameNasConfirmed = true;
							}
						} else {
							bCheckMAC0Success = true;
						}
					} else {
						startTime = System.currentTimeMillis();
						String analyticEvent = "";
						String analyticStatus = "";
						String analyticsDetail = "";

						if (strMAC.isEmpty()) {
							if (session.isToGoBox()) {
								strMAC = mCommonFunctions.getTagValue("AMac");
							} else {
								if (isAdmin) {
									strMAC = getNASMac0Info(session, resultController);
									analyticEvent = "NAS System";
								} else {
									if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion)) {
										strMAC = getMAC0BeforeLogin(fmNA, connectAddress, 0, port, resultController);
										analyticEvent = "File Station";
									}
								}
							}
						}

						// an empty MAC0 passes the check
						bCheckMAC0Success = true;
						analyticStatus = "Success";
						analyticsDetail = "";
						if (!strMAC.isEmpty()) {
							if (fmNA.getMAC0().isEmpty()) {
								fmNA.setMAC0(strMAC);
							} else {
								if (strMAC.equalsIgnoreCase(fmNA.getMAC0())) {
									isSameNasConfirmed = true;
								} else {
									bCheckMAC0Success = false;
									analyticStatus = "Failure";
									analyticsDetail = "Compare NAS UUID Fail";
								}
							}
						}
                        if (!analyticEvent.isEmpty())
						    QCL_PrivacyUtil.addCgiAnalytics(mContext, analyticEvent, "Mac0", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), analyticStatus, analyticsDetail, fmNA.getUniqueID());
					}

					// MAC0 or CUID check passed
					if (bCheckMAC0Success == true) {
						if (session.isToGoBox()) {
							strMAC = mCommonFunctions.getTagValue("AMac");
						}
						if (!strMAC.isEmpty()) {
							if (fmNA.getMAC0().isEmpty()) {
								fmNA.setMAC0(strMAC);
							}
						}
						if (fmNA.getCuid() == null || fmNA.getCuid().isEmpty()) {
							if (cuid != null) {
								if (!cuid.isEmpty()) {
									fmNA.setCuid(cuid);
								}
							}
						}
						
						SystemInfo system = null;
						DebugLog.log("====Login success  (bCheckMAC0Success == true)==");
						session.setServer(fmNA);
						system = SystemController.getSystemStatus(session);
						if(system != null){
							fmNA.setQsyncVersion(system.getQsync_version());
							fmNA.setQsyncFolderEnable(system.getShow_qsync() !=0 ? true : false);
							session.setTranscodeServerStatus(system.getTranscode_server_status());
							session.setHwts(system.getHwts());
							fmNA.setFunctionBit(system.getFuncBits());
						}
						
                        fmNA.setLastConnectAddr(connectAddress);
                        fmNA.setLastConnectType(resultController.getLastConnectIPType());
                        fmNA.setLastConnectPort(port);
                        fmNA.cleanLoginRelatedList();
                        fmNA.setFWversoin(fwVersion);
                        fmNA.setModelName(modelName);
                        fmNA.setInternalModelName(internalModelName);
                        fmNA.setDisplayModelName(displayModelName);
                        DebugLog.log("qtoken: " + ((qtoken != null && qtoken.length() > 0) ? "received" : "none"));
						if (fmNA.getDoRememberPassword().equals("1")) {	//if password is not saved, no need to save qtoken
	                        if (qtoken != null) {
	                            if (qtoken.length() > 0) {
	                            	fmNA.setQtoken(qtoken);
	                            }
	                        }
						} else {
							fmNA.setQtoken("");
						}
						if (session.getSSL().equals("https://")) {
							fmNA.setHasSSLLoginPass(true);
						}
						fmNA.setSameNasConfirmSuccess(connectAddress.equalsIgnoreCase("127.0.0.1") ? true : isSameNasConfirmed);
						
						if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
							if (vlinkController.getCloudDeviceConnectionInfo().getInternalPort() > 0) {
								fmNA.setInternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getInternalPort());
							}
							if (vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort() > 0) {
								fmNA.setInternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getInternalSslPort());
							}
						}
						if (vlinkController != null && vlinkController.getCloudDeviceConnectionInfo() != null) {
							if (vlinkController.getCloudDeviceConnectionInfo().getExternalPort() > 0) {
								fmNA.setExternalHttpPort(vlinkController.getCloudDeviceConnectionInfo().getExternalPort());
							}
							if (vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort() > 0) {
								fmNA.setExternalHttpsPort(vlinkController.getCloudDeviceConnectionInfo().getExternalSslPort());
							}
						}
						if (fmNA.getInternalHttpPort() > 0) {
							fmNA.setSystemPort(Integer.toString(fmNA.getInternalHttpPort()));
						} else if (fmNA.getSSL().equals("0")) {
							if (connectAddress.equals("127.0.0.1")) {
								fmNA.setSystemPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_OFF);
							} else {
								fmNA.setSystemPort(port);
							}
						}
						if (fmNA.getInternalHttpsPort() > 0) {
							fmNA.setSystemSSLPort(Integer.toString(fmNA.getInternalHttpsPort()));
						} else if (fmNA.getSSL().equals("1")) {
							if (connectAddress.equals("127.0.0.1")) {
								fmNA.setSystemSSLPort(QCL_QNAPCommonResource.SYSTEM_PORT_SSL_ON);
							} else {
								fmNA.setSystemSSLPort(port);
							}
						}
						if (fmNA.getSSL().equals("1")) {
							CertificateHelper.addWhiteList(fmNA.getUniqueID());
						}
						session.setServer(fmNA);
						result = "Success";
						if (resultController != null) {
							if (resultController.isCancelled()) {
								return session;
							}

							int isQFileAdminconst = Integer.parseInt(mCommonFunctions.getTagValue("WFM2"));
							if (isQFileAdminconst != 1) {
								if (isAdmin) {
									resultController.setErrorCode(13);
								} else {
									logout(session, resultController);
									resultController.setErrorCode(14);
								}
							} else {
								if (QCL_FirmwareParserUtil.validNASFWversion("4.0.0", fwVersion) && !(fmNA.getUsername().equals("admin"))) {
									startTime = System.currentTimeMillis();
									result = "Failure";
									String permission = "Permission Deny";
									String destUrl = SSL + QCL_BoxServerUtil.transferHostNameToIP(connectAddress) + ":" + port + "/cgi-bin/sysinfoReq.cgi?appsjson=1&sid=" + sid;
									DebugLog.log("destUrl: " + destUrl.substring(0, destUrl.indexOf("&sid=")));
									strStatus = setRequest(session, fmNA, destUrl, isVerify, 0, resultController);
									if (resultController.isCancelled()) {
										return session;
									}
									if (strStatus.length() > 0) {
										if (strStatus.contains("webFileManager")) {
											result = "Success";
											permission = "";
											resultController.setErrorCode(0);
										} else {
											resultController.setErrorCode(15);
										}
									} else {
										logout(session, resultController);
										resultController.setErrorCode(15);
									}
									QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Get Premission", startTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, permission, fmNA.getUniqueID());
								} else {
									resultController.setErrorCode(0);
								}
							}
						}
						DebugLog.log("====Login SUCCESS===");
					} else {			
						logout(session, resultController);
                        resultController.setErrorCode(12);
						DebugLog.log("====Login fail:MAC0 error===");
						if (!resultController.getBreakFlag() && resultController.getNewIP().isEmpty()) {
							resultController.setContinueLogin(true);
						}
					}
				} else if (Integer.parseInt(status) == 0 && Integer.parseInt(need_2sv) == 1) {
					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", "Two Step Error", fmNA.getUniqueID());
					String loss_phone = "0"; 
					if (strStatus.contains("lost_phone")) {
						loss_phone = mCommonFunctions.getTagValue("lost_phone");
					}
					resultController.setErrorCode(49);
					resultController.setLostPhone(Integer.valueOf(loss_phone));
					resultController.setEmergencyTryCount(emergency_try_count);
					resultController.setEmergencyTryLimit(emergency_try_limit);
				} else {
					String analysisStatus = "Failure";
					String analysisMessage = "Login Error";
					if (resultController != null) {
						tgzaGuestStr = mCommonFunctions.getTagValue("DeviceModelName");
						boolean isToGoBox = tgzaGuestStr != null && tgzaGuestStr.toLowerCase().startsWith("tgb");
						if (needMAC0check == false && !isToGoBox) {
							resultController.setErrorCode(2);
							DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							analysisMessage = "Login Error";
						} else if (isToGoBox) {
							if (user0.equalsIgnoreCase("guest")) {
								resultController.setErrorCode(39);
								analysisMessage = "Permission Deny";
								DebugLog.log("====Login fail LOGIN_QGENIE_GUEST_NO_PERMISSION===");
							} else {
								resultController.setErrorCode(3);
								DebugLog.log("====Login fail WRONG_USERNAME_OR_PASSWORD===");
								analysisMessage = "Username Pwd Error";
							}
						} else {
							resultController.setErrorCode(2);
							DebugLog.log("====Login fail LOGIN_CONNECT_TO_SERVER_FAILED===");
							analysisMessage = "Login Error";
						}
					} else {
						analysisMessage = "Unknown Error";
					}

					QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), analysisStatus, analysisMessage, fmNA.getUniqueID());
				}
			} else {
				String analysisMessage = "Login Error";
				if (resultController.getErrorCode() == 41 && fmNA.getSSL().equals("1")) {
					analysisMessage = "Certificate Error";
				} else if (resultController.getErrorCode() == 48) {
					analysisMessage = "Timeout";
				}
				QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), "Failure", analysisMessage, fmNA.getUniqueID());
			}
		} catch (UnsupportedEncodingException error) {
			QCL_PrivacyUtil.addCgiAnalytics(mContext, "NAS System", "Two Step Login", startTime, endTime, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(connectAddress)), result, "Exception Error", fmNA.getUniqueID());
			error.printStackTrace();
		}
		return session;
    }
}
