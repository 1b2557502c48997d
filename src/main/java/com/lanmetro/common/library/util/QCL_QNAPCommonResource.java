package com.lanmetro.common.library.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.util.QNAPCommonResource;

import java.util.Locale;

/**
 * The NAS address and model rules of the common library: those of {@link QNAPCommonResource}
 * and the ones only the common library's callers use.
 */
public class QCL_QNAPCommonResource extends QNAPCommonResource {

    public static final String SYSTEM_PORT_SSL_OFF = "8080";
    public static final String SYSTEM_PORT_SSL_ON = "443";
    public static final int SYSTEM_PORT_SSL_OFF_INT = 8080;
    public static final int SYSTEM_PORT_SSL_ON_INT = 443;

    private static final String MYQNAPCLOUD_CN_FULL_PATH = ".myqnapcloud.cn";
    /** The myQNAPcloud domain suffix for this device's region, set by updateMyqnapcloudDefString. */
    private static String sMyQnapCloudFullPath = MYQNAPCLOUD_FULL_PATH;

    /** Picks the myQNAPcloud domain of the device's region (the SIM or locale country). */
    public static void updateMyqnapcloudDefString(Context context) {
        String country = "";
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimCountryIso() != null) country = tm.getSimCountryIso();
        }
        if (country.isEmpty()) country = Locale.getDefault().getCountry();
        sMyQnapCloudFullPath = "cn".equalsIgnoreCase(country) ? MYQNAPCLOUD_CN_FULL_PATH : MYQNAPCLOUD_FULL_PATH;
    }

    public static QCL_Server cleanSever(QCL_Server server, Context context) {
        return new QCL_Server(cleanSever((Server) server, context));
    }

    /** Whether the name is a myQNAPcloud name, of any region. */
    public static boolean checkHasQNAPcloudName(String address) {
        return address != null && address.toLowerCase(Locale.ROOT).contains(MYQNAPCLOUD_LOWER_CASE);
    }

    /** "dev.myqnapcloud.com" gives "dev"; a name that isn't myQNAPcloud gives "". */
    public static String getDeviceNameFromMyqnapcloudDDNS(String ddns) {
        if (!checkHasQNAPcloudName(ddns)) return "";
        int dot = ddns.indexOf('.');
        return dot > 0 ? ddns.substring(0, dot) : "";
    }

    /** The device name: the host when it is a bare device name, else from the myQNAPcloud name. */
    public static String getDeviceNameFromServer(QCL_Server server) {
        if (server == null) return "";
        String host = server.getHost();
        if (host != null && !host.isEmpty() && host.indexOf('.') == -1 && host.indexOf(':') == -1) return host;
        if (checkHasQNAPcloudName(host)) return getDeviceNameFromMyqnapcloudDDNS(host);
        return getDeviceNameFromMyqnapcloudDDNS(server.getMycloudnas());
    }

    /** Digits and dots only (IPv4), or an IPv6 address. */
    public static boolean checkIsNumericAddress(String address) {
        return checkIsLanExternalIP(address) || isIPV6(address);
    }

    public static boolean isIPV6(String address) {
        if (address == null || address.indexOf(':') < 0) return false;
        String a = address.startsWith("[") && address.endsWith("]") ? address.substring(1, address.length() - 1) : address;
        return a.matches("[0-9a-fA-F:.]+(%\\w+)?") && a.indexOf(':') != a.lastIndexOf(':');
    }

    public static boolean isQboat(String modelName) {
        return modelName != null && modelName.toLowerCase(Locale.ROOT).startsWith("qboat");
    }

    /** The wake-up service exists only on the maker's TV boxes; on other devices there is nothing to stop. */
    public static void stopKoibotWackUpService(Context context) {
    }
}
