package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.firmware.FirmwareUpdate;
import com.zendavel.qfile.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfile.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.component.SessionManager;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.MultiIconUtil;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.NasDaemonTaskState;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NasFileList extends CommonActivity {
	
	private enum PickMode {
		MODE_SINGLE_PICK,
		MODE_MULTI_PICK
	}
	
	private Session session = null;
	private boolean stopLoadingThumb;
	private void setQgenieInfo() {
		if (mErrorHandlingContext == null) {
			mErrorHandlingContext = new ErrorHandlingContext();
		} else {
			mErrorHandlingContext.reset();
		}
        // The error context is reused and reset on later calls rather than replaced.
        session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
        if (session !=null ) {
        	// Connection details are copied into the static Device and Utilities fields only for
        	// admin sessions; other sessions leave earlier values in place.
        	if (session.isAdmin()) {
        		Utilities.HostName = session.getServer().getName();
        		Device.DriveIP = session.getServerHost();
        		Utilities.HostPort = session.getPort();
        		Device.DriveWebPort = session.getQWebPort();
        		Device.DriveWebURL = "http://"+session.getServerHost();
        		Device.DriveMacAddr = Utilities.getMacFromBssid(session.getServer().getMAC0());
        	}

        }        
	}
	private void firmwareCheck() {
		final String currentFirmware = Device.getFirmwareVersion();
		//Check Firmware Update
		FirmwareUpdate firmware = new FirmwareUpdate(NasFileList.this, true, new FinishFirmwareCheckListener() {

			@Override
			public void didFinishFirmwareCheck(
					HashMap<String, String> firmwareInfo) {
				if (firmwareInfo != null) {
					
					final HashMap<String, String> firmware = firmwareInfo;
					String serverFirmware = firmware.get("version");
					// Both versions must be non-empty, and a prompt appears only when the server
					// version compares higher than the current one.
					if (currentFirmware != null && currentFirmware.length() != 0 && serverFirmware !=null && serverFirmware.length() != 0) {
						int compResult = Utilities.compareFirmwareVersion(serverFirmware, currentFirmware);
						if(compResult > 0){
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(NasFileList.this);
							// Not cancelable, so the user must press one of the two buttons.
							alertDialog.setCancelable(false);
							alertDialog.setMessage(String.format(getResources().getString(R.string.download_new_fw),
									currentFirmware, serverFirmware));
							// The button labelled yes is set as the negative button and starts the
							// download; the one labelled no just closes the dialog.
							alertDialog.setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									startDownloadFw(firmware);		
								}
							});
							
							alertDialog.setPositiveButton(R.string.no, null);
							alertDialog.show();
						}
					}

					
				}
			}
		});
		firmware.startAutoFirmwareCheck();
	}
	private void startDownloadFw(HashMap<String, String> firmware) {
		FirmwareUpdate firmwate = new FirmwareUpdate(NasFileList.this);
		firmwate.startDownloadFw(firmware);
	}
	
	/**
	 * Called when an automatic firmware check ends; the dialog is shown only when the map is
	 * non-null and holds a "version" entry.
	 */
	public interface FinishFirmwareCheckListener {
		public void didFinishFirmwareCheck(HashMap<String, String> firmwareInfo);
	}

	public interface doBackgroundOperation
	{
		public void invoke();
	}

	private void startLoadingThumbnail() {
		if (session!=null && session.isToGoBox()) {
			stopLoadingThumb = false;			
			getThumb();
		}
	}

	private void stopLoadingThumbnail() {
		if (session !=null && session.isToGoBox()) {
			stopLoadingThumb = true;
		}
	}
	
	// Loads the next missing photo thumbnail; every callback continues with the following one
	private void getThumb() {
		// The stop flag is read only here, so a load already in flight still finishes; the chain
		// just does not continue after it.
		if (!stopLoadingThumb) {
			for (final FileItem fileItem : mFileList) {
				if (fileItem.getType() == CommonResource.PHOTO_TYPE && SystemConfig.DISPLAY_PHOTO_THUMB == 1 && fileItem.getThumbnail() == null && !fileItem.getDownloadThumbnailFail()) {
					DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem))
							.cacheInMemory(false).cacheOnDisc(false)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.build();
					ImageLoader imageLoader = CommonResource.getImageLoaderInstance(NasFileList.this.getApplicationContext());
					// 80x80 is the thumbnail bound; onLoadingComplete scales to the same limit.
					ImageSize targetImageSize = new ImageSize(80, 80);
					String url = mFileListAdapter.generateUrl(session, fileItem);
					imageLoader.loadImage(url, targetImageSize, options, new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							thumbRetry();
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							
							thumbRetry();
						}

						// Once the retry count has reached 2, the next failure or cancel marks the
						// item failed so it is skipped for good. Otherwise the count goes up and
						// the item is tried again on the next pass.
						private void thumbRetry() {
							if(fileItem.getThumbRetryCount() == 2) {
								fileItem.setThumbnail(null);
								fileItem.setDownloadThumbnailFail(true);
							}
							else {
								fileItem.addThumbRetryCount();
							}
							getThumb();
						}
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							
							// A null or zero-sized bitmap is marked failed without retry, since
							// retrying would likely return the same result.
							if (loadedImage != null && loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
								int width = loadedImage.getWidth();
								int height = loadedImage.getHeight();
								// Images already within 80x80 are kept as they are and are not
								// uploaded.
								if (width <= 80 && height <= 80) {
									fileItem.setThumbnail(loadedImage);
									fileItem.setDownloadThumbnailFail(false);
								}
								else {
									// Scales by the longer side so that side becomes 80. For
									// example, 400x200 gives a ratio of 0.2 and an 80x40 bitmap.
									float scaleRatio;
									if(width > height) {
										scaleRatio = 80.0F / width;
									}
									else {
										scaleRatio = 80.0F / height;
									}
									Matrix matrix = new Matrix();
									matrix.postScale(scaleRatio, scaleRatio);
									Bitmap bm = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
									
									if ( bm != null) {
										fileItem.setThumbnail(bm);
										fileItem.setDownloadThumbnailFail(false);
										// Only thumbnails scaled down here are uploaded back
										// through ThumbnailUploader.
										ThumbnailUploader uploader = new ThumbnailUploader();
										uploader.startUploadThumb(fileItem, session);
									}
									else {
										fileItem.setThumbnail(null);
										fileItem.setDownloadThumbnailFail(true);
									}
								}
								// Redraws the item's row on the UI thread, then continues the
								// chain. The child index is relative to the first visible row, so
								// an off-screen item can give a missing view; any exception is
								// only logged so that loading goes on.
								runOnUiThread(new Runnable(){
									@Override
									public void run() {
										try {
											int fileItemIndex = mFileList.indexOf(fileItem);
											int index = mListView.getFirstVisiblePosition();
											View v = mListView.getChildAt(fileItemIndex - index);
									        mListView.getAdapter().getView(fileItemIndex, v, mListView);  
										}
										catch (Exception e) {
											e.printStackTrace();
										}
										getThumb();
									}
									
								});
							}
							else {
								fileItem.setThumbnail(null);
								fileItem.setDownloadThumbnailFail(true);
								getThumb();
							}
						}

					});
					return;
				}
			}
		}
	}
	/**
	 * Static, so it is shared by every instance; paging compares against it.
	 */
	public static int totalItem = 0;
	
	MultiSelectAdapter mFileListAdapter;
	private ErrorHandlingContext mErrorHandlingContext;
	public class AsyncMultiDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState> {
		
		private ProgressDialog mProgressDialog;
		private ArrayList<String> mNames = null;
		private ArrayList<String> mPaths = null;
		private NasDaemonTaskState mResult = new NasDaemonTaskState();

		public AsyncMultiDeleteTask(ArrayList<String> fileNames, ArrayList<String> paths) {
			mNames = fileNames;
			mPaths = paths;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				// Dismissing the progress dialog cancels the task.
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface arg0) {
						cancel(true);
					}
				});
			} catch (Exception e) {
				DebugLog.log(e);
				cancel(true);
			}
		}
		
		@Override
		protected NasDaemonTaskState doInBackground(Void... params) {
			try {
				// Only the first path is used as the source folder for every name in the list.
				mResult = ListController.multiDelete(session, mPaths.get(0), mNames, mNames.size(), null);
				// Statuses 1 and 6 are treated as a delete that has started: it is tracked and the
				// folder's cache is cleared. Any other status is changed to -3 but still added, so
				// the failure appears in the background task list.
				if((mResult.getStatus() == 1) || (mResult.getStatus() == 6)) {
					BackgroundDeleteTask delete = new BackgroundDeleteTask.Builder()
					.setSession(session)
					.setStartTime(TimeHelper.getDateTimeNow())
					.setPid(mResult.getPid())
					.setSource(mPaths.get(0))
					.setFileList(mNames)
					.setState(mResult)
					.build();
					BackgroundTaskManager.getInstance().add(delete);
					// The cache folder name is the URL-encoded source path under the app cache
					// directory.
					String cacheDirectory = getCacheDir() + "/" + URLEncoder.encode(mPaths.get(0), "UTF-8");
					CacheParse.deleteCache(cacheDirectory);
				}
				else {
					mResult.setStatus(-3);
					BackgroundDeleteTask delete = new BackgroundDeleteTask.Builder()
		            											.setSession(session)
		            											.setStartTime(TimeHelper.getDateTimeNow())
		            											.setPid(mResult.getPid())
		            											.setSource(mPaths.get(0))
		            											.setFileList(mNames)
		            											.setState(mResult)
		            											.build();
					BackgroundTaskManager.getInstance().add(delete);
				}
			} catch (Exception e) {
				// On exception the task returns whatever state it holds at that point, which may
				// be the initial empty state.
				DebugLog.log(e);
			}
			return mResult;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("NasFileList - onCancelled() called");
			if (mProgressDialog!= null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing()) {
				mProgressDialog.dismiss();
			}
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(NasDaemonTaskState result) {
			super.onPostExecute(result);
			if (mProgressDialog!= null && mProgressDialog.isShowing() && !NasFileList.this.isFinishing()) {
				mProgressDialog.dismiss();
			}
			
			
			// The background task list opens after every completed run, whatever the result.
			Intent intent = new Intent(NasFileList.this, BackgroundTaskListActivity.class);
        	intent.putExtra("server", SelServer);
        	startActivity(intent);
		}
		
	}

	private ListView mListView = null;
	private TextView numberofFiles = null;
	private View.OnClickListener moreEvent;
	private ArrayList<FileItem> mFileList = null;
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();
	private class BackgroundGetMoreFileTask extends
			AsyncTask<String, Integer, ArrayList<FileItem>> {
		private ArrayList<FileItem> mTaskFileList = null;
		private String mCurrentPath = "";
		private int mStart = 0;
		/**
		 * Page size: each task asks for up to 500 items starting at mStart.
		 */
		private int mCount = 500;
		public BackgroundGetMoreFileTask(String strCurrentPath, int start) {
			mCurrentPath = strCurrentPath;
			mStart = start;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			numberofFiles.setText(getString(R.string.loading));
			numberofFiles.setOnClickListener(null);
		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... params) {
			// With an empty folder stack nothing is requested and null is returned, which
			// onPostExecute shows as "more".
			if (mLinkedCurrentFolderPath.size() > 0) {
				int sort_type = getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_type", 0);
				int sort_direction = getSharedPreferences("qfile_preferences", 0).getInt("file_list_sorting_direction", 0);
                mTaskFileList = ListController.getFileListInFolder(session, mCurrentPath, NasFileList.this, mStart, mCount, serverRequestFailedHandler, true,sort_type,sort_direction);
			}

			return mTaskFileList;
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> result) {
			super.onPostExecute(result);
			// Results are dropped if the user has moved to another folder while the page was
			// loading.
			if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())) {
				if (result != null) {
					if (result.size() > 0) {
						if (mFileList != null) {
							mFileList.addAll(result);
							CommonResource.setFileList(mFileList);		
							int folderNumber = 0;
							int fileNumber = 0;
							// Folder and file totals are counted again over the whole merged list,
							// not just the new page.
							for (FileItem fileItem : mFileList) {
								if (fileItem.getType().equals(CommonResource.FOLDER_TYPE)) {
									folderNumber ++;
								}
								else {
									fileNumber ++;
								}
							}
							String resutofFolderandFile = "";
							// Builds text such as "3 folders, 1 file", using the singular word
							// when a count is 1.
							if (folderNumber > 0) {
								resutofFolderandFile = folderNumber + (folderNumber > 1 ? " " + getResources().getString(R.string.folders) : " " + getResources().getString(R.string.folder));
								if (fileNumber > 0) {
									resutofFolderandFile += ", ";
									resutofFolderandFile += fileNumber + ((fileNumber) > 1 ? " " + getResources().getString(R.string.files) : " " + getResources().getString(R.string.file));
									
								}
							}
							else if (fileNumber > 0){
								resutofFolderandFile = fileNumber + ((fileNumber) > 1 ? " " + getResources().getString(R.string.files) : " " + getResources().getString(R.string.file));
								
							}
							// All items are loaded once totalItem is at most mStart + mCount. For
							// example, 1200 items with mStart 500 gives 1000, which is below 1200,
							// so "more" stays active.
							if (totalItem <= mStart + mCount) {
								
								numberofFiles.setText(resutofFolderandFile);
								numberofFiles.setOnClickListener(null);
							}
							else{
								numberofFiles.setText("more");
								numberofFiles.setOnClickListener(moreEvent);
							}
							numberofFiles.setPadding(0, 10, 0, 0);
						}
						if (mFileListAdapter !=null) {
							mFileListAdapter.addData(result);
							mFileListAdapter.notifyDataSetChanged();
						}
					}
				}
				else {
					// A null result turns the label back into a "more" link so the page can be
					// requested again.
					numberofFiles.setText("more");
					numberofFiles.setOnClickListener(moreEvent);
				}
				
				startLoadingThumbnail();
			}
		}

		@Override
		protected void onCancelled() {			
			super.onCancelled();
			// Cancelling also restores the "more" link so loading can be retried.
			numberofFiles.setText("more");
			numberofFiles.setOnClickListener(moreEvent);
		}

	}
	
	private class BackgroundOperationTask extends
	AsyncTask<String, Integer, ArrayList<FileItem>> {
		public static final int SUCCESS = 0;
		public static final int PERMISSION_DENIED = 1;

		public static final String PARAM_ADD_FOLDER = "addFolder";
		public static final String PARAM_DELETE_FILE = "deleteFile";
		public static final String PARAM_DELETE_PATH = "deletePath";
		public static final String PARAM_MULTI_DELETE_PATHS = "multiDeletePaths";
		public static final String PARAM_MULTI_DELETE_NAMES = "multiDeleteNames";

		public static final String PARAM_RENAME_OLD_FILE = "renameOldFile";
		public static final String PARAM_RENAME_NEW_FILE = "renameNewFile";
		public static final String PARAM_RENAME_PATH     = "renamePath";

		private String mCurrentPath = "";
		private ProgressDialog mProgressDialog;
		private boolean mSilentMode = false;
		private Bundle mBundle = null;
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;
		private int mErrorCode = SUCCESS;
		private boolean mFoundNas = false;

		private String mCreateNewFolderNameTemp = "";
	}
	
	
	public Handler serverRequestFailedHandler;
}
