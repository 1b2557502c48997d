/*
 * Handles a broadcast by dismissing notification 555555 and storing 0 under the
 * show_transfer_status_notification key in the qfile_preferences file.
 */
package com.zendavel.qfile.common.util;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.zendavel.common.debug.DebugLog;

public class NotificationIntentReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		DebugLog.log("onReceive start");
		// A null Context is ignored; nothing is cancelled or stored.
		if(context != null){
			NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(555555);
            SharedPreferences sharedPref = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the stored 0 is saved before onReceive returns.
            sharedPref.edit().putInt("show_transfer_status_notification", 0).commit();
		}
		
	}

}
