package com.zendavel.qfilehd.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_ExternalStoragePermissionInfo;
import com.lanmetro.common.library.sdcard.QCL_SAFFunc;
import com.lanmetro.common.library.sdcard.QCL_StorageHelper;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class CommonResource {
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<>();
    private static Context mContext;
    private static ArrayList<Uri> shareDataUris;
    private static Uri shareDataUri;
    private static String intentType;

    private static String getCachePhotoThumbName(QCL_Session qs, FileItem cfi){
        String currentFolderPath = getCurrentFolderPath().replace("/", "-");
        String thumbName = String.valueOf(qs.getServerName() + currentFolderPath + "-" + cfi.getName());
        return thumbName;
    }

    public static boolean checkFileSupportStreaming(FileItem targeItem){
        String fileExtName = targeItem.getExtention().toLowerCase();

        if(AUDIO_TYPE_LIST.get(fileExtName) != null){
            return true;
        }else if(VIDEO_TYPE_LIST.get(fileExtName) != null){
            return true;
        }
        return false;
    }

    public static String getTranscodingFilePath(FileItem fi, int qualityRule){
        String targetVideoPath = "";
        String originPath = fi.getHttpPath();
        switch (qualityRule){
            case 3:
                targetVideoPath = getRealTimeTranscodingPath(fi);
                break;
            case 2:
                targetVideoPath = fi.getHttpPath();
                break;
            default:
                targetVideoPath = getOfflineTranscodedPath(fi,qualityRule);
        }
        if(targetVideoPath.equals("")){
            targetVideoPath = fi.getHttpPath();
        }

        String resolution = "";
        if(SystemConfig.VIDEO_QUALITY_RULE == 0){
            resolution = "360P";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 1){
            resolution = "720P";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 2){
            resolution = "Original";
        }else if(SystemConfig.VIDEO_QUALITY_RULE == 3){
            resolution = "Real time";
        }
        DebugLog.log("Video quality: " + resolution+ " path: " + targetVideoPath);
        ConfigDebugToast.show(mContext,"Video quality: " + resolution+ " path: " + targetVideoPath,Toast.LENGTH_LONG);
        return targetVideoPath;
    }

    private static String getOfflineTranscodedPath(FileItem fi, int qualityRule){
        String OfflineTranscodedPath = "";
        try{
            if(qualityRule == 0 && fi.getVideoTranscoded360P().equals("1")){
                OfflineTranscodedPath = fi.getHttpPath() + "&format=mp4_360";
            }else if(qualityRule == 1 && fi.getVideoTranscoded720P().equals("1")){
                OfflineTranscodedPath = fi.getHttpPath() + "&format=mp4_720";
            }
        }catch(Exception e){
            DebugLog.log(e);
        }
        return OfflineTranscodedPath;
    }

    private static String getRealTimeTranscodingPath(FileItem fi){
        String realTimeTranscodingPath = "";
        String originPath = fi.getHttpPath();
        if(fi.getSupportRealTimeTranscoding().equals("1")){
            realTimeTranscodingPath = originPath + "&rrt=1";
        }
        return realTimeTranscodingPath;
    }

    public static void putSharingData(Uri data,String type){
        shareDataUri = data;
        intentType = type;
    }

    public static void putSharingData(ArrayList<Uri> data,String type){
        shareDataUris = data;
        intentType = type;
    }

    public static Uri getSharingUri(){
        return shareDataUri;
    }

    public static ArrayList<Uri> getSharingUris(){
        return shareDataUris;
    }

    public static String getIntentType(){
        return intentType;
    }

    public static String getFileNameByUri(Uri uri,ContentResolver cr){
        String FileName = "unknown";
        if(uri == null){
            return FileName;
        }
        if(cr == null){
            return FileName;
        }

        try{
            if(uri.getScheme()!=null && uri.getScheme().toString().compareTo("content") == 0){
                Cursor cursor = cr.query(uri,null,null,null,null);
                if(cursor != null && cursor.moveToFirst()){
                    int sIndex = cursor.getColumnIndex("_display_name");
                    Uri tUri = Uri.parse(cursor.getString(sIndex));
                    try{
                        FileName = tUri.getLastPathSegment();
                        FileName = sIndex >= 0 ? getBaseFileName(cursor.getString(sIndex)) : FileName;
                    }catch(Exception e){
                        e.printStackTrace();
                    }

                }else{
                    FileName = getFileName(uri.toString());
                }
                if(cursor != null){
                    cursor.close();
                }
            }else if(uri.getScheme().compareTo("file")==0){
                FileName = uri.getLastPathSegment().toString();
            }else{
                Date dNow = new Date( System.currentTimeMillis() );
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                String uploadTime = sdf.format(dNow).replace("/","-").replace(":","-");
                FileName = "unknown"+"_"+uri.getLastPathSegment().toString()+"_"+uploadTime;
            }
        }catch(Exception e){
            DebugLog.log("Exception: "+e.toString());
        }
        return FileName;
    }

    private static String getBaseFileName(String name){
        if(name == null){
            return null;
        }
        String baseName = name.substring(name.lastIndexOf('/') + 1);
        if(baseName.isEmpty() || baseName.equals(".") || baseName.equals("..")){
            return "unknown";
        }
        return baseName;
    }

    public static String getFilePathFromContentUri(Uri selectedVideoUri,ContentResolver cr) {
        String filePath="";
        String[] filePathColumn = {MediaStore.MediaColumns.DATA};

        try{
            Cursor cursor = cr.query(selectedVideoUri,filePathColumn,null,null,null);
            if(cursor!=null) {
                cursor.moveToFirst();
                filePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                cursor.close();
            }else{
                filePath = "";
            }
        }catch(Exception e){
            try{
                e.printStackTrace();
            }catch (Exception ep) {
                ep.printStackTrace();
            }
        }
        return filePath;
    }

    public static void saveFileToDownloadFolder(Context context, Uri savedUri, ContentResolver cr){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        QCL_ExternalStoragePermissionInfo targetExternalStoragePermissionInfo = null;

        if(savedUri == null || savedUri.equals("") || cr == null){
            DebugLog.log("Save file to download folder failed");
        }else{
            try {
                String targetFileName = getFileNameByUri(savedUri,cr);
                String saveDestination = SystemConfig.getDownloadPath(context);
                String saveDestinationStr = saveDestination;

                List<QCL_ExternalStoragePermissionInfo> externalStoragePermissionInfoList = QCL_SAFFunc.getExternalStoragePermissionInfo(mContext);

                if(externalStoragePermissionInfoList != null && externalStoragePermissionInfoList.size() > 0){
                    for(QCL_ExternalStoragePermissionInfo tempInfo : externalStoragePermissionInfoList){
                        boolean isSubFolder = QCL_StorageHelper.isHasSubPath(saveDestinationStr,tempInfo.mAbsolutePath);
                        if(isSubFolder){
                            targetExternalStoragePermissionInfo = tempInfo;
                            break;
                        }
                    }
                }

                inputStream = new BufferedInputStream(cr.openInputStream(savedUri));
                File savedFile = new File (saveDestination,targetFileName);
                if(targetExternalStoragePermissionInfo == null) {
                    outputStream = new BufferedOutputStream( new FileOutputStream(savedFile));
                }else{
                    outputStream = QCL_SAFFunc.openExternalStorageDocumentFile(mContext, targetExternalStoragePermissionInfo, saveDestination + targetFileName, false);
                }
                byte[] buffer = new byte[1024];
                int length;
                while ((length = inputStream.read(buffer)) != -1)
                {
                    outputStream.write(buffer, 0, length);
                }
            } catch (FileNotFoundException e) {
                DebugLog.log(e);
            } catch (IOException e) {
                DebugLog.log(e);
            }finally{
                if(inputStream != null){
                    try{
                        inputStream.close();
                    }catch(IOException e){

                    }
                }
                if(outputStream != null){
                    try{
                        outputStream.close();
                    }catch(IOException e){

                    }
                }
            }
        }
    }

    public static void saveFilesToDownloadFolder(Context context, ArrayList<Uri> savedUris, ContentResolver cr){
        for(int index = 0;index < savedUris.size();index++){
            saveFileToDownloadFolder(context,savedUris.get(index),cr);
        }
    }

    public static void saveFilesToNas(Context context, String saveDestinationPath, String saveDestinationName, ArrayList<Uri> savedUris, ContentResolver cr, QCL_Session session){
        for(int index = 0;index < savedUris.size();index++){
            saveFileToNas(context, saveDestinationPath, saveDestinationName, savedUris.get(index), cr, session);
        }
    }

    public static void saveFileToNas(Context context, String saveDestinationPath, String saveDestinationName, Uri savedUri, ContentResolver cr, QCL_Session session){
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            if(savedUri != null && !savedUri.equals("") && cr != null){
                DebugLog.log("0812 uri:"+savedUri);
                String path = getFilePathFromContentUri(savedUri,cr);
                String targetFileName = getFileNameByUri(savedUri,cr);
                DebugLog.log("0812 path:"+path);
                DebugLog.log("0812 fileName:"+targetFileName);
                File UrlPath = null;
                if (!TextUtils.isEmpty(path)) {
                    UrlPath = new File(path);
                    if(!UrlPath.exists()||!UrlPath.canRead()){
                        path="";
                    }
                }
                if(path==null||path.isEmpty()) {
                    File uriPath = new File(QCL_Uri.getPath(savedUri));
                    if(!uriPath.exists()){
                        // No readable local file: copy the content into the external cache first
                        inputStream = new BufferedInputStream(cr.openInputStream(savedUri));
                        UrlPath = new File(mContext.getExternalCacheDir(),targetFileName);
                        outputStream = new BufferedOutputStream( new FileOutputStream(UrlPath));
                        byte[] buffer = new byte[1024];
                        int length;
                        while ((length = inputStream.read(buffer)) != -1)
                        {
                            outputStream.write(buffer, 0, length);
                        }
                    }else{
                        UrlPath = new File(QCL_Uri.getPath(savedUri));
                    }
                }

                DebugLog.log("0812 saveFileDestination:"+UrlPath);
                DebugLog.log("0812 saveFileDestination.getAbsolutePath():"+UrlPath.getAbsolutePath());
                QCL_Server server = session.getServer();
                if(server!=null) {
                    FileItem fi = new FileItem(targetFileName,"","",UrlPath.getAbsolutePath(),UrlPath.getParent());
                    if(saveDestinationName == null || saveDestinationName.isEmpty()){
                        saveDestinationName = saveDestinationPath.replace(server.getOpeninUploadPath(),server.getOpeninUploadDisplayPath());
                    }
                    addThumbnailUploadTask(context,server,fi,saveDestinationPath,saveDestinationName);
                    getUploadService().addUploadItem(server, fi,saveDestinationPath,saveDestinationName, true);
                    getUploadService().notificationInfo(true);
                }else{
                    DebugLog.log("QCL_Session == nullSave file failed");
                }
            }else{
                DebugLog.log("Save file to Nas failed");
            }
        }
        catch (FileNotFoundException e) {
            DebugLog.log(e);
        } catch (IOException e) {
            DebugLog.log(e);
        }catch(Exception e){
            DebugLog.log(e);
        }finally{
            if(inputStream != null){
                try{
                    inputStream.close();
                }catch(IOException e){

                }
            }
            if(outputStream != null){
                try{
                    outputStream.close();
                }catch(IOException e){

                }
            }
        }
    }

    public static void showMessageAlarm(Context context, String title, String message){
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(context.getResources().getString(com.zendavel.media.R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        alertDialog.show();
    }

    public static boolean checkHostIsDeviceName(QCL_Server myServer){
        if(myServer !=null && !myServer.getHost().isEmpty()) {
            String hostName = myServer.getHost();
            if (!hostName.isEmpty() && hostName.indexOf(".") == -1) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsDDNS(String ddnsName){

        if(ddnsName == null || ddnsName.isEmpty()){
            return false;
        }else if(QCL_QNAPCommonResource.checkIsMyQNAPcloud(ddnsName)){
            return false;
        }else if(ddnsName.charAt(0) == '.'){
            return false;
        }else if(ddnsName.charAt(ddnsName.length()-1) == '.'){
            return false;
        }
        if(ddnsName.indexOf(".") == -1){
            return false;
        }
        boolean isParsed = false;
        for(int i=0;i<ddnsName.length();i++) {
            if((ddnsName.charAt(i) >= 65 && ddnsName.charAt(i) <= 90) ||
                    (ddnsName.charAt(i) >= 97 && ddnsName.charAt(i) <= 122)){
                isParsed = true;
                break;
            }
        }

        return isParsed;
    }

    public static boolean checkIsLanExternalIP(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        } else if (countOccurrences(url, ".") != 3) {
            return false;
        } else if (url.charAt(0) == ' ') {
            return false;
        } else if (url.charAt(url.length() - 1) == ' ') {
            return false;
        }
        for (int i = 0; i < url.length(); i++) {
            if ((url.charAt(i) >= '0' && url.charAt(i) <= '9') || url.charAt(i) == '.') {

            } else {
                return false;
            }
        }
        return true;
    }


    public static int countOccurrences(String str, String repeat) {
        int count = 0;
        int fromIndex = 0;

        while ((fromIndex = str.indexOf(repeat, fromIndex)) != -1) {
            count++;
            fromIndex += repeat.length();
        }

        return count;
    }

    /**
     * Check whether two IP addresses are exactly the same.
     * @param firstIP The first IP address.
     * @param secondIP The second IP address.
     * @return If the two IP addresses are the same, return true. If the two IP addresses are not equal, return false.
     */
    @SuppressLint("DefaultLocale")
    public static boolean checkIPTheSame(String firstIP, String secondIP) {

        if (firstIP == null || secondIP == null) {
            return false;
        }

        if (firstIP.isEmpty() && secondIP.isEmpty()) {
            return true;
        } else if (!firstIP.isEmpty() && !secondIP.isEmpty()) {
            if (firstIP.toLowerCase().equals(secondIP.toLowerCase())) {
                return true;
            }
        }

        return false;
    }

    public static boolean checkTwoAddressIsTheSame(String firstAddress, String secondAddress){
        if(firstAddress == null || secondAddress == null){
            return false;
        }else if(firstAddress.isEmpty() || secondAddress.isEmpty()){
            return true;
        }else if(!firstAddress.toLowerCase().equals(secondAddress.toLowerCase())){
            return false;
        }
        return true;
    }

    public static boolean checkTwoAddressListIsTheSame(ArrayList<String>firstAddressList, ArrayList<String>secondAddressList){
        if(firstAddressList == null || secondAddressList == null || firstAddressList.isEmpty() || secondAddressList.isEmpty()){
            return true;
        }
        for(String firstAddress:firstAddressList){
            for(String secondAddress:secondAddressList){
                if(firstAddress.equalsIgnoreCase(secondAddress)){
                    return true;
                }
            }
        }
        return false;
    }

    public static String checkIsSameNAS(Context context, QCL_Server myServer, String[] nasVerifyResult){

        String sameNasCheckString = "";

        if(myServer == null){
            return sameNasCheckString;
        }

        String myServerInfo = "";
        if(QCL_FirmwareParserUtil.validNASFWversion("4.0.0", myServer.getFWversion())) {
                if (nasVerifyResult[1] != null && (myServer.isSameNasConfirmSuccess() || !nasVerifyResult[1].isEmpty())) {
                    if (myServer.getMycloudnas().isEmpty()) {
                        String host = QCL_QNAPCommonResource.getFullHostName(myServer);
                        if (QCL_QNAPCommonResource.checkIsMyQNAPcloud(host)) {
                            if(!checkIPTheSame(host, nasVerifyResult[1])){
                                myServerInfo = "myQNAPcloud";
                            }
                        }
                    } else {

                        if (!checkIPTheSame(myServer.getMycloudnas(), nasVerifyResult[1])) {
                            myServerInfo = "myQNAPcloud";
                        }
                    }
                }
        }

        if(!myServer.isUnknownDomainIP()) {
            if (nasVerifyResult[2] != null && !checkTwoAddressListIsTheSame(myServer.getDdnsList(),myServer.converStringToStringList(nasVerifyResult[2]))) {
                if (!myServerInfo.isEmpty()) {
                    myServerInfo += "\n";
                }
                myServerInfo += "DDNS";
            }
        }

        if(!myServerInfo.isEmpty()){
            sameNasCheckString = context.getResources().getString(com.zendavel.media.R.string.login_wrong_nas,myServerInfo);
        }
        return sameNasCheckString;
    }
}
