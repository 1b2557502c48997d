package com.zendavel.qfilehd.common;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.GetFileListInfo;
import com.zendavel.qfilehd.common.util.HttpRequestHelper;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_PhotoThumbnailUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CommonResource {

    public static String QSYNC_FOLDERNAME = "Qsync";
    public static String REMOTE_FOLDER_TYPE = "RemoteFolder";
    public static String CACHEMOUNT_FOLDER_TYPE = "CacheMountFolder";
    public static String QSYNC_FOLDER_TYPE = "QSyncFolder";
    public static String FOLDER_TYPE = "Folder";
    public static String TEAM_FOLDER_TYPE="TeamFolder";
    public static String MY_FAVORITE_FOLDER_TYPE = "myFavoriteFolder";
    public static String TEAM_ROOT_FOLDER_TYPE = "TeamRootFolder";

    private static boolean isInAdvancedSearchMode = false;

    public static void setInAdvancedSearchMode(boolean bInAdvSearchMode){
        isInAdvancedSearchMode = bInAdvSearchMode;
    }

    public static int generateNotificationID(String path) {
        int total=0;
        // The sum ignores character order, so "ab" and "ba" both give 97 + 98 = 195. A null path
        // throws.
        for(char c: path.toCharArray()){
            total+=(int)c;
        }
        return total;
    }

    public static int getViewPhotoRuleDefaultValue()
    {
        // TAS devices default to 1, others to 0. resetTASViewPhotoRule writes this value once.
        if(QCL_BoxServerUtil.isTASDevice())
            return 1;
        else
        {
            return 0;
        }
    }

    public static int getDownloadFolderSizeDefaultValue()
    {
        // TAS devices default to 4, others to 0. resetTASDownloadFolderSize writes this value
        // once.
        if(QCL_BoxServerUtil.isTASDevice())
            return 4;
        else
        {
            return 0;
        }
    }
    public static  int getRememberVideoResolutionDefaultValue()
    {
        if(QCL_BoxServerUtil.isTASDevice())
            return 1;
        else
        {
            return 0;
        }
    }
    public static  int getVideoResolutionDefaultValue()
    {
        // Same default on TAS devices and on all others
        QCL_BoxServerUtil.isTASDevice();
        return 0;
    }

    public static int getMultizoneOutputMode(String type){
        // Matching ignores case. An unknown type gives 0, and a null type throws.
        if(type.equalsIgnoreCase("Nas dlna device")){
            return 2;
        }else if(type.equalsIgnoreCase("Nas Airplay device")){
            return 3;
        }else if(type.equalsIgnoreCase("Nas chromecast device")){
            return 6;
        }else if(type.equalsIgnoreCase("Nas alsa device")){
            return 7;
        }else if(type.equalsIgnoreCase("Nas alsa hdmi device")){
            return 8;
        }else if(type.equalsIgnoreCase("Nas alsa usb device")){
            return 9;
        }else if(type.equalsIgnoreCase("Nas alsa analog device")){
            return 10;
        }else if(type.equalsIgnoreCase("Nas hdplayer device")){
            return 11;
        }
        return 0;
    }

    public static boolean isMultizonePhotoType(String type){
        // Exact, case-sensitive match on "photo" or "image"; null or empty gives false.
        if((type != null) && !type.isEmpty() && (type.equals("photo") || type.equals("image"))){
            return true;
        }
        return false;
    }

    public static boolean isEnableThumbnailUpload(Context context){
        if(context == null){
            return false;
        }
        SharedPreferences prefs = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        // Only a stored value of exactly 1 enables upload; a missing key reads as 0.
        if(prefs != null && (prefs.getInt("thumbnail_upload", 0) == 1)){
            return true;
        }
        return false;
    }

    /**
     * Prefixes are checked in order and matched case-sensitively, e.g. "s800photo.jpg" gives 800.
     * Any other name gives -1, and a null name throws.
     */
    public static int getTargetFileSize(String name){
        if(name.startsWith("s100")){
            return 100;
        }else if(name.startsWith("default")){
            return 400;
        }else if(name.startsWith("s800")){
            return 800;
        }
        return -1;
    }

    public static void addThumbnailUploadTask(Context context, QCL_Server server, FileItem fileItem, String destPath, String destOriPath){
        // Thumbnails are queued only when the preference is on and the item has a name. QNE
        // servers are skipped, but a null server still passes this check.
        if(!isEnableThumbnailUpload(context) || (fileItem == null) || (fileItem.getName() == null) || fileItem.getName().isEmpty() || ((server != null) && QneHelpUtils.isQNEServer(server))){
            return;
        }
        String filePath = fileItem.getPath();
        if(!QCL_PhotoThumbnailUtil.canThumbnail(filePath)){
            return;
        }
        try {
            //upload thumbnail
            String targetName = "s100" + fileItem.getName();
            File file = new File(filePath);
            FileItem newFileItem = new FileItem(fileItem);
            newFileItem.setIsThumbnail(true);
            if (file.exists()) {
                newFileItem.setModifiedTime(String.valueOf(file.lastModified()));
            }

            // All three sizes go into a ".@__thumb" folder under both targets. They are named
            // "s100", "default" and "s800" plus the original name, and getTargetFileSize maps
            // those prefixes back to 100, 400 and 800.
            destPath = destPath + File.separator + ".@__thumb";
            destOriPath = destOriPath + File.separator + ".@__thumb";

            newFileItem.setName("s100" + fileItem.getName());
            getUploadService().addUploadItem(server, newFileItem, destPath, destOriPath, true);

            // Each copy is made from the previous one, so all three keep the thumbnail flag and
            // the local modified time set above and differ only in their name prefix.
            FileItem thumbFileItem= new FileItem(newFileItem);
            thumbFileItem.setName("default"+fileItem.getName());
            getUploadService().addUploadItem(server,thumbFileItem,destPath,destOriPath,true);

            FileItem thumbInternalFileItem= new FileItem(thumbFileItem);
            thumbInternalFileItem.setName("s800"+fileItem.getName());
            getUploadService().addUploadItem(server,thumbInternalFileItem,destPath,destOriPath,true);

            // Runs only after all three items are queued. If any step throws, items already queued
            // stay queued and the error is only printed.
            getUploadService().notificationInfo(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void makeFolderCanRead(String path){
        if((path == null) || path.isEmpty()){
            return;
        }
        String[] CMD = {"chmod", "-R", "777", path};
        try {
            Runtime.getRuntime().exec(CMD);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void resetTASDownloadFolderSize(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // One-time reset on TAS devices. The flag is committed as 1 before the setting is
        // overwritten, so later calls leave the user's value alone.
        int ResetTASFolderSize = appPreferences.getInt("reset_tas_folder_size", 0);
        if(ResetTASFolderSize == 0)
        {
            editor.putInt("reset_tas_folder_size", 1).commit();
            editor.putInt("folder_size", CommonResource.getDownloadFolderSizeDefaultValue()).commit();
        }
    }

    public static void resetTASViewPhotoRule(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern as resetTASDownloadFolderSize, guarded by its own flag key.
        int ResetTASViewPhoto = appPreferences.getInt("reset_tas_view_photo_rule", 0);
        if(ResetTASViewPhoto == 0)
        {
            editor.putInt("reset_tas_view_photo_rule", 1).commit();
            editor.putInt("view_photo_rule", CommonResource.getViewPhotoRuleDefaultValue()).commit();
        }
    }

    public static void resetTASWifiOnlySetting(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern; both Wi-Fi-only settings are set to 0 together.
        int resetWifiOnly = appPreferences.getInt("reset_tas_wifi_only", 0);
        if(resetWifiOnly == 0)
        {
            editor.putInt("reset_tas_wifi_only", 1).commit();
            editor.putInt("wifi_only", 0).commit();
            editor.putInt("wifi_only_atuo_upload", 0).commit();
        }

    }

    public static void resetTASAutoLoginSetting(Activity activity)
    {
        if(!QCL_BoxServerUtil.isTASDevice())
            return;
        SharedPreferences appPreferences = activity.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        // Same one-time pattern; auto login is set to 0 once.
        int resetAutoLogin = appPreferences.getInt("reset_tas_auto_login", 0);
        if(resetAutoLogin == 0)
        {
            editor.putInt("reset_tas_auto_login", 1).commit();
            editor.putInt("auto_login", 0).commit();
        }
    }

    public static boolean isNASUseBUCKETID(Context context)
    {
        SharedPreferences appPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        // A missing key reads as 0, so this stays false until the flag is stored as 1. A null
        // context throws.
        int nasStatus = appPreferences.getInt("nas_start_use_bucket_id", 0);
        if(nasStatus == 1)
            return true;
        else
            return false;
    }
    public static boolean isQgenieUseBUCKETID(Context context)
    {
        SharedPreferences appPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        int qgenieStatus = appPreferences.getInt("qgenie_start_use_bucket_id", 0);
        if(qgenieStatus == 1)
            return true;
        else
            return false;
    }

    public static String getShareLinkCgiPath(String path) {
        String tempPath = "";
        if (path == null || path.isEmpty()) {
            return tempPath;
        }
        // Searching from index 1 skips a leading slash, so "/Public/a/b.jpg" becomes "/a/b.jpg". A
        // single segment such as "/Public" gives "".
        int i = path.indexOf("/", 1);
        if (i > 0) {
            tempPath = path.substring(i);
        }
        return tempPath;
    }


    public static String getShareLinkDownloadCgiPath(String path) {
        String tempPath = "";
        if (path == null || path.isEmpty()) {
            return tempPath;
        }
        // Same cut as getShareLinkCgiPath, except a single-segment path like "/Public" maps to "/"
        // instead of "".
        int i = path.indexOf("/", 1);
        if (i > 0) {
            tempPath = path.substring(i);
        }else{
            tempPath = "/";
        }
        return tempPath;
    }

    public static String generateShareLinkThumbUrl(String urlWithToken,String  filePath){
        String url = "";
        try{
            // If encoding throws, the result is "", because url is not yet set.
            String fileName = replaceBlank(URLEncoder.encode(getFileName(filePath), "UTF-8"));
            url =urlWithToken+ "&func=get_thumb&size=80&option=3";
            if(fileName !=null && !fileName.isEmpty())
            {
                url += "&name=" + fileName;
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return url;
    }

    public static String generateShareLinkFileUrl(String urlWithToken, String fileID, String fileName, String path) {
        // The thumbnail size defaults to 80.
        return generateShareLinkFileUrl(urlWithToken,fileID,fileName,path,80);
    }

    public static String generateShareLinkFileUrl(String urlWithToken, String fileID, String fileName, String path, int size) {
        String url = "";
        try{
            String sharelinkCgiPath = replaceBlank(URLEncoder.encode(getShareLinkCgiPath(path), "UTF-8"));
            // A null fileName makes URLEncoder.encode throw, so the method returns "". URLEncoder
            // encodes spaces as "+".
            fileName = replaceBlank(URLEncoder.encode(fileName, "UTF-8"));
            url = urlWithToken + "&func=get_thumb&size="+size+"&option=3";
            if(fileID != null && !fileID.isEmpty()){
                url += "&fid=" + fileID;
            }
            if(sharelinkCgiPath != null && !sharelinkCgiPath.isEmpty()) {
                url += "&path=" + sharelinkCgiPath;
            }
            // The name is added only when a path was given, even if fileName is non-empty.
            if(path != null && !path.isEmpty() && fileName !=null && !fileName.isEmpty())
            {
                url +=  "&name="+fileName;
            }
        }catch (Exception e){
            DebugLog.log(e);
        }


        return url;
    }

    public static String generateUrl(QCL_Session session, FileItem fileItem){
      return generateUrl(session,fileItem,null);
    }

    public static String generateUrl(QCL_Session session, FileItem fileItem, String childPath){
        String url="";
        try {
            if(session==null){
                // Without a session the URL points at the local copy, built from the item's path
                // and name.
                return "file://"+fileItem.getPath()+"/"+fileItem.getName();
            }
            String tempPath;
            // Path precedence is the item's search path, then childPath, then the current folder.
            // An empty childPath counts as absent.
            if(fileItem.getSearchPath()==null){
                if(TextUtils.isEmpty(childPath)){
                    tempPath = CommonResource.getCurrentFolderPath();
                }else{
                    tempPath=childPath;
                }
            }else{
                tempPath=fileItem.getSearchPath();
            }
            // The QNE thumbnail URL, the sid and the CGI type below all use the path after this
            // stripping.
            tempPath = getTeamFolderPath(tempPath);
            if(QneHelpUtils.isQNEServer(session.getServer())) {
                    url = QneHelpUtils.getQneThumbnailUrl(session,tempPath + File.separator + fileItem.getName());
                } else {
                    String name = HttpRequestHelper.replaceBlank(URLEncoder.encode(fileItem.getName(), "UTF-8"));
                    String path = HttpRequestHelper.replaceBlank(URLEncoder.encode(tempPath,"UTF-8"));
                    String sid = getCgiConnectSid(session,tempPath);
                    String cgiString = getCgiType(session.getServer(),tempPath);
                    url = session.getSSL() + session.getServerHost() + session.getPort() + "/cgi-bin/" + cgiString + "func=get_thumb&sid=" + sid + "&path=" + path + "&name=" + name + "&size=80&option=3";
                }
        }catch (Exception e){
            // url is assigned only as the last step of each branch, so any exception leaves the
            // result as "".
            DebugLog.log(e);
        }
        return url;
    }
    public static boolean isFolderType(String type)
    {
        // Exact, case-sensitive match against the folder type constants; null or empty is not a
        // folder.
        if((type == null) || type.isEmpty() ){
            return false;
        }
        return (
                type.equals(CommonResource.FOLDER_TYPE)
                        || type.equals(CommonResource.QSYNC_FOLDER_TYPE)
                        || type.equals(CommonResource.REMOTE_FOLDER_TYPE)
                        || type.equals(CommonResource.TEAM_FOLDER_TYPE)
                        || type.equals(CommonResource.TEAM_ROOT_FOLDER_TYPE)
                        || type.equals(CommonResource.MY_FAVORITE_FOLDER_TYPE)
                        || type.equals(CommonResource.CACHEMOUNT_FOLDER_TYPE));
    }


    private static GetFileListInfo getCgiInfo = new GetFileListInfo();

    /**
     * Recreates the shared info object if it was cleared. Every getter and setter below calls this
     * first, so all of them work on one static instance.
     */
    private static void checkGetCgiInfo(){
        if(getCgiInfo == null){
            getCgiInfo = new GetFileListInfo();
        }
    }

    public static void resetGetCgiInfo(){
        checkGetCgiInfo();
        getCgiInfo.reset();

    }

    public static int getTempFileTotalSize(){
        int totalSize = 0;
        checkGetCgiInfo();
        if(getCgiInfo != null){
            totalSize = getCgiInfo.getFileTotalSize();
        }
        return totalSize;
    }

    public static void setTempFileTotalSize(int fileTotalSize){
        checkGetCgiInfo();
        if(getCgiInfo != null){
            getCgiInfo.setFileTotalSize(fileTotalSize);
        }
    }

    public static int getTempFileListStatus(){
        int status= 0;
        checkGetCgiInfo();
        if(getCgiInfo != null){
            status = getCgiInfo.getStatus();
        }
        return status;

    }

    public static void setTempFileListStatus(int status){
        checkGetCgiInfo();
        if(getCgiInfo != null){
            getCgiInfo.setStatus(status);
        }
    }

    public static GetFileListInfo getFileListInfo(){
        checkGetCgiInfo();
        return getCgiInfo;
    }


    public static boolean checkConflict(ArrayList<String> selectFileList,String compareName){
        for (String pathName : selectFileList){
            // The comparison ignores case, so "A.jpg" conflicts with "a.jpg". A null list throws.
            if(pathName.equalsIgnoreCase(compareName)){
                return true;
            }
        }
        return false;
    }

    public static String getAdvanceSearchCgiFilePath(String filePath,String tempPath){
        String result;
        try{
            String currentPath = (tempPath == null || tempPath.isEmpty())?CommonResource.getCurrentFolderPath(): tempPath;
            // Every occurrence of the current folder is replaced by ".", e.g. "/Public/x/a.txt"
            // with current folder "/Public/x" gives "./a.txt". On an exception the path is
            // returned unchanged.
            result=filePath.replace(currentPath,".");
        }catch (Exception e){
            result=filePath;
            e.printStackTrace();
        }
        return result;
    }

    public static String getDeviceAlbumPath(String path){
        if(path == null || path.isEmpty()){
            return "";
        }
        String tempPath = getFilePath(path);
        if(tempPath !=null && !tempPath.isEmpty())
        {
            // Drops the last character after each getFilePath call, but never shortens a
            // one-character result.
            tempPath=tempPath.length()>1?tempPath.substring(0,tempPath.length()-1):tempPath;
            tempPath = getFilePath(tempPath);
            tempPath=tempPath.length()>1?tempPath.substring(0,tempPath.length()-1):tempPath;
            return tempPath;
        }
        return path;
    }

    public static String getTeamFolderPath(String path){
        if(path == null || path.isEmpty()){
            return "";
        }
        String teamFolderRealPath="/home/.Qsync/.qtf_TeamFolder"+File.separator;
        // Removes every occurrence of the prefix plus separator, e.g.
        // "/home/.Qsync/.qtf_TeamFolder/Docs/a.txt" becomes "Docs/a.txt". The bare prefix with no
        // trailing separator comes back unchanged.
        if(path.startsWith("/home/.Qsync/.qtf_TeamFolder")){
            return path.replace(teamFolderRealPath,"");
        }
        return path;
    }

    public static void updateCacheMountData(FileItem item1,FileItem item2){
        try{
             if(item1.getName().equals(item2.getRemoteDisplay())){
                 item1.setRemoteOwnerName(item2.getRemoteOwnerName());
                 item1.setRemoteUuid(item2.getRemoteUuid());
                 item1.setRemoteProtocol(item2.getRemoteProtocol());
                 item1.setRemoteAccount(item2.getRemoteAccount());
                 item1.setRemoteEmail(item2.getRemoteEmail());
                 item1.setRemoteDisplay(item2.getRemoteDisplay());
                 item1.setRemoteCreationTime(item2.getRemoteCreationTime());
                 item1.setRemoteLastUmount(item2.getRemoteLastUmount());
                 item1.setRemoteUri(item2.getRemoteUri());
                 item1.setRemoteFolder(item2.getRemoteFolder());
                 item1.setRemoteUser(item2.getRemoteUser());
                 item1.setRemoteCodepage(item2.getRemoteCodepage());
                 item1.setRemoteOwnerUid(item2.getRemoteOwnerUid());
                 item1.setRemoteSecured(item2.getRemoteSecured());
                 item1.setRemoteQnas(item2.getRemoteQnas());
                 item1.setRemoteType(item2.getRemoteType());
                 item1.setRemoteAnonymous(item2.getRemoteAnonymous());
                 item1.setRemoteThumbnail(item2.getRemoteThumbnail());
                 item1.setRemoteConnectStatus(item2.getRemoteConnectStatus());
                 item1.setRemoteCacheMountStatus(item2.getRemoteCacheMountStatus());
                 item1.setRemoteIsCacheMount(item2.getRemoteIsCacheMount());
                 item1.setRemoteIsObject(item2.getRemoteIsObject());
                 item1.setRemoteUploadFailedCount(item2.getRemoteUploadFailedCount());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static String getUseSid(QCL_Session session,String currentPath){
        if(session==null || currentPath == null || currentPath.isEmpty()){
            return "";
        }
        if(currentPath.startsWith("/home/.Qsync")){
            return session.getQsyncSid();
        }else {
            return  session.getSid();

        }
    }

    public static boolean useQsyncCgi (QCL_Server nas, String currentPath, String cgiFilePath){
        String qsyncMinVersion = "4.0.0";
        // The Qsync CGI needs a Qsync version accepted by validNASFWversion against "4.0.0". A
        // missing server, version or currentPath falls back to the regular CGI.
        if (null == nas || null == nas.getQsyncVersion() || nas.getQsyncVersion().isEmpty() || null == currentPath || currentPath.isEmpty()
                 || !QCL_FirmwareParserUtil.validNASFWversion(qsyncMinVersion,nas.getQsyncVersion())){

            return false;

        }
        if(currentPath.startsWith("/home/.Qsync") || currentPath.startsWith("qtf://")){
            return true;
        }else{
            if (cgiFilePath == null || cgiFilePath.isEmpty() || !(cgiFilePath.startsWith("/home/.Qsync") || cgiFilePath.startsWith("qtf://"))){
                return false;
            }else{
                return true;
            }

        }

    }

    public static String getCgiType(QCL_Server nas, String currentPath){
        return getCgiType(nas,currentPath,null);
    }

    public static String getCgiType(QCL_Server nas, String currentPath, String cgiFilePath){
        return getCgiConnectPath(useQsyncCgi(nas, currentPath, cgiFilePath));
    }

    public static String getCgiConnectSid (QCL_Session session,String currentPath){
        return getCgiConnectSid(session,currentPath,null);
    }

    /**
     * Picks the sid by the same path rules as useQsyncCgi, but without the version check. A Qsync
     * path uses the Qsync sid when it is set and the main sid otherwise.
     */
    public static String getCgiConnectSid (QCL_Session session,String currentPath, String cgiFilePath){
        String sid = "";
        // No main sid means no sid at all, even for Qsync paths.
        if (null == session ||null == session.getSid() || session.getSid().isEmpty()){
            return sid;
        }else {
            if(currentPath == null || currentPath.isEmpty()){

                    sid= session.getSid();

            }else{

                if(currentPath.startsWith("/home/.Qsync") || currentPath.startsWith("qtf://")){
                    if(session.getQsyncSid() == null || session.getQsyncSid().isEmpty()){
                        sid= session.getSid();
                    }else{
                        sid= session.getQsyncSid();
                    }
                }else{

                    if (cgiFilePath == null || cgiFilePath.isEmpty() || !(cgiFilePath.startsWith("/home/.Qsync") || cgiFilePath.startsWith("qtf://"))){
                        sid= session.getSid();
                    }else{
                        if(session.getQsyncSid() == null || session.getQsyncSid().isEmpty()){
                            sid= session.getSid();
                        }else{
                            sid= session.getQsyncSid();
                        }
                    }
                }
            }
        }
        return sid;
    }
    public static boolean isTeamFolder(String currentPath){
        boolean res=false;
        if((currentPath == null) || currentPath.isEmpty()){
            return false;
        }
        if(currentPath.startsWith("qtf://")){
            return true;
        }
        return res;
    }
    public static boolean isTeamFolderFirstLayer(String currentPath){
        boolean res=false;
        if((currentPath == null) || currentPath.isEmpty()){
            return false;
        }
        if (isTeamFolder(currentPath)) {
            int idx=currentPath.indexOf(File.separator,"qtf://".length() + 1);
            if(idx < 0) return true;
            else return false;
        }
        return res;
    }
    public static String getFolderDisplayName(String folderName){
        // A missing name is shown as the Qsync folder name.
        if(folderName ==null||folderName.isEmpty()) return QSYNC_FOLDERNAME;

        else return folderName;
    }
    private static ArrayList<FileItem> teamFolderList=new ArrayList<>();
    /**
     * Steps run in order. First the remote folder name is applied. Next, the first matching team
     * folder's original path is replaced by its name. Then the hidden team-folder segment becomes
     * the localized label, and finally the "/home/.Qsync" prefix is shown as "/Qsync". If a step
     * throws, the path as converted so far is returned.
     */
    public static String transferRealtoDispalyPath(Context context,String currentPath){
        if((currentPath==null) || currentPath.isEmpty()) return "";
        try{
            currentPath=getRemoteFolderDisplayName(currentPath);
        }catch (Exception e){
            e.printStackTrace();
            return currentPath;
        }
        try{
            if(teamFolderList !=null) {
                    for(int i=0;i<teamFolderList.size();i++) {
                        FileItem fileItem=teamFolderList.get(i);
                        // Only the first team folder whose original path occurs in the path is
                        // substituted.
                        if(fileItem!=null&&fileItem.getOriginalPath()!=null&&currentPath.contains(fileItem.getOriginalPath())){
                            currentPath=currentPath.replace(fileItem.getOriginalPath(),fileItem.getName());
                            break;
                        }
                    }
            }
        }catch (Exception e){
            e.printStackTrace();
            return currentPath;
        }
        try{
            if(currentPath.contains("/.qtf_TeamFolder")){
                currentPath=currentPath.replaceFirst("/.qtf_TeamFolder",File.separator+context.getString(com.zendavel.media.R.string.accepted_team_folder));
            }
            if(currentPath.startsWith("/home/.Qsync")){
                return currentPath.replaceFirst("/home/.Qsync",File.separator+QSYNC_FOLDERNAME);
            }
            else return currentPath;
        }catch (Exception e){
            e.printStackTrace();
        }
        return currentPath;
    }
    public static String getTeamFolderRealName(String teamFolderName){
            if(teamFolderName == null || teamFolderName.isEmpty() || teamFolderList==null || teamFolderList.size()==0){
                // A missing or empty team folder list returns the input unchanged, leading
                // separator included.
                return teamFolderName;
            }
            // One leading separator is dropped before matching, so "/Docs" and "Docs" both match a
            // team folder named "Docs".
            String tmep=teamFolderName;
            if(tmep.startsWith(File.separator)){
                tmep=tmep.substring(1);

            }
            if((tmep==null)||tmep.isEmpty()){
            return teamFolderName;
            }
            try{
                for(int i=0;i<teamFolderList.size();i++) {
                    FileItem fileItem = teamFolderList.get(i);
                    if (fileItem != null && fileItem.getName() != null && !fileItem.getName().isEmpty() && tmep.equals(fileItem.getName())) {
                        return fileItem.getOriginalPath();
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }

            // With a non-empty list and no match, the name comes back without its leading
            // separator, not as passed in.
            return  tmep;
    }

}
