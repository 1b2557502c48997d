/*
 * Builds the list of apps for a QNE device by fetching four device resources and merging them into
 * AppInfo entries keyed by package name. getQneAppList calls the four fetchers in turn with one
 * shared command controller. Each fetcher builds an http or https URL from the session, sends a
 * GET through QNEConnection, and parses the body with a JSON or XML mapper; it returns null when
 * the body is empty. The package list decides which entries exist, and the installed-app,
 * store-info and status results only fill in fields of entries already present. getDomainList is a
 * separate request that wraps its outcome in a CgiResult.
 */
package com.zendavel.qfilehd.qne;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfilehd.qne.appCenter.AppInfo;
import com.zendavel.qfilehd.qne.appCenter.qm_all_app;
import com.zendavel.qfilehd.qne.appCenter.qm_dpkg;
import com.zendavel.qfilehd.qne.appCenter.qm_info;
import com.zendavel.qfilehd.qne.appCenter.qm_status;
import com.zendavel.qfilehd.qne.jsonTypeRef.qne_error;
import com.zendavel.qfilehd.qne.jsonTypeRef.system.qs_address;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class QneSystemListController {
    /**
     * Entries keep the order of the package list, because appMap is a LinkedHashMap and the later
     * merges never add keys. Each fetch is wrapped on its own, so one failing request leaves its
     * result null without stopping the others.
     */
    public static LinkedHashMap<String, AppInfo> getQneAppList(Context context, QCL_Session appSession){
        LinkedHashMap<String, AppInfo>  appMap = new LinkedHashMap<String, AppInfo>();
        try {

            QBW_CommandResultController qneController = new QBW_CommandResultController();
            qm_dpkg dpkgListAll = null;
            try {
                dpkgListAll = getQneDpkgAllList(appSession, qneController);
            } catch (Exception e) {
                e.printStackTrace();
            }

            qm_all_app appList = null;
            try {
                appList = getQneAppInstalledList(appSession, qneController);
            } catch (Exception e) {
                e.printStackTrace();
            }

            qm_status statusList = null;
            try {
                statusList = getQneAllAppStatus(appSession, qneController);
            } catch (Exception e) {
                e.printStackTrace();
            }
            qm_info appStoreInfo = null;
            try {
                appStoreInfo = getQneAppStoreInfo(appSession, qneController);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If dpkgListAll is null, the outer catch takes over here and an empty map is
            // returned. A null appStoreInfo or statusList likewise ends the merge at its
            // loop, keeping the entries built so far. A null appList skips only its own merges.
            HashMap<String, qm_dpkg.Dpkg> dpkgHashmap = new HashMap<String, qm_dpkg.Dpkg>(dpkgListAll.dpkg.size());
            for(qm_dpkg.Dpkg dpkg : dpkgListAll.dpkg){
                dpkgHashmap.put(dpkg.name, dpkg);
            }
            // Build dates are parsed as year/month/day separated by slashes, and one formatter is
            // reused for the whole loop.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            for(qm_dpkg.Dpkg dpkg : dpkgListAll.dpkg) {
                // Only packages with a non-empty display name become entries; the rest serve only
                // as related-package lookups.
                if((dpkg.qne_app_display!=null) && (dpkg.qne_app_display.isEmpty() == false)) {
                    AppInfo appInfo = new AppInfo();
                    appInfo.setName(dpkg.name);
                    appInfo.setDisplayName(dpkg.qne_app_display);
                    appInfo.setStatusString(dpkg.status);
                    appInfo.setStatus(AppInfo.getStatusCodeByString(dpkg.status));
                    String[] array = AppInfo.splitStringToArray(dpkg.qne_packages);
                    appInfo.setRelatedPackages(array);
                    try{
                        appInfo.setMaintainer(dpkg.maintainer);
                    }catch(Exception e){
                        DebugLog.log(e);
                    }
                    // Release date and build date are both taken from the same build-date field.
                    appInfo.setReleaseDate(dpkg.qne_build_date);
                    appInfo.setBuildDate(dpkg.qne_build_date);
                    appInfo.setNewestBuildDate(dpkg.qne_newest_build_date);
                    appInfo.setLatestVersion(dpkg.newest_version);
                    appInfo.setSize(dpkg.size);
                    appInfo.setSizeString(AppInfo.longToFileSize(context, dpkg.size));
                    // A missing build date sets the release time to Long.MAX_VALUE. A date that
                    // fails to parse is only printed, and no release time is set.
                    if((dpkg.qne_build_date!=null) && (dpkg.qne_build_date.isEmpty() == false)) {
                        try {
                            Date d = sdf.parse(dpkg.qne_build_date);
                            long tmpMS = d.getTime();
                            appInfo.setReleaseTimeMs(tmpMS);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else{
                        appInfo.setReleaseTimeMs(Long.MAX_VALUE);
                    }

                    appInfo.setGroupCategory(1);
                    // An installed app is set to status 4 as soon as any of its related packages
                    // is listed as upgradable. Related names missing from the index are ignored.
                    // For example, an installed app with related packages a and b, where b is
                    // upgradable, ends with status 4 and the loop stops at b.
                    if(appInfo.getStatusString().equals("installed") && appInfo.getRelatedPackages() != null){
                        String[] relatedPackages = appInfo.getRelatedPackages();
                        for(String relatedPackage : relatedPackages){
                            qm_dpkg.Dpkg dpkg2 = dpkgHashmap.get(relatedPackage);
                            if(dpkg2!= null) {
                                if (dpkg2.status.equals("upgradable")) {
                                    appInfo.setStatus(4);
                                    break;
                                }//if upgradable
                            }
                        }//for related package
                    }//if is install
                    // A later package with the same name replaces the earlier entry.
                    appMap.put(appInfo.getName(), appInfo);
                }//if not null
            }//for dpkg.dpkg

            // System apps add options, control state, version, an update flag and an on-device
            // icon URL. Apps with no matching entry are skipped.
            if(appList != null && appList.data.sys_app!=null) {
                for (qm_all_app.SysApp app : appList.data.sys_app) {
                    AppInfo appInfo = appMap.get(app.packageName);
                    if (appInfo == null) continue;
                    appInfo.setOptions(AppInfo.splitStringToArray(app.option));
                    AppInfo.setUpControlStateByOptions(appInfo);
                    appInfo.setVersion(app.app_version);
                    // requireUpdate is set only when the app states a maximum version and
                    // comparing it with the firmware version stamped by getQneAppInstalledList
                    // gives a positive result. Otherwise the flag keeps its earlier value.
                    if((app.qne_version_max!=null) && app.qne_version_max.isEmpty()==false) {
                        if (QCL_FirmwareParserUtil.compareNASFWversion(app.qne_version_max, appList.firmwareVersion) > 0) {//Compare NAS's firmware with app's max version
                            appInfo.setRequireUpdate(true);
                        }
                    }
                    appInfo.setAppIconInstalledUrl(getAppInstalledAppIconUrl(appSession, appInfo.getName()));
                }
            }

            // Other installed apps contribute only their options and the control state derived
            // from them.
            if(appList != null && appList.data.c_app!=null) {
                for (qm_all_app.SysApp qpkg : appList.data.c_app) {
                    AppInfo appInfo = appMap.get(qpkg.packageName);
                    if (appInfo == null) continue;
                    appInfo.setOptions(AppInfo.splitStringToArray(qpkg.option));
                    AppInfo.setUpControlStateByOptions(appInfo);

                }
            }

            // Store data overrides the display name taken from the package list. The icon URL has
            // its host prefix swapped before it is stored.
            for(qm_info.App info : appStoreInfo.app){
                AppInfo appInfo = appMap.get(info.unique_name);
                if (appInfo == null) continue;
                appInfo.setDisplayName(info.display_name);
                appInfo.setAppIconUrl(info.icon.replace("https://icons.vendor.example/", "https://icons-mirror.vendor.example/"));
                appInfo.setChangeLogUrl(info.change_log);
                appInfo.setTutorialUrl(info.tutorial);
                appInfo.setDescription(info.description);
                appInfo.setCategoryString(info.category);

                appInfo.setAppSubCategory(AppInfo.getAppSubCategoryByString(info.category));
            }

            // Activated is true only when active_state is exactly active; any other value,
            // including a different case, clears it.
            for(qm_status.Package p : statusList.packages){
                AppInfo appInfo = appMap.get(p.name);
                if (appInfo == null) continue;
                appInfo.setActivated(p.active_state.equals("active"));
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return appMap;
    }

    /**
     * An exception from the GET is printed and leaves the response empty, so the method returns
     * null; TextUtils.isEmpty treats a null body the same way. A JSON parse failure is rethrown to
     * the caller.
     */
    public static qm_dpkg getQneDpkgAllList(QCL_Session session, QBW_CommandResultController controller) throws Exception {
        try {
            String destUrl = (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/qne/system/dpkg?type=all&filter=Qne:*", session.getServerHost(), String.valueOf(session.getPortInt()));
            DebugLog.log("getQneDpkgAllList destUrl:" + destUrl);

            QNEConnection.Result result = null;
            String respose = "";
            try {
                result = QNEConnection.doGet(session,destUrl,controller);
                respose = result.data;
                DebugLog.log("200217 - respose : " + respose);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(respose)){
                ObjectMapper mapper = QneHelpUtils.getJsonObjectMapper();
                return mapper.readValue(respose, qm_dpkg.class);
            }else{
                return null;
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Same request pattern as the package list. The parsed result also receives the session's
     * firmware version, which getQneAppList compares with each system app's maximum version.
     */
    public static qm_all_app getQneAppInstalledList(QCL_Session session, QBW_CommandResultController controller) throws Exception {
        try {
            String destUrl = (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/qne/system/app", session.getServerHost(), String.valueOf(session.getPortInt()));
            DebugLog.log("getQneAppInstalledList destUrl:" + destUrl);

            QNEConnection.Result result = null;
            String respose = "";
            try {
                result = QNEConnection.doGet(session,destUrl,controller);
                respose = result.data;
                DebugLog.log("200217 - respose : " + respose);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(respose)){
                ObjectMapper mapper = QneHelpUtils.getJsonObjectMapper();
                qm_all_app appList =  mapper.readValue(respose, qm_all_app.class);
                appList.firmwareVersion = session.getFirmwareVersion();
                return appList;
            }else{
                return null;
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Same request pattern, for per-app run state; getQneAppList reads each package's active_state
     * from it.
     */
    public static qm_status getQneAllAppStatus(QCL_Session session, QBW_CommandResultController controller) throws Exception {
        try {
            String destUrl = (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/qne/system/app/status", session.getServerHost(), String.valueOf(session.getPortInt()));
            DebugLog.log("getQneAllAppStatus destUrl:" + destUrl);

            QNEConnection.Result result = null;
            String respose = "";
            try {
                result = QNEConnection.doGet(session,destUrl,controller);
                respose = result.data;
                DebugLog.log("200217 - respose : " + respose);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(respose)){
                ObjectMapper mapper = QneHelpUtils.getJsonObjectMapper();
                return mapper.readValue(respose, qm_status.class);
            }else{
                return null;
            }
        }catch (Exception e){
            throw e;
        }
    }

    /**
     * The base URL ends with a query marker so that the language parameter can be appended. Unlike
     * the other fetchers, this body is parsed with the XML mapper.
     */
    public static qm_info getQneAppStoreInfo(QCL_Session session, QBW_CommandResultController controller) throws Exception {
        try {
            String destUrl = (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/qne/system/appstore/app/info?", session.getServerHost(), String.valueOf(session.getPortInt()));
            destUrl += "language="+ QneHelpUtils.getLanguageMapping();
            DebugLog.log("getQneAppStoreInfo destUrl:" + destUrl);

            QNEConnection.Result result = null;
            String respose = "";
            try {
                result = QNEConnection.doGet(session,destUrl,controller);
                respose = result.data;
                DebugLog.log("200217 - respose : " + respose);
            }catch (Exception e){
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(respose)){
                ObjectMapper mapper = QneHelpUtils.getXmlObjectMapper();
                return mapper.readValue(respose, qm_info.class);
            }else{
                return null;
            }

        }catch (Exception e){
            throw e;
        }
    }

    /**
     * Only builds the URL and sends no request; the package name is inserted as given, with no
     * encoding.
     */
    public static String getAppInstalledAppIconUrl(QCL_Session session, String packageName) {
        return (session.getServer().isSSL() ? "https" : "http") + String.format("://%s:%s/icons/apps/scalable/%s.svg", session.getServerHost(), String.valueOf(session.getPortInt()), packageName);
    }

    /**
     * Unlike the fetchers above, this URL is a plain concatenation of the session's getSSL, host
     * and getPort values, with no separators added here. A non-success body is parsed as a
     * qne_error and only its error code is kept. Any exception, including a failure to parse
     * either body, is returned inside a CgiResult rather than thrown.
     */
    public static CgiResult<qs_address> getDomainList(QCL_Session session) {
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/qne/system/v1/address";
        try {
            QBW_CommandResultController controller = new QBW_CommandResultController();
            QNEConnection.Result result = QNEConnection.doGet(session, url, controller);

            DebugLog.log("getDomainList: " + result.data);

            if (result.isSuccess()) {
                ObjectMapper mapper = QneHelpUtils.getJsonObjectMapper();
                qs_address list = mapper.readValue(result.data, qs_address.class);

                return new CgiResult<>(list, result);
            } else {
                ObjectMapper mapper = QneHelpUtils.getJsonObjectMapper();
                qne_error error = mapper.readValue(result.data, qne_error.class);
                return new CgiResult<>(error.error_code, result);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return new CgiResult<>(e);
        }
    }

}
