package com.lanmetro.common.library.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** This device's identity: name, Android id, serial. */
public class QCL_AndroidDevice {

    /** "Maker Model", e.g. "Google Pixel 7". */
    public static String getDeviceName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        if (model.toLowerCase().startsWith(maker.toLowerCase())) return model;
        return (maker + " " + model).trim();
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** The build serial where the system still gives it, else "". */
    @SuppressWarnings("deprecation")
    public static String getSerialId() {
        String serial = Build.SERIAL;
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }

    /** The maker's TV-box line (model names starting "TAS-"). */
    public static boolean isKoibotDevice() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().startsWith("TAS-");
    }
}
