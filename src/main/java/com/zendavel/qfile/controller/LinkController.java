/*
 * Builds one NAS share link for several files of a folder. The three public methods only turn
 * their expiry choice into epoch seconds (0 for never) and hand it to createLink, which posts the
 * request and reads the reply. createLink converts the phone Session once per call. It sends the
 * file names, the expiry, the SSL flag and the optional host name and access code in one form
 * body.
 */
package com.zendavel.qfile.controller;

import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Share links of the older phone screens: one link (func=get_share_link) for the files of one
 * folder, reached through hostName, with an optional access code and an expiry. Each call gives
 * the created link's URL as the list's first entry, or null when the NAS refused or the request
 * failed.
 */
public class LinkController {

    /** The link expires expireDay days and expireHour hours from now (empty counts as 0). */
    public static ArrayList<String> createLinkByExpireInTime(Session session, ArrayList<FileItem> files, String path,
                                                             String expireDay, String expireHour, String hostName,
                                                             boolean ssl, String password) {
        // Blank or unparsable parts count as 0: for "2" days and "5" hours, 2 * 24 + 5 = 53 hours.
        long hours = toLong(expireDay) * 24L + toLong(expireHour);
        // Milliseconds are divided down to epoch seconds, then 53 hours adds 190800 seconds. With
        // both parts empty, the expiry is the current second.
        long expireTime = System.currentTimeMillis() / 1000 + hours * 3600L;
        return createLink(session, files, path, expireTime, hostName, ssl, password);
    }

    /** The link expires at expireDateFormat, local time written "yyyy/MM/dd HH:mm". */
    public static ArrayList<String> createLinkByExpireUntilDateTime(Session session, ArrayList<FileItem> files, String path,
                                                                    String expireDateFormat, String hostName,
                                                                    boolean ssl, String password) {
        try {
            // The text is parsed in the device's default time zone. Text that does not fit the
            // pattern throws and ends in the catch.
            Date until = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(expireDateFormat);
            return createLink(session, files, path, until.getTime() / 1000, hostName, ssl, password);
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /** The link never expires. */
    public static ArrayList<String> createLinkByAlwaysValid(Session session, ArrayList<FileItem> files, String path,
                                                            String hostName, boolean ssl, String password) {
        // 0 is the expire_time that createLink sends for a link with no expiry.
        return createLink(session, files, path, 0, hostName, ssl, password);
    }

    private static long toLong(String value) {
        try {
            // Surrounding spaces are trimmed, so " 3 " gives 3. A sign is accepted, so "-1" gives
            // -1.
            return value == null || value.trim().isEmpty() ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** expireTime: epoch seconds, 0 for never. */
    private static ArrayList<String> createLink(Session session, ArrayList<FileItem> files, String path, long expireTime,
                                                String hostName, boolean ssl, String password) {
        // No request is sent without a session or at least one file.
        if (session == null || files == null || files.isEmpty())
            return null;
        try {
            QCL_Session qclSession = LegacySession.toQCL(session);
            String url = qclSession.getSSL() + qclSession.getServerHost() + qclSession.getPort()
                    + "/cgi-bin/filemanager/utilRequest.cgi";
            // A null path is sent as an empty one. Every value is URL-encoded as UTF-8 because the
            // body is form-encoded.
            StringBuilder body = new StringBuilder("func=get_share_link&sid=").append(qclSession.getSid())
                    .append("&path=").append(URLEncoder.encode(path == null ? "" : path, "UTF-8"));
            // There is one file_name entry per file, in list order, and file_total gives their
            // count.
            for (FileItem file : files)
                body.append("&file_name=").append(URLEncoder.encode(file.getName(), "UTF-8"));
            body.append("&file_total=").append(files.size())
                    .append("&expire_time=").append(expireTime)
                    .append("&ssl=").append(ssl ? 1 : 0);
            // The host name and access code are left out of the body entirely when they are null
            // or empty.
            if (hostName != null && !hostName.isEmpty())
                body.append("&hostname=").append(URLEncoder.encode(hostName, "UTF-8"));
            if (password != null && !password.isEmpty())
                body.append("&access_code=").append(URLEncoder.encode(password, "UTF-8"));
            String response = HttpRequestHelper.post(url, qclSession, body.toString());
            if (response == null || response.isEmpty())
                return null;
            JSONObject json = new JSONObject(response);
            // Only a status of 1 counts as success; a reply without status reads as 0.
            if (json.optInt("status", 0) != 1)
                return null;
            ArrayList<String> links = new ArrayList<>();
            // A success reply without link_url yields a list holding an empty string, not null.
            links.add(json.optString("link_url", ""));
            return links;
        } catch (Exception e) {
            // Network, encoding and JSON errors are logged and reported as null, the same as a
            // refusal.
            DebugLog.log(e);
            return null;
        }
    }
}
