/*
 * Holds one app's catalog and install data as public fields, plus static helpers that turn server
 * text into the int codes from the define package and format values for display. The status field
 * drives isInstalled, canUpdate and isProcessing directly. The remove and disable flags stay false
 * until setUpControlStateByOptions reads options, so options must be set before it is called.
 * splitStringToArray, getStatusCodeByString and getAppSubCategoryByString convert raw strings into
 * the arrays and codes these fields hold, while longToFileSize and getHttpUrlLinkedString produce
 * display text.
 */
package com.zendavel.qfile.qne.appCenter;

import android.content.Context;

import com.zendavel.qfile.R;
import com.zendavel.qfile.qne.appCenter.define.AppCategory;
import com.zendavel.qfile.qne.appCenter.define.AppStatus;
import com.zendavel.qfile.qne.appCenter.define.AppSubCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("WeakerAccess")
public class AppInfo {
    public String name;
    public String displayName;
    public String version;
    public String latestVersion;
    public String changeLogUrl;
    public String description;
    public String buildDate;
    public String releaseDate;
    public long releaseTimeMs;
    public String keyword;
    public String appIconUrl;
    public String appIconInstalledUrl;
    public String tutorialUrl;
    /**
     * Tokens read by setUpControlStateByOptions; null there means both remove and disable are
     * allowed.
     */
    public String[] options;
    public boolean isActivated;
    public String qneVersionMin;
    public String qneVersionMax;
    public String categoryString;
    public String[] relatedPackages;
    /**
     * Raw byte count, the kind of value longToFileSize turns into text.
     */
    public long size;
    public String sizeString;
    public String statusString;
    /**
     * One of the AppStatus codes; it starts at none, which isInstalled counts as installed because
     * only not_installed makes it return false.
     */
    public int status = AppStatus.none;
    public String developer;
    public String maintainer;
    /**
     * Codes from AppCategory and AppSubCategory; both start at None, which is 0 for the first and
     * -1 for the second.
     */
    public int groupCategory = AppCategory.None;
    public int appSubCategory = AppSubCategory.None;
    public String newestbuildDate;

    /**
     * Assigned only inside this class, by setUpControlStateByOptions or the sample list, so these
     * stay false until one of them runs.
     */
    private boolean canDisable = false;
    private boolean canRemove = false;
    /**
     * Separate from status: canUpdate reads status, while this flag changes only through
     * setRequireUpdate.
     */
    private boolean requireUpdate = false;

    public boolean isInstalled() {
        return status != AppStatus.not_installed;
    }

    public boolean canDisable() {
        return canDisable;
    }

    public boolean canRemoved() {
        return canRemove;
    }

    public boolean canUpdate() {
        return status == AppStatus.updatable;
    }

    public boolean requireUpdate() {
        return requireUpdate;
    }

    public void setRequireUpdate(boolean require) {
        requireUpdate = require;
    }

    public boolean isProcessing() {
        return isProcessing(status);
    }

    /**
     * Only the five in-progress states count; none, not_installed, installed, updatable and
     * reinstall return false.
     */
    public static boolean isProcessing(int appStatus) {
        return appStatus == AppStatus.installing ||
                appStatus == AppStatus.updating ||
                appStatus == AppStatus.removing ||
                appStatus == AppStatus.enable_processing ||
                appStatus == AppStatus.disable_processing;
    }

    /**
     * Returns three new entries: one installed, one not installed, and one updatable with remove
     * and disable allowed. Each do/while(false) runs exactly once and only groups one entry's
     * setup; a new object is created before each add, so the entries are distinct.
     */
    public static List<AppInfo> createTestAppInfoList() {
        List<AppInfo> infos = new ArrayList<>();
        AppInfo info;

        do {
            info = new AppInfo();
            info.name = "qne-networkmanagement";
            info.displayName = "Network Manager";
            info.version = "0.0.2.q650";
            info.latestVersion = "0.0.2.q650";
            info.buildDate = "";
            info.options = new String[]{"NO_REMOVE,NO_DISABLE"};
            info.categoryString = "essential";
            info.isActivated = true;
            info.status = AppStatus.installed;
            infos.add(info);
        } while (false);

        do {
            info = new AppInfo();
            info.name = "qne-applicationstore";
            info.displayName = "Application Store";
            info.version = "1.0.0.q177";
            info.latestVersion = "1.0.0.q177";
            info.buildDate = "2019/09/25";
            info.options = null;
            info.isActivated = true;
            info.categoryString = "essential";
            info.status = AppStatus.not_installed;
            infos.add(info);
        } while (false);

        do {
            info = new AppInfo();
            info.name = "qne-fe-security-counselor";
            info.displayName = "Security Counselor";
            info.version = "1.0.0.q189";
            info.latestVersion = "1.0.0.q189";
            info.buildDate = "";
            info.options = null;
            info.isActivated = true;
            info.categoryString = "addon";
            info.status = AppStatus.updatable;
            info.canDisable = true;
            info.canRemove = true;
            infos.add(info);
        } while (false);

        return infos;
    }

