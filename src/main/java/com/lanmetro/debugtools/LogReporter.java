package com.lanmetro.debugtools;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Records the app's debug log lines into a file under the app's files folder while enabled, and
 * zips them for sending.
 */
public class LogReporter {

    private static final String PREFS_NAME = "log_reporter";
    private static final String PREF_ENABLED = "enabled";
    private static final String LOG_DIR = "logger";
    private static final LogReporter sInstance = new LogReporter();

    private Writer mWriter;
    private String mFilter = "";

    public static LogReporter sharedInstance() {
        return sInstance;
    }

    /** Hears the recording being turned on or off and the log files being cleaned. */
    public interface StateChangeListener {
        void onSettingChange(boolean enable);

        void onAfterCleanLog();
    }

    private static StateChangeListener sStateChangeListener;

    public static void setStateChangeListener(StateChangeListener listener) {
        sStateChangeListener = listener;
    }

    /** At start: resumes recording when it was left on. */
    public void initLogGenerateMode(Context context) {
        if (getLogReorterEnabled(context)) StartRecord(context, mFilter);
    }

    private static File logDir(Context context) {
        return new File(context.getApplicationContext().getFilesDir(), LOG_DIR);
    }

    public static boolean getLogReorterEnabled(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(PREF_ENABLED, false);
    }

    public static boolean isLogReorterEnabled(Context context) {
        return getLogReorterEnabled(context);
    }

    /** Same, and when recording is on it (re)starts with the given filter. */
    public static boolean isLogReorterEnabled(Context context, String filter) {
        boolean enabled = getLogReorterEnabled(context);
        if (enabled) sInstance.StartRecord(context, filter);
        else sInstance.mFilter = filter == null ? "" : filter;
        return enabled;
    }

    /** Turns recording on or off and keeps the choice. */
    public static void setLogReorter(Context context, boolean enable) {
        context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(PREF_ENABLED, enable).apply();
        if (enable) sInstance.StartRecord(context, sInstance.mFilter);
        else sInstance.StopRecord();
        StateChangeListener listener = sStateChangeListener;
        if (listener != null) listener.onSettingChange(enable);
    }

    /** Turns recording on or off, keeping only lines that hold the filter (empty: all). */
    public static void setLogReorter(Context context, boolean enable, String filter) {
        sInstance.mFilter = filter == null ? "" : filter;
        setLogReorter(context, enable);
    }

    /** Turns recording on, keeping only lines whose tag or text holds the filter (empty: all). */
    public static void enableUsageLog(Context context, String filter) {
        sInstance.mFilter = filter == null ? "" : filter;
        setLogReorter(context, true);
    }

    public static boolean cleanLoggerFile(Context context) {
        boolean ok = true;
        sInstance.StopRecord();
        File[] files = logDir(context).listFiles();
        if (files != null) {
            for (File f : files) ok &= f.delete();
        }
        if (getLogReorterEnabled(context)) sInstance.StartRecord(context, sInstance.mFilter);
        StateChangeListener listener = sStateChangeListener;
        if (listener != null) listener.onAfterCleanLog();
        return ok;
    }

    /** The recorded log files (empty when there are none). */
    public static java.util.List<File> getAllLogFiles(Context context) {
        File[] files = logDir(context).listFiles();
        return files == null ? new java.util.ArrayList<File>() : java.util.Arrays.asList(files);
    }

    /** Zips the recorded files into the cache folder; null when there is nothing or it fails. */
    public static Uri zipLogger(Context context) {
        File[] files = logDir(context).listFiles();
        if (files == null || files.length == 0) return null;
        File zip = new File(context.getApplicationContext().getCacheDir(), "log.zip");
        byte[] buf = new byte[8192];
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (File f : files) {
                out.putNextEntry(new ZipEntry(f.getName()));
                try (InputStream in = new FileInputStream(f)) {
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                }
                out.closeEntry();
            }
        } catch (IOException e) {
            return null;
        }
        return Uri.fromFile(zip);
    }

    public synchronized void StartRecord(Context context, String filter) {
        StopRecord();
        mFilter = filter == null ? "" : filter;
        File dir = logDir(context);
        dir.mkdirs();
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        try {
            mWriter = new FileWriter(new File(dir, name), true);
        } catch (IOException e) {
            mWriter = null;
        }
    }

    public synchronized void StopRecord() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException ignored) {
            }
            mWriter = null;
        }
    }

    private synchronized void write(String level, String tag, String message) {
        if (mWriter == null) return;
        if (!mFilter.isEmpty() && !(String.valueOf(tag).contains(mFilter) || String.valueOf(message).contains(mFilter))) return;
        try {
            mWriter.write(new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + level + "/" + tag + ": " + message + "\n");
            mWriter.flush();
        } catch (IOException e) {
            StopRecord();
        }
    }

    static void append(String level, String tag, String message) {
        sInstance.write(level, tag, message);
    }
}
