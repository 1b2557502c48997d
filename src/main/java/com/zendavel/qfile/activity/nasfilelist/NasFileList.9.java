package com.zendavel.qfile.activity.nasfilelist;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfile.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.component.SessionManager;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.NasDaemonTaskState;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class NasFileList extends CommonActivity {

	/**
	 * This is shared by all instances. -1 means no position to restore.
	 */
	public static int resumePosition = -1;
	private Session session = null;
	private ArrayList<FileItem> mFileList = null;
	private ListView mListView = null;
	private LinearLayout multiMenu = null;
	private FrameLayout footerMenu = null;
	private boolean refreshFlag = false;
	private String currentPath;
	private DownloadService mDownloadService;
	private UploadService mUploadService;
	/**
	 * This is written and read on both the UI thread and the worker thread.
	 */
	private volatile boolean mConfirmAddServer;
	private PickMode currentPickMode;
	private ErrorHandlingContext mErrorHandlingContext;
	public BackgroundOperationTask mBackgroundTask;
	public Handler serverRequestFailedHandler;
	public Handler pathExistsHandler;
	public Handler mQuotaLimitExceededHandler;
	private AbsListView.OnScrollListener scrollEvent;

	public interface doBackgroundOperation
	{
		void invoke();
	}

	/**
	 * Runs one named operation in the background. An operation may fill mTaskFileList, which
	 * onPostExecute shows.
	 */
	private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
	{
		private ProgressDialog mProgressDialog = null;
		private String mCurrentPath = "";
		private boolean mSilentMode = false;
		private Bundle mBundle = null;
		private HashMap<String, doBackgroundOperation> mOperationMap = new HashMap<String, doBackgroundOperation>();
		private boolean mDoListInBackground = false;
		private ArrayList<FileItem> mTaskFileList = null;
		private int mErrorCode = 0;
		private boolean mFoundNas = false;
		private String mCreateNewFolderNameTemp = "";

		public BackgroundOperationTask(String strCurrentPath, Bundle bundle)
		{
			mCurrentPath = strCurrentPath;
			mBundle = bundle;

			// These keys must match the strings passed to execute.
			mOperationMap.put("doListItemsInCurrentPathNoCache", new doListItemsInCurrentPathNoCache());
			mOperationMap.put("doListItemsInCurrentPath", new doListItemsInCurrentPath());
			mOperationMap.put("doAddFolderInCurrentPath", new doAddFolderInCurrentPath());
			mOperationMap.put("doDeletePath", new doDeletePath());
			mOperationMap.put("doRenamePath", new doRenamePath());
			mOperationMap.put("doMultipleDeletion", new doMultipleDeletion());

			// Thumbnail loading is stopped when the task is created, before it runs.
			stopLoadingThumbnail();
		}

		@Override
		protected void onPreExecute() {
			DebugLog.log("NasFileList - onPreExecute() called");
			super.onPreExecute();
			try {
				if (!mSilentMode) {
					initViewComponents();
					mProgressDialog = ProgressDialog.show(NasFileList.this, null, getResources().getString(R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					// Dismissing the progress dialog, including by the back key since it is
					// cancelable, cancels the whole task.
					mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface arg0) {
							cancel(true);
						}
					});
					if (mListView != null) {
						// Scrolling is detached while loading and reattached in onPostExecute once
						// the new list is in place.
						mListView.setOnScrollListener(null);
					}
				}
			}catch(Exception e)
			{
				DebugLog.log(e);
				// Any failure while setting up the view cancels the task rather than leaving it
				// running without a dialog.
				cancel(true);
			}
			DebugLog.log("NasFileList - onPreExecute() left");
		}

		@Override
		protected ArrayList<FileItem> doInBackground(String... currentOperation) {
			DebugLog.log("NasFileList - doInBackground(String... currentOperation) called");
			try {
				if (currentOperation[0] != null)
				{
					// One error context is reused across tasks and reset before each session
					// lookup.
					if (mErrorHandlingContext == null) {
						mErrorHandlingContext = new ErrorHandlingContext();
					}
					else {
						mErrorHandlingContext.reset();
					}
					session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
					mDownloadService = CommonResource.getDownloadService();
					if (mDownloadService == null) {
						CommonResource.startDownloadService(NasFileList.this);
						mDownloadService = CommonResource.getDownloadService();
					}
					mUploadService = CommonResource.getUploadService();
					if (mUploadService == null) {
						CommonResource.startUploadService(NasFileList.this);
						mUploadService = CommonResource.getUploadService();
					}

					DebugLog.log("NasFileList - currentOperation: "+ currentOperation[0]);
					// An unknown operation name makes get return null. The call then throws, the
					// exception is logged, and the task returns whatever mTaskFileList holds,
					// possibly null.
					mOperationMap.get(currentOperation[0]).invoke();

					if (mConfirmAddServer) {
						ServerController sServerCtrl = new ServerController(NasFileList.this);
						ArrayList<Server> serverList = sServerCtrl.getServerList();
						for(Server server : serverList)
						{
							// A saved server matches on host ignoring case, and on exact username,
							// port and SSL. mFoundNas decides whether onPostExecute offers to add
							// the server.
							if (server.getHost().compareToIgnoreCase(SelServer.getHost()) == 0 &&
									server.getUsername().compareTo(SelServer.getUsername()) == 0 &&
									server.getPort().compareTo(SelServer.getPort()) == 0 &&
									server.getSSL().compareTo(SelServer.getSSL()) == 0)
							{
								mFoundNas = true;
								break;
							}
						}
					}
				}
				else {
					DebugLog.log("NasFileList - Shall not happen! currentOperation[0] is null!");
				}
			} catch (Exception e) {
				DebugLog.log(e);
			}

			if (mTaskFileList != null) {
				DebugLog.log("NasFileList - BackgroundOperationTask.this.mTaskFileList.size(): "+ mTaskFileList.size());
			}

			return mTaskFileList;
		}

		@Override
		protected void onCancelled() {
			DebugLog.log("NasFileList - onCancelled() called");
			if (!mSilentMode)
			{
				// The list is cleared only when this task's folder is still the current one. A
				// cancelled task for a folder the user has left does not wipe the listing now on
				// screen.
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
					if (mTaskFileList != null && mTaskFileList.size() > 0) {
						mTaskFileList.clear();
					}
					if (mFileList != null) {
						DebugLog.log("Calling mFileList.clear()");
						mFileList.clear();
					}
					initCancelledNoticeView();
				}

				if (mProgressDialog != null) {
					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
				}

				mProgressDialog = null;
			}

			// This is reset on both cancel and normal paths so a new refresh can start.
			refreshFlag = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(ArrayList<FileItem> fileList) {
			DebugLog.log("NasFileList - onPostExecute() called");
			super.onPostExecute(fileList);

			int mNewFilePoscount=0;
			boolean doUpdateView = false;

			if (session != null) {
				((TextView)findViewById(R.id.header_server)).setText(session.getServerName());
				((TextView)findViewById(R.id.header_server)).setSelected(true);
			}
			// ToGoBox sessions hide sharing and streaming buttons. Only admins see the settings
			// and contacts backup buttons.
			if (session != null && session.isToGoBox()) {
				((ImageView)findViewById(R.id.Sharelink_button)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.AirplayButton)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.DLNAButton)).setVisibility(View.GONE);
				if (session.isAdmin()) {
					((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.VISIBLE);
					((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.VISIBLE);
				}
				else {
					((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.GONE);
					((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.GONE);
				}
			}
			else {
				((ImageView)findViewById(R.id.Sharelink_button)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.AirplayButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.DLNAButton)).setVisibility(View.VISIBLE);
				((ImageView)findViewById(R.id.TogoboxSettings_button)).setVisibility(View.GONE);
				((ImageView)findViewById(R.id.ContactsBackup_button)).setVisibility(View.GONE);
			}

			if (!isCancelled())
			{
				CommonResource.setFileList(fileList);
				if (fileList != null) {
					DebugLog.log("NasFileList - fileList.size(): "+ fileList.size());
				}

				// The view is updated only if the user is still in the folder this task listed.
				// The fetched list is still stored in CommonResource either way.
				if (mCurrentPath.equals(CommonResource.getCurrentFolderPath())){
					doUpdateView = true;
				}

				if (doUpdateView)
				{
					// A silent task skipped initViewComponents in onPreExecute, so it runs here
					// instead.
					if (mSilentMode)
					{
						initViewComponents();
					}

					//Start: update list view UI
					switch (currentPickMode) {
					case SINGLE_SELECT:
						listViewForSingleParameterSetting();

						multiMenu.setVisibility(View.GONE);
						footerMenu.setVisibility(View.VISIBLE);

						((Button) findViewById(R.id.backButton)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.homeButton)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.multi_all)).setVisibility(View.INVISIBLE);

						// At the root, search and multi-select are hidden and the back button
						// takes the home icon, so the separate home button is hidden too.
						if (currentPath.equals("/") || currentPath.equals("")) {
							((Button) findViewById(R.id.searchButton)).setVisibility(View.INVISIBLE);
							((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

							if (SelServer.isQGenie()) {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_home_qgenie_effect);
							}
							else {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_home_effect);
							}
							((Button) findViewById(R.id.homeButton)).setVisibility(View.INVISIBLE);
						} else {
							((Button) findViewById(R.id.searchButton)).setVisibility(View.VISIBLE);
							((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.VISIBLE);

							if (SelServer.isQGenie()) {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_back_qgenie_effect);
							}
							else {
								((Button) findViewById(R.id.backButton)).setBackgroundResource(R.drawable.btn_back_effect);
							}
						}

						((Button) findViewById(R.id.button_Close)).setVisibility(View.INVISIBLE);
						break;
					case MULTI_SELECT:
						listViewForMultiParameterSetting();

						footerMenu.setVisibility(View.GONE);
						multiMenu.setVisibility(View.VISIBLE);

						((Button) findViewById(R.id.backButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.homeButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.searchButton)).setVisibility(View.INVISIBLE);
						((Button) findViewById(R.id.multi_all)).setVisibility(View.VISIBLE);
						((Button) findViewById(R.id.multiselectbutton)).setVisibility(View.INVISIBLE);

						((Button) findViewById(R.id.button_Close)).setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
					//End: update list view UI

					if (fileList == null) {
						initNetworkErrorNoticeView();
					}
					else
					{
						if (fileList.size() > 0)
						{
							// At the root, a synthetic Qsync folder is put first when the session
							// has a non-empty Qsync sid. This happens only when the list has other
							// items, and it reads session without a null check.
							if ((mCurrentPath.equals("/") || mCurrentPath.equals("")) && session.getQsyncSid() != null && session.getQsyncSid().length() > 0)
							{
								FileItem qsyncItem = new FileItem();
								qsyncItem.setType(CommonResource.QSYNC_FOLDER_TYPE);
								fileList.add(0, qsyncItem);
							}

							setFileList(fileList, 0);
							// This returns -1 when the new folder is not in the list, and the
							// check below relies on that.
							mNewFilePoscount = getItemPositionInFileList(fileList, CommonResource.FOLDER_TYPE, mCreateNewFolderNameTemp);
						}
						else
						{
							initNoFileNoticeView();
						}
					}
					refreshFlag = false;
				}

				DebugLog.log("NasFileList - resumePosition: "+ resumePosition);
				// A remembered position is used only if it is within the current item count,
				// otherwise the list scrolls to the top.
				if(resumePosition != -1 && resumePosition < mListView.getCount()){
					mListView.setSelection(resumePosition);
				}
				else {
					mListView.setSelection(0);
				}

				// A freshly created folder takes priority over the resume position. The name is
				// cleared so later refreshes do not jump to it again.
				if(mCreateNewFolderNameTemp.equals("") == false && mNewFilePoscount != -1){
					mListView.setSelection(mNewFilePoscount);
					mCreateNewFolderNameTemp = "";
				}

				mListView.setOnScrollListener(scrollEvent);

				// After a cached listing is shown, a silent refresh that bypasses the cache
				// follows. Any task held in mBackgroundTask is cancelled and replaced first, so
				// only one refresh is tracked.
				if (mDoListInBackground)
				{
					if (mBackgroundTask != null) {
						mBackgroundTask.cancel(true);
						mBackgroundTask = null;
					}

					mBackgroundTask = new BackgroundOperationTask(mCurrentPath, null);
					mBackgroundTask.mSilentMode = true;
					mBackgroundTask.execute("doListItemsInCurrentPathNoCache");
				}

				if (!mSilentMode)
				{
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							DebugLog.log("NasFileList - mProgressDialog.dismiss()");
							mProgressDialog.dismiss();
						}
					}

					// The add-server prompt is shown at most once per request, only from a visible
					// task and only when no saved server matched.
					if (mConfirmAddServer) {
						mConfirmAddServer = false;

						if (!mFoundNas) {
							showConfirmAddServerDialog();
						}
					}
				}

				// mErrorCode 1 is set when adding a folder returns status 4.
				if (mErrorCode == 1) {
					MessageDialog.show(NasFileList.this, R.string.warning, R.string.str_permission_denied);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
		}

		private class doRenamePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				String renamePath;
				String renameOldFile;
				String renameNewFile;
				try {
					if (mBundle != null) {
						renamePath = mBundle.getString("renamePath");
						renameOldFile = mBundle.getString("renameOldFile");
						renameNewFile = mBundle.getString("renameNewFile");

						if (renamePath != null && renameOldFile != null && renameNewFile != null) {
							ListController.rename(session, renamePath, renameOldFile, renameNewFile, serverRequestFailedHandler);
							// This waits three seconds on the worker thread before relisting. The
							// relist runs in this same task so onPostExecute shows the result.
							Thread.sleep(3000);
							((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}


		private class doDeletePath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				String deletePath;
				String deleteFile;
				try {
					if (mBundle != null) {
						deletePath = mBundle.getString("deletePath");
						deleteFile = mBundle.getString("deleteFile");

						if (deletePath != null && deleteFile != null) {
							NasDaemonTaskState result = ListController.deletePath(session, deletePath, deleteFile, serverRequestFailedHandler);
							// Only statuses 1 and 6 start tracking and refresh the list. Any other
							// status leaves the view as it was.
							if (result.getStatus() == 1 || result.getStatus() == 6)
							{
								ArrayList<String> fileList = new ArrayList<String>();
								fileList.add(deleteFile);
								// The server's pid and state are handed to the background task
								// manager so the deletion can be followed after this task ends.
								BackgroundDeleteTask task = new BackgroundDeleteTask.Builder().
										setSession(session).setStartTime(TimeHelper.getDateTimeNow()).setPid(result.getPid()).
										setSource(deletePath).setFileList(fileList).setState(result).build();
								BackgroundTaskManager.getInstance().add(task);

								// The cached listing for the folder is keyed by its URL-encoded
								// path under the cache dir. It is dropped so the relist cannot
								// show the deleted entry.
								CacheParse.deleteCache(getCacheDir() + "/" + URLEncoder.encode(deletePath, "UTF-8"));
								((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
							}
						}
					}
				}
				catch(Exception e)
				{
					DebugLog.log(e);
				}
			}
		}

		private class doAddFolderInCurrentPath implements doBackgroundOperation
		{
			@Override
			public void invoke() {
				if (mBundle != null) {
					String addPath = "";
					addPath = mBundle.getString("addFolder");
					// The name is kept so onPostExecute can scroll to the new folder.
					mCreateNewFolderNameTemp = addPath;

					if (addPath != null && !addPath.equals("")) {
						int statusCode = ListController.addFolder(session, CommonResource.getCurrentFolderPath(), addPath,
								serverRequestFailedHandler);
						// Statuses 2 and 33 are both treated as the path already existing. Status
						// 9 falls through to default after notifying. The list is relisted
						// whatever the status.
						switch (statusCode)
						{
						case 2:
						case 33:
							DebugLog.log("NasFileList - Path Exists: "+ addPath);
							// The handler is called from the worker thread, and sendEmptyMessage
							// delivers the message on the handler's own looper.
							pathExistsHandler.sendEmptyMessage(0);
							break;

						case 4:
							mErrorCode = 1;
							break;
						case 9:
							mQuotaLimitExceededHandler.sendEmptyMessage(0);
						default:
							break;
						}
						((doBackgroundOperation)mOperationMap.get("doListItemsInCurrentPath")).invoke();
					}
				}
			}
		}
	}
}
