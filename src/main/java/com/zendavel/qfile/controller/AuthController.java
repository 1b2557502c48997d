package com.zendavel.qfile.controller;

import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;

/**
 * The File Station and Qsync sid calls of the older phone screens, made with their Session and error context: the
 * tablet's auth controller does the work, and the resulting Qsync sid and error code are written
 * back to the caller's objects.
 */
public class AuthController extends com.zendavel.qfilehd.controller.AuthController {

    public static int verifyQsyncSid(Session session, ErrorHandlingContext context) {
        QCL_Session qclSession = LegacySession.toQCL(session);
        QBW_CommandResultController controller = new QBW_CommandResultController();
        int result = verifyQsyncSid(qclSession, controller);
        writeBack(session, qclSession, context, controller);
        return result;
    }

    public static int getQsyncSid(Session session, ErrorHandlingContext context) {
        QCL_Session qclSession = LegacySession.toQCL(session);
        QBW_CommandResultController controller = new QBW_CommandResultController();
        int result = new com.zendavel.qfilehd.controller.AuthController().getQsyncSid(qclSession, controller);
        writeBack(session, qclSession, context, controller);
        return result;
    }

    /** Turns on the NAS's File Station (web file manager) for the session's server. */
    public static boolean enableFileStation(Session session, ErrorHandlingContext context) {
        QBW_CommandResultController controller = new QBW_CommandResultController();
        boolean enabled = new com.zendavel.qfilehd.controller.AuthController().enableStation(LegacySession.toQCL(session), controller);
        if (context != null)
            context.setErrorCode(controller.getErrorCode());
        return enabled;
    }

    /** The File Station app's version on the session's NAS; "" when it cannot be read. */
    public static String getFileStationAppVersion(Session session, ErrorHandlingContext context) {
        QBW_CommandResultController controller = new QBW_CommandResultController();
        String version = getFileStationAppVersion(LegacySession.toQCL(session), controller);
        if (context != null)
            context.setErrorCode(controller.getErrorCode());
        return version;
    }

    /** Signs the session out of its NAS. */
    public static boolean logout(Session session, ErrorHandlingContext context) {
        QBW_CommandResultController controller = new QBW_CommandResultController();
        boolean done = new com.zendavel.qfilehd.controller.AuthController().logout(LegacySession.toQCL(session), controller);
        if (context != null)
            context.setErrorCode(controller.getErrorCode());
        return done;
    }

    private static void writeBack(Session session, QCL_Session qclSession, ErrorHandlingContext context, QBW_CommandResultController controller) {
        if (session != null && qclSession != null)
            session.setQsyncSid(qclSession.getQsyncSid());
        if (context != null)
            context.setErrorCode(controller.getErrorCode());
    }
}
