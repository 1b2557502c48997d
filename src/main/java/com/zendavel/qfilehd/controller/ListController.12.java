package com.zendavel.qfilehd.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.CommonFunctions;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.CgiResult;
import com.zendavel.qfilehd.qne.ListControllerQNE;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.base.wrapper.utility.QBW_LoginHelper;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.startupwizard.QCL_PrivacyUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class ListController {

    /**
     * URLEncoder form-encodes a space as "+" and a literal plus as %2B, so any "+" left after
     * encoding was a space. For example, "My File.mp4" becomes "My+File.mp4" and then
     * "My%20File.mp4".
     */
    public static String replaceBlank(String str) {
        return str.contains("+") ? str.replace("+", "%20") : str;
    }

    public static String generateAirplayPath(QCL_Session session, String dstPath, String fileName) {
        String url = "";
        try {
            // QNE servers get an empty URL, the same value returned when encoding fails.
            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return "";
            }

            dstPath = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            fileName = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
            // The viewer link is always plain http on the session's WFM port, whatever scheme the
            // session uses.
            url = "http://" + session.getServerHost() + ":" + session.getWfmPort() + "/cgi-bin/filemanager/utilRequest.cgi?" +
                    "func=get_viewer&sid=" + session.getSid() + "&isfolder=0&source_path=" + dstPath + "&source_file=" + fileName + "&source_total=1";
        } catch (Exception e) {
            DebugLog.log(e);
        }
        return url;
    }

    /**
     * Posts the same stat request with media=2 and stores projection_type on the item. Returns
     * true only after a full parse.
     */
    public static boolean getProjectionType(QCL_Session session, String dstPath, Context context, Handler parserHandler, FileItem file) {

        String response = "";
        boolean result = false;

        // Without a session or the server capability checked here, no request is sent and the
        // item's projection type is left as it was.
        if (session == null || !session.getServer().isSupport(2L)) {
            return result;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return false;
            }

            dstPath = CommonResource.getTeamFolderPath(dstPath);
            String encodeDir = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            String fileName = replaceBlank(URLEncoder.encode(file.getName(), "UTF-8"));

            String sid = CommonResource.getCgiConnectSid(session, dstPath);
            String cgi_path = CommonResource.getCgiType(session.getServer(), dstPath);
            String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgi_path +
                    "func=stat&sid=" + sid;
            String postData = "&file_total=1&path=" + encodeDir + "&file_name=" + fileName + "&detail=1&media=2";
            DebugLog.log("0626 destUrl: " + destUrl + postData);

            response = HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("0626 response: " + response);

            JSONObject jObj = new JSONObject(response);
            JSONArray jsonInfos = new JSONArray(jObj.getString("datas").toString());
            // Defaults to 0 when no entry carries projection_type. When several entries do, the
            // last one wins.
            int projection_type=0;

            for (int j = 0; j < jsonInfos.length(); j++) {
                JSONObject jsonData = jsonInfos.getJSONObject(j);

                if (jsonData.has("projection_type")) {
                    projection_type = jsonData.getInt("projection_type");
                }
            }

            file.setProjectionType(projection_type);
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            if (parserHandler != null) {
                // On failure the handler receives the wrapped exception in obj and the raw reply
                // under "response". The reply is "" if the post itself threw.
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    parserHandler.sendMessage(msg);
                }
            }
        }

        return result;
    }

    /**
     * Fetches media details with media=1 and fills size, duration, bitrate, codecs and rotation on
     * the item. Returns true only if the whole reply parsed.
     */
    public static boolean getMediaFileStat(QCL_Session session, String dstPath, Context context, Handler parserHandler, FileItem file) {

        if(session==null){
            return false;
        }

        String response = "";
        boolean result = false;
        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return false;
            }

            dstPath = CommonResource.getTeamFolderPath(dstPath);
            String encodeDir = replaceBlank(URLEncoder.encode(dstPath, "UTF-8"));
            String fileName = replaceBlank(URLEncoder.encode(file.getName(), "UTF-8"));

            String sid = CommonResource.getCgiConnectSid(session, dstPath);
            String cgi_path = CommonResource.getCgiType(session.getServer(), dstPath);
            String destUrl= session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgi_path +
                    "func=stat&sid=" + sid;
            String postData = "&file_total=1&path=" + encodeDir + "&file_name=" + fileName + "&detail=1&media=1";
            DebugLog.log("destUrl: " + destUrl + postData);

            response = HttpRequestHelper.post(destUrl, session, postData);
            DebugLog.log("response: " + response);

            JSONObject jObj = new JSONObject(response);
            HashMap<String, String> VideoInfo = new HashMap<String, String>();
            // rtt_support is read from the top-level object, not from the datas entries.
            if(jObj.has("rtt_support")) {
                VideoInfo.put("rtt_support", jObj.getString("rtt_support"));
            }
            JSONArray jsonInfos = new JSONArray(jObj.getString("datas").toString());

            for (int j = 0; j < jsonInfos.length(); j++) {
                JSONObject jsonData = jsonInfos.getJSONObject(j);

                if (jsonData.has("width")) {
                    // A non-numeric width or height throws into the catch. Setters already applied
                    // stay on the item, but the support map is not set and false is returned.
                    file.setWidth(Integer.parseInt(jsonData.getString("width")));
                }

                if (jsonData.has("height")) {
                    file.setHeight(Integer.parseInt(jsonData.getString("height")));
                }

                if (jsonData.has("duration")) {
                    file.setDuration(jsonData.getString("duration"));
                }

                if (jsonData.has("bitrate")) {
                    file.setBitrate(jsonData.getString("bitrate"));
                }

                if (jsonData.has("vcodec")) {
                    file.setVideoCodec(jsonData.getString("vcodec"));
                }

                if (jsonData.has("acodec")) {
                    file.setAudioCodec(jsonData.getString("acodec"));
                }

                if (jsonData.has("rotate")) {
                    file.setRotate(jsonData.getString("rotate"));
                }

                // Presence is tested on the entry's JSON text rather than with has(). With several
                // entries, the map keeps the last value seen per key.
                if (jsonData.toString().contains("mp4_240")) {
                    VideoInfo.put("mp4_240", jsonData.getString("mp4_240"));
                }

                if (jsonData.toString().contains("mp4_360")) {
                    VideoInfo.put("mp4_360", jsonData.getString("mp4_360"));
                }

                if (jsonData.toString().contains("mp4_480")) {
                    VideoInfo.put("mp4_480", jsonData.getString("mp4_480"));
                }

                if (jsonData.toString().contains("mp4_720")) {
                    VideoInfo.put("mp4_720", jsonData.getString("mp4_720"));
                }

                if (jsonData.toString().contains("flv_720")) {
                    VideoInfo.put("flv_720", jsonData.getString("flv_720"));
                }

                if (jsonData.toString().contains("mp4_1080")) {
                    VideoInfo.put("mp4_1080", jsonData.getString("mp4_1080"));
                }
            }

            // The map replaces the item's support info only after every entry has parsed.
            file.setVideoSupportInfo(VideoInfo);
            result = true;
        } catch (Exception e) {
            DebugLog.log(e);
            if (parserHandler != null) {
                Message msg = Message.obtain();
                if (msg != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("response", response);
                    msg.obj = new Exception(e);
                    msg.setData(bundle);
                    parserHandler.sendMessage(msg);
                }
            }
        }

        return result;
    }

    public static String getHlsPlayUrl(String playUrl, long duration_msec)
    {
        if(playUrl==null || playUrl.isEmpty()) {
            return "";
        }

        try {
            int start = playUrl.indexOf("/cgi-bin");
            String youTubePath = playUrl.substring(start);
            // append a trailing & before encoding
            youTubePath = youTubePath + "&";

            youTubePath = replaceBlank(URLEncoder.encode(youTubePath, "UTF-8"));

            // The prefix ends where "/cgi-bin" begins, so only scheme, host and port are kept.
            int end = start;
            String transferHlsUrl = playUrl.substring(0, end) + "/video/video.m3u8?a=get_M3U8&tid=" + duration_msec + "&url=" + youTubePath;
            DebugLog.log("0630 getHlsUrl transferHlsUrl:" + transferHlsUrl);
            return transferHlsUrl;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            DebugLog.log(e);
        }

        // Reached when "/cgi-bin" is absent or encoding fails, so the caller gets the unchanged
        // URL back.
        return playUrl;
    }

    public static void keepHlsAlive(QCL_Session session, String hlsPlayUrl, long tid_msec)
    {
        if(session==null || hlsPlayUrl==null || hlsPlayUrl.isEmpty()) {
            return;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return;
            }

            String sid_tag = "";
            int start = (hlsPlayUrl.isEmpty())? -1 : hlsPlayUrl.indexOf("&sid=");
            if(start>=0)
            {
                // The search starts past the "&" of "&sid=" so the token ends at the next
                // parameter or at the end of the string. For example, "...&sid=abc&x=1" yields
                // "&sid=abc".
                int end = hlsPlayUrl.indexOf("&", start+1);
                sid_tag = (end>0)? hlsPlayUrl.substring(start, end) :  hlsPlayUrl.substring(start);
            }

            // If "/cgi-bin" is missing, substring throws and the catch only logs, so no request is
            // sent.
            start = hlsPlayUrl.indexOf("/cgi-bin");
            String url = hlsPlayUrl.substring(0, start) + "/video/video.m3u8?a=keep_HLS_alive&tid=" + tid_msec + sid_tag;
            DebugLog.log("0630 keepHlsAlive:" + url);

            String response = getRequest(url, session);
            if(response != null) {
                // The status is read only to check that the reply is JSON; a malformed reply is
                // logged and ignored.
                JSONObject jObj = new JSONObject(response);
                jObj.getString("status");
            }

        }catch(Exception e) {
            DebugLog.log(e);
        }

    }

    public static void stopHlsAlive(QCL_Session session, String hlsPlayUrl, long tid_msec)
    {
        if(session==null || hlsPlayUrl==null || hlsPlayUrl.isEmpty()) {
            return;
        }

        try {

            if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                return;
            }

            int start = hlsPlayUrl.indexOf("/cgi-bin");
            // Unlike keepHlsAlive, no sid is copied onto this request.
            String url = hlsPlayUrl.substring(0, start) + "/video/video.m3u8?a=stop_HLS&tid=" + tid_msec;
            DebugLog.log("0630 stopHlsAlive:" + url);

            String response = getRequest(url, session);
            if(response != null) {
                JSONObject jObj = new JSONObject(response);
                jObj.getString("status");
            }

        }catch(Exception e) {
            DebugLog.log(e);
        }
    }

    private static boolean validateFilename(String path, String fileName) {

        // Rejects ".qsync"-prefixed names only under /home/.Qsync. A null path or name throws.
        if(path.startsWith("/home/.Qsync") && fileName.startsWith(".qsync") ) {
            return false;
        }

        return true;
    }

    /**
     * Lets callers receive a listing failure together with the raw response that caused it.
     */
    public interface OnFileListInFolderErrorListener {
        public void onFileListInFolderError(Exception e, String responseString);
    }

    /**
     * QNE servers are read through ListControllerQNE, with names taken from the last path segment.
     * Other servers read userConfig get_all. Returns an empty list when no favorites are stored,
     * and null on failure.
     */
    public static ArrayList<FileItem> getMyFavoriteList(QCL_Session session, QCL_Server server, Context context) {
        ArrayList<FileItem> favoriteList = new ArrayList<FileItem>();

        try {
            if (QneHelpUtils.isQNEServer(server)) {
                CgiResult<List<String>> cgiTask = ListControllerQNE.getMyFavoriteList(session);

                if (cgiTask.isSuccess()) {
                    for (String path : cgiTask.get()) {
                        String iconType =  CommonResource.ICON_TYPE_MY_FAVORITE;
                        String name = FilenameUtils.getName(path);
                        //set tag MY_FAVORITE_FOLDER_TYPE
                        FileItem file = new FileItem(name, "","", path, "", "", true, CommonResource.MY_FAVORITE_FOLDER_TYPE,  "","", "", "" );
                        file.setMyFavoriteFullPath(path);
                        file.setIconType(iconType);
                        favoriteList.add(file);
                    }
                } else {
                    // A failed QNE call returns null, not an empty list, so callers can tell
                    // failure from no favorites.
                    favoriteList = null;
                }

                return favoriteList;
            }
        }catch(Exception e){
            e.printStackTrace();
            return null;
        }

        String appName = "NAS System";
        String action = "Get My Favorite List";
        long l1Time = System.currentTimeMillis();
        String status = "";
        String note = "";
        String response = null;

        try
        {
            String url = session.getSSL() + session.getServerHost() + session.getPort()
                    + "/cgi-bin/userConfig.cgi?func=get_all&sid="
                    + session.getSid();
            DebugLog.log("getMyFavoriteList : "+url);
            response = getRequest(url,session);
            DebugLog.log("getMyFavoriteList : "+response);

            if (response != null && !response.isEmpty()
                    && response.contains("myFavorite")) {

                // The search starts at index 1, and the cut keeps the quote just before the key. A
                // "{" is then prepended, so only the tail is parsed. For example,
                // {"a":1,"myFavorite":[..]} becomes {"myFavorite":[..]}, and any keys before it
                // never have to parse.
                int privStart = response.indexOf("myFavorite", 1);
                if(privStart <= 0) {//"myFavorite" not found return
                    return favoriteList;
                }
                response = response.substring(privStart - 1);
                response = "{" + response;

                JSONObject jObj = new JSONObject(response);
                JSONArray jsonTeamFolderList = new JSONArray(jObj.getString("myFavorite").toString());

                for(int i = 0; i< jsonTeamFolderList.length();i++)
                {
                    JSONObject jsonData = jsonTeamFolderList.getJSONObject(i);
                    String path = jsonData.getString("path");
                    String name = jsonData.getString("name");
                    String iconType =  CommonResource.ICON_TYPE_MY_FAVORITE;

                    //set tag MY_FAVORITE_FOLDER_TYPE
                    FileItem file = new FileItem(name, "","", "", "", "", true, CommonResource.MY_FAVORITE_FOLDER_TYPE,  "","", "", "" );
                    file.setMyFavoriteFullPath(path);
                    file.setIconType(iconType);
                    // The displayed path is derived from the full path set just above, so this
                    // order must stay.
                    file.setPath(file.getMyFavoriteSubPath());
                    favoriteList.add(file);
                }

                status = "Success";
            } else {

                // A non-empty reply without "myFavorite" still counts as success with an empty
                // list.
                if(response == null || response.isEmpty()) {
                    status = "Failure";
                    note = "Unknown Error";
                }
                else {
                    status = "Success";
                }

                if(response != null && response.contains("status")) {
                    try {
                        JSONObject jObj = new JSONObject(response);
                        note += " : " + jObj.getString("status");
                    } catch (Exception e) {
                        DebugLog.log(e);
                        // An unparsable status reply turns the result into null.
                        favoriteList = null;
                    }
                }
            }
        }
        catch (Exception e)
        {
            status = "Failure";
            note = "Exception Error";
            DebugLog.log(e);
            favoriteList = null;
        }

        // Analytics are recorded for every non-QNE call, whether it succeeded or failed.
        QCL_PrivacyUtil.addCgiAnalytics(context, appName, action, l1Time, QBW_LoginHelper.getConnectType(QCL_PrivacyUtil.getIPConnectType(session.getServerHost())),
                status,note, CommonResource.getServerUniqueID(session,server));

        return favoriteList;
    }

    /**
     * Returns 1 for success and 0 for failure. The whole list is written in one request, and a
     * null list is sent as an empty array.
     */
    public static int setMyFavoriteList(Context context, QCL_Session session, ArrayList<FileItem> MyFavoriteList) {
        int ret = 1;

        try {
            if (QneHelpUtils.isQNEServer(session.getServer())) {
                ArrayList<String> favoriteList = new ArrayList<>(MyFavoriteList.size());
                for (FileItem item : MyFavoriteList) {
                    favoriteList.add(item.getMyFavoriteFullPath());
                }

                CgiResult<?> cgiTask = ListControllerQNE.setMyFavoriteList(session, favoriteList);
                if (!cgiTask.isSuccess()) {
                    ret = 0;
                }

                return ret;
            }
        }catch(Exception e){
            e.printStackTrace();
            return 0;
        }

        if (session == null) {
            return 1;
        }

        if(MyFavoriteList == null) {
            MyFavoriteList = new ArrayList<FileItem>();
        }

        String destUrl="";

        try {
            CommonResource.getTeamFolderList();

            String json = "";
            for (int i = 0; i < MyFavoriteList.size(); i++) {
                String tipInfo = "";
                String qtfNasId = "";

                String fileSrc = MyFavoriteList.get(i).getMyFavoriteFullPath();
                if(fileSrc.startsWith("/home/.Qsync/.qtf_TeamFolder/")) {
                    fileSrc = fileSrc.replace("/home/.Qsync/.qtf_TeamFolder/", "");
                }

                if(fileSrc.startsWith("qtf://")){
                    qtfNasId = CommonResource.getTeamFolderQtfNasId(fileSrc);
                    //get qsyncrealpath to get tip info
                    String qsyncRealPath = "/home/.Qsync/.qtf_TeamFolder"+ File.separator+fileSrc;
                    // The leading slash of the display path is dropped.
                    tipInfo = CommonResource.transferRealtoDispalyPath(context, qsyncRealPath).substring(1);

                    DebugLog.log("05188 tipInfo :"+tipInfo);
                } else {//qf folder has "/remote:" or not.
                    if (MyFavoriteList.get(i).getOriginalPath().startsWith("/remote:")) {
                        tipInfo = fileSrc.substring(1);
                    }
                }

                // Path, name and tip are URL-encoded inside the JSON strings, so characters such
                // as quotes or spaces arrive as percent escapes.
                json += "{"+"\"path\":"+"\""+ replaceBlank(URLEncoder.encode(fileSrc, "UTF-8"))+"\""+ "," +
                        "\"name\":"+"\""+ replaceBlank(URLEncoder.encode(MyFavoriteList.get(i).getName(), "UTF-8")) +"\""+ "," +
                        "\"qtip\":"+"\""+ ((tipInfo == null || tipInfo.isEmpty())? "" : replaceBlank(URLEncoder.encode(tipInfo, "UTF-8")))+"\""+ "," +
                        "\"qtf_nas_id\":"+"\""+ qtfNasId+"\""+
                        "}";

                // Entries are comma-separated with no trailing comma. A single entry gets none,
                // and three entries give {..},{..},{..}.
                if (MyFavoriteList.size() > 1) {
                    if (i != MyFavoriteList.size() - 1) {
                        json += ",";
                    }
                }
            }

            String sid = session.getSid();
            destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/userConfig.cgi?func=set&" + "sid=" + sid;
            // The assembled array is sent as one form field without further encoding.
            String postData = "&common_myFavorite=[" + json + "]";
            DebugLog.log(" postData :" + postData);
            String response = HttpRequestHelper.post(destUrl, session, postData);

            if (response != null) {

                JSONObject jobj = new JSONObject(response);
                // The result follows the server's success flag. A reply without it throws into the
                // catch.
                ret = (jobj.getBoolean("success")) ? 1 : 0;
            }
        }catch(Exception e) {
            DebugLog.log(e);
        }
        return ret;
    }

    /**
     * Unlocks an encrypted share with the given key. saveKey is sent as yes or no, and true is
     * returned only when the reply's result tag is "0".
     */
    public static boolean doDecryptShareFolder(QCL_Session session, String shareFullPath, String shareKey, boolean saveKey) {
        boolean result = false;

        if (session != null && !TextUtils.isEmpty(shareFullPath)) {
            try {

                if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                    return false;
                }

                //cgi : /cgi-bin/wizReq.cgi?wiz_func=share_unlock&sid=
                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/wizReq.cgi?wiz_func=share_unlock&" + "sid=" + session.getSid();
                String savekeyValue = (saveKey) ? "yes" : "no";
                // The share path and key are encoded with spaces as %20.
                String postData = "&share_name=" + replaceBlank(URLEncoder.encode(shareFullPath, "UTF-8")) + "&unlock_type=0&keyStr=" + replaceBlank(URLEncoder.encode(shareKey, "UTF-8")) + "&saveKey=" + savekeyValue;
                DebugLog.log("destUrl: " + destUrl);
                String response = HttpRequestHelper.post(destUrl, session, postData);

                if (!TextUtils.isEmpty(response)) {

                    CommonFunctions commonFunctions = new CommonFunctions(response.toString());

                    String value = commonFunctions.getTagValue("result");
                    if (!TextUtils.isEmpty(value) && value.equals("0")) {
                        result = true;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * True only when the reply contains this exact savekey CDATA text. Any other formatting, an
     * empty reply or an error all read as false.
     */
    public static boolean getSaveKeyStatus(QCL_Session session, String shareFullPath) {
        boolean status = false;

        if (session != null && !TextUtils.isEmpty(shareFullPath)) {
            try {

                if (session != null && QneHelpUtils.isQNEServer(session.getServer())) {
                    return false;
                }

                String destUrl = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/priv/privRequest.cgi?subfunc=share&sid="
                        + session.getSid();
                String postData = "&sharename=" + replaceBlank(URLEncoder.encode(shareFullPath, "UTF-8")) + "&read=2&refresh=0";
                DebugLog.log("destUrl: " + destUrl);
                DebugLog.log("postData: " + postData);
                String xmlstring = HttpRequestHelper.post(destUrl, session, postData);
                DebugLog.log("1230 xmlstring: " + xmlstring);
                if(!TextUtils.isEmpty(xmlstring) && xmlstring.contains("<savekey><![CDATA[yes]]></savekey>")) {
                    status = true;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return status;
    }
}
