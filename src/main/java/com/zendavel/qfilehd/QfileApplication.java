/*
 * Process-wide startup that runs before any activity: it decides the debug mode, registers
 * receivers and helper contexts, installs a crash logger, the Conscrypt provider and foreground
 * tracking, and then calls CommonResource.init. The static flags showSplash and isAppInForeground
 * are shared with activities; Splash sets showSplash so that the first return to the foreground
 * after it skips the passcode prompt. The version name and cast id read in onCreate are served
 * afterwards by static accessors.
 */
package com.zendavel.qfilehd;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.qfilehd.activity.passcode.PasscodeVerifyActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.qne.QneBGTaskStatusHelper;
import com.zendavel.tutkcontroller.VlinkController1_1;
import com.lanmetro.base.ui.activity.passcode.QBU_ForegroundCallbacks;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.cloud.QBW_CloudLinkInfoManager;
import com.lanmetro.common.library.startupwizard.QCL_RegionUtil;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.debugtools.DebugToast;

import java.security.Security;

import org.conscrypt.Conscrypt;
import org.videolan.vlc.VLC_ContextHelper;

public class QfileApplication extends MultiDexApplication {
	/**
	 * Cast receiver id given to ChromeCastManager.initialize on the first getCastManager call.
	 */
	private static String APPLICATION_ID;
	/**
	 * Application context, set at the start of onCreate and null before that.
	 */
	public static Context mContext;

	private static boolean isAppInForeground;
	private static boolean showSplash;

	/**
	 * Keeps the literal "1.0.0" if reading the package info fails.
	 */
	private static String mVersion = "1.0.0";

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			isAppInForeground = false;
			mContext = getApplicationContext();
			VLC_ContextHelper.initContext(this);
			// Debug mode starts true for debuggable builds or when the alpha site is in use;
			// DebugLog.isEnableDebugMode then gets the final say given that value, and logging and
			// toasts follow the result.
			SystemConfig.ENABLE_INTERNAL_DEBUG_MODE = ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) || VlinkController1_1.useAlphaSite();
			SystemConfig.ENABLE_INTERNAL_DEBUG_MODE = DebugLog.isEnableDebugMode(getApplicationContext(),SystemConfig.ENABLE_INTERNAL_DEBUG_MODE);
			CommonResource.registerConnectReceiver(this);
			QCL_QNAPCommonResource.updateMyqnapcloudDefString(getApplicationContext());
			AuthController.setContext(getApplicationContext());
			QnapDeviceIcon.initContext(this);
			QnapDeviceIcon.setChina(QCL_RegionUtil.isInChina(this));
			DebugLog.setEnable(getApplicationContext(), SystemConfig.ENABLE_INTERNAL_DEBUG_MODE);
			DebugToast.setEnable(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE);

			// This handler logs the throwable and then hands it on to the previous default
			// handler.
			final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
			// Chaining to the previously installed handler keeps the platform's normal crash
			// handling after the throwable is logged.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

				@Override
				public void uncaughtException(Thread t, Throwable e) {
					System.out.println("You crashed thread " + t.getName());
					System.out.println("Exception was: " + e.toString());
					DebugLog.log(e);
					e.printStackTrace();
					if (previousHandler != null) {
						previousHandler.uncaughtException(t, e);
					}
				}

			});

			// If this lookup throws NameNotFoundException, the rest of this try block is skipped,
			// while CommonResource.init below still runs.
			mVersion = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			APPLICATION_ID = "CAST_APPLICATION_ID_PLACEHOLDER";

			QneBGTaskStatusHelper.initContext(getApplicationContext());
			QBW_SessionManager.setSupportQuickChangeIp(true);

			QBW_SessionManager.setSupportQNELogin(true);
			
			// Turns off persistent connections for the JDK's HTTP URL connections in this process.
			System.setProperty("http.keepAlive", "false");

			QBW_CloudLinkInfoManager.getInstance().init(getApplicationContext());

			CommonResource.getImageLoaderInstance(QfileApplication.this);
			
			SystemConfig.APP_VERSION = mVersion;
			
			SystemConfig.DEVICE_UUID = QCL_AndroidDevice.getAndroidId(this);
			
			// Read again on each foreground event, so a passcode enabled later takes effect
			// without a restart.
			final SharedPreferences preferences = getApplicationContext().getSharedPreferences("QBW_PASSCODE_INFO", Context.MODE_PRIVATE);
			QBU_ForegroundCallbacks.init(this);
			QBU_ForegroundCallbacks.get().addListener(new QBU_ForegroundCallbacks.Listener() {
				@Override
				public void onBecameForeground(Activity intentactivity) {
					DebugLog.log("201126 onBecameForeground");
					isAppInForeground = true;
					CommonResource.setTUTKConnectionCheckThread(false);
					// Splash sets this flag; the first foreground event after it clears the flag
					// and skips the prompt, so the passcode is asked only on later returns.
					if(QfileApplication.showSplash)
					{
						QfileApplication.showSplash = false;
						return;
					}
					// Only a stored 1 triggers the check; SINGLE_TOP stops a second verifier from
					// stacking when one is already on top.
					if (preferences.getInt("QBW_PASSCODE_SETTING_ENABLE", 0) == 1) {
						Intent intent = new Intent(intentactivity, PasscodeVerifyActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("input_mode", 2);
						intentactivity.startActivity(intent);
					}
				}

				@Override
				public void onBecameBackground() {
					DebugLog.log("201126 onBecameBackground");
					isAppInForeground = false;
					CommonResource.setTUTKConnectionCheckThread(true);
				}
			});

			try {
				// Position 1 makes Conscrypt the first provider consulted; a failure is only
				// printed and the platform providers stay in use.
				Security.insertProviderAt(Conscrypt.newProvider(), 1);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Forces the light theme for the whole app regardless of the system setting.
			AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
		} catch (PackageManager.NameNotFoundException e) {
			DebugLog.log(e);
		}
		
		DebugLog.log("init CommonResource");
		CommonResource.init();
	}

	public static String getVersion() {
		return mVersion;
	}

	private static ChromeCastManager mCastMgr;
	/**
	 *  static call back to  get    ChromeCastManager  object
	 */
	public static ChromeCastManager getCastManager(Context context) {
		// Created once; later calls reuse the same manager and only replace its context with the
		// caller's.
		if(mCastMgr == null)
		{
			mCastMgr = ChromeCastManager.initialize(context, APPLICATION_ID);
		}
		
		mCastMgr.setContext(context);
		return mCastMgr;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	public static boolean isShowSplash() {
		return showSplash;
	}

	public static void setShowSplash(boolean showSplash) {
		QfileApplication.showSplash = showSplash;
	}

	public static boolean isIsAppInForeground() {
		return isAppInForeground;
	}
}
