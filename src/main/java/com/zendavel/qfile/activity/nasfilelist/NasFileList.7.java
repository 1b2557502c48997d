package com.zendavel.qfile.activity.nasfilelist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.initializepage.InitializePageActivity;
import com.zendavel.qfile.TOGODrive.phonebook.ContactsBackgroundTask;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.activity.filedetail.FileDetail;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfile.common.SystemConfig;
import com.zendavel.qfile.common.component.FileItem;
import com.zendavel.qfile.common.component.Server;
import com.zendavel.qfile.common.component.Session;
import com.zendavel.qfile.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.common.uicomponent.MultiSelectViewHolder;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.mediaplayer.AudioPlayer;
import com.zendavel.qfile.mediaplayer.PhotoPlayer;
import com.zendavel.qfile.mediaplayer.VLCPlayerActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;

// This file shows one section of the NasFileList activity. The section covers the
// dialog creation, file-open and media-launch handling, single and multi-select
// item clicks, and the initial setup check for QGenie servers. It uses these members,
// which are declared in other sections:
//   private void showConfirmDownloadAndOpenDialog(int messageId)
//   public void ShowHideUpperMene(int nMenuStatus)
//   private void startOpenThread()
//   private void updateProgress()
//   private void streamingAudioWithOtherApps()
//   private void setQgenieInfo()
//   private void firmwareCheck()
//   private class BackgroundOperationTask extends AsyncTask<String, Integer, ArrayList<FileItem>>
//   public static class FileObserverListener extends FileObserver
public class NasFileList extends CommonActivity
{
	/**
	 * Paging and scroll state for the folder listing. These are static, so they persist across
	 * activity instances, and they are reset to these values whenever a folder is opened.
	 */
	public static int resumePosition = -1;
	public static int showStart = 0;
	public static int showCount = 500;
	/**
	 * The single active file watcher; null when nothing is watched.
	 */
	private static FileObserverListener currentFileObserverListener = null;
	private  Session session = null;
	private ArrayList<FileItem> mFileList = null;
	private ListView mListView = null;
	
	private LinkedList<String> mLinkedCurrentFolderPath = new LinkedList<String>();

	MultiSelectAdapter mFileListAdapter;
	private int mLastItemSelectedPosition;
	
	
	/** for progress Dialog **/
	private ProgressBar progress;
	private TextView fileName;
	private ImageView fileIcon;
	private Button cancelBtn;
	private Dialog dialog;
	private Thread openThread;
	private FileItem currentFile;
	File downloadFile;
	boolean downloadFlag;
	
	private Handler dismissDialog;
	/** for progress Dialog end **/
	
	public BackgroundOperationTask mBackgroundTask;
	
