/*
 * Base splash activity: it keeps the system splash screen up, runs initSystemConfig on a worker
 * thread, then posts mainRunnable to the UI thread, which calls the subclass's onSplashFinish only
 * when mainTask returns true.
 */
package com.lanmetro.base.uiv2.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.splashscreen.SplashScreen;

import com.lanmetro.base.uiv2.R;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;

public abstract class QBU_SplashScreen extends AppCompatActivity {
    protected Thread backgroundWorkThread = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keep the splash screen visible; it is left when the subclass finishes the activity.
        SplashScreen splashScreen = SplashScreen.installSplashScreen(this);
        splashScreen.setKeepOnScreenCondition(() -> true);

        backgroundWorkThread = new Thread(backgroundWorkRunnable);
        backgroundWorkThread.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is interrupted only when the activity is really finishing, so a
        // configuration-change recreation leaves it running.
        if (isFinishing()) {
            if (backgroundWorkThread != null) {
                backgroundWorkThread.interrupt();
                backgroundWorkThread = null;
            }
        }
    }

    private final Runnable backgroundWorkRunnable = new Runnable() {
        @Override
        public void run() {
            initSystemConfig();
            // Posting to the UI thread orders mainTask and onSplashFinish after initSystemConfig
            // has returned.
            runOnUiThread(mainRunnable);
        }
    };
    protected void initSystemConfig() {
        QCL_QNAPCommonResource.updateMyqnapcloudDefString(getApplicationContext());
    }
    protected Runnable mainRunnable = () -> {
        try {
            if ( mainTask() ) {
                String strPackageName = getApplicationContext().getString(R.string.DEBUG_LOG_FILTER);
                onSplashFinish();
            }
        } catch (Exception ex) {
            // Exceptions from mainTask or onSplashFinish are only printed, so the splash stays on
            // screen.
            ex.printStackTrace();
        }
    };

    protected abstract void onSplashFinish();
    protected boolean mainTask() {
        // Default true lets onSplashFinish run; an override returning false skips it.
        return true;
    }
}
