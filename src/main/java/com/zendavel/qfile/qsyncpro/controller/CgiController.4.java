package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.util.Locale;
import org.json.JSONObject;

/**
 * Static helpers that build CGI requests from the session's SSL prefix, host, port and a CGI file
 * chosen by Qsync version. No separator is added after the CGI file, so parameters are appended to
 * it directly. Every method catches its own exceptions and reports failure only through its return
 * value or an optional Handler.
 */
public class CgiController {

    /**
     * Returns 0 when the server status is "1" and -1 otherwise, including a null session or any
     * exception.
     */
    public static int dmcPlay(Context context, QCL_Session session, String deviceId, String[] filenames, String path, int track,
                              QCL_DmcPlayerStatus dmcPlayerStatus) {
        if (session == null) return -1;

        int success = -1;
        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE;

            path = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            String postData;
            // A positive track selects op=24 and sends the track. Zero or a negative track sends
            // op=5 without it, the same op that dmcPausePlay sends.
            if (track > 0) {
                postData = "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=24"
                        + "&deviceId=" + deviceId
                        + "&filecount=" + filenames.length
                        + "&path=" + path +
                        "&track=" + track;
            } else {
                postData = "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=5"
                        + "&deviceId=" + deviceId
                        + "&filecount=" + filenames.length
                        + "&path=" + path;
            }

            // One filename parameter per entry, in array order, matching filecount. An empty array
            // sends filecount=0 and no filename. A null array throws inside the try and the method
            // returns -1.
            for (String filename : filenames) {
                String encodedFileName = replaceBlank(URLEncoder.encode(filename, "UTF-8"));
                postData += "&filename=" + encodedFileName;
            }

            DebugLog.log("SystemConfig -  0703 dmcPlay destUrl + postData: " + destUrl + postData);
            String response = HttpRequestUtil.post(context, destUrl, postData, 30000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("SystemConfig -  0703 dmcPlay response: " + response);

            JSONObject statusObject = new JSONObject(response);
            if (statusObject.getString("status").equals("1")) {
                success = 0;
            }
            // success is set before the title is read. If status was "1" and "title" is missing,
            // the exception is caught and 0 is still returned. A present title is stored even when
            // status is not "1".
            dmcPlayerStatus.setPlaylistTitle(statusObject.getString("title"));
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return success;
    }

    /**
     * Sends op=5 with no path or files. Returns 0 on status "1", otherwise -1.
     */
    public static int dmcPausePlay(QCL_Session session, String deviceId) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE +
                        "func=qrpac" +
                        "&sid=" + session.getSid() +
                        "&op=5" +
                        "&deviceId=" + deviceId;

                DebugLog.log("SystemConfig -  dmcPausePlay destUrl: " + destUrl);
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("SystemConfig -  dmcPausePlay response: " + response);

                JSONObject statusObject = new JSONObject(response);
                if (statusObject.getString("status").equals("1")) {
                    return 0;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return -1;
    }

    /**
     * The track is sent as given, with no range check here. Returns 0 on status "1", otherwise -1.
     */
    public static int dmcJump(QCL_Session session, String deviceId, int track) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE +
                        "func=qrpac" +
                        "&sid=" + session.getSid() +
                        "&op=12" +
                        "&deviceId=" + deviceId +
                        "&track=" + track;
                DebugLog.log("0409 dmcJump destUrl: " + destUrl);
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("0409 dmcJump response: " + response);

                JSONObject statusObject = new JSONObject(response);
                if (statusObject.getString("status").equals("1")) {
                    return 0;
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }

        return -1;
    }

