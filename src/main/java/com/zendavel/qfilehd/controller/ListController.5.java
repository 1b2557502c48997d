package com.zendavel.qfilehd.controller;

import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.datastruct.multizone.QCL_DmcPlayerStatus;
import com.lanmetro.common.library.datastruct.multizone.QCL_RenderDeviceInfo;
import com.lanmetro.debugtools.DebugLog;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers that send qrpac requests to the NAS file manager CGI and parse the JSON replies.
 * Success is judged differently per operation. Play, jump, seek, stop and the playlist ops need
 * the top-level status to be "1". Pause, next, previous and the volume calls need the nested
 * response.status to be "0". Mute needs the top-level status to be "0".
 */
public class ListController {

	/**
	 * Lists render devices, optionally filtered by deviceType; an empty deviceType keeps every
	 * device. Returns an empty list when the status is not "0" or deviceCount is 0. Returns null
	 * on any failure: network, JSON parse, missing key, or a non-numeric deviceCount.
	 */
	public static ArrayList<QCL_RenderDeviceInfo> getDmcRenderlist(QCL_Session session,String deviceType) {
        ArrayList<QCL_RenderDeviceInfo> renderDeviceList = new ArrayList<>();

        QCL_RenderDeviceInfo renderDeviceInfo;
        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=1";
            String getDmcRenderlistResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getDmcRenderlistResponse);
            String status = jsRes.getString("status");
            if (status.equals("0")) {
                JSONArray devicesArrayList = new JSONArray(jsRes.getString("devices"));
                String deviceCount = jsRes.getString("deviceCount");

                // The devices array is parsed before this check, so a malformed devices field
                // fails the call even when the count is 0.
                if (Integer.valueOf(deviceCount) == 0) {
                    return renderDeviceList;
                }
                for (int i = 0; i < devicesArrayList.length(); i++) {
                    String deviceName = "";
                    String deviceID = "";
                    String ip = "";
                    String type = "";
                    String maxVolume = "";

                    String mac = "";
                    String deviceSubtype = "";
                    String deviceTypeS = "";
                    String active = "";

                    String playerState = "";
                    String playMode = "";
                    String playlistTitle = "";
                    String appTypeS = "";
                    String trackType = "";
                    String trackContentType = "";
                    String trackContent = "";
                    String currTrack = "";
                    String totalTracks = "";
                    String currTime = "";
                    String totalTime = "";
                    String playlistOwner = "";
                    String playlistTag = "";

                    JSONObject deviceInfo = devicesArrayList.getJSONObject(i);

                    String deviceInfoS = deviceInfo.getString("device");
                    JSONObject deviceJO = deviceInfo.getJSONObject("device");
                    // Presence is tested by searching the device entry's text, not its keys, so a
                    // name found inside another key or a value also passes. For example, "type" is
                    // found inside "deviceType". If the key itself is then absent, getString
                    // throws and the whole call returns null.
                    if (deviceInfoS.contains("deviceName")) {
                        deviceName = deviceJO.getString("deviceName");
                    }
                    if (deviceInfoS.contains("deviceId")) {
                        deviceID = deviceJO.getString("deviceId");
                    }

                    if (deviceInfoS.contains("ip")) {
                        ip = deviceJO.getString("ip");
                    }

                    if (deviceInfoS.contains("type")) {
                        type = deviceJO.getString("type");
                    }

                    // "image" and "photo" are treated as the same device category
                    if (!deviceType.isEmpty()) {
                        boolean bTypeMatch;
                        if(deviceType.equals("image") || deviceType.equals("photo")) {
                            bTypeMatch = type.contains("image");
                            bTypeMatch |= type.contains("photo");
                        }else{
                            // This is a substring match, so "audio" also matches a type such as
                            // "audio/video".
                            bTypeMatch = type.contains(deviceType);
                        }
                        // Non-matching devices are skipped before the remaining fields are read. A
                        // bad field on a filtered-out device therefore cannot fail the list.
                        if(!bTypeMatch) {
                            continue;
                        }
                    }

                    if (deviceInfoS.contains("maxVolume")) {
                        maxVolume = deviceJO.getString("maxVolume");
                    }

                    if (deviceInfoS.contains("mac")) {
                        mac = deviceJO.getString("mac");
                    }

                    if (deviceInfoS.contains("deviceType")) {
                        deviceTypeS = deviceJO.getString("deviceType");
                    }

                    if (deviceInfoS.contains("deviceSubtype")) {
                        deviceSubtype = deviceJO.getString("deviceSubtype");
                    }

                    if (deviceInfoS.contains("active")) {
                        active = deviceJO.getString("active");
                    }

                    if (deviceInfoS.contains("playerStatus")){
                        String deviceInfoPlayerStatus = deviceJO.getString("playerStatus");
                        // A playerStatus entry that is present but empty leaves every player field
                        // as "".
                        if(deviceInfoPlayerStatus != null && !deviceInfoPlayerStatus.isEmpty()) {
                            JSONObject devicePlayerStatusJo = deviceJO.getJSONObject("playerStatus");
                            if (deviceInfoPlayerStatus.contains("playerState"))
                                playerState = devicePlayerStatusJo.getString("playerState");

                            if (deviceInfoPlayerStatus.contains("playMode"))
                                playMode = devicePlayerStatusJo.getString("playMode");

                            if (deviceInfoPlayerStatus.contains("playlistTitle"))
                                playlistTitle = devicePlayerStatusJo.getString("playlistTitle");

                            if (deviceInfoPlayerStatus.contains("appType"))
                                appTypeS = devicePlayerStatusJo.getString("appType");

                            if (deviceInfoPlayerStatus.contains("trackType"))
                                trackType = devicePlayerStatusJo.getString("trackType");

                            if (deviceInfoPlayerStatus.contains("trackContentType"))
                                trackContentType = devicePlayerStatusJo.getString("trackContentType");

                            // "trackContent" is also found inside "trackContentType", so this
                            // check passes whenever that key is present, even if trackContent is
                            // not.
                            if (deviceInfoPlayerStatus.contains("trackContent"))
                                trackContent = devicePlayerStatusJo.getString("trackContent");

                            if (deviceInfoPlayerStatus.contains("currTrack"))
                                currTrack = devicePlayerStatusJo.getString("currTrack");

                            if (deviceInfoPlayerStatus.contains("totalTracks"))
                                totalTracks = devicePlayerStatusJo.getString("totalTracks");

                            if (deviceInfoPlayerStatus.contains("currTime"))
                                currTime = devicePlayerStatusJo.getString("currTime");

                            if (deviceInfoPlayerStatus.contains("totalTime"))
                                totalTime = devicePlayerStatusJo.getString("totalTime");

                            if (deviceInfoPlayerStatus.contains("playlistOwner"))
                                playlistOwner = devicePlayerStatusJo.getString("playlistOwner");

                            if (deviceInfoPlayerStatus.contains("playlistTag"))
                                playlistTag = devicePlayerStatusJo.getString("playlistTag");
                        }
                    }

                    // Fields missing from the reply are stored as "", never null.
                    renderDeviceInfo = new QCL_RenderDeviceInfo();

                    renderDeviceInfo.setDeviceName(deviceName);
                    renderDeviceInfo.setDeviceID(deviceID);
                    renderDeviceInfo.setIp(ip);
                    renderDeviceInfo.setType(type);
                    renderDeviceInfo.setMaxVolume(maxVolume);

                    renderDeviceInfo.setMac(mac);
                    renderDeviceInfo.setDeviceType(deviceTypeS);
                    renderDeviceInfo.setDeviceSubtype(deviceSubtype);
                    renderDeviceInfo.setActive(active);

                    QCL_DmcPlayerStatus playerStatus = new QCL_DmcPlayerStatus();
                    playerStatus.setPlayerState(playerState);
                    playerStatus.setPlayMode(playMode);
                    playerStatus.setPlaylistTitle(playlistTitle);
                    playerStatus.setAppType(appTypeS);
                    playerStatus.setTrackType(trackType);
                    playerStatus.setTrackContentType(trackContentType);
                    playerStatus.setTrackContent(trackContent);
                    playerStatus.setCurrTrack(currTrack);
                    playerStatus.setTotalTracks(totalTracks);
                    playerStatus.setCurrTime(currTime);
                    playerStatus.setTotalTime(totalTime);
                    playerStatus.setPlayListOwner(playlistOwner);
                    playerStatus.setPlayListTag(playlistTag);

                    renderDeviceInfo.setDmcPlayerStatus(playerStatus);

                    renderDeviceList.add(renderDeviceInfo);
                }
            } else {
                return renderDeviceList;
            }

        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return renderDeviceList;
    }

    /**
     * Fetches one page of a playlist: pageNumber goes in p, getListSize in c. title is appended as
     * given without URL encoding, so it must already be safe for a query string. Returns an empty
     * list on a non-"0" status or zero itemCount, and null on any exception.
     */
    public static ArrayList<FileItem> getDmcPlayList(QCL_Session session,String title,int pageNumber,int getListSize) {
        ArrayList<FileItem> playList = new ArrayList<>();

        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=3&title=" + title + "&p=" + pageNumber + "&c="+ getListSize;
            String getItemListResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getItemListResponse);

            String status = jsRes.getString("status");

            if (status.equals("0")) {
                String itemCount = jsRes.getString("itemCount");
                // An empty itemCount skips the zero check and parses items anyway. A non-numeric
                // value throws and the call returns null.
                if (!itemCount.isEmpty() && Integer.valueOf(itemCount) == 0) {
                    return playList;
                }
                JSONArray itemArrayList = new JSONArray(jsRes.getString("items"));
                for (int i = 0; i < itemArrayList.length(); i++) {
                    JSONObject itemJO = itemArrayList.getJSONObject(i);

                    JSONObject realItemJO = itemJO.getJSONObject("item");

                    String playlistId = realItemJO.getString("playlistID");

                    String uuid = realItemJO.getString("uuid");

                    String mediaType = realItemJO.getString("mediaType");

                    realItemJO.getString("contentType");

                    String content = realItemJO.getString("content");

                    String upnpID = realItemJO.getString("upnpID");

                    String orderNum = realItemJO.getString("orderNum");

                   String name = content;
                   // The extension is the text after the last dot, e.g. "a.b.mp3" gives "mp3".
                   // With no dot, lastIndexOf is -1 and the whole name is returned.
                   String type = name.substring(name.lastIndexOf(".") + 1);

                    String displayName =  CommonResource.getFileName(name);
                    String srcPath = CommonResource.getFolderPath(name);
                    srcPath = CommonResource.getNASPath(srcPath);

                    // The extension is passed for both type arguments.
                    FileItem file = new FileItem(displayName,type,type,name,"","",false,mediaType,"","","","","",null);

                    file.setPlaylistID(playlistId);

                    file.setUpnpID(upnpID);

                    file.setMultizoomuuid(uuid);

                    file.setOrderNum(orderNum);

                    file.setSearchPath(srcPath);

                    playList.add(file);
                }
            } else {
                return playList;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return null;
        }
        return playList;
    }

    /**
     * Returns 0 and stores a new status object into playerStatus only when parsing succeeds. On
     * any exception it returns -1 and leaves playerStatus untouched. playerStatus must not be
     * null. This request uses a 120 s timeout, while the other calls use 240 s.
     */
    public static int getDmcPlaybackStatus(QCL_Session session,String deviceID, QCL_DmcPlayerStatus playerStatus) {
        QCL_DmcPlayerStatus dmcPlayerStatus = new QCL_DmcPlayerStatus();
        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=4&deviceId=" + deviceID;
            String getRequestResponse = getRequest(url, session, 120);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            String responseS = jsRes.getString("response");
            JSONObject responseJsonObject = new JSONObject(responseS);
            // The nested status is required; a reply without it makes the call return -1.
            String playerStatusS = responseJsonObject.getString("status");
            // These checks search the raw response text, so "trackContent" also matches when only
            // "trackContentType" is present. A key that passes the check but is absent makes
            // getString throw, and the method then returns -1.
            String deviceName = responseS.contains("deviceName") ? responseJsonObject.getString("deviceName") : "";
            String playerType = responseS.contains("playerType") ? responseJsonObject.getString("playerType") : "";
            String playerState = responseS.contains("playerState") ? responseJsonObject.getString("playerState") : "";
            String playMode = responseS.contains("playMode") ? responseJsonObject.getString("playMode") : "";
            String playlistTitle = responseS.contains("playlistTitle") ? responseJsonObject.getString("playlistTitle") : "";
            String appTypeS = responseS.contains("appType") ? responseJsonObject.getString("appType") : "";
            String trackType = responseS.contains("trackType") ? responseJsonObject.getString("trackType") : "";
            String trackContentType = responseS.contains("trackContentType") ? responseJsonObject.getString("trackContentType") : "";
            String trackContent = responseS.contains("trackContent") ? responseJsonObject.getString("trackContent") : "";
            String currTrack = responseS.contains("currTrack") ? responseJsonObject.getString("currTrack") : "";
            String totalTracks = responseS.contains("totalTracks") ? responseJsonObject.getString("totalTracks") : "";
            String currTime = responseS.contains("currTime") ? responseJsonObject.getString("currTime") : "";
            String totalTime = responseS.contains("totalTime") ? responseJsonObject.getString("totalTime") : "";
            String playlistOwner = responseS.contains("playlistOwner") ? responseJsonObject.getString("playlistOwner") : "";
            String playlistTag = responseS.contains("playlistTag") ? responseJsonObject.getString("playlistTag") : "";

            String playerVolume = responseS.contains("volume") ? responseJsonObject.getString("volume") : "";
            String playerMute = responseS.contains("mute") ? responseJsonObject.getString("mute") : "";
            String playerMsg = responseS.contains("msg") ? responseJsonObject.getString("msg") : "";

            dmcPlayerStatus.setStatus(playerStatusS);
            dmcPlayerStatus.setDeviceName(deviceName);
            dmcPlayerStatus.setPlayerType(playerType);
            dmcPlayerStatus.setPlayerState(playerState);
            dmcPlayerStatus.setPlayMode(playMode);
            dmcPlayerStatus.setPlaylistTitle(playlistTitle);
            dmcPlayerStatus.setAppType(appTypeS);
            dmcPlayerStatus.setTrackType(trackType);
            dmcPlayerStatus.setTrackContentType(trackContentType);
            dmcPlayerStatus.setTrackContent(trackContent);
            dmcPlayerStatus.setCurrTrack(currTrack);
            dmcPlayerStatus.setTotalTracks(totalTracks);
            dmcPlayerStatus.setCurrTime(currTime);
            dmcPlayerStatus.setTotalTime(totalTime);
            dmcPlayerStatus.setPlayListOwner(playlistOwner);
            dmcPlayerStatus.setPlayListTag(playlistTag);
            dmcPlayerStatus.setVolume(playerVolume);
            dmcPlayerStatus.setMute(playerMute);
            dmcPlayerStatus.setMsg(playerMsg);

            playerStatus.setDmcPlayerStatus(dmcPlayerStatus);

        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 only when the server reports status "1". Returns -1 for a null session or any
     * failure. status must be non-null, since the returned title is written into it.
     */
    public static int dmcPlay(QCL_Session session,String deviceID, String[] fileNameList, String path, int jumpFile,QCL_DmcPlayerStatus status) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        try {
            // The team folder mapping must come first. The connect sid and the CGI type are both
            // chosen from the mapped, still unencoded path, and encoding happens only after them.
            path = CommonResource.getTeamFolderPath(path);
            String connectSid = CommonResource.getCgiConnectSid(session,path);
            String cgiType = CommonResource.getCgiType(session.getServer(), path);
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiType;
            path = URLEncoder.encode(path, "UTF-8");
            path = replaceBlank(path);
            String reqDestUrl;
            // jumpFile of 0 or less sends op 5 (start from the beginning). A positive value sends
            // op 24 with that track number.
            if(jumpFile <= 0) {
                // filecount always equals fileNameList.length, and one filename parameter follows
                // per entry in array order. An empty array sends filecount=0 and no filename.
                reqDestUrl = "func=qrpac&sid=" + connectSid + "&op=5&deviceId=" + deviceID + "&filecount=" + fileNameList.length + "&path=" + path;
            }
            else{
                reqDestUrl = "func=qrpac&sid=" + connectSid + "&op=24&deviceId=" + deviceID + "&filecount=" + fileNameList.length + "&path=" + path + "&track=" + jumpFile;
            }

            for (String aFileNameList : fileNameList) {
                String fileName = URLEncoder.encode(aFileNameList, "UTF-8");
                fileName = replaceBlank(fileName);
                reqDestUrl += "&filename=" + fileName;
            }
            String postRequestResponse = HttpRequestHelper.post(url, session, reqDestUrl, 240);
            JSONObject jsRes = new JSONObject(postRequestResponse);
            String status1 = jsRes.getString("status");

            if (status1.equals("1")) {
                retVal = 0;
            }
            // The title is read after the status check, so a reply with status "1" but no title
            // still returns 0. In that case the playlist title on status is left unset.
            String title = jsRes.getString("title");
            status.setPlaylistTitle(title);
        } catch (Exception e) {
            DebugLog.log(e);
            return retVal;
        }

        return retVal;
    }

    /**
     * This sends the same op 5 as dmcPlay but with no files or path, using the session sid
     * directly.
     */
    public static int dmcPausePlay(QCL_Session session,String deviceID) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=5&deviceId=" + deviceID;
        try {
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    public static int dmcJump(QCL_Session session,String deviceID,int trackNo) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=12&deviceId=" + deviceID + "&track=" + trackNo;
        try {
            String getRequestResponse = getRequest(url, session, 240);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    public static int dmcSeek(QCL_Session session,String deviceID,int offsetTime) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        // offsetTime is in milliseconds and is formatted in GMT so the device's time zone cannot
        // shift it. For example, 3723000 gives "01:02:03". Values of 24 hours or more wrap, so
        // 90000000 (25 h) gives "01:00:00".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String mytime = formatter.format(new Date(offsetTime));
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=13&deviceId=" + deviceID + "&ss=" + mytime;
        try {
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");
            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }

        return retVal;
    }

    /**
     * Posts to utilRequest.cgi with the session sid. Unlike dmcPlay, the path is not mapped to a
     * team folder before encoding. title is appended without URL encoding, while path and
     * filenames are encoded.
     */
    public static int dmcAddList(QCL_Session session,String title, String[] fileNameList, String path,int listType) {
        int retVal = -1;
        if(session == null){
            return -1;
        }
        // listType selects the playlist operation code sent to the server
        int opType = 22;
        // listType 2 gives op 21 and 3 gives op 23. Any other value, including 1, falls back to op
        // 22.
        if(listType == 2){
            opType = 21;
        }else if(listType == 3){
            opType = 23;
        }

        try {
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?";
            String reqDestUrl = "func=qrpac&sid=" + session.getSid() + "&op=" + opType + "&title=" + title + "&filecount=" + fileNameList.length;
            path = URLEncoder.encode(path, "UTF-8");
            path = replaceBlank(path);
            reqDestUrl += "&path=" + path;

            for (String aFileNameList : fileNameList) {
                String str = URLEncoder.encode(aFileNameList, "UTF-8");
                str = replaceBlank(str);
                reqDestUrl += "&filename=" + str;
            }
            DebugLog.log(" dmcJump destUrl: " + destUrl);

            String postRequestResponse = HttpRequestHelper.post(destUrl, session, reqDestUrl, 240);
            DebugLog.log("dmcPausePlay response: " + postRequestResponse);
            JSONObject jsRes = new JSONObject(postRequestResponse);
            String status = jsRes.getString("status");
            if (status.equals("1")) {
                retVal = 0;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return retVal;
    }

    public static boolean dmcStop(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=6&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcStop deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcStop response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("1")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Only the nested response.status is compared. The outer status must still be present, or
     * getString throws and the call returns false.
     */
    public static boolean dmcPause(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=7&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcPause deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log(" dmcPause response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Uses the same success rule as dmcPause: nested status "0".
     */
    public static boolean dmcNext(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=8&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcNext deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcNext response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Uses the same success rule as dmcPause: nested status "0".
     */
    public static boolean dmcPrevious(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=9&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcPrevious deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcPrevious response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Returns -1 for a null session or any failure. If the nested status is not "0", it also
     * returns -1, so callers cannot tell a failure from an unavailable volume.
     */
    public static int dmcGetVolume(QCL_Session session,String deviceID) {
        int volume = -1;
        if(session == null){
            return volume;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=11&deviceId=" + deviceID;
        try {
            DebugLog.log("dmcGetVolume deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("dmcGetVolume response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");

            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));

            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                volume = responseJsonObject.getInt("volume");
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return -1;
        }
        return volume;
    }

    /**
     * value is sent as given, with no range check.
     */
    public static boolean dmcSetVolume(QCL_Session session,String deviceID,int value) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        try {
            String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=15&deviceId=" + deviceID + "&volume=" + value;
            String getRequestResponse = getRequest(url, session, 240);
            JSONObject jsRes = new JSONObject(getRequestResponse);
            jsRes.getString("status");
            JSONObject responseJsonObject = new JSONObject(jsRes.getString("response"));
            String resStatus = responseJsonObject.getString("status");
            if (resStatus.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * No on/off value is sent with op 14. Success here is the top-level status "0", unlike the
     * other top-level checks, which expect "1".
     */
    public static boolean dmcSetMute(QCL_Session session,String deviceID) {
        boolean retVal = false;
        if(session == null){
            return false;
        }
        String url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/filemanager/utilRequest.cgi?func=qrpac&sid=" + session.getSid() + "&op=14&deviceId=" + deviceID;
        try {
            DebugLog.log("deviceId: " + deviceID);
            String getRequestResponse = getRequest(url, session, 240);
            DebugLog.log("response: " + getRequestResponse);

            JSONObject jsRes = new JSONObject(getRequestResponse);
            String status = jsRes.getString("status");

            if (status.equals("0")) {
                retVal = true;
            }
        } catch (Exception e) {
            DebugLog.log(e);
            return false;
        }
        return retVal;
    }

    /**
     * Maps an extension to a category by lowercasing it and checking the audio, video, photo and
     * document tables in that order; the first table that contains it wins. Photo types map to
     * "image", the same name the device filter treats as equal to "photo". Unknown extensions give
     * "". A null mediaType throws.
     */
    public static String filterType(String mediaType) {
        String fileType = mediaType.toLowerCase();

        if(CommonResource.AUDIO_TYPE_LIST.get(fileType) != null)
            return "audio";
        else if(CommonResource.VIDEO_TYPE_LIST.get(fileType) != null)
            return "video";
        else if(CommonResource.PHOTO_TYPE_LIST.get(fileType) != null)
            return "image";
        else if(CommonResource.DOCUMENT_TYPE_LIST.get(fileType) != null)
            return "document";
        else
            return "";
    }
}
