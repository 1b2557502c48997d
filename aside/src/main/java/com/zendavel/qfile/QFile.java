/*
 * Splash screen that runs app startup and then hands off to login. onCreate first closes a
 * duplicate launcher instance. It then starts a background thread that builds mServerController,
 * copies display size, density and stored preferences into SystemConfig statics, creates working
 * folders, and schedules loadInitImage's timer. After 3000 ms the timer posts to the main thread,
 * which sets the auto-login flag and debug options. Unless onKeyDown has set mCancel, it then
 * starts QsyncService and QFileLogin with SelServer, and in every case it finishes.
 * mServerController is written on the init thread and read in the timer callback, so it may still
 * be null there.
 */
package com.zendavel.qfile;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.crashlytics.android.Crashlytics;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.controller.FileController;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.qsync.QsyncService;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class QFile extends CommonActivity{
	/**
	 * Set when the user presses back or home during the splash; the timer callback checks it and
	 * skips launching the next screens.
	 */
	private boolean mCancel = false;
	private Timer mTaskScheduler = null;
	private ServerController mServerController = null;
	private String preLanguage = null;
    @Override
	public void onConfigurationChanged(Configuration newConfig){
    	// The layout is set again so the splash view is inflated for the new configuration before
    	// the superclass handles the change.
    	setContentView(R.layout.initial);
    	super.onConfigurationChanged(newConfig);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // When this activity is not its task's root and was started as the launcher's MAIN entry,
        // the task already exists, so this instance closes at once instead of repeating startup.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        setContentView(R.layout.initial);
        // Crashlytics is started only outside internal debug mode.
        if(!SystemConfig.ENABLE_INTERNAL_DEBUG_MODE)
        	Crashlytics.start(this);
        //Init Server Instance in SDK
        Thread serverInitThread = new Thread(new Runnable(){
        	@Override
        	public void run(){
            	mServerController = new ServerController(QFile.this);
        		mServerController.init();	
        	}
        });
        serverInitThread.start();
        
        WindowManager w = getWindowManager();
    	@SuppressWarnings("deprecation")
		Display d = w.getDefaultDisplay();
    	// The pixel size from the deprecated Display getters is stored globally.
    	SystemConfig.WINDOW_WIDTH = d.getWidth();
    	SystemConfig.WINDOW_HEIGHT = d.getHeight();
    	DebugLog.log("width: " + SystemConfig.WINDOW_WIDTH + ", height: " + SystemConfig.WINDOW_HEIGHT);
    	
    	d.getMetrics(SystemConfig.DISPLAY_METRICS);
    	SystemConfig.DENSITY_DPI = SystemConfig.DISPLAY_METRICS.densityDpi;
    	DebugLog.log("QFile::onCreate" + "com.zendavel.qfile.common.SystemConfig.DENSITY_DPI = " + SystemConfig.DENSITY_DPI);
        
    	// Each of the three rules read here defaults to 0 when its key is missing.
    	SystemConfig.MOVE_WRITE_RULE = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("upload_rule", 0);
        SystemConfig.DOWNLOAD_WRITE_RULE = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("download_rule", 0);
    	SystemConfig.VIEW_PHOTO_RULE = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("view_photo_rule", 0);
        // The upload rule is the inverse of the move rule: upload_rule 0 gives UPLOAD_WRITE_RULE
        // 1, and any other value, such as 2, gives 0.
        SystemConfig.UPLOAD_WRITE_RULE = SystemConfig.MOVE_WRITE_RULE == 0 ? 1 : 0;
        
        DebugLog.log("ScreenSize" + SystemConfig.WINDOW_WIDTH + " " + SystemConfig.WINDOW_HEIGHT);
        // The parent Qfile folder is created before Qfile/localfolder.
        FileController.mkdir("Qfile");
        FileController.mkdir("Qfile/localfolder");
        DebugLog.log("createTMP" + FileController.createTempDirectory());
        SystemConfig.IS_EXTERNAL_STORAGE_WRITEABLE = FileController.checkExternalStorageMount();
        Locale currentLocale = getResources().getConfiguration().locale;
        // The locale string, such as en_US, is kept in preLanguage.
        preLanguage = currentLocale.toString();
        DebugLog.log("Fri-OnCreate" + preLanguage);
        HelperUtil.getScreenLayoutSize(this);
        loadInitImage();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	DebugLog.log("keyCode: " + keyCode);
    	boolean returnKey = true;;
    	// Back and home both mark mCancel, cancel the pending splash timer and close the activity,
    	// returning true so the key counts as handled; other keys go to the superclass.
    	if(keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
    		mCancel = true;
    		if(mTaskScheduler != null){
    			mTaskScheduler.cancel();
    		}
    		finish();
    	}else
    		returnKey = super.onKeyDown(keyCode, event);
    	
    	return returnKey;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	DebugLog.log("keyCode: " + keyCode);
    	return super.onKeyUp(keyCode, event);
    }
   
	/**
	 * Schedules a one-shot task 3000 ms later. The Handler is created here on the main thread, so
	 * the work posted to it runs where UI and activity calls are allowed.
	 */
	private void loadInitImage() {
		mTaskScheduler = new Timer();
		final Handler handler = new Handler();
		if(mTaskScheduler != null){
			mTaskScheduler.schedule(new TimerTask() {
				// Display Splash
				public void run() {
			
					// The timer is cancelled once its task fires so its background thread ends;
					// the running task still completes.
					mTaskScheduler.cancel();
					handler.post(new Runnable() {
						public void run() {
							// auto_login defaults to 1, so auto-login is on unless the preference
							// was stored as another value.
							if(getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("auto_login", 1) == 1){
								QFileLogin.useAutoLogin = true;
							}
							else{
								QFileLogin.useAutoLogin = false;
							}
							// A status of 2 from the server controller turns auto-login off
							// whatever the preference says; a null controller leaves the
							// preference's choice in place.
							if(mServerController != null && mServerController.getStatus() == 2){
								QFileLogin.useAutoLogin = false;
							}
							SystemConfig.WEBDAV_TURNON = 0;
							// The debug_toast preference applies only in internal debug mode;
							// otherwise debug toasts are forced off.
							if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE)
								SystemConfig.ENABLE_DEBUG_TOAST = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("debug_toast", 0);
							else
								SystemConfig.ENABLE_DEBUG_TOAST = 0;
							// Thumbnails on listings default to on (1) when the key is missing.
							SystemConfig.DISPLAY_PHOTO_THUMB= getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("display_photo_thumb_on_listing", 1);
							
							// The sync service and the login screen get the same SelServer extra;
							// when mCancel is set neither starts, yet the splash still finishes.
							if(!mCancel )
							{
								Intent intentQsyncService = new Intent();
								intentQsyncService.putExtra("server", SelServer);
								intentQsyncService.setClass(QFile.this, QsyncService.class);
								startService(intentQsyncService);
								
								Intent bIntent = new Intent();
								bIntent.putExtra("server", SelServer);
								bIntent.setClass(QFile.this, QFileLogin.class);
								startActivity(bIntent);
							}
						
							finish();
						}
					});
				}
			}, 3000);
	
		}
		

	}
	
}
