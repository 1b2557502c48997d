package com.zendavel.qfilehd.activity.nasfilelist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.zendavel.media.R;
import com.zendavel.qfilehd.activity.Interface.IDrawerSetInfo;
import com.zendavel.qfilehd.activity.transferstatus.QfileBackgroundTaskActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.qne.QneHelpUtils;
import com.zendavel.qfilehd.service.UploadService;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.sdcard.QCL_Uri;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import org.talraren.filemanager.util.MimeTypeParser;
import org.talraren.filemanager.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class NasFileListFragmentWithCom extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener,
																MultiSelectAdapter.OnFileItemClickListener, SwipeRefreshLayout.OnRefreshListener {
	public static Uri outputFileUri;
	/**
	 * A value of -1 means no position to restore; resetCountInfo sets it back to this value.
	 */
	public static int resumePosition	= -1;
	private QCL_Session session = null;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private String currentPath = "";
	private ProgressBar progress;
	int temp;
	private UploadService mUploadService = null;
	private MimeTypes mMimeTypes;
	private static FileObserverListener currentFileObserverListener;
	private FileItem selectedUnlockSharefolder = null;

	public int totalItem = 0;
	public int showStart = 0;
	public int showCount = 500;
	public int cacheCount = 0;

	private boolean mNeedRefresh = false;

	private int mDoFilterList = 0;
	private boolean FilterList = false;

	private View mRootView = null;

	private boolean mIsTeamFolderListPage = false;

	private String mParentPath;

	private boolean mKeepCurrnetPos = false;

	boolean downloadFlag;
	private Runnable update_progress;
	private View.OnClickListener pathEvent;

	public void setTotal(int total){
		totalItem = total;
	}

	public void setCacheCount(int count){
		cacheCount = count;
	}

	public int getCacheCount(){
		return cacheCount;
	}

	public int getFolderType(){
		return mDoFilterList;
	}

	public void setShowCount(int count){
		showCount = count;
	}

	/**
	 * A returning background-task page (result 113) sets mKeepCurrnetPos, which keeps the paging
	 * window instead of resetting it to 0..500.
	 */
	private void resetCountInfo() {
		if (mKeepCurrnetPos) return;

		showStart = 0;
		showCount = 500;
		resumePosition	= -1;
		cacheCount = 0;
	}

	/**
	 * Reposts itself every 300 ms until downloadFlag is cleared; polling stops on the first call
	 * that sees it false.
	 */
	private void updateProgress() {
		temp = ListController.getProgress();
		progress.setProgress(temp);
		if (downloadFlag) {
			progressHandler.postDelayed(update_progress, 300);
		}
	}

	private void getMimeTypes() {
		MimeTypeParser mtp = new MimeTypeParser();
		// A mimetypes resource that fails to parse is rethrown unchecked, so a broken table fails
		// at once instead of leaving mMimeTypes unset.
		XmlResourceParser in = getResources().getXml(com.zendavel.qfile.R.xml.mimetypes);
		try {
			mMimeTypes = mtp.fromXmlResource(in);
		} catch (XmlPullParserException e) {
			Log.e("", "PreselectedChannelsActivity: XmlPullParserException", e);
			throw new RuntimeException("PreselectedChannelsActivity: XmlPullParserException");
		} catch (IOException e) {
			Log.e("", "PreselectedChannelsActivity: IOException", e);
			throw new RuntimeException("PreselectedChannelsActivity: IOException");
		}
	}

	/**
	 * Only one observer exists at a time, because the field is static, so the previous one is
	 * stopped first. The parent directory is watched: "/sdcard/x.txt" watches "/sdcard", and a
	 * path with no parent watches itself.
	 */
	public static void monitorFile(String type, String path) {
		unmonitorFile();
		String parentPath = new File(path).getParent();
		if (parentPath == null || parentPath.isEmpty())
			parentPath = path;
		currentFileObserverListener = new FileObserverListener(type, parentPath, path);
		currentFileObserverListener.startWatching();
	}

	public static void unmonitorFile() {
		if (currentFileObserverListener != null) {
			currentFileObserverListener.stopWatching();
			currentFileObserverListener = null;
		}
	}

	private void setPath() {
		int[] txvIds = {com.zendavel.qfile.R.id.CurrentPath, com.zendavel.qfile.R.id.CurrentPath2, com.zendavel.qfile.R.id.CurrentPath3,
				com.zendavel.qfile.R.id.CurrentPath4};
		String path = new String(currentPath);
		TextView[] txv = new TextView[txvIds.length];
		String menuPath = ((NasFileListActivity)mActivity).getCurrentSelectMenuPath();
		String teamFolderGroup = null;
		if ((2 == mDoFilterList) && menuPath.startsWith("qtf://")) {
			teamFolderGroup = CommonResource.getMyFavoriteTeamFolderPath("/home/.Qsync/.qtf_TeamFolder/" + menuPath);
		} else {
			int firstSlashIndex = (menuPath == null) ? 0 : menuPath.indexOf(File.separator, 1);
			if (firstSlashIndex < 0) {
				teamFolderGroup = File.separator;
			} else {
				teamFolderGroup = CommonResource.getFolderPath(menuPath);
			}
		}
		if (mParentPath != null && !mParentPath.isEmpty()) {
			String replacePath = mParentPath.startsWith("qtf://") ? "/home/.Qsync/.qtf_TeamFolder" + File.separator + mParentPath : mParentPath;
			path = path.replace(replacePath, "");
		}
		if (2 == mDoFilterList) {
			if (teamFolderGroup.startsWith("qtf://")) {
				path = path.replace(teamFolderGroup, "");
			} else if (!teamFolderGroup.isEmpty() && path.indexOf(File.separator, 1) >= 0) {
				path = path.replace(teamFolderGroup, "/");
			}
		}
		String fileStationService = "/home/.Qsync";
		String showQsync = "/Qsync";
		// The hidden "/home/.Qsync" prefix is shown as "/Qsync", and its "/.qtf_TeamFolder" part
		// is then replaced by the localized team folder name.
		if (fileStationService.length() > 0 && path.startsWith(fileStationService)){
			path = path.replace(fileStationService,showQsync);
		}
		if (path.startsWith(showQsync)){
			String qtfTeamFolder = "/.qtf_TeamFolder";
			String priviewTeamFolderName = File.separator+this.getString(R.string.accepted_team_folder);
			path = path.replace(qtfTeamFolder,priviewTeamFolderName);
		}

		if (path == null || path.length() <= 0){
			path = "/";
		}
		path = path.replaceAll("^[\\w]+\\:\\/\\/", "/");
		// mask the "qtf://" prefix so that split() does not break it apart
		String[] tokens = path.replace("qtf://", "@qtf+temp_").split("/");

		for(int i = 0; i < txv.length; i++) {
			txv[i] = (TextView)mRootView.findViewById(txvIds[i]);
			// Label 0 is always shown. A path like "/a/b" splits into ["", "a", "b"], so token 0
			// is the empty root slot. "/" splits into an empty array, which leaves only label 0
			// (the root case).
			if (i == 0 || (tokens.length > 0 && i < tokens.length)) {
				txv[i].setVisibility(View.VISIBLE);
				if (i < tokens.length -1)
					txv[i].setFocusable(true);
				else
					txv[i].setFocusable(false);
				// When the path has more segments than the four labels, only the last four are
				// shown: with 6 tokens, label 0 shows tokens[2] and label 3 shows tokens[5]. The
				// root label is hidden then, since the leading part is cut off.
				if (txv.length < tokens.length) {
					String unHidenName = tokens[tokens.length - txv.length + i];
					String folderName = CommonResource.getRemoteFolderDisplayName(tokens[tokens.length - txv.length + i]);
					folderName = folderName.replace("@qtf+temp_", "qtf://");
					if (folderName.startsWith("qtf://")) {
						folderName = CommonResource.getTeamFolderDisplayName(folderName);
					}
					txv[i].setText(folderName);
					if (i == 0) {
						txv[i].setVisibility(View.VISIBLE);
						mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.GONE);
						mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(false);
					}
					if (i < txv.length -1)
						txv[i].setFocusable(true);
					else
						txv[i].setFocusable(false);
				} else if (i == 0) {
					txv[i].setText("/");
					txv[i].setVisibility(View.GONE);
					txv[i].setFocusable(false);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setVisibility(View.VISIBLE);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setFocusable(true);
					mRootView.findViewById(com.zendavel.qfile.R.id.RootPath).setOnClickListener(pathEvent);
				} else {
					String unHidenName = tokens[i];
					String folderName = CommonResource.getRemoteFolderDisplayName(tokens[i]);
					folderName = folderName.replace("@qtf+temp_", "qtf://");
					if (folderName.startsWith("qtf://")) {
						folderName = CommonResource.getTeamFolderDisplayName(folderName);
					}
					txv[i].setText(folderName);
				}
				txv[i].setOnClickListener(pathEvent);
			} else {
				txv[i].setVisibility(View.INVISIBLE);
				txv[i].setFocusable(false);
			}
		}
	}
	
	/**
	 * Matches by name only and unlocks just the first match. Share folders are re-added before the
	 * row is redrawn.
	 */
	public void updateLockIcon(FileItem selctedItem) {
		if (null == selctedItem)
			return;
		try {
			boolean isLockItem = false;
			int updateIndex = -1;
			
			if (!TextUtils.isEmpty(selctedItem.getName())) {
				for (int i = 0; i < mFileList.size(); i++) {
					FileItem currentItem = mFileList.get(i);
					if (!TextUtils.isEmpty(currentItem.getName()) && currentItem.getName().equals(selctedItem.getName())) {
						currentItem.setLock(isLockItem); // mark item as unlocked
						updateIndex = i;
						break;
					}
				}
			}
			if(updateIndex > -1) {
				if(mFileListGridView != null) {
					((NasFileListActivity) mActivity).addItemShareFolders(mFileList, CommonResource.getMyFavoriteFolderList(), 0);
					mFileListGridView.notifyItemChanged(updateIndex);
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the segment list for the item's folder and hands it to the activity. Exceptions are
	 * only logged, and it always returns true.
	 */
	private boolean gotoSelectFolder(FileItem item){
		try {
			LinkedList<String> pathList = new LinkedList<>();

			boolean isAddCurrentFolderPath = false;
			if (mDoFilterList == 1) {
				if (!QneHelpUtils.isQNEServer(session.getServer())) {
					if(item.getMyFavoriteFullPath() != null && item.getMyFavoriteFullPath().startsWith("qtf://")){
						pathList.add("/home");
						pathList.add("/.Qsync");
						pathList.add("/.qtf_TeamFolder");
						String[] items = item.getMyFavoriteFullPath().replace("qtf://", "@qtf+temp_").split("/");
						for(int i = 0; i < items.length;i++){
							if (items[i].length() > 0)
								pathList.add("/"+items[i].replace("@qtf+temp_", "qtf://"));
						}
						isAddCurrentFolderPath = true;
					} else {
						// Splits the sub path into single segments, each with a leading slash. For
						// example, "/a/b/c" gives "/a", "/b", "/c", not cumulative paths.
						String path = item.getMyFavoriteSubPath();
						if(!path.equals(File.separator)){
							int index = path.indexOf("/", 1);
							while (index >0){
								pathList.add(path.substring(0, index));
								path = path.substring(index);
								index = path.indexOf("/", 1);
							}
							pathList.add(path);
						} else {
							pathList.add(item.getMyFavoriteFullPath());
							isAddCurrentFolderPath = true;
						}
					}
				} else {
					String[] prefixAndPath = QneHelpUtils.getQnePathAndPrefix(item.getMyFavoriteFullPath());
					String pathPrefix = prefixAndPath[0];
					String qnePath = prefixAndPath[1];
					int index = qnePath.indexOf("/", 1);
					// Only the first segment gets the QNE prefix, so the prefix appears once, at
					// the head of the list.
					while (index > 0) {
						String tmp = qnePath.substring(0, index);
						if (pathList.size() == 0) {
                            tmp = pathPrefix + tmp;
                        }
						pathList.add(tmp);
						qnePath = qnePath.substring(index);
						index = qnePath.indexOf("/", 1);
					}
					pathList.add(qnePath);
				}
			} else {
				if (((NasFileListActivity)mActivity).getServer().getHostType() == 32) {
					String path = item.getOriginalPath().replaceAll("^[\\w]+\\:\\/\\/", "");
					String prefix = CommonResource.getMatchedString("^[\\w]+\\:\\/\\/", item.getOriginalPath());
					QneHelpUtils.createLinkFolderPath(pathList, path, prefix);
				} else {
					if (mLinkedCurrentFolderPath != null && mLinkedCurrentFolderPath.size() > 0) {
						for (int i = 0; i < mLinkedCurrentFolderPath.size(); i++) {
							pathList.add(mLinkedCurrentFolderPath.get(i));
						}
					}
				}
			}

			boolean isFolderGroup = false;
			// A search result's own path replaces everything built above, because pathList is
			// cleared first.
			if(item.getSearchPath() != null && item.getSearchPath().length() > 0){
				pathList.clear();
				String searchPath = item.getSearchPath();
				if (searchPath.startsWith("qtf://")) {
					isFolderGroup = true;
					searchPath = "/home/.Qsync/.qtf_TeamFolder" + File.separator + searchPath;
				}
				String[] items = searchPath.replace("qtf://", "@qtf+temp_").split("/");
				for(int i = 0; i < items.length; i++){
					if (items[i].length() > 0)
						pathList.add("/"+items[i].replace("@qtf+temp_", "qtf://"));
				}
			}else{
				if(item.getOriginalPath().startsWith("/remote:")){
					pathList.clear();
					String[] items = item.getOriginalPath().split("/");
					for(int i = 0; i < items.length; i++){
						if (items[i].length() > 0)
							pathList.add("/"+items[i]);
					}
				}
			}

			boolean isLinkHost = false;
			if (((NasFileListActivity)mActivity).getServer().getHostType() == 32) {
				isLinkHost = true;
			}

			// The item name is appended only when the list does not already end at the item.
			// Precedence is !isAdd && ((!link && !remote && !qtf) || isFolderGroup).
			if (!isAddCurrentFolderPath && (!isLinkHost && !item.getOriginalPath().startsWith("/remote:") && !item.getOriginalPath().startsWith("qtf://") || isFolderGroup)) {
				pathList.add("/" + item.getName());
			}

			if ( mIsTeamFolderListPage ) {
				pathList.add("/" + item.getOriginalPath());
			}
			String parentPath = mParentPath;
			if (FilterList && item != null && item.getSearchPath() != null && !item.getSearchPath().isEmpty()) {
				parentPath = item.getSearchPath();
			}
			if (mActivity != null)
				((IDrawerSetInfo) mActivity).goToSelectFolder(pathList, mDoFilterList, parentPath);
		}catch (Exception e){
			e.printStackTrace();
		}
		
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 111:
			case 112:
				if (resultCode == Activity.RESULT_OK){
					// The captured file path comes from the static outputFileUri set before the
					// capture was launched.
					File capturedFile = new File(QCL_Uri.getPath(outputFileUri));
					// The upload is dropped with a toast if the file is missing or the service is
					// not bound.
					if(!capturedFile.exists() || mUploadService == null) {
						Toast.makeText(mActivity, R.string.uploading_fail, Toast.LENGTH_LONG).show();
						break;
					}
					QCL_Server up_server = ((NasFileListActivity)mActivity).getServer();
					Intent uploadIntent = new Intent();
					uploadIntent.setClass(mActivity, UploadService.class);
					uploadIntent.putExtra("server", up_server);
					// The service is started before the item is queued, so it keeps running after
					// this screen goes away.
					mActivity.startService(uploadIntent);
					FileItem uploadFile = FileItem.convertToMediaFileItem(QCL_Uri.getPath(outputFileUri));
					String showPath = CommonResource.transferRealtoDispalyPath(mActivity, CommonResource.getCurrentFolderPath());
					CommonResource.addThumbnailUploadTask(mActivity, up_server, uploadFile, CommonResource.getCurrentFolderPath(), showPath);
					mUploadService.addUploadItem(up_server, uploadFile, CommonResource.getCurrentFolderPath(), showPath, true);
					mUploadService.notificationInfo(true);
					mNeedRefresh = true;
					Intent intent = new Intent();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("bg_task_page_type", 2);
					intent.setClass(mActivity, QfileBackgroundTaskActivity.class);
					// Result 113 from this page triggers the refresh handled below.
					mActivity.startActivityForResult(intent, 113);
				} else if (resultCode != Activity.RESULT_CANCELED) {
					Toast.makeText(mActivity, R.string.uploading_fail, Toast.LENGTH_LONG).show();
				}
				break;
			case 113:
				if(resultCode == Activity.RESULT_OK){
					mNeedRefresh = true;
					mKeepCurrnetPos = true;
				}
				break;
			case 114:
				// The temporary contacts file is removed whatever the result code.
				if (null != contactsImportFile && contactsImportFile.exists()) {
					contactsImportFile.delete();
				}
				break;
			case 115:
				if (resultCode == Activity.RESULT_OK) {
					// The icon is unlocked before navigating, so the list is correct when the user
					// returns.
					updateLockIcon(selectedUnlockSharefolder);
					gotoSelectFolder(selectedUnlockSharefolder);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle(com.zendavel.qfile.R.string.appName);
					builder.setMessage(com.zendavel.qfile.R.string.str_unable_to_unlock_the_folder);
					builder.setPositiveButton(R.string.confirm,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,	int which) {
								}
							});
					builder.show();
				}
				break;
		}
	}

	private FileItem currentFile;

	private void streamingAudioWithOtherApps() {
		if(currentFile == null)
			return;
		
		Intent ainfo = new Intent(android.content.Intent.ACTION_VIEW);
		// The link is switched from download to viewer so that the other app can stream it.
		// mMimeTypes must have been loaded by getMimeTypes first.
		String newPath = currentFile.getPath().replace("func=download", "func=get_viewer");
		currentFile.setHttpPath(newPath);		
		Uri uri_media = QCL_Uri.parse(currentFile.getHttpPath(), getActivity(), ainfo);
		ConfigDebugToast.show(mActivity, "http Link: "+currentFile.getHttpPath(), Toast.LENGTH_LONG);
		
		String suffix = currentFile.getName();
		ainfo.setDataAndType(uri_media, mMimeTypes.getMimeType(suffix));
		try {
			startActivity(ainfo);
		} catch(ActivityNotFoundException e){
			Toast.makeText(mActivity, R.string.str_please_check_you_have_appropriate_application_to_open_it, Toast.LENGTH_SHORT).show();
		} catch (Exception e){
			DebugLog.log(e);
		}
	}

	private Handler progressHandler;
	private File contactsImportFile;

	private void checkFunctionEnable(){
		if(session != null && session.isToGoBox()){
			// Search is hidden for every ToGo box, whatever the battery state.
			mRootView.findViewById(com.zendavel.qfile.R.id.searchButton).setVisibility(View.INVISIBLE);
			QCL_Server server = session.getServer();
			// A null server leaves the buttons enabled. Otherwise they stay enabled only while
			// charging or when the battery reading is above 7.
			boolean isSetFunctionBtnEnable = server == null || server.isCharging() || server.getBattery() > 7;
			if (!isSetFunctionBtnEnable){
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(false);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(false);
			}else{
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiMove)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiCopy)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.multiDel)).setEnabled(true);
				((ImageView)mRootView.findViewById(com.zendavel.qfile.R.id.uploadButton)).setEnabled(true);
			}
		}
	}
}
