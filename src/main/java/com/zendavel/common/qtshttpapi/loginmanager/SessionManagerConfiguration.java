/*
 * Sets up the session manager from a builder and adapts a QBW_AuthenticationAPI to the manager's
 * AuthenticationAPI. For each call, the adapter makes a QBW_CommandResultController tied to the
 * caller's CommandResultController and converts Session, Server and AuthInfo to the common-library
 * types. It then calls the wrapped API, copies the error code back into the caller's controller
 * and converts any returned QCL_Session through LegacySession. Login callbacks reach the caller's
 * listener the same way, with the converted session and the caller's controller.
 */
package com.zendavel.common.qtshttpapi.loginmanager;

import android.content.Context;

import com.lanmetro.base.wrapper.loginmanager.QBW_AuthenticationAPI;
import com.lanmetro.base.wrapper.loginmanager.QBW_LoginStatusListener;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.common.qtshttpapi.CommandResultController;
import com.zendavel.qfile.controller.LegacySession;
import com.zendavel.tutkcontroller.VlinkController1_1;

import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * What the session manager is set up with (SessionManager.init): the app context, the way it
 * signs in and who hears of login progress. The sign-in is one of the app's authentication
 * controllers, which work on the common library's QCL_Session; this configuration hands it the
 * manager's Session and Server records and gives its results back in them.
 */
public class SessionManagerConfiguration {
    /**
     * Null unless a Builder had context passed as null; the builder stores whatever it is given.
     */
    public final Context context;
    /**
     * Null when no API was set, or when setAuthenticationAPI was given null.
     */
    public final AuthenticationAPI authAPI;
    /**
     * Null when no listener was set.
     */
    public final LoginStatusListener statusListener;

    private SessionManagerConfiguration(Builder builder) {
        context = builder.context;
        authAPI = builder.authAPI;
        statusListener = builder.statusListener;
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays null unless setAuthenticationAPI is called; a later call replaces the earlier
         * wrapper.
         */
        private AuthenticationAPI authAPI = null;
        private LoginStatusListener statusListener = null;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * A null api leaves authAPI null instead of wrapping null, so callers can test the field
         * to see whether sign-in is configured.
         */
        public Builder setAuthenticationAPI(QBW_AuthenticationAPI api) {
            this.authAPI = api == null ? null : new QclAuthentication(api);
            return this;
        }

        /**
         * Stores the listener as given; null clears it.
         */
        public Builder seLoginStatusListener(LoginStatusListener listener) {
            this.statusListener = listener;
            return this;
        }

        /**
         * The configuration copies the builder's current values, so setter calls made after build
         * do not change a configuration already built.
         */
        public SessionManagerConfiguration build() {
            return new SessionManagerConfiguration(this);
        }
    }

    /** The manager's sign-in over an authentication controller of QCL_Session. */
    private static class QclAuthentication implements AuthenticationAPI {
        /**
         * Only setAuthenticationAPI constructs this class, and only with a non-null api.
         */
        private final QBW_AuthenticationAPI mApi;

        QclAuthentication(QBW_AuthenticationAPI api) {
            mApi = api;
        }

        /** The call's controller: a cancel of ctx, before or during the call, also cancels the call and its connection. */
        private static QBW_CommandResultController toQbw(final CommandResultController ctx) {
            // The anonymous controller reports cancelled when either it or ctx is cancelled. For
            // example, if ctx is cancelled mid-call, result.isCancelled() turns true on its next
            // check. Each connection the call opens is also handed to ctx.
            QBW_CommandResultController result = new QBW_CommandResultController() {
                @Override
                public boolean isCancelled() {
                    return super.isCancelled() || (ctx != null && ctx.isCancelled());
                }

                @Override
                public void setHttpUrlConnection(HttpURLConnection connection) {
                    super.setHttpUrlConnection(connection);
                    if (ctx != null)
                        ctx.setHttpUrlConnection(connection);
                }
            };
            // If ctx is already cancelled, result's own cancelled state is set as well, not just
            // the overridden answer.
            if (ctx != null && ctx.isCancelled())
                result.cancel();
            return result;
        }

        /**
         * Only the error code is copied back, and nothing happens when ctx is null; each adapter
         * method calls this once the wrapped call returns.
         */
        private static void giveBack(QBW_CommandResultController result, CommandResultController ctx) {
            if (ctx != null)
                ctx.setErrorCode(result.getErrorCode());
        }

        private static QCL_Server toQcl(Server server) {
            // Null stays null and a QCL_Server is passed through unchanged; any other Server goes
            // through QCL_Server's constructor that takes it.
            return server == null || server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server);
        }

