/*
 * Runs a Callable on a one-off single-thread executor and blocks the constructing thread until the
 * task finishes or the limit passes; isTimeout then reports which happened.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ThreadTimeOut {
    private boolean mIsTimeout = false;


    public ThreadTimeOut(final Callable<String> runnable, int time, TimeUnit unit){
        ExecutorService pool = Executors.newSingleThreadExecutor();
        Future<?> future = pool.submit(runnable);

        try{
            // The task's result is discarded, and an exception it throws is swallowed without
            // counting as a timeout.
            future.get(time, unit);
        }catch (InterruptedException e){
            Thread.currentThread().interrupt();
        }catch (ExecutionException e){

        }catch (TimeoutException e){
            // On timeout the task is cancelled with interruption and the flag is set.
            future.cancel(true);
            mIsTimeout = true;
        }
        pool.shutdownNow();
    }

    public ThreadTimeOut(final Callable<String> runnable, int time){
        this(runnable, time, TimeUnit.SECONDS);
    }

    public boolean isTimeout(){
        return mIsTimeout;
    }
}
