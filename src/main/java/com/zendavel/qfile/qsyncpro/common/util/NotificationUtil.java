/*
 * Checks whether notifications are allowed, first at app level and then for one channel. Numeric
 * channel ids are derived from strings by summing their characters.
 */
package com.zendavel.qfile.qsyncpro.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.lanmetro.common.library.util.QCL_NotificationHelper;

public final class NotificationUtil
{
	public static String AUDIO_TYPE = "audio";

	public static boolean isNotificationPermissionEnable(Context context, String sid)
	{
		// sid is passed straight through as the channel id.
		return QCL_NotificationHelper.isNotificationChannelEnabled(context, sid);
	}

	public static boolean checkNotificationMediaControlEnable(Activity activity, String sid, DialogInterface.OnClickListener negativeBtnClickListener)
	{
		// The channel id is the decimal form of the character sum of the package name followed by
		// "audio".
		return checkNotificationPermissionEnable(activity, String.valueOf(NotificationUtil.generateNotificationID(activity.getApplication().getPackageName() + AUDIO_TYPE)), negativeBtnClickListener);
	}

	private static boolean checkNotificationPermissionEnable(Context context, String channelID, DialogInterface.OnClickListener negativeBtnClickListener)
	{
		boolean result = QCL_NotificationHelper.isNotificationPermissionEnable(context);
		if(result)
		{
			// The channel is consulted only when app-level permission is on.
			result = QCL_NotificationHelper.isNotificationChannelEnabled(context, channelID);
		}

		return result;
	}

	public static boolean checkNotificationPermissionEnable(Context context, DialogInterface.OnClickListener negativeBtnClickListener)
	{
		return checkNotificationPermissionEnable(context, String.valueOf(5664784), negativeBtnClickListener);
	}

	public static int generateNotificationID(String id)
	{
		String name = id;
		char[] ch = name.toCharArray();

		int notificationId = 0;

		// Sums the UTF-16 code units, so "ab" gives 97 + 98 = 195, and any reordering such as "ba"
		// gives the same id.
		for (char value : ch)
		{
			notificationId += value;
		}
		return notificationId;
	}

}
