package com.lanmetro.common.library.startupwizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import java.util.Locale;

/** The service region the user chose: 0 global, 1 China; until chosen, the device's country decides. */
public class QCL_RegionUtil {

    public static final int REGION_GLOBAL = 0;
    public static final int REGION_CHINA = 1;
    private static final String PREFS = "qcl_region";
    private static final String KEY_REGION = "current_select_region";

    private static SharedPreferences prefs(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setCurrentSelectRegionToDB(Context ctx, int region) {
        prefs(ctx).edit().putInt(KEY_REGION, region).apply();
    }

    /** The chosen region, or the device's when none was chosen. */
    public static int getCurrenttSelectRegionFromDB(Context ctx) {
        return prefs(ctx).getInt(KEY_REGION, deviceInChina(ctx) ? REGION_CHINA : REGION_GLOBAL);
    }

    public static boolean isInChina(Context ctx) {
        return getCurrenttSelectRegionFromDB(ctx) == REGION_CHINA;
    }

    /** "China" or "Global". */
    public static String getCurrentRegion(Context ctx) {
        return isInChina(ctx) ? "China" : "Global";
    }

    private static boolean deviceInChina(Context ctx) {
        String country = "";
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null && tm.getSimCountryIso() != null) country = tm.getSimCountryIso();
        if (country.isEmpty()) country = Locale.getDefault().getCountry();
        return "cn".equalsIgnoreCase(country);
    }
}
