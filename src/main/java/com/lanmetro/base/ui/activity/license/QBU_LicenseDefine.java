package com.lanmetro.base.ui.activity.license;

/**
 * Names and pages of the licences by id. This build ships no licence list: each id is shown by
 * its number, and its page is the asset {@code license/<id>.html}.
 */
public final class QBU_LicenseDefine {
    private QBU_LicenseDefine() {}

    public static String getDisplayString(int licenseType) {
        return "License " + licenseType;
    }

    public static String getLicenseUrl(int licenseType) {
        return "license/" + licenseType + ".html";
    }
}