    /**
     * Splits on commas and trims each part, so " a, b " gives ["a", "b"]. A null input returns
     * null, input made only of commas splits into no parts and also returns null, and an empty
     * string gives one empty element.
     */
    public static String[] splitStringToArray(String str) {
        if (str == null) {
            return null;
        }

        String[] options = str.split(",");
        String[] optionsArray = null;

        if (options.length > 0) {
            optionsArray = new String[options.length];
            int index = 0;
            for (String s : options) {
                optionsArray[index++] = s.trim();
            }
        }

        return optionsArray;
    }

    /**
     * Any text not listed, including the five intermediate states, leaves the code at none. A null
     * argument throws NullPointerException, because a switch on a String calls its methods.
     */
    public static int getStatusCodeByString(String packageStatus) {
        int code = AppStatus.none;

        switch (packageStatus) {
            case "not-installed":
                code = AppStatus.not_installed;
                break;
            case "half-configured":
            case "triggers-pending":
            case "unpacked":
            case "config-files":
            case "triggers-awaited":
                code = AppStatus.none;
                break;
            case "half-installed":
                code = AppStatus.installing;
                break;
            case "upgradable":
                code = AppStatus.updatable;
                break;
        }

        return code;
    }

    /**
     * Matching is exact and case-sensitive, as each label is written here; unmatched text returns
     * -1, the same value as AppSubCategory.None.
     */
    public static int getAppSubCategoryByString(String subCategory) {
        int subCategoryId = -1;

        switch (subCategory) {
            case "Surveillance":
                subCategoryId = AppSubCategory.Surveillance;
                break;
            case "security":
                subCategoryId = AppSubCategory.Security;
                break;
            case "Utilities":
                subCategoryId = AppSubCategory.Utilities;
                break;
            case "System":
                subCategoryId = AppSubCategory.System;
                break;
        }

        return subCategoryId;
    }

    /**
     * With no options, both remove and disable are allowed. With options, both start allowed and
     * each NO_ token clears its own flag. Unknown tokens are ignored.
     */
    public static void setUpControlStateByOptions(AppInfo info) {
        if (info.options != null) {
            info.canRemove = true;
            info.canDisable = true;
            for (String action : info.options) {
                // Each token is compared whole and case-sensitively, so tokens must already be
                // split and trimmed, as splitStringToArray returns them; a null element would
                // throw NullPointerException.
                switch (action) {
                    case "NO_REMOVE":
                        info.canRemove = false;
                        break;
                    case "NO_DISABLE":
                        info.canDisable = false;
                        break;

                }
            }
        } else {
            info.canRemove = true;
            info.canDisable = true;
        }
    }

    /**
     * Puts the path in href and the name as link text, e.g. ("Guide", "/doc") gives <a
     * href="/doc">Guide</a>; if either argument is null the result is an empty string.
     */
    public static String getHttpUrlLinkedString(String displayName, String httpUrlPath) {
        String linkedString = "";
        if (displayName != null && httpUrlPath != null) {
            linkedString = String.format("<a href=\"%s\">%s</a>", httpUrlPath, displayName);
        }
        return linkedString;
    }

    /**
     * Divides by 1024 at most four times, then prints two decimals in the default locale and
     * appends the unit string for that step count. For example 1536 stops at i = 1 and gives 1.50
     * followed by the KB string. Sizes of 1024 TB or more stay in TB, and negative sizes stay in
     * bytes.
     */
    public static String longToFileSize(Context context, long longSize) {
        String size = null;
        double newSize = longSize;
        int i = 0;

        while (newSize >= 1024 && i < 4) {
            ++i;
            newSize /= 1024;
        }

        int unitId;
        switch (i) {
            default:
            case 0:
                unitId = R.string.qcl_str_size_b;
                break;
            case 1:
                unitId = R.string.qcl_str_size_kb;
                break;
            case 2:
                unitId = R.string.qcl_str_size_mb;
                break;
            case 3:
                unitId = R.string.qcl_str_size_gb;
                break;
            case 4:
                unitId = R.string.qcl_str_size_tb;
                break;
        }

        // Any exception, such as one from a null context, is printed and the method returns null
        // instead of text.
        try {
            String unitFormat = String.format(Locale.getDefault(), "%.2f", newSize);
            size = unitFormat + context.getString(unitId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }
}