        private static QBW_AuthInfo toQbw(AuthInfo info, final CommandResultController ctx) {
            ArrayList<QCL_IPInfoItem> ipList = null;
            // The IP list goes into a new ArrayList of the library's type; a null list is passed
            // on as null.
            if (info.getIPInfoList() != null)
                ipList = new ArrayList<QCL_IPInfoItem>(info.getIPInfoList());
            final LoginStatusListener listener = info.getLoginStatusListener();
            // With no listener on info, the wrapped API gets no listener at all. Otherwise each
            // callback forwards to the caller's listener.
            QBW_LoginStatusListener qbwListener = listener == null ? null : new QBW_LoginStatusListener() {
                @Override
                public void loginFinished(int statusCode, QCL_Session session, QBW_CommandResultController loginResultController) {
                    // The error code is copied into ctx before the listener runs, so the ctx the
                    // listener receives already holds the login's error code.
                    if (loginResultController != null)
                        giveBack(loginResultController, ctx);
                    listener.loginFinished(statusCode, LegacySession.toSession(session), ctx);
                }

                @Override
                public void notifyConnectionTypeChange(String ipAddress) {
                    listener.notifyConnectionTypeChange(ipAddress);
                }

                @Override
                public void notifyBatteryInfo(String batteryLife, String chargingStatus) {
                    listener.notifyBatteryInfo(batteryLife, chargingStatus);
                }

                @Override
                public void sendInformation(String msg) {
                    listener.sendInformation(msg);
                }

                @Override
                public void notifyTwoStepVerification(boolean isTwoStepEnabled) {
                    listener.notifyTwoStepVerification(isTwoStepEnabled);
                }
            };
            // The vlink controller is passed only when it is a VlinkController1_1; any other kind
            // becomes null.
            return new QBW_AuthInfo.Builder(info.getContext())
                    .setServer(toQcl(info.getServer()))
                    .setIPInfoList(ipList)
                    .setLoginStatusListener(qbwListener)
                    .setVlinkController(info.getVlinkController() instanceof VlinkController1_1
                            ? (VlinkController1_1) info.getVlinkController() : null)
                    .setCheckUrl(info.isCheckUrl())
                    .build();
        }

        @Override
        public Session login(AuthInfo authInfo, CommandResultController ctx) {
            // The same ctx feeds both the call's controller and the listener adapter, so a cancel
            // of ctx or the listener's result all refer to one controller.
            QBW_CommandResultController result = toQbw(ctx);
            QCL_Session session = mApi.login(toQbw(authInfo, ctx), result);
            // Copies the final error code after the call, even if loginFinished already copied one
            // during it.
            giveBack(result, ctx);
            return LegacySession.toSession(session);
        }

        @Override
        public Session loginTwoStepVerification(AuthInfo authInfo, CommandResultController ctx, int codeType) {
            QBW_CommandResultController result = toQbw(ctx);
            QCL_Session session = mApi.loginTwoStepVerification(toQbw(authInfo, ctx), result, codeType);
            giveBack(result, ctx);
            return LegacySession.toSession(session);
        }

        @Override
        public boolean verify(Session session, CommandResultController ctx) {
            QBW_CommandResultController result = toQbw(ctx);
            // The manager's Session is converted to a QCL_Session before the call, and the boolean
            // result is returned unchanged.
            boolean ok = mApi.verify(LegacySession.toQCL(session), result);
            giveBack(result, ctx);
            return ok;
        }

        @Override
        public boolean validateStationStatus(Session session, CommandResultController ctx) {
            QBW_CommandResultController result = toQbw(ctx);
            boolean ok = mApi.validateStationStatus(LegacySession.toQCL(session), result);
            giveBack(result, ctx);
            return ok;
        }

        @Override
        public boolean logout(Session session, CommandResultController ctx) {
            QBW_CommandResultController result = toQbw(ctx);
            boolean ok = mApi.logout(LegacySession.toQCL(session), result);
            giveBack(result, ctx);
            return ok;
        }

        @Override
        public boolean qsyncLogout(Session session, CommandResultController ctx) {
            QBW_CommandResultController result = toQbw(ctx);
            boolean ok = mApi.qsyncLogout(LegacySession.toQCL(session), result);
            giveBack(result, ctx);
            return ok;
        }

        /** The sync sid the NAS gives is written back into session. */
        @Override
        public int getQsyncSid(Session session, CommandResultController ctx) {
            QBW_CommandResultController result = toQbw(ctx);
            QCL_Session qclSession = LegacySession.toQCL(session);
            int status = mApi.getQsyncSid(qclSession, result);
            // The sid is written back only when both the caller's session and its converted form
            // are non-null; the status from the NAS call is returned regardless.
            if (session != null && qclSession != null)
                session.setQsyncSid(qclSession.getQsyncSid());
            giveBack(result, ctx);
            return status;
        }
    }
}
