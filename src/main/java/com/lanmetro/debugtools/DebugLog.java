/*
 * Sends each debug, info and error line both to logcat and to LogReporter's file recorder, and
 * times operations. The enable flag gates logcat only; every line still goes to LogReporter, which
 * writes it only while recording. Timing works in start/end pairs: named timers are keyed by their
 * message, and a single login timer also copies its lines to the sink.
 */
package com.lanmetro.debugtools;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The maker's debug logger: writes to android.util.Log while enabled (errors always), and hands
 * the login timing lines to a registered sink.
 */
public class DebugLog {

    /** Receives the login timing lines while a login is measured. */
    public interface LoginLogSink {
        void write(String line);
    }

    private static final String TAG = "DebugLog";
    private static final String PREFS_NAME = "debug_log";
    private static final String PREF_DEBUG_MODE = "enable_debug_mode";

    /**
     * volatile, so a change made on one thread is seen by loggers on other threads. It starts off
     * until setEnable is called.
     */
    private static volatile boolean sEnable = false;
    private static volatile LoginLogSink sLoginLogSink;
    /**
     * Start times of named timers, keyed by message. Access is synchronized on the map because a
     * timer can start and end on different threads. A timer that is never ended stays in the map.
     */
    private static final Map<String, Long> sTimeStart = new HashMap<>();
    private static long sLoginTimeStart = 0;

    public static void setEnable(boolean enable) {
        sEnable = enable;
    }

    /**
     * Sets the flag for this run and also stores it, so that isEnableDebugMode can restore it at a
     * later start. With a null context, only the flag changes.
     */
    public static void setEnable(Context context, boolean enable) {
        sEnable = enable;
        if (context != null) {
            prefs(context).edit().putBoolean(PREF_DEBUG_MODE, enable).apply();
        }
    }

    public static boolean getEnable() {
        return sEnable;
    }

    /** The debug mode stored by {@link #setEnable(Context, boolean)}, else the given default. */
    public static boolean isEnableDebugMode(Context context, boolean defaultValue) {
        if (context == null) return defaultValue;
        return prefs(context).getBoolean(PREF_DEBUG_MODE, defaultValue);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setLoginLogSink(LoginLogSink sink) {
        sLoginLogSink = sink;
    }

    public static void log(String message) {
        // String.valueOf turns a null message into "null", because Log requires non-null text.
        if (sEnable) Log.d(TAG, String.valueOf(message));
        // The file recorder gets the line whatever the flag says; it decides on its own whether to
        // write it.
        LogReporter.append("D", TAG, message);
    }

    public static void log(Throwable t) {
        if (t == null) return;
        if (sEnable) Log.d(TAG, t.toString(), t);
        LogReporter.append("D", TAG, Log.getStackTraceString(t));
    }

    public static void logE(String message) {
        Log.e(TAG, String.valueOf(message));
        LogReporter.append("E", TAG, message);
    }

    public static void logS(String tag, String message) {
        if (sEnable) Log.i(tag, String.valueOf(message));
        LogReporter.append("I", tag, message);
    }

    public static void logTimeStart(String message, String prefix) {
        synchronized (sTimeStart) {
            // uptimeMillis never goes backwards when the wall clock is changed. Starting the same
            // message again restarts its timer.
            sTimeStart.put(message, SystemClock.uptimeMillis());
        }
        log(prefix + message + " start");
    }

    public static void logTimeInfo(String message, String prefix) {
        log(prefix + message);
    }

    /** Logs the time passed since {@link #logTimeStart} of the same message (the part before " - "). */
    public static void logTimeEnd(String message, String prefix) {
        String key = message;
        int cut = message.lastIndexOf(" - ");
        Long start;
        synchronized (sTimeStart) {
            start = sTimeStart.remove(key);
            // When the full message has no timer, the part before the last " - " is tried, so an
            // end message can carry a suffix. For example, a start of "upload" and an end of
            // "upload - ok" find the "upload" entry. With no matching start at all, the line just
            // ends with " end".
            if (start == null && cut > 0) start = sTimeStart.remove(key = message.substring(0, cut));
        }
        log(prefix + message + (start != null ? " end, " + (SystemClock.uptimeMillis() - start) + "ms" : " end"));
    }

    public static void logLoginTimeStart(String message) {
        sLoginTimeStart = SystemClock.uptimeMillis();
        writeLogin(message + " start");
    }

    public static void logLoginTimeInfo(String message) {
        writeLogin(message);
    }

    public static void logLoginTimeEnd(String message) {
        // 0 means no login is being timed. Without a start, the time passed is reported as 0ms,
        // and resetting to 0 makes a second end also report 0ms.
        long passed = sLoginTimeStart > 0 ? SystemClock.uptimeMillis() - sLoginTimeStart : 0;
        sLoginTimeStart = 0;
        writeLogin(message + " end, " + passed + "ms");
    }

    private static void writeLogin(String line) {
        log(line);
        // Reading the volatile sink once into a local means the null check and the write use the
        // same sink, even if another thread replaces it in between.
        LoginLogSink sink = sLoginLogSink;
        if (sink != null) sink.write(line);
    }

    /** Stops writing to the log file, if one is recording. */
    public static void close() {
        // Only the file recording stops; the enable flag, the sink and any running timers are left
        // as they are.
        LogReporter.sharedInstance().StopRecord();
    }
}
