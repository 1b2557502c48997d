package com.lanmetro.base.ui.activity.license;

/** One open-source licence the app lists: its id, the name shown, and the asset page with its text. */
public class QBU_LicenseInfo {
    public final int licenseType;
    public final String licenseDisplayName;
    public final String licenseUrl;

    public QBU_LicenseInfo(int licenseType, String licenseDisplayName, String licenseUrl) {
        this.licenseType = licenseType;
        this.licenseDisplayName = licenseDisplayName;
        this.licenseUrl = licenseUrl;
    }
}