    /**
     * Success here is the outer status "1", unlike pause, next and previous, which read a nested
     * status.
     */
    public static boolean dmcStop(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=6"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcStop destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("0401 dmcStop response: " + response);

            JSONObject statusObject = new JSONObject(response);
            return statusObject.getString("status").equals("1");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    public static boolean dmcPause(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=7"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0409 dmcPause destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0400 dmcPause response: " + response);

            JSONObject statusObject = new JSONObject(response);
            // throws when the outer status is missing
            statusObject.getString("status");
            // "response" holds a JSON object as a string, so it is parsed a second time. Success
            // is that inner status "0", not the outer "1".
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            return actionResponseObject.getString("status").equals("0");
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Uses the same nested response and inner status "0" rule as dmcPause.
     */
    public static boolean dmcNext(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=8"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcNext destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0401 dmcNext response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Uses the same nested response and inner status "0" rule as dmcPause.
     */
    public static boolean dmcPrevious(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=9"
                    + "&deviceId=" + deviceId;

            DebugLog.log("0401 dmcPrevious destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("0401 dmcPrevious response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Returns the inner "volume" when the inner status is "0", and -1 on any failure. A returned 0
     * is therefore a real volume.
     */
    public static int dmcGetVolume(QCL_Session session, String deviceId) {
        if (session != null) {
            try {
                String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                        + "func=qrpac"
                        + "&sid=" + session.getSid()
                        + "&op=11"
                        + "&deviceId=" + deviceId;

                DebugLog.log("0401 dmcGetVolume destUrl: " + destUrl);
                String response = getRequest(destUrl, session, 240);
                DebugLog.log("0401 dmcGetVolume response: " + response);

                JSONObject statusObject = new JSONObject(response);
                statusObject.getString("status");
                String actionResponse = statusObject.getString("response");
                JSONObject actionResponseObject = new JSONObject(actionResponse);
                String status = actionResponseObject.getString("status");
                if (status.equals("0")) {
                    return actionResponseObject.getInt("volume");
                }
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
        return -1;
    }

    /**
     * The volume is sent unchecked. Success is the inner status "0".
     */
    public static boolean dmcSetVolume(QCL_Session session, String deviceId, int volume) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=15"
                    + "&deviceId=" + deviceId
                    + "&volume=" + volume;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session, 240);
            DebugLog.log("response: " + response);

            JSONObject statusObject = new JSONObject(response);
            statusObject.getString("status");
            String actionResponse = statusObject.getString("response");
            JSONObject actionResponseObject = new JSONObject(actionResponse);
            String status = actionResponseObject.getString("status");
            if (status.equals("0")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Unlike the other player calls, success is the outer status "0" and no nested response is
     * read.
     */
    public static boolean dmcSetMute(QCL_Session session, String deviceId) {
        if (session == null) return false;

        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=qrpac"
                    + "&sid=" + session.getSid()
                    + "&op=14"
                    + "&deviceId=" + deviceId;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject statusObject = new JSONObject(response);
            String actionResponse = statusObject.getString("status");
            if (actionResponse.equals("0")) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return false;
    }

    /**
     * Maps a file extension to its media category, including documents.
     */
    public static String filterType(String type) {
        // Locale.ROOT keeps lowercasing independent of the device locale, so an extension with "I"
        // maps the same under every locale. A null type throws here and is not caught.
        type = type.toLowerCase(Locale.ROOT);

        // The first list containing the extension wins, in the order audio, video, image,
        // document. An unknown extension returns "".
        if (CommonResourceQsync.AUDIO_TYPE_LIST.get(type) != null)
            return "audio";
        else if (CommonResourceQsync.VIDEO_TYPE_LIST.get(type) != null)
            return "video";
        else if (CommonResourceQsync.PHOTO_TYPE_LIST.get(type) != null)
            return "image";
        else if (CommonResourceQsync.DOCUMENT_TYPE_LIST.get(type) != null)
            return "document";
        else
            return "";
    }

    /**
     * The session is not null-checked. A null session throws inside the try and is reported to
     * errorHandler. Returns the size text only when the status is 1, and "" otherwise.
     */
    public static String getFolderSize(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        try {
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            path = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            name = replaceBlank(URLEncoder.encode(name, "UTF-8"));

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=get_file_size"
                    + "&sid=" + session.getSid()
                    + "&name=" + name
                    + "&path=" + path
                    + "&total=1";

            response = getRequest(destUrl, session);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);

            if (response != null && response.length() > 0) {
                JSONObject responseObject = new JSONObject(response);
                int status = responseObject.getInt("status");
                // contains() checks the raw response text, so "size" appearing anywhere passes.
                // getString can still throw, which then goes to errorHandler.
                if (status == 1 && response.contains("size")) {
                    return responseObject.getString("size");
                } else {
                    return "";
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    // The handler receives a wrapped exception plus the raw response under
                    // "response". deletePath sends its exception unwrapped.
                    message.obj = new Exception(e);
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return "";
    }

    /**
     * Returns the server's status. Returns 0 when the response is empty or an exception occurs.
     */
    public static int addFolder(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        try {
            String encodedPath = replaceBlank(URLEncoder.encode(getAvailableFolderPath(path), "UTF-8"));
            String encodedName = replaceBlank(URLEncoder.encode(name, "UTF-8"));
            String mySid = session.getSid();
            // Paths under /home/.Qsync use the Qsync sid. The prefix is tested on the caller's
            // path, not on the getAvailableFolderPath result.
            if (path.startsWith("/home/.Qsync")) {
                mySid = session.getQsyncSid();
            }

            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=createdir"
                    + "&sid=" + mySid
                    + "&dest_folder=" + encodedName
                    + "&dest_path=" + encodedPath;

            response = getRequest(destUrl, session);
            DebugLog.log("path: " + path);
            DebugLog.log("encodedPath: " + encodedPath);
            DebugLog.log("name: " + name);
            DebugLog.log("encodedName: " + encodedName);
            DebugLog.log("destUrl: " + destUrl);
            DebugLog.log("response: " + response);

            if (response != null && response.length() > 0) {
                JSONObject responseObject = new JSONObject(response);
                return responseObject.getInt("status");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    message.obj = new Exception(e);
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return 0;
    }

    public static NasDaemonTaskState deletePath(QCL_Session session, String path, String name, Handler errorHandler) {
        String response = "";
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String mySid = session.getSid();
            String encodedPath = replaceBlank(URLEncoder.encode(path, "UTF-8"));
            String encodedName = replaceBlank(URLEncoder.encode(name, "UTF-8"));

            // This uses the same Qsync sid rule as addFolder, and it is tested on the path before
            // encoding.
            if (path.startsWith("/home/.Qsync")) {
                mySid = session.getQsyncSid();
            }
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=delete"
                    + "&sid=" + mySid
                    + "&path=" + encodedPath
                    + "&file_total=1"
                    + "&file_name=" + encodedName;

            response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            // If parse throws, the same result object is still returned at the end, in whatever
            // state parse left it.
            result.parse(response);
            return result;
        } catch (Exception e) {
            DebugLog.log(e);
            if (errorHandler != null) {
                Message message = Message.obtain();
                if (message != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    // Unlike getFolderSize and addFolder, the original exception is sent without
                    // wrapping.
                    message.obj = e;
                    message.setData(bundle);
                    errorHandler.sendMessage(message);
                }
            }
        }
        return result;
    }

    /**
     * A null session or any failure is swallowed, and the result keeps its initial status.
     */
    public static NasDaemonTaskState deleteAfterCheck(Context context, QCL_Session session, boolean isFolder,
                                                      String path, String fileName, long fileSize, long originalUpdateTime) {
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String sid = session.getSid();
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String fullPath = SyncUtils.formatPath(path, fileName);
            String postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
            if (isFolder) {
                // The folder pattern has three %s but five arguments are passed. String.format
                // ignores the extras, so folders send no size or time.
                postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
            }

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=delete"
                    + "&sid=" + sid;

            // Locale.US keeps number formatting fixed. Dividing by 1000 truncates, e.g. 1234567 is
            // sent as 1234.
            String postBody = String.format(Locale.US, postBodyPattern,
                    QCL_EncodeStringHelper.urlEncode(fileName),
                    QCL_EncodeStringHelper.urlEncode(path),
                    QCL_EncodeStringHelper.urlEncode(fullPath),
                    fileSize,
                    originalUpdateTime / 1000
            );

            String response = HttpRequestUtil.post(context, destUrl, postBody, 2 * 60 * 1000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("170722 - deleteAfterCheck response:" + response);

            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            JsonNode root = objectMapper.readTree(response);
            // at("/status") yields a missing node when the key is absent, and asInt() on it gives
            // 0, which lands in the default branch. A numeric string such as "1" is also read as
            // 1.
            int status = root.at("/status").asInt();
            // Only these six codes are copied. Any other code leaves NasDaemonTaskState's initial
            // status, which callers cannot tell apart from a failed request.
            switch (status) {
                case 1:
                    result.setStatus(1);
                    break;
                case 4:
                    result.setStatus(4);
                    break;
                case -43:
                    result.setStatus(-43);
                    break;
                case -41:
                    result.setStatus(-41);
                    break;
                case -40:
                    result.setStatus(-40);
                    break;
                case -42:
                    result.setStatus(-42);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // the status stays at its default when the request fails
        }
        return result;
    }

    public static NasDaemonTaskState moveAfterCheck(Context context, QCL_Session session, boolean isFolder,
                                                    String src_Path, String src_Name, String dst_Path, String dst_Name, long fileSize, long originalUpdateTime) {
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            String sid = session.getSid();
            String CGI_FILE = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // The full path is built from the caller's src_Path before getAvailableFolderPath
            // rewrites it below. check_qbox_file_path may therefore use a different form of the
            // folder than the path and source_path fields.
            String src_fullPath = SyncUtils.formatPath(src_Path, src_Name);
            String postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=0&check_qbox_file_size=%s&check_qbox_file_time=%s";
            if (isFolder) {
                postBodyPattern = "&file_name=%s&file_total=1&path=%s&check_qbox_file_profile=1&check_qbox_file_path=%s&check_qbox_file_exist=1&check_qbox_file_type=1";
            }

            src_Path = getAvailableFolderPath(src_Path);
            dst_Path = getAvailableFolderPath(dst_Path);

            String encodedSrcPath = replaceBlank(URLEncoder.encode(src_Path, "UTF-8"));
            String encodedDstPath = replaceBlank(URLEncoder.encode(dst_Path, "UTF-8"));
            String encodedSrcName = replaceBlank(URLEncoder.encode(src_Name, "UTF-8"));

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + CGI_FILE
                    + "func=move"
                    + "&sid=" + sid
                    + "&no_fork=" + "1";

            // source_file and file_name carry the same encoded name. The check fields here get
            // values encoded with replaceBlank(URLEncoder), not QCL_EncodeStringHelper as in
            // deleteAfterCheck.
            String postBody = "&source_file=" + encodedSrcName
                    + "&source_total=1"
                    + "&source_path=" + encodedSrcPath
                    + "&dest_path=" + encodedDstPath
                    + "&mode=" + SystemConfigQsync.MOVE_WRITE_RULE
                    + String.format(Locale.US, postBodyPattern,
                    encodedSrcName,
                    encodedSrcPath,
                    QCL_EncodeStringHelper.urlEncode(src_fullPath),
                    fileSize,
                    originalUpdateTime / 1000
            );

            String response = HttpRequestUtil.post(context, destUrl, postBody, 2 * 60 * 1000, session.getServer(), new QBW_CommandResultController());
            DebugLog.log("170722 - moveAfterCheck response:" + response);


            ObjectMapper objectMapper = new ObjectMapper();
            objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);

            JsonNode root = objectMapper.readTree(response);
            int status = root.at("/status").asInt();
            // The rename targets the normalized destination folder and gets no error handler. The
            // switch below runs after this branch, so for status 1, 4 and -40 to -43 the move
            // status overwrites whatever this branch stored.
            if (!src_Name.equals(dst_Name) && result.getStatus() == 1) {
                int nameStatus = rename(session, dst_Path, src_Name, dst_Name, null);

                result.setStatus(nameStatus == 1 ? 1 : status);
            }

            switch (status) {
                case 1:
                    result.setStatus(1);
                    break;
                case 4:
                    result.setStatus(4);
                    break;
                case -43:
                    result.setStatus(-43);
                    break;
                case -41:
                    result.setStatus(-41);
                    break;
                case -40:
                    result.setStatus(-40);
                    break;
                case -42:
                    result.setStatus(-42);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // the status stays at its default when the request fails
        }
        return result;
    }
}
