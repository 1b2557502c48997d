/*
 * Wraps session acquisition for NAS servers and reacts to the result of each login. The acquire
 * methods log in through the session model helper, asking for the Qsync station. They keep a copy
 * of the main session and its error code for each server and hand the Qsync station session and
 * error code to TransferStatusManager. They then pause or resume all paired folders based on that
 * code. A network listener and an atomic flag decide when a background task refreshes the accepted
 * team folder list, and only one refresh runs at a time. Login state callbacks pause or resume
 * folders on logout and login and record the main server's latest state.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.zendavel.qfile.QfileApplication;
import com.zendavel.qfile.QsyncApplication;
import com.zendavel.qfile.commom.broadcastreceiver.connectivity.NetworkStateManager;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.core.FolderSyncPairManager;
import com.zendavel.qfile.qsyncpro.core.TeamFolderManager;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper2.login.process.LoginState;
import com.lanmetro.base.wrapper2.login.process.SessionModel;
import com.lanmetro.base.wrapper2.login.process.SessionModelJavaHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionManager {
    /**
     * Eager singleton: the instance is built when the class loads, so the constructor's init()
     * call registers the network listener at that point.
     */
    private static final SessionManager ourInstance = new SessionManager();
    /**
     * Keyed by server cuid. Each acquire call overwrites the entry with a copy of the main
     * session, paired with the controller's error code at that moment, before the Qsync station
     * values replace them.
     */
    HashMap<String, Pair<QCL_Session, Integer>> mSystemSessionMap;
    private NetworkStateManager networkState;
    private String mMainServerUniqueId;
    private LoginState mMainServerLoginInState = null;
    /**
     * Accepted team folder refresh that is in flight, or null when none is running; it is checked
     * and started only under synchronized(this).
     */
    private CompletableFuture<Void> mUpdateAcceptTeamFolderList;
    /**
     * Starts true, so the first same-session check after startup counts as a network change.
     */
    private final AtomicBooleanIsNetworkStateChanged hasEverNetworkStateChanged = new AtomicBooleanIsNetworkStateChanged();

    private SessionManager() {
        mSystemSessionMap = new HashMap<>();
        init();
    }

    public static SessionManager getSingletonObject() {
        return ourInstance;
    }

    public void init(){
        // The null check lets init() run more than once without adding a second listener.
        if(networkState== null) {
            networkState = QfileApplication.Companion.getNetworkState();
            // states 0 and 1 clear the flag, any other state marks a network change
            networkState.addListener(newState -> {
                if (newState != 0 && newState != 1) {
                    hasEverNetworkStateChanged.flag.set(true);
                }else {
                    hasEverNetworkStateChanged.flag.set(false);
                }
            }, true);
        }
    }
    /**
     * Acquires through the base session manager with no login option and no TransferStatusManager
     * update; only the per-server map records the result.
     */
    public QCL_Session acquireSessionSystem(QCL_Server server, boolean getCloudLinkInfo, QBW_CommandResultController ctx) {
        QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(server, getCloudLinkInfo, ctx);
        mSystemSessionMap.put(server.getCuid(), new Pair<>(new QCL_Session(session), ctx.getErrorCode()));
        return session;
    }

    public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctx){
        return acquireSession(server, false, ctx, "");
    }

    public QCL_Session acquireSession(QCL_Server server, QBW_CommandResultController ctx, final String caller){
        return acquireSession(server, false, ctx, caller);
    }

    /**
     * When login succeeds this returns the Qsync station session, not the main session; on failure
     * it returns the main session or the empty QCL_Session built here.
     */
    public QCL_Session acquireSession(QCL_Server server, boolean getCloudLinkInfo, QBW_CommandResultController ctx, final String caller) {
        Context context = QsyncApplication.mAppContext;
        SyncFileManager.getInstance(null).setQUTKConnectionCheckThread(true);
        QCL_Session session = null;
        SessionModel.LoginOption loginOption =  new SessionModel.LoginOption();
        loginOption.setCaller(caller);
        loginOption.setStationTypeList(Collections.singletonList(QCL_Session.LOGIN_TYPE_QSYNC));
        SessionModel.SessionResult sessionResult = SessionModelJavaHelper.acquireSession(server,loginOption ,ctx);

        // A null result or a missing session falls back to an empty session, and ctx keeps
        // whatever error code the helper left in it.
        if(sessionResult != null && sessionResult.getSession() != null){
            session = sessionResult.getSession();
            ctx.setErrorCode(sessionResult.getErrorCode());
        } else {
            session = new QCL_Session();
        }
        // Stored before the Qsync station values below overwrite ctx, so the map holds the main
        // login's error code.
        mSystemSessionMap.put(server.getCuid(), new Pair<>(new QCL_Session(session), ctx.getErrorCode()));
        if(sessionResult != null && session!= null && session.isValid()) {
            // If the result has no Qsync station session, an empty one is buffered and returned
            // instead.
            QCL_Session qsyncSession = Optional.ofNullable( sessionResult.getStationSessions().get(QCL_Session.LOGIN_TYPE_QSYNC)).orElse(new QCL_Session());
            // A missing station error code becomes 2, so ctx always receives a code on this path.
            int errorCode = Optional.ofNullable( sessionResult.getStationErrorCodes().get(QCL_Session.LOGIN_TYPE_QSYNC)).orElse(2);
            // Runs in the background and compares against whatever session is buffered for this
            // server at the time the task runs.
            checkIfAcceptTeamFolderListIsExist(context, server, session);

            TransferStatusManager.getInstance(null).replaceBufferedSession(server.getUniqueID(), qsyncSession);
            // ctx must hold the station error code before the buffered code is replaced and before
            // the HBS and NAS database checks read it.
            ctx.setErrorCode(errorCode);
            TransferStatusManager.getInstance(null).replaceBufferedLoginErrorCode(server.getUniqueID(),ctx);
            // Both checks read ctx's code: 133 makes the HBS check pause all pairs and 264 makes
            // the database check do so. Any other code resumes pairs that a stored flag marks as
            // paused.
            checkIsHBSWorking(qsyncSession,server,context, ctx);
            checkIsNASDbError(qsyncSession,server,context,ctx);
            session = qsyncSession;
        } else {
            // On failure the session and error code are still buffered, and all sync tasks are
            // stopped with that code.
            DebugLog.log("231201 - serverUid:" + server.getUniqueID() + ", errorCode:" + ctx.getErrorCode() +", result:"+sessionResult);
            TransferStatusManager.getInstance(null).replaceBufferedSession(server.getUniqueID(), session);
            TransferStatusManager.getInstance(null).replaceBufferedLoginErrorCode(server.getUniqueID(),ctx);
            TransferManager.getInstance().stopAllSyncTask(ctx.getErrorCode(), null);
        }
        // Runs on both paths, after ctx holds its final error code.
        TransferStatusManager.getInstance(null).verifyNetworkConnectionAndLinkStatus(context, server.getUniqueID(),ctx);
        return session;
    }

    /**
     * Same flow as acquireSession, but with forced verification and a default station error code
     * of 80. When login fails it does not buffer anything or stop tasks; only the network check
     * runs on that path.
     */
    public QCL_Session acquireSessionForceVerify(QCL_Server server, QBW_CommandResultController ctx, final String caller) {
        Context context = QsyncApplication.mAppContext;
        SyncFileManager.getInstance(null).setQUTKConnectionCheckThread(true);
        QCL_Session session = null;

        SessionModel.LoginOption loginOption =  new SessionModel.LoginOption();
        loginOption.setForceVerify(true);
        loginOption.setCaller(caller);
        loginOption.setStationTypeList(Collections.singletonList(QCL_Session.LOGIN_TYPE_QSYNC));
        SessionModel.SessionResult sessionResult = SessionModelJavaHelper.acquireSession(server,loginOption ,ctx);

        if (sessionResult != null && sessionResult.getSession() != null) {
            session = sessionResult.getSession();
            ctx.setErrorCode(sessionResult.getErrorCode());
        } else {
            session = new QCL_Session();
        }
        mSystemSessionMap.put(server.getCuid(), new Pair<>(new QCL_Session(session), ctx.getErrorCode()));

        if(sessionResult!=null && session!=null && session.isValid()){
            QCL_Session qsyncSession = Optional.ofNullable(sessionResult.getStationSessions().get(QCL_Session.LOGIN_TYPE_QSYNC)).orElse(new QCL_Session());
            int errorCode = Optional.ofNullable(sessionResult.getStationErrorCodes().get(QCL_Session.LOGIN_TYPE_QSYNC)).orElse(80);
            checkIfAcceptTeamFolderListIsExist(context, server, session);
            TransferStatusManager.getInstance(null).replaceBufferedSession(server.getUniqueID(), qsyncSession);
            ctx.setErrorCode(errorCode);
            TransferStatusManager.getInstance(null).replaceBufferedLoginErrorCode(server.getUniqueID(),ctx);
            checkIsHBSWorking(qsyncSession,server,context, ctx);
            checkIsNASDbError(qsyncSession,server,context,ctx);
            session = qsyncSession;
        }
        TransferStatusManager.getInstance(null).verifyNetworkConnectionAndLinkStatus(context, server.getUniqueID(),ctx);
        return session;
    }

    public void setForceSessionVerify(boolean forceSessionVerify) {
        QBW_SessionManager.getSingletonObject().setForceSessionVerify(forceSessionVerify);
    }

    /**
     * Refreshes team folders only for the server whose id matches the one Qsync reports as valid;
     * for other servers, or when that id is empty, it only logs.
     */
    private void checkIfAcceptTeamFolderListIsExist(final Context context, final QCL_Server server, final QCL_Session session) {
        String syncServerUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
        if (TextUtils.isEmpty(syncServerUniqueId) || server == null) {
            DebugLog.log("Not enable Qsync");
        }else if (!syncServerUniqueId.equals(server.getUniqueID())) {
            DebugLog.log("Not match Sync server, sync serverUniqueId:" + syncServerUniqueId + ", input:" + server.getUniqueID());
        }else {
            CompletableFuture.runAsync(()->{
                // Waits on the background thread until metadata migration reports done, so the
                // acquire caller is not held up.
                QsyncStatusShared.getInstance().waitIfMigrateMetaDataDone();
                QCL_Session mBufferAuthSid = TransferStatusManager.getInstance(null).getBufferedSession(server.getUniqueID());
                // If no valid session is buffered, nothing is refreshed and the change flag is
                // left as it is.
                if (mBufferAuthSid != null && mBufferAuthSid.isValid()) {
                    if (mBufferAuthSid.getSid().equals(session.getSid())) {
                        // Same session id: refresh only if the network changed since the last
                        // check. getAndReset consumes the change, so the next same-session call
                        // skips the refresh.
                        if(hasEverNetworkStateChanged.getAndReset()) {
                            DebugLog.log("240615 - Equals session but has ever network state changed");
                            updateAcceptTeamFolderListFuture(true, session);
                            QsyncStatusShared.getInstance().checkCurrentNasFolderExist(context, false, session);
                        }
                    } else {
                        DebugLog.log("240615 - Different session, session:" + mBufferAuthSid.getSid() + " ==> " + session.getSid());
                        // A new session id always triggers a refresh, and any pending change flag
                        // is cleared because this refresh covers it.
                        hasEverNetworkStateChanged.getAndReset();
                        updateAcceptTeamFolderListFuture(true, session);
                        QsyncStatusShared.getInstance().checkCurrentNasFolderExist(context, false, session);
                    }
                }
            });
        }
    }

    /**
     * getAndReset returns true at most once per set. compareAndSet swaps true to false atomically,
     * so two racing callers cannot both see true.
     */
    private static class AtomicBooleanIsNetworkStateChanged {
        private final AtomicBoolean flag = new AtomicBoolean(true);

        public boolean getAndReset() {
            return flag.compareAndSet(true, false);
        }
    }

    /**
     * The preferences file "by_server_pref_<uniqueId>" remembers whether pairs were paused for
     * error code 264. Example: flag true and code 0 resumes all pairs and clears the flag; flag
     * true and code 264 pauses again; flag false and code 5 does nothing.
     */
    private void checkIsNASDbError(QCL_Session session, QCL_Server server, final Context context, QBW_CommandResultController ctx){
        boolean isNASDBAbnormal = false;
        SharedPreferences sharePref = context.getSharedPreferences("by_server_pref_" + server.getUniqueID(), Context.MODE_PRIVATE);
        isNASDBAbnormal = sharePref.getBoolean("preferences_nas_database_abnormal", false);
        if (ctx != null) {
            if ((isNASDBAbnormal == true)) {
                if (ctx.getErrorCode() != 264) {
                    DebugLog.log("230706 - db error is stopped, resume all paired folders");
                    FolderSyncPairManager.getInstance(context).resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME,server.getUniqueID(),false,null,true);
                    sharePref.edit().putBoolean("preferences_nas_database_abnormal", false).apply();
                }else{
                    pauseByNASDbError(server,context,ctx);
                }
            } else {
                pauseByNASDbError(server,context,ctx);
            }
        }else{
            DebugLog.log("230706 - error ctx is null!!");
        }
    }
    /**
     * Pauses only for code 264. The flag is written in the stop callback, so it is set only once
     * the pause has finished, and the transfer status list is queried again at that point.
     */
    private void pauseByNASDbError(QCL_Server server, final Context context, QBW_CommandResultController ctx){
        if (ctx.getErrorCode() == 264) {
            DebugLog.log("230706 - nas db is error, pause all paired folders");
            FolderSyncPairManager.getInstance(context).pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME,server.getUniqueID(), new SyncFileManager.OnSetFolderSync() {
                @Override
                public void onStopFinish(String serverUniqueId, boolean isReconnectThread, boolean cancelWhenFolderSyncError) {
                    TransferStatusManager.getInstance(null).startQueryTransferStatusList(context, serverUniqueId, null);
                    context.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE)
                            .edit().putBoolean("preferences_nas_database_abnormal", true).apply();
                }
            });
        }
    }

    /**
     * Same scheme as checkIsNASDbError, with key preferences_hbs_working and error code 133: a set
     * flag combined with any other code resumes all pairs and clears the flag.
     */
    private void checkIsHBSWorking(QCL_Session session, QCL_Server server, final Context context, QBW_CommandResultController ctx){
        boolean isHBSWorking = false;
        SharedPreferences sharePref = context.getSharedPreferences("by_server_pref_" + server.getUniqueID(), Context.MODE_PRIVATE);
        isHBSWorking = sharePref.getBoolean("preferences_hbs_working", false);
        if (ctx != null) {
            if ((isHBSWorking == true)) {
                if (ctx.getErrorCode() != 133) {
                    DebugLog.log("210226 - HBS is stopped, resume all paired folders");
                    FolderSyncPairManager.getInstance(context).resumeAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME,server.getUniqueID(),false,null,true);
                    sharePref.edit().putBoolean("preferences_hbs_working", false).apply();
                }else{
                    pauseByHBSWorking(server,context,ctx);
                }
            } else {
                pauseByHBSWorking(server,context,ctx);
            }
        }else{
            DebugLog.log("210226 - error ctx is null!!");
        }
    }
    /**
     * Pauses only for code 133; as in the database case, the flag is saved from the stop callback.
     */
    private void pauseByHBSWorking(QCL_Server server, final Context context, QBW_CommandResultController ctx){
        if (ctx.getErrorCode() == 133) {
            DebugLog.log("210226 - HBS is working, pause all paired folders");
            FolderSyncPairManager.getInstance(context).pauseAllPairFolder(EnumUtil.PAIR_FOLDER_PAUSE_BY.BY_PAUSE_AND_RESUME,server.getUniqueID(), new SyncFileManager.OnSetFolderSync() {
                @Override
                public void onStopFinish(String serverUniqueId, boolean isReconnectThread, boolean cancelWhenFolderSyncError) {
                    TransferStatusManager.getInstance(null).startQueryTransferStatusList(context, serverUniqueId, null);
                    context.getSharedPreferences("by_server_pref_" + serverUniqueId, Context.MODE_PRIVATE)
                            .edit().putBoolean("preferences_hbs_working", true).apply();
                }
            });
        }
    }

    /**
     * At most one refresh runs at a time, because the check and the assignment happen under
     * synchronized(this). A caller that finds one still running gets no future and returns without
     * waiting, even when needBlockCurrentThread is true.
     */
    private void updateAcceptTeamFolderListFuture(boolean needBlockCurrentThread, QCL_Session assignedSession) {
        CompletableFuture<Void> future = null;
        synchronized (this) {
        if (mUpdateAcceptTeamFolderList == null || mUpdateAcceptTeamFolderList.isDone()) {
            future = mUpdateAcceptTeamFolderList = CompletableFuture.runAsync(()->{
                Context context = QfileApplication.mAppContext;
                String serverUniqueId = QsyncStatusShared.getInstance().getQsyncValidServerUniqueId();
                // Returns early when no Qsync server id is set, so no team folder list is fetched.
                if(TextUtils.isEmpty(serverUniqueId))
                    return;
                if (assignedSession == null || !assignedSession.isValid()) {
                    DebugLog.log("updateAcceptTeamFolderListFuture, session is invalid");
                }else{
                    if(assignedSession != null && assignedSession.isValid()){
                        // Fetches the list with a fresh controller, so its error code does not
                        // reach any caller, then saves the list under the Qsync server's id.
                        ArrayList<QsyncItem> acceptTeamFolderList = TeamFolderManager.getInstance().getAcceptTeamFolderList(context, assignedSession, "",new QBW_CommandResultController());
                        TeamFolderManager.getInstance().updateAcceptTeamFolderPref(context, serverUniqueId, acceptTeamFolderList);
                    }else{
                        DebugLog.log("240616 - updateAcceptTeamFolderList, session is inValid, serverUniqueId:"+serverUniqueId);
                    }
                }
            }).whenComplete((aVoid, throwable) -> mUpdateAcceptTeamFolderList = null);
        }
        }

        if (future != null && needBlockCurrentThread) {
            // join() waits for the task and rethrows any failure as a CompletionException.
            future.join();
        }
    }

    /**
     * Only LoggedIn and LoggedOut change anything. With paired folders present they resume or
     * pause the pairs stopped by logout; otherwise they remove or add the LOGGED_OUT global status
     * under the tag "SessionManager@2".
     */
    void onLoginStageChanged(LoginState loginState){
        DebugLog.log("onStageChange:" + loginState);
        if(loginState instanceof LoginState.LoggedIn){
            String nasServerId = ((LoginState.LoggedIn) loginState).getServerId();
            if(QsyncStatusShared.getInstance().getPairFolderListSize() > 0) {
                FolderSyncPairManager.getInstance(QfileApplication.mAppContext).resumePairFolderByLoggedOut(nasServerId, null);
            }else{
                TransferStatusManager.getInstance(null).removeGlobalStatus("SessionManager@2", nasServerId, EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT);
            }
        }else if(loginState instanceof LoginState.LoginFail){
            String nasServerId = ((LoginState.LoginFail) loginState).getServerId();
        }else if(loginState instanceof LoginState.NotLogin){
            String nasServerId = ((LoginState.NotLogin) loginState).getServerId();
        }else if(loginState instanceof LoginState.LoggedOut){
            String nasServerId = ((LoginState.LoggedOut) loginState).getServerId();
            if(QsyncStatusShared.getInstance().getPairFolderListSize() > 0) {
                FolderSyncPairManager.getInstance(QfileApplication.mAppContext).pausePairFolderByLoggedOut(nasServerId, null);
            }else{
                TransferStatusManager.getInstance(null).addGlobalStatus("SessionManager@2", nasServerId, EnumUtil.PAIR_FOLDER_STATUS.LOGGED_OUT);
            }
        }
    }
    
    /**
     * Records the latest main server state. For an unrecognized state the state is dropped, but
     * mMainServerUniqueId keeps its previous value.
     */
    void onMainServerLoginState(LoginState loginState){
        DebugLog.log("onStageChange - for mainserver:" + loginState );
        mMainServerLoginInState = loginState;
        if(loginState instanceof LoginState.LoggedIn){
            mMainServerUniqueId = ((LoginState.LoggedIn) loginState).getServerId();
            DebugLog.log("onStageChange - for mainserver:" + loginState+", serverId:"+mMainServerUniqueId);
        }else if(loginState instanceof LoginState.LoginFail){
            mMainServerUniqueId = ((LoginState.LoginFail) loginState).getServerId();
        }else if(loginState instanceof LoginState.NotLogin){
            mMainServerUniqueId = ((LoginState.NotLogin) loginState).getServerId();
        }else if(loginState instanceof LoginState.LoggedOut){
            mMainServerUniqueId = ((LoginState.LoggedOut) loginState).getServerId();
        }else {
            // any other state is not kept
            mMainServerLoginInState = null;
        }
    }

    /**
     * Null until a recognized state is reported, and again after an unrecognized one.
     */
    public LoginState getMainServerLoginInState() {
        return mMainServerLoginInState;
    }
}
