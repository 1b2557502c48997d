/*
 * Holds one app-center entry's metadata as public fields and turns raw strings into its coded
 * values: status and sub-category names become AppStatus and AppSubCategory codes, comma lists
 * become trimmed arrays, and options become the remove and disable flags. The status code drives
 * isInstalled, canUpdate and isProcessing. Static helpers also format byte counts for display and
 * build HTML links, and createTestAppInfoList builds a fixed three-entry sample.
 */
package com.zendavel.qfilehd.qne.appCenter;

import android.content.Context;

import com.zendavel.media.R;
import com.zendavel.qfilehd.qne.appCenter.define.AppCategory;
import com.zendavel.qfilehd.qne.appCenter.define.AppStatus;
import com.zendavel.qfilehd.qne.appCenter.define.AppSubCategory;

import java.util.ArrayList;
import java.util.List;

public class AppInfo {
    public String name;
    public String displayName;
    public String categoryString;
    public String description;
    public String version;
    public String latestVersion;
    public String releaseDate;
    public String buildDate;
    public String newestbuildDate;
    public String relatedPackages[];
    public String keyword;
    public String options[];
    public String developer;
    public String maintainer;
    public String appIconInstalledUrl;
    public String appIconUrl;
    public String tutorialUrl;
    public String changeLogUrl;
    public String qneVersionMin;
    public String qneVersionMax;
    public String sizeString;
    public long size;
    public boolean isActivated;
    public String statusString;
    public long releaseTimeMs;
    /**
     * Read through canRemoved and canDisable; they stay false until setUpControlStateByOptions
     * sets them or code in this class does.
     */
    private boolean canRemove = false;
    private boolean canDisable = false;
    private boolean requireUpdate = false;

    /**
     * The default 0 is AppStatus.none, which isInstalled still counts as installed because only
     * not_installed returns false.
     */
    @AppStatus
    public int status = 0;

    @AppCategory
    public int groupCategory = 0;

    /**
     * Starts at None (-1), the same value getAppSubCategoryByString returns for an unmatched name.
     */
    @AppSubCategory
    public int appSubCategory = AppSubCategory.None;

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

    public void setRequireUpdate(boolean enable) {
        requireUpdate = enable;
    }

    public boolean isProcessing() {
        return isProcessing(status);
    }

    /**
     * Static so a raw status code can be checked without an AppInfo; none, not_installed,
     * installed, updatable and reinstall all count as not processing.
     */
    public static boolean isProcessing(int statusCode) {
        switch (statusCode) {
            case AppStatus.installing:
            case AppStatus.removing:
            case AppStatus.updating:
            case AppStatus.enable_processing:
            case AppStatus.disable_processing:
                return true;
            default:
                return false;
        }
    }

    /**
     * Status codes are raw ints here: 2 is installed, 1 not_installed and 4 updatable. Only the
     * third entry sets the remove and disable flags directly, and the first holds its options as
     * one unsplit element.
     */
    public static List<AppInfo> createTestAppInfoList() {
        List<AppInfo> testAppList = new ArrayList<>();

        AppInfo appInfo1 = new AppInfo();
        appInfo1.name = "qne-networkmanagement";
        appInfo1.displayName = "Network Manager";
        appInfo1.version = "0.0.2.q650";
        appInfo1.latestVersion = "0.0.2.q650";
        appInfo1.buildDate = "";
        appInfo1.options = new String[]{"NO_REMOVE,NO_DISABLE"};
        appInfo1.categoryString = "essential";
        appInfo1.isActivated = true;
        appInfo1.status = 2;
        testAppList.add(appInfo1);

        AppInfo appInfo2 = new AppInfo();
        appInfo2.name = "qne-applicationstore";
        appInfo2.displayName = "Application Store";
        appInfo2.version = "1.0.0.q177";
        appInfo2.latestVersion = "1.0.0.q177";
        appInfo2.buildDate = "2019/09/25";
        appInfo2.options = null;
        appInfo2.isActivated = true;
        appInfo2.categoryString = "essential";
        appInfo2.status = 1;
        testAppList.add(appInfo2);

        AppInfo appInfo3 = new AppInfo();
        appInfo3.name = "qne-fe-security-counselor";
        appInfo3.displayName = "Security Counselor";
        appInfo3.version = "1.0.0.q189";
        appInfo3.latestVersion = "1.0.0.q189";
        appInfo3.buildDate = "";
        appInfo3.options = null;
        appInfo3.isActivated = true;
        appInfo3.categoryString = "addon";
        appInfo3.status = 4;
        appInfo3.canDisable = true;
        appInfo3.canRemove = true;
        testAppList.add(appInfo3);

        return testAppList;
    }

