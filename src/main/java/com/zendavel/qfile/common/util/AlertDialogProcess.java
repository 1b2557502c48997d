package com.zendavel.qfile.common.util;

import android.content.Context;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.service.DownloadService;

/**
 * Long jobs the older phone settings run behind a progress dialog: the listener's start, complete
 * and failed callbacks show and dismiss it (they come from a worker thread).
 */
public class AlertDialogProcess {

	/**
	 * Moves every unfinished download of the download service (of every NAS, server being the
	 * screen's) to the new download folder, on a worker thread. startImmediately restarts the
	 * moved tasks at once. Without a bound service there is nothing to move.
	 */
	public static void changeAllIncompletedTaskDownloadPath(Context context, final String downloadPath, Server server,
			final DownloadService service, final ItemProcessListenerInterface listener, final boolean startImmediately) {
		if (service == null || downloadPath == null)
			return;
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.onProcessingStarted();
				try {
					service.changeAllIncompletedTaskDownloadPath(downloadPath, startImmediately);
				} catch (Exception e) {
					DebugLog.log(e);
					// FailedReason names no case for this; the listener only closes its dialog.
					if (listener != null)
						listener.onProcessingFailed(null);
					return;
				}
				if (listener != null)
					listener.onProcessingComplete();
			}
		}).start();
	}
}
