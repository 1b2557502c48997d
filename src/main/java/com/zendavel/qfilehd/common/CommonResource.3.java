package com.zendavel.qfilehd.common;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.HashUtil;
import com.zendavel.qfilehd.common.component.CloudDriveItem;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.debugtools.DebugLog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedList;

import org.apache.commons.io.FileUtils;

// Shared state and helpers for files, folders, remote shares, cloud devices, team folders and external disks.
public class CommonResource {
	private static FileItem fileItem;
	private static LinkedList<String> currentFolderPath; 
	private static LinkedList<String> currentSearchFolderPath; 
	private static String currentRealLocalPath = "";
	private static ArrayList<DiskInfo> externalDiskList = new ArrayList<DiskInfo>() ;
	
	/**
	 * The same prefix as REMOTE_FOLDER_START_PATH with a leading separator. The path checks below
	 * depend on the two staying in step.
	 */
	public static String REMOTE_FOLDER_START_FULLPATH = "/remote:";
	public static String REMOTE_FOLDER_START_PATH = "remote:";

	private static ArrayList<FileItem> remoteFolderList = new ArrayList<FileItem>();
	private static ArrayList<CloudDriveItem> cloudDeviceList = new ArrayList<CloudDriveItem>();
	private static ArrayList<FileItem> teamFolderList = new ArrayList<FileItem>();

	private static ArrayList<FileItem> shareFolderList = new ArrayList<FileItem>();
	
	private static Thread getNextPhotoThread = null;
	private static Thread getpreviousPhotoThread = null;

	private static ArrayList<FileItem> myFavoriteFolderList = new ArrayList<FileItem>();

	public static Thread getGetNextPhotoThread() {
		return getNextPhotoThread;
	}

	public static void setGetpreviousPhotoThread(Thread thread) {
		getpreviousPhotoThread = thread;
	}

	public static Thread getGetpreviousPhotoThread() {
		return getpreviousPhotoThread;
	}

	//get thumbnail from server by fileitem
	public static Bitmap getBitmapFromServer(FileItem item) {
		// The path must already hold a query string, since the thumbnail parameter is appended
		// with "&".
		return getBitmapFromServer(item.getPath() + "&type=thumb");
	}
	
	public static Bitmap getBitmapFromServer(String Path){
        Bitmap bitmap = null;
		try{
	        URL assetUrl = null;
			URLConnection assetConn = null;
			InputStream is = null;
			assetUrl = new URL(Path);
			assetConn = assetUrl.openConnection();
			assetConn.connect();
			is = assetConn.getInputStream();
			// Null is returned on any I/O failure or when the stream does not decode as an image.
			bitmap = BitmapFactory.decodeStream(is);
        } catch(FileNotFoundException e){
			DebugLog.log(e);
        } catch(MalformedURLException e){
			DebugLog.log(e);
        } catch(IOException e){
			DebugLog.log(e);
        }
		return bitmap;
	}
		

	public static ImageView getImageViewbyFile(ImageView iv, File file) {
		return getImageViewbyFile(iv, file, 1);
	}
	
	public static Bitmap getBitmapByFile(File file, int iScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A scale of 1 decodes at full size. A scale of 4 turns a 4000x3000 image into 1000x750.
        options.inSampleSize = iScale;
        return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}
	
