package com.zendavel.qfilehd.common;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.component.CayinInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.component.SystemInfo;
import com.zendavel.qfilehd.controller.SystemController;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.definevalue.QCL_FileTransferPolicy;
import com.lanmetro.common.library.util.QCL_ABI_Helper;
import com.lanmetro.common.library.util.QCL_AndroidDevice;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * These are static helpers plus process-wide static lists. The lists are shared by every caller,
 * and no locking is done here.
 */
public class CommonResource
{
    /**
     * These maps are keyed by lowercase extension, because lookups lowercase the type first. Only
     * the presence of a key matters.
     */
    public static HashMap<String, String> AUDIO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> PHOTO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> VIDEO_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> ARCHIVE_TYPE_LIST = new HashMap<String, String>();
    public static HashMap<String, String> SUBTITLE_TYPE_LIST = new HashMap<String, String>();

    public static String ICON_TYPE_ODD = "odd";
    public static String ICON_TYPE_ISO = "iso";
    public static String ICON_TYPE_MTP = "mtp";

    private static ArrayList<FileItem> remoteFolderList = new ArrayList<FileItem>();

    public static boolean isRecycleBinFolder(String folderName){
        if(folderName == null || folderName.isEmpty()){
            return false;
        }

        // The whole name must equal "@recycle" ignoring case, so "@Recycle" and "@RECYCLE" both
        // match.
        if(folderName.toLowerCase().equals("@recycle")) {
            return true;
        }
        return false;
    }

    public static boolean isQsyncShareByOther(String source){
        if(source == null || source.isEmpty()){
            return false;
        }

        // "---" marks a source that is not shared by another user. Any other non-empty value
        // counts as shared.
        if(source.equals("---")) {
            return false;
        }
        return true;
    }

    public static boolean isInRecycle(String path){
        if(path == null || path.isEmpty()){
            return false;
        }

        // This check is case-sensitive and works on whole segments. "/a/@Recycle" and
        // "/a/@Recycle/b" match, but "/a/@RecycleBin" does not.
        if(path.endsWith("/@Recycle") ||
                path.contains("/@Recycle/")) {
            return true;
        }
        return false;
    }

    public static boolean isMPTorODDDeivce(String path){
        if(path == null || path.isEmpty()){
            return false;
        }
        // The whole string must equal the icon type, so a path that merely starts with "mtp" does
        // not match.
        if(ICON_TYPE_MTP.equals(path) || ICON_TYPE_ODD.equals(path)){
            return true;
        }

        return false;
    }

    public static boolean isISODeivce(String path){
        if(path == null || path.isEmpty()){
            return false;
        }
        if(ICON_TYPE_ISO.equals(path) ){
            return true;
        }

        return false;
    }

