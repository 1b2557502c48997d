/*
 * Works out whether the selected session's NAS can stream a video at the chosen quality and maps
 * the answer to an ErrorCode transcode state. The original resolution without real-time transcode
 * needs no request. Otherwise one GET is sent with the item's folder and name, and the reply's est
 * value picks the state. A missing session or item, a reply without est, an unexpected est, or any
 * exception all give the unknown state.
 */
package com.zendavel.qfile.common;

import android.content.Context;

import com.lanmetro.debugtools.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfilehd.common.component.FileItem;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the NAS of the selected session, before a video is streamed, whether its transcode
 * resources can serve the chosen resolution (utilRequest.cgi func=est_transcode, reply {"est": n}:
 * 0 fine, 1 unknown error, 2 resources used by other on-the-fly transcodings).
 */
public class DownloadInfo {

    /**
     * An est of 1 has no constant of its own: like any other value but these two, it reaches the
     * unknown state at the end.
     */
    private static final int EST_OKAY = 0;
    private static final int EST_RESOURCE_FULL = 2;

    /** One of the ErrorCode transcode states for streaming fileItem as videoInfo asks. */
    public static int getFullStreamingNASResourceState(DownloadService downloadService, VideoInfo videoInfo, FileItem fileItem, Context context) {
        // The original file needs no transcode resource.
        if (videoInfo == null || (videoInfo.getResolution() == VideoInfo.VIDEO_RESOLUTION_ORIGINAL && !videoInfo.isRealTimeTranscode())) {
            return ErrorCode.ERROR_SUCCESS;
        }
        // The shared selection is read once into a local, so every later step uses the same
        // session even if the selection changes meanwhile.
        Session session = CommonResource.selectedSession;
        if (session == null || fileItem == null) {
            return ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN;
        }
        HttpURLConnection connection = null;
        try {
            String folderPath = CommonResource.getCurrentFolderPath();
            // Items from a search carry their own folder. An empty or null search path falls back
            // to the folder currently shown.
            if (fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0) {
                folderPath = fileItem.getSearchPath();
            }
            // The value of getQsyncSid is used when it is non-empty, and getSid otherwise.
            String sid = session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid();
            // URLEncoder turns spaces into '+', so they are replaced with %20 for the query. For
            // example, "My Videos" becomes "My%20Videos".
            String url = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/filemanager/utilRequest.cgi?func=est_transcode&sid=" + sid
                    + "&mask=2&path=" + URLEncoder.encode(folderPath, "UTF-8").replace("+", "%20")
                    + "&filename=" + URLEncoder.encode(fileItem.getName(), "UTF-8").replace("+", "%20");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // The connection waits 10 s to connect and 30 s for data. A timeout throws and ends in
            // the unknown state.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            StringBuilder reply = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                // Lines are joined without separators, which is fine for a JSON reply.
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
            }
            JSONObject json = new JSONObject(reply.toString());
            if (!json.has("est")) {
                return ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN;
            }
            int est = json.getInt("est");
            if (est == EST_OKAY) {
                return ErrorCode.ERROR_SUCCESS;
            }
            if (est == EST_RESOURCE_FULL) {
                // Users other than the admin can only wait for the other transcodings to end.
                if (!session.isAdmin()) {
                    return ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_ONLINE_TRANSCODING;
                }
                // For an admin, the item's real-time flag chooses between the two quality states.
                return videoInfo.isRealTimeTranscode() ? ErrorCode.ERROR_NAS_TRANSCODE_QUALITY_REAL_TIME_USER_OUT
                        : ErrorCode.ERROR_NAS_TRANSCODE_QUALITY_RESOURCE_USED_OUT;
            }
            return ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN;
        } catch (Exception e) {
            DebugLog.log(e);
            return ErrorCode.ERROR_NAS_WRONG_TRANSCODE_RESOURCE_UNKNOWN;
        } finally {
            // This runs on every return path, including the early ones, so the connection is
            // always released.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