    public static String[] splitStringToArray(String mString) {
        String[] results = null;
        if (mString == null) {
            return null;
        }
        // split drops trailing empty strings, so a string of only commas such as ",," yields an
        // empty array and the method returns null, while "" yields one empty element. Example: "a,
        // b" gives ["a", "b"] after trimming.
        String seg[] = mString.split(",");
        if (seg.length > 0) {
            results = new String[seg.length];
            int i = 0;
            for (String s : seg) {
                results[i] = s.trim();
                i++;
            }
        }
        return results;
    }

    /**
     * Switching on a null string throws NullPointerException. The intermediate states listed
     * below, and any unmatched text such as "installed", all leave the code at AppStatus.none.
     */
    public static int getStatusCodeByString(String statusString) {
        int code = AppStatus.none;
        switch (statusString) {
            case "not-installed":
                code = AppStatus.not_installed;
                break;
            case "half-installed":
                code = AppStatus.installing;
                break;
            case "half-configured":
            case "triggers-awaited":
            case "triggers-pending":
            case "config-files":
            case "unpacked":
                break;
            case "upgradable":
                code = AppStatus.updatable;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Matching is exact and case-sensitive: "System" maps to System, but only lowercase "security"
     * maps to Security, and anything else gives None. A null name throws NullPointerException.
     */
    public static int getAppSubCategoryByString(String subCategoryString) {
        int appSubCategory = AppSubCategory.None;
        switch (subCategoryString) {
            case "Surveillance":
                appSubCategory = AppSubCategory.Surveillance;
                break;
            case "System":
                appSubCategory = AppSubCategory.System;
                break;
            case "Utilities":
                appSubCategory = AppSubCategory.Utilities;
                break;
            case "security":
                appSubCategory = AppSubCategory.Security;
                break;
            default:
                break;
        }
        return appSubCategory;
    }

    /**
     * With no options, both remove and disable are allowed. With options, each array element must
     * equal an option name exactly, because elements are not split. In that case both start allowed
     * and each NO_ option clears its own flag.
     */
    public static void setUpControlStateByOptions(AppInfo appInfo) {
        // A null element inside a non-null options array makes the switch throw
        // NullPointerException.
        if (appInfo.options != null) {
            appInfo.canRemove = true;
            appInfo.canDisable = true;
            for (String option : appInfo.options) {
                switch (option) {
                    case "NO_REMOVE":
                        appInfo.canRemove = false;
                        break;
                    case "NO_DISABLE":
                        appInfo.canDisable = false;
                        break;
                    default:
                        break;
                }
            }
        } else {
            appInfo.canRemove = true;
            appInfo.canDisable = true;
        }
    }

    /**
     * Either argument null gives an empty string; otherwise the url fills href and the title the
     * link text, so ("Log", "u") gives <a href="u">Log</a>.
     */
    public static String getHttpUrlLinkedString(String title, String url) {
        if(title == null || url == null) {
            return "";
        } else {
            return String.format("<a href=\"%s\">%s</a>", url, title);
        }
    }

    /**
     * Divides by 1024 until the value is below 1024, for at most four steps. Example: 1536 becomes
     * 1.5 after one division and prints as "1.50" with the KB label. Values under 1024 keep the
     * byte label.
     */
    public static String longToFileSize(Context context, long mLong) {
        double size = mLong;
        String resultString = "";
        int sizeUnit = 0;
        // The four-step cap keeps anything at or above 1024 TB in TB, and negative inputs skip the
        // loop and keep the byte label.
        while (size >= 1024 && sizeUnit < 4) {
            size /= 1024;
            sizeUnit++;
        }
        // sizeUnit is reused here, turning the step count into the string resource id of its
        // label.
        switch (sizeUnit) {
            case 1:
                sizeUnit = R.string.qcl_str_size_kb;
                break;
            case 2:
                sizeUnit = R.string.qcl_str_size_mb;
                break;
            case 3:
                sizeUnit = R.string.qcl_str_size_gb;
                break;
            case 4:
                sizeUnit = R.string.qcl_str_size_tb;
                break;
            default:
                sizeUnit = R.string.qcl_str_size_b;
                break;
        }
        try {
            // Formatting uses the default locale, so the decimal separator may be a comma. Any
            // failure, such as a null context, is logged and the method returns null instead of
            // text.
            resultString = String.format("%.2f", size);
            resultString += context.getString(sizeUnit);
        } catch (Exception e) {
            e.printStackTrace();
            resultString = null;
        }
        return resultString;
    }
}
