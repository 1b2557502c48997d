package com.lanmetro.common.library.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/** Whether the app may show notifications, and the way to its settings. */
public class QCL_NotificationHelper {

    public static boolean isNotificationPermissionEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** Notifications allowed and the channel not silenced (a channel not made yet counts as on). */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!isNotificationPermissionEnable(context)) return false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return true;
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = nm == null ? null : nm.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }

    public static void gotoNotificationSettingPage(Activity activity) {
        activity.startActivity(getNotificationSettingIntent(activity));
    }

    /** The system page of this app's notification settings. */
    public static Intent getNotificationSettingIntent(Context context) {
        return new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }
}
