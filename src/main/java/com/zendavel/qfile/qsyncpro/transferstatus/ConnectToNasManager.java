/*
 * Merges concurrent requests for NAS login sessions so each account is logged into once per batch.
 * requestConnectToNas registers a request under a key with a latch, schedules a batch 300 ms later
 * on a handler thread and blocks until the latch is released. The batch groups waiting requests by
 * server id and user name and runs one session acquisition per account on a thread pool.
 * setNewSessionToMatchedServer then gives the result and error code to every request for that
 * account. The request map is shared by caller threads, the handler thread and the pool, and is
 * guarded by the lock on mConnectResultCallback.
 */
package com.zendavel.qfile.qsyncpro.transferstatus;

import android.os.Handler;
import android.os.Message;

import androidx.core.util.Pair;

import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.thread.QCL_EasyHandlerThread;
import com.lanmetro.debugtools.DebugLog;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConnectToNasManager {

    /**
     * The only message this manager posts; pending copies are removed before each post, so bursts
     * of requests merge into one batch.
     */
    private final static int MESSAGE_ID_CONNECT_TO = 1;

    public enum ACQUIRE_SESSION_TYPE {
        TYPE_SYSTEM_ONLY, TYPE_WITH_QSYNC
    }

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ConnectToNasManager instance = null;
    public static ConnectToNasManager getInstance() {
        if (instance == null)
            instance = new ConnectToNasManager();
        return instance;
    }

    private ConnectToNasManager() {}

    /**
     * One pending request: filled by the caller, given its latch by requestConnectToNas and its
     * newSession by the batch that serves it.
     */
    public static class ConnectData {
        QCL_Server server = null;
        boolean forceVerifySession;
        QBW_CommandResultController ctx;
        QCL_Session newSession = null;
        ACQUIRE_SESSION_TYPE acquireSessionType;
        CountDownLatch countDownLatch;

        /**
         * ctx may be null; the batch supplies one if this request is the one that acts for its
         * account.
         */
        public ConnectData(ACQUIRE_SESSION_TYPE acquireSessionType, QCL_Server server, boolean forceVerifySession, QBW_CommandResultController ctx) {
            this.server = server;
            this.forceVerifySession = forceVerifySession;
            this.ctx = ctx;
            this.acquireSessionType = acquireSessionType;
        }

        private ConnectData() {};
    }

    /**
     * Pending requests by caller key, in insertion order; a second request under the same key
     * replaces the first entry.
     */
    private final LinkedHashMap<String, ConnectData> mServerConnectMap = new LinkedHashMap<>();

    private final Handler.Callback mConnectResultCallback = new Handler.Callback() {
        // Requests are added under this callback's lock, so the map stays still while a batch is
        // grouped and submitted.
        @Override
        public synchronized boolean handleMessage(Message msg) {

            // Two groupings per batch: the account string to the key that will act for it, and the
            // account to every session type requested for it.
            LinkedHashMap<String, String> key_server_map = new LinkedHashMap<>();
            LinkedHashMap<String, TreeSet<ACQUIRE_SESSION_TYPE>> server_set_map = new LinkedHashMap<>();
            // Entries whose caller was already released belong to earlier batches and are dropped,
            // so only waiting requests are connected.
            mServerConnectMap.values().removeIf(connectData -> connectData.countDownLatch != null && connectData.countDownLatch.getCount() == 0);

            for(String key : mServerConnectMap.keySet()) {
                ConnectData connectData = mServerConnectMap.get(key);
                try {
                    // The account string joins server id and user name, so the same NAS under
                    // different users is connected separately.
                    String server = connectData.server.getCuid()+ "$$" +connectData.server.getUsername();
                    // put overwrites, so the last key in map order for an account is the one that
                    // acts for it.
                    key_server_map.put(server, key);
                    TreeSet<ACQUIRE_SESSION_TYPE> set = server_set_map.get(server);
                    if (set == null) {
                        // Sorted by DescendingComparator, so first() is TYPE_WITH_QSYNC whenever
                        // any request for the account asked for it.
                        set = new TreeSet<>(new DescendingComparator());
                    }
                    set.add(connectData.acquireSessionType);
                    server_set_map.put(server, set);
                } catch (Exception e) {
                    // An entry that throws here, for example one with a null server, is left out
                    // of the batch, and its caller is released with no session.
                    e.printStackTrace();
                    connectData.countDownLatch.countDown();
                }
            }

            DebugLog.log("230816 - Request connect count:" + mServerConnectMap.size() + ", Prepare connect count:" + key_server_map.size());

            int size = key_server_map.size();
            if(size > 0) {
                // One pool thread per account, so accounts are acquired in parallel; shutdown in
                // the finally block lets the submitted tasks finish and then frees the threads.
                ExecutorService executorService = Executors.newFixedThreadPool(size);

                try {
                    for(String key : key_server_map.values()) {
                        ConnectData connectData = mServerConnectMap.get(key);
                        // The acting request's controller carries the error code to every waiter
                        // for the account, so a request made without one gets its own.
                        if (connectData.ctx == null) {
                            connectData.ctx = new QBW_CommandResultController();
                        }
                        String server = connectData.server.getCuid()+ "$$" +connectData.server.getUsername();
                        TreeSet<ACQUIRE_SESSION_TYPE> set = server_set_map.get(server);

                        ACQUIRE_SESSION_TYPE sessionType = connectData.acquireSessionType;
                        if (set != null) {
                            // A system-only request that shares its account with a Qsync request
                            // is upgraded, so one Qsync acquisition serves both; a set of
                            // {TYPE_WITH_QSYNC, TYPE_SYSTEM_ONLY} makes first() TYPE_WITH_QSYNC.
                            if (sessionType == ACQUIRE_SESSION_TYPE.TYPE_SYSTEM_ONLY) {
                                sessionType = set.first();
                            }
                        }

                        Callable<Object> getSessionCallable = getAcquireSessionCallable(sessionType, key, connectData);
                        if (getSessionCallable != null) {
                            executorService.submit(getSessionCallable);
                            continue;
                        }

                        DebugLog.log("230816 - Request connect runnable is null");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    executorService.shutdown();
                }
            }

            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }


        // Builds, without running, a task that acquires a session of the given type for
        // connectData's server and hands the result to all matching requests.
        private <T> Callable<T> getAcquireSessionCallable(ACQUIRE_SESSION_TYPE type, String key, ConnectData connectData) {
            Callable<T> toSetNewSessionCallback = null;

            switch (type) {
                case TYPE_SYSTEM_ONLY:
                     toSetNewSessionCallback = new Callable<T>() {
                        @Override
                        public T call() throws Exception {

                            DebugLog.log("230816 - Acquire session, key:"+key);

                            QCL_Session session = connectData.forceVerifySession ? SessionManager.getSingletonObject().acquireSessionForceVerify(connectData.server, connectData.ctx, "Qsync ConnectToNas") :
                                    SessionManager.getSingletonObject().acquireSession(connectData.server, connectData.ctx, "Qsync ConnectToNas force verify");

                            // System-only waiters receive the session and error code stored in
                            // SessionManager's system map under this server id, not the value
                            // returned above.
                            Pair<QCL_Session, Integer> pair = SessionManager.getSingletonObject().mSystemSessionMap.get(connectData.server.getCuid());
                            setNewSessionToMatchedServer(session, connectData.ctx, pair.first, pair.second, connectData.server.getCuid(), connectData.server.getUsername());
                            DebugLog.log("230816 - Get session task done, nas:" + connectData.server.getHost() + ", uid:" +connectData.server.getUsername()+ ", type:" + type);
                            return null;
                        }
                    };
                    break;

                case TYPE_WITH_QSYNC:
                     toSetNewSessionCallback = new Callable<T>() {
                        @Override
                        public T call() throws Exception {
                            // The Qsync session manager is looked up by the caller key; when there
                            // is none, the task does nothing.
                            QBW_SessionManager sessionManager = MultiSessionManager.getInstance(key).getSessionManager();
                            if (sessionManager != null) {
                                DebugLog.log("230816 - Acquire session, key:"+key);

                                QCL_Session session = connectData.forceVerifySession ? sessionManager.acquireSessionForceVerify(connectData.server, connectData.ctx) : sessionManager.acquireSession(connectData.server, false, connectData.ctx);

                                // The Qsync session stands in for both the Qsync and the system
                                // session, and the error code comes from the controller used for
                                // the call.
                                setNewSessionToMatchedServer(session, connectData.ctx, session, connectData.ctx.getErrorCode(), connectData.server.getCuid(), connectData.server.getUsername());
                                DebugLog.log("230816 - Get session task done, nas:" + connectData.server.getHost() + ", uid:" +connectData.server.getUsername() + ", type:" + type);
                            }

                            return null;
                        }
                    };
                    break;
            }

            return toSetNewSessionCallback;
        }

        // Runs on pool threads under the same lock as handleMessage and requestConnectToNas. Every
        // entry with the same server id and user name gets a session chosen by its own type and
        // the acting controller's error code, then its latch is released, waking its caller.
        private synchronized void setNewSessionToMatchedServer(QCL_Session session, QBW_CommandResultController ctx, QCL_Session systemSession, int errorCode, String cuid, String userName) {
            for(ConnectData connectData : mServerConnectMap.values()) {
                if (connectData.server != null && cuid.equals(connectData.server.getCuid()) && userName.equals(connectData.server.getUsername())) {

                    switch (connectData.acquireSessionType) {
                        case TYPE_SYSTEM_ONLY:
                            connectData.newSession = systemSession;
                            if (connectData.ctx != null) {
                                connectData.ctx.setErrorCode(errorCode);
                            }
                            break;
                        case TYPE_WITH_QSYNC:
                            connectData.newSession = session;
                            if (connectData.ctx != null) {
                                connectData.ctx.setErrorCode(ctx.getErrorCode());
                            }
                            break;
                    }

                    DebugLog.log("230816 - NewSessionToMatched, host:" + connectData.server.getHost() + ", type:" + connectData.acquireSessionType +", userName:"+userName + ", errorCode:" + ctx.getErrorCode());
                    connectData.countDownLatch.countDown();
                }
            }
        }
    };

    /**
     * Handler thread that runs mConnectResultCallback for each batch message.
     */
    private QCL_EasyHandlerThread mEasyHandlerThread = new QCL_EasyHandlerThread("ConnectToNasManager.HandlerThread", 5, 60000, mConnectResultCallback);

    public QCL_Session requestConnectToNas(String key, ConnectData connectData) {
        DebugLog.log("requestConnectToNas called!! " + (connectData != null ? connectData.acquireSessionType : null));

        // A null request gets an empty session at once, without waiting.
        if (connectData == null) {
            DebugLog.log("requestConnectToNas, connectData is null");
            return new QCL_Session();
        }

        // The latch is set before the entry can be seen, so a running batch for the same account
        // can release it.
        connectData.countDownLatch = new CountDownLatch(1);
        synchronized (mConnectResultCallback) {
            mServerConnectMap.put(key,connectData);
        }
        Handler myHandler = mEasyHandlerThread.useHandler();
        // Restarting the 300 ms delay on each request means a steady stream of requests postpones
        // the batch until a 300 ms gap.
        myHandler.removeMessages(MESSAGE_ID_CONNECT_TO);
        myHandler.sendEmptyMessageDelayed(MESSAGE_ID_CONNECT_TO, 300);

        try {
            // Blocks the calling thread, so this must not run on the handler thread itself; an
            // interrupt ends the wait early and returns whatever newSession holds.
            connectData.countDownLatch.await();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // null when the batch released this request without a session, as when its entry threw
        // during grouping.
        return connectData.newSession;
    }

    /**
     * Reverses enum declaration order so sets sort TYPE_WITH_QSYNC before TYPE_SYSTEM_ONLY.
     */
    private static class DescendingComparator implements Comparator<ACQUIRE_SESSION_TYPE> {
        @Override
        public int compare(ACQUIRE_SESSION_TYPE first, ACQUIRE_SESSION_TYPE second) {
            return second.compareTo(first);
        }
    }
}
