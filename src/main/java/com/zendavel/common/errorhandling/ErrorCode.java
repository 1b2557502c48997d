package com.zendavel.common.errorhandling;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.zendavel.common.R;
import com.zendavel.common.qtshttpapi.loginmanager.Session;

/** The login and NAS error codes of the loginmanager, and its firmware check. */
public class ErrorCode {

    public static final int ERROR_SUCCESS = 0;
    /** The NAS transcode resource is busy with other users' on-the-fly transcoding. */
    public static final int ERROR_NAS_WRONG_TRANSCODE_RESOURCE_ONLINE_TRANSCODING = 81;
    /** The NAS answered, but its transcode state could not be used. */
    public static final int ERROR_NAS_SUCCESS_TRANSCODE_RESOURCE_ONLINE_TRANSCODING = 82;
    public static final int ERROR_NAS_WRONG_TRANSCODE_RESOURCE_FILESIZE_ERROR = 83;
    public static final int ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN = 84;
    public static final int ERROR_NAS_TRANSCODE_QUALITY_RESOURCE_USED_OUT = 85;
    public static final int ERROR_NAS_TRANSCODE_QUALITY_REAL_TIME_USER_OUT = 86;

    /** Whether the NAS firmware is at least the required version. */
    public static boolean validNASFWversion(String requiredVersion, String currentVersion) {
        return QCL_FirmwareParserUtil.validNASFWversion(requiredVersion, currentVersion);
    }

    /** A short message for an error code. */
    public static String getErrorString(int errorCode) {
        switch (errorCode) {
            case ERROR_SUCCESS:
                return "";
            case ERROR_NAS_WRONG_TRANSCODE_RESOURCE_ONLINE_TRANSCODING:
            case ERROR_NAS_SUCCESS_TRANSCODE_RESOURCE_ONLINE_TRANSCODING:
                return "The NAS is busy transcoding other videos.";
            case ERROR_NAS_WRONG_TRANSCODE_RESOURCE_FILESIZE_ERROR:
                return "The file size does not allow transcoding.";
            case ERROR_NAS_TRANSCODE_QUALITY_RESOURCE_USED_OUT:
                return "The NAS transcode resources are used up. Please try again later.";
            case ERROR_NAS_TRANSCODE_QUALITY_REAL_TIME_USER_OUT:
                return "Too many users are watching videos transcoded in real time. Please try again later.";
            case ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN:
                return "The NAS transcode state is unknown.";
            default:
                return "Error (" + errorCode + ")";
        }
    }

    /** Shows message as a warning on the activity's UI thread, naming the file of the context if any. */
    public static void showWarmingDialog(final Activity activity, Session session, final String message, final ErrorHandlingContext context) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String name = context != null ? context.getTargetName() : "";
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.warning)
                        .setMessage(name.isEmpty() ? message : name + "\n" + message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }

    /** Shows the error of the context as a dialog on the activity. */
    public static void handle(Context context, Activity activity, ErrorHandlingContext errorContext) {
        if (errorContext == null || errorContext.getErrorCode() == ERROR_SUCCESS || activity == null || activity.isFinishing()) {
            return;
        }
        final String name = errorContext.getTargetName();
        final String message = getErrorString(errorContext.getErrorCode());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.error)
                        .setMessage(name.isEmpty() ? message : name + "\n" + message)
                        .setPositiveButton(R.string.ok, null)
                        .show();
            }
        });
    }
}
