/*
 * Entry screen built on QBU_Splash that prepares shared state and tells the base class where to go
 * next. onCreate records any qfileqnap share link, flags the splash for the passcode logic in
 * QfileApplication, may request the software update status, fills SystemConfig and login flags
 * from preferences, and loads servers, albums and monitor folders on a background thread.
 * getPrivacyPageIntent supplies the privacy screen until it is accepted, and getNextPageIntent
 * picks the share-link file list, the tutorial or the login screen.
 */
package com.zendavel.qfilehd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Display;

import com.zendavel.media.SubTitleFontUtils;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfilehd.activity.sharelinklist.newsharelink.ShareLinkFileListActivity;
import com.zendavel.qfilehd.activity.startupwizard.NewPrivacyActivity;
import com.zendavel.qfilehd.activity.welcomepage.TutorialWithCommActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfile.model.filetransfer.autoupload.legacy.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfile.qsyncpro.controller.FileController;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.lanmetro.base.ui.activity.splash.QBU_Splash;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.base.wrapper.qid.QBW_QidHelper;
import com.lanmetro.base.wrapper.softwareupdate.QBW_SoftwareUpdateManager;
import com.zendavel.cerificate.CertificateHelper;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.startupwizard.QCL_NewPrivacyUtil;
import com.lanmetro.common.library.util.QCL_ScreenUtil;
import com.lanmetro.common.library.util.QCL_SoftwareUpdateHelper;
import com.lanmetro.debugtools.DebugLog;

import org.talraren.util.UtilString;

public class Splash extends QBU_Splash {

	/**
	 * Server from the launching intent's "server" extra, possibly null; forwarded unchanged to the
	 * tutorial or login screen.
	 */
	protected QCL_Server SelServer = null;
	private QBW_ServerController mServerController = null;
	private String preLanguage = null;

	/**
	 * Full data string of a qfileqnap launch, or empty for any other launch.
	 */
	private String shareLinkUrl = "";

	/**
	 * Tutorial store and key; getNextPageIntent sets the key to true on a first run.
	 */
	public static final String PREFERENCE_TUTORIAL_NAME = "QBU_TUTORIAL_PROPERTY";

	public static final String PREFERENCE_TUTORIAL_KEY = "bFirstIn";

