package com.lanmetro.common.library.threadpool;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Runs named jobs on a pool of threads (or, for a queue, one thread). A job is known by its name
 * or id and a group, so callers can ask whether it still runs and stop it, alone or by group.
 */
public class QCL_ThreadPool {

    /** A job: its work, and what it does when stopped. */
    public interface JobCallable extends Callable<Long> {
        @Override
        Long call() throws Exception;

        void interrupt(boolean hasParams);
    }

    /** A job that is told when its thread starts it. */
    public abstract static class QCL_Job implements JobCallable {
        public void onThreadStart(long threadId, int groupId, int priority) {
        }

        /** Hands the job the callback it reports to (see {@link #setUICallback}); a job that reports keeps it. */
        public <T> void setCallback(T callback) {
        }

        @Override
        public void interrupt(boolean hasParams) {
        }

        private volatile QCL_ThreadPool mPool;
        private volatile int mGroupId;
        private volatile long mSerialNo;

        /** Whether no job of the same group was submitted to the pool after this one. */
        public boolean isLastTask() {
            QCL_ThreadPool pool = mPool;
            if (pool == null) return true;
            Long last = pool.mLastSerialOfGroup.get(mGroupId);
            return last == null || last == mSerialNo;
        }
    }

    private static final class Entry {
        final int groupId;
        final JobCallable job;
        volatile Future<Long> future;
        volatile boolean started;

        Entry(int groupId, JobCallable job) {
            this.groupId = groupId;
            this.job = job;
        }
    }

    private final ThreadPoolExecutor mExecutor;
    /** The executor's queue: jobs not yet started, the next first. */
    private final LinkedBlockingDeque<Runnable> mQueue = new LinkedBlockingDeque<>();
    private final Map<String, Entry> mJobs = new ConcurrentHashMap<>();
    private final AtomicLong mSerial = new AtomicLong();
    /** The serial of the job last submitted in each group. */
    private final Map<Integer, Long> mLastSerialOfGroup = new ConcurrentHashMap<>();

    /** multiThread false makes a queue: one job at a time, in order. */
    public QCL_ThreadPool(final String name, boolean multiThread) {
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> new Thread(r, name + "-" + count.incrementAndGet());
        int threads = multiThread ? Math.max(2, Runtime.getRuntime().availableProcessors() * 2) : 1;
        mExecutor = new ThreadPoolExecutor(threads, threads, 30L, TimeUnit.SECONDS, mQueue, factory);
        // an idle thread ends: a pool whose owner is gone (a closed page) keeps none
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** Queues the job under the name (or id); false when one of that name is still queued or running, or the pool is shut down. */
    public boolean SubmitJob(Object nameOrId, final int groupId, final JobCallable job) {
        final String key = String.valueOf(nameOrId);
        final Entry entry = new Entry(groupId, job);
        if (mExecutor.isShutdown() || mJobs.putIfAbsent(key, entry) != null) return false;
        final long serial = mSerial.incrementAndGet();
        mLastSerialOfGroup.put(groupId, serial);
        if (job instanceof QCL_Job) {
            ((QCL_Job) job).mPool = this;
            ((QCL_Job) job).mGroupId = groupId;
            ((QCL_Job) job).mSerialNo = serial;
        }
        try {
            entry.future = mExecutor.submit(() -> {
                try {
                    entry.started = true;
                    if (job instanceof QCL_Job) ((QCL_Job) job).onThreadStart(serial, groupId, Thread.currentThread().getPriority());
                    return job.call();
                } finally {
                    mJobs.remove(key, entry);
                }
            });
            return true;
        } catch (RuntimeException e) {
            mJobs.remove(key, entry);
            return false;
        }
    }

    public boolean hasThreadByName(String name) {
        return mJobs.containsKey(name);
    }

    public boolean hasThreadById(long id) {
        return mJobs.containsKey(String.valueOf(id));
    }

    private static void stop(Entry entry) {
        entry.job.interrupt(true);
        Future<Long> f = entry.future;
        if (f != null) f.cancel(true);
    }

    /** Stops the named job; false when there is none. */
    public boolean shutdownNowByName(String name) {
        Entry entry = mJobs.remove(name);
        if (entry == null) return false;
        stop(entry);
        return true;
    }

    public void shutdownNowByGroupId(int groupId) {
        for (Iterator<Map.Entry<String, Entry>> it = mJobs.entrySet().iterator(); it.hasNext(); ) {
            Entry entry = it.next().getValue();
            if (entry.groupId == groupId) {
                it.remove();
                stop(entry);
            }
        }
    }

    /** Hands the callback to every job of the pool, waiting or running. */
    public <T> void setUICallback(T callback) {
        for (Entry entry : mJobs.values()) {
            if (entry.job instanceof QCL_Job) ((QCL_Job) entry.job).setCallback(callback);
        }
    }

    /** Drops the job if it is still waiting; it may have been submitted under this id or under a name whose hash code it is. */
    public boolean removeJobById(int id) {
        for (Map.Entry<String, Entry> e : mJobs.entrySet()) {
            if ((e.getKey().hashCode() == id || e.getKey().equals(String.valueOf(id))) && dropWaiting(e.getKey(), e.getValue())) {
                return true;
            }
        }
        return false;
    }

    /** Drops the group's jobs that are still waiting; those running go on. */
    public void removeJobByGroupId(int groupId) {
        for (Map.Entry<String, Entry> e : mJobs.entrySet()) {
            if (e.getValue().groupId == groupId) dropWaiting(e.getKey(), e.getValue());
        }
    }

    /** Moves the group's waiting jobs ahead of all other waiting jobs, keeping their order. */
    public void setPriorityFirstByGroupId(int groupId) {
        Runnable[] waiting = mQueue.toArray(new Runnable[0]);
        for (int i = waiting.length - 1; i >= 0; i--) {
            for (Entry entry : mJobs.values()) {
                if (entry.groupId == groupId && entry.future == waiting[i] && mQueue.remove(waiting[i])) {
                    mQueue.offerFirst(waiting[i]);
                    break;
                }
            }
        }
    }

    private boolean dropWaiting(String key, Entry entry) {
        Future<Long> f = entry.future;
        if (entry.started || f == null || !mQueue.remove((Runnable) f)) return false;
        f.cancel(false);
        mJobs.remove(key, entry);
        return true;
    }

    /** The number of jobs that have started and not yet ended. */
    public int getExecutingSize() {
        int n = 0;
        for (Entry entry : mJobs.values()) if (entry.started) n++;
        return n;
    }

    public boolean isShutdown() {
        return mExecutor.isShutdown();
    }

    /** Stops every job and the pool. */
    public void shutdownNow() {
        for (Entry entry : mJobs.values()) stop(entry);
        mJobs.clear();
        mExecutor.shutdownNow();
    }
}