	Handler.Callback callback;
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
	    Dialog dialog = null;
	    LayoutInflater factoryForContentView = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	    switch(id) {
	    case 0:
	    	View contentview = factoryForContentView.inflate(R.layout.widget_sharelink_dialog, null);
	    	// set the sharelink edit as plain text
	    	EditText shareLinkInputEditText = (EditText)contentview.findViewById(R.id.editText_SharelinkInput);
	    	// Plain text input, so the link is typed without suggestions specific to URLs or
	    	// passwords.
	    	shareLinkInputEditText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setCancelable(false)
	               .setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   EditText editTextShareLinkInput = (EditText)((AlertDialog)dialog).findViewById(R.id.editText_SharelinkInput);							
	 					   // The link is stored on the player even when empty, before the length
	 					   // check.
	 					   VLCPlayerActivity.setShareLink(editTextShareLinkInput.getText().toString());
	 					   // With empty input nothing is launched and the dialog just closes.
	 					   if(editTextShareLinkInput.getText().length() > 0){
	 						  // Any running audio player service is stopped before the video
	 						  // opens.
	 						  if(CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
	 							  stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
	 						  }    						  
		  					  Intent intent = new Intent(Intent.ACTION_VIEW);
		  					  // open the share link as a video URL
		  					  Uri uri = Uri.parse(editTextShareLinkInput.getText().toString());
		  					  String sharelinkUrlContent = "video/*";
		  					  intent.setDataAndType(uri, sharelinkUrlContent);
		  					  ConfigDebugToast.show(NasFileList.this, "share Link: " + editTextShareLinkInput.getText().toString(), Toast.LENGTH_LONG);
		  					  startActivity(intent);
	 					   }
	                   }
	               })
	               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
	                   public void onClick(DialogInterface dialog, int id) {
	                	   dialog.cancel();
	                   }
	               }).setView(contentview);
	        dialog = builder.create();
	        dialog.setTitle(R.string.str_input_sharelink);
	        // Shows the keyboard as soon as the dialog appears.
	        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	        break;
	    default:
	        break;
	    }
	    return dialog;
	}
	
	/**
	 * Stops any watcher already running before starting a new one, so at most one local file is
	 * watched at a time. The watcher is static and outlives the activity instance.
	 */
	public static void monitorFile(String nasPath, String localFile){
		unmonitorFile();
		
		currentFileObserverListener = new FileObserverListener(nasPath, localFile);
		currentFileObserverListener.startWatching();
	}
	
	/**
	 * Does nothing when no file is watched, so repeated calls are harmless.
	 */
	public static void unmonitorFile(){
		if(currentFileObserverListener != null){
			currentFileObserverListener.stopWatching();
			currentFileObserverListener = null;
		}
	}
	
	/**
	 * Applies only to ToGo box sessions. When the server is not charging and reports a battery of
	 * 7 or less, move, copy, delete and upload are disabled. For example, 7 disables them and 8
	 * enables them, and a charging box at 5 keeps them enabled. A null server leaves them enabled.
	 */
	private void checkFunctionEnable(){
		if(session != null && session.isToGoBox()){
			// disable file operations while the box runs on low battery
			boolean slowFlag = false;
			Server server_qgenie = session.getServer();
			if(server_qgenie != null){
				if(!server_qgenie.isCharging()){
					int battery = server_qgenie.getBattery();
					if(battery <= 7)
						slowFlag = true;
				}
			}
			if(slowFlag){
					ImageView imageicon = (ImageView)findViewById(R.id.multiMove);
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById(R.id.multiCopy);
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById( R.id.multiDel );
					imageicon.setEnabled(false);
			
					imageicon = (ImageView)findViewById( R.id.uploadButton );
					imageicon.setEnabled(false);
				} else {
					ImageView imageicon = (ImageView)findViewById( R.id.multiMove );
					imageicon.setEnabled(true);
			
					imageicon = (ImageView)findViewById( R.id.multiCopy );
					imageicon.setEnabled(true);
			
					imageicon = (ImageView)findViewById( R.id.multiDel );
					imageicon.setEnabled(true);
					
					imageicon = (ImageView)findViewById( R.id.uploadButton );
					imageicon.setEnabled(true);
				}
		}
	}
	
	/**
	 * Builds a fresh progress dialog on every tap, then acts on the tapped item by type: open a
	 * folder, play media, open a document, import contacts, or download and open.
	 */
	private void itemOnClickForSingleModeProgress(View view)
	{
		MultiSelectViewHolder viewHolder = (MultiSelectViewHolder)view.getTag();
	    int index = viewHolder.position;
	    ShowHideUpperMene(View.GONE);
		LayoutInflater factory = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);    
		View customDialogView = factory.inflate(R.layout.reading_progressbar, null);
		
		
		dialog = new Dialog(this);
		dialog.setContentView(customDialogView);
		
		fileIcon = (ImageView)dialog.findViewById(R.id.read_file_icon);
		fileName = (TextView)dialog.findViewById(R.id.read_file_name);
		progress = (ProgressBar)dialog.findViewById(R.id.read_file_progress);
		cancelBtn = (Button)dialog.findViewById(R.id.read_btn_cancel);
		
		// Progress is shown as a percentage from 0 to 100.
		progress.setMax(100);
		cancelBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// Cancel clears both loading flags, interrupts the open thread and deletes the
				// partial file under Qfile/tmp on external storage.
				downloadFlag = false;
				ListController.isloading = false;
				File tempDestFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/Qfile/tmp/"+currentFile.getName());
				if(openThread != null)
					openThread.interrupt();
				openThread=null;
				tempDestFile.delete();
				dialog.dismiss();
			}
		}
		);
				
				// the list position includes the header views
				int headerViewCount = mListView.getHeaderViewsCount();
				// The list position counts header views. For example, with one header, position 3
				// maps to fileIndex 2. The method returns when no list is loaded or the index is
				// past its end.
				int fileIndex = index - headerViewCount;
				if(mFileList == null)
					return;
				if(fileIndex >= mFileList.size())
					return;
				
				DebugLog.log("NasFileList - index: " + index);
				
				FileItem fileItem = mFileList.get(fileIndex);
				
				DebugLog.log("NasFileList - fileItem.getName(): " + fileItem.getName());
				
				if((fileItem != null) && !(fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE)))
				{
					currentFile = fileItem;
					
					// The thread is only created here; startOpenThread starts it. It downloads
					// only while downloadFlag is true. On success it posts message 0 to
					// dismissDialog, and on failure it clears the loading flag and closes the
					// dialog.
					openThread=new Thread(new Runnable(){
	    				public void run() {
		    				if( downloadFlag ){
		    					updateProgress();
		    					downloadFile = ListController.downloadFilefromServer(session, currentFile);
		    					if(downloadFile != null){
		    						dismissDialog.sendEmptyMessage(0);
		    					}else{
		    						ListController.isloading = false;
		    						if(openThread != null)
		    							openThread.interrupt();
		    						dialog.dismiss();
		    					}
						    } else {
	    						ListController.isloading = false;
	    						if(openThread != null)
	    							openThread.interrupt();
								dialog.dismiss();
	    					}
	    				}
					});
					// When ACTION_GET_CONTENT is 1, audio, photo, video and document files are
					// downloaded and opened instead of played. This needs a network and enough
					// free space for the file size.
					if(SystemConfig.ACTION_GET_CONTENT == 1 && (  fileItem.getType().equals(CommonResource.AUDIO_TYPE) ||
						fileItem.getType().equals(CommonResource.PHOTO_TYPE) ||
						fileItem.getType().equals(CommonResource.VIDEO_TYPE) ||
						fileItem.getType().equals(CommonResource.DOCUMENT_TYPE) ) )
					{
						if(!NetworkCheck.networkIsAvailable(this))
						{
							Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
						}						
						else if(CommonResource.hasAvailableSize(this, currentFile.getName(),Long.valueOf(currentFile.getSize()))){
			    			startOpenThread();
						}
					}
					else if( fileItem.getType().equals(CommonResource.FOLDER_TYPE) || fileItem.getType().equals(CommonResource.QSYNC_FOLDER_TYPE) )
					{
						if( fileItem.getSearchPath() != null && fileItem.getSearchPath().length() > 0 ){
							DebugLog.log("NasFileList - fileItem.getSearchPath(): " + fileItem.getSearchPath());
							mLinkedCurrentFolderPath.clear();
							// Rebuilds the folder path from the search result's path. For example,
							// "/share/Music" gives "/share" and "/Music". Empty segments from a
							// leading or doubled slash are skipped. The folder name is appended
							// afterwards.
							String sSplitArray[] = fileItem.getSearchPath().split("/");
							for(int i=0;i<sSplitArray.length;i++){
								if(sSplitArray[i].length() > 0)
									mLinkedCurrentFolderPath.add("/"+sSplitArray[i]);
							}
						}

						mLinkedCurrentFolderPath.add("/"+fileItem.getName());
						CommonResource.setCurrentFolderPath(mLinkedCurrentFolderPath);
						// Resets paging to the first 500 items and forgets the saved position, so
						// the new folder starts at the top.
						showStart = 0;
						showCount = 500;
						resumePosition = -1;
						mLastItemSelectedPosition = 0;
						// Cancels any listing still running before a new one starts for the new
						// path.
						if(mBackgroundTask != null){
							mBackgroundTask.cancel(true);
							mBackgroundTask = null;
						}
						new BackgroundOperationTask(CommonResource.getCurrentFolderPath(), null ).execute("doListItemsInCurrentPath");
					}
					else if(fileItem.getType().equals(CommonResource.AUDIO_TYPE)&& 
							 // streaming is used when the SDK level is above 10 or the session is not https
							 ( ( Build.VERSION.SDK_INT > 10 ) || ( !session.getSSL().equals( "https://" ) ) ) )
					{ //play audio
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}      				
	    				else{
							FileDetail.setFileItem(fileItem);
							// Files that support streaming go to the built-in player with the
							// folder's audio list. Any running audio service is stopped and
							// cleared first. Other files are handed to external apps.
							if(CommonResource.checkFileSupportStreaming(fileItem)){ //play audio with the built-in audio player
								AudioPlayer.setAudioList(ListController.getAudioList(mFileList),fileItem);
								if( CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
			  						stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
			  						CommonResource.setCurrentAudioPlayerServiceIntent(null);
			  					}
								Intent intent = new Intent();		        
								intent.setClass(this, AudioPlayer.class);
								intent.putExtra("server", SelServer);
								intent.putExtra("session", session);
								startActivity(intent);
							}else{//play with default app  
								streamingAudioWithOtherApps();
							}
	    				}
						
						
					}
					else if(fileItem.getType().equals(CommonResource.PHOTO_TYPE)) 
					{// play photo
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
	    					PhotoPlayer.setPhotoList(ListController.getPhotoList(mFileList),fileItem);
	        				FileDetail.setFileItem(fileItem);
	        				Intent intent = new Intent();
	        				intent.putExtra("server", SelServer);
	        				intent.putExtra("session", session);
	                    	intent.setClass(this, PhotoPlayer.class);
	                    	startActivity(intent);
	    				}
					}
					else if( fileItem.getType().equals(CommonResource.VIDEO_TYPE) ) 
					{
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}
	    				else
						if( fileItem.getType().equals(CommonResource.VIDEO_TYPE) && !ErrorCode.validNASFWversion("3.8.0", session.getFirmwareVersion() ) )
							showConfirmDownloadAndOpenDialog( R.string.str_confirm_video_download );
						else
							{
							
							String videoPath =  fileItem.getPath();
								// Switches the request from download to viewer. For example,
								// "...func=download&..." becomes "...func=get_viewer&...".
								videoPath = videoPath .replace("func=download", "func=get_viewer");
							
							fileItem.setHttpPath(videoPath);
							
							DebugLog.log("NasFileList - videoPath: " + videoPath);
							
							VLCPlayerActivity.setVideoFile(fileItem, session);
							FileDetail.setFileItem(fileItem);
							if( CommonResource.getCurrentAudioPlayerServiceIntent() !=null){
								stopService(CommonResource.getCurrentAudioPlayerServiceIntent());
							}
							
							if(CommonResource.checkFileSupportStreaming(fileItem)){ //play with VLC Player    							
								try{
		    						Intent intent = new Intent();
		    						if(false){ //disable webDav feature
			        					if (session != null)
			        					{
			        						String strArr[] = fileItem.getWebDavPath().split("://");
			        						String webDavPath="";
			        						try {
												webDavPath = strArr[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8") + ":" +URLEncoder.encode(session.getPassword(), "UTF-8") + "@" +strArr[1];
											} catch (UnsupportedEncodingException e1) {
												DebugLog.log(e1);
											}
		     						    	Uri uri = Uri.parse(webDavPath);
		          							String tempStr = strArr[0] + "://" + session.getUsername() + ":" + "*****" + "@" +strArr[1];
		          							ConfigDebugToast.show(this, "WebDav Link: " + tempStr, Toast.LENGTH_LONG);
		          							
		          							DebugLog.log("NasFileList - WebDav Link: " + tempStr);
										} else { 
											Uri uri = Uri.parse(fileItem.getWebDavPath());
          		    						ConfigDebugToast.show(this, "WebDav Link: " + fileItem.getWebDavPath(), Toast.LENGTH_LONG);
          		    						
          		    						DebugLog.log("NasFileList - fileItem.getWebDavPath(): " + fileItem.getWebDavPath());
									}
		    						}else{//transcoding
		    							String transcodingPath = CommonResource.getTranscodingFilePath(fileItem, SystemConfig.VIDEO_QUALITY_RULE);
	        							Uri uri = Uri.parse(transcodingPath);
	        							// currentFile is the same item as fileItem here (set
	        							// above), and the streaming call below reads its http
	        							// path.
	        							currentFile.setHttpPath(transcodingPath);
		    						}
		    						CommonResource.startOnlineVideoStreamingProcess(this, session, currentFile);	
		    					} catch (Exception e) {
		    						DebugLog.log(e);
			        				// Every exception is logged. The toast appears only when no
			        				// installed app accepts the streaming intent.
			        				if(e.getMessage().contains("No Activity found to handle Intent"))
			        				{// no installed application can handle the video streaming intent
			        					// Show the alert
			        					Toast.makeText(this, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
			        				}

			        				DebugLog.logE("error: " + e.getMessage());
			        			}
							}else{ 
								startOpenThread();
							}
						}
					}
					else if(fileItem.getType().equals(CommonResource.DOCUMENT_TYPE)) 
					{
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
							startOpenThread();						
	    				}
					}						
					else if(fileItem.getExtention().equalsIgnoreCase("vcf") && SelServer.isQGenie()){
						ContactsBackgroundTask contactsBackgroundTask = new ContactsBackgroundTask(NasFileList.this, SelServer, callback);
						contactsBackgroundTask.startDownloadContacts(fileItem);
					}
					else
					{
						if(!NetworkCheck.networkIsAvailable(this))
	    				{
	    					Toast.makeText(this, R.string.noNetwork, Toast.LENGTH_LONG).show();
	    				}	    				
	    				else{
	    					// Any other file is downloaded and opened only if there is room for
	    					// its size.
	    					if(CommonResource.hasAvailableSize(this, currentFile.getName(),Long.valueOf(currentFile.getSize()))){
								startOpenThread();              						    					
	    					}
						}
					}//default
					
				}
	}
	
	/**
	 * Toggles the item's checkbox, stores its state at the holder position, then recounts every
	 * adapter item to show the total selected.
	 */
	private void itemOnClickForMultiModeProgress(View view)
	{
		MultiSelectViewHolder viewHolder = (MultiSelectViewHolder)view.getTag();
		viewHolder.cBox.toggle();
	    int position = viewHolder.position;
	    if(mFileListAdapter != null)
	    {
	    	int checkCount = 0;
			int mcount = mFileListAdapter.getCount();
			mFileListAdapter.isSelected.put(position, viewHolder.cBox.isChecked());
			for (int i = 0; i < mcount; ++i) 
			{
				if(mFileListAdapter.isSelected.get(i))
				{
					checkCount++;
				}
			}
			TextView selectCount = (TextView) findViewById(R.id.selectCount);
			selectCount.setText(new StringBuilder().append(checkCount).toString());
	    }
	}
	
	@SuppressWarnings("deprecation")
	private void checkInitialPage() {
		// The work runs on a separate thread because it makes blocking device queries, including a
		// battery read with a 3000 timeout.
		if (SelServer.isQGenie()) {
			new Thread(new Runnable() {
				public void run() {
					setQgenieInfo();
					
					SharedPreferences preference = getSharedPreferences("qgenie_initial_setting", MODE_PRIVATE);
					// A nonzero stored value means "don't show again". A missing key reads as 0,
					// so the setup step is offered.
					int flag1 = preference.getInt("qgenie_dont_show_again_wifi", 0);
					boolean dontShowAgainFlag1 = false;
					if (flag1 != 0)
						dontShowAgainFlag1 = true;
					int flag2 = preference.getInt("qgenie_dont_show_again_admin", 0);
					boolean dontShowAgainFlag2 = false;
					if (flag2 != 0)
						dontShowAgainFlag2 = true;
					String wifiSecurityMode = Device.getWLANInfo().get("wl_security_mode").toString();
					ArrayList<String> initialFuncArray = new ArrayList<String>();
					if (wifiSecurityMode.equalsIgnoreCase("disabled")
												&& !dontShowAgainFlag1) {
						initialFuncArray.add("setupWiFiSecurity");
					}
							
					// The admin password setup step is offered when the server password equals
					// "admin", ignoring case.
					if ( SelServer.getPassword().equalsIgnoreCase("admin") && !dontShowAgainFlag2)
					{
						initialFuncArray.add("setupAdminPw");
					}	
					// Pending setup steps take precedence. The firmware check runs only when no
					// step is pending and the battery reads 31 to 100. For example, 30 skips it
					// and 31 runs it, and values outside that range also skip it.
					if(initialFuncArray.size() != 0){
						Intent intent = new Intent(NasFileList.this, InitializePageActivity.class);
						intent.putExtra("server", SelServer);
						intent.putStringArrayListExtra("array", initialFuncArray);
						startActivity(intent);
					}else{
						int baterryPercentage = Device.getBaterryStatusWithTimeout(3000);
						if(baterryPercentage > 30 && baterryPercentage <= 100)
							firmwareCheck();
					}
				}
			}).start();
		}
	}
}
