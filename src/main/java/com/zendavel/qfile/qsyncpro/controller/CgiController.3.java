package com.zendavel.qfile.qsyncpro.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.util.HttpRequestUtil;
import com.zendavel.qfile.qsyncpro.core.SyncUtils;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.filestation.CgiResult;
import com.zendavel.qfile.qsyncpro.filestation.HttpRequestConfig;
import com.zendavel.qfile.qsyncpro.json_type_ref.get_file_stat;
import com.zendavel.qfile.qsyncpro.serverlogin.SessionErrorManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.debugtools.DebugLog;
import java.util.ArrayList;
import java.util.Locale;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send CGI requests to the NAS: file stat lookup, trash recovery and the qrpac
 * render-device calls. It also holds plain filters over QsyncItem lists.
 */
public class CgiController {

    /**
     * Get MediaFileMoreInfo
     *
     * @param session     Session
     * @param context     Context
     * @param isFolder    boolean
     * @param dirPath     String
     * @param sourceFiles String
     * @param doRetry     boolean
     * @param handler     Handler
     * @param resultCode  array[0]
     * @param ctx         QBW_CommandResultController
     * @return QsyncItem
     */
    public static QsyncItem getMediaFileMoreInfo(QCL_Session session, Context context, boolean isFolder, String dirPath, String sourceFiles, boolean doRetry, Handler handler, int[] resultCode, QBW_CommandResultController ctx) {
        // resultCode[0] carries the outcome. It is 2 when the entry exists and its folder flag
        // matches isFolder. It is 5 when the entry is missing or the type differs. It is 99 when
        // the response is empty and no retry is allowed. Otherwise it is the server's status. The
        // return value is the parsed item, or null.
        QsyncItem fileData = null;
        String result = "";
        String fileName = sourceFiles;
        String dir = dirPath;
        Exception error = null;
        // The outcome can only be reported through resultCode[0], so without the array no request
        // is sent.
        if (resultCode == null) {
            DebugLog.log("Need to instance array commandResultCode");
            return null;
        }

        // CgiResult and QsyncItemCreator both write their error state into ctx, so it must never
        // be null.
        if (ctx == null) {
            ctx = new QBW_CommandResultController();
        }
        QCL_Session tempSession = session;
        // A separate controller is used for re-acquiring the session and for session-error
        // handling. This keeps those steps from overwriting the error state the caller reads from
        // ctx.
        QBW_CommandResultController goodCtx = new QBW_CommandResultController();

        // When a folder is given with an empty file name, the folder is looked up by its own name
        // inside its parent. A root folder has no parent to ask, so it keeps an empty name in its
        // own directory.
        if (isFolder) {
            String tempDirPath = dirPath;
            tempDirPath = SyncUtils.formatDir(tempDirPath);
            if (sourceFiles != null && sourceFiles.isEmpty()) {
                if (SyncUtils.getRootFolder(tempDirPath).equals(dirPath)) {
                    fileName = "";
                } else {
                    dir = SyncUtils.getParentFolderDir(tempDirPath);
                    fileName = SyncUtils.getParentFolderName(tempDirPath);
                }
            }
        }
        try {
            ArrayList<String> fileNameList = new ArrayList<String>();
            fileNameList.add(fileName);

            // The list holds exactly one name, matching the count of 1 that is passed. The timeout
            // is 30000 ms.
            result = new CgiResult(context).getMediaFileMoreInfo(session.getServerHost(), String.valueOf(session.getPortInt()), session.getSid(), session.getServer(), dir, String.valueOf(1), fileNameList, 30000, ctx);

            DebugLog.log("response: " + result + ", ctx result:" + ctx.getErrorCode());
            // An empty response is the failure that triggers a session refresh. The retry calls
            // this method again with doRetry false, so at most one retry happens per call.
            if (result.equals("")) {
                if (doRetry == false) {
                    resultCode[0] = 99;
                    return null;
                } else {
                    if (session == null) {
                        return null;
                    }
                    tempSession = SessionManager.getSingletonObject().acquireSession(session.getServer(), goodCtx);
                    if (tempSession == null) {
                        return null;
                    }
                    // An empty sid means re-acquiring the session did not produce a usable login,
                    // so the method gives up instead of retrying.
                    if (tempSession.getSid().length() > 0) {
                        return getMediaFileMoreInfo(tempSession, context, isFolder, dirPath, sourceFiles, false, handler, resultCode, ctx);
                    } else {
                        return null;
                    }
                }

            } else {
                // fileData is created before parsing because the custom deserializer fills it
                // during readValue. It is returned even when resultCode ends up at 5.
                fileData = new QsyncItem();
                long ts = System.currentTimeMillis();
                ObjectMapper jsonResponseMapper = new ObjectMapper();
                // Unknown keys and differences in key case in the server's JSON are tolerated
                // instead of making readValue throw.
                jsonResponseMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                jsonResponseMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                SimpleModule module = new SimpleModule();
                // The deserializer for stat_datas writes into fileData, resultCode and ctx as side
                // effects, using dir as the item's location.
                module.addDeserializer(get_file_stat.stat_datas.class, new get_file_stat.QsyncItemCreator(dir, fileData, resultCode, ctx));

                jsonResponseMapper.registerModule(module);
                get_file_stat fileMoreList = jsonResponseMapper.readValue(result, get_file_stat.class);
				if(fileMoreList!=null) {
                    // An empty datas list makes get(0) throw. That sends the call to the exception
                    // path below, not to the status branch.
                    if (fileMoreList.getDatas() != null && fileMoreList.getDatas().get(0) != null) {
                        // This parses as (getIsfolder() == 1) == isFolder. It is true only when
                        // the server's entry type is the same as the type the caller asked about.
                        if (fileMoreList.getDatas().get(0).getIsfolder() == 1 == isFolder) {
                            if (fileMoreList.getDatas().get(0).getExist() == 1) {
                                resultCode[0] = 2;
                            } else {
                                resultCode[0] = 5;
                            }
                        } else {
                            resultCode[0] = 5;
                        }
                    } else {
                        // With no entry data, the server's own status becomes the result. Status 5
                        // ends up as 5 through either branch.
                        if (fileMoreList.getStatus() == 5) {
                            resultCode[0] = 5;
                        } else {
                            resultCode[0] = fileMoreList.getStatus();
                        }
                    }
				}
                DebugLog.log("[SYNCED] get_file_stat parse time:" + (System.currentTimeMillis() - ts));
            }

        } catch (Exception e) {
            error = e;
        }
        // Without a retry left, the session error is reported and the wrapped exception is posted
        // to the handler, if there is one. With a retry left, a fresh session is acquired and the
        // lookup runs once more without retry.
        if (error != null) {
            DebugLog.log(error);
            if (doRetry == false) {
                SessionErrorManager.getInstance().handleSessionError(context,tempSession,goodCtx);
                if (handler != null) {
                    Message m = Message.obtain();
                    m.obj = new Exception(error);
                    handler.sendMessage(m);
                }
            } else {
                if (tempSession != null) {
                    tempSession = SessionManager.getSingletonObject().acquireSession(tempSession.getServer(), goodCtx);
                    if (tempSession != null) {
                        if (tempSession.getSid().length() > 0) {
                            return getMediaFileMoreInfo(tempSession, context, isFolder, dir, sourceFiles, false, handler, resultCode, ctx);
                        }
                    }
                }
            }
        }
        // The result is null if parsing never started. After an exception it may be an item the
        // deserializer only partly filled.
        return fileData;
    }



