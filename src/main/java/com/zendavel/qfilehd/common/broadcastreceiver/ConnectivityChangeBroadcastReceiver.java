/*
 * Reacts to connectivity broadcasts by pausing or resuming transfers according to Wi-Fi-only
 * settings. When a network is available, it starts a background thread that first handles the
 * upload and download services and then Qsync, each by its own setting. When the connection type
 * reports 3 and the setting is 1, running work is cancelled. Otherwise, including for any other
 * connection type, paused or failed work is restarted. With no network available, only the log
 * line runs.
 */
package com.zendavel.qfilehd.common.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.service.DownloadService;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;

public class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context receiverContext, Intent intent) {
        if ( QCL_NetworkCheck.networkIsAvailable(receiverContext) ) {
            // The work runs off the broadcast thread, and any exception is caught and printed so
            // it does not escape the thread.
            new Thread( new Runnable() {
                @Override
                public void run() {
                    try {
                        // Either service may be null, so each call below is guarded.
                        UploadService			 uploadService = CommonResource.getUploadService();
                    	DownloadService   		 downloadService = CommonResource.getDownloadService();
                    	
                        if ( QCL_NetworkCheck.getConnectiveType()== 3 ) {
	                        // The transfer rule reads the wifi_only key from the qfile_preferences
	                        // file, while the Qsync rule below uses
	                        // CommonResource.getAutoWifiOnlyValue.
	                        if (receiverContext.getSharedPreferences("qfile_preferences",0).getInt("wifi_only", 0)==1) {
	                        	DebugLog.log("cancelAllRunningTasks");
	                            if ( uploadService!=null ) {
	                            	uploadService.cancelAllRunningTasks();
	                            }

	                            if ( downloadService!=null ) {
	                            	downloadService.cancelAllRunningTasks();
	                            }
	                        }
	                        else {
	                        	DebugLog.log("startAllWifiOnlyFailedTasks");
	                            if ( uploadService!=null ) {
	                            	uploadService.startAllIncompletedWifiPausedTasks();
	                            }

	                            if ( downloadService!=null ) {
	                            	downloadService.startAllIncompletedWifiPausedTasks();
	                            }
	                        }
                        }
                        else {
                        	DebugLog.log("startAllWifiOnlyFailedTasks");
                        	if ( uploadService!=null ) {
                            	uploadService.startAllIncompletedWifiPausedTasks();
                            }

                            if ( downloadService!=null ) {
                            	downloadService.startAllIncompletedWifiPausedTasks();
                            }
                        }

                        // The connection type is read again here rather than reused, so it can
                        // differ from the value checked above if it changed in between.
                        if (QCL_NetworkCheck.getConnectiveType() == 3) {
                                if ( CommonResource.getAutoWifiOnlyValue(receiverContext) == 1) {
                                    if ( QsyncService.isReady() ) {
                                        QsyncService.cancelAllRunningTasksToWifiOnlyFail();
                                    }
                                }
                                else {
                                    if ( QsyncService.isReady() ) {
                                        QsyncService.startAllWifiOnlyFailedTasks();
                                    }

                                }
                        }
                        else {
                            if ( QsyncService.isReady() ) {
                                QsyncService.startAllWifiOnlyFailedTasks();
                            }
                        }
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }
		// Logged on every broadcast, whether or not the thread was started.
		DebugLog.log("SystemConfig.CONNECTIVITY_HAS_ACTIVE_CONNECTION: " + QCL_NetworkCheck.networkIsAvailable(receiverContext));

	}
}
