/*
 * A Builder gathers the context, the authentication API and two flags. NASLogin stores the
 * listener, server and address item, then runs a login with a fresh controller. setSecurtiyCode
 * runs a two-step login against the same stored server and listener. start copies the fields into
 * locals first, so a later call cannot change a login already running. It then shows the dialog on
 * the main thread and runs the API call on a new thread. The result code is normalised before it
 * is posted back.
 */
package com.lanmetro.base.wrapper.loginmanager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.datastruct.QBW_AuthInfo;
import com.lanmetro.common.library.datastruct.QCL_IPInfoItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

/**
 * Signs in to one NAS on a worker thread behind a progress dialog, then reports the result code,
 * session and result controller to the listener on the main thread. A two-step code given with
 * setSecurtiyCode signs in again with it.
 */
public class QBW_NASLoginHandler {

    /**
     * Used for the AuthInfo and, when it is a live Activity, for the progress dialog.
     */
    private final Context mContext;
    private final QBW_AuthenticationAPI mAuthAPI;
    private final int mLaunchBehavior;
    private final boolean mSupportRedirect;
    /**
     * All dialog work and the listener callback go through this handler, so they run on the main
     * thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced at the start of each run. getErrorCode and cancel act on the newest controller,
     * while an earlier run keeps its own.
     */
    private QBW_CommandResultController mResultController = new QBW_CommandResultController();
    /**
     * Created on first use, reused across runs, and touched only on the main thread.
     */
    private ProgressDialog mProgressDialog;
    private QBW_LoginStatusListener mListener;
    /**
     * Kept after NASLogin so that setSecurtiyCode can sign in again without the caller passing the
     * server.
     */
    private QCL_Server mServer;
    private QCL_IPInfoItem mConnectItem;

    private QBW_NASLoginHandler(Builder builder) {
        mContext = builder.context;
        mAuthAPI = builder.authAPI;
        mLaunchBehavior = builder.launchBehavior;
        mSupportRedirect = builder.supportRedirect;
    }

    public int getErrorCode() {
        return mResultController.getErrorCode();
    }

    /** Signs in through the address given; an item without an address tries all of the server's. */
    public void NASLoginWithUDP(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem connectItem) {
        NASLogin(listener, server, connectItem);
    }

    /**
     * Each call starts a new run with a fresh controller. A run still going keeps its own
     * controller and listener and reports to it.
     */
    public synchronized void NASLogin(QBW_LoginStatusListener listener, QCL_Server server, QCL_IPInfoItem connectItem) {
        mListener = listener;
        mServer = server;
        mConnectItem = connectItem;
        mResultController = new QBW_CommandResultController();
        start(false);
    }

    /** Signs in again with the two-step verification code. */
    public void setSecurtiyCode(String code) {
        // With no earlier NASLogin there is nothing to sign in again to, so the code is dropped.
        if (mServer == null || mListener == null) {
            return;
        }
        // The new controller carries only the security code, with no error code from the earlier
        // run.
        QBW_CommandResultController ctx = new QBW_CommandResultController();
        ctx.setSecurityCode(code);
        mResultController = ctx;
        start(true);
    }

    public void cancel() {
        // The worker thread still finishes its API call, but a cancelled controller makes it skip
        // loginFinished.
        mResultController.cancel();
        disableProgressDialog();
    }

    public void disableProgressDialog() {
        // Posted, so it runs on the main thread whichever thread calls it; the dialog is nulled so
        // the next run builds a new one.
        mMainHandler.post(() -> {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        });
    }

    private void start(boolean twoStep) {
        // Copied into finals: the worker and the posted lambdas then see this run's values even if
        // NASLogin is called again.
        final QBW_CommandResultController ctx = mResultController;
        final QBW_LoginStatusListener listener = mListener;
        final QCL_Server server = mServer;
        final QCL_IPInfoItem connectItem = mConnectItem;
        // A dialog needs the window of an activity that is not finishing; with any other Context
        // the login runs without one.
        if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
            mMainHandler.post(() -> {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mContext);
                    mProgressDialog.setCancelable(true);
                }
                // Set on every run, so cancelling the dialog cancels this run's controller, not an
                // earlier one's.
                mProgressDialog.setOnCancelListener(d -> ctx.cancel());
                mProgressDialog.setMessage(server.getName());
                mProgressDialog.show();
            });
        }
        new Thread(() -> {
            QCL_Session session = null;
            try {
                ArrayList<QCL_IPInfoItem> list = new ArrayList<>();
                if (connectItem != null && connectItem.getAddress() != null && !connectItem.getAddress().isEmpty()) {
                    list.add(connectItem);
                } else {
                    list.add(new QCL_IPInfoItem(server.getHost(), server.getPort(), -1, 0, 1, false, false));
                }
                QBW_AuthInfo authInfo = new QBW_AuthInfo.Builder(mContext).setServer(server)
                        .setIPInfoList(list).setLoginStatusListener(listener).setCheckUrl(false).build();
                // verifyType 1 is the same value that QBW_SessionManager passes for a two-step
                // login.
                session = twoStep ? mAuthAPI.loginTwoStepVerification(authInfo, ctx, 1)
                        : mAuthAPI.login(authInfo, ctx);
            } catch (Exception e) {
                DebugLog.log(e);
                // A code the API already set is kept; 2 is filled in only when none was set.
                if (ctx.getErrorCode() == 0) {
                    ctx.setErrorCode(2);
                }
            }
            // A null session becomes an empty one, so the listener never gets null. A session
            // without a sid and with code 0 is turned into code 2. For example, a null result with
            // no code reaches loginFinished as (2, empty session, ctx).
            final QCL_Session result = session != null ? session : new QCL_Session();
            if (result.getSid().isEmpty() && ctx.getErrorCode() == 0) {
                ctx.setErrorCode(2);
            }
            mMainHandler.post(() -> {
                // Code 49 is the NAS asking for two-step verification, so the dialog stays up
                // while the code is entered.
                if (ctx.getErrorCode() != 49) {
                    disableProgressDialog();
                }
                if (listener != null && !ctx.isCancelled()) {
                    listener.loginFinished(ctx.getErrorCode(), result, ctx);
                }
            });
        }).start();
    }

    /**
     * start calls the authentication API without a null check, so setQBW_AuthenticationAPI must be
     * called before any login.
     */
    public static class Builder {
        private final Context context;
        private QBW_AuthenticationAPI authAPI;
        private int launchBehavior;
        private boolean supportRedirect;

        public Builder(Context context) { this.context = context; }
        public Builder setQBW_AuthenticationAPI(QBW_AuthenticationAPI api) { this.authAPI = api; return this; }
        public Builder setLaunchBehavior(int behavior) { this.launchBehavior = behavior; return this; }
        public Builder setSupportRedirect(boolean support) { this.supportRedirect = support; return this; }
        public QBW_NASLoginHandler create() { return new QBW_NASLoginHandler(this); }
    }
}
