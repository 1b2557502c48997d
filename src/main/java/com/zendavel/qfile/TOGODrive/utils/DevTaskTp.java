package com.zendavel.qfile.TOGODrive.utils;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Runs one of the drive's own commands off the main thread: the first argument names it
 * ("setAdminPassword", "eject" ...), the others are its values. The callback, if any, gets a
 * Message whose data holds the reply under "result".
 *
 * Stand-in: the drive's command API is a device's and is not rebuilt here, so a command does
 * nothing and its reply is "".
 */
public class DevTaskTp<T> extends AsyncTask<String, Void, String> {

	private final Handler.Callback mCallback;

	public DevTaskTp() {
		this(null);
	}

	public DevTaskTp(Handler.Callback callback) {
		mCallback = callback;
	}

	@Override
	protected String doInBackground(String... command) {
		return "";
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallback == null)
			return;
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putString("result", result);
		msg.setData(data);
		mCallback.handleMessage(msg);
	}
}
