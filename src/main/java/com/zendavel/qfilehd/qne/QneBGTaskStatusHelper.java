/*
 * Polls a server's background task list and caches the entries callers ask about. getTaskInfo adds
 * a task id to the server's watch set. Unless no poll is running and the entry is already cached,
 * it starts or joins a QneQueryTaskList and blocks until that poll's done() has copied watched
 * entries into the cache. done() schedules another poll 2000 ms later while any watched id appears
 * in the latest list, and drops the server from mRunningTaskMap otherwise. start() and stop()
 * resume or shut down polling for the servers that have a wrapper, and convert turns a cached
 * entry into a NasDaemonTaskState.
 */
package com.zendavel.qfilehd.qne;

import android.content.Context;

import androidx.annotation.Nullable;

import com.zendavel.qfilehd.controller.NasDaemonTaskState;
import com.zendavel.qfile.qne.jsonTypeRef.task.qf_tasks;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.debugtools.DebugLog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class QneBGTaskStatusHelper {
    private static final long TIME_OUT = 30000;
    /**
     * The constructor overwrites this with the application context of whatever context was stored.
     */
    private static Context mCtx;
    /**
     * Created on the first get(); initContext must have been called before that, because the
     * constructor calls getApplicationContext on the stored context.
     */
    private static QneBGTaskStatusHelper instance;
    /**
     * Orders start() and stop() against each other; getTaskInfo and done() lock the two maps
     * themselves instead.
     */
    private final Object dataLock = new Object();
    /**
     * Latest poll per server id; an entry whose isDone() is true counts as no poll running.
     */
    final Map<String, QneQueryTaskList> mRunningTaskMap;
    /**
     * Per-server watch set and cache, created by the first getTaskInfo for a server and not
     * removed by stop().
     */
    final Map<String, QueryDataWrapper> mWrapperMap;
    ExecutorService mExecutor = createExecutor();

    public QneBGTaskStatusHelper(Context ctx) {
        mCtx = ctx.getApplicationContext();
        mRunningTaskMap = new LinkedHashMap<>();
        mWrapperMap = new LinkedHashMap<>();
    }

    public static void initContext(Context ctx) {
        mCtx = ctx;
    }

    public static QneBGTaskStatusHelper get() {
        if (instance == null) {
            instance = new QneBGTaskStatusHelper(mCtx);
        }
        return instance;
    }

    private ExecutorService createExecutor() {
        // With zero core threads and an unbounded queue, a new worker starts only when none
        // exists, so polls are queued and run one at a time on a single thread that exits after 10
        // idle seconds.
        ThreadPoolExecutor threadPool = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new LinkedBlockingDeque<>());
        threadPool.allowCoreThreadTimeOut(true);
        return threadPool;
    }

    /**
     * Re-creates the executor once a previous stop() has fully terminated it, then submits a fresh
     * poll for each server that has a wrapper and no unfinished poll.
     */
    public void start() {
        synchronized (dataLock) {
            DebugLog.log("start()");
            if (mExecutor.isTerminated()) {
                mExecutor = createExecutor();
            }

            Set<String> keys = mWrapperMap.keySet();
            for (String serverId : keys) {
                synchronized (mRunningTaskMap) {
                    QneQueryTaskList runningTask = mRunningTaskMap.get(serverId);
                    if (runningTask == null || runningTask.isDone()) {
                        runningTask = new QneQueryTaskList(serverId);
                        mRunningTaskMap.put(serverId, runningTask);
                        mExecutor.submit(runningTask);
                        DebugLog.log("start check TaskList for serverId:" + serverId);
                    }
                }
            }
        }
    }

    /**
     * Wrappers and their caches survive, so a later start() resumes polling for the same servers.
     */
    public void stop() {
        synchronized (dataLock) {
            DebugLog.log("Stop()");
            mExecutor.shutdown();
            mRunningTaskMap.clear();
        }
    }

    public void addWatchServer(String id) {
        synchronized (dataLock) {
        }
    }

    public void clearWatchServer() {
        synchronized (dataLock) {
        }
    }

    /**
     * Blocks the caller until the poll it started or joined has finished and been processed. It
     * returns the cached entry, or null if the polled list never contained taskId.
     */
    @Nullable
    public qf_tasks.TaskInfo getTaskInfo(String serverId, String taskId) {
        DebugLog.log("getTaskInfo:" + serverId + " taskId:" + taskId);
        QueryDataWrapper wrapper;
        synchronized (mWrapperMap) {
            wrapper = mWrapperMap.get(serverId);
            if (wrapper == null) {
                DebugLog.log("getTaskInfo:" + serverId + " not found, create new one.");
                wrapper = new QueryDataWrapper(serverId);
                mWrapperMap.put(serverId, wrapper);
            }
        }
        QneQueryTaskList runningTask;
        synchronized (mRunningTaskMap) {
            runningTask = mRunningTaskMap.get(serverId);
            // A cached entry is returned directly only when no poll is running; while a poll is
            // running, the caller waits even if the entry is cached.
            if (runningTask == null || runningTask.isDone()) {
                DebugLog.log("getTaskInfo no current taskRunning, try get data from cache");
                qf_tasks.TaskInfo taskInfo = wrapper.cache.get(taskId);
                if (taskInfo != null) {
                    return taskInfo;
                }
                // The id is watched before the poll is submitted, so that poll's done() already
                // looks for it.
                wrapper.watch.add(taskId);
                runningTask = new QneQueryTaskList(serverId);
                mExecutor.submit(runningTask);
                mRunningTaskMap.put(serverId, runningTask);
            } else {
                synchronized (mWrapperMap) {
                    // Joining a poll already in flight whose list may predate this request; if the
                    // id is missing from it, the lookup below returns null.
                    wrapper.watch.add(taskId);
                }
            }
        }
        try {
            // FutureTask wakes get() callers before it runs done(), so the latch wait is what
            // ensures the cache update has happened before the read below.
            runningTask.get();
            runningTask.processed.await();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        synchronized (mWrapperMap) {
            QueryDataWrapper dataWrapper = mWrapperMap.get(serverId);
            if (dataWrapper != null) {
                return dataWrapper.cache.get(taskId);
            }
        }
        return null;
    }

    /**
     * Status mapping: "done" with error 0 gives 1; "fail", or "done" with a nonzero error, gives 4
     * when the error is 2015 and -3 otherwise; any other status gives 6. The percentage is
     * rounded, so 49.5 becomes 50.
     */
    public static NasDaemonTaskState convert(qf_tasks.TaskInfo queryInfo) {
        NasDaemonTaskState state = new NasDaemonTaskState();
        state.setFilename(queryInfo.ongoing_file);
        state.setTaskId(queryInfo.id);
        state.setPercent(Math.round(queryInfo.percentage));
        state.setFilesize(Long.toString(queryInfo.total_size));


        switch (queryInfo.status) {
            case "done":
                if (queryInfo.error == 0) {
                    state.setStatus(1);
                    break;
                }
                // a finished task with an error code is handled like a failed one
            case "fail":
                if (queryInfo.error == 2015) {
                    state.setStatus(4);
                } else {
                    state.setStatus(-3);
                }
                break;
            default:
                state.setStatus(6);
                break;
        }
        return state;
    }

    /**
     * One fetch of a server's task list, optionally after a delay; done() merges the result into
     * that server's wrapper and decides whether to chain another poll.
     */
    private class QneQueryTaskList extends FutureTask<qf_tasks> {
        String serverId;
        long finishMs;
        /**
         * Counted down at the end of done() for a completed, uncancelled poll; getTaskInfo waits
         * on it.
         */
        final CountDownLatch processed = new CountDownLatch(1);

        public QneQueryTaskList(String id) {
            this(id, 0L);
        }

        public QneQueryTaskList(String id, long delayTimeMs) {
            super(new Callable<qf_tasks>() {
                @Override
                public qf_tasks call() throws Exception {
                    if (delayTimeMs > 0) {
                        // The sleep holds the executor's single worker, so other queued polls wait
                        // behind it for the whole delay.
                        Thread.sleep(delayTimeMs);
                    }
                    // Server and session are looked up again on every poll, not kept between
                    // polls.
                    QCL_Server server = new QBW_ServerController(mCtx).getServer(id);
                    QBW_CommandResultController cmdController = new QBW_CommandResultController();
                    CgiResult<qf_tasks> taskResult = ListControllerQNE.getTaskList(
                            QBW_SessionManager.acquireSingletonObject().acquireSession(server, cmdController),
                            0,
                            10000);

                    // A failed query yields null, and done() then leaves the finished entry in
                    // mRunningTaskMap. The next getTaskInfo or start() replaces it.
                    return taskResult.isSuccess() ? taskResult.get() : null;
                }
            });
            serverId = id;
        }

        /**
         * Only watched ids are copied into the cache, replacing older entries. An id that reaches
         * "done" or "fail" is cached once more and then unwatched. A null list or a total of 0
         * skips both the merge and any follow-up, leaving this poll's finished entry in
         * mRunningTaskMap.
         */
        @Override
        protected void done() {
            finishMs = System.currentTimeMillis();
            if (isDone() && !isCancelled()) {
                boolean neetCheck = false;
                try {
                    qf_tasks taskList = get();
                    if (taskList != null && taskList.total != 0) {
                        synchronized (mWrapperMap) {
                            QueryDataWrapper queryDataWrapper = mWrapperMap.get(serverId);
                            Iterator<qf_tasks.TaskInfo> iter = taskList.tasks.iterator();
                            while (iter.hasNext()) {
                                qf_tasks.TaskInfo info = iter.next();
                                if (queryDataWrapper.watch.contains(info.id)) {
                                    neetCheck = true;
                                    queryDataWrapper.cache.put(info.id, info);
                                    if (info.status.equals("done") || info.status.equals("fail")) {
                                        queryDataWrapper.watch.remove(info.id);
                                    }
                                }
                            }
                        }

                        // keep polling while any watched task is still running
                        synchronized (mRunningTaskMap) {
                            // A follow-up runs whenever a watched id showed up, even one that just
                            // finished; that follow-up then finds nothing watched and removes the
                            // entry. An id that never appears in the list stays watched but does
                            // not keep polling alive.
                            if (neetCheck) {
                                QneQueryTaskList runningTask = new QneQueryTaskList(serverId, 2000L);
                                mExecutor.submit(runningTask);
                                mRunningTaskMap.put(serverId, runningTask);
                            } else {
                                mRunningTaskMap.remove(serverId);
                            }
                        }
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    // Released even when reading the result throws, so a waiter whose own get()
                    // succeeded is never left blocked on the latch.
                    processed.countDown();
                }
            }
        }
    }

    /**
     * Cache entries outlive their watch entries, so a finished task keeps being served from the
     * cache without another poll.
     */
    private class QueryDataWrapper {
        public final Set<String> watch = new HashSet<>();
        public final HashMap<String, qf_tasks.TaskInfo> cache = new HashMap<>();
        public final String serverUid;

        public QueryDataWrapper(String id) {
            serverUid = id;
        }
    }
}
