package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import com.zendavel.TransferHttpServer.Service.TransferHttpServer;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.multizone.OutputDeviceInfo;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadListener;
import com.zendavel.qfilehd.qsync.OnAutoPhotoUploadTransferListener;
import com.zendavel.qfilehd.service.OnDownloadListener;
import com.zendavel.qfilehd.service.OnUploadListener;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class CommonResource {

    public static  String AUDIO_TYPE = "audio";
    public static  String MUSIC_TYPE = "music";

    protected static OutputDeviceInfo mOutputDeviceInfo = null;
    private static int mOutputMode = 0;

    private static boolean canShowMultizone = true;
    private static boolean isChromecastConnect = false;

    private static ArrayList<FileItem> advancedSearchPathList = new ArrayList<>();//paths selected for advanced search
    private static boolean advanced_search_qsirch = false;//record whether use qsirch to do advanced search
    private static String advanced_search_keyword = "";//Advanced Search keyword
    private static String advanced_search_location = "";//Advanced Search location
    private static String advanced_search_display_location = "";//Advanced Search display location
    private static String  advanced_search_fileType = "";//Advanced Search File Type
    private static String  advanced_search_fileTypeInput = "";//Advanced Search File Type input
    private static String  advanced_search_fileSizeType = "";//Advanced Search File size compare type
    private static String  advanced_search_fileSize = "";//Advanced Search File Size
    private static String  advanced_search_fileSizeUnit = "";//Advanced Search File unit type
    private static String  advanced_search_modifydatetype = ""; //Advanced Search date type
    private static String  advanced_search_modifydate1 = "";    //Advanced Search date begin time
    private static String  advanced_search_modifydate2 = "";    //Advanced Search date end time
    private static String  advanced_search_ownerType = "";   //Advanced Search owner type
    private static String  advanced_search_owner = "";   //Advanced Search owner
    private static boolean isInAdvancedSearchMode = false;
    private static String currentRealLocalPath = "";//real local path matching the current search path

    private static ArrayList<FileItem> remoteFolderList = new ArrayList<>();//remote/cache folder list
    private static List<OnDownloadListener> mOnDownloadListenerList;
    private static List<OnUploadListener> mOnUploadListenerList;

    private static List<OnAutoPhotoUploadListener> mOnAutoPhotoUploadListenerList;

    private static List<OnAutoPhotoUploadTransferListener> mOnAutoPhotoUploadTransferListenerList;
    private static TransferHttpServer mTransferHttpServer = null;
    private static QCL_Server mActiveServer = null;

    public static void setActiveServer(QCL_Server server) {
        mActiveServer = server;
    }

    public static QCL_Server getActiveServer(){
        return mActiveServer;
    }

    public static void setOnDownloadListener(OnDownloadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnDownloadListenerList.remove(listener);
            return;
        }

        if (!mOnDownloadListenerList.contains(listener)) {
            mOnDownloadListenerList.add(listener);
        }
    }

    public static void setOnUploadListener(OnUploadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnUploadListenerList.remove(listener);
            return;
        }

        if (!mOnUploadListenerList.contains(listener)) {
            mOnUploadListenerList.add(listener);
        }
    }


    public static void setOnAutoPhotoUploadListener(OnAutoPhotoUploadListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnAutoPhotoUploadListenerList.remove(listener);
            return;
        }

        if (!mOnAutoPhotoUploadListenerList.contains(listener)) {
            mOnAutoPhotoUploadListenerList.add(listener);
        }
    }

    public static void setOnAutoPhotoUploadTransferListener(OnAutoPhotoUploadTransferListener listener, boolean isAdd) {
        if (!isAdd) {
            mOnAutoPhotoUploadTransferListenerList.remove(listener);
            return;
        }

        if (!mOnAutoPhotoUploadTransferListenerList.contains(listener)) {
            mOnAutoPhotoUploadTransferListenerList.add(listener);
        }
    }

    public static boolean isAudioType(String type){
        if (type.equals(AUDIO_TYPE) || type.equals(MUSIC_TYPE)) return true;
        else return false;
    }

    public static void setRenderDeviceOutputMode(int mode) {
        mOutputMode = mode;
    }

    public static int getRenderDeviceOutputMode() {
        return mOutputMode;
    }

    public static void setOutputDeviceInfo(OutputDeviceInfo info) {
        mOutputDeviceInfo = info;
    }

    public static OutputDeviceInfo getOutputDeviceInfo() {
        return mOutputDeviceInfo;
    }

    public static boolean isCloudlinkConnection(QCL_Session currentSession){
        if(currentSession == null) return false;
        if(currentSession.getServerHost().equalsIgnoreCase("127.0.0.1")) return true;
        else return false;
    }

    public static String getLocalFileUrl(FileItem fileItem, boolean isAddfileHeader) {
        String fileUrl = "";
        if (fileItem != null) {
            if(fileItem.getPath().startsWith("file:/"))
                return fileItem.getPath();
            else{
                if(isAddfileHeader)
                    fileUrl = "file:/" + fileItem.getPath() + "/" + fileItem.getName();
                else
                    fileUrl = fileItem.getPath() + "/" + fileItem.getName();
            }
        }
        return fileUrl;
    }

    public static String removeFileUrl(String url) {
        String pathWithoutFileHeader = url;
        if (pathWithoutFileHeader == null || pathWithoutFileHeader.isEmpty()) return pathWithoutFileHeader;
        if (pathWithoutFileHeader.startsWith("file:/")) {
            return pathWithoutFileHeader.substring(pathWithoutFileHeader.indexOf("/") + 1, pathWithoutFileHeader.length());
        }
        return pathWithoutFileHeader;
    }

    public static boolean isLocalFile(String url) {
        if (url !=null && !url.contains("http:") && !url.contains("https:"))
            return true;
        else return false;
    }

    public static boolean isSupportQgenieThumbnail(QCL_Session currentSession) {
        boolean isToGoLowerVersion = false;
        if (currentSession == null) return true;
        if (currentSession.isToGoBox()) {
            if(currentSession.getFirmwareVersion()!=null) {
                if (currentSession.getFirmwareVersion().compareToIgnoreCase("3.1.1-A11") >= 0)
                    isToGoLowerVersion = false;
                else
                    isToGoLowerVersion = true;
            }else
                isToGoLowerVersion = false;
        }
        return !isToGoLowerVersion;
    }

    public static boolean isOnlySupportOriginalDisplay(QCL_Session currentSession,FileItem fileItem, SystemInfo sInfo){
        String currentPath = CommonResource.getCurrentFolderPath();
        if (!TextUtils.isEmpty(fileItem.getSearchPath())){
            currentPath = fileItem.getSearchPath();
        }
        ArrayList<FileItem> folderList = CommonResource.getRemoteFolderList();
        try{
            if(QCL_QNAPCommonResource.isQboat(currentSession.getServer().getModelName()))
                return true;
            else if(isInMPTorODDFolder(currentPath)) return true;
            else if (!CommonResource.isSupportQgenieThumbnail(currentSession)) return true;
            else if(sInfo!=null && sInfo.getThumbnail() == 0 ) return true;
            else if(CommonResource.isInCacheMountFolder(currentPath)) return false;
            else if(folderList!=null){
                for(int i=0; i<folderList.size();i++){
                    if(currentPath.startsWith(folderList.get(i).getOriginalPath()) && !CommonResource.isRemoteCifsType(folderList.get(i).getRemoteProtocol())) return true;
                }
            }
        }catch (Exception e){
            DebugLog.log(e);
        }
        return false;
    }


    private static  int getVideoResolutionRTTCaseCheck1(QCL_Session currentSession, HashMap<Integer, Integer> map, FileItem fileItem){
        if(map.get(1) != null) return 1;
        else if(map.get(2) != null) return 2;
        else if(map.get(3) != null) return 3;
        else if(map.get(4) != null) return 4;
        else if(map.get(5) != null) return 5;
        else if(QCL_FirmwareParserUtil.compareNASFWversion("4.1.1",currentSession.getFirmwareVersion())>=0){
            // the result of the real-time transcoding check is not used here
            getVideoResolutionRTTCaseCheck2(currentSession,fileItem);
        }
        return 0;
    }

    private static int getVideoResolutionRTTCaseCheck2(QCL_Session currentSession, FileItem fileItem){
        if(fileItem.getSupportRealTimeTranscoding().equals("1") && currentSession.isAdmin())
            return 1;
        else
            return 0;
    }

    public static boolean canEnableChromecastFunction(QCL_Session currentSession) {
        if(currentSession == null) return true;

        try {
            if (currentSession.getServer() != null && QCL_QNAPCommonResource.isQboat(currentSession.getServer().getModelName()))
                return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isCanShowMultizone() {
        return canShowMultizone;
    }

    public static void setCanShowMultizone(boolean isShow) {
        canShowMultizone = isShow;
    }

    public static boolean isChromecastConnect() {
        return isChromecastConnect;
    }

    public static void setChromecastConnect(boolean connect) {
        isChromecastConnect = connect;
    }

    public static void checkChromecastVideoFormat(final Activity activity, final QCL_Session session, final FileItem fileItem,final VideoInfo videoInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(com.zendavel.media.R.string.check_chromecast_format_waring);
                builder.setMessage(com.zendavel.media.R.string.check_chromecast_format_message)
                        .setCancelable(false)
                        .setPositiveButton(com.zendavel.media.R.string.check_chromecast_continue_play, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                CommonResource.playwithVLC(activity, session, fileItem, videoInfo, false);
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        })
                        .setNeutralButton(com.zendavel.media.R.string.check_chromecast_switch_to_stream, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                CommonResource.playwithVLC(activity, session, fileItem, videoInfo, true);
                            }
                        })
                        .show();
            }
        });
    }

    public static String getCurrentRealLoaclPath(){
        if(currentRealLocalPath == null) return "";
        return currentRealLocalPath;
    }

    public static void resetCurrentRealLoaclPath(){
        currentRealLocalPath = "";
    }

    public static void setCurrentRealLoaclPath(String localPath){
        if(advancedSearchPathList == null) return;
        int size = advancedSearchPathList.size();
        if(localPath.equals(QCL_BoxServerUtil.getQsyncLocalPath())) {
            currentRealLocalPath = localPath;
            return;
        }
        for(int i = 0; i <size; i++){
            if(localPath.equals(advancedSearchPathList.get(i).getOriginalPath())){
                currentRealLocalPath = advancedSearchPathList.get(i).getRealPath();
                return;
            }
        }
    }

    public static void setSearchPathList(ArrayList<FileItem> path) {
        if (path == null || path.size() == 0) return;
        advancedSearchPathList.clear();

        for(int i =0;i<path.size();i++){
            FileItem item = new FileItem(path.get(i));
            advancedSearchPathList.add(item);

            if(i == 0 && item.getRealPath()!=null && !item.getRealPath().isEmpty() && item.getRealPath().startsWith(QCL_BoxServerUtil.TAS_SHARE_PATH)){
                int index = item.getRealPath().indexOf("/",7);
                if(index>0 && index <= item.getRealPath().length())
                    QCL_BoxServerUtil.setTASpreLocalPath(item.getRealPath().substring(0,index));
            }
        }
    }

    public static ArrayList<FileItem> getAdvancedSearchPathList(){
        return advancedSearchPathList;
    }

    public static String getAdvancedSearchKeyword(){
        return advanced_search_keyword;
    }

    public static void setAdvancedSearchKeyword(String info) {
        advanced_search_keyword = info;
    }

    public static String getAdvancedSearchLocation() {
        return advanced_search_location;
    }

    public static void setAdvancedSearchLocation(String info) {
        advanced_search_location = new String(info);
    }

    public static String getAdvancedSearchDisplayLocation() {
        return advanced_search_display_location;
    }

    public static void setAdvancedSearchDisplayLocation(String info) {
        advanced_search_display_location = new String(info);
    }

    public static String getAdvancedSearchFileType(){
        return advanced_search_fileType;
    }

    public static void setAdvancedSearchFileType(String info) {
        advanced_search_fileType = info;
    }

    public static String getAdvancedSearchFileTypeInput(){
        return advanced_search_fileTypeInput;
    }

    public static void setAdvancedSearchFileTypeInput(String info) {
        advanced_search_fileTypeInput = info;
    }

    public static String getAdvancedSearchFileSizeType(){
        return advanced_search_fileSizeType;
    }

    public static void setAdvancedSearchFileSizeType(String info) {
        advanced_search_fileSizeType = info;
    }

    public static String getAdvancedSearchFileSize(){
        return advanced_search_fileSize;
    }

    public static void setAdvancedSearchFileSize(String info) {
        advanced_search_fileSize = info;
    }

    public static String getAdvancedSearchFileSizeUnit(){
        return advanced_search_fileSizeUnit;
    }

    public static void setAdvancedSearchFileSizeUnit(String info) {
        advanced_search_fileSizeUnit = info;
    }

    public static String getAdvancedSearchModifydatetype(){
        return advanced_search_modifydatetype;
    }

    public static void setAdvancedSearchModifydatetype(String info) {
        advanced_search_modifydatetype = info;
    }

    public static String getAdvancedSearchModifydate1(){
        return advanced_search_modifydate1;
    }

    public static void setAdvancedSearchModifydate1(String info) {
        advanced_search_modifydate1 = info;
    }

    public static String getAdvancedSearchModifydate2(){
        return advanced_search_modifydate2;
    }

    public static void setAdvancedSearchModifydate2(String info) {
        advanced_search_modifydate2 = info;
    }

    public static String getAdvancedSearchQwnerType(){
        return  advanced_search_ownerType;
    }

    public static void setAdvancedSearchQwnerType(String info){
        advanced_search_ownerType = info;
    }

    public static String getAdvancedSearchOwner(){
        return  advanced_search_owner;
    }

    public static void setAdvancedSearchOwner(String info){
        advanced_search_owner = info;
    }

    public static void cleanAdvancedSearchInfo() {
        setQsirchAdvancedSearch(false);
        advanced_search_keyword = "";
        advanced_search_location = "";
        advanced_search_fileType = "";
        advanced_search_fileTypeInput = "";
        advanced_search_fileSizeType = "";
        advanced_search_fileSize = "0";
        advanced_search_fileSizeUnit = "";
        advanced_search_modifydatetype = "";
        advanced_search_modifydate1 = "";
        advanced_search_modifydate2 = "";
        advanced_search_ownerType = "";
        advanced_search_owner ="";
    }

    public static void setConnectionInfo(HttpsURLConnection con, String url, boolean isHttps, Context context) {
        try {
            HttpRequestSSLUtil mSSLUtil = new HttpRequestSSLUtil(context, url,isHttps);
            mSSLUtil.setConnectionInfo(con);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static void setConnectionPass(HttpsURLConnection con, Context context) {
        try {
            HttpRequestSSLUtil mSSLUtil = new HttpRequestSSLUtil(context, "", true);
            mSSLUtil.setVerifierState(0);
            mSSLUtil.setConnectionInfo(con);
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public static String getFolderPath(String path) {
        return getFolderPath(path, true);
    }

    public static String getFolderPath(String path, boolean withSlash) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0)
            returnPath = returnPath.substring(0, withSlash ? index + 1 : index);
        return returnPath;
    }

    public static String getFilePath(String path) {
        String outputPath = path;
        if (outputPath == null || outputPath.isEmpty()) return "";
        int index = outputPath.lastIndexOf("/");
        if (index > 0)
            outputPath = outputPath.substring(0, index + 1);
        return outputPath;
    }

    public static String getFolderPathByFileStting(String path) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0)
            returnPath = returnPath.substring(0, index + 1);

        if (returnPath.contains("file:/"))
            return returnPath.replace("file://", "");
        else
            return returnPath;
    }

    public static String getNASPath(String path) {
        String nasPath = path;
        if (nasPath == null || nasPath.isEmpty()) return "";
        String subPath = nasPath;
        int index = nasPath.indexOf("/", 1);
        if (index > 0) {
            subPath = nasPath.substring(index + 1, nasPath.length());
        }

        // without a second separator the original path is kept
        index = subPath.indexOf("/", 1);
        if (index > 0) {
            nasPath = subPath.substring(index + 1, subPath.length());
        }

        if (nasPath.startsWith(".team_folder/"))
            nasPath = nasPath.replace(".team_folder/", "qtf://");

        return nasPath;
    }

    public static String getFileName(String path) {
        String returnPath = path;
        if (returnPath == null || returnPath.isEmpty()) return "";
        int index = returnPath.lastIndexOf("/");
        if (index > 0) {
            returnPath = returnPath.substring(index + 1, returnPath.length());
        }

        return returnPath;
    }

    public static String getExtention(String fileName) {
        int index = fileName.lastIndexOf(".");
        if (index > 0)
            fileName = fileName.substring(index + 1, fileName.length());

        return fileName;
    }

    public static String getNoExtentionName(String fileName) {
        if (fileName == null) return "";
        String noExtentionName = fileName;
        int index = fileName.lastIndexOf(".");
        if (index > 0)
            noExtentionName = fileName.substring(0, index);

        return noExtentionName;
    }

    public static String getRenameCopyName(Context context, String fileName, int counter) {
        String rename = "";
        String noExtentionName = "";
        if (context == null || TextUtils.isEmpty(fileName)) return rename;

        try {
            noExtentionName = getNoExtentionName(fileName);
            String extention = "";
            if (fileName.lastIndexOf(".") > 0)
                extention = getExtention(fileName);

            if (!TextUtils.isEmpty(extention))
                extention = "." + extention;
            rename = String.format("%1$s-%2$s(%3$d)%4$s", noExtentionName, context.getString(com.zendavel.media.R.string.menu_copy), counter, extention);
        } catch (Exception e) {
            rename = fileName;
            e.printStackTrace();
        }

        return rename;
    }

    public static boolean isTransferHttpServerStarted(){
        return (mTransferHttpServer!=null && mTransferHttpServer.isHttpServerListening());
    }

    public static boolean startTransferHttpServer(Context context,boolean isStart, String localAddress){
        boolean ret = true;
        if (isStart){
            if(mTransferHttpServer == null)
                mTransferHttpServer = new TransferHttpServer(context);
            if(mTransferHttpServer.startHttpServer(localAddress))
                ret = true;
            else {
                mTransferHttpServer = null;
                ret = false;
            }
        }
        else{
            if(mTransferHttpServer!=null)
                mTransferHttpServer.stopHttpServer();
            mTransferHttpServer = null;
            ret = true;
        }
        return ret;
    }

    public static String getUrlFromTransferHttpServer(Context context,String orgUrl, String localAddress){
        if(orgUrl==null) return orgUrl;
        String urlForExpend  = null;
        try {
            startTransferHttpServer(context,true,localAddress);
            if(mTransferHttpServer ==null) return orgUrl;
            urlForExpend = mTransferHttpServer.getTransferUrl(orgUrl);
        } catch (Exception e) {
            DebugLog.log(e);
        }

        if(urlForExpend ==null) return orgUrl;
        return urlForExpend;
    }

    public static boolean isQsirchAdvancedSearch() {
        return advanced_search_qsirch;
    }

    public static void setQsirchAdvancedSearch(boolean qsirchAdvancedSearch) {
        CommonResource.advanced_search_qsirch = qsirchAdvancedSearch;
    }

    public static boolean isInAdvancedSearchMode() {
        return isInAdvancedSearchMode;
    }
}