	@Override
	protected Intent getNextPageIntent(){
		// A share link opens its file list directly and skips both tutorial and login.
		if(shareLinkUrl!=null && !shareLinkUrl.isEmpty()) {
			if(shareLinkUrl.startsWith("qfileqnap://sharelink?") && shareLinkUrl.contains("url=")){
				int dataStart = shareLinkUrl.indexOf("url=");
				String url = shareLinkUrl.substring(dataStart + 4);
				// The file list gets an empty server, 0, the URL and a passcode flag that is true
				// only for a stored 1.
				int passcodeSetting = getSharedPreferences("QBW_PASSCODE_INFO", Context.MODE_PRIVATE).getInt("QBW_PASSCODE_SETTING_ENABLE", 0);
				return ShareLinkFileListActivity.createIntent(this, new QCL_Server(), 0, url, passcodeSetting == 1);
			}
		}
		Intent intent = new Intent();
		intent.putExtra("server", SelServer);
		// As in QFile, a missing second_launch key counts as a first run.
		if (getSharedPreferences("qfile_preferences", 0)
				.getInt("second_launch", 0) == 0) {
			SharedPreferences mPreferences = null;
			try {

				// Marks in the tutorial store that the tutorial was reached; a failure is only
				// printed and the tutorial still opens.
				mPreferences = this.getSharedPreferences(PREFERENCE_TUTORIAL_NAME,
						Context.MODE_PRIVATE);

				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putBoolean(PREFERENCE_TUTORIAL_KEY, true);
				editor.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}


			intent.setAction("welcomepage");
			intent.setClass(this, TutorialWithCommActivity.class);
		} else {
			try {
				// The sync service starts only when an auto-upload setting exists; any exception
				// from the check or the start is printed and the login route continues.
				if (CommonResource.hasAmyAutoUplodSetting()) {
					startService(new Intent(this, QsyncService.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("fromeSplash", true);
			// another app's pick goes on to the login, whose answer goes back to that app
			if (Intent.ACTION_GET_CONTENT.equals(getIntent().getAction()))
				intent.setAction(Intent.ACTION_GET_CONTENT).addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			// CLEAR_TOP drops any activities above an existing login instance instead of stacking
			// a new one on them.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(this, QFileLogin.class);
		}
		return intent;
	}

	@Override
	protected Intent getPrivacyPageIntent(){
		//check Privacy accept or not, user has accepted show splash
		if(QCL_NewPrivacyUtil.isUserAccept(this)){
			// Null once the privacy terms are accepted; otherwise the privacy screen's intent.
			return null;
		}
		Intent intent = new Intent();
		intent.setClass(this, NewPrivacyActivity.class);
		return intent;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		setContentView(R.layout.initial);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher tap that lands on an existing task finishes here instead of repeating the
		// splash.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String action = intent.getAction();
			if ((intent.hasCategory(Intent.CATEGORY_LAUNCHER)) && action != null && action.equals(Intent.ACTION_MAIN)) {
				finish();
				return;
			}
		}

		// This controller goes to ServerRuntimeDataManager from the main thread; mServerController
		// below is a separate instance built on the background thread.
		ServerRuntimeDataManager.setServerController(new QBW_ServerController(getApplicationContext()));
		CommonResource.setContextForCloudAnalyics(getApplicationContext());
		
		//get shareLink url, and let the app skip the login page
		if(getIntent()!=null) {
			String scheme = getIntent().getScheme();
			// Any qfileqnap launch, matched ignoring case, keeps its full data string for
			// getNextPageIntent; every other launch clears it.
			if(scheme!=null && scheme.equalsIgnoreCase("qfileqnap")) {
				shareLinkUrl = getIntent().getDataString();
			} else {
				shareLinkUrl="";
			}
		}
		// QfileApplication clears this on the next foreground event and skips the passcode prompt
		// for it.
		QfileApplication.setShowSplash(true);

		// Only when automatic updates are enabled, 5000 is passed to the base class's setTimeout
		// before the update status is requested.
		if (QCL_SoftwareUpdateHelper.isAutoSoftwareUpdateEnabled(this)) {
			this.setTimeout(5000);
			QBW_SoftwareUpdateManager.getSoftwareUpdateStatus(this, "");
		}
		Intent intent = getIntent();
		if (intent != null) {
			SelServer = (QCL_Server) intent.getParcelableExtra("server");
		}
		
		QBW_QidHelper.updateAllQIDInfoByThread(this);

		// load qfile server list from db via qnapsdk

		// load album list from sqlite
		new Thread(new Runnable() {
			@Override
			public void run() {
				mServerController = new QBW_ServerController(Splash.this);
				// init runs only when the controller does not report that it is already
				// initializing.
				if(mServerController != null && !mServerController.isIniting())
				{
					mServerController.init();
				}
				
				ServerAutoUploadAlbumSelectHelper.loadAllAlbumListFromDB(Splash.this);
				AutoUploadMonitorFolderSelectHelper.loadAllMonitorFolderListFromDB(Splash.this);
				
			}
		}).start();
		
		// Same TAS resets as in QFile: thumbnail upload off and four setting groups reset.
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
		// A stored rule wins; the CommonResource default applies only when the key is unset.
		SystemConfig.VIEW_PHOTO_RULE = settingPreferences.getInt("view_photo_rule", CommonResource.getViewPhotoRuleDefaultValue());	

		DebugLog.log("ScreenSize" + SystemConfig.WINDOW_WIDTH + " " + SystemConfig.WINDOW_HEIGHT);

		// create the app folders
		FileController.mkdir("Qfile");
		FileController.mkdir("Qfile/localfolder");

		// initial Temp Directory for share use
		UtilString.getTempFolderFullPath(this);
		SystemConfig.IS_EXTERNAL_STORAGE_WRITEABLE = FileController.checkExternalStorageMount();

		preLanguage = this.getResources().getConfiguration().locale.toString();
		DebugLog.log("Fri-OnCreate" + preLanguage);
		QCL_ScreenUtil.getScreenLayoutSize(Splash.this);

		SubTitleFontUtils.getInstance(this).initialize();

		CertificateHelper.setContext(this.getApplicationContext());
		CertificateHelper.loadCertificateFromDB(this);

		SystemConfig.SHOW_SSL_CERTIFICATE_AUTO_UPLOAD = true;
		
		// pin the left panel by default on large screens
		if(QCL_ScreenUtil.getScreenLayoutSize(this) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// A saved choice always wins; the default is pinned on large or larger layouts and
			// unpinned otherwise.
			SystemConfig.PIN_THE_LEFT_PANEL = settingPreferences.getBoolean("pin_the_left_panel", true);
		}
		else
		{
			SystemConfig.PIN_THE_LEFT_PANEL = settingPreferences.getBoolean("pin_the_left_panel", false);
		}
		
		// Only a stored 1 enables auto-login.
		if (settingPreferences.getInt("auto_login", 0) == 1) {
			QFileLogin.useAutoLogin = true;
		} else {
			QFileLogin.useAutoLogin = false;
		}
		
		// This runs right after the background thread is started, so mServerController may still
		// be null; in that case the flag read from preferences stands.
		if(mServerController != null && mServerController.getStatus() == 2)
		{
			QFileLogin.useAutoLogin = false;
		}
		
		// Static flag set here for QFileLogin to read.
		QFileLogin.fromSplash = true;
		SystemConfig.WEBDAV_TURNON = 0;
		// The debug toast preference counts only in internal debug mode; otherwise toasts are
		// forced off.
		if (SystemConfig.ENABLE_INTERNAL_DEBUG_MODE) {
			SystemConfig.ENABLE_DEBUG_TOAST = settingPreferences.getInt("debug_toast", 0);
		} else {
			SystemConfig.ENABLE_DEBUG_TOAST = 0;
		}

	}

	@Override
	protected int getIDimgLandscapeSplash() {
		return R.drawable.ic_landscape_splash;
	}

	@Override
	protected int getIDimgProtraitSplash() {
		return R.drawable.ic_portrait_splash;
	}

}
