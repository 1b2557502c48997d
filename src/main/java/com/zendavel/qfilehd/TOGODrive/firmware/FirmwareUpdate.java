package com.zendavel.qfilehd.TOGODrive.firmware;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListFragment;
import com.zendavel.qfilehd.activity.nasfilelist.NasFileListFragmentWithCom;

import java.util.HashMap;

/**
 * The tablet's firmware update of the portable drive: the check for a newer release and the
 * download of the one offered (a map with its "version" and its "url"). The maker's release
 * service that the check asks is not rebuilt here, so the check finds no release (the listener
 * gets null). The phone screens have their own (com.zendavel.qfile.TOGODrive.firmware), which
 * reports to the phone list's listener.
 */
public class FirmwareUpdate {
	private final Context mContext;
	private final boolean mAutoCheck;
	private final NasFileListFragmentWithCom.FinishFirmwareCheckListener mListener;

	public FirmwareUpdate(Context context) {
		this(context, false, (NasFileListFragmentWithCom.FinishFirmwareCheckListener) null);
	}

	/** autoCheck: the check runs unasked (after login), not from the user. */
	public FirmwareUpdate(Context context, boolean autoCheck, NasFileListFragmentWithCom.FinishFirmwareCheckListener listener) {
		mContext = context;
		mAutoCheck = autoCheck;
		mListener = listener;
	}

	/** The same, reporting to the older file list's (NasFileListFragment's) listener. */
	public FirmwareUpdate(Context context, boolean autoCheck, final NasFileListFragment.FinishFirmwareCheckListener listener) {
		this(context, autoCheck, listener == null ? null : new NasFileListFragmentWithCom.FinishFirmwareCheckListener() {
			@Override
			public void didFinishFirmwareCheck(HashMap<String, String> firmwreInformation) {
				listener.didFinishFirmwareCheck(firmwreInformation);
			}
		});
	}

	public void startAutoFirmwareCheck() {
		DebugLog.log("FirmwareUpdate: no release service (auto " + mAutoCheck + ")");
		if (mListener != null)
			mListener.didFinishFirmwareCheck(null);
	}

	/** Hands the release's file ("url") to the system download manager, into Downloads. */
	public void startDownloadFw(HashMap<String, String> firmware) {
		if (firmware == null || mContext == null)
			return;
		String url = firmware.get("url");
		if (url == null || url.isEmpty())
			return;
		try {
			Uri uri = Uri.parse(url);
			DownloadManager.Request request = new DownloadManager.Request(uri);
			request.setTitle(uri.getLastPathSegment());
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
			DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
			if (manager != null)
				manager.enqueue(request);
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
}
