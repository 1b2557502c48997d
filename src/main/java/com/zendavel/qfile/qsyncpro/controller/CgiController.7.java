package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.google.gson.Gson;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.AdInfoResponse;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.filestation.QtsFileStationDefineValue;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberInfo;
import com.zendavel.qfile.qsyncpro.filestation.ShareMemberReturnValue;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_get_user_list;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_info;
import com.zendavel.qfile.qsyncpro.json_type_ref.qbox_team_folder_get_member;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.parser.QCL_JsonParser;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that build file-station CGI URLs and call the server for a session. The download
 * state in isloading and progressTemp is shared by every caller.
 */
public class CgiController {
    /**
     * Download loops check this between chunks and stop when it is false. Callers must set it to
     * true before starting a download, or the first chunk aborts it.
     */
    public static boolean isloading;
    /**
     * Percent (0 to 100) of the current download. Each download resets it to 0 before starting.
     */
    private static int progressTemp = 0;

    /**
     * Downloads one file into <external storage>/Qsync/tmp/localFileName and stamps it with
     * tmTime, read as milliseconds since the epoch. Returns the file only if isloading is still
     * true at the end. Any exception, a missing stream or a cancel returns null.
     */
    public static File downloadSubtitlefromServer(QCL_Session session, String targetFullLocalFileName, String downloadFileName, String localFileName, String tmTime) {
        File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/" + localFileName);
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/");
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            progressTemp = 0;

            // URLEncoder turns spaces into '+', and replaceBlank turns those into %20. A literal
            // '+' is already %2B, so only spaces are affected. For example, "my file.srt" becomes
            // "my+file.srt", then "my%20file.srt".
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");

            downloadFileName = replaceBlank(downloadFileName);
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);

            // mkdir creates only the final tmp directory. If it fails, createNewFile throws below
            // and the method returns null.
            if (!folder.exists()) {
                folder.mkdir();
            }
            // An existing file is left as is here. The FileOutputStream opened later truncates it.
            tempDestFile.createNewFile();

            // No '?' is added here; cgiFile is appended directly before "func=", so it must supply
            // the query separator.
            String Url = session.getSSL() +
                    session.getServerHost() + session.getPort()
                    + cgiFile
                    + "func=download&sid=" + session.getSid()
                    + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";


            URL targetURL = new URL(Url);
            URLConnection ucon = targetURL.openConnection();
            InputStream is = null;
            if (ucon != null) {
                is = ucon.getInputStream();

            }
            if (is == null) {
                return null;
            }

            // If the Content-Length header is absent or not numeric, parseLong throws. The catch
            // then returns null before any byte is written.
            long total = Long.parseLong(ucon.getHeaderField("Content-Length"));
            FileOutputStream fos = new FileOutputStream(tempDestFile);
            byte[] buffer = new byte[8192];
            int byteRead = 0;
            float cursorProgress = 0;
            while ((byteRead = is.read(buffer)) > 0) {

                // A cancel closes both streams and leaves the partial file on disk. The caller
                // gets null below.
                if (!isloading) {
                    fos.close();
                    is.close();
                    break;
                }
                fos.write(buffer, 0, byteRead);

                cursorProgress = cursorProgress + byteRead;
                // Float division keeps the fraction. For example, 4096 of 16384 bytes gives (0.25
                // * 100) = 25.
                int filesize = (int) ((cursorProgress / total) * 100);
                progressTemp = filesize;

            }

            // On a cancel the streams were already closed inside the loop, so flush and close run
            // only on the normal path.
            if (isloading) {
                fos.flush();
                fos.close();
            }
            // This runs even after a cancel. A tmTime that is not numeric throws here and the
            // result is null.
            tempDestFile.setLastModified(Long.parseLong(tmTime));
            DebugLog.log(" 1223 downloadSubtitlefromServer()2 tmTime:" + tmTime);
            DebugLog.log(" 1223 downloadSubtitlefromServer()2 tempDestFile.lastModified():" + tempDestFile.lastModified());
            if (isloading)
                return tempDestFile;
            else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Same flow as downloadSubtitlefromServer, but it uses func=subtitle with a fixed index=0 and
     * the caller's offset. mTime is read as milliseconds.
     */
    public static File downloadRealtimeSubtitlefromServer(QCL_Session session, String targetFullLocalFileName, String downloadFileName, String localFileName, String offSet, String mTime) {
        File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/" + localFileName);
        File folder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qsync/tmp/");
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            progressTemp = 0;
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = replaceBlank(downloadFileName);
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);