    /**
     * Send request to recovery file or folder.
     */
    public static NasDaemonTaskState trashRecovery(Context context, QCL_Session session, boolean isFolder, String dir, String fileName, QBW_CommandResultController ctx) {
        // Every failure path returns this object as last assigned. Its defaults come from the
        // NasDaemonTaskState constructor.
        NasDaemonTaskState result = new NasDaemonTaskState();
        try {
            QCL_Server server = session.getServer();
            String sid = session.getSid();
            String dirPath = dir;
            String name = fileName;

            // Recovering a folder names the folder inside its parent directory, the same way the
            // stat lookup does.
            if (isFolder) {
                String fullPath = SyncUtils.formatPath(isFolder, dir, fileName);
                dirPath = SyncUtils.getParentFolderDir(fullPath);
                name = SyncUtils.getParentFolderName(fullPath);
            }

            // This maps the original location to its recycle-bin location. For example,
            // "/home/.Qsync/a/b" becomes "/home/@Recycle/.Qsync/a/b". For other shares, the root
            // folder gets "@Recycle/" appended. String.replace rewrites every occurrence of the
            // root folder, not only the leading one.
            String rootFolder = SyncUtils.getRootFolder(dirPath);
            if (rootFolder.startsWith("/home/.Qsync/")) {
                dirPath = "/home/@Recycle/.Qsync/" + dirPath.replace("/home/.Qsync/", "");
            } else {
                dirPath = dirPath.replace(rootFolder, rootFolder + "@Recycle/");
            }
            dirPath = SyncUtils.formatDirNoEndSeparator(dirPath);
            // Path and name are URL-encoded only after all path formatting, because they go into
            // the query string.
            dirPath = QCL_EncodeStringHelper.urlEncode(dirPath);
            name = QCL_EncodeStringHelper.urlEncode(name);

            // http://nas.example:8080/cgi-bin/filemanager/utilRequest.cgi?func=trash_recovery&sid=SID&source_path=/Public&source_file=test1&mode=0&source_total=1
            String sourceFormat;
            // Clustered Qsync versions use qsyncsrv.cgi, others use filemanager/utilRequest.cgi.
            // Both take the same parameters.
            if (SyncUtils.isUseQsyncClustor(server.getQsyncVersion())) {
                sourceFormat = "://%s:%s/cgi-bin/qsync/qsyncsrv.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
            } else {
                sourceFormat = "://%s:%s/cgi-bin/filemanager/utilRequest.cgi?func=trash_recovery&sid=%s&source_path=%s&source_file=%s&mode=%s&source_total=1";
            }
            // Locale.US keeps the device locale out of the formatting. The format strings start at
            // "://" so the scheme can be chosen afterwards. mode is always 0.
            String destUrl = String.format(Locale.US, sourceFormat,
                    session.getServerHost(), String.valueOf(session.getPortInt()), sid, dirPath, name, 0
            );
            // The scheme is https only when the server's SSL flag is exactly "1".
            if (server != null && server.getSSL().equals("1")) {
                destUrl = "https" + destUrl;
            } else {
                destUrl = "http" + destUrl;
            }
            DebugLog.log("trashRecoverydestUrl: " + destUrl);

            String response = HttpRequestUtil.get(context, destUrl, 30000, server,ctx);
            DebugLog.log("response:" + response);

            ObjectMapper jsonResponseMapper = new ObjectMapper();
            jsonResponseMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            jsonResponseMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
            JsonNode recoveryResponseJson = jsonResponseMapper.readTree(response);

            // A missing status gives 0 through asInt.
            int status = recoveryResponseJson.at("/status").asInt();
            // if has pid, query it
            if (recoveryResponseJson.has("pid")) {

                String pid = recoveryResponseJson.at("/pid").asText();
                for (int i = 0; i < 10; i++) {
                    result = getRecoveryStatus(context, session, pid);
                    if (result.getStatus() != 1) {
                        return result;
                    }
                    if (result.getPercent() == 100) {
                        result.setStatus(1);
                        return result;
                    }
                    // This sleep and the network calls block the calling thread, so this method
                    // must run off the Android main thread.
                    Thread.sleep(500);
                }
            } else if (status == 5) {
                result.setStatus(-3);
            } else {
                result.setStatus(-3);
            }
            return result;

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }


    /**
     * Returns a new list of the items whose type equals PHOTO_TYPE. The input list is not changed.
     */
    public static ArrayList<QsyncItem> getPhotoList(ArrayList<QsyncItem> fileList) {
        ArrayList<QsyncItem> filePhotoList = new ArrayList<QsyncItem>();
        for (QsyncItem item : fileList) {
            if (item.getType().equals(CommonResourceQsync.PHOTO_TYPE)) {
                filePhotoList.add(item);
            }
        }
        return filePhotoList;
    }

    /**
     * Returns a new list of the items whose type equals AUDIO_TYPE. The input list is not changed.
     */
    public static ArrayList<QsyncItem> getAudioList(ArrayList<QsyncItem> fileList) {
        ArrayList<QsyncItem> fileAudioList = new ArrayList<QsyncItem>();
        for (QsyncItem item : fileList) {
            if (item.getType().equals(CommonResourceQsync.AUDIO_TYPE)) {
                fileAudioList.add(item);
            }
        }
        return fileAudioList;
    }

    /**
     * A null or empty type gives an empty list, not the whole input.
     */
    public static ArrayList<QsyncItem> getMediaFileList(ArrayList<QsyncItem> fileList, String type) {
        ArrayList<QsyncItem> fileMediaList = new ArrayList<QsyncItem>();
        if (type != null && !type.equals("")) {
            for (QsyncItem item : fileList) {
                if (item.getType().equals(type)) {
                    fileMediaList.add(item);
                }
            }
        }
        return fileMediaList;
    }

    public static ArrayList<QCL_RenderDeviceInfo> getDmcRenderlist(QCL_Session session, String type) {
        ArrayList<QCL_RenderDeviceInfo> dmcRenderDeviceList = new ArrayList<QCL_RenderDeviceInfo>();
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            // op=1 asks qrpac for the render-device list.
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile +
                    "func=qrpac&sid=" + session.getSid() + "&op=1";

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");

            if (status.equals("0")) {
                JSONArray array = new JSONArray(jObj.getString("devices").toString());
                // A deviceCount of 0 gives an empty list even if the devices array has entries. A
                // non-numeric count throws, and the method returns null.
                int deviceCount = Integer.valueOf(jObj.getString("deviceCount"));
                if (deviceCount != 0) {
                    for (int k = 0; k < array.length(); k++) {

                        DebugLog.log("SystemConfig - ==============getDmcRenderlist================");
                        JSONObject tmpJObj = array.getJSONObject(k);
                        // The device object is read both as text and as an object. Each presence
                        // check below is a substring test on that text, not a key lookup.
                        // getString still throws if the key itself is absent.
                        String device = tmpJObj.getString("device");
                        JSONObject deviceObj = tmpJObj.getJSONObject("device");

                        String deviceName = "";
                        if(device.contains("deviceName")) {
                            deviceName = deviceObj.getString("deviceName");
                        }

                        String deviceId = "";
                        if(device.contains("deviceId")) {
                            deviceId = deviceObj.getString("deviceId");
                        }

                        String ip = "";
                        if(device.contains("ip")) {
                            ip = deviceObj.getString("ip");
                        }

                        String deviceType = "";
                        if(device.contains("type"))
                            deviceType = deviceObj.getString("type");

                        // An empty type keeps every device. Otherwise a device is kept only if its
                        // type contains the requested type as a substring.
                        if (!type.isEmpty() && !deviceType.contains(type)) {
                            DebugLog.log("SystemConfig - continue !fileType.isEmpty() && !type.contains(fileType)--> ");
                            DebugLog.log("SystemConfig - fileType :" + type + ", type : " + deviceType);
                            continue;
                        }
                        DebugLog.log("SystemConfig - !! include fileType :" + type + ", type : " + deviceType);

                        String volume = "";
                        if(device.contains("maxVolume")) {
                            volume = deviceObj.getString("maxVolume");
                        }

                        String mac = "";
                        if(device.contains("mac")) {
                            mac = deviceObj.getString("mac");
                        }

                        String devType = "";
                        if(device.contains("deviceType")) {
                            devType = deviceObj.getString("deviceType");
                        }

                        String active = "";
                        if(device.contains("active")) {
                            active = deviceObj.getString("active");
                        }

                        String playerState = "";
                        String playMode = "";
                        String playlistTitle = "";
                        String appType = "";
                        String trackType = "";
                        String trackContentType = "";
                        String trackContent = "";
                        String currTrack = "";
                        String totalTracks = "";
                        String currTime = "";
                        String totalTime = "";
                        String playlistOwner = "";
                        String playlistTag = "";
                        // An empty playerStatus leaves every player field as "", the same as when
                        // the key is absent.
                        if (device.contains("playerStatus")) {
                            String playerStatus = deviceObj.getString("playerStatus");
                            if (playerStatus != null && !playerStatus.isEmpty()) {
                                JSONObject playerStatusObj = deviceObj.getJSONObject("playerStatus");
                                if(playerStatus.contains("playerState")) {
                                    playerState = playerStatusObj.getString("playerState");
                                }

                                if(playerStatus.contains("playMode")) {
                                    playMode = playerStatusObj.getString("playMode");
                                }

                                if(playerStatus.contains("playlistTitle")) {
                                    playlistTitle = playerStatusObj.getString("playlistTitle");
                                }

                                if(playerStatus.contains("appType")) {
                                    appType = playerStatusObj.getString("appType");
                                }

                                if(playerStatus.contains("trackType")) {
                                    trackType = playerStatusObj.getString("trackType");
                                }

                                if(playerStatus.contains("trackContentType")) {
                                    trackContentType = playerStatusObj.getString("trackContentType");
                                }

                                if(playerStatus.contains("trackContent")) {
                                    trackContent = playerStatusObj.getString("trackContent");
                                }

                                if(playerStatus.contains("currTrack")) {
                                    currTrack = playerStatusObj.getString("currTrack");
                                }

                                if(playerStatus.contains("totalTracks")) {
                                    totalTracks = playerStatusObj.getString("totalTracks");
                                }

                                if(playerStatus.contains("currTime")) {
                                    currTime = playerStatusObj.getString("currTime");
                                }

                                if(playerStatus.contains("totalTime")) {
                                    totalTime = playerStatusObj.getString("totalTime");
                                }

                                if(playerStatus.contains("playlistOwner")) {
                                    playlistOwner = playerStatusObj.getString("playlistOwner");
                                }

                                if(playerStatus.contains("playlistTag")) {
                                    playlistTag = playerStatusObj.getString("playlistTag");
                                }
                            }
                        }


                        QCL_RenderDeviceInfo data = new QCL_RenderDeviceInfo();
                        data.setDeviceName(deviceName);
                        data.setDeviceID(deviceId);
                        data.setIp(ip);
                        data.setType(deviceType);
                        data.setMaxVolume(volume);
                        data.setMac(mac);
                        data.setDeviceType(devType);
                        data.setActive(active);

                        QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
                        dmcPlayerStatus.setPlayerState(playerState);
                        dmcPlayerStatus.setPlayMode(playMode);
                        dmcPlayerStatus.setPlaylistTitle(playlistTitle);
                        dmcPlayerStatus.setAppType(appType);
                        dmcPlayerStatus.setTrackType(trackType);
                        dmcPlayerStatus.setTrackContentType(trackContentType);
                        dmcPlayerStatus.setTrackContent(trackContent);
                        dmcPlayerStatus.setCurrTrack(currTrack);
                        dmcPlayerStatus.setTotalTracks(totalTracks);
                        dmcPlayerStatus.setCurrTime(currTime);
                        dmcPlayerStatus.setTotalTime(totalTime);
                        dmcPlayerStatus.setPlayListOwner(playlistOwner);
                        dmcPlayerStatus.setPlayListTag(playlistTag);

                        data.setDmcPlayerStatus(dmcPlayerStatus);

                        if (type.isEmpty() || deviceType.contains(type)) {
                            dmcRenderDeviceList.add(data);
                        }
                    }
                }
            }
            return dmcRenderDeviceList;
        } catch (Exception e) {
            DebugLog.log(e);
            // Any failure returns null, while a successful call with no devices returns an empty
            // list. Callers can tell the two apart.
            return null;
        }
    }
    
