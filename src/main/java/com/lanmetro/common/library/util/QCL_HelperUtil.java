package com.lanmetro.common.library.util;

import android.content.Context;
import android.widget.Toast;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.qdk.qtsudp.QtsUdpRemoteNAS;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers of the common library: time formats, string checks, files and redirects. */
public class QCL_HelperUtil {

    /** Case-insensitive order; null sorts last. */
    public static int compareString(String a, String b) {
        if (a == null) return b == null ? 0 : 1;
        if (b == null) return -1;
        int c = a.compareToIgnoreCase(b);
        return c != 0 ? c : a.compareTo(b);
    }

    public static boolean containsOnlyNumbersAndAlphabets(String s) {
        return s != null && s.matches("[A-Za-z0-9]+");
    }

    /** A server record for a NAS found by the LAN search, to log in to at the address it answered from. */
    public static QCL_Server convertServerInfo(QtsUdpRemoteNAS nas) {
        QCL_Server server = new QCL_Server();
        server.setName(nas.name);
        server.setHost(nas.address);
        server.setModelName(nas.modelName);
        server.setDisplayModelName(nas.displayModelName);
        server.setFWversoin(nas.firmwareVersion);
        server.setMAC0(nas.mac);
        server.setInternalHttpPort(nas.port);
        server.setInternalHttpsPort(nas.sslPort);
        server.setPort(String.valueOf(nas.port));
        java.util.Map<String, String> lan = new java.util.LinkedHashMap<>();
        lan.put(nas.address, nas.address);
        server.setLocalIP(lan);
        return server;
    }

    public static boolean deleteFileRecursive(File file) {
        if (file == null || !file.exists()) return false;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteFileRecursive(child);
        }
        return file.delete();
    }

    /** The device language as the maker's web pages take it: "en", or "zh-tw" style with a region for Chinese. */
    public static String getLanguageString() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        if ("zh".equals(lang) && !locale.getCountry().isEmpty()) return lang + "-" + locale.getCountry().toLowerCase(Locale.ROOT);
        return lang.isEmpty() ? "en" : lang;
    }

    /** The Location of a redirect reply to a plain-HTTP request, or null when there is none. */
    public static QCL_RedirectInfo getRedirectAddress(HttpURLConnection conn, String urlAddr) {
        try {
            int code = conn.getResponseCode();
            if (code < 300 || code > 399) return null;
            String location = conn.getHeaderField("Location");
            if (location == null || location.isEmpty()) return null;
            URL target = new URL(new URL(urlAddr), location);
            int port = target.getPort() != -1 ? target.getPort() : target.getDefaultPort();
            return new QCL_RedirectInfo(target.getHost(), port);
        } catch (Exception e) {
            return null;
        }
    }

    /** Now as UTC epoch milliseconds in text, the form the task lists parse (older date texts are converted to it). */
    public static String getUTCDateTimeNow() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The package name that the cloud link (vlink) service knows this app by. */
    public static String getVlinkAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** The system-info request is needed while any of these is still unknown. */
    public static boolean needCallSysinfoReq(String fwVersion, String modelName, String displayModelName, String cuid) {
        return isEmpty(fwVersion) || isEmpty(modelName) || isEmpty(displayModelName) || isEmpty(cuid);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static void toastMessage(Context context, String message, int duration) {
        if (context != null && message != null) Toast.makeText(context, message, duration).show();
    }

    /** Milliseconds of a date-time text in the given format; 0 when it does not parse. */
    public static long transferDataTimeToTimestamp(SimpleDateFormat format, String dateTime) {
        try {
            Date date = format.parse(dateTime);
            return date == null ? 0 : date.getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    /** Milliseconds as local "yyyy/MM/dd HH:mm:ss". */
    public static String transferTimeFormat(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    /** As above for milliseconds kept as text; text that is no number is returned as it is. */
    public static String transferTimeFormat(String millis) {
        try {
            return transferTimeFormat(Long.parseLong(millis.trim()));
        } catch (Exception e) {
            return millis == null ? "" : millis;
        }
    }
}