            if (!folder.exists()) {
                folder.mkdir();
            }
            tempDestFile.createNewFile();

            String Url = session.getSSL() +
                    session.getServerHost() + session.getPort()
                    + cgiFile
                    + "func=subtitle&sid=" + session.getSid()
                    + "&index=0&path=" + targetFullLocalFileName + "&file_name=" + downloadFileName
                    + "&offset=" + offSet;


            URL targetURL = new URL(Url);
            URLConnection ucon = targetURL.openConnection();
            InputStream is = null;
            if (ucon != null) {
                is = ucon.getInputStream();

            }
            if (is == null) {
                return null;
            }
            long total = Long.parseLong(ucon.getHeaderField("Content-Length"));
            FileOutputStream fos = new FileOutputStream(tempDestFile);
            byte[] buffer = new byte[8192];
            int byteRead = 0;
            float cursorProgress = 0;
            while ((byteRead = is.read(buffer)) > 0) {

                if (!isloading) {
                    fos.close();
                    is.close();
                    break;
                }
                fos.write(buffer, 0, byteRead);

                cursorProgress = cursorProgress + byteRead;
                int filesize = (int) ((cursorProgress / total) * 100);
                progressTemp = filesize;

            }

            if (isloading) {
                fos.flush();
                fos.close();
            }
            tempDestFile.setLastModified(Long.parseLong(mTime));
            if (isloading)
                return tempDestFile;
            else {
                return null;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }

