package com.zendavel.common.qtshttpapi.loginmanager;

import com.zendavel.common.qtshttpapi.CommandResultController;

/**
 * How the session manager signs in to a NAS and keeps the login: the system login with its
 * two-step variant, the check that a session still holds, the sync station's state and sid, and
 * the logouts. Failures are reported through the CommandResultController's error code.
 */
public interface AuthenticationAPI {
    Session login(AuthInfo authInfo, CommandResultController ctx);

    Session loginTwoStepVerification(AuthInfo authInfo, CommandResultController ctx, int codeType);

    boolean verify(Session session, CommandResultController ctx);

    boolean validateStationStatus(Session session, CommandResultController ctx);

    boolean logout(Session session, CommandResultController ctx);

    boolean qsyncLogout(Session session, CommandResultController ctx);

    int getQsyncSid(Session session, CommandResultController ctx);
}
