/*
 * Launch screen that sets up app-wide state and, after a fixed delay, forwards to the tutorial or
 * the login screen. onCreate fills SystemConfig from the display and the "qfile_preferences"
 * store, creates local folders, loads certificates and starts a background thread that builds the
 * server controller. loadInitImage then schedules a one-shot Timer task that passes its work to
 * the main thread through a Handler. Pressing back or home sets mCancel and cancels the timer, so
 * no next screen is started.
 */
package com.zendavel.qfilehd;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;

import com.zendavel.media.SubTitleFontUtils;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.activity.welcomepage.TutorialWithCommActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.zendavel.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.Timer;
import java.util.TimerTask;

import org.talraren.util.UtilString;

public class QFile extends CommonActivity {
	/**
	 * Set by back or home; the delayed task checks it so a cancelled launch finishes without
	 * starting another screen.
	 */
	private boolean mCancel = false;
	/**
	 * One-shot timer created in loadInitImage; kept so onKeyDown can cancel it before it fires.
	 */
	private Timer mTaskScheduler = null;
	/**
	 * Written on the background thread started in onCreate and read later on the main thread; it
	 * stays null until that thread assigns it.
	 */
	private QBW_ServerController mServerController = null;
	/**
	 * Locale string captured at creation; in this class it is only logged.
	 */
	private String preLanguage = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The layout is inflated again under the new configuration before the superclass handles
		// the change.
		setContentView(R.layout.initial);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app's task already exists, a fresh launcher tap can put a second copy of this
		// activity on top of it; finishing here returns the user to the running task instead of
		// repeating the launch sequence.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if ((intent.hasCategory(Intent.CATEGORY_LAUNCHER)) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}
		setContentView(R.layout.initial);
		// load qfile server list from db via qnapsdk
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Controller setup and the album list load run off the main thread; nothing in
				// onCreate waits for them.
				mServerController = new QBW_ServerController(QFile.this);
				mServerController.init();
				ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(QFile.this);
			}
		}).start();
		// On TAS devices thumbnail upload is switched off and four setting groups are reset
		// through CommonResource on every launch.
		if(QCL_BoxServerUtil.isTASDevice()) {
			getSharedPreferences("qfile_preferences", 0).edit().putInt("thumbnail_upload", 0).commit();
			CommonResource.resetTASDownloadFolderSize(this);
			CommonResource.resetTASViewPhotoRule(this);
			CommonResource.resetTASWifiOnlySetting(this);
			CommonResource.resetTASAutoLoginSetting(this);
		}

		// init Display
		Display display = getWindowManager().getDefaultDisplay();
		SystemConfig.WINDOW_WIDTH = display.getWidth();
		SystemConfig.WINDOW_HEIGHT = display.getHeight();
		DebugLog.log("width: " + SystemConfig.WINDOW_WIDTH + ", height: " + SystemConfig.WINDOW_HEIGHT);
		display.getMetrics(SystemConfig.DISPLAY_METRICS);

		SystemConfig.DENSITY_DPI = SystemConfig.DISPLAY_METRICS.densityDpi;
		DebugLog.log("QFile::onCreatecom.qnap.qfilehd.common.SystemConfig.DENSITY_DPI = " + SystemConfig.DENSITY_DPI);
		
		// init View photo rule
		SharedPreferences settingPreferences = getSharedPreferences("qfile_preferences", 0);
		// A stored rule wins; the CommonResource default applies only when the key has never been
		// written.
		SystemConfig.VIEW_PHOTO_RULE = settingPreferences.getInt("view_photo_rule", CommonResource.getViewPhotoRuleDefaultValue());	

		DebugLog.log("ScreenSize" + SystemConfig.WINDOW_WIDTH + " " + SystemConfig.WINDOW_HEIGHT);

		// create the app folders
		FileController.mkdir("Qfile");
		FileController.mkdir("Qfile/localfolder");

		// initial Temp Directory for share use
		UtilString.getTempFolderFullPath(this);
		// The result is cached globally, so storage mounted after launch is not reflected here.
		SystemConfig.IS_EXTERNAL_STORAGE_WRITEABLE = FileController.checkExternalStorageMount();

		preLanguage = this.getResources().getConfiguration().locale.toString();
		DebugLog.log("Fri-OnCreate" + preLanguage);
		QCL_ScreenUtil.getScreenLayoutSize(QFile.this);

		SubTitleFontUtils.getInstance(this).initialize();

		CertificateHelper.setContext(this.getApplicationContext());
		CertificateHelper.loadCertificateFromDB(this);

		SystemConfig.SHOW_SSL_CERTIFICATE_AUTO_UPLOAD = true;
		
		// pin the left panel by default on large screens
		if(QCL_ScreenUtil.getScreenLayoutSize(this) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// A saved choice always wins; only the default differs, pinned on large or larger
			// layouts and unpinned on smaller ones.
			SystemConfig.PIN_THE_LEFT_PANEL = settingPreferences.getBoolean("pin_the_left_panel", true);
		}
		else
		{
			SystemConfig.PIN_THE_LEFT_PANEL = settingPreferences.getBoolean("pin_the_left_panel", false);
		}
		
		
		loadInitImage();
	}   

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		DebugLog.log("keyCode: " + keyCode);
		// Both keys abort the launch: cancel stops a timer that has not fired yet, and the flag
		// covers a runnable that is already queued. The activity finishes either way.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			mCancel = true;
			if (mTaskScheduler != null)
				mTaskScheduler.cancel();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		DebugLog.log("keyCode: " + keyCode);

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Schedules the hand-off 3000 ms after creation; the Handler is created here on the main
	 * thread, so the posted work runs there.
	 */
	private void loadInitImage() {
		mTaskScheduler = new Timer();
		final Handler handler = new Handler();
		if (mTaskScheduler != null)
			mTaskScheduler.schedule(new TimerTask() {

				@Override
				public void run() {
					// Cancelling inside the task ends the timer's thread after this single run.
					mTaskScheduler.cancel();
					handler.post(new Runnable() {
						@Override
						public void run() {
							SharedPreferences settingPreferences = getSharedPreferences("qfile_preferences",
									0);
							// Auto-login is on only for a stored value of exactly 1, and a
							// controller status of 2 turns it off again; a null controller skips
							// that second check.
							if (settingPreferences.getInt("auto_login", 0) == 1) {
								QFileLogin.useAutoLogin = true;
							} else {
								QFileLogin.useAutoLogin = false;
							}
							if (mServerController != null && mServerController.getStatus() == 2) {
								QFileLogin.useAutoLogin = false;
							}
							SystemConfig.WEBDAV_TURNON = 0;
							// The debug toast preference counts only in internal debug mode, which
							// QfileApplication decides at process start.
							if (SystemConfig.ENABLE_INTERNAL_DEBUG_MODE) {
								SystemConfig.ENABLE_DEBUG_TOAST = settingPreferences.getInt("debug_toast", 0);
							} else {
								SystemConfig.ENABLE_DEBUG_TOAST = 0;
							}
							SystemConfig.DISPLAY_PHOTO_THUMB = settingPreferences.getInt("display_photo_thumb_on_listing", 1);
							// The settings above are applied even after a cancel; only starting
							// the next screen is skipped.
							if (!mCancel) {
								Intent intent = new Intent();
								intent.putExtra("server", SelServer);
								// A missing second_launch key reads as 0, so a first run opens the
								// tutorial; any other value starts the sync service and opens
								// login, both carrying the same server extra.
								if (settingPreferences.getInt("second_launch", 0) == 0) {
									intent.setAction("welcomepage");
									intent.setClass(QFile.this, TutorialWithCommActivity.class);
								} else {
									Intent i = new Intent();
									i.putExtra("server", SelServer);
									i.setClass(QFile.this, QsyncService.class);
									startService(i);
									intent.setClass(QFile.this, QFileLogin.class);
								}
								startActivity(intent);
							}
							// Runs on every path, so this screen never stays in the back stack.
							finish();
						}
					});
				}
			}, 3000);
	}
}
