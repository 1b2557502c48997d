package com.zendavel.qfile.qsyncpro.core;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.zendavel.qfile.R;
import com.zendavel.qfile.model.session.QfileAuth;
import com.zendavel.qfile.qsyncpro.common.CommonResourceQsync;
import com.zendavel.qfile.qsyncpro.common.QsyncStatusShared;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.qfile.qsyncpro.common.util.VersionHelper;
import com.zendavel.qfile.qsyncpro.common_type.EnumUtil;
import com.zendavel.qfile.qsyncpro.controller.CgiController;
import com.zendavel.qfile.qsyncpro.datastruct.QsyncItem;
import com.zendavel.qfile.qsyncpro.json_type_ref.JsonFilePath;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncFileManager;
import com.zendavel.qfile.qsyncpro.transferstatus.SyncProcessHelper;
import com.zendavel.qfile.qsyncpro.transferstatus.TransferTaskParam;
import com.lanmetro.base.ui.activity.userfeedback.QBU_INASDetailInfo;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_CommandResultController;
import com.lanmetro.base.wrapper.loginmanager.controller.QBW_ServerController;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_File;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.common.library.util.QCL_NetworkCheck;
import com.lanmetro.customerportallibrary.support.QCP_CustomerPortal;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class SyncUtils {

    /**
     * for example:"/home/.Qsync/test/":
     * [0]/home/.Qsync/
     * [1]test
     * for example:"/home/.Qsync/test/CameraVideo/image.jpg":
     * [0]/home/.Qsync/test/
     * [1]CameraVideo/image.jpg
     * @param originNASPath "/home/.Qsync/test/"
     * @return
     */
	public static String[] getNASPathFormat(String originNASPath){
		// The path needs at least one '/'. Without one, lastIndexOf returns -1 and substring
		// throws; an empty string fails the same way.
		if(originNASPath == null) return null;
		String[] pathArray = new String[2];
		int lastIndexSlash = originNASPath.lastIndexOf("/");
		int indexSecondSlash =  originNASPath.substring(0,lastIndexSlash).lastIndexOf("/");
		int length = originNASPath.length();
		char lastChar = originNASPath.charAt(length -1);
		// With a trailing slash, the last folder name is split off: "/home/.Qsync/test/" gives
		// "/home/.Qsync/" and "test". A path with one slash, such as "a/", gives "" and "a".
		if(lastChar == '/'){
			pathArray[0] =originNASPath.substring(0,indexSecondSlash +1);
			pathArray[1] = originNASPath.substring(indexSecondSlash+1,lastIndexSlash);
		}else{
			pathArray[0] =originNASPath.substring(0,lastIndexSlash +1);
			pathArray[1] = originNASPath.substring(lastIndexSlash+1);
		}
		return pathArray;
	}
	
	/**
	 * Returns the parsed path information from {@code path}.
	 * <pre>Example
	 * <code>
	 * 	getDirFromPath("/user/ubuntu/file.txt")
	 *  => /user/ubuntu/
	 * 
	 * 	getDirFromPath("/user/win")
	 *  => /user/
	 *  
	 * 	getDirFromPath("/user/win/")
	 *  => /user/win/
	 * 	
	 * @param path a string represents a path to the file.
	 * @return a string represents the directory.
	 */
	public static String getDirFromPath(String path) {
		return FilenameUtils.getFullPath(path);
	}
	
	/**
	 * Gets whether {@code path} is directory.
	 * 
	 * @param path a string represents a path to the file.
	 * @return true if {@code path} is directory.
	 */
	public static boolean isDirectoryByPath(String path) {
		if (path == null || path.isEmpty()){
			return false;
		}
		// Decided from the text alone; the file system is not checked.
		char lastChar = path.charAt(path.length() - 1);
		return lastChar == '/';
	}

	/**
	 * Appends a slash to {@code folderPath} if it does not end with one.
	 *
	 * @param folderPath dir1
	 * @return dir1/, or an empty string if folderPath is null or empty
	 */
	public static String formatDir(String folderPath) {
		if (folderPath == null || folderPath.isEmpty()) {
			return "";
		}
		// Adds at most one slash, so "dir1/" is returned unchanged.
		if (folderPath.charAt(folderPath.length() - 1) != '/') {
			folderPath += "/";
		}
		return folderPath;
	}

	/**
	 * Gets a folder or file path without single slash at end
	 * @param path target path
	 * @return
	 */
	public static String formatDirNoEndSeparator(String path) {
		if (path == null || path.isEmpty()) {
            return "";
        }
        // Removes only one slash, so "a//" becomes "a/".
        if (path.charAt(path.length() - 1) == '/') {
            path = path.substring(0, path.length() - 1);
        }
		return path;
	}

	/**
	 * combine the folder and file path together, give a slash between folder and filename
	 * 
	 * @param strFolder
	 * @param strFileNameOrPath
	 * @return
	 */
	public static String formatPath(String strFolder, String strFileNameOrPath) {

		String strTmp;

		// A null or empty folder yields the name alone, because formatDir returns "" for it.
		strTmp = formatDir(strFolder);
		strTmp = strTmp + strFileNameOrPath;

		return strTmp;
	}
	
	public static String formatPath(boolean isDir, String strfolderOrPath, String strName) {

        // In folder mode the name is appended with no separator, so strfolderOrPath must already
        // end in '/'. "/a/" and "b" give "/a/b/".
        if(isDir){
            strfolderOrPath += strName;
            return formatDir(strfolderOrPath);
        }

		return formatPath(strfolderOrPath, strName);
	}
	
	public static String formatPath(boolean isDir, String strfolderOrPath) {

        if(isDir){
            return formatDir(strfolderOrPath);
        }

		return strfolderOrPath;
	}

    public static String formatConcatOverlapping (String dst, String src) {
        Pattern pattern = Pattern.compile(Pattern.quote(src));
        Matcher matcher = pattern.matcher(dst);
        String end = new String(src);    //抓尾串
        for(int i=end.length() - 1; i>=0; i ++) {
            matcher.usePattern(Pattern.compile(Pattern.quote(end) + "\\Z"));//抓尾串
            matcher.reset(dst);
            if (matcher.find()) {
                break;
            } else {
                end = end.substring(0, end.length() - 1);
            }
        }
        if (end.length() == 0) {
            DebugLog.log("Can not find overlapping");;
            return null;
        }
        DebugLog.log("overlapping:" + end);

        String srcPart2 = src.substring(end.length());
        return dst + srcPart2;

    }

	public static boolean isNetworkAvailableWithSetting(Context context) {
		boolean wifiOnly = QsyncStatusShared.getInstance().isAutoUploadWiFiOnly();
		boolean isNetworkAvailable = QCL_NetworkCheck.networkIsAvailable(context);
		boolean is3GConnected = QCL_NetworkCheck.is3GConnected();
		boolean isWifiConnected = QCL_NetworkCheck.isWifiConnected();
		boolean result;

		result = isNetworkAvailable;

		// when out of wifi & set wifiOnly, mobile data is not allowed
		if(!isWifiConnected && wifiOnly) {
			if(is3GConnected) result = false;
		}

		DebugLog.log("isNetworkAvailable:" + isNetworkAvailable + ", is3GConnected:" + is3GConnected + ", enabled:" + result + ", wifiOnly:" + wifiOnly);
		return result;
	}

	/**
	 * Gets whether charging is available or not.
	 * @param context
	 * @return
     */
	public static boolean isChargingAvailableWithSetting(Context context) {
		boolean chargingOnly = QsyncStatusShared.getInstance().isAutoUploadChargingOnly();
		boolean isCharging = SyncFileManager.getInstance(context).isCharging();
		boolean isChargingAvailable = true;

		// Without the charging-only setting this is always true, whatever the charging state.
		if (chargingOnly) {
			isChargingAvailable = isCharging;
		}

		return isChargingAvailable;
	}
	
	public static QCL_Server compareServer(final Context context, final String serverId, final QCL_Server server, TransferTaskParam.SyncType syncType) {
		/**
		 * Makes sure the returned QCL_Server matches serverId and has a NAS uid,
		 * otherwise it is loaded again from the server controller.
		 */
		if (context == null) {
			return null;
		}
		if (serverId == null) {
			return null;
		}

		QCL_Server resultServer = server;

		// The passed server is kept only if it has the same unique ID and a non-null NAS uid.
		if (resultServer == null || !serverId.equals(resultServer.getUniqueID()) || resultServer.getNASUid()==null) {
			QBW_ServerController serverController = new QBW_ServerController(context);
			// The SyncType ordinal is passed as the key, so reordering the SyncType constants
			// changes which server is looked up.
			resultServer = serverController.getMonitorServer(serverId, syncType.ordinal());
		}

		return resultServer;
	}
	
	public static boolean isStringNotEmpty(String string){
		if(string != null && !string.isEmpty()){
			return true;
		}
		return false;
	}

	public static String getDownloadTempPath(String downloadFpath, String filename){
		// The name depends only on the hashCode of filename, so a file always maps to the same
		// hidden temp name. "a" hashes to 97, giving ".97.download", and a negative hash puts a
		// '-' in the name.
		String tmpName = "." + filename.hashCode() +".download";
		return SyncUtils.formatPath(downloadFpath,tmpName);
	}

    /**
     * Gets the path that the old local file is renamed to (xxx.markdelete)
     * while the file is downloaded from remote.
     * @param dest
     * @param fileName
     * @return
     */
	public static String getDownloadedOldFilePath(String dest, String fileName) {
		// Same scheme as the download temp name: "a" gives ".97.markdelete".
		String markDelFileName = "." + fileName.hashCode() +".markdelete";
		return formatPath(dest,markDelFileName);
	}
	
	public static boolean isUseQsyncClustor(String version) {
		boolean bUseQsyncCluster = true;
		// A null or empty version counts as cluster-capable; only a version comparing lower than
		// QSYNC_CLUSTER_VERSION gives false.
		if (isStringNotEmpty(version) == true) {
			int res = VersionHelper.compare(version, VersionHelper.QSYNC_CLUSTER_VERSION);
			if (res < 0) {
				bUseQsyncCluster = false;
			}
		}
		return bUseQsyncCluster;
	}

    /**
     * To determine if the path is on the root of Shared Folder.
     * The path should be on user space or tw space.
     *
     * @param strPath
     * @return if the path on root, return true
     */
    public static boolean isAtRootSharedFolder(String strPath){
        if(!isStringNotEmpty(strPath)) return false;
        // Only the leading prefix is removed, and the path is at the root only when nothing is
        // left. "/Public/" is true, while "/Public/a/" and "/Public" are false.
        String rootPath = strPath.replaceFirst("(^\\/home\\/.Qsync\\/|^\\/([^\\/])+\\/)","");
        return rootPath.isEmpty();
    }

    /**
     * To determine if the path is on the Qsync folder
     *
     * @param strPath
     * @return if the path is on Qsync folder, return true
     */
    public static boolean isQsyncFolder(String strPath){
        if(!isStringNotEmpty(strPath)) return false;
        // True only when the whole string is the "/home/.Qsync/" prefix; anything after it makes
        // the result false.
        String rootPath = strPath.replaceFirst("(^\\/home\\/.Qsync\\/)","");
        return rootPath.isEmpty();
    }

    /**
     * To determine if the path is on the root of Team Folder or Shared Folder.
     * The path should be on user space or tw space or team folder
     *
     * @param strPath
     * @return if the path on root, return true
     */
    public static boolean isAtRootFolder(String strPath){
        if(!isStringNotEmpty(strPath)) return false;
        String rootPath = strPath.replaceFirst("(^\\/home\\/.Qsync\\/|" +
                "^\\/([^\\/])+\\/|" +
                "^qtf:\\/\\/([^\\/]+)\\/)","");
        return rootPath.isEmpty();
    }

    /**
     * To get the root of Team Folder or Shared Folder.
     * The path should be on user space or tw space or team folder
     *
     * @param strPath
     * @return the root path
     */
    public static String getRootFolder(String strPath){
        if(!isStringNotEmpty(strPath)) return "";
        Pattern p = Pattern.compile("(^\\/home\\/.Qsync\\/|" +
                "^\\/([^\\/])+\\/|" +
                "^qtf:\\/\\/([^\\/]+)\\/)");
        Matcher matcher = p.matcher(strPath);
        if(matcher.find()) {
            return matcher.group(0);
        }
        return "";
    }

	public static QsyncItem genBasicQsyncItem(Context context,QsyncItem item,boolean isDirectory, String targetPath, String localPath, String displayPath ){
		return genBasicQsyncItem(false,null,context,item,isDirectory,targetPath,localPath,displayPath);
	}

	/**
	 * To generate QsyncItem
	 *
	 * @param needQueryServer
	 * @param server the offline file time is queried when server is not null
	 * @param context
	 * @param item
	 * @param isDirectory
	 * @param targetPath you should consider the team folder or shared folder when you get target path
	 * @param localPath local path
     * @param displayPath
	 * @return
     */
	public static QsyncItem genBasicQsyncItem(boolean needQueryServer, QCL_Server server,
											  Context context,QsyncItem item,
											  boolean isDirectory, String targetPath,
											  String localPath, String displayPath ){

		// The caller's item is filled in place and returned; a new one is made only for null.
		if(item ==null) item = new QsyncItem();
        String localDir = FilenameUtils.getFullPath(localPath);
        String targetDir = FilenameUtils.getFullPath(targetPath);
		item.setDownloadDestPath(localDir);
		item.setTargetPathAndDisplayPath(targetDir, displayPath);
		if(isDirectory){
			item.setType(CommonResourceQsync.FOLDER_TYPE);
			item.setName("");
		}else{
			item.setName(FilenameUtils.getName(localPath));
			item.setExtension(FilenameUtils.getExtension(localPath));
		}

		// Size, path and times are set only when the local file exists. Otherwise those fields
		// keep whatever item already held.
		QCL_File targetFile = new QCL_File(context, localPath);
		if(targetFile.exists()){
			// Folders always report size "0".
			String size = String.valueOf(isDirectory ? 0 : targetFile.length());
			item.setSize(size);
			item.setPath(localPath);
			item.setLocalLastModifyTime(String.valueOf(targetFile.lastModified()));
			QsyncItem offlineFile = null;
			if(server != null){
				offlineFile = SyncProcessHelper
						.getInstance(context).getOfflineFileInfo(item.getTargetPath(),item.getName(),server);
			}
            String offlinePath = null ;
            if (offlineFile !=null) {
                offlinePath = offlineFile.getTime();
            }

            // A non-empty time from the server's offline-file record wins. With no server or no
            // record, the local modification time is used.
            if (!isStringNotEmpty(offlinePath)) {

                item.setTime(String.valueOf(targetFile.lastModified()));
            }else {
                item.setTime(offlinePath);
            }

		}
		return item;
	}
	
	/**
	 * get partial data for {@code AdapterData} based on server and download path.
	 * 
	 * @param context {@code Context}
	 * @param targetPath target path on qcl server.
	 * @param server {@code QCL_Server}
	 * @return 
	 */
	public static QsyncItem convertToQCLQsyncItem(Context context, String targetPath, QCL_Server server){

        // server is dereferenced here, so it must not be null.
        String strDownload = CommonResourceQsync.getDownloadDestFolderPath(context, targetPath, server.getUniqueID(), true);
        boolean isDirectory = SyncUtils.isDirectoryByPath(targetPath);
        String displayPath = targetPath;
        if (targetPath.startsWith("qtf://")) {
        	displayPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(context, server.getUniqueID(), isDirectory, targetPath);
        }
        SyncFileManager syncFileManager = SyncFileManager.getInstance(context);
        QsyncItem item = syncFileManager.genBasicQsyncItemWithMonitor(false, null, null, isDirectory, targetPath, strDownload, displayPath);
        item.setServerUniqueId(server.getUniqueID());
		return item;
	}

	/**
     * get partial data for {@code AdapterData} based on server and download path.
     *
     * @param context {@code Context}
     * @param targetPath the targetPath is from UI which path is the selected file belongs to
     * @param server {@code QCL_Server}
     * @return
     */
    public static QsyncItem convertToNASQsyncItem(Context context, String targetPath, QCL_Server server){

        // For "/Public/a/b.txt" this gives path "/Public/a", targetDir "/Public/" and fileName
        // "a". The item describes the folder holding the selected entry, placed in that folder's
        // parent.
        String path = FilenameUtils.getFullPathNoEndSeparator(targetPath);
        String targetDir = FilenameUtils.getFullPath(path);
        String fileName = FilenameUtils.getName(path);
        String strDownload = CommonResourceQsync.getDownloadDestFolderPath(context, targetDir, server.getUniqueID(), true);

        // getFullPath keeps the trailing slash, so this is true whenever targetDir is not empty.
        boolean isDirectory = SyncUtils.isDirectoryByPath(targetDir);
        String displayPath = targetDir;
        if (targetDir.startsWith("qtf://")) {
            displayPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(context, server.getUniqueID(), isDirectory, targetDir);
        }

        SyncFileManager syncFileManager = SyncFileManager.getInstance(context);
        QsyncItem item = syncFileManager.genBasicQsyncItemWithMonitor(false, null, null, isDirectory, targetDir, strDownload, displayPath);
        // Set again after building, so the item ends with targetDir and fileName whatever the
        // builder stored.
        item.setTargetPath(targetDir);
        item.setName(fileName);
        item.setServerUniqueId(server.getUniqueID());
        return item;
    }

    public static void removeNullFromList(List<?> list){
        if(list == null) return ;
        // Removes every null, not only the first; the list must support removal.
        list.removeAll(Collections.singleton(null));
    }


    public static String getNewIncrIndexName(String oriName, String newName) {
	    String retName = "";
        // Matches names already ending in "_conflict", an optional run of "(", digits and ")", and
        // a final "(n)". "a_conflict(1)" gives the groups "a", "_conflict" and "(1)". "a" does not
        // match and becomes "a_conflict(1)".
        Pattern p = Pattern.compile("(.+)(_conflict[\\([0-9]+\\)]*)(\\([0-9]+\\))");
        Matcher m = p.matcher(newName);
        if(m.matches()) {
            int gCount = m.groupCount();
            int index = 1;
            System.out.println("groupCount:" + gCount);
            for(int i = 1 ; i <= gCount; i++) {
                System.out.println(m.group(i));
            }
            // The last group is the trailing "(n)". Its brackets are stripped before parsing, and
            // a number beyond int range throws NumberFormatException.
            index = Integer.valueOf(m.group(gCount).replace("(","").replace(")", ""));
            // When oriName itself contains "_conflict", the counter goes after it. If newName
            // equals oriName "x_conflict(1)", the result is "x_conflict(1)(1)", and the next call
            // gives "x_conflict(1)(2)". Otherwise the base keeps its own counter, so
            // "a_conflict(1)" becomes "a_conflict(2)".
            if(oriName.contains("_conflict")) {
                if(oriName.equals(newName)) {
                    index = 1;
                } else index++;

                retName = oriName + "(" + index +")";
            } else {
                retName = m.group(1) + m.group(2) +  "(" + (index + 1) +")";
            }

        } else {
            retName  = newName + "_conflict(1)";
        }
        return retName;
    }

    public static String getNewNameWhenConflictAtRemote(boolean isDir, String targetPath, String fileName, boolean isConflict,
                                                        Context context, QCL_Session session,
                                                        QBW_CommandResultController controller) {
        String ret = null;
        String suffix = "";
        String oriName = "";

	    if (!isDir) {
            suffix = FilenameUtils.getExtension(fileName);
            oriName = FilenameUtils.removeExtension(fileName);
        } else {
            oriName = fileName;
        }
        String incrName = oriName;

	    // The first pass checks oriName unchanged unless isConflict is set. After a reply with
	    // error code 2, isConflict becomes true and each later pass tries the next "_conflict(n)"
	    // name. The loop has no retry limit and ends only on a different code.
	    while(true) {
            if (isConflict) {
                incrName = getNewIncrIndexName(oriName, incrName);
            } else incrName = oriName;

            if (!isDir) ret = suffix.isEmpty() ? incrName : incrName + "." + suffix;
            else ret = incrName;
            int[] errorcode = {0};
            CgiController.getMediaFileMoreInfo(session, context, isDir, targetPath, ret, true,null, errorcode, controller);
            if (errorcode[0] != 2) {
                break;
            }
            isConflict = true;
        }

        return ret;
    }

    public static String getNewNameWhenConflictAtLocal(boolean isDir, String targetPath, String fileName) {
        String ret = null;
        String suffix = "";
        String oriName = "";
        if (!isDir) {
            suffix = FilenameUtils.getExtension(fileName);
            oriName = FilenameUtils.removeExtension(fileName);
        } else {
            oriName = fileName;
        }
        // Returns null when the original name is free, so a null result means fileName can be
        // kept.
        File checkFile = new File(formatPath(targetPath, fileName));
        if (checkFile.exists()) {
            String incrName = oriName;
            while (true) {
                // Each pass moves to the next candidate. "report.txt" tries
                // "report_conflict(1).txt", then "report_conflict(2).txt", and stops at the first
                // name with no file in targetPath.
                incrName = getNewIncrIndexName(oriName, incrName);
                if (!isDir) ret = suffix.isEmpty() ? incrName : incrName + "." + suffix;
                else ret = incrName;
                checkFile = new File(formatPath(targetPath, ret));
                if (!checkFile.exists()) {
                    break;
                }
            }
        }
        return ret;
    }

    public static String ReplaceQsync(String path) {
        if(path == null) return "";

        // Only the first occurrence is replaced, with or without the leading slash:
        // "/home/.Qsync/a" and "home/.Qsync/a" both give "/Qsync/a".
        return path.replaceFirst("(\\/){0,1}home\\/.Qsync","/Qsync");
    }

    public static String getDisplayRemotePath(Context context, String serverId, boolean isDir, String remotePath) {
        String path = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(context, serverId, isDir, remotePath);
        return ReplaceQsync(path);
    }

    public static String replaceDoubleSlashToSingle(String path) {
        Pattern p = Pattern.compile("(^|[^:^\\/])(\\/{2,})");
        Matcher m = p.matcher(path);
        if(m.find()) path = m.replaceAll("$1/");
        return path;
    }

    public static boolean isCreateServerByQID(QCL_Server server){
        if(server ==null) return false;
        if(!isStringNotEmpty(server.getUsername())){
            return true;
        }
        return false;
    }

    /**
     * to concatenate the string segments with | symbol.
     * when the set is [str1,str2,str3], it will be converted
     * to str1|str2|str3
     *
     *
     * @param strSets
     * @return
     */
    public static String concatStringSetByOR(Set<String> strSets){
        String ret = "";
        if(strSets == null || strSets.size() ==0) return ret;
        Iterator<String> iter = strSets.iterator();
        while(iter.hasNext()){
            String str = iter.next();
            ret += str + "|";
        }
        // Drops the trailing "|". The order is the set's iteration order, and a null element adds
        // "null".
        ret = ret.substring(0,ret.length() -1);
        return ret;
    }
    public static boolean isMatch(String expression, CharSequence input){
        if(expression ==null || input ==null) return false;
        Pattern pattern = Pattern.compile(expression);
        Matcher matcher = pattern.matcher(input);
        // find() accepts a match anywhere in input. An invalid expression throws here, unlike
        // getMatchedGroupString.
        return matcher.find();
    }

    public static String getMatchedString(String expression, CharSequence input ){
        return getMatchedGroupString(expression,input,0);
    }

    public static String getMatchedGroupString(String expression, CharSequence input, int group){

        String ret = "";
        if(expression ==null || input ==null) return ret;
        // A bad expression or group index is logged and gives "". A group that took no part in the
        // match gives null.
        try{
            Pattern pattern = Pattern.compile(expression);
            Matcher matcher = pattern.matcher(input);
            if(matcher.find()){
                ret = matcher.group(group);
            }
        }catch (Exception e) {
            DebugLog.log(e);
        }
        return ret;
    }

    public static String getFormattedFoldrName(Context context, String serverId, String folderPath){
        String displayPath = folderPath;
        if (displayPath.startsWith("qtf://")) {
            String realPath = TeamFolderManager.getInstance().getAcceptTeamFolderPathToDisplayPath(context, serverId, true, displayPath);

            if (realPath.startsWith("qtf://")){
                String teamFolderName = FolderSyncPairManager.getInstance(context).getPairFolderInfo(serverId, displayPath).teamFolderDispName;
                if (TextUtils.isEmpty(teamFolderName))
                    displayPath = context.getString(R.string.folder_no_longer_exist);
                else
                    displayPath = teamFolderName;
            }else {
                displayPath = SyncUtils.getParentFolderName(realPath);
            }

        } else if (!SyncUtils.isAtRootFolder(displayPath)){
            displayPath = SyncUtils.getParentFolderName(displayPath);
        }
        // All slashes are removed, so "/Public/" gives "Public" and "/home/.Qsync/" gives "Qsync".
        displayPath = SyncUtils.ReplaceQsync(displayPath).replace("/", "");
        return displayPath;
    }

    public static String createCommaNum(List<? extends Integer> arr){
        String str = "";
        if(arr == null) return str;
        for(int i=0;i< arr.size();i++){
            Integer val = arr.get(i);
            str += String.valueOf(val);
            if(i != arr.size() -1) str+=",";
        }
        return str;
    }

    public static String createCommaStr(ArrayList<? extends String> arr){
        String str = "";
        if(arr == null) return str;
        for(int i=0;i< arr.size();i++){
            String val = arr.get(i);
            // Single quotes are doubled for SQL string literals, so it's becomes 'it''s'. A null
            // element becomes the text 'null'.
            str += "'"+ (val == null ? null : val.replace("'", "''")) +"'";
            if(i != arr.size() -1) str+=",";
        }
        return str;
    }

    public static String createSqlLikeStr(List<? extends String> arr, String columnName){
        String str = "";
        for(int i=0;i< arr.size();i++){
            String val = arr.get(i);
            // Double quotes are doubled and '%' is appended for a prefix match. ["a", "b"] with
            // column c gives c like "a%" OR c like "b%". A '%' or '_' inside a value keeps its
            // LIKE meaning, and an empty list gives "".
            str += columnName+" like \"" +  (val == null ? null : val.replace("\"", "\"\"")) + "%\"";
            if(i != arr.size() -1) str+= " OR ";
        }
        return str;
    }

    /**
     * Transfer datetime string to the timestamp.
     * @param strFileTimeStamp
     * @return
     */
    public static long transferLinuxFileTimeToTimestamp(String strFileTimeStamp){
        long linuxFileTimeMili = 0 ;
        // Parses to the minute in the default locale and time zone. A new formatter per call means
        // concurrent callers never share one, since SimpleDateFormat is not thread-safe.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault());
        linuxFileTimeMili = QCL_HelperUtil.transferDataTimeToTimestamp(sdFormat,strFileTimeStamp);

        return linuxFileTimeMili;
    }

    public static String getParentFolderDir(String path) {
        // "/a/b/c.txt" becomes "/a/b", then "/a/"; "/a/b/" also ends as "/a/".
        path = FilenameUtils.getFullPathNoEndSeparator(path);
        path = FilenameUtils.getFullPath(path);
        return path;
    }

    public static String getParentFolderName(String path) {
        // "/a/b/" and "/a/b/c.txt" both give "b".
        path = FilenameUtils.getFullPathNoEndSeparator(path);
        path = FilenameUtils.getName(path);
        return path;
    }

    public static boolean isApplyRemoteSyncMethod(EnumUtil.SyncMethod syncMethod) {
        return syncMethod != EnumUtil.SyncMethod.DownloadOnly;
    }

    public static boolean isApplyLocalSyncMethod(EnumUtil.SyncMethod syncMethod) {
        return syncMethod != EnumUtil.SyncMethod.UploadOnly;
    }

    public static void listRecursiveCheckComplete(Context context, boolean isTopFileRec
            , TransferTaskParam.SyncType syncType, String serverId, QCL_Server server, IOnListItemListener listener) {
    }

	public static void deleteAllMetadataFile(Context context, String serverId) {

        // The first exception skips every later step. The two preference names must match those
        // used when writing; the second has no underscore before serverId.
        try {
			FolderSyncPairManager.getInstance(context).deleteMetadataFiles(serverId);
			TeamFolderManager.getInstance().deleteMetadataFiles(context, serverId);
			
			String spFolderName = "by_server_pref_" + serverId;
            deleteSharePreference(context, spFolderName);

            spFolderName = "qsync_preferences" +serverId;
            deleteSharePreference(context, spFolderName);

			File folderListFile = new File(JsonFilePath.getRemoteFolderList(context, serverId));
			if(folderListFile.exists()) folderListFile.delete();

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

    public static boolean deleteSharePreference(Context context, String spFolderName) {
        // Context.deleteSharedPreferences needs API level 24 and returns false when the file could
        // not be deleted.
        return context.deleteSharedPreferences(spFolderName);
    }

    /**
     *
     * Copy the SharePreference from srcSPFolderName to destSPFolderName
     *
     * @param context context
     * @param srcSPFolderName srcFolder Name
     * @param destSPFolderName destFolder Name
     */
    public static void copySharePreference(Context context, String srcSPFolderName, String destSPFolderName) {

        String srcSpPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + srcSPFolderName + ".xml";
        File srcFile = new File(srcSpPath);
        String spDestPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + destSPFolderName + ".xml";
        File destFile = new File(spDestPath);
        // A missing source does nothing. An existing destination is overwritten, and copy errors
        // are only logged.
        if(srcFile.exists()) {
            try {
                FileUtils.copyFile(srcFile,destFile);
            } catch (Exception e) {
                DebugLog.log(e);
            }
        }
    }

    public static boolean isExistSharePrefrence(Context context, String spFolderName) {
        String srcSpPath = "/data/data/" + context.getPackageName() + "/shared_prefs/" + spFolderName + ".xml";
        File srcFile = new File(srcSpPath);
        return srcFile.exists();
    }

	public static boolean isInternalSDPath(String strPath) {
        // Matches anywhere in strPath, not just as a prefix.
        if (strPath.contains(Environment.getExternalStorageDirectory().getPath()))
            return true;
        else
        	return false;
	}

    public static void openCustomerPortal(int feedbackPageType, Activity activity, QBU_INASDetailInfo nasDetailInfo){
        if(activity ==null || activity.isDestroyed()) return;

        QCP_CustomerPortal qfilePortal = new QCP_CustomerPortal(feedbackPageType);
        // Firmware, model and station fields are set only when details are given.
        if(nasDetailInfo !=null){
            qfilePortal.setFirmware(nasDetailInfo.getFirmwareVersion());
            qfilePortal.setNasModel(nasDetailInfo.getNASModel());
            qfilePortal.setNasDisplay(nasDetailInfo.getNASDisplay());
            qfilePortal.setStationName(activity.getString(R.string.qsync_station));
            qfilePortal.setStationVersion(SystemConfigQsync.QSYNC_QPKG_VERSION);
        }
        qfilePortal.start(activity);
    }

    public static void openCustomerPortal(QCL_Server server, Context ctx){
        if(server ==null || ctx ==null ) return;

        QCP_CustomerPortal qfilePortal = new QCP_CustomerPortal(2);
        if(server !=null){
            qfilePortal.setFirmware(server.getFWversion());
            qfilePortal.setNasModel(server.getModelName());
            qfilePortal.setNasDisplay(server.getDisplayModelName());
            qfilePortal.setStationName(ctx.getString(R.string.qsync_station));
            qfilePortal.setStationVersion(SystemConfigQsync.QSYNC_QPKG_VERSION);
        }
        qfilePortal.start(ctx);
    }

    /**
     * To clone a Java object
     *
     * @param ori original object
     * @return
     */
    public static Object cloneObject(Object ori){
        try {
            // Makes a shallow copy and needs an accessible no-arg constructor. Only fields
            // declared by ori's own class are copied, values are shared by reference, and any
            // failure, including a null ori, returns null.
            Object dest = ori.getClass().newInstance();
            Field[] fields = ori.getClass().getDeclaredFields();
            for(Field f: fields){
                f.setAccessible(true);
                f.set(dest, f.get(ori));
            }
            return dest;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * to get Qfile user agent
     * @return
     */
    public static String getQsyncUserAgent(){
        return QfileAuth.Companion.getUserAgent(true);
    }

    /**
     * to replace single quotation symbol to two adjoining single quotation symbols
     * and enable symbols to regular expression style which can be used the symbol as the string literal.
     * eg: xxx'x --> xxx''x when getFormattedRegexpOnDB("xxx'x")
     * @param inputStr
     * @return
     */
    public static String getFormattedRegexpOnDB(String inputStr) {
        // Quotes are doubled first, then Pattern.quote wraps the result in \Q...\E. "a'b" becomes
        // "\Qa''b\E", and regex symbols are taken literally.
        return Pattern.quote(inputStr.replace("'", "''"));
    }

    /**
     * This is a flag for stopping the recursive checking.
     */
    public static final class BreakFlag{
        private boolean isBreakFlag;

        public BreakFlag(){
            isBreakFlag = false;
        }

        public boolean isBreakFlag() {
            return isBreakFlag;
        }

        /**
         * set the break flag to the inner object
         *
         * @param breakFlag break flag
         */
        public void setBreakFlag(boolean breakFlag) {
            isBreakFlag = breakFlag;
        }

    }
}
