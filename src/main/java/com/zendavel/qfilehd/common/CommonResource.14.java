package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Toast;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.common.broadcastreceiver.ConnectivityChangeBroadcastReceiver;
import com.zendavel.qfilehd.common.broadcastreceiver.QsirchBroadcastReceiver;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.ShareLinkActionListener;
import com.zendavel.qfilehd.controller.AuthController;
import com.zendavel.qfilehd.controller.ServerExtraInfoController;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeData;
import com.zendavel.qfilehd.qsync.resume.AutoUploadResumeHelper;
import com.lanmetro.base.ui.widget.dialog.QBU_UtilViewHolder;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogMgr;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.dbcontroller.QCL_PreDownloadListController;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.QCA_CloudAnalyticsManager;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CommonResource {
    public static boolean shareFileNow(Context context,File file) {
        if(!DynamicPermissionManager.getInstance().hasStoragePermission(context)){
            Toast.makeText(context, context.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
            return false;
        }
        if (file != null && file.exists() && context != null) {
            // handle new URI attach resource
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                String strFilepath = file.getAbsolutePath();
                Uri fileLink = Uri.fromFile(file);
                if (android.os.Build.VERSION.SDK_INT > 24) {
                    fileLink = QCL_Uri.fromFile(file, context, shareIntent);
                }
                DebugLog.log("shareFileNow uri:" + fileLink);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileLink);
                shareIntent.setType(getMimeType(strFilepath));
                context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.str_send_a_copy)));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // True means the file existed and sharing was attempted. An exception while starting
            // the chooser is only logged and does not change the result.
            return true;
        }
        return false;
    }

    public static boolean shareFileNow(Context context,File file,boolean forceSend)
    {
        try{
            if(!DynamicPermissionManager.getInstance().hasStoragePermission(context)){
                Toast.makeText(context, context.getString(R.string.str_collection_no_permission), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (file != null && file.exists() && context != null) {
                // The limit is 20 * 1024 * 1024 = 20,971,520 bytes. Larger files only show the
                // over-size message unless forceSend is set, and the method still returns true.
                if(file.length()>=20*1024*1024 && !forceSend) {
                    showOverSizeMessage(context);
                }else{
                    // handle new URI attach resource
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    String strFilepath = file.getAbsolutePath();
                    Uri fileLink = Uri.fromFile(file);
                    if (android.os.Build.VERSION.SDK_INT > 24) {
                        fileLink = QCL_Uri.fromFile(file, context, shareIntent);
                    }
                    DebugLog.log("shareFileNow uri:" + fileLink);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, fileLink);
                    shareIntent.setType(getMimeType(strFilepath));
                    context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.str_send_a_copy)));
                }
            } else {
                return false;
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        return true;
    }

    public static boolean supportSharelink(QCL_Session session, FileItem item)
    {
        if(session != null)
        {
            // Share links are refused on ToGo boxes and QNE servers. On firmware below 4.1.0 they
            // are refused only for non-admin users. A null session skips these checks and only the
            // item check below applies.
            if ((session.isToGoBox() || QneHelpUtils.isQNEServer(session.getServer())) ||
                    ((!QCL_FirmwareParserUtil.validNASFWversion("4.1.0", session.getFirmwareVersion())) && (!session.isAdmin()))){
                return false;
            }
        }

        if(item != null)
        {
            String folderPath = new String(getCurrentRealFolderPath(item,session));
            // A non-empty search path takes precedence over the folder path derived from the item
            // and session.
            if(isRemoteFolder(item.getSearchPath()!=null&&item.getSearchPath().length()>0?item.getSearchPath():folderPath))
                return false;
        }

        return true;
    }

    public static String  getMimeType(String filepath) {
        String strMimeType = "*/*";
        try{
            String extension = getExtention(filepath);
            if(extension!=null &&  !extension.isEmpty() ) {
               strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            }
            if(strMimeType==null || strMimeType.isEmpty())
                strMimeType = "*/*";
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        DebugLog.log("0705 MimeType :"+strMimeType);
        return strMimeType;
    }

    public static String getSharelinkDownloadPath(Context context) {
        // The folder name is appended directly to the download path and ends with a separator.
        return SystemConfig.getDownloadPath(context)+ "Sharelink"+ File.separator;
    }

    public static boolean isFromSharelink(String url) {
        if(url!=null && !url.isEmpty())
        {
            // Any URL containing "share.cgi?" counts as a share link. Null or empty gives false.
            if(url.contains("share.cgi?")) {
                return true;
            }
            else
                return false;
        }
        else
            return false;
    }

 public static boolean hasRecycleBin(ArrayList<String> fullPaths) {
        if(fullPaths!=null && fullPaths.size()!=0)
        {
            for(String path:fullPaths)
            {
                if(isRecycleBinFolder(path))
                    return true;
            }
            return false;
        }
        else
            return false;
    }

 public static boolean checkRecycleBin(Activity activity,ArrayList<String> fullPaths){
        try {
            if (hasRecycleBin(fullPaths)) {
                // Returning true after the dialog tells the caller to stop the action.
                QBU_DialogManagerV2.showMessageDialog(activity, activity.getResources().getString(R.string.access_denied), activity.getResources().getString(R.string.the_action_cannot_be_aoolied_recyclebin));
                return true;
            }
        }catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
        return false;
 }

 public static boolean supportRename(QCL_Server server) {
        if(server==null)
            return false;
        else if(server.isQGenie())
            return false;
        else if(QneHelpUtils.isQNEServer(server))
            return true;
        else if(QCL_QNAPCommonResource.isESNAS(server.getInternalModelName())==true)
            return false;
        else if ((!QCL_FirmwareParserUtil.validNASFWversion("4.3.0",server.getFWversion()))) {
            return false;
        }
        return true;
}

    public static void showShareLinkUploadDownloadPolicyDlg(Context context, boolean supportRulesAll, final ShareLinkActionListener.OnPolicySelectListener selectListener)
    {
        if(context==null)
            return;

        try {
            ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
            HashMap<String, Object> dataRow = null;
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rule_overwirte));
            dataList.add(dataRow);
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rule_skip));
            dataList.add(dataRow);
            dataRow = new HashMap<String, Object>();
            dataRow.put("item_master_info", context.getString(R.string.rename));
            dataList.add(dataRow);

            QBU_DialogManagerV2.showMultiItemDialog(context, context.getString(R.string.str_for_file_with_the_same_name),
                    dataList, null, false, false,
                    null, null, true, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            QBU_UtilViewHolder tag = (QBU_UtilViewHolder) view.getTag();
                            // Row order fixes the position handed to OnPolicySelect: 0 is
                            // overwrite, 1 is skip, 2 is rename. A view without a tag falls back
                            // to 0, the overwrite row. The dialog closes before the listener runs.
                            int position = (tag != null) ? tag.position : 0;
                            if (QBU_DialogMgr.getInstance() != null)
                                QBU_DialogMgr.getInstance().closeDialog();
                            if(selectListener!=null)
                                selectListener.OnPolicySelect(position);
                        }
                    });
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void deleteServerAndRelateInfo(Context context, String serverUniQueID)
    {
        if(serverUniQueID==null || serverUniQueID.isEmpty() || context==null)
            return;
        try {
            ServerRuntimeDataManager.getServerController().deleteServer(serverUniQueID);
            QCL_PreDownloadListController preDownloadListController = QCL_PreDownloadListController.getInstance(context);
            if (preDownloadListController != null)
                preDownloadListController.deleteByServer(serverUniQueID);

            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            if(serverExtraInfoController!=null)
                serverExtraInfoController.deleteExtraInfo(serverUniQueID);

            // Resume data is checked for types 1 to 3. Only entries whose server UUID matches,
            // ignoring case, are deleted, so other servers' pending uploads survive.
            for(int type=1;type<=3;type++)
            {
                AutoUploadResumeData resumeData = AutoUploadResumeHelper.getResumeDate(context,type);
                if(resumeData!=null && serverUniQueID.equalsIgnoreCase(resumeData.getServerUUID()))
                {
                    deleteAutoUploadResumeData(context,type);
                }
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addServerAndRelateInfo(Context context, QCL_Server server)
    {
        if(server==null)
            return;

        try {
            ServerRuntimeDataManager.getServerController().newServer(server);
            // The ID is read back as the controller's latest unique ID right after insertion. If
            // it is empty, the server object keeps its old ID and no overwrite info is written.
            String uniqueID = ServerRuntimeDataManager.getServerController().getLatestServerUniqueID();
            if(uniqueID==null || uniqueID.equals(""))
                return;
            server.setUniqueID(uniqueID);

            addServerOverwriteInfo(context, server);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static void addServerOverwriteInfo(Context context, QCL_Server server)
    {
        try {
            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            // Default extra info is written only when the firmware version is known, because
            // supportRename decides the management flag from it.
            if (serverExtraInfoController != null && server.getFWversion() != null && !server.getFWversion().isEmpty()) {
                boolean supportManagement = supportRename(server);
                serverExtraInfoController.addNewServerDefaultInfo(server.getUniqueID(), supportManagement);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    public static void checkOverwriteInfoAfterLogin(Context context, QCL_Server server)
    {
        try {
            ServerExtraInfoController serverExtraInfoController = ServerExtraInfoController.getInstance(context);
            if (serverExtraInfoController != null && server != null && (server.getUniqueID() != null)) {
                // Info is added only when none exists yet, so settings already stored for this
                // server are kept.
                if (serverExtraInfoController.checkServerExtraInfoExist(server.getUniqueID()) == null)
                    addServerOverwriteInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public static  String getOverwriteRule(Context context,int overwrittenMode) {
        String rule = "";
        // Modes 0 and 1 map to the overwrite flag the other way round: 0 gives "&overwrite=1" and
        // 1 gives "&overwrite=0". A mode of 2 or more asks for duplicate naming with the localized
        // "copy" string, URL-encoded. The result is empty when the context is null or that string
        // is empty.
        if( overwrittenMode < 2) {
            rule = "&overwrite=" + (overwrittenMode == 0 ? 1 : 0);
        }
        else {
            if(context!=null) {
                try {
                    String strCopy = context.getString(R.string.copy);
                    if (strCopy != null && !strCopy.isEmpty()) {
                        String encodeConversionString = "&mode=2&dup=" + replaceBlank(URLEncoder.encode(strCopy, "UTF-8"));
                        rule = encodeConversionString;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return rule;
    }

    public static  String getCopyMoveOverwriteRule(Context context,int overwrittenMode) {
        String rule = "";
        // Unlike getOverwriteRule, modes below 2 pass straight through, so 0 gives "&mode=0" and 1
        // gives "&mode=1". Mode 2 and above builds the same dup suffix as getOverwriteRule.
        if( overwrittenMode < 2) {
            rule = "&mode=" + overwrittenMode;
        }
        else {
            if(context!=null) {
                try {
                    String strCopy = context.getString(R.string.copy);
                    if (strCopy != null && !strCopy.isEmpty()) {
                        String encodeConversionString = "&mode=2&dup=" + replaceBlank(URLEncoder.encode(strCopy, "UTF-8"));
                        rule = encodeConversionString;
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        return rule;
    }

    public static String getRemoteFolderorPermissionError(Context context) {
        if(context==null)
            return "";
        try {
            return context.getResources().getString(getRemoteFolderorPermissionErrorId());
        }catch(Resources.NotFoundException e)
        {
            e.printStackTrace();
            return "";
        }
    }


    public static  boolean isInDownloadFolder(Context context,String downloadPath)
    {
        try{
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            // Unless skip_downloadfolder is set to a non-zero value, no path counts as inside the
            // download folder. The default is 0.
            int showNonMedia = settings.getInt("skip_downloadfolder", 0);
            if(showNonMedia==0)
                return false;
            if(downloadPath.startsWith(SystemConfig.getDownloadPath(context)))
                return true;
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }


    public static boolean isHiddenFile(String absolutePath) {
        if (absolutePath == null || absolutePath.isEmpty()) {
            return false;
        }
        // With no separator, or one only at index 0, the whole string is tested. For example, ".x"
        // is hidden but "/.x" is not. "a/.b" gives the name ".b", which is hidden. "dir/" gives an
        // empty name, which is not hidden.
        int pos = absolutePath.lastIndexOf(File.separator);
        if (pos <= 0 || pos >= absolutePath.length()) {
            if(absolutePath.startsWith("."))
                return true;
            else
                return false;
        }
        String fileName =  absolutePath.substring(pos + 1);
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        if (fileName.startsWith(".")) {
            return true;
        }
        return false;
    }

    public static void setContextForCloudAnalyics(Context context) {
        // getInstance is called only to set up the analytics manager with this context; its result
        // is not needed.
        QCA_CloudAnalyticsManager.getInstance(context);
        AuthController.setContext(context);
    }

    /**
     * Gets the unique ID of a server, from the server instance first and from the
     * session's server otherwise.
     * @param session the session used to get server instance
     * @param server the server instance, used to get unique ID
     * @return empty string if can't get ID, otherwise is unique ID of server
     */
    public static String getServerUniqueID(QCL_Session session, QCL_Server server)
    {
        if(server!=null && !server.getUniqueID().isEmpty())
            return server.getUniqueID();
        else if(session!=null && session.getServer()!=null && !session.getServer().getUniqueID().isEmpty())
            return session.getServer().getUniqueID();
        else
            return "";
    }

    public static void registerConnectReceiver(Context context) {
        if(context==null)
            return;
        try {
            IntentFilter mWifiFilter = new IntentFilter();
            mWifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(new ConnectivityChangeBroadcastReceiver(), mWifiFilter);

            IntentFilter getAppDownloadFolder_Filter = new IntentFilter();
            getAppDownloadFolder_Filter.addAction("com.zendavel.mobile.qsirch.getAppDownloadFolder");
            context.registerReceiver(new QsirchBroadcastReceiver(), getAppDownloadFolder_Filter);
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isAppInBatteryWhiteList(Context context) {
        // Battery optimization exemptions only exist from Marshmallow on, so earlier releases
        // count as already exempt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        String packageName = context.getPackageName();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(packageName);
    }

    public static void requestToBatteryWhiteList(Activity activity) {
        try {
            Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // This is a fallback for devices without the battery optimization settings screen.
            Intent intentBatteryList = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            activity.startActivity(intentBatteryList);
        }
    }

    public static boolean isAutoUploadBackgroundSettingEnable(Context context) {
        if(context==null)
            return false;
        try{
            // Below API 23 an explicit preference flag decides. From 23 on, the battery whitelist
            // state decides.
            if(Build.VERSION.SDK_INT<23)
                return(context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("auto_upload_foreground_service",0)==1)?true:false;
            else
                return isAppInBatteryWhiteList(context);
        }catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void startQsyncService(Context context) {
        try{
            // The service is started only when some auto-upload setting exists.
            if(hasAmyAutoUplodSetting()==true) {
                Intent intent = new Intent(context, QsyncService.class);
                context.startService(intent);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getDisplayPhotoAutoUploadPath(Context context, QCL_Server server) {
        if(server==null)
            return "";
        else if(context==null)
            return server.getDisplayPhotoAutoUploadPath();
        try {
            // The path is filled lazily from preferences only while it is null or empty. A null
            // context returns the server's value as it is.
            if(server.getDisplayPhotoAutoUploadPath()==null || server.getDisplayPhotoAutoUploadPath().isEmpty())
            {
                updateAutoUploadPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getDisplayPhotoAutoUploadPath();
    }

        public static String getPhotoAutoUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getPhotoAutoUploadPath();
        try {
            if(server.getPhotoAutoUploadPath()==null || server.getPhotoAutoUploadPath().isEmpty())
            {
                updateAutoUploadPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getPhotoAutoUploadPath();
    }

    public static void updateAutoUploadPathInfo(Context context, QCL_Server server)
    {
        try {
            // QGenie servers read their own preference keys, separate from the NAS keys.
            boolean isGenie = (CommonResource.isQGenieAutoUploadServer(server)||server.isQGenie());
            DebugLog.log("isGenie: "+isGenie);
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String autouploadRealPath = settings.getString((isGenie? "qgenie_autoupload_realpath": "nas_autoupload_realpath"),"");
            String autouploadDisplayPath = settings.getString((isGenie? "qgenie_autoupload_displaypath": "nas_autoupload_displaypath"),"");
            DebugLog.log(" autouploadRealPath: "+autouploadRealPath);
            DebugLog.log(" autouploadDisplayPath: "+autouploadDisplayPath);

            // An empty stored value leaves the server's current path untouched, so the path
            // getters can still return empty.
            if(autouploadRealPath!=null && !autouploadRealPath.isEmpty())
                server.setPhotoAutoUploadPath(autouploadRealPath);
            if(autouploadDisplayPath!=null && !autouploadDisplayPath.isEmpty())
                server.setPhotoAutoUploadDisplayPath(autouploadDisplayPath);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    public static String getDisplayMonitorFolderUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getDisplayMonitorFolderUploadPath();
        try {
            // Same lazy fill as the auto-upload paths, but from the NAS monitor preference keys.
            if(server.getDisplayMonitorFolderUploadPath()==null || server.getDisplayMonitorFolderUploadPath().isEmpty())
            {
                updateMonitorPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getDisplayMonitorFolderUploadPath();
    }


    public static boolean isMonitorNewFlow(Context context) {
        try{
            checkMonitorKeyStatus(context);
            // The key is decided before it is read. A missing key or a value of 99 then reads as
            // not new flow, because only 1 counts.
            return (context.getSharedPreferences("qfile_preferences",Context.MODE_PRIVATE).getInt("monitorfolder_auto_upload_source_new_flow",0)==1);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }

    public static void checkMonitorKeyStatus(Context context) {
        checkMonitorKeyStatus(context,null);
    }

    public static void checkMonitorKeyStatus(Context context, QBW_ServerController serverController)
    {
        try {
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The value 99 marks a flow that is not yet decided. It is written once, as 0 or 1,
            // and never re-evaluated after that. A stored legacy monitor-folder source server
            // forces 0. Pending resume data of type 3 leaves the key at 99, so the check runs
            // again on the next call. Otherwise, and also when no controller is available, the key
            // becomes 1.
            int newFlowMode = settings.getInt("monitorfolder_auto_upload_source_new_flow", 99);
            // 99 means the flow mode has not been decided yet
            if (newFlowMode == 99) {
                QBW_ServerController controller = (serverController == null) ? ServerRuntimeDataManager.getServerController() : serverController;
                if (controller != null) {
                    String legacySourceServerId = controller.getMonitorFolderAutoUploadServerId();
                    if (!legacySourceServerId.isEmpty()) {
                        editor.putInt("monitorfolder_auto_upload_source_new_flow", 0).commit();
                        return;
                    } else {
                        if (checkHasResumeData(context, 3) == true)
                            return;
                    }
                }
                editor.putInt("monitorfolder_auto_upload_source_new_flow", 1).commit();
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    public static String getMonitorFolderUploadPath(Context context, QCL_Server server)
    {
        if(server==null)
            return "";
        else if(context==null)
            return server.getMonitorFolderUploadPath();
        try {
            if(server.getMonitorFolderUploadPath()==null || server.getMonitorFolderUploadPath().isEmpty())
            {
                updateMonitorPathInfo(context, server);
            }
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        return server.getMonitorFolderUploadPath();
    }

    public static void updateMonitorPathInfo(Context context, QCL_Server server)
    {
        try {
            SharedPreferences settings = context.getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);
            String monitorRealPath = settings.getString("nas_monitor_realpath","");
            String monitorDisplayPath = settings.getString("nas_monitor_displaypath","");
            DebugLog.log(" monitorRealPath: "+monitorRealPath);
            DebugLog.log(" monitorDisplayPath: "+monitorDisplayPath);

            if(monitorRealPath!=null && !monitorRealPath.isEmpty())
                server.setMonitorFolderUploadPath(monitorRealPath);
            if(monitorDisplayPath!=null && !monitorDisplayPath.isEmpty())
                server.setMonitorFolderUploadDisplayPath(monitorDisplayPath);

        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }

}
