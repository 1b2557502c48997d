package com.zendavel.qfile.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.zendavel.common.qtshttpapi.loginmanager.Server;

/**
 * File-name rules and the way back to the login screen for the older phone screens.
 */
public class CommonFunctions {

	private static final String LOGIN_ACTIVITY = "com.zendavel.qfile.activity.serverlogin.QFileLogin";
	private static final String[] INVALID_NAME_CHARS = {"/", "|", "\\", ":", "?", "*", "<", ">", "\""};

	public static String getRefinedFileName(String input) {
		return input.trim();
	}

	/** A name is valid when it is not blank and holds none of / | \ : ? * < > ". */
	public static boolean validateFileName(String fileName) {
		if (getRefinedFileName(fileName).equals(""))
			return false;
		for (String c : INVALID_NAME_CHARS) {
			if (fileName.contains(c))
				return false;
		}
		return true;
	}

	/** Opens the login screen for the server on top of a cleared task and closes the activity. */
	public static void backToLogin(Activity activity, Server server) {
		Intent intent = new Intent();
		intent.setClassName(activity, LOGIN_ACTIVITY);
		intent.putExtra("server", (Parcelable) server);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
}
