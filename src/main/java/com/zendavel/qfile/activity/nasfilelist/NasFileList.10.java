package com.zendavel.qfile.activity.nasfilelist;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.FileObserver;
import android.os.Handler;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.activity.transferstatus.UploadCenter;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfile.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.AuthController;
import com.zendavel.qfile.controller.FileController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.NasDaemonTaskState;
import com.zendavel.qfile.service.UploadService;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {

	private Session session = null;
	public static int showCount = 500;

    private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private boolean refreshFlag = false;


	private boolean FilterList;
    private String filter_key;


	public Handler serverRequestFailedHandler;
    public Handler noNetworkHandler;

	@SuppressWarnings("deprecation")
	private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>> {
		private String mCurrentPath = "";
		private Bundle mBundle = null;
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;

		private class doListItemsInCurrentPath implements doBackgroundOperation {

			@Override
			public void invoke() {
				String xmlString = "";
                DebugLog.log("NasFileList - doListItemsInCurrentPath");
                if (! NetworkCheck.networkIsAvailable(NasFileList.this)) {
                    mTaskFileList = null;
                    noNetworkHandler.sendEmptyMessage(0);
                    return;
                }
				// Both "/" and "" map to the cache key "root".
				if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
					xmlString = FileController.read(
                            SelServer,
							"root",
							NasFileList.this);
				} else {
					xmlString = FileController.read(
                            SelServer,
							mCurrentPath,
							NasFileList.this);
				}
				DebugLog.log("NasFileList - FilterList: " + FilterList + ", refreshFlag: " + refreshFlag);
				DebugLog.log("NasFileList - xmlString(from cache): " + xmlString.toString());
				// Branch order: a pending search wins. Next comes the cache, used only when no
				// refresh was requested and the cached string is non-empty. Otherwise the server
				// is asked.
				if (FilterList) {
                    int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                    .getInt("file_list_sorting_type", 0);
                    int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                            .getInt("file_list_sorting_direction", 0);
					mTaskFileList = ListController.search(
						session,
						NasFileList.this,
						CommonResource.getCurrentFolderPath(),
						filter_key,
						compareType,
						compareDirection
						);

					// Search state is reset after one use, so the next invocation lists the folder
					// normally.
					FilterList = false;
					filter_key = "";
					mDoListInBackground = false;
				} else if (!refreshFlag && !xmlString.toString().equals("")) {
					// Use the cached listing; fall back to the server when it is empty
					if (mCurrentPath.equals("/") || mCurrentPath.equals("")) {
						mTaskFileList = CacheParse.parseRoot(
								xmlString,
                                session);
						// Only for root listings from cache on a ToGoBox session with a non-empty
						// Qsync sid.
						if (session.isToGoBox() &&
								(session.getQsyncSid() != null && session.getQsyncSid().length() > 0)) {
							AuthController.verifyQsyncSid(session, new ErrorHandlingContext());
						}

					} else {
						SharedPreferences setting = getSharedPreferences("qfile_preferences", MODE_PRIVATE);
						int sort = 0;
						if (setting != null){
							// The "show_hidden_files" value, 0 when unset, is passed to the
							// parser.
							sort = setting.getInt("show_hidden_files", 0);
						}
						mTaskFileList = CacheParse.parse(
								xmlString,
                                NasFileList.this.session,
								sort
								);
					}
					// A cache that parses to an empty list is treated as stale and refetched from
					// the server. Any other result, null included, leaves the cached list and sets
					// mDoListInBackground.
					if (mTaskFileList != null &&
							mTaskFileList.size() == 0) {
						int compareType;
						int compareDirection;
						// An empty path stack means the share root, which has its own request.
						// Folders fetch items from index 0 up to showCount (500 by default).
						if (mLinkedCurrentFolderPath.size() > 0) {
                            compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                            .getInt("file_list_sorting_type", 0);
                            compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                            .getInt("file_list_sorting_direction", 0);
							mTaskFileList =
								ListController.getFileListInFolder(
										NasFileList.this.session,
										mCurrentPath,
										NasFileList.this,
										0,
										showCount,
										serverRequestFailedHandler,
										true,
										compareType,
										compareDirection);
						} else {
							mTaskFileList =
								ListController.getShareRootFolderList(
										NasFileList.this.session,
										NasFileList.this,
										serverRequestFailedHandler,
										true);
						}
						mDoListInBackground = false;
						refreshFlag = false;
					} else {
						mDoListInBackground = true;
					}
					DebugLog.log("NasFileList - mDoListInBackground: " + mDoListInBackground);
				} else {
					int compareType;
					int compareDirection;
					if (mLinkedCurrentFolderPath.size() > 0) {
                        compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                        .getInt("file_list_sorting_type", 0);
                        compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
                                        .getInt("file_list_sorting_direction", 0);
						mTaskFileList =
							ListController.getFileListInFolder(
									NasFileList.this.session,
									mCurrentPath,
									NasFileList.this,
									0,
									showCount,
									serverRequestFailedHandler,
									true,
									compareType,
									compareDirection);
					} else {
						mTaskFileList =
							ListController.getShareRootFolderList(
									NasFileList.this.session,
									NasFileList.this,
									serverRequestFailedHandler,
									true);
					}
					// Clearing the flag after a server fetch lets the next listing use the cache
					// again.
					refreshFlag = false;
				}
			}
		}

		/**
		 * Always skips the cache and never touches refreshFlag. With no network, mTaskFileList
		 * keeps its previous value, unlike doListItemsInCurrentPath, which nulls it.
		 */
		private class doListItemsInCurrentPathNoCache implements doBackgroundOperation {

			@Override
			public void invoke() {
				if (! NetworkCheck.networkIsAvailable(NasFileList.this)) {
					noNetworkHandler.sendEmptyMessage(0);
				} else if (FilterList) {
					int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_type", 0);
					int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_direction", 0);
					mTaskFileList = ListController.search(
						session,
						NasFileList.this,
						CommonResource.getCurrentFolderPath(),
						filter_key,
						compareType,
						compareDirection
						);

					FilterList = false;
					filter_key = "";
					mDoListInBackground = false;
				} else if (mLinkedCurrentFolderPath.size() > 0) {
					int compareType = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_type", 0);
					int compareDirection = getSharedPreferences("qfile_preferences", MODE_PRIVATE)
									.getInt("file_list_sorting_direction", 0);
					mTaskFileList =
						ListController.getFileListInFolder(
								NasFileList.this.session,
								mCurrentPath,
								NasFileList.this,
								0,
								showCount,
								serverRequestFailedHandler,
								true,
								compareType,
								compareDirection);
				} else {
					mTaskFileList =
						ListController.getShareRootFolderList(
								NasFileList.this.session,
								NasFileList.this,
								serverRequestFailedHandler,
								true);
				}
			}
		}

		private class doRenamePath implements doBackgroundOperation {

			@Override
			public void invoke() {
				try {
					if (mBundle != null) {
						String renamePath = mBundle.getString("renamePath");
						String renameOldFile = mBundle.getString("renameOldFile");
						String renameNewFile = mBundle.getString("renameNewFile");
						// All three rename values must be present, or nothing is renamed or
						// relisted.
						if (renamePath != null &&
							renameOldFile != null &&
							renameNewFile != null) {

							ListController.rename(
									session,
									renamePath,
									renameOldFile,
									renameNewFile,
									serverRequestFailedHandler);
							// Waits 3000 ms after the rename before relisting. The relist goes
							// through the map entry "doListItemsInCurrentPath", so that key must
							// be registered before this runs.
							Thread.sleep(3000);
							mOperationMap.get("doListItemsInCurrentPath").invoke();
							
						}
					}
				} catch (Exception e) {
					// Any failure, including an interrupted sleep or a missing map entry, is only
					// logged, and the list is not refreshed.
					DebugLog.log(e);
				}
			}
		}

		private class doMultipleDeletion implements doBackgroundOperation {

			@Override
			public void invoke() {
				try {
					if (mBundle != null) {
						ArrayList<String> paths =
								mBundle.getStringArrayList("multiDeletePaths");
						ArrayList<String> name =
								mBundle.getStringArrayList("multiDeleteNames");
						// Only the first entry of multiDeletePaths is used, as the parent of every
						// name in multiDeleteNames. An empty or missing list throws, and the catch
						// below logs it, so nothing is deleted or relisted.
						String checPath = paths.get(0);
                        NasDaemonTaskState state = new NasDaemonTaskState();
                        state = ListController.multiDelete(session, paths.get(0), name, name.size(), serverRequestFailedHandler);
						// Only status 1 or 6 drops the folder's cache file and registers a tracked
						// background delete task. Other statuses go straight to the relist. The
						// cache file name is the URL-encoded folder path under the cache
						// directory, e.g. "/Public/a b" becomes "<cacheDir>/%2FPublic%2Fa+b".
						if(state.getStatus()== 1 || state.getStatus() == 6) {
                            CacheParse.deleteCache(NasFileList.this.getCacheDir()
                                    + "/"
                                    + URLEncoder.encode(checPath, "UTF-8"));
                            BackgroundTaskManager.getInstance().add(
                                    new BackgroundDeleteTask.Builder()
                                            .setSession(NasFileList.this.session)
                                            .setStartTime(TimeHelper.getDateTimeNow())
                                            .setPid(state.getPid())
                                            .setSource(checPath)
                                            .setFileList(name)
                                            .setState(state)
                                            .build()

                            );
                        }
						// Relists whatever the delete status was.
						mOperationMap.get("doListItemsInCurrentPath").invoke();
					}
				} catch (Exception e) {
					DebugLog.log(e);
				}
			}
		}
	}


	/**
	 * Watches the local copy of a NAS file and, once it changed, re-uploads it to mNasPath.
	 */
	public static class FileObserverListener extends FileObserver {
		private String mNasPath = null;
		private String mLocalFile = null;
		private boolean mFileChanged = false;
		public FileObserverListener(String path,
				String local) {
			super(local);
			mNasPath = path;
			mLocalFile = local;
		}
		@Override
		public void onEvent(int event, String path) {
			// Masking strips extra flag bits so the switch matches the plain event codes. Only
			// MODIFY and ATTRIB mark the file as changed.
			switch (event & FileObserver.ALL_EVENTS) {
			case FileObserver.MODIFY:{
				mFileChanged = true;
			} break;
			case FileObserver.ATTRIB:{
				mFileChanged = true;
			} break;
			}
		}

		public void backToSave(Context context,
                               Server server) {
			if (mFileChanged) {
				FileItem item = FileItem.valueOf(new File(mLocalFile));
				UploadService uploadService = CommonResource.getUploadService();
				if(uploadService != null) {

					// Persisted upload-list preferences are cleared only when the service queue is
					// empty, before the new item is added.
					if(uploadService.getUploadList().size() == 0)
						context.getSharedPreferences("PreferencesUploadList", Context.MODE_PRIVATE).edit().clear().commit();
					uploadService.addUploadItem(server, item, mNasPath, true);
				}
				// The service is started and UploadCenter opened even when no service instance was
				// available to queue the item.
				Intent intent = new Intent();
				intent.setClass(context, UploadService.class);
				intent.putExtra("server", server);
				context.startService(intent);

				Intent iintent = new Intent();
				// NEW_TASK is required because the context may not be an Activity.
				iintent.setFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				iintent.putExtra("server", server);
				iintent.setClass(context, UploadCenter.class);
				context.startActivity(iintent);

				// Observation stops only after a change was handled. Without a change, the file
				// stays watched.
				unmonitorFile();
			}
		}
	}

	public interface doBackgroundOperation {
		void invoke();
	}

	private enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK
	}

	public interface FinishFirmwareCheckListener {

		void didFinishFirmwareCheck(HashMap<String, String> result);
	}
}
