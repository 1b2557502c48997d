package com.zendavel.deviceicon.imp;

/** Which icon set is in use: its version, style version and colour style. */
public class Setting {
    public final int version;
    public final int styleVersion;
    public final String colorStyle;

    public Setting(int version, int styleVersion, String colorStyle) {
        this.version = version;
        this.styleVersion = styleVersion;
        this.colorStyle = colorStyle;
    }
}
