package com.zendavel.qfilehd.common;

import android.content.Context;
import android.content.SharedPreferences;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.util.AutoUploadMonitorFolderSelectHelper;
import com.zendavel.qfilehd.common.util.ServerAutoUploadAlbumSelectHelper;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeData;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeHelper;
import com.lanmetro.base.wrapper.loginmanager.QBW_SessionManager;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.database.data.QCL_DeviceAlbumItem;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommonResource
{
    private static ArrayList<FileItem> teamFolderList = new ArrayList();

    /**
     * Fills each stored auto-upload path from the server only when the stored value is empty, so a
     * path already set is never overwritten. Real and display paths are filled independently of
     * each other.
     */
    public static void setAutoUploadAllPath(Context context)
    {
        // Without a server controller nothing is filled in.
        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        if(serverController == null)
            return;

        SharedPreferences sharedPreferences =  context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor == null)
            return;

        QCL_Server qsyncServer = serverController.getQsyncServer();
        if(qsyncServer != null)
        {
            String nasPhotoAutoUploadRealPath = sharedPreferences.getString("nas_autoupload_realpath", "");
            if(nasPhotoAutoUploadRealPath == null || nasPhotoAutoUploadRealPath.isEmpty())
            {
                String qsyncPhotoAutoUploadRealPath = qsyncServer.getPhotoAutoUploadPath();
                if(!qsyncPhotoAutoUploadRealPath.isEmpty())
                    editor.putString("nas_autoupload_realpath", qsyncPhotoAutoUploadRealPath).commit();
            }

            String nasPhotoAutoUploadDisplayPath = sharedPreferences.getString("nas_autoupload_displaypath", "");
            if(nasPhotoAutoUploadDisplayPath == null || nasPhotoAutoUploadDisplayPath.isEmpty())
            {
                String qsyncPhotoAutoUploadDisplayPath = qsyncServer.getDisplayPhotoAutoUploadPath();
                if(!qsyncPhotoAutoUploadDisplayPath.isEmpty())
                    editor.putString("nas_autoupload_displaypath", qsyncPhotoAutoUploadDisplayPath).commit();
            }
        }

        QCL_Server qGenieServer = serverController.getQGenieAutoUploadServer();
        if(qGenieServer != null)
        {
            String qgeniePhotoAutoUploadRealPath = sharedPreferences.getString("qgenie_autoupload_realpath", "");
            if((qgeniePhotoAutoUploadRealPath == null || qgeniePhotoAutoUploadRealPath.isEmpty()) && !qGenieServer.getPhotoAutoUploadPath().isEmpty())
                editor.putString("qgenie_autoupload_realpath", qGenieServer.getPhotoAutoUploadPath()).commit();

            String qGeniePhotoAutoUploadDisplayPath = sharedPreferences.getString("qgenie_autoupload_displaypath", "");
            if((qGeniePhotoAutoUploadDisplayPath == null || qGeniePhotoAutoUploadDisplayPath.isEmpty()) && !qGenieServer.getDisplayPhotoAutoUploadPath().isEmpty())
                editor.putString("qgenie_autoupload_displaypath", qGenieServer.getDisplayPhotoAutoUploadPath()).commit();
        }

        QCL_Server monitorFolderServer = serverController.getMonitorFolderAutoUploadServer();
        if(monitorFolderServer != null)
        {
            String monitorFolderAutoUploadRealPath = sharedPreferences.getString("nas_monitor_realpath", "");
            if((monitorFolderAutoUploadRealPath == null || monitorFolderAutoUploadRealPath.isEmpty()) && !monitorFolderServer.getMonitorFolderUploadPath().isEmpty())
                editor.putString("nas_monitor_realpath", monitorFolderServer.getMonitorFolderUploadPath()).commit();

            String monitorFolderAutoUploadDisplayPath = sharedPreferences.getString("nas_monitor_displaypath", "");
            if((monitorFolderAutoUploadDisplayPath == null || monitorFolderAutoUploadDisplayPath.isEmpty()) && !monitorFolderServer.getDisplayMonitorFolderUploadPath().isEmpty())
                editor.putString("nas_monitor_displaypath", monitorFolderServer.getDisplayMonitorFolderUploadPath()).commit();

        }
    }

    // type: 0 = NAS, 1 = QGenie, 2 = monitor folder
    public static void updateAutoUploadMonitorPath(Context context, int type, String auoUploadRealPath, String autoUploadDisplayPath)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if(editor == null)
            return ;

        // Any other type changes no keys, although commit still runs.
        if(type == 0)
        {
            editor.putString("nas_autoupload_realpath", auoUploadRealPath);
            editor.putString("nas_autoupload_displaypath", autoUploadDisplayPath);
        }
        else if(type == 1)
        {
            editor.putString("qgenie_autoupload_realpath", auoUploadRealPath);
            editor.putString("qgenie_autoupload_displaypath", autoUploadDisplayPath);
        }
        else if(type == 2)
        {
            editor.putString("nas_monitor_realpath", auoUploadRealPath);
            editor.putString("nas_monitor_displaypath", autoUploadDisplayPath);
        }

        // A single commit writes the real and display paths together.
        editor.commit();

    }

    /**
     * Resets the temporary auto-upload settings to their defaults: rule 2, no by-date filter,
     * subfolder 0, original name 1, conflict -1 and no target folder. Any exception, such as one
     * from a null context, is printed and ignored.
     */
    public static void resetAutoUploadTempSetting(Context context)
    {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putInt("auto_upload_rule_temp", 2).commit();
            editor.putString("auto_upload_rule_bydate_temp", "").commit();
            editor.putInt("auto_upload_subfolder_default_value_temp", 0).commit();
            editor.putInt("auto_upload_original_name_default_value_temp", 1).commit();
            editor.putInt("auto_upload_conflict_default_value_temp", -1).commit();
            editor.putString("auto_upload_select_folder_temp", "").commit();
            editor.putString("auto_upload_select_display_folder_temp", "").commit();
        }catch(Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * True only when a non-empty check date is given. The context is only tested for null.
     */
    public static boolean isCheckByDate(Context context, String uploadCheckDate)
    {
        return uploadCheckDate != null && !uploadCheckDate.isEmpty() && context != null;
    }


    /**
     * Decides whether a file is recent enough to upload. Null or empty arguments, a missing file,
     * an unparseable date or any exception all return true, so the file is kept rather than
     * skipped.
     */
    public static boolean isFileModifyAfterDate(String filePath , String uploadCheckDate)
    {
        if(filePath == null || filePath.isEmpty() || uploadCheckDate == null || uploadCheckDate.isEmpty())
        {
            return true;
        }

        try
        {
            File f = new File(filePath);

            if(!f.exists())
            {
                DebugLog.log("0914 isFileModifyAfterDate  !exists: "+ filePath);
                return true;
            }

            // This formats in the device's default time zone, so the comparison is by local
            // calendar day, not by exact timestamp.
            SimpleDateFormat sdfDateFormat = new SimpleDateFormat("yyyy/MM/dd");

            String fileModifyDate = sdfDateFormat.format(new Date(f.lastModified())).toString();

            int fileMD = transferDateToInt(fileModifyDate);
            int compareDate = transferDateToInt(uploadCheckDate);

            // A 0 on either side means the date could not be parsed, so no filtering happens.
            if(fileMD != 0 && compareDate != 0)
            {
                // Only a strictly earlier day returns false. A file modified on the check date
                // itself counts as after it.
                if(fileMD < compareDate)
                {
                    DebugLog.log("0914 isFileModifyAfterDate !fileMD < compareDate: "+ filePath);
                    DebugLog.log("0914 fileModifyDate : "+ fileModifyDate);

                    return false;
                }
                else
                {
                    return true;
                }
            }
            else
                return true;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Turns "yyyy/MM/dd" into the integer yyyyMMdd, so plain integer comparison follows calendar
     * order. That only holds with zero-padded month and day. Null, empty or non-numeric input
     * returns 0, which callers treat as "no date".
     */
    public static int transferDateToInt(String fileModifyDate)
    {
        if(fileModifyDate == null || fileModifyDate.isEmpty())
            return 0;

        String dateWithoutSlash = fileModifyDate.replace("/", "");

        try {
            int dateInt = Integer.parseInt(dateWithoutSlash);
            return dateInt;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Gives the first path segment after dropping one leading slash. For example, "/Public/a/b"
     * and "Public/a" both give "Public". A path without a slash returns itself, and null or empty
     * gives "".
     */
    private static String getShareFolderName(String path)
    {
        if(path == null || path.isEmpty())
            return "";

        if(path.startsWith("/"))
            path = path.substring(1);

        int index = path.indexOf("/");

        if(index != -1)
        {
            return path.substring(0, index);
        }
        else
            return path;
    }

    /**
     * Returns true only when a session with a non-empty sid is acquired and the share or team
     * folder at the root of the target is found. An empty path, cancellation or any exception
     * gives false.
     */
    private static boolean checkShareFolderExistOnNAS(Context context, QCL_Server server , String targetPath, QBW_CommandResultController cancelController)
    {
        try
        {
            if(targetPath == null || targetPath.isEmpty())
                return false;

            QCL_Session session = QBW_SessionManager.getSingletonObject().acquireSession(server, cancelController);

            if(session != null && session.getSid().length() > 0)
            {
                if(cancelController != null && cancelController.isCancelled())
                    return false;

                // QGenie servers and any path outside /home/.Qsync are checked by share name. Only
                // non-QGenie paths under /home/.Qsync take the Qsync branch, and that branch also
                // needs a Qsync session id.
                if(server.isQGenie() || !targetPath.startsWith("/home/.Qsync"))
                {
                    DebugLog.log("0911 checkShareFolderExistOnNAS : "+ targetPath );
                    String shareFolderName =  getShareFolderName(targetPath);
                    DebugLog.log("0911 checkShareFolderExistOnNAS : "+ shareFolderName );

                    ArrayList<FileItem> writableShareFolderList = ListController.getWritableShareRootFolderList(session, context, null, false);
                    if(writableShareFolderList != null)
                    {
                        for(FileItem folder : writableShareFolderList)
                        {
                            // Share names are compared with the first segment of the target path,
                            // ignoring case.
                            if(folder.getName().compareToIgnoreCase(shareFolderName) == 0)
                            {
                                return true;
                            }
                        }
                    }
                }
                else if(targetPath.startsWith("/home/.Qsync"))
                {
                    if(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
                    {
                        if(targetPath.startsWith("/home/.Qsync/.qtf_TeamFolder/"))
                        {
                            //check team folder
                            ArrayList<FileItem> teamFolderList = ListController.getTeamFolderList(session, server, context, 1, null);
                            if(teamFolderList != null && teamFolderList.size() != 0)
                            {
                                // The team-folder root is stripped and a "/" appended, so the rest
                                // can be matched as a prefix against each team folder's original
                                // path.
                                targetPath = targetPath.replace("/home/.Qsync/.qtf_TeamFolder/", "");
                                targetPath += "/";
                                for(FileItem tf : teamFolderList)
                                {
                                    // Both sides end in "/", so only whole path segments match:
                                    // "A/b/" starts with "A/", but "AB/x/" does not.
                                    if(targetPath.startsWith(tf.getOriginalPath() + "/"))
                                        return true;
                                }
                            }
                        }
                        else
                        {
                            // Any other path under /home/.Qsync counts as existing once a Qsync
                            // session id is present. Its folders are not listed.
                            return true;
                        }
                    }
                }
            }
        }catch(Exception e)
        {
            DebugLog.log(e);
        }

        return false;
    }

    public static void deleteAutoUploadResumeData(Context context, int uploadSourceType)
    {
        if(context == null)
            return;

        // Valid source types are 1 (photos to NAS), 2 (photos to QGenie) and 3 (media folders to
        // NAS). Any other value does nothing.
        if(uploadSourceType < 1 || uploadSourceType > 3)
            return;

        AutoUploadResumeHelper.deleteResumeData(context, uploadSourceType);
        // Each source owns a saved list that is cleared along with its resume data: 13 for type 1,
        // 14 for type 2, and monitor list 52 for type 3. Each list is loaded from the database
        // just before it is cleared; keep that order.
        if(uploadSourceType == 1)
        {
            //photo auto upload to nas
            ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 13);
            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 13);
        }
        else if(uploadSourceType == 2)
        {
            //photo auto upload to qgenie
            ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 14);
            ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 14);

        }
        else
        {
            //media directory auto upload to nas
            AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 52);
            AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(context, 52);

        }
    }

    public static void resumeAutouploadData(Context context, int uploadSourceType)
    {
        if(context == null)
            return;

        if(uploadSourceType < 1 || uploadSourceType > 3)
            return;


        AutoUploadResumeData data = AutoUploadResumeHelper.getResumeDate(context, uploadSourceType);
        if(data == null)
            return;


        //restore data to shared preference
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
        if(sharedPreferences == null)
            return;

        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Resume data is restored into the *_temp keys, not into the live keys that
        // saveAutoUploadResumeData reads.
        editor.putString("auto_upload_select_nasid_temp", data.getServerUUID()).commit();
        editor.putString("auto_upload_select_folder_temp", data.getTargetPath()).commit();
        editor.putString("auto_upload_select_display_folder_temp", data.getTargetDisplayPath()).commit();

        // Monitor-folder resume restores list 52 as it is and leaves the subfolder and
        // original-name settings untouched.
        if(uploadSourceType == 3)
        {
            setSelectUploadAlbumList(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(52));

        }
        else
        {
            editor.putInt("auto_upload_subfolder_default_value_temp", data.getCreateSubfolder()).commit();
            editor.putInt("auto_upload_original_name_default_value_temp", data.getUseOriginalName()).commit();
            // This put has no commit of its own. It is persisted by a later commit on the same
            // editor, so keep at least one commit after it.
            editor.putInt("auto_upload_select_source_temp", data.getSourceSelectType());

            if(data.getSourceSelectType() == 3)
            {
                // The album list id follows the source: 13 for NAS, 14 for QGenie.
                int upload_album_list_id = uploadSourceType == 1 ? 13 : 14;

                //load upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, upload_album_list_id);
                setSelectUploadAlbumList(ServerAutoUploadAlbumSelectHelper.getAlbumList(upload_album_list_id));
            }
        }

        editor.putInt("auto_upload_rule_temp", data.getUploadRule()).commit();
        editor.putString("auto_upload_rule_bydate_temp", data.getSpecificDate()).commit();
        editor.putInt("auto_upload_conflict_default_value_temp", data.getConflictRule()).commit();

    }

    /**
     * True only if resume data exists and its server UUID is still known to the controller.
     * dataType is not range-checked here, and a null controller is caught and gives false.
     */
    public static boolean checkHasResumeData(Context context, int dataType)
    {
        if(context == null)
            return false;

        try {
            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            AutoUploadResumeData resumeData = AutoUploadResumeHelper.getResumeDate(context, dataType);
            if(resumeData == null)
                return false;

            if(serverController.getServer(resumeData.getServerUUID()) != null)
                return true;

        }catch(Exception e)
        {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    // 0: cannot resume, 1: server changed, 2: source missing, 3: target missing, 999: resumable
    public static int isResumable(Context context, int dataType, QBW_CommandResultController cancelController)
    {
        if(context == null)
            return 0;

        if(dataType < 1 || dataType > 3)
            return 0;

        if(!QCL_NetworkCheck.networkIsAvailable(context))
            return 0;

        QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
        SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);

        AutoUploadResumeData data = AutoUploadResumeHelper.getResumeDate(context, dataType);
        if(data == null)
            return 0;

        //check server
        if(cancelController != null && cancelController.isCancelled())
            return 0;

        // A null server controller or any other exception ends up in the catch below and returns
        // 0.
        try
        {
            QCL_Server server = serverController.getServer(data.getServerUUID());
            if(server == null)
            {
                return 1;
            }
            else
            {
                //check server host
                if(server.getHost().equals(data.getServerHost()))
                {
                    //check server account
                    if(server.getUsername().equals(data.getServerAccount()))
                    {
                        //check source list
                        if(cancelController != null && cancelController.isCancelled())
                            return 0;

                        if(dataType == 1)
                        {
                            if(data.getSourceSelectType() == 3)
                            {
                                boolean albumExist = checkAlbumBucketIDExist(context, ServerAutoUploadAlbumSelectHelper.getAlbumList(13));
                                if(!albumExist)
                                    return 2;
                            }
                        }
                        else if(dataType == 2)
                        {
                            if(data.getSourceSelectType() == 3)
                            {
                                boolean albumExist = checkAlbumBucketIDExist(context, ServerAutoUploadAlbumSelectHelper.getAlbumList(14));
                                if(!albumExist)
                                    return 2;
                            }
                        }
                        else
                        {
                            //check media folder list
                            boolean listExist = checkDeviceFolderExist(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(52));
                            if(!listExist)
                                return 2;
                        }

                        //check target path
                        String targetPath = data.getTargetPath();
                        if(targetPath == null || targetPath.isEmpty())
                        {
                            return 3;
                        }
                        else
                        {
                            if(cancelController != null && cancelController.isCancelled())
                                return 0;

                            // Only the share or team folder at the root of the target path is
                            // verified, not every subfolder below it.
                            boolean shareFolderExist = checkShareFolderExistOnNAS(context, server, targetPath, cancelController);

                            if(shareFolderExist)
                            {
                                if(cancelController != null && cancelController.isCancelled())
                                    return 0;
                            }
                            else
                            {
                                return 3;
                            }
                        }
                    }
                    else
                    {
                        return 1;
                    }
                }
                else
                {
                    return 1;
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
            return 0;
        }

        return 999;
    }

    /**
     * A null or empty list gives false, so having nothing selected counts as missing. Otherwise
     * every folder path must exist on the device.
     */
    public static boolean checkDeviceFolderExist(ArrayList<QCL_DeviceAlbumItem> folderList)
    {
        if(folderList == null || folderList.size() == 0)
            return false;

        for(QCL_DeviceAlbumItem folder : folderList)
        {
            File f = new File(folder.getFullPath());
            if(!f.exists())
                return false;
        }

        return true;
    }

    /**
     * Snapshots the current settings for one source type into a new resume record, after dropping
     * the old one.
     */
    public static void saveAutoUploadResumeData(Context context, int uploadSouceType)
    {
        if(context == null)
            return;

        if(uploadSouceType < 1 || uploadSouceType > 3)
            return;

        try {

            QBW_ServerController serverController = ServerRuntimeDataManager.getServerController();
            SharedPreferences sharedPreferences = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);

            AutoUploadResumeData data = new AutoUploadResumeData();
            ArrayList<QCL_DeviceAlbumItem> mediaDirectoryFoldrList = new ArrayList();

            // Old resume data for this source is deleted first, together with its saved list (13,
            // 14 or 52). A failure later in this method therefore leaves no resume data at all.
            deleteAutoUploadResumeData(context, uploadSouceType);

            QCL_Server server;
            int sourceSeletedType;
            String targetPath = "";
            String targeDisplayPath = "";
            int createSubfolder;
            int uploadRule;
            String specificDate;
            int useOriginalName;
            int conflicRule;

            if(uploadSouceType == 1)
            {
                //photo upload to nas
                server = serverController.getQsyncServer();

                sourceSeletedType = sharedPreferences.getInt("auto_upload_select_folder", 1);
                targetPath = getPhotoAutoUploadPath(context, server);
                targeDisplayPath = getDisplayPhotoAutoUploadPath(context, server);

                createSubfolder = sharedPreferences.getInt("nas_autoupload_to_single_folder", 0);
                uploadRule = sharedPreferences.getInt("photo_auto_upload_existing_photos", 0);
                specificDate = sharedPreferences.getString("photo_auto_upload_existing_photos_bydate", "");
                useOriginalName = sharedPreferences.getInt("photo_upload_use_original_filename", 0);
                // The default conflict rule is 2 when the server supports renaming, otherwise 1.
                // The QGenie branch always defaults to 1.
                conflicRule = sharedPreferences.getInt("upload_conflict_rule_nas", supportRename(server) ? 2 : 1);

                data.setDataType(1);

                //clear upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 13);
                ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 13);

                //update upload album list
                if(sourceSeletedType == 3)
                {
                    //load photo selected list
                    ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 11);

                    ArrayList<QCL_DeviceAlbumItem> sourceList = ServerAutoUploadAlbumSelectHelper.getAlbumList(11);

                    ServerAutoUploadAlbumSelectHelper.addAlbumList(sourceList, context, 13);
                }

            }
            else if(uploadSouceType == 2)
            {
                //photo upload to qgenie
                server = serverController.getQGenieAutoUploadServer();

                sourceSeletedType = sharedPreferences.getInt("auto_upload_select_folder_qgenie", 1);
                targetPath = getPhotoAutoUploadPath(context, server);
                targeDisplayPath = getDisplayPhotoAutoUploadPath(context, server);

                createSubfolder = sharedPreferences.getInt("qgenie_autoupload_to_single_folder", 0);
                uploadRule = sharedPreferences.getInt("qgenie_photo_auto_upload_existing_photos", 0);
                specificDate = sharedPreferences.getString("qgenie_photo_auto_upload_existing_photos_bydate", "");
                useOriginalName = sharedPreferences.getInt("qgenie_photo_upload_use_original_filename", 0);
                conflicRule = sharedPreferences.getInt("upload_conflict_rule_qgenie", 1);

                data.setDataType(2);

                //clear upload album list
                ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 14);
                ServerAutoUploadAlbumSelectHelper.removeAllAlbum(context, 14);

                //update upload album list
                if(sourceSeletedType == 3)
                {
                    //load photo selected list
                    ServerAutoUploadAlbumSelectHelper.loadAlbumListFromDB(context, 12);

                    ArrayList<QCL_DeviceAlbumItem> sourceList = ServerAutoUploadAlbumSelectHelper.getAlbumList(12);

                    ServerAutoUploadAlbumSelectHelper.addAlbumList(sourceList, context, 14);
                }

            }
            else
            {
                //media directory upload

                server = serverController.getMonitorFolderAutoUploadServer();

                // Monitor folders have no source choice, subfolder or naming options, so fixed
                // values are saved: source 1, no subfolder, original names kept.
                sourceSeletedType = 1;
                targetPath = getMonitorFolderUploadPath(context, server);
                targeDisplayPath = getDisplayMonitorFolderUploadPath(context, server);

                createSubfolder = 0;
                uploadRule = sharedPreferences.getInt("monitorfolder_auto_upload_existing_file", 0);
                specificDate = sharedPreferences.getString("monitorfolder_auto_upload_existing_file_bydate", "");
                useOriginalName = 1;
                conflicRule = sharedPreferences.getInt("monitorfolder_autoupload_upload_rule", supportRename(server) ? 2 : 1);

                data.setDataType(3);

                // List 51 is loaded so its folders can be copied into upload list 52 after 52 is
                // emptied. Keep the load, clear and copy in this order.
                AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 51);
                AutoUploadMonitorFolderSelectHelper.loadMonitorFolderListFromDB(context, 52);
                //remove all folder in upload list
                AutoUploadMonitorFolderSelectHelper.removeAllMonitorFolder(context, 52);
                //copy database list to upload list
                AutoUploadMonitorFolderSelectHelper.addMonitorFolderList(AutoUploadMonitorFolderSelectHelper.getMonitorFolderList(51), context, 52);
            }

            // A null server from the controller throws here. The exception is caught below, and
            // nothing is saved after the earlier delete.
            data.setServerUUID(server.getUniqueID());
            data.setServerHost(server.getHost());
            data.setServerAccount(server.getUsername());
            data.setSourceSelectType(sourceSeletedType);
            data.setTargetPath(targetPath);
            data.setTargetDisplayPath(targeDisplayPath);
            data.setCreateSubfolder(createSubfolder);
            data.setUploadRule(uploadRule);
            data.setSpecificDate(specificDate);
            data.setUseOriginalName(useOriginalName);
            data.setConflictRule(conflicRule);

            AutoUploadResumeHelper.addResumeData(context, data);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
