/*
 * Callback contract for login progress: a final status code with its Session and result
 * controller, plus notices of address changes, battery state, free-text messages and two-step
 * verification.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import com.zendavel.common.qtshttpapi.CommandResultController;

public interface LoginStatusListener {
    String EXTRA_INFO_KEY_NAME = "login_status_listener";
    void loginFinished(int statusCode, Session session, CommandResultController loginResultController);
    void notifyConnectionTypeChange(String IpAddress);
    void notifyBatteryInfo(String BatteryLife, String ChargingStatus);
    void sendInformation(String msg);
    void notifyTwoStepVerification(boolean isTwoStepEnabled);
}
