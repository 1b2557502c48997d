/*
 * Builds the app list for a connected device by fetching four endpoints on the session's host and
 * port and merging their results by package name. getQneAppList calls the four fetchers in turn.
 * Each fetcher issues one GET, logs the body, and maps it with a JSON or XML object mapper,
 * returning null when the body is empty. The package list seeds an insertion-ordered map of
 * AppInfo entries. The installed-app list, store metadata and activation status then fill in
 * fields on entries already in that map and ignore any other names. getAppInstalledAppIconUrl and
 * getDomainList are standalone helpers for building an icon URL and sending an address request.
 */
package com.zendavel.qfile.qne;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.qfile.qne.appCenter.AppInfo;
import com.zendavel.qfile.qne.appCenter.qm_all_app;
import com.zendavel.qfile.qne.appCenter.qm_dpkg;
import com.zendavel.qfile.qne.appCenter.qm_info;
import com.zendavel.qfile.qne.appCenter.qm_status;
import com.zendavel.qfile.qne.jsonTypeRef.qne_error;
import com.zendavel.qfile.qne.jsonTypeRef.system.qs_address;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.QNEConnection;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class QneSystemListController {
    /*
     QNE App list reads the following API:
    /qne/system/dpkg?type=all&filter=Qne:*
    /qne/system/appstore/app/info?
    /qne/system/app/status
    /qne/system/app
    */

    public static LinkedHashMap<String, AppInfo> getQneAppList(Context context, QCL_Session session) {
        // Keyed by package name in insertion order, so the result keeps the order of the package
        // list from the first fetch.
        LinkedHashMap<String, AppInfo> ret = new LinkedHashMap<>();
        try {
            // One controller instance is passed to all four requests.
            QBW_CommandResultController cancelController = new QBW_CommandResultController();
            qm_dpkg qm_dpkg_all_list = null;
            qm_status qm_all_app_status = null;
            qm_all_app qm_app_installed = null;
            qm_info qm_appStore_info = null;

            // Each fetch is caught separately so one failing request does not stop the others. A
            // failed fetch leaves its result null, and the first use of that null below throws
            // into the outer catch, which returns the entries built so far. A null installed
            // list skips only its own merges.
            try {
                qm_dpkg_all_list = getQneDpkgAllList(session, cancelController);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                qm_app_installed = getQneAppInstalledList(session, cancelController);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                qm_all_app_status = getQneAllAppStatus(session, cancelController);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                qm_appStore_info = getQneAppStoreInfo(session, cancelController);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Indexes every package by name, including those without a display name, so the
            // related-package lookups below can find helper packages that never become list
            // entries. When names repeat, the last entry wins.
            HashMap<String, qm_dpkg.Dpkg> dpkgMap = new HashMap<>(qm_dpkg_all_list.dpkg.size());
            for (qm_dpkg.Dpkg dpkg : qm_dpkg_all_list.dpkg) {
                dpkgMap.put(dpkg.name, dpkg);
            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

            for (qm_dpkg.Dpkg dpkg : qm_dpkg_all_list.dpkg) {
                // Only packages with a non-empty display name become entries; the rest serve only
                // as related-package lookups.
                if (dpkg.qne_app_display == null || dpkg.qne_app_display.isEmpty())
                    continue;

                AppInfo appInfo = new AppInfo();
                appInfo.name = dpkg.name;
                appInfo.displayName = dpkg.qne_app_display;
                appInfo.statusString = dpkg.status;
                appInfo.status = AppInfo.getStatusCodeByString(dpkg.status);
                appInfo.relatedPackages = AppInfo.splitStringToArray(dpkg.qne_packages);
                try {
                    appInfo.maintainer = dpkg.maintainer;
                } catch (Exception e) {
                    DebugLog.log(e);
                }
                appInfo.releaseDate = dpkg.qne_build_date;
                appInfo.buildDate = dpkg.qne_build_date;
                appInfo.newestbuildDate = dpkg.qne_newest_build_date;
                appInfo.latestVersion = dpkg.newest_version;
                appInfo.size = dpkg.size;
                appInfo.sizeString = AppInfo.longToFileSize(context, appInfo.size);
                // A parsable date gives epoch milliseconds at local midnight. An unparsable one
                // leaves releaseTimeMs unchanged. A missing date uses Long.MAX_VALUE, which
                // compares greater than any parsed date.
                if (dpkg.qne_build_date != null && !dpkg.qne_build_date.isEmpty()) {
                    try {
                        appInfo.releaseTimeMs = sdf.parse(dpkg.qne_build_date).getTime();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    appInfo.releaseTimeMs = Long.MAX_VALUE;
                }
                appInfo.groupCategory = 1;
                // An installed app gets status 4 when any related package is upgradable. For
                // example, with related packages B and C where B is upgradable, the loop sets 4 at
                // B and stops. Related names missing from dpkgMap are skipped.
                if (appInfo.statusString.equals("installed") && appInfo.relatedPackages != null) {
                    for (String packageName : appInfo.relatedPackages) {
                        qm_dpkg.Dpkg relatedDpkg = dpkgMap.get(packageName);
                        if (relatedDpkg != null) {
                            if (relatedDpkg.status.equals("upgradable")) {
                                appInfo.status = 4;
                                break;
                            }
                        }
                    }
                }


                ret.put(appInfo.name, appInfo);
            }

            // Installed system apps add options, control state, version and icon URL; entries with
            // no matching package are skipped.
            if (qm_app_installed != null && qm_app_installed.data.sys_app != null) {
                for (qm_all_app.SysApp app : qm_app_installed.data.sys_app) {
                    AppInfo appInfo = ret.get(app.packageName);
                    if (appInfo == null)
                        continue;
                    appInfo.options = AppInfo.splitStringToArray(app.option);
                    AppInfo.setUpControlStateByOptions(appInfo);
                    appInfo.version = app.app_version;

                    if (app.qne_version_max != null && !app.qne_version_max.isEmpty()) {
                        // The app's maximum supported version is compared with the firmware
                        // version that getQneAppInstalledList attached. A positive result marks
                        // the entry as requiring an update; an empty maximum skips the check.
                        int ret2 = QCL_FirmwareParserUtil.compareNASFWversion(app.qne_version_max, qm_app_installed.firmwareVersion);
                        if (ret2 > 0) {
                            appInfo.setRequireUpdate(true);
                        }
                    }

                    appInfo.appIconInstalledUrl = getAppInstalledAppIconUrl(session, appInfo.name);
                }
            }

            // The other installed apps (c_app) get only options and control state, not version or
            // icon.
            if (qm_app_installed != null && qm_app_installed.data.c_app != null) {
                for (qm_all_app.SysApp app : qm_app_installed.data.c_app) {
                    AppInfo appInfo = ret.get(app.packageName);
                    if (appInfo == null)
                        continue;
                    appInfo.options = AppInfo.splitStringToArray(app.option);
                    AppInfo.setUpControlStateByOptions(appInfo);
                }
            }

            // Store metadata overwrites the display name taken from the package list and adds
            // icon, links, description and category.
            for (qm_info.App app : qm_appStore_info.app) {
                AppInfo appInfo = ret.get(app.unique_name);
                if (appInfo == null)
                    continue;
                appInfo.displayName = app.display_name;
                // Rewrites one fixed icon host prefix to a plain-HTTP mirror; icon URLs with any
                // other prefix are kept as they are.
                appInfo.appIconUrl = app.icon.replace("https://archive.example/", "http://archive-mirror.example/");
                appInfo.changeLogUrl = app.change_log;
                appInfo.tutorialUrl = app.tutorial;
                appInfo.description = app.description;
                appInfo.categoryString = app.category;
                appInfo.appSubCategory = AppInfo.getAppSubCategoryByString(app.category);
            }

            for (qm_status.Package p : qm_all_app_status.packages) {
                AppInfo appInfo = ret.get(p.name);
                if (appInfo == null)
                    continue;;
                // Only the exact state string "active" counts as activated.
                appInfo.isActivated = p.active_state.equals("active") ? true:false;
            }

        } catch (Exception e) {
            // Errors are logged, and the partly filled map is still returned rather than null.
            DebugLog.log(e);
        }
        return ret;
    }

    // /qne/system/dpkg?type=all&filter=Qne:*
    public static qm_dpkg getQneDpkgAllList(QCL_Session session, QBW_CommandResultController cancelController) throws Exception {
        // The scheme follows the server's SSL flag; host and port come from the session.
        String protocol = "http";
        if (session.getServer().isSSL()) {
            protocol = "https";
        }
        String destUrl = protocol + String.format("://%s:%s/qne/system/dpkg?type=all&filter=Qne:*",
                session.getServerHost(), String.valueOf(session.getPortInt()));
        DebugLog.log("getQneDpkgAllList destUrl:"+destUrl);
        String respose = "";
        // A failed request is logged and leaves the body empty, so the method returns null instead
        // of throwing. Only a mapping error on a non-empty body reaches the caller.
        try {
            respose = QNEConnection.doGet(session, destUrl, cancelController).data;
            DebugLog.log("200217 - respose : " + respose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(respose)) {
            return QneHelpUtils.getJsonObjectMapper().readValue(respose, qm_dpkg.class);
        }
        return null;
    }

    // /qne/system/app
    public static qm_all_app getQneAppInstalledList(QCL_Session session, QBW_CommandResultController cancelController) throws Exception {
        String protocol = "http";
        if (session.getServer().isSSL()) {
            protocol = "https";
        }
        String destUrl = protocol + String.format("://%s:%s/qne/system/app",
                session.getServerHost(), String.valueOf(session.getPortInt()));
        DebugLog.log("getQneAppInstalledList destUrl:"+destUrl);
        String respose = "";
        try {
            // Same failure handling as getQneDpkgAllList: request errors give null, and mapping
            // errors are thrown.
            respose = QNEConnection.doGet(session, destUrl, cancelController).data;
            DebugLog.log("200217 - respose : " + respose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(respose)) {
            qm_all_app qm_dpkg = QneHelpUtils.getJsonObjectMapper().readValue(respose, qm_all_app.class);
            // Attaches the session's firmware version to the parsed result so getQneAppList can
            // compare each app's maximum supported version against it.
            qm_dpkg.firmwareVersion = session.getFirmwareVersion();
            return qm_dpkg;
        }
        return null;
    }

    // /qne/system/app/status
    public static qm_status getQneAllAppStatus(QCL_Session session, QBW_CommandResultController cancelController) throws Exception {
        String protocol = "http";
        if (session.getServer().isSSL()) {
            protocol = "https";
        }
        String destUrl = protocol + String.format("://%s:%s/qne/system/app/status",
                session.getServerHost(), String.valueOf(session.getPortInt()));
        DebugLog.log("getQneAllAppStatus destUrl:"+destUrl);
        String respose = "";
        try {
            respose = QNEConnection.doGet(session, destUrl, cancelController).data;
            DebugLog.log("200217 - respose : " + respose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(respose)) {
            return QneHelpUtils.getJsonObjectMapper().readValue(respose, qm_status.class);
        }
        return null;
    }

    // /qne/system/appstore/app/info?language={language}
    public static qm_info getQneAppStoreInfo(QCL_Session session, QBW_CommandResultController cancelController) throws Exception {
        String protocol = "http";
        if (session.getServer().isSSL()) {
            protocol = "https";
        }
        String destUrl = protocol + String.format("://%s:%s/qne/system/appstore/app/info?",
                session.getServerHost(), String.valueOf(session.getPortInt()));
        // The language code follows the trailing question mark already in the URL, forming the
        // only query parameter.
        destUrl += "language=" + QneHelpUtils.getLanguageMapping();
        DebugLog.log("getQneAppStoreInfo destUrl:"+destUrl);
        String respose = "";
        try {
            respose = QNEConnection.doGet(session, destUrl, cancelController).data;
            DebugLog.log("200217 - respose : " + respose);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(respose)) {
            // Unlike the other fetchers, the store response is mapped with the XML mapper.
            return QneHelpUtils.getXmlObjectMapper().readValue(respose, qm_info.class);
        }
        return null;
    }

    public static String getAppInstalledAppIconUrl(QCL_Session session, String name) {

        // Builds the URL from scheme, host, port and package name without sending a request. For
        // example, name foo ends in /icons/apps/scalable/foo.svg.
        return (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/icons/apps/scalable/%s.svg", session.getServerHost(), String.valueOf(session.getPortInt()), name);
    }

    public static CgiResult<qs_address> getDomainList(QCL_Session session) {
        // Unlike the fetchers above, this URL is plain concatenation of getSSL, host and port,
        // with no separators added here.
        String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/qne/system/v1/address";
        try {
            QBW_CommandResultController cancelController = new QBW_CommandResultController();
            QNEConnection.Result response = QNEConnection.doGet(session, destUrl, cancelController);
            DebugLog.log("getDomainList: " + response.data);
            // A successful response is mapped to qs_address. Any other body is read as qne_error,
            // and only its error code is returned along with the raw response.
            if (response.isSuccess()) {
                qs_address data = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qs_address.class);
                return new CgiResult<>(data, response);
            }
            qne_error error = QneHelpUtils.getJsonObjectMapper().readValue(response.data, qne_error.class);
            return new CgiResult<>(error.error_code, response);
        } catch (Exception e) {
            e.printStackTrace();
            // Request or mapping failures, including an error body that does not map to qne_error,
            // come back as a result holding the exception instead of being thrown.
            return new CgiResult<>(e);
        }
    }
}
