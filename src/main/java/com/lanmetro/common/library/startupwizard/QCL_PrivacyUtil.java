package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.datastruct.QCA_FunctionsSurvey;

/**
 * The user's privacy choices (the agreement page seen, usage data allowed) and the usage records.
 * Stand-in for the maker's analytics service: records go to the debug log only, never to a network.
 */
public class QCL_PrivacyUtil {

    public static final int IP_TYPE_UNKNOWN = 0;
    public static final int IP_TYPE_LAN = 1;
    public static final int IP_TYPE_MYQNAPCLOUD = 2;
    public static final int IP_TYPE_DDNS = 3;
    public static final int IP_TYPE_WAN = 4;
    public static final int IP_TYPE_CLOUDLINK = 5;

    private static final String PREFS = "qcl_privacy";
    private static final String KEY_ALREADY_CHECK = "already_check_privacy";
    private static final String KEY_PRIVACY_ENABLE = "privacy_enable";
    private static volatile boolean sAppInBackground = false;

    static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 1 once the user has gone through the agreement/privacy page. */
    public static void setAlreadyCheckPrivacy(Context ctx, long checked) {
        prefs(ctx).edit().putLong(KEY_ALREADY_CHECK, checked).apply();
    }

    static boolean isAlreadyCheckPrivacy(Context ctx) {
        return prefs(ctx).getLong(KEY_ALREADY_CHECK, 0) == 1;
    }

    /** 1 allows usage data to be collected, 0 doesn't. */
    public static void setPrivacyEnableStatus(Context ctx, int status) {
        prefs(ctx).edit().putInt(KEY_PRIVACY_ENABLE, status).apply();
    }

    public static boolean isMyQNAPcloudPrivacyEnable(Context ctx) {
        return prefs(ctx).getInt(KEY_PRIVACY_ENABLE, 0) == 1;
    }

    public static void setAPPInBackground(boolean inBackground) {
        sAppInBackground = inBackground;
    }

    /** The kind of address: LAN, myQNAPcloud, DDNS, public or the cloud link tunnel. */
    public static int getIPConnectType(String host) {
        if (host == null || host.isEmpty()) return IP_TYPE_UNKNOWN;
        if ("127.0.0.1".equals(host) || "localhost".equals(host)) return IP_TYPE_CLOUDLINK;
        if (QCL_QNAPCommonResource.checkHasQNAPcloudName(host)) return IP_TYPE_MYQNAPCLOUD;
        if (host.matches("[0-9.]+")) {
            return host.startsWith("10.") || host.startsWith("192.168.") || host.matches("172\\.(1[6-9]|2[0-9]|3[01])\\..*")
                    ? IP_TYPE_LAN : IP_TYPE_WAN;
        }
        return QCL_QNAPCommonResource.isIPV6(host) ? IP_TYPE_WAN : IP_TYPE_DDNS;
    }

    /** The record name of a connection: "LAN", "myQNAPcloud", "DDNS", "WAN", "CloudLink" (with its relay and version) or "Unknown". */
    public static String getLogConnectType(int ipType, int cloudLinkConnectType, int cloudLinkVersion) {
        switch (ipType) {
            case IP_TYPE_LAN: return "LAN";
            case IP_TYPE_MYQNAPCLOUD: return "myQNAPcloud";
            case IP_TYPE_DDNS: return "DDNS";
            case IP_TYPE_WAN: return "WAN";
            case IP_TYPE_CLOUDLINK: return "CloudLink v" + cloudLinkVersion + " (" + cloudLinkConnectType + ")";
            default: return "Unknown";
        }
    }

    public static String getLogConnectType(int ipType, int cloudLinkConnectType, String address, int cloudLinkVersion) {
        return getLogConnectType(ipType == IP_TYPE_UNKNOWN ? getIPConnectType(address) : ipType, cloudLinkConnectType, cloudLinkVersion);
    }

    /** The record name of a login method's connection to the address. */
    public static String getConnectType(int connectType, String address) {
        return getLogConnectType(getIPConnectType(address), connectType, 0);
    }

    public static void addCgiAnalytics(Context ctx, String system, String action, long startTime, String connectType,
                                       String status, String reason, String serverUid) {
        addCgiAnalytics(ctx, system, action, startTime, System.currentTimeMillis(), connectType, status, reason, serverUid);
    }

    public static void addCgiAnalytics(Context ctx, String system, String action, long startTime, long endTime,
                                       String connectType, String status, String reason, String serverUid) {
        if (ctx == null || !isMyQNAPcloudPrivacyEnable(ctx)) return;
        DebugLog.log("[Analytics] " + system + " / " + action + " " + status + " (" + reason + ") "
                + (endTime - startTime) + "ms via " + connectType + (sAppInBackground ? " [background]" : ""));
    }

    /** True when the survey was logged (privacy consent given). */
    public static boolean addFunctionsSurveyLog(Context ctx, QCA_FunctionsSurvey survey) {
        if (ctx == null || survey == null || !isMyQNAPcloudPrivacyEnable(ctx)) return false;
        DebugLog.log("[Analytics] functions survey: " + survey);
        return true;
    }

    /** The usage-record name of a cloud-link tunnel's connection mode: "None" with no tunnel, else the mode's number. */
    public static String getTutkConnectType(int connectionMode) {
        return connectionMode < 0 ? "None" : "Mode " + connectionMode;
    }
}
