/*
 * Sets up process-wide state at app start. It keeps the application context and then, only if
 * IFDEF.ENABLE_QSYNC_FUNC is set, derives the debug switches and records the package version. It
 * then disables HTTP keep-alive, prepares the image loader and database, runs
 * CommonResourceQsync.init and registers lifecycle callbacks. The callbacks count started
 * activities for isActivityForeground and pass each resumed activity to the dialog manager. With
 * the flag off, onCreate returns before all of this, so getVersion stays at its default and the
 * foreground flag stays true.
 */
package com.zendavel.qfile;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDexApplication;

import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.IFDEF;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.database.base.QsyncProSQLiteDatabaseManager;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.uiv2.widget.dialog.manager.QBU_DialogMgr;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;
import com.lanmetro.debugtools.LogReporter;

public class QsyncApplication extends MultiDexApplication
{
    /**
     * Set before the feature check, so it is filled even when the rest of setup is skipped. It is
     * null until onCreate runs.
     */
    public static Context mAppContext;
    private static String mVersion = "1.0.0";
    private static boolean isForceTurnOnDebugLog = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        mAppContext = getApplicationContext();

        if(!IFDEF.ENABLE_QSYNC_FUNC)
        {
            return;
        }

        PackageInfo info = null;
        try
        {
            // Debug mode starts on for a debuggable build or when the alpha site is in use.
            // DebugLog.isEnableDebugMode then receives that value, and its result replaces it.
            // SYSTEM_DEBUG_MODE follows only the debuggable flag.
            SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 || VlinkController1_1.useAlphaSite();
            SystemConfigQsync.SYSTEM_DEBUG_MODE = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE = DebugLog.isEnableDebugMode(getApplicationContext(), SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE);

            // When set, this starts the log reporter with the filter from resources and forces
            // debug mode on, overriding the result above.
            if (isForceTurnOnDebugLog)
            {
                String logFilter = getString(R.string.DEBUG_LOG_FILTER);
                LogReporter.setLogReorter(getApplicationContext(), true, logFilter);
                SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE = true;
            }

            DebugLog.setEnable(getApplicationContext(), SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE);
            DebugToast.setEnable(SystemConfigQsync.ENABLE_INTERNAL_DEBUG_MODE);

            // If this lookup throws, the catch logs the error and every step from here to
            // thread.start is skipped. mVersion then keeps 1.0.0 and the database is not
            // initialised here, but CommonResourceQsync.init and the callbacks still run.
            info = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersion = info.versionName;
            DebugLog.log("Qsync version name: " + mVersion);
            DebugLog.log("Qsync version code: " + info.versionCode);
            DebugLog.log("Qsync build time: " + getString(R.string.BUILD_TIME));
            DebugLog.log("Android SDK: " + Build.VERSION.SDK_INT);
            // Setting http.keepAlive to false makes HttpURLConnection open a new connection for
            // each request, across the whole process.
            System.setProperty("http.keepAlive", "false");
            CommonResourceQsync.getImageLoaderInstance(this);
            QsyncProSQLiteDatabaseManager.initDatabase(getApplicationContext());
            // Starts only after initDatabase has run, and opens the readable database on this
            // worker so that open does not block the main thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    QsyncProSQLiteDatabaseManager sqLiteDatabaseManager = QsyncProSQLiteDatabaseManager.getInstance(QsyncApplication.this);
                    sqLiteDatabaseManager.getReadableDatabase();
                }
            });
            thread.start();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            DebugLog.log(e);
        }
        DebugLog.log("init CommonResource");
        CommonResourceQsync.init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Counts started activities; the app is foreground while any of them is started.
                mStartedActivityCount++;
                isActivityForeground = true;
                DebugLog.log("191227 - onRestart Activity");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                QBU_DialogMgr.getInstance().setTopActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Example: A starts (count 1), B starts (2), A stops (1, still foreground), B
                // stops (0, background).
                mStartedActivityCount--;
                isActivityForeground = mStartedActivityCount > 0;
                DebugLog.log("191227 - onStop Activity");
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public static String getVersion()
    {
        return mVersion;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static boolean isActivityForeground() {
        return isActivityForeground;
    }

    private static boolean isActivityForeground = true;

    private static int mStartedActivityCount = 0;
}
