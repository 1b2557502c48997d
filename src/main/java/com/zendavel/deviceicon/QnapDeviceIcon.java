package com.zendavel.deviceicon;

import android.content.Context;

import com.zendavel.deviceicon.imp.IconData;
import com.zendavel.deviceicon.imp.Setting;

import java.nio.charset.StandardCharsets;

/**
 * Device icons by model name. Stand-in for the maker's icon library, whose icon database is
 * downloaded from the maker: every model gets the same plain placeholder (a rounded box, tinted by
 * the colour style), and no update is fetched.
 */
public class QnapDeviceIcon {

    private static final int ICON_SET_VERSION = 1;
    private static String sColorStyle = "light";
    private static boolean sChina = false;

    public static void initContext(Context context) {
    }

    public static void setChina(boolean china) {
        sChina = china;
    }

    /** "light" or "dark". */
    public static void setColorStyle(String style) {
        sColorStyle = "dark".equals(style) ? "dark" : "light";
    }

    /** The icon colour of the style, dark grey on light, light grey on dark. */
    public static String getCurrentStyleColorString() {
        return "dark".equals(sColorStyle) ? "#E0E0E0" : "#424242";
    }

    public static Setting getUsingDbInfo() {
        return new Setting(ICON_SET_VERSION, ICON_SET_VERSION, sColorStyle);
    }

    /** No icon database is downloaded, so there is no debug configuration. */
    public static Object getDebugConfig() {
        return null;
    }

    /** No icon database is downloaded. */
    public static void checkUpdate(int reason) {
    }

    public static IconData get(String modelName) {
        String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"48\" height=\"48\" viewBox=\"0 0 48 48\">"
                + "<rect x=\"10\" y=\"6\" width=\"28\" height=\"36\" rx=\"4\" fill=\"" + getCurrentStyleColorString() + "\"/></svg>";
        return new IconData(modelName, modelName, svg.getBytes(StandardCharsets.UTF_8));
    }
}
