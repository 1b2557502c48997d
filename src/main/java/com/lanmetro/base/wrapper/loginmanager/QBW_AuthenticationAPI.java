/*
 * Declares the operations that a sign-in implementation provides. QBW_SessionManager and
 * QBW_NASLoginHandler call them from worker threads. Every call gets a
 * QBW_CommandResultController, and the implementation reports its error code and checks for
 * cancellation through it. Implementations must supply the login, verify, logout, sync-station and
 * station-install methods. The default methods return null, 0 or false, and customizeOauthSession
 * returns the session unchanged.
 */
package com.lanmetro.base.wrapper.loginmanager;

import android.os.Handler;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_SecurityLoginInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * One way of signing in to a NAS (the system login, the sync station, ...). QBW_SessionManager
 * picks one per login type and calls it; the methods that not every way supports answer
 * "not supported" by default.
 */
public interface QBW_AuthenticationAPI {

    /**
     * Callers treat a session without a sid as a failure. QBW_SessionManager also rejects a
     * session that has a sid if the controller holds a nonzero error code.
     */
    QCL_Session login(QBW_AuthInfo authInfo, QBW_CommandResultController resultController);

    /**
     * Both callers pass verifyType 1, with the security code set in the controller beforehand.
     */
    QCL_Session loginTwoStepVerification(QBW_AuthInfo authInfo, QBW_CommandResultController resultController, int verifyType);

    int sendSecurityCodeByMail(QCL_Server server, QBW_CommandResultController resultController);

    String getSecurityQuestion(QCL_Server server, QBW_CommandResultController resultController);

    /**
     * QBW_SessionManager calls this only when the stored session was verified more than 180
     * seconds ago or a verify is forced. A true result resets the session's verified time.
     */
    boolean verify(QCL_Session session, QBW_CommandResultController resultController);

    /**
     * QBW_SessionManager drops its stored session before this runs and returns this result.
     */
    boolean logout(QCL_Session session, QBW_CommandResultController resultController);

    int getQsyncSid(QCL_Session session, QBW_CommandResultController resultController);

    boolean qsyncLogout(QCL_Session session, QBW_CommandResultController resultController);

    boolean validateStationStatus(QCL_Session session, QBW_CommandResultController resultController);

    void updateQDKServerInfo(QCL_Session session);

    boolean installStation(Object session, String volumeId, QBW_CommandResultController resultController, Handler progressDialogHandler);

    int getStationInstallStatus(QBW_CommandResultController resultController);

    boolean isInstallStationVolumeSelectable(QBW_CommandResultController resultController);

    boolean enableWebServer(Object session, QBW_CommandResultController resultController);

    /**
     * QBW_SessionManager.loginStation uses this for login types other than the system one. With
     * the null default, loginStation returns null.
     */
    default QCL_Session loginWithSystemSession(QCL_Session systemSession, QBW_CommandResultController resultController) {
        return null;
    }

    default QBW_SecurityLoginInfo startSecurityLogin(int verifyType, QCL_Server server, QBW_CommandResultController resultController) {
        return null;
    }

    default QBW_SecurityLoginInfo cancelSecurityLogin(int verifyType, String sessionId, QCL_Server server, QBW_CommandResultController resultController) {
        return null;
    }

    default QCL_Session loginWithSecurityLogin(QBW_AuthInfo authInfo, QBW_SecurityLoginInfo securityLoginInfo, QBW_CommandResultController resultController) {
        return null;
    }

    default int sendCodeMailStatus(QCL_Session session, QBW_CommandResultController resultController) {
        return 0;
    }

    /** A session counts as valid when the NAS still accepts it. */
    default boolean validVerify(QCL_Session session, QBW_CommandResultController resultController) {
        // A null session returns false without reaching verify.
        return session != null && verify(session, resultController);
    }

    default boolean verifyValidServer(QCL_Server server, QBW_CommandResultController resultController) {
        return false;
    }

    default int checkStationInstallStatusForV3(QCL_Session session, QBW_CommandResultController resultController) {
        return 0;
    }

    default boolean enableStation(Object session, QBW_CommandResultController resultController) {
        // The cast picks the Handler overload, because a bare null would match both three-argument
        // overloads.
        return enableStation(session, resultController, (Handler) null);
    }

    default boolean enableStation(Object session, QBW_CommandResultController resultController, Handler progressDialogHandler) {
        return false;
    }

    /**
     * An implementation overrides whichever progress form it supports, a Handler or a
     * QBW_ProgressUpdateCallback; the other keeps returning false.
     */
    default boolean enableStation(Object session, QBW_CommandResultController resultController, QBW_ProgressUpdateCallback callback) {
        return false;
    }

    default boolean installStation(Object session, String volumeId, QBW_CommandResultController resultController, QBW_ProgressUpdateCallback callback) {
        return false;
    }

    /**
     * The default hands back the same instance.
     */
    default QCL_Session customizeOauthSession(QCL_Session session) {
        return session;
    }
}