    //return FileItem cache_folder if path is in cache folder
    public static FileItem getCacheMountFolder(String path){
        if(TextUtils.isEmpty(path))
            return null;

        if(remoteFolderList == null || remoteFolderList.size() == 0)
            return null;

        try {
            for (FileItem item : remoteFolderList) {
                if(item.getRemoteIsCacheMount() == 0)
                    continue;

                // This is a plain string prefix on the separator plus the display name. The first
                // cache-mount entry in list order wins.
                if(path.startsWith(File.separator+item.getRemoteDisplay()))
                    return item;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    //return true if path is in cache folder
    public static boolean isInCacheMountFolder(String path){
        return isInCacheMountFolder(path, null);
    }

    public static boolean isInCacheMountFolder(String path, ArrayList<FileItem> folders){
        if(TextUtils.isEmpty(path))
            return false;

        //path must end with File.separator
        if(!path.endsWith(File.separator)){
            // The separator is appended so the cache folder's own root also matches. For example,
            // "/Share" becomes "/Share/", which starts with "/Share" plus the separator.
            path = path + File.separator;
        }

        // A null list falls back to the shared remoteFolderList. If that is also empty, nothing
        // counts as cache-mounted.
        if(folders == null)
            folders = remoteFolderList;

        if(folders == null || folders.size() == 0)
            return false;

        try {
            for (FileItem item : folders) {
                if(item.getRemoteIsCacheMount() == 0)
                    continue;

                // This matches on the original path, while getCacheMountFolder matches on the
                // display name.
                if(path.startsWith(item.getOriginalPath() + File.separator))
                    return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isSupportRemoteThumb(FileItem fi, String path, ArrayList<FileItem> folders){
        try {
            if (isRemoteFolder(path)) {
                if(isInCacheMountFolder(path, folders))
                    return true;

                //thumbFolder "0" means the thumbnail folder is disabled
                if (fi.getThumbFolder().equals("0")) {
                    return false;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }

    public static String getMyFavoriteTeamFolderPath(String moveToLocation){
        String path = "";
        if(moveToLocation != null && !moveToLocation.isEmpty()){
            String tempFolderPath = CommonResource.getFolderPath(moveToLocation.replace("qtf://",
                    "@qtf+temp_"));
            path = tempFolderPath.replace("@qtf+temp_",
                    "qtf://");
        }
        return path;
    }



    /**
     *
     * @return 1: isToday, 2: within the last 7 days, 0: otherwise
     */
    public static int isInThisWeek(long timeInMillis){
        try {
            if(DateUtils.isToday(timeInMillis)){//check if today
                return 1;
            }

            Calendar calToDay = Calendar.getInstance();

            Calendar targetDay = Calendar.getInstance();
            targetDay.setTimeInMillis(timeInMillis);

            // "Week" means the 7 days before the current moment, not a calendar week. The cut-off
            // is now minus 7 days at the same clock time. Any later target in the current year
            // also returns 2.
            if(calToDay.get(Calendar.YEAR) == targetDay.get(Calendar.YEAR)){//check thisWeek
                Calendar calThisWeekMonday = Calendar.getInstance();
                calThisWeekMonday.add(Calendar.DATE,-7);

                if(calThisWeekMonday.before(targetDay)){
                    return 2;
                }
            }else{// catch Year diff scenario
                // Here the target is in a different year from today. It can only count if 7 days
                // ago falls in the previous year, as on the 3rd day of a year, and the target is
                // after that cut-off.
                Calendar calLastWeek = Calendar.getInstance();
                calLastWeek.add(Calendar.DATE,-7);

                // Here 7 days ago is still in this year, so any target from another year is older
                // than 7 days, or not in the past at all.
                if(calToDay.get(Calendar.YEAR) == calLastWeek.get(Calendar.YEAR)){
                    //7 days ago is still the current year, return 0
                }else if(targetDay.get(Calendar.YEAR) == calLastWeek.get(Calendar.YEAR)){
                    if(calLastWeek.before(targetDay)){
                        return 2;
                    }
                }
            }

        }
        catch (Exception e){
            e.printStackTrace();
        }
        return 0;
    }

    public static int iconFilterResourceId(String fileType){
        int retRes;

        String lowercasefileType = fileType.toLowerCase();

        // Fixed extensions are checked before the type maps. After that the maps are tried in
        // order archive, photo, audio, video, subtitle, so an extension present in several maps
        // gets the first icon. A null fileType throws.
        if(lowercasefileType.equals("doc") || lowercasefileType.equals("docx")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_word;
        }else if(lowercasefileType.equals("xls") || lowercasefileType.equals("xlsx") || lowercasefileType.equals("xlsm")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_excel;
        }else if(lowercasefileType.equals("htm") || lowercasefileType.equals("html")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_html;
        }else if(lowercasefileType.equals("pdf")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_pdf;
        }else if(lowercasefileType.equals("ppt") || lowercasefileType.equals("pptx")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_ppt;
        }else if(lowercasefileType.equals("txt")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_text;
        }else if(lowercasefileType.equals("qenc")){
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_encrypt;
        }else if(CommonResource.ARCHIVE_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_zip;
        }else if(CommonResource.PHOTO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_image;
        }else if(CommonResource.AUDIO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_audio;
        }else if(CommonResource.VIDEO_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=com.zendavel.media.R.drawable.qbu_ic_filetype_video;
        }else if(CommonResource.SUBTITLE_TYPE_LIST.get(lowercasefileType)!=null){
            retRes=R.drawable.ico_file_subtitle;
        }else{
            retRes = com.zendavel.media.R.drawable.qbu_ic_filetype_unknow;
        }

        return retRes;
    }

    public static boolean isRootFolder(String path){
        /*this function to judge the folder is the root folder*/
        /*1. path= qtf://TeamFolderName, there is not "/" in path string*/
        /*2. path=/TeamFolderName, there is only one "/" in path string*/
        if(path.startsWith("qtf://") &&
                path.replace("qtf://","@qtf+temp_").indexOf(File.separator) < 0){
            return true;
        }else if(path.startsWith("/home/.Qsync/.qtf_TeamFolder/qtf://") &&
                path.replace("/home/.Qsync/.qtf_TeamFolder/qtf://","@qtf+temp_").indexOf(File.separator) < 0){
            return true;
        }else if(path.indexOf(File.separator) == 0){
            // The path starts with a separator, so it is a root only if no second separator
            // follows index 0.
            return path.indexOf(File.separator,1) < 0? true : false;
        }else{
            return  path.indexOf(File.separator) < 0? true : false;
        }
    }

    public static int getAutoBatteryChargeValue(Context mContext) {
        SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
        int value = table.getInt("battery_charge_atuo_upload", 0);
        return value;
    }

    public static int getAutoWifiOnlyValue(Context mContext) {
        SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
        // Without a stored auto-upload value, this falls back to the general "wifi_only" setting.
        int value = table.getInt("wifi_only_atuo_upload", getWifiOnlyDefaultValue(mContext));
        return value;
    }

    public static int getWifiOnlyDefaultValue(Context mContext) {
        // The value 1 is kept only when the context is null or reading preferences throws. A
        // missing "wifi_only" key yields 0.
        int defValue = 1;
        if (mContext != null) {
            try{
                SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
                defValue = table.getInt("wifi_only", 0);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return defValue;
    }

    public static int getWifiSettingPolicy(Context mContext) {
        return transferWifiPolicy(getWifiOnlyDefaultValue(mContext));
    }

    public static int getUploadConflictSettingPolicy(Context mContext, int uploadSource, boolean ishd) {
        return transferUploadPolicy(getUploadConflictSettingValue(mContext, uploadSource, ishd));
    }

    //Value: 0 -> overwrite, 1 -> skip, 2 -> rename existing
    public static int transferUploadPolicy(int value) {
        // Unknown values fall back to overwrite.
        int policy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        if (value == 1) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING;
        } else if (value == 0) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE;
        } else if (value == 2) {
            policy = QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING;
        }
        return policy;
    }

    public static int transferPolicyToUploadCgiDefine(int policy) {
        // Unknown policies fall back to 1 (skip). This is the inverse of transferUploadPolicy for
        // values 0, 1 and 2.
        int uploadConflictRule = 1;

        if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_SKIP_EXISTING) {
            uploadConflictRule = 1;
        } else if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_OVERWRITE) {
            uploadConflictRule = 0;
        } else if (policy == QCL_FileTransferPolicy.OVERWRITE_RULE_RENAME_EXISTING) {
            uploadConflictRule = 2;
        }
        return uploadConflictRule;
    }

    //Value: 0 -> overwrite, 1 -> skip, 2 -> rename existing
    public static int getUploadConflictSettingValue(Context mContext, int uploadSource, boolean ishd) {
        // This starting value is returned unchanged for an unknown uploadSource or when reading
        // the preferences throws.
        int uploadConflictRule = 1;
        if (ishd) {
            uploadConflictRule = 2;
        }
        try {
            SharedPreferences table = mContext.getSharedPreferences("qfile_preferences", 0);
            int defValue = (ishd) ? 2 : 1;
            if (table != null) {
                switch (uploadSource) {
                    case 0:
                        uploadConflictRule = table.getInt("upload_conflict_rule_nas", defValue);
                        break;
                    case 1:
                        // The QGenie source always defaults to 1 (skip), even when ishd is true.
                        uploadConflictRule = table.getInt("upload_conflict_rule_qgenie", 1);
                        break;
                    case 2:
                        uploadConflictRule = table.getInt("monitorfolder_autoupload_upload_rule", defValue);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored 0 (overwrite) is never returned from here. It is replaced by the default, so HD
        // callers get 2 (rename existing) and others get 1 (skip). transferUploadPolicy therefore
        // never yields overwrite through getUploadConflictSettingPolicy.
        if (uploadConflictRule == 0) {
            uploadConflictRule = (ishd) ? 2 : 1;
        }
        return uploadConflictRule;
    }

    private static ArrayList<QCL_DeviceAlbumItem> mSelectUploadAlbumsListTemp = new ArrayList<>();

    /**
     * This returns the shared list itself, so changes made by the caller affect every later check.
     */
    public static ArrayList<QCL_DeviceAlbumItem> getSelectUploadAlbumList() {
        return mSelectUploadAlbumsListTemp;
    }

    public static void clearSelectUploadAlbumList() {
        if (mSelectUploadAlbumsListTemp == null) {
            mSelectUploadAlbumsListTemp = new ArrayList<>();
        } else {
            mSelectUploadAlbumsListTemp.clear();
        }
    }

    public static boolean isParentOrSubfolderPath(String folderPath) {
        if (TextUtils.isEmpty(folderPath) || mSelectUploadAlbumsListTemp == null || mSelectUploadAlbumsListTemp.size() == 0) {
            return false;
        }

        try {
            String filePathArray[] = folderPath.split(File.separator);
            // Depth is the number of segments split on the separator. For example, "/sdcard/DCIM"
            // splits into "", "sdcard" and "DCIM", giving depth 3.
            int depth = filePathArray.length;
            for (int i = 0; i < mSelectUploadAlbumsListTemp.size(); i++) {
                QCL_DeviceAlbumItem albumItem = mSelectUploadAlbumsListTemp.get(i);
                String aiPath = albumItem.getFullPath();
                String[] albumFilePathArray = aiPath.split(File.separator);
                int albumDepth = albumFilePathArray.length;
                // Entries at the same depth are skipped, so an exact duplicate never returns true
                // here. addSelectUploadAlbum catches duplicates with its own case-insensitive
                // loop.
                if (albumDepth == depth)
                    continue;

                // The prefix checks are case-sensitive and need a separator after the shorter
                // path. "/sdcard/DCIM/Camera" matches "/sdcard/DCIM", but "/sdcard/DCIMx" does
                // not.
                if (folderPath.startsWith(aiPath + File.separator) || //is subfolder
                        aiPath.startsWith(folderPath + File.separator ))
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void deleteSelectUploadAlbum(String folderPath) {
        if (TextUtils.isEmpty(folderPath) || mSelectUploadAlbumsListTemp == null || mSelectUploadAlbumsListTemp.size() == 0) {
            return;
        }
        for (int i = mSelectUploadAlbumsListTemp.size() - 1; i >= 0; i--) {
            QCL_DeviceAlbumItem albumItem = mSelectUploadAlbumsListTemp.get(i);
            // Only the last matching entry is removed, compared case-insensitively. Iterating
            // backwards keeps the indices valid across remove.
            if (!TextUtils.isEmpty(albumItem.getFullPath()) && albumItem.getFullPath().equalsIgnoreCase(folderPath)) {
                mSelectUploadAlbumsListTemp.remove(i);
                break;
            }
        }
    }

    public static void addSelectUploadAlbum(QCL_DeviceAlbumItem albumItem) {
        if (albumItem == null) {
            return;
        }
        if (isParentOrSubfolderPath(albumItem.getFullPath())) {  //check it is already added (see the below) or is parent/subFolder of already added.
            return;
        }
        if (mSelectUploadAlbumsListTemp == null) {
            mSelectUploadAlbumsListTemp = new ArrayList<>();
        }
        boolean isExistFolder = false;
        if (mSelectUploadAlbumsListTemp.size() > 0) {
            for (QCL_DeviceAlbumItem a : mSelectUploadAlbumsListTemp) {
                // Exact duplicates are caught here, case-insensitively. isParentOrSubfolderPath
                // skips same-depth entries, so it cannot catch them.
                if (a.getFullPath().equalsIgnoreCase(albumItem.getFullPath())) {
                    isExistFolder = true;
                    break;
                }
            }
        }
        if (!isExistFolder) {
            mSelectUploadAlbumsListTemp.add(albumItem);
        }
    }

    public static void setSelectUploadAlbumList(ArrayList<QCL_DeviceAlbumItem> selectFolderList) {
        mSelectUploadAlbumsListTemp.clear();
        if (selectFolderList == null) {
            return;
        }
        mSelectUploadAlbumsListTemp.addAll(selectFolderList);
    }

    public static boolean isAmyServiceAlive(Context context){
        // Configured auto-upload is checked first, then a live upload service, then a live
        // download service. The first hit returns true.
        if(CommonResource.hasAmyAutoUplodSetting()){
            DebugLog.log("isAmyServiceLive qsyncServer is alive");
            return true;
        }

        if(CommonResource.getUploadService() != null){
            DebugLog.log("isAmyServiceLive UploadService is alive");
            return true;
        }

        if(CommonResource.getDownloadService() != null){
            DebugLog.log("isAmyServiceLive DownloadService is alive");
            return true;
        }
        return false;
    }

    public static boolean hasAmyAutoUplodSetting(){
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        if (serverController != null) {
            String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
            String qsyncServerId = serverController.getQsyncServerId();
            String qgenieServerId = serverController.getQGenieAutoUploadServerId();
            // An empty id means that source is not configured. The ids are dereferenced without a
            // null check. A configured source counts even if its upload is paused.
            if (!qsyncServerId.equals("") || !qgenieServerId.equals("") || !monitorServerId.equals("")) {
                return true;
            }
        } else {
            DebugLog.log("Starting QsyncService... serverController == null");
        }
        return false;
    }

    public static boolean isQSyncServiceActive(Context context) {
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        // The server controller is used without a null check, unlike hasAmyAutoUplodSetting.
        String qsyncServerId = serverController.getQsyncServerId();
        String qgenieServerId = serverController.getQGenieAutoUploadServerId();
        String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
        SharedPreferences table = context.getSharedPreferences("qfile_preferences", 0);
        if (table != null) {
            // A configured source counts as active when its pause flag is 0. Flags default to 0,
            // so a configured source with nothing stored is active.
            if (qsyncServerId != null && !qsyncServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 0) {
                    return true;
                }
            }
            if (qgenieServerId != null && !qgenieServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_qgenie_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 0) {
                    return true;
                }
            }
            if (monitorServerId != null && !monitorServerId.equals("")) {
                int defaultValue = 0;
                int pauseMonitorFolderAutoUpload = table.getInt("pause_monitorfolder_auto_upload", defaultValue);
                if (pauseMonitorFolderAutoUpload == 0) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isAmyQSyncServicePause(Context context) {
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        String qsyncServerId = serverController.getQsyncServerId();
        String qgenieServerId = serverController.getQGenieAutoUploadServerId();
        String monitorServerId = serverController.getMonitorFolderAutoUploadServerId();
        SharedPreferences table = context.getSharedPreferences("qfile_preferences", 0);
        if (table != null) {
            // This is true as soon as any configured source is paused (flag 1). It can be true
            // together with isQSyncServiceActive when another source is not paused.
            if (qsyncServerId != null && !qsyncServerId.equals("")) {
                int defaultValue = 0;
                int pausePhotoAutoUpload = table.getInt("pause_photo_auto_upload", defaultValue);
                if (pausePhotoAutoUpload == 1) {
                    return true;
                }
            }
            if (qgenieServerId != null && !qgenieServerId.equals("")) {
                int defaultValue = 0;
                int pauseQGenieTempFolderAutoUpload = table.getInt("pause_qgenie_photo_auto_upload", defaultValue);
                if (pauseQGenieTempFolderAutoUpload == 1) {
                    return true;
                }
            }
            if (monitorServerId != null && !monitorServerId.equals("")) {
                int defaultValue = 0;
                int pauseMonitorFolderAutoUpload = table.getInt("pause_monitorfolder_auto_upload", defaultValue);
                if (pauseMonitorFolderAutoUpload == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    //device not support or device hardware not support
    public static boolean isDeviceSupport360Viewer() {
        // Any device whose supported ABIs include x86_64 is excluded, as is that device check.
        if(QCL_ABI_Helper.isSupported("x86_64") || QCL_AndroidDevice.isKoibotDevice()){
            return false;
        }
        return true;
    }

    public static boolean is360ViewerEnable(Context pContext) {
        boolean isShowEnable = true;

        if(!isDeviceSupport360Viewer()){
            return false;
        }

        int showEnable = 1;
        try {
            SharedPreferences configSharePref = pContext.getSharedPreferences("qfile_preferences", 0);
            // A missing key means the viewer is enabled. Any stored value other than 1 disables
            // it, and so does a read failure.
            showEnable = configSharePref.getInt("show_viewer360", 1);
        }catch (Exception e) {
            e.printStackTrace();
            showEnable=0;
        }
        if(showEnable != 1){
            isShowEnable = false;
        }
        return isShowEnable;
    }

    public static String getTranscodeErrorMessage(Context pContext, int defineTranscodeError){
        String retStr = "";
        if(pContext != null){
            // 0 gives an empty string and 2 gives the Video Station message. Every other code,
            // including 1, gives the generic on-the-fly message. A null context also gives an
            // empty string.
            switch (defineTranscodeError){
                case 0:
                    break;
                case 2:
                    retStr = pContext.getString(R.string.transcoding_and_playing_video_on_the_fly_requires_video_station);
                    break;
                default:
                    retStr = pContext.getString(com.zendavel.media.R.string.str_to_transcode_and_play_video_on_the_fly);
                    break;
            }
        }
        return retStr;
    }

    // 0: ok or not checked, 1: video station not enabled or too old, 2: video station or Cayin not available
    public static int checkVideoStationStatus(QCL_Session qcl_session){
        int retVlaue = 0;
        // The do/while(false) lets each check break out with the current code. Early exits for a
        // missing session or server, an unsupported server, or missing status return 0.
        do{
            if(qcl_session == null || qcl_session.getServer() == null)
                break;

            if(!qcl_session.getServer().isSupport(4L))
                break;

            SystemInfo videoStationInfo = SystemController.getSystemStatus(qcl_session);
            if(videoStationInfo == null){
                break;
            }
            DebugLog.log("VideoEnable:"+videoStationInfo.getVideoEnable()+",VideoVersion:"+videoStationInfo.getVideoVersion());

            // When the firmware passes the 4.5.1 check, a disabled Video Station or unavailable
            // Cayin gives 2. Otherwise only the Video Station version and its enable flag decide,
            // giving 1 or 0.
            if(QCL_FirmwareParserUtil.validNASFWversion("4.5.1", qcl_session.getFirmwareVersion())){
                if(videoStationInfo.getVideoEnable() != 1){
                    retVlaue = 2;
                    break;
                }

                CayinInfo cayininfo = SystemController.getCayinStatus(qcl_session);
                if(cayininfo == null){
                    retVlaue = 2;
                    break;
                }
                DebugLog.log("getCayinMediaEnable:"+cayininfo.getCayinMediaEnable()+",getCayinMediaLicenseActived:"+cayininfo.getCayinMediaLicenseActived());

                // Cayin counts as available only when it is enabled and its licence-activated
                // count is at least 1.
                if(cayininfo.getCayinMediaEnable() == 1 && cayininfo.getCayinMediaLicenseActived()>=1){
                    retVlaue = 0;
                }else{
                    retVlaue = 2;
                }

            }else{
                // A null Video Station version is treated like a version failing the 5.2.0 check,
                // so the result is 1.
                if(videoStationInfo.getVideoVersion() != null && QCL_FirmwareParserUtil.validNASFWversion("5.2.0", videoStationInfo.getVideoVersion())){
                    if(videoStationInfo.getVideoEnable() != 1){
                        retVlaue = 1;
                    }else{
                        retVlaue = 0;
                    }
                }else{
                    retVlaue = 1;
                }
            }

        }while (false);

        return  retVlaue;
    }

    public static void showOverSizeMessage(Context context) {
        String msg = context.getString(com.zendavel.media.R.string.over20m);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }


    public static void showShareNowOverSize(Context context, DialogInterface.OnClickListener mOverSizeWarningClickListener){
        // The size limit shown in the message is formatted in as 20.
        String warningMsg = String.format(context.getResources().getString(com.zendavel.media.R.string.str_file_is_larfer_than), Integer.valueOf(20));
        QBU_DialogManagerV2.showMessageDialog2(context, context.getResources().getString(R.string.appName), warningMsg, false
                , "", null, context.getResources().getString(R.string.ok), mOverSizeWarningClickListener, context.getResources().getString(R.string.cancel), null);
    }

}
