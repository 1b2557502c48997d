package com.zendavel.deviceicon.imp;

/** Which icon set is in use: its version, style version and colour style. */
public class Setting {
    public final int version;
    public final int styleVersion;
    public final String colorStyle;

    private static final String PREFS_NAME = "device_icon_setting";
    private static final String KEY_DEBUG_MODE = "nas_icon_debug_mode";

    /** Whether the icon debug mode (kept across runs) is on. */
    public static boolean isNASIconDebugModeEnable(android.content.Context context) {
        return context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE).getBoolean(KEY_DEBUG_MODE, false);
    }

    public static void changeNASIconDebugMode(android.content.Context context, boolean enable) {
        context.getSharedPreferences(PREFS_NAME, android.content.Context.MODE_PRIVATE).edit().putBoolean(KEY_DEBUG_MODE, enable).apply();
    }

    public Setting(int version, int styleVersion, String colorStyle) {
        this.version = version;
        this.styleVersion = styleVersion;
        this.colorStyle = colorStyle;
    }
}