    public static ArrayList<QsyncItem> getDmcPlayList(QCL_Session session,String deviceTitle,int page, int count) {
        ArrayList<QsyncItem> fileList = new ArrayList<QsyncItem>();
        try {
        	String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
        	// op=3 fetches one page of the device's playlist. p is the page and c the item count.
        	String destUrl = session.getSSL() + session.getServerHost()
                    + session.getPort() + cgiFile
                    + "func=qrpac&sid=" + session.getSid()
                    + "&op=3&title=" + deviceTitle + "&p="  + page + "&c=" + count;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");

            if (status.equals("0")) {
                String itemCount = jObj.getString("itemCount");
                // An itemCount of "0" returns the empty list early. An empty itemCount falls
                // through to parsing the items, and a non-numeric one throws, so the method
                // returns null.
                if (!itemCount.isEmpty() && Integer.valueOf(itemCount) == 0) {
                    return fileList;
                }

                JSONArray array = new JSONArray(jObj.getString("items").toString());

                for (int k = 0; k < array.length(); k++) {
                    // Each field is read with getString, so a single item missing any key makes
                    // the whole page return null.
                    JSONObject tmpJObj = array.getJSONObject(k).getJSONObject("item");
                    String playlistID = tmpJObj.getString("playlistID");
                    String uuid = tmpJObj.getString("uuid");
                    String mediaType = tmpJObj.getString("mediaType");
                    String contentType = tmpJObj.getString("contentType");
                    String content = tmpJObj.getString("content");
                    String upnpID = tmpJObj.getString("upnpID");
                    String orderNum = tmpJObj.getString("orderNum");

                    String containerAddress = content;

                    // ext is the text after the last dot, for example "mp3" for "/a/b.mp3". With
                    // no dot, lastIndexOf gives -1 and ext is the whole content string.
                    String ext = content.substring(content.lastIndexOf(".") + 1);

                    String fileName = CommonResourceQsync.getFileName(content);
                    String folderPath = CommonResourceQsync.getFolderPath(content);
                    folderPath = CommonResourceQsync.getNASPath(folderPath);

                    QsyncItem item = new QsyncItem(fileName, ext, ext, containerAddress,"", "", false, mediaType, "", "", "", "", "", null);
                    item.setSearchPath(folderPath);
                    fileList.add(item);
                }
            }

            return fileList;
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
    }
    
    /**
     * Returns 0 after filling dmcPlayerStatus, or -1 on any exception. On -1, dmcPlayerStatus is
     * left as it was.
     */
    public static int getDmcPlaybackStatus(QCL_Session session, String deviceID, QCL_DmcPlayerStatus dmcPlayerStatus) {
        QCL_DmcPlayerStatus resultDON3Status = new QCL_DmcPlayerStatus();
        int errCode;
        try {
            String cgiFile = HttpRequestConfig.getCgiFile(session.getServer().getQsyncVersion());
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + cgiFile +
                    "func=qrpac&sid=" + session.getSid() + "&op=4&deviceId=" + deviceID;

            DebugLog.log("destUrl: " + destUrl);
            String response = getRequest(destUrl, session);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            String status = jObj.getString("status");
            // The response field holds JSON as a string, so it is parsed a second time into its
            // own object.
            String res = jObj.getString("response");

            JSONObject tmpJObj = new JSONObject(res);
            String statusValue = tmpJObj.getString("status");
            
            String deviceNameValue = "";
            // As in the device list, each check is a substring test on the response text. For
            // example, "trackContent" also matches inside "trackContentType".
            if(res.contains("deviceName")) {
                deviceNameValue = tmpJObj.getString("deviceName");
            }

            String playerTypeValue = "";
            if(res.contains("playerType")) {
            	playerTypeValue = tmpJObj.getString("playerType");
            }

            String playerState = "";
            if(res.contains("playerState")) {
                playerState = tmpJObj.getString("playerState");
            }

            String playModeValue = "";
            if(res.contains("playMode")) {
                playModeValue = tmpJObj.getString("playMode");
            }

            String playlistTitle = "";
            if(res.contains("playlistTitle")) {
                playlistTitle = tmpJObj.getString("playlistTitle");
            }

            String appType = "";
            if(res.contains("appType")) {
                appType = tmpJObj.getString("appType");
            }

            String trackType = "";
            if(res.contains("trackType")) {
                trackType = tmpJObj.getString("trackType");
            }

            String trackContentType = "";
            if(res.contains("trackContentType")) {
                trackContentType = tmpJObj.getString("trackContentType");
            }

            String trackContent = "";
            if(res.contains("trackContent")) {
                trackContent = tmpJObj.getString("trackContent");
            }

            String currTrack = "";
            if(res.contains("currTrack")) {
                currTrack = tmpJObj.getString("currTrack");
            }

            String totalTracks = "";
            if(res.contains("totalTracks")) {
                totalTracks = tmpJObj.getString("totalTracks");
            }

            String currTime = "";
            if(res.contains("currTime")) {
                currTime = tmpJObj.getString("currTime");
            }

            String totalTime = "";
            if(res.contains("totalTime")) {
                totalTime = tmpJObj.getString("totalTime");
            }

            String playlistOwner = "";
            if(res.contains("playlistOwner")) {
                playlistOwner = tmpJObj.getString("playlistOwner");
            }

            String playlistTag = "";
            if(res.contains("playlistTag")) {
                playlistTag = tmpJObj.getString("playlistTag");
            }

            String volume = "";
            if(res.contains("volume")) {
                volume = tmpJObj.getString("volume");
            }

            String mute = "";
            if(res.contains("mute")) {
                mute = tmpJObj.getString("mute");
            }

            String msg = "";
            if(res.contains("msg")) {
                msg = tmpJObj.getString("msg");
            }

            // The status stored here is the inner response's status, not the outer one.
            resultDON3Status.setStatus(statusValue);
            resultDON3Status.setDeviceName(deviceNameValue);
            resultDON3Status.setPlayerType(playerTypeValue);
            resultDON3Status.setPlayerState(playerState);
            resultDON3Status.setPlayMode(playModeValue);
            resultDON3Status.setPlaylistTitle(playlistTitle);
            resultDON3Status.setAppType(appType);
            resultDON3Status.setTrackType(trackType);
            resultDON3Status.setTrackContentType(trackContentType);
            resultDON3Status.setTrackContent(trackContent);
            resultDON3Status.setCurrTrack(currTrack);
            resultDON3Status.setTotalTracks(totalTracks);
            resultDON3Status.setCurrTime(currTime);
            resultDON3Status.setTotalTime(totalTime);
            resultDON3Status.setPlayListOwner(playlistOwner);
            resultDON3Status.setPlayListTag(playlistTag);
            resultDON3Status.setVolume(volume);
            resultDON3Status.setMute(mute);
            resultDON3Status.setMsg(msg);

            dmcPlayerStatus.setDmcPlayerStatus(resultDON3Status);
            errCode = 0;
        } catch (Exception e) {
            DebugLog.log(e);
            errCode = -1;
        }
        return errCode;
    }

}
