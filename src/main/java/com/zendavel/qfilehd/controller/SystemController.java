/*
 * Both public readers go through one private request helper, so each call makes its own HTTP round
 * trip to the NAS and parses a fresh reply. The helper hands back the whole parsed JSON, and each
 * reader copies only the keys it needs into a new info object. A key missing from the reply takes
 * the default given at its opt call, not an error.
 */
package com.zendavel.qfilehd.controller;

import com.zendavel.qfilehd.common.component.CayinInfo;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;

import org.json.JSONObject;

/**
 * Reads the NAS's File Station settings (utilRequest.cgi func=get_sys_setting) into the tablet's
 * SystemInfo and CayinInfo. A missing session, an empty reply or a status other than 1 gives null.
 */
public class SystemController {

    private static JSONObject getSysSetting(QCL_Session session) {
        // A null or empty host stops here, before any URL is built or request is sent.
        if (session == null || session.getServerHost() == null || session.getServerHost().isEmpty())
            return null;
        try {
            // The URL is the session's SSL, host and port strings joined as they are, then the CGI
            // path; the sid in the query is what authorizes the call.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/filemanager/utilRequest.cgi?func=get_sys_setting&sid=" + session.getSid();
            DebugLog.log("destUrl: " + destUrl);
            String response = HttpRequestHelper.get(destUrl, session);
            if (response == null || response.isEmpty())
                return null;
            JSONObject json = new JSONObject(response);
            // optInt defaults to 0, so a reply with no status key is treated the same as a failed
            // one.
            return json.optInt("status", 0) == 1 ? json : null;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    public static SystemInfo getSystemStatus(QCL_Session session) {
        JSONObject j = getSysSetting(session);
        if (j == null)
            return null;
        SystemInfo info = new SystemInfo();
        info.setMedialibHWTS(j.optInt("medialibHWTS", 0));
        info.setQTranscode(j.optInt("QTranscode", 0));
        info.setMmCodex(j.optInt("mmCodex", 0));
        info.setHdStationSupport(j.optInt("hdStationSupport", 0));
        info.setSSL(j.optInt("SSL", 0));
        info.setSSLForce(j.optInt("SSLForce", 0));
        info.setShare_link_allow_all_create(j.optInt("share_link_allow_all_create", 0));
        info.setRecycle_bin_enable(j.optInt("recycle_bin_enable", 0));
        info.setMyqnapcloud_enable(j.optInt("myqnapcloud_enable", 0));
        info.setCloud_link_enable(j.optInt("cloud_link_enable", 0));
        info.setSMTPServer(j.optString("SMTPServer", ""));
        info.setRtt_support(j.optInt("rtt_support", 0));
        info.setSys_version(j.optString("sys_version", ""));
        info.setShare_nas_user(j.optInt("share_nas_user", 0));
        // Most absent keys fall back to 0 or "", but this one defaults to 1, show_qsync and hwts
        // to -1, and thumbnail to 1.
        info.setTranscode_server_status(j.optInt("transcode_server_status", 1));
        info.setShow_qsync(j.optInt("show_qsync", -1));
        info.setQsync_version(j.optString("qsync_version", ""));
        info.setQsirch_enable(j.optString("qsirch_enable", ""));
        info.setVideoEnable(j.optInt("video_enable", 0));
        info.setVideoVersion(j.optString("video_version", ""));
        // These three keys are read as long, not int, so values above the int range are kept.
        info.setFuncBits(j.optLong("func_bits", 0));
        info.setCachemount(j.optLong("cachemount", 0));
        info.setCm_status(j.optLong("cm_status", 0));
        info.setThumbnail(j.optInt("thumbnail", 1));
        info.setHwts(j.optInt("hwts", -1));
        return info;
    }

    public static CayinInfo getCayinStatus(QCL_Session session) {
        JSONObject j = getSysSetting(session);
        if (j == null)
            return null;
        CayinInfo info = new CayinInfo();
        // The helper lets through only replies whose status is 1, so this always stores 1.
        info.setStatus(j.optInt("status", 0));
        info.setCayinMediaEnable(j.optInt("cayin_media_enable", 0));
        info.setCayinMediaLicenseActived(j.optInt("cayin_media_license_actived", 0));
        return info;
    }
}
