/*
 * Callbacks for one login. Only loginFinished must be implemented; the progress notes default to
 * doing nothing. QBW_NASLoginHandler calls loginFinished on the main thread, and skips it when the
 * login was cancelled.
 */
package com.lanmetro.base.wrapper.loginmanager;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/** Receives a login's result and the progress notes sent while it runs. */
public interface QBW_LoginStatusListener {
    String EXTRA_INFO_KEY_NAME = "login_status_listener";

    /**
     * When QBW_NASLoginHandler calls this, statusCode equals loginResultController.getErrorCode(),
     * and the session is never null. It has no sid when the login failed.
     */
    void loginFinished(int statusCode, QCL_Session session, QBW_CommandResultController loginResultController);

    default void notifyConnectionTypeChange(String ipAddress) {}

    default void notifyBatteryInfo(String batteryLife, String chargingStatus) {}

    default void sendInformation(String msg) {}

    default void notifyTwoStepVerification(boolean isTwoStepEnabled) {}

    default void notifyOnNasLoginStart(QCL_Server server, QCL_IPInfoItem ipInfoItem) {}

    default void notifyOnNasLoginEnd(QCL_Server server, QCL_IPInfoItem ipInfoItem) {}

    default void updateServerAsForceSSL(QCL_Server server) {}
}
