/*
 * Shows the details of one folder on a NAS server and offers open, rename, copy, move, delete, zip
 * and share-link actions on it. The folder comes from the static item set through setFileItem, and
 * the session comes from the starting intent. onCreate fills the labels and wires the buttons,
 * hiding or disabling some based on isToGoBox, admin rights, battery, charging and the firmware
 * checks. onResume starts a worker that asks the server for the folder size, and onPause stops it.
 * Most actions open another screen and close this one; delete runs in AsyncDeleteTask, which
 * registers a background task and then opens the background task list.
 */
package com.zendavel.qfile.activity.folderdetail;

import com.zendavel.qfile.controller.LegacySession;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.FileSizeConvert;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.backgroundtask.BackgroundTaskListActivity;
import com.zendavel.qfile.activity.nasfilelist.NasFileList;
import com.zendavel.qfile.activity.sharelinksetting.ShareLinkSettingEx;
import com.zendavel.qfile.activity.zipsettings.ZipSettingsActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonFunctions;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.BackgroundTaskManager;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundDeleteTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.common.util.TimeHelper;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.qsyncpro.controller.NasDaemonTaskState;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class FolderDetail extends CommonActivity {
	/**
	 * Action codes are stored as view tags in setLayout and read back in onButtonClickListener to
	 * choose the branch, so each button needs its own distinct value.
	 */
	private final int EVENT_OPEN = 0;
	private final int EVENT_RENAME = 1;
	private final int EVENT_COPY = 2;
	private final int EVENT_MOVE = 3;
	private final int EVENT_DELETE = 4;
	private final int EVENT_ZIP = 5;
	private final int EVENT_SHARE_LINK = 6;	
	
	/**
	 * Shared by every instance and set through setFileItem before this activity starts; init reads
	 * it and the background size thread updates it. If it is null, init throws and the catch in
	 * onCreate logs it and closes the screen.
	 */
	private static FileItem currentFile;
	/**
	 * Parent folder of the item, set in init; open, rename, copy, move, delete, zip and share link
	 * all build on it.
	 */
	private String mFilename;
	private String mFiletype;
	private String mFilePath;
	
	/**
	 * At most one size worker is tracked; startComputeSizeThread replaces it and
	 * stopComputeSizeThread clears it.
	 */
	private Thread mComputeSizeThread = null;
	/**
	 * Read from the "session" extra and null if that extra is absent; init uses it without a null
	 * check, so a missing session ends in the NullPointerException catch in onCreate.
	 */
	private Session mSession;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder_detail);
		final Intent intent = getIntent();
		if(intent != null)
			mSession = intent.getParcelableExtra("session");
		
		// A NullPointerException from init or setLayout is logged and the screen is closed.
		try {
			// init runs before setLayout, so if init throws, no action button gets its tag or
			// listeners before the screen closes.
			CommonResource.changTitlebarTheme(this, SelServer);
			init();
			setLayout();
		} catch (java.lang.NullPointerException e) {
			DebugLog.log("NullPointerException!!! WTF!!!");
			DebugLog.log(e);
			finish();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The size is fetched only with a session and only when the firmware passes the 4.0.0
		// check; otherwise the size label keeps its layout value.
		if (mSession != null) {
			if(ErrorCode.validNASFWversion("4.0.0", mSession.getFirmwareVersion())) {
				// This runs on every resume, so returning to the screen fetches the size again.
				startComputeSizeThread();
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stopping only interrupts and forgets the worker; it does not wait for the worker to end.
		stopComputeSizeThread();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Must be called before this activity starts; the click handlers read currentFile at click
	 * time, so changing it while the screen is open changes which item they act on.
	 */
	public static void setFileItem(FileItem item) {
		currentFile = item;
	}
	
	public FileItem getFileItem(){
		return currentFile;
	}
	
	private void init(){
		mFilename = currentFile.getName();
		mFiletype = currentFile.getType();
		DebugLog.log("mFilename: "+mFilename);
		DebugLog.log("mFiletype: "+mFiletype);
		DebugLog.log("currentFile.getSize(): "+currentFile.getSize());		
		String  filetime = currentFile.getTime();
		mFilePath = CommonResource.getCurrentFolderPath();
		// A non-empty search path replaces the current folder path, so an item found by search is
		// handled in its own folder.
		if(currentFile.getSearchPath() != null && currentFile.getSearchPath().length()>0)
			mFilePath = currentFile.getSearchPath();
		((ImageView)findViewById(R.id.detail_image)).setBackgroundResource(R.drawable.ico_folder);
		((TextView)findViewById(R.id.file_name_text)).setText(mFilename);
		((TextView)findViewById(R.id.modify_date_text)).setText(filetime);
		((TextView)findViewById(R.id.textView_Path)).setText(mFilePath);				
		((TextView)findViewById(R.id.server_name)).setText(SelServer.getName());		
		findViewById(R.id.backButton).setOnClickListener(backEvent);
		
		// A ToGo box disables zip and share link. Otherwise, when the 4.0.0 check passes, share
		// link stays enabled only for an admin or when the 4.1.0 check passes. Example: a
		// non-admin whose firmware passes 4.0.0 but not 4.1.0 gets a grey, disabled share-link
		// button.
		if(mSession.isToGoBox()){
			((Button)findViewById(R.id.zipButton)).setEnabled(false);
			((Button)findViewById(R.id.sharelinkButton)).setEnabled(false);
		}
		else if(ErrorCode.validNASFWversion("4.0.0", mSession.getFirmwareVersion())) {
			if (mSession.isAdmin() || ErrorCode.validNASFWversion("4.1.0", mSession.getFirmwareVersion())){
				((Button)findViewById(R.id.sharelinkButton)).setEnabled(true);
			}else{
				((Button)findViewById(R.id.sharelinkButton)).setTextColor(Color.GRAY);
				((Button)findViewById(R.id.sharelinkButton)).setEnabled(false);
			}
		}
		else{
			((Button)findViewById(R.id.sharelinkButton)).setTextColor(Color.GRAY);
			((Button)findViewById(R.id.sharelinkButton)).setEnabled(false);
		}
		
	}
	/**
	 * Tags every action button, gives each the shared click and touch listeners, then hides
	 * buttons by session. A NullPointerException here is only logged, so the screen can stay open
	 * with some buttons unwired.
	 */
	private void setLayout(){
		try {
			findViewById(R.id.openButton).setTag(EVENT_OPEN);
			findViewById(R.id.renameButton).setTag(EVENT_RENAME);
			findViewById(R.id.copyButton).setTag(EVENT_COPY);
			findViewById(R.id.moveButton).setTag(EVENT_MOVE);		
			findViewById(R.id.deleteButton).setTag(EVENT_DELETE);
			findViewById(R.id.zipButton).setTag(EVENT_ZIP);
			findViewById(R.id.sharelinkButton).setTag(EVENT_SHARE_LINK);
			
			findViewById(R.id.openButton).setOnClickListener(onButtonClickListener);
			findViewById(R.id.renameButton).setOnClickListener(onButtonClickListener);
			findViewById(R.id.copyButton).setOnClickListener(onButtonClickListener);
			findViewById(R.id.moveButton).setOnClickListener(onButtonClickListener);		
			findViewById(R.id.deleteButton).setOnClickListener(onButtonClickListener);
			findViewById(R.id.zipButton).setOnClickListener(onButtonClickListener);
			findViewById(R.id.sharelinkButton).setOnClickListener(onButtonClickListener);
			
			
			findViewById(R.id.openButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.renameButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.copyButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.moveButton).setOnTouchListener(layoutTouch);		
			findViewById(R.id.deleteButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.zipButton).setOnTouchListener(layoutTouch);
			findViewById(R.id.sharelinkButton).setOnTouchListener(layoutTouch);
			
			// Sets the focus order for key navigation and starts focus on Open.
			findViewById(R.id.openButton).setNextFocusUpId(R.id.backButton);
			findViewById(R.id.openButton).requestFocus();
			
			if(mSession != null){
				// On a ToGo box, the last visible button gets the bottom background and passes
				// focus down to Back. For a non-admin that is Copy, because rename, move and
				// delete are hidden; for an admin it is Delete.
				if(mSession.isToGoBox()){
					findViewById(R.id.zipButton).setVisibility(View.GONE);//zip for togo
					findViewById(R.id.sharelinkButton).setVisibility(View.GONE);
					if(!mSession.isAdmin()){
						findViewById(R.id.renameButton).setVisibility(View.GONE);//rename for togo
						findViewById(R.id.moveButton).setVisibility(View.GONE);//move for togo
						findViewById(R.id.deleteButton).setVisibility(View.GONE);//delete for togo
						
						findViewById(R.id.copyButton).setNextFocusDownId(R.id.backButton);
						findViewById(R.id.copyButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
					}else{
						findViewById(R.id.renameButton).setVisibility(View.VISIBLE);
						findViewById(R.id.moveButton).setVisibility(View.VISIBLE);
						findViewById(R.id.deleteButton).setVisibility(View.VISIBLE);
						
						findViewById(R.id.deleteButton).setNextFocusDownId(R.id.backButton);
						findViewById(R.id.deleteButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
					}
					// low battery and not charging: hide move, delete and copy
					if(!mSession.getServer().isCharging() && mSession.getServer().getBattery()<=7){
						findViewById(R.id.moveButton).setVisibility(View.GONE);
						findViewById(R.id.deleteButton).setVisibility(View.GONE);
						findViewById(R.id.copyButton).setVisibility(View.GONE);
						if(!mSession.isAdmin()){
							findViewById(R.id.openButton).setBackgroundResource(R.drawable.file_detail_action_list_button_effect);
						}else{
							findViewById(R.id.renameButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
						}
					}
					
					
				}else{
					//version check to hide share link feature
					if(ErrorCode.validNASFWversion("4.0.0", mSession.getFirmwareVersion())){
						//do nothing
					}else{
						// When the firmware fails the 4.0.0 check, zip and share link are hidden,
						// so Delete becomes the last button and links down to Back.
						findViewById(R.id.deleteButton).setNextFocusDownId(R.id.backButton);
						findViewById(R.id.deleteButton).setBackgroundResource(R.drawable.file_detail_action_list_down_effect);
						//hide the zip and share link buttons if the NAS firmware is older than 4.0.0
						findViewById(R.id.zipButton).setVisibility(View.GONE);
						findViewById(R.id.sharelinkButton).setVisibility(View.GONE);
					}
				}
			}
	    }
		catch(NullPointerException e) {
			DebugLog.log(e);
			DebugLog.log("Exception: "+e.getMessage());
		}
	}
	
	/**
	 * The worker shows a calculating text, blocks on ListController.getFolderSize, and then shows
	 * either the formatted size or an empty label, each through runOnUiThread.
	 */
	private void startComputeSizeThread() {
		// Thread uses for computing file(s)'s folder Size
		stopComputeSizeThread();

		mComputeSizeThread = new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable(){
					public void run() {
						((TextView)findViewById(R.id.file_size_text)).setText(R.string.str_calculating);
					}
				});
				// The result is treated as a byte count in decimal text and is parsed with
				// Long.valueOf below.
				String filesizeString = ListController.getFolderSize(mSession, mFilePath, currentFile.getName(), null);				
				if (filesizeString != null && filesizeString.length() > 0) {
					// The raw string is stored on the shared item before parsing, so it is saved
					// even when the value turns out negative.
					currentFile.setSize(filesizeString);
					long filesize = Long.valueOf(filesizeString);
					// Example: "2048" is shown as formatted by FileSizeConvert, while "-1" falls
					// through and the label is cleared.
					if (filesize >= 0) {
						final String uiString = FileSizeConvert.convertToStringRepresentation(filesize).toString();
						runOnUiThread(new Runnable(){
							public void run() {
								((TextView)findViewById(R.id.file_size_text)).setText(uiString);
							}
						});
						// Returning here skips the clearing step below.
						return;
					}
				}
				// Reached for a null, empty or negative result, and it clears the label.
				runOnUiThread(new Runnable(){
					public void run() {
						((TextView)findViewById(R.id.file_size_text)).setText("");
					}
				});
			}
		});
		mComputeSizeThread.start();
	}

	/**
	 * Interrupts only a live worker that is not already interrupted, then drops the reference
	 * either way so the next start creates a new worker.
	 */
	private void stopComputeSizeThread() {
		if(mComputeSizeThread != null)	{
			if(mComputeSizeThread.isAlive() && !mComputeSizeThread.isInterrupted()) {
				mComputeSizeThread.interrupt();
			}
			mComputeSizeThread = null;
		}
	}
		
	OnClickListener backEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * Without a network connection no action runs and only a toast is shown. Otherwise the
	 * button's tag picks the action.
	 */
	OnClickListener onButtonClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if(!NetworkCheck.networkIsAvailable(FolderDetail.this)){
				Toast.makeText(FolderDetail.this, R.string.noNetwork, Toast.LENGTH_LONG).show();
			}else{
				
				// The unboxing cast depends on setLayout having tagged every button that uses this
				// listener.
				int mode = (Integer)v.getTag();
				switch(mode){
				case EVENT_OPEN:
					// Example: parent "/Public" and name "Photos" give "/Public/Photos".
					String currentFolderPath = mFilePath;
					currentFolderPath = currentFolderPath + "/" + currentFile.getName();
					final Intent intent = new Intent(FolderDetail.this, NasFileList.class);
					// CLEAR_TOP returns to an existing NasFileList in the task instead of stacking
					// a new one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					intent.putExtra ("current_folder_path", currentFolderPath);
					intent.putExtra("server", SelServer);
					startActivity(intent);
			    	finish();
					break;
				case EVENT_RENAME:
					final String renamePath = mFilePath;
					AlertDialog.Builder builder = new AlertDialog.Builder(FolderDetail.this);
					final EditText et = new EditText(FolderDetail.this);
					et.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					et.setSingleLine();
					et.setText(currentFile.getName());
					builder.setTitle(R.string.rename)
				    .setView(et)
				    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	// An invalid name shows a warning; the dialog itself still closes, as
				        	// AlertDialog buttons dismiss it.
				        	if (CommonFunctions.validateFileName(et
									.getText().toString()) == false) {
								MessageDialog
										.show(FolderDetail.this, R.string.warning,
												R.string.str_folder_name_is_empty);
							} else {						
				        	try {
								// The rename runs on its own thread and is not awaited. The parent
								// folder's cache is deleted and the screen closes right away,
								// before the server replies.
								new Thread(new Runnable(){
									@Override
									public void run() {						
										ListController.rename(mSession, renamePath, currentFile.getName(), et.getText().toString(), null);
									}
								}).start();
				        	// The cache entry name is the cache directory plus the URL-encoded
				        	// parent path, so "/Public" becomes "%2FPublic". UTF-8 is always
				        	// supported in Java, so the catch is not reached in practice.
				        	CacheParse.deleteCache(getCacheDir()+"/"+URLEncoder.encode(renamePath, "UTF-8"));			        	
				        	FolderDetail.this.finish();
				        	} catch (UnsupportedEncodingException e) {
								DebugLog.log(e);
				        	}
				        }
							}
				    })
				    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        }
				    });

				final AlertDialog renameDialog = builder.create();
				// Forces the soft keyboard open once the name field gets focus, so the user can
				// type the new name at once.
				et.setOnFocusChangeListener(new OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							renameDialog.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						}
					}
				});
				
				renameDialog.show();
					
					break;
				
				case EVENT_COPY:
					final Intent intentcopy = new Intent();
					intentcopy.setClass(FolderDetail.this, UploadFolderSelector.class);
					intentcopy.putExtra("server", SelServer);
					// The copy and move intents differ only in this function extra: 1 here and 2
					// for move.
					intentcopy.putExtra("function", 1)
								.putExtra("filename", currentFile.getName())
								.putExtra("filepath", mFilePath);
					startActivity(intentcopy);
					finish();
					break;
					
				case EVENT_MOVE:
					final Intent intentmove = new Intent();
					intentmove.setClass(FolderDetail.this, UploadFolderSelector.class);
					intentmove.putExtra("server", SelServer);
					intentmove.putExtra("function", 2)
								.putExtra("filename", currentFile.getName())
								.putExtra("filepath", mFilePath);
					startActivity(intentmove);
					finish();
					break;
				
				case EVENT_DELETE:
					// Name and path are captured as final locals when the dialog opens, and the
					// task uses these values.
					final String deletePath = mFilePath;
					final String deleteFile = currentFile.getName();
					AlertDialog.Builder deldialog = new AlertDialog.Builder(FolderDetail.this);
					deldialog.setTitle(R.string.delete);
					deldialog.setMessage(R.string.areYouSure);
					deldialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								// The delete starts only after the user confirms; cancelling does
								// nothing.
								new AsyncDeleteTask(deleteFile,deletePath).execute();								
							}catch (Exception e){
								DebugLog.log(e);
							}	
						}		        
					});
					deldialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					deldialog.show();
					
					break;
				case EVENT_ZIP:
					// The default zip name drops the text from the last dot onward, so "a.b.c"
					// becomes "a.b" and "Photos" stays the same. A null name leaves the item list
					// empty and the zip name null.
					String originalFilename = currentFile.getName();
					String zipFilename = originalFilename;
					ArrayList<String> itemList = new ArrayList<String>();
					if (originalFilename != null) {
						itemList.add(originalFilename);
						if (originalFilename.contains(".")) {
		        	zipFilename = originalFilename.substring(0, originalFilename.lastIndexOf("."));
		        }
					}
					Intent intentZipSettings = new Intent();
					intentZipSettings.setClass(FolderDetail.this, ZipSettingsActivity.class);
					Bundle bundleZipSettings = new Bundle();
		    	bundleZipSettings.putString("zip_file_path", mFilePath);
		    	bundleZipSettings.putString("zip_file_name", zipFilename);
					bundleZipSettings.putStringArrayList("zip_content_item_list", itemList);
					intentZipSettings.putExtras(bundleZipSettings);
					intentZipSettings.putExtra("server", SelServer);
					startActivity(intentZipSettings);
			    FolderDetail.this.finish();
					break;
				case EVENT_SHARE_LINK:
					// Repeats the rule from init, so a click that reaches here without admin
					// rights or the 4.1.0 firmware only shows a toast.
					if(mSession.isAdmin() || ErrorCode.validNASFWversion("4.1.0", mSession.getFirmwareVersion())) {
						Intent in = ShareLinkSettingEx.createIntent(FolderDetail.this, SelServer, mFilePath, currentFile);
						startActivity(in);
						finish();
					}else{
						Toast.makeText(FolderDetail.this, R.string.only_admin, Toast.LENGTH_LONG).show();
					}
					break;
				  }
				}
		}		
	};
	
	/**
	 * Highlights the text on press and restores it on move or release; other actions leave the
	 * color unchanged. Returning false lets the click still reach onButtonClickListener.
	 */
	OnTouchListener layoutTouch = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction()){
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_MOVE:
				((Button)v).setTextColor(FolderDetail.this.getResources().getColor(R.drawable.fileDetailTextColor));
				break;
			case MotionEvent.ACTION_DOWN:
				((Button)v).setTextColor(Color.rgb(12, 127, 171));
				break;
			}
			return false;
		}
	};
	/**
	 * Shows a cancelable progress dialog, calls deletePath off the UI thread, and for an accepted
	 * status registers a BackgroundDeleteTask and clears the folder cache. It then opens the
	 * background task list, or shows a warning if the delete failed.
	 */
	public class AsyncDeleteTask extends AsyncTask<Void, Void, NasDaemonTaskState> {
			private ProgressDialog mProgressDialog;
			private String mName;
			private String mPath;
					
			
			/**
			 * Replaced by the result of deletePath or set to null on an exception, so its initial
			 * value is never returned.
			 */
			private NasDaemonTaskState mResult = new NasDaemonTaskState();
			public AsyncDeleteTask(String filename,String delPath){
				mName=filename;
				mPath = delPath;
			}
			
		@Override
		protected void onPreExecute() {
				super.onPreExecute();
				try {
					mProgressDialog = ProgressDialog.show(FolderDetail.this, null,
							getResources().getString(R.string.loading), true, true);
					mProgressDialog.setCancelable(true);
					mProgressDialog.setCanceledOnTouchOutside(false);
					// Dismissing the dialog, for example with Back, cancels the task with
					// interruption. As AsyncTask works, a cancelled task calls onCancelled instead
					// of onPostExecute.
					mProgressDialog
					.setOnDismissListener(new OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface dialog) {

								AsyncDeleteTask.this.cancel(true);
							}
							});
				} catch (Exception e) {
					DebugLog.log(e);
					// If the dialog cannot be shown, the task is cancelled, so it ends in
					// onCancelled.
					this.cancel(true);
				}
				
			}
	
		@Override
		protected NasDaemonTaskState doInBackground(Void... params) {
	
		
			try{
				// If this call throws, null is returned and onPostExecute reports the failure.
				mResult = ListController.deletePath(mSession, mPath, mName, null);
				// Only status 1 or 6 registers a background task and clears the cache. Other
				// statuses are still returned and still lead to the task list.
				if( (mResult.getStatus() == 1) || (mResult.getStatus() == 6) ){
					ArrayList<String> fileList = new ArrayList<String>();
					fileList.add(mName);
					// The record carries the session converted through LegacySession.toQCL, the
					// current time, the pid and state from the result, the source folder, and a
					// one-name file list. It is added to the shared BackgroundTaskManager.
					BackgroundDeleteTask task = new BackgroundDeleteTask.Builder()
						.setSession(LegacySession.toQCL(mSession))
						.setStartTime(TimeHelper.getDateTimeNow())
						.setPid(mResult.getPid())
						.setSource(mPath)
						.setFileList(fileList)
						.setState(mResult)
						.build();
					BackgroundTaskManager.getInstance().add(task);
					// The same cache key as in rename: cache directory plus the URL-encoded parent
					// path.
					CacheParse.deleteCache(getCacheDir()+"/"+URLEncoder.encode(mPath, "UTF-8"));
				}
			}catch (Exception e){
				DebugLog.log(e);
				// Null marks any failure, including one from the cache step after the task was
				// already registered.
				mResult = null;
			}
			return mResult;		
		}
		
		@Override
		protected void onCancelled(){
			DebugLog.log("onCancelled() called");
			// The dialog is dismissed only while it is showing and the activity is not finishing.
			if (mProgressDialog != null && mProgressDialog.isShowing() && !FolderDetail.this.isFinishing()) {
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
				
			super.onCancelled();
		}		
		@Override
		protected void onPostExecute(NasDaemonTaskState result){
			super.onPostExecute(result);
			if (mProgressDialog != null && mProgressDialog.isShowing() && !FolderDetail.this.isFinishing()) {
				DebugLog.log("mProgressDialog.dismiss()");
				mProgressDialog.dismiss();
			}
			
			// A failed delete leaves this screen open and shows only the warning text.
			if (result == null) {
				Toast.makeText(FolderDetail.this, R.string.warning, Toast.LENGTH_LONG).show();
				return;
			}
			// This runs for every delete that returned a state, whatever the status, and closes
			// this screen.
			final Intent intent = new Intent(FolderDetail.this, BackgroundTaskListActivity.class);
			intent.putExtra("server", SelServer);
			FolderDetail.this.startActivity(intent);
			FolderDetail.this.finish();
		}
	}

}
