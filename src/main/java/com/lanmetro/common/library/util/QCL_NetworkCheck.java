/*
 * Keeps the last connectivity state in static fields. A call given a Context stores its
 * application context, and every later check, with or without a Context, asks ConnectivityManager
 * again through that stored one. Until some Context has been seen, the calls without one return
 * the defaults: unavailable, type NONE. getIPAddress stands apart and reads the network interfaces
 * directly.
 */
package com.lanmetro.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network state. Each check with a Context records the state, which the calls
 * without one return.
 */
public class QCL_NetworkCheck {

    public static final int CONNECTIVE_TYPE_NONE = 1;
    public static final int CONNECTIVE_TYPE_WIFI = 2;
    public static final int CONNECTIVE_TYPE_MOBILE = 3;

    /**
     * The application context, so no Activity is kept alive; only networkIsAvailable sets it.
     */
    private static Context sContext;
    /**
     * Volatile because any thread may refresh or read these; the two fields are written one after
     * the other, so a reader can see one already updated and the other not yet.
     */
    private static volatile boolean sAvailable = false;
    private static volatile int sConnectiveType = CONNECTIVE_TYPE_NONE;

    /** Checks the network, records the state and tells whether a connection is up. */
    public static boolean networkIsAvailable(Context context) {
        if (context != null) sContext = context.getApplicationContext();
        refresh();
        return sAvailable;
    }

    public static boolean isNetworkAvailable(Context context) {
        return networkIsAvailable(context);
    }

    /** The state of the last check (refreshed when a Context was seen before). */
    public static boolean isAvailable() {
        refresh();
        return sAvailable;
    }

    /** 1 none, 2 Wi-Fi (or wired), 3 mobile. */
    public static int getConnectiveType() {
        refresh();
        return sConnectiveType;
    }

    public static int getConnectiveType(Context context) {
        networkIsAvailable(context);
        return sConnectiveType;
    }

    public static boolean isWifiConnected() {
        return getConnectiveType() == CONNECTIVE_TYPE_WIFI;
    }

    public static boolean is3GConnected() {
        return getConnectiveType() == CONNECTIVE_TYPE_MOBILE;
    }

    @SuppressWarnings("deprecation")
    private static void refresh() {
        Context context = sContext;
        // With no context yet, the recorded state is left as it is.
        if (context == null) return;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            sAvailable = false;
            sConnectiveType = CONNECTIVE_TYPE_NONE;
            return;
        }
        sAvailable = true;
        // Any connected type other than mobile, such as Ethernet or Wi-Fi, counts as WIFI.
        sConnectiveType = info.getType() == ConnectivityManager.TYPE_MOBILE ? CONNECTIVE_TYPE_MOBILE : CONNECTIVE_TYPE_WIFI;
    }

    /** The device's first non-loopback address, IPv4 or IPv6; "" when there is none. */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(nif.getInetAddresses())) {
                    if (addr.isLoopbackAddress()) continue;
                    String host = addr.getHostAddress();
                    boolean v4 = addr instanceof Inet4Address;
                    // Interfaces and addresses are walked in order and the first match wins; with
                    // useIPv4 false, only an IPv6 address is returned.
                    if (useIPv4 && v4) return host;
                    if (!useIPv4 && !v4) {
                        // Drops the IPv6 scope suffix: fe80::1%wlan0 becomes FE80::1 after
                        // upper-casing.
                        int zone = host.indexOf('%');
                        return (zone < 0 ? host : host.substring(0, zone)).toUpperCase();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when nothing matches or when walking the interfaces throws.
        return "";
    }
}
