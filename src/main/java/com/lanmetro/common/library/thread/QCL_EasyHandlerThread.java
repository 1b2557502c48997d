package com.lanmetro.common.library.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

/**
 * A handler on its own thread that starts on first use and ends after it has been idle for the
 * given time; the next use starts it again.
 */
public class QCL_EasyHandlerThread {

    private static final int MSG_IDLE_QUIT = Integer.MIN_VALUE + 17;

    private final String mName;
    private final int mPriority;
    private final long mIdleTimeoutMs;
    private final Handler.Callback mCallback;
    private HandlerThread mThread;
    private Handler mHandler;

    public QCL_EasyHandlerThread(Handler.Callback callback) {
        this("EasyHandlerThread", Thread.NORM_PRIORITY, Integer.MAX_VALUE, callback);
    }

    /** priority as a java.lang.Thread priority (1..10); idleTimeoutMs Integer.MAX_VALUE keeps it running. */
    public QCL_EasyHandlerThread(String name, int priority, long idleTimeoutMs, Handler.Callback callback) {
        mName = name;
        mPriority = priority;
        mIdleTimeoutMs = idleTimeoutMs;
        mCallback = callback;
    }

    /** The handler, its thread started if it isn't running. */
    public synchronized Handler useHandler() {
        if (mHandler == null) {
            mThread = new HandlerThread(mName);
            mThread.start();
            mThread.setPriority(Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY, mPriority)));
            final HandlerThread thread = mThread;
            mHandler = new Handler(thread.getLooper(), msg -> {
                if (msg.what == MSG_IDLE_QUIT) {
                    quitIfIdle(thread);
                    return true;
                }
                return mCallback != null && mCallback.handleMessage(msg);
            }) {
                @Override
                public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                    synchronized (QCL_EasyHandlerThread.this) {
                        boolean sent = super.sendMessageAtTime(msg, uptimeMillis);
                        if (msg.what != MSG_IDLE_QUIT && mIdleTimeoutMs < Integer.MAX_VALUE) {
                            removeMessages(MSG_IDLE_QUIT);
                            long at = Math.max(uptimeMillis, android.os.SystemClock.uptimeMillis()) + mIdleTimeoutMs;
                            super.sendMessageAtTime(obtainMessage(MSG_IDLE_QUIT), at);
                        }
                        return sent;
                    }
                }
            };
        }
        return mHandler;
    }

    private synchronized void quitIfIdle(HandlerThread thread) {
        if (mThread != thread || mHandler == null) return;
        Handler h = mHandler;
        if (h.hasMessages(MSG_IDLE_QUIT)) return;
        mHandler = null;
        mThread = null;
        h.removeCallbacksAndMessages(null);
        thread.quitSafely();
    }

    public synchronized void quit() {
        if (mHandler != null) mHandler.removeCallbacksAndMessages(null);
        if (mThread != null) mThread.quitSafely();
        mHandler = null;
        mThread = null;
    }
}