    /**
     * Only builds the download URL; no request is sent. The Qsync sid is used when non-empty,
     * otherwise the login sid. Returns "" if building fails.
     */
    public static String DownloadPath(QCL_Session session, String targetFullLocalFileName, String downloadFileName) {
        String Url = "";
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);
            downloadFileName = replaceBlank(downloadFileName);
            String sid = (session.getQsyncSid().isEmpty() ? session.getSid() : session.getQsyncSid());
            Url = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=download&sid=" +
                    sid + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return Url;
    }

    /**
     * Unlike the other URLs, this one always uses plain http and the WFM port with an explicit
     * ':'. It also always uses the login sid.
     */
    public static String generateAirplayPath(QCL_Session session, String targetFullLocalFileName, String downloadFileName) {
        String Url = "";

        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            targetFullLocalFileName = URLEncoder.encode(targetFullLocalFileName, "UTF-8");
            downloadFileName = URLEncoder.encode(downloadFileName, "UTF-8");
            targetFullLocalFileName = replaceBlank(targetFullLocalFileName);
            downloadFileName = replaceBlank(downloadFileName);

            Url = "http://" + session.getServerHost() + ":" + session.getWfmPort() + cgiFile + "func=get_viewer&sid=" +
                    session.getSid() + "&isfolder=0&source_path=" + targetFullLocalFileName + "&source_file=" + downloadFileName
                    + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }

        return Url;
    }

    /**
     * Rewrites URLEncoder's '+' for a space as %20, for example "a+b" becomes "a%20b". A null str
     * throws.
     */
    public static String replaceBlank(String str) {
        if (str.contains("+"))
            str = str.replace("+", "%20");
        return str;
    }

    // Fills the given item with the media stat info of the remote file
    public static boolean getMediaFileStat(Context context, QCL_Session session, String remoteFile_path, Handler errorHandler, QsyncItem targetFile) {
        String response = "";
        if (session == null) {
            return false;
        }
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            remoteFile_path = URLEncoder.encode(remoteFile_path, "UTF-8");
            String file_name = URLEncoder.encode(targetFile.getName(), "UTF-8");
            remoteFile_path = replaceBlank(remoteFile_path);
            file_name = replaceBlank(file_name);

            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile + "func=stat&sid=" + session.getSid();
            // The sid goes in the URL while the file arguments go in the POST body.
            String param = "&file_total=1&path=" + remoteFile_path + "&file_name=" + file_name + "&detail=1&media=1";

            DebugLog.log("destUrl: " + destUrl + param);

            // 30-second timeout.
            response = HttpRequestUtil.post(context, destUrl, param, 30 * 1000, session.getServer(), new QBW_CommandResultController());

            DebugLog.log("response: " + response);

            JSONObject jArray = new JSONObject(response);
            HashMap<String, String> supportInfos = new HashMap<String, String>();
            //check is rtt supported
            if (jArray.has("rtt_support")) {
                supportInfos.put("rtt_support", jArray.getString("rtt_support"));
            }
            JSONArray datas = new JSONArray(jArray.getString("datas").toString());
            // Each entry overwrites the same fields on targetFile, so with several entries the
            // last one wins.
            for (int i = 0; i < datas.length(); i++) {
                JSONObject jData = datas.getJSONObject(i);
                if (jData.has("width")) {
                    // width and height are parsed from strings. A non-numeric value throws and
                    // fails the whole call.
                    targetFile.setWidth(Integer.parseInt(jData.getString("width")));
                }

                if (jData.has("height")) {
                    targetFile.setHeight(Integer.parseInt(jData.getString("height")));
                }

                if (jData.has("duration")) {
                    targetFile.setDuration(jData.getString("duration"));
                }

                if (jData.has("bitrate")) {
                    targetFile.setBitrate(jData.getString("bitrate"));
                }

                if (jData.has("vcodec")) {
                    targetFile.setVideoCodec(jData.getString("vcodec"));
                }

                if (jData.has("acodec")) {
                    targetFile.setAudioCodec(jData.getString("acodec"));
                }
                //add rotate
                if (jData.has("rotate")) {
                    targetFile.setRotate(jData.getString("rotate"));
                }

                //Qsync support converter : add codec info
                if (jData.toString().contains("mp4_240"))
                    supportInfos.put("mp4_240", jData.getString("mp4_240"));
                if (jData.toString().contains("mp4_360"))
                    supportInfos.put("mp4_360", jData.getString("mp4_360"));
                if (jData.toString().contains("mp4_480"))
                    supportInfos.put("mp4_480", jData.getString("mp4_480"));
                if (jData.toString().contains("mp4_720"))
                    supportInfos.put("mp4_720", jData.getString("mp4_720"));
                if (jData.toString().contains("flv_720"))
                    supportInfos.put("flv_720", jData.getString("flv_720"));
                if (jData.toString().contains("mp4_1080"))
                    supportInfos.put("mp4_1080", jData.getString("mp4_1080"));
            }
            // The support map always replaces the previous one, even when it is empty.
            targetFile.setVideoSupportInfo(supportInfos);

        } catch (Exception e) {
            DebugLog.log(e);

            if (errorHandler != null) {
                // obj wraps the exception, and the "response" entry holds the raw server text.
                // That text is "" when the request itself failed.
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    errorHandler.sendMessage(msg);
                }
            }
            return false;
        }
        return true;
    }

    @Deprecated
    public static int setSyncStart(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        // Returns the parsed "status". It returns -1 when the response is empty, has no status, or
        // an exception occurs.
        int result = -1;
        String response = "";
        try {
            CgiResult cgiResult = new CgiResult(context);
            response = cgiResult.setSyncStart(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(),
                    getQsyncChannelValue(session, session.getServerHost()), session.getServer(), 30000, commandResultController);
            DebugLog.log("response: " + response);
            if (!response.equals("")) {
                QCL_JsonParser jasonParser = new QCL_JsonParser(response);
                //"{"status":"0"}"
                String tmpS = jasonParser.getTagValue("status");
                if (!tmpS.equals("")) {
                    result = Integer.parseInt(tmpS);
                    return result;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    @Deprecated
    public static int setSyncDone(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        // Same contract as setSyncStart; the fourth argument is fixed at 1.
        int result = -1;
        String response = "";
        try {
            CgiResult cgiResult = new CgiResult(context);
            response = cgiResult.setSyncDone(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(),
                    1, session.getServer(), 30000, commandResultController);
            DebugLog.log("response: " + response);
            if (!response.equals("")) {
                QCL_JsonParser jasonParser = new QCL_JsonParser(response);
                //"{"status":"0"}"
                String tmpS = jasonParser.getTagValue("status");
                if (!tmpS.equals("")) {
                    result = Integer.parseInt(tmpS);
                    return result;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return result;
    }

    /**
     * Returns null for a null session or context, an empty response, or a Gson parse error.
     */
    public static AdInfoResponse getAdInfo(QCL_Session session, Context context, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        try {
            if (session != null && context != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getAdInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    Gson gson = new Gson();
                    AdInfoResponse adInfoResponse = gson.fromJson(response, AdInfoResponse.class);
                    return adInfoResponse;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    public static qbox_team_folder_get_member getShareMemberInfo(QCL_Session session, Context context, String shareID, int limit, int offset, QtsFileStationDefineValue.UserType userType, String domain_name, String workgroup_name, String user_type_filter, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder_get_member qboxTeamFolderGetMember = null;
        try {
            if (session != null && context != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getShareMember(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), shareID, limit, offset, userType, domain_name, workgroup_name, user_type_filter, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    // Lenient mapping: unknown properties are ignored and names match regardless
                    // of case.
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    qboxTeamFolderGetMember = mapper.readValue(response, qbox_team_folder_get_member.class);
                    return qboxTeamFolderGetMember;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    /**
     * Always returns a non-null value. Without a non-empty share_id, receiverNumber > 0 and a
     * non-null list, it returns defaults without a request.
     */
    public static ShareMemberReturnValue setShareMemberInfo(QCL_Session session, Context context, String share_id, int receiverNumber, List<ShareMemberInfo> shareMemberInfoList, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        QCL_JsonParser jasonParser = null;
        ShareMemberReturnValue memberReturnValue = new ShareMemberReturnValue();
        try {
            if (session != null && context != null && share_id != null && !share_id.equals("") &&
                    receiverNumber > 0 && shareMemberInfoList != null) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.setShareMember(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), share_id, receiverNumber, shareMemberInfoList, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    //JSON sample . {"status":"0","pid":"7339"}
                    jasonParser = new QCL_JsonParser(response);
                    String tmpS = jasonParser.getTagValue("status");
                    if (!tmpS.equals("")) {
                        // A non-numeric status throws. The caught exception returns the value with
                        // whatever was set before it.
                        int status = Integer.parseInt(tmpS);
                        memberReturnValue.setStatus(status);
                    }
                    tmpS = jasonParser.getTagValue("pid");
                    if (!tmpS.equals("")) {
                        memberReturnValue.setPid(tmpS);
                        // When a pid comes back, the follow-up check decides the result. A false
                        // result marks status -1 and clears the pid.
                        if (asyncCgiExeSuccess(session, context, tmpS, errorHandler, commandResultController) == false) {
                            memberReturnValue.setStatus(-1);
                            memberReturnValue.setPid("");
                            return memberReturnValue;
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return memberReturnValue;
    }

    public static qbox_team_folder_get_info getShareFolderInfo(QCL_Session session, Context context, String folderFullPath, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder_get_info qboxTeamFolderGetInfo = null;
        try {
            // There is no empty-response check here. An empty or invalid response makes readValue
            // throw, and the method returns null.
            if (session != null && context != null && folderFullPath != null && !folderFullPath.equals("")) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getShareInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), folderFullPath, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                qboxTeamFolderGetInfo = mapper.readValue(response, qbox_team_folder_get_info.class);
                return qboxTeamFolderGetInfo;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    public static qbox_team_folder getTeamFolderList(QCL_Session session, Context context, QtsFileStationDefineValue.EventType eventType, int event_status, int limit, int offset, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_team_folder qboxTeamFolder = null;
        try {
            // Runs only when limit >= 0 and offset >= limit; otherwise it returns null.
            if (session != null && context != null && limit >= 0 && offset >= limit) {
                CgiResult cgiResult = new CgiResult(context);

                response = cgiResult.getMyEvent(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), eventType, event_status, limit, offset, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                // A missing or empty response returns null.
                if (!SyncUtils.isStringNotEmpty(response)) {
                    return qboxTeamFolder;
                }
                String login_account = session.getUsername();
                ObjectMapper mapper = new ObjectMapper();
                mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);


                SimpleModule module = new SimpleModule();
                // Each TeamFolderItem is built by QsyncItemCreator with the login account.
                module.addDeserializer(qbox_team_folder.TeamFolderItem.class, new qbox_team_folder.QsyncItemCreator(login_account));
                mapper.registerModule(module);

                qboxTeamFolder = mapper.readValue(response, qbox_team_folder.class);
                if (qboxTeamFolder == null) {
                    return qboxTeamFolder;
                }
                ArrayList<qbox_team_folder.TeamFolderItem> team_folderItemList = qboxTeamFolder.getTeam_folder();
                if (team_folderItemList != null) {
                    // This removes every null entry in one pass, not just the first.
                    team_folderItemList.removeAll(Collections.singleton(null));
                }
                // When events are present, the deserialized team_folder list is replaced by items
                // built from the events.
                if (qboxTeamFolder.getEvent() != null) {
                    List<qbox_team_folder.teamFolderEvent> eventList = qboxTeamFolder.getEvent();
                    // Events are grouped by share id: one item per share, collecting all receivers
                    Map<String, ArrayList<qbox_team_folder.Receiver>> receiverList = (Map) new HashMap();
                    ArrayList<qbox_team_folder.TeamFolderItem> teamFolderItemList = new ArrayList();
                    for (qbox_team_folder.teamFolderEvent item : eventList) {
                        int event_status_temp = item.getEvent_status();
                        // Events with status 1 are skipped entirely.
                        if (event_status_temp == 1)
                            continue;
                        String original_path = item.getFile();
                        qbox_team_folder.TeamFolderItem teamFolderItem = new qbox_team_folder.TeamFolderItem();
                        String file_name = FilenameUtils.getName(original_path);
                        String share_id = item.getShare_id();
                        teamFolderItem.setName(file_name);
                        teamFolderItem.setDisplayName(file_name);
                        teamFolderItem.setType(item.getEvent_type());
                        teamFolderItem.setStatus(item.getEvent_status());
                        teamFolderItem.setOriginal_path(item.getFile());
                        teamFolderItem.setShare_id(share_id);
                        teamFolderItem.event_id = item.getEvent_id();
                        boolean addNewItem = false;
                        ArrayList<qbox_team_folder.Receiver> teamFolderItemReceiverList = null;
                        // The first event for a share creates the item and takes its name, type
                        // and status. Later events for that share only add receivers. For example,
                        // events (s1,u1), (s1,u2), (s2,u3) give two items, with s1 holding
                        // receivers u1 and u2.
                        if (receiverList.get(share_id) == null) {
                            teamFolderItemReceiverList = new ArrayList<qbox_team_folder.Receiver>();
                            receiverList.put(share_id, teamFolderItemReceiverList);
                            addNewItem = true;
                        } else {
                            teamFolderItemReceiverList = receiverList.get(share_id);
                        }
                        qbox_team_folder.Receiver itemReceiver = new qbox_team_folder.Receiver(item.getTarget_name(), item.getPermission(), item.getEvent_status(), "");
                        teamFolderItemReceiverList.add(itemReceiver);
                        if (addNewItem) {
                            // The item holds the same list object as the map, so receivers added
                            // by later events show up on it.
                            teamFolderItem.setreceiver(teamFolderItemReceiverList);
                            teamFolderItemList.add(teamFolderItem);
                        }
                    }
                    // Clearing the map does not empty the receiver lists already attached to
                    // items.
                    receiverList.clear();
                    qboxTeamFolder.setTeam_folder(teamFolderItemList);
                    // The events are emptied after folding, so callers see only the team_folder
                    // list.
                    qboxTeamFolder.getEvent().clear();
                }
                return qboxTeamFolder;
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }

    public static qbox_get_user_list getUserList(QCL_Session session, Context context, QtsFileStationDefineValue.UserType userType, int limit, int offset, String domain_name, String workgroup_name, String user_type_filter, Handler errorHandler, QBW_CommandResultController commandResultController) {
        String response = "";
        qbox_get_user_list qboxGetUserList = null;
        try {
            // Runs only when limit and offset are non-negative and limit <= offset; otherwise it
            // returns null.
            if (session != null && context != null && limit >= 0 && offset >= 0 && limit <= offset) {
                CgiResult cgiResult = new CgiResult(context);
                response = cgiResult.getUserList(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), userType, limit, offset, domain_name, workgroup_name, user_type_filter, session.getServer(), 30000, commandResultController);
                DebugLog.log("response: " + response);
                if (!response.equals("")) {
                    ObjectMapper mapper = new ObjectMapper();
                    mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                    mapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                    qboxGetUserList = mapper.readValue(response, qbox_get_user_list.class);
                    return qboxGetUserList;
                }
            }
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return null;
    }
}