	public static ImageView getImageViewbyFile(ImageView iv, File file, int iScale) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = iScale;
        iv.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));

		return iv;
	}
	
	//landscape images are rotated to portrait
	public static ImageView getFullImageViewbyFile(ImageView iv, File file) {
		// Decoded at full size with no sampling.
		Bitmap b = BitmapFactory.decodeFile(file.getAbsolutePath());
		int width = b.getWidth();
        int height = b.getHeight();
        DebugLog.log("width: " + b.getWidth());
        DebugLog.log("height: " + b.getHeight());
        Matrix matrix = new Matrix();
        if (width>height){
        	// Only landscape images are rotated, by 90 degrees. Square and portrait images are
        	// shown as decoded.
        	matrix.setRotate(90);
        }
        iv.setImageBitmap(Bitmap.createBitmap(b, 0, 0, width, height, matrix, true));
        return iv;
	}
	
	//downloads to a temp file first, then moves it onto the target
	public static File getFileFromServer(File file, String filePath){
		try{
			URL assetUrl = null;
			URLConnection assetConn = null;
			assetUrl = new URL(filePath);
			assetConn = assetUrl.openConnection();
			assetConn.connect();
			DebugLog.log("ready to get file length");
			// The length is read only for logging.
			long filelength = Long.parseLong(assetConn.getHeaderField("Content-Length"));
			DebugLog.log("file length:" + filelength);
			File temp = new File(file.getAbsoluteFile()+"temp");
			InputStream is = assetConn.getInputStream();
			FileOutputStream fos = new FileOutputStream(temp);
			byte[] buffer = new byte[8192];
			int n = -1;

			// read() returns -1 at end of stream. The loop copies in chunks of up to 8192 bytes.
			while((n = is.read(buffer)) > 0) {
				fos.write(buffer, 0, n);
			}

			fos.flush();
			fos.close();
			// The target is only replaced once the whole body has been written to the sibling
			// "temp" file.
			FileUtils.moveFile(temp, file);
        } catch(FileNotFoundException e){
			DebugLog.log(e);
        } catch(MalformedURLException e){
			DebugLog.log(e);
        } catch(IOException e){
			DebugLog.log(e);
        }
		// The given File is returned even when the download failed, so callers must check that it
		// exists.
		return file;
	}
	
	public static File getSmallAlbumFileFromServer(File file, FileItem targetItem){
		// Asks for the small thumbnail variant through the same query-string append.
		return getFileFromServer(file, targetItem.getPath() + "&type=thumb&size=s100");
	}

	public static void setFileItem(FileItem item){
		fileItem = item;
	}
	
	public static FileItem getFileItem(){
		return fileItem;
	}
	
	public static ArrayList<CloudDriveItem> getCloudDeviceList() {
		return cloudDeviceList;
	}

	/**
	 * Refills the same list object, so lists handed out by the getter see the update. Null just
	 * clears it.
	 */
	public static void setCloudDeviceList(ArrayList<CloudDriveItem> list) {
		cloudDeviceList.clear();
		
		if(list == null)
			return;

		cloudDeviceList.addAll(list);
	}

	public static String getCloudDeviceIconLink(String protocolName, int iconSize) {
		String tmp = "";
		if(protocolName==null || protocolName.isEmpty())
			return tmp;

		if(cloudDeviceList == null || cloudDeviceList.size() == 0)
			return tmp;

		try {
			for (int i = 0; i < cloudDeviceList.size(); i++) {
				if (protocolName.equals(cloudDeviceList.get(i).getProtocol())) {
					// Size 16 picks the small icon, and every other size gets the 50 icon. The
					// first device with a matching protocol wins. The result is "" when nothing
					// matches.
					if (16 == iconSize) {
						tmp = cloudDeviceList.get(i).getIcon_16();
					}else {
						tmp = cloudDeviceList.get(i).getIcon_50();
					}
					break;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}

		return tmp;
	}

	public static String generateCloudDeviceIconUrl(QCL_Session currentSession, String customIconUrl){

		String modifyIconLink = customIconUrl;

		if (modifyIconLink == null || modifyIconLink.isEmpty())
			return modifyIconLink;

		if (currentSession == null)
			return modifyIconLink;

		try {
			// The session parts and the link are joined with no separators, so each part must
			// carry its own.
			modifyIconLink = currentSession.getSSL() + currentSession.getServerHost() + currentSession.getPort() + modifyIconLink;
		}catch (Exception e){
			DebugLog.log(e);
		}

		return modifyIconLink;
	}

	public static boolean isRemoteCloudDefaultIcon(String iconPath) {
		boolean isDefaultIcon = false;
		if (iconPath == null || iconPath.isEmpty())
			return isDefaultIcon;

		// Only these three exact names count as default icons.
		if (iconPath.equals("cifs") || iconPath.equals("ftpfs") || iconPath.equals("davfs"))
			isDefaultIcon = true;
		
		return isDefaultIcon;
	}

	public static boolean isRemoteCifsType(String annotatation) {
		boolean isCifsType = false;
		if(annotatation==null || annotatation.isEmpty())
			return isCifsType;

		// True only while the current folder is under "/remote:" and the annotation is exactly
		// "cifs".
		if(CommonResource.getCurrentFolderPath() != null && !CommonResource.getCurrentFolderPath().isEmpty()){
			if(CommonResource.getCurrentFolderPath().startsWith(CommonResource.REMOTE_FOLDER_START_FULLPATH))
			{
				if(annotatation.equals("cifs"))
					isCifsType = true;
			}
		}
		return isCifsType;
	}
	
	/**
	 * This always returns true, whatever the path.
	 */
	public static boolean isInRemoteFolderCanShowThumb(String currentFolderPath){
		if(isRemoteFolder(currentFolderPath)){
			getShareFolderList();
		}
		return true;
	}
	
	public static boolean isInRemoteFolder(){
		return isRemoteFolder(getCurrentFolderPath());
	}

	public static boolean isInRemoteNotCacheMount(){
		// True for remote folders other than cache-mount ones.
		if(isRemoteFolder(getCurrentFolderPath()) && !isInCacheMountFolder(getCurrentFolderPath())) {
			return true;
		}
		return false;
	}
	
	public static boolean isRemoteFolder(String currentPath){
		try {
			if (currentPath != null && !currentPath.isEmpty()) {
				if (currentPath.startsWith(REMOTE_FOLDER_START_FULLPATH)) {
					return true;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}
		return false;
	}

	public static ArrayList<FileItem> getShareFolderList() {
		return shareFolderList;
	}

	public static void setShareFolderList(ArrayList<FileItem> list) {
		shareFolderList.clear();
		
		if(list == null)
			return;

		shareFolderList.addAll(list);
	}

	public static boolean isInMPTorODDFolder(String requestFolderPath){
		return isInMPTorODDFolder(requestFolderPath, null);
	}

	/**
	 * A null list falls back to the shared share folder list.
	 */
	public static boolean isInMPTorODDFolder(String requestFolderPath, ArrayList<FileItem> tmpShareList){
		if(requestFolderPath == null || requestFolderPath.isEmpty())
			return false;

		if(tmpShareList == null)
			tmpShareList = shareFolderList;

		if(tmpShareList == null || tmpShareList.size() == 0)
			return false;

		for (int i = 0; i < tmpShareList.size(); i++) {

			FileItem tmpShareFolder = tmpShareList.get(i);
			if(isMPTorODDDeivce(tmpShareFolder.getIconType())) {

				// Both paths are lower-cased and wrapped in separators. Share "USB1" gives
				// "/usb1/", which matches "/USB1" and "/usb1/a" but not "/usb10".
				String shareFolderPath = File.separator + tmpShareFolder.getName().toLowerCase() + File.separator;
				String tmpPath = requestFolderPath.toLowerCase() + File.separator;
				if (tmpPath.startsWith(shareFolderPath)) {
					return true;
				}
			}
		}
		return false;
	}

	public static boolean isInISOFolder(String requestFolderPath){
		return isInISOFolder(requestFolderPath, null);
	}

	public static boolean isInISOFolder(String requestFolderPath, ArrayList<FileItem> tmpShareList){
		if(requestFolderPath == null || requestFolderPath.isEmpty())
			return false;

		if(tmpShareList == null)
			tmpShareList = shareFolderList;

		if(tmpShareList == null || tmpShareList.size() == 0)
			return false;

		for (int i = 0; i < tmpShareList.size(); i++) {
			FileItem tmpShareFolder = tmpShareList.get(i);
			if(isISODeivce(tmpShareFolder.getIconType())) {

				// Same case-insensitive, separator-bounded prefix match as isInMPTorODDFolder,
				// limited to shares whose icon type passes isISODeivce.
				String shareFolderPath = File.separator + tmpShareFolder.getName().toLowerCase() + File.separator;
				DebugLog.log("0405 targetPath: " + shareFolderPath);
				String tmpPath = requestFolderPath.toLowerCase() + File.separator;
				DebugLog.log("0405 currentPath: " + tmpPath);

				if (tmpPath.startsWith(shareFolderPath)) {
					return true;
				}
			}
		}
		return false;
	}
	
	//team folder
	public static boolean hasTeamFolder() {
		if (teamFolderList != null && teamFolderList.size() > 0)
			return true;
		else
			return false;
	}

	public static ArrayList<FileItem> getTeamFolderList() {
		return teamFolderList;
	}

	public static void setTeamFolderList(ArrayList<FileItem> list) {
		teamFolderList.clear();
		
		if(list == null)
			return;

		teamFolderList.addAll(list);
	}

	public static String getTeamFolderDisplayPath(String originalPath) {
		String tmpPath = originalPath;

		if (tmpPath == null || tmpPath.isEmpty())
			return tmpPath;

		if (!tmpPath.startsWith("qtf://"))
			return tmpPath;

		try {
			String fullPath = tmpPath;
			// Without this, a path that is only the team folder root has no slash after index 7,
			// and substring would throw.
			if (!fullPath.endsWith(File.separator))
				fullPath += File.separator;

			//first segment after "qtf://" is the team folder root
			String firstFolderpath = fullPath.substring(0, fullPath.indexOf(File.separator, 7));
			tmpPath = tmpPath.replace(firstFolderpath, getTeamFolderDisplayName(firstFolderpath, null));
		}catch (Exception e){
			e.printStackTrace();
		}

		return tmpPath;
	}

	public static String getTeamFolderQtfNasId(String qtfItemPath) {
		String qtfNasId = "";

		if(qtfItemPath == null || qtfItemPath.isEmpty())
			return qtfNasId;

		if(!qtfItemPath.startsWith("qtf://"))
			return qtfNasId;

		if(teamFolderList == null || teamFolderList.size() == 0)
			return qtfNasId;

		for (int i=0; i<teamFolderList.size(); i++) {
			FileItem item = teamFolderList.get(i);
			if(item == null || item.getOriginalPath() == null)
				continue;

			// The first team folder whose original path prefixes the item path wins.
			if(qtfItemPath.startsWith(item.getOriginalPath())) {
				qtfNasId = item.getTeamFolderNasId();
				//fall back to the share id when no nas id is set
				if (qtfNasId == null || qtfNasId.isEmpty() || qtfNasId.equals("--------"))
					qtfNasId = item.getTeamFolderShareId() == null?"" : item.getTeamFolderShareId();
				break;
			}
		}
		return qtfNasId;
	}

	public static String getTeamFolderDisplayName(String originalName){
		return getTeamFolderDisplayName(originalName, null);
	}

	public static String getTeamFolderDisplayName(String originalName, ArrayList<FileItem> tmpTeamFolderList){
		String tmpName = originalName;

		if(tmpTeamFolderList == null)
			tmpTeamFolderList = teamFolderList;

		if(tmpName == null || tmpName.isEmpty())
			return tmpName;

		if(!tmpName.startsWith("qtf://"))
			return tmpName;

		if(tmpTeamFolderList == null || tmpTeamFolderList.size() == 0)
			return tmpName;

		for (int i = 0; i < tmpTeamFolderList.size(); i++) {
			FileItem item = tmpTeamFolderList.get(i);

			if(item == null || item.getOriginalPath() == null)
				continue;

			if (item.getOriginalPath().equals(originalName)) {
				tmpName = item.getName();
				break;
			}
		}

		return tmpName;
	}

	//remote folder
	public static ArrayList<FileItem> getRemoteFolderList() {
		return remoteFolderList;
	}

	public static void setRemoteFolderList(ArrayList<FileItem> list) {
		remoteFolderList.clear();
		
		if(list == null)
			return;

		remoteFolderList.addAll(list);
	}

	public static String getRemoteFolderDisplayName(String originalName){
		return getRemoteFolderDisplayName(originalName, false, null);
	}

	public static String getRemoteFolderDisplayName(String originalName, boolean isCacheMountOnly, ArrayList<FileItem> tmpRemoteFolderList){
		String tmpName = originalName;

		if(tmpName == null || tmpName.isEmpty())
			return tmpName;

		//for search folder
		if(isMatch("^([A-Z,a-z])+\\:\\/\\/", tmpName))
			return tmpName.replaceAll("^([A-Z,a-z])+\\:\\/\\/","");

		String currentPath = tmpName;
		//check path format
		if(tmpName.startsWith(REMOTE_FOLDER_START_FULLPATH)){
			// Accepts both "/remote:..." and "remote:...", so the prefix check below only needs
			// the short form.
			currentPath = tmpName.substring(1);
		}

		if(!currentPath.startsWith(REMOTE_FOLDER_START_PATH))
			return tmpName;

		if(tmpRemoteFolderList == null)
			tmpRemoteFolderList = remoteFolderList;

		if(tmpRemoteFolderList == null || tmpRemoteFolderList.size() == 0)
			return tmpName;

		// Both sides end with a separator, so root "/remote:ab" cannot match "/remote:abc/...".
		// Example: original path "/remote:abc" named "Drive" turns "remote:abc/docs" into
		// "Drive/docs", and "remote:abc" alone into "Drive".
		String matchPath = File.separator + currentPath + File.separator;

		try {
			for (int i = 0; i < tmpRemoteFolderList.size(); i++) {
				FileItem item = tmpRemoteFolderList.get(i);

				// Only items whose getRemoteIsCacheMount() is non-zero can match when
				// isCacheMountOnly is set.
				if(isCacheMountOnly && item.getRemoteIsCacheMount() == 0) {
					continue;
				}

				String commonPath = item.getOriginalPath()+File.separator;
				if(matchPath.startsWith(commonPath)){

					if(matchPath.equals(commonPath)){
						tmpName = item.getName();
					}else {
						String localPath = File.separator + currentPath;
						//replace the remote root with its display name
						String replaceFolderName = item.getOriginalPath();
						tmpName = localPath.replace(replaceFolderName, item.getName());
					}
					break;
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}
		return tmpName;
	}

	//external disk
	public static ArrayList<DiskInfo> getExternalDiskList() {
		return externalDiskList;
	}

	public static void setExternalDiskList(ArrayList<DiskInfo> list) {
		externalDiskList.clear();
		
		if(list == null)
			return;
		
		externalDiskList.addAll(list);
	}

	public static String getExternalDiskSelect(String cachename) {
		String tmp = "";

		if(externalDiskList == null || externalDiskList.size() == 0)
			return tmp;

		try {
			for (int i = 0; i < externalDiskList.size(); i++) {
				String shareName = externalDiskList.get(i).getShareFolder();

				// A disk matches on either its share folder name or its disk list string, compared
				// exactly. The first match wins, and the result is "" when none match.
				if (shareName != null && !shareName.isEmpty() && shareName.equals(cachename)) {
					tmp = externalDiskList.get(i).getDiskSelected();
					break;
				}

				String diskList = externalDiskList.get(i).getDiskList();
				if(diskList != null && !diskList.isEmpty()) {
					if (diskList.equals(cachename)) {
						tmp = externalDiskList.get(i).getDiskSelected();
						break;
					}
				}
			}
		}catch (Exception e){
			DebugLog.log(e);
		}

		return tmp;
	}

	public static boolean isExternalUSBDisk(ArrayList<DiskInfo> usbList, String cachename) {
		boolean isUSB = false;

		if(cachename == null || cachename.isEmpty())
			return isUSB;

		if(usbList == null || usbList.size() == 0)
			return isUSB;

		for (int i = 0; i < usbList.size(); i++) {
			String shareName = usbList.get(i).getShareFolder();

			// Uses the same matching as getExternalDiskSelect, but against the list passed in.
			if (shareName != null && !shareName.isEmpty() && shareName.equals(cachename)) {
				isUSB = true;
				break;
			}

			String diskList = usbList.get(i).getDiskList();
			if(diskList != null && !diskList.isEmpty()) {
				if (diskList.equals(cachename)) {
					isUSB = true;
					break;
				}
			}
		}

		return isUSB;
	}

	//My Favorite Folder
	public static boolean isMyFavoriteFolder(String targetPath){

		if(myFavoriteFolderList == null || myFavoriteFolderList.size() == 0)
			return false;

		// Both sides get the same prefix for qtf paths, so a qtf target compares equal to a
		// favorite stored either way. targetPath must be non-null.
		if(targetPath.startsWith("qtf://"))
			targetPath = "/home/.Qsync/.qtf_TeamFolder/" + targetPath;

		for(int i=0; i<myFavoriteFolderList.size(); i++){
			String myFavoriteFullPath = myFavoriteFolderList.get(i).getMyFavoriteFullPath();
			if(myFavoriteFullPath.startsWith("qtf://"))
				myFavoriteFullPath = "/home/.Qsync/.qtf_TeamFolder/" + myFavoriteFullPath;

			if(targetPath.equals(myFavoriteFullPath))
				return true;
		}

		return false;
	}

	public static ArrayList<FileItem> getMyFavoriteFolderList() {
		return myFavoriteFolderList;
	}

	public static void setMyFavoriteFolderList(ArrayList<FileItem> myFavoriteFolderList) {

		CommonResource.myFavoriteFolderList.clear();
		if(myFavoriteFolderList == null)
			return;

		CommonResource.myFavoriteFolderList.addAll(myFavoriteFolderList);
	}

	//current folder path, kept as a list of path segments
	public static void setCurrentFolderPath(LinkedList<String> newItem) {
		if (newItem != null){
			try {
				// Copies into a new list, so later changes to the caller's list do not affect the
				// stored path. Null leaves the previous path in place.
				currentFolderPath = new LinkedList<String>();
				for(int i=0; i<newItem.size(); i++) {
					currentFolderPath.add(newItem.get(i));
				}
			}catch (Exception e){
				DebugLog.log(e);
			}
		}
	}

	public static LinkedList<String> getCurrentFolderPathLinkedList() {
		return currentFolderPath;
	}

	public static String getCurrentFolderPath() {
		String tmpPath = "";
		try {
			if (currentFolderPath != null && currentFolderPath.size() > 0) {
				for (String singleItem : currentFolderPath) {
					// Segments are joined with no separator added, so each segment must carry its
					// own. An unset or empty path gives "".
					tmpPath += singleItem;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return tmpPath;
	}

	public static String getCurrentRealFolderPath(FileItem fileItem, QCL_Session fileSession) {
		String path = CommonResource.getCurrentFolderPath();
		
		// QNE servers build the path from the item's parent path pair. Otherwise the item's
		// original path is used, then its search path, then the current folder path.
		if(fileSession != null && QneHelpUtils.isQNEServer(fileSession.getServer())) {
			if(fileItem != null) {
				String paths[] = QneHelpUtils.getQneParentPath(fileItem.getOriginalPath(), fileItem.getName());
				path = paths[0] + paths[1];
			}
		}else{
			if(fileItem != null){
				if(fileItem.getOriginalPath() != null && !fileItem.getOriginalPath().isEmpty()){
					path = fileItem.getOriginalPath();
				}else if(fileItem.getSearchPath() != null && !fileItem.getSearchPath().isEmpty()){
					path = fileItem.getSearchPath();
				}
			}
		}
		return path;
	}

	public static String getCurrentSecondFolderPath(){
		String tmpPath = "";
		int i=0;
		// Drops the first segment and joins the rest. currentFolderPath must have been set, or
		// this throws.
		for(String singleItem:currentFolderPath){
			if(i>0){
				tmpPath += singleItem;
			}
			i++;
		}
		return tmpPath;
	}

	public static String getOriginalSecondFolderPath(String originalPath){
		String tmpPath = originalPath;
		//get the second slash position
		int secondSlashPostion = originalPath.indexOf("/",1);
		//cut share folder
		if(secondSlashPostion >0 && secondSlashPostion < originalPath.length()){
			tmpPath = originalPath.substring(secondSlashPostion, originalPath.length());
		//no second slash: only the share folder itself
		}else if(secondSlashPostion == -1){
			tmpPath = "";
		}
		return tmpPath;
	}

	public static String getCurrentFullFolderPath(FileItem item){
		String tmpPath = CommonResource.getCurrentFolderPath();
		if(item == null)
			return tmpPath;
		
		if(!item.getOriginalPath().isEmpty()){
			if(currentRealLocalPath != null && !currentRealLocalPath.isEmpty()) {
				// With a real local path set, that path replaces the share folder part of the
				// original path. getOriginalPath() must be non-null.
				tmpPath = currentRealLocalPath + getOriginalSecondFolderPath(item.getOriginalPath()) + "/" + item.getName();
			}else{
				tmpPath = item.getOriginalPath() + "/" + item.getName();
			}
		}else{
			String basePath = CommonResource.getCurrentFolderPath();
			if(currentRealLocalPath != null && !currentRealLocalPath.isEmpty()) {
				basePath = currentRealLocalPath + getCurrentSecondFolderPath();
			}
			tmpPath = basePath + "/" + item.getName();
		}
		return tmpPath;
	}

	public static String getImageLoaderCacheName(QCL_Server server, FileItem item, int size){
		String cacheID = "";
		String targetFullPath = CommonResource.getCurrentFullFolderPath(item);

		//qne
		if(QneHelpUtils.isQNEServer(server) && item != null){
			String fullCurrentPath = item.getOriginalPath();
			// The key combines server id, path, size and modification time, so a change in any of
			// them gives a different cache entry. QNE items use their own original path instead of
			// the current folder path.
			cacheID = HashUtil.computeSha256HexString(String.format("&server=%s&filename=%s&size=%d&mt=%s", server.getUniqueID(), fullCurrentPath, size, item.getTime()));

		}else {
			targetFullPath = CommonResource.getCurrentFullFolderPath(item);
			if (item != null && server != null) {
				cacheID = HashUtil.computeSha256HexString(String.format("&server=%s&filename=%s&size=%d&mt=%s", server.getUniqueID(), targetFullPath, size, item.getTime()));
			} else {
				// Without an item and a server, the unhashed folder path is the key.
				cacheID = targetFullPath;
			}
			//shared links are cached by their url
			if (item != null && item.getPath() != null && item.getPath().contains("share.cgi?")) {
				cacheID = item.getPath();
			}
		}
		return cacheID;
	}

	//search folder path, kept as a list of path segments
	public static void setCurrentSearchFolderPath(LinkedList<String> newItem) {
		// Stores the caller's list itself, so later changes to it show here.
		currentSearchFolderPath = newItem;
	}

	public static LinkedList<String> getCurrentSearchFolderPathLinkedList() {
		return currentSearchFolderPath;
	}

	public static String getCurrentSearchFolderPath() 
	{
		String tmpPath = "";
		if(currentSearchFolderPath == null)
			return tmpPath;

		try {

			for (String singleItem : currentSearchFolderPath) {
				tmpPath+=singleItem;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpPath;
	}
}
