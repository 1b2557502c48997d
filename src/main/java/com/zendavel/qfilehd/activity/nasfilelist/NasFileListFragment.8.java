package com.zendavel.qfilehd.activity.nasfilelist;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.common.util.MessageEvent;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;
import com.zendavel.qfilehd.TOGODrive.thumbnail.ThumbnailUploader;
import com.zendavel.qfilehd.activity.multimediadevicelist.MultiMediaDeviceActivity;
import com.zendavel.qfilehd.activity.videotranscodesettings.VideoTranscodeSettingsActivity;
import com.zendavel.qfilehd.common.CommonActionBarActivity;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.component.DiskInfo;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfilehd.common.util.MultiIconUtil;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfilehd.mediaplayer.AudioPlayer;
import com.zendavel.qfilehd.mediaplayer.PhotoPlayer;
import com.zendavel.qfilehd.multizone.MultiZoneUtil;
import java.util.ArrayList;
import org.talraren.filemanager.util.MimeTypes;

public class NasFileListFragment extends BaseFileListFragment implements MultiSelectAdapter.OnFileInfoClickListener, MultiSelectAdapter.OnFileItemClickListener{
	
    private String mSelectItemType;
	private MimeTypes mMimeTypes; 
	
	private FileItem currentFile; 
	private boolean stopLoadingThumb; 
 
	
	private Session session = null; 
	
	private ArrayList<FileItem> selectMediaItem = new ArrayList<FileItem>();
	
	private ChromeCastManager mCastManager = null;
	
    private void doStreamIn(FileItem serverFile){
		
		String filetype = serverFile.getType();
		if(filetype.equals(CommonResource.AUDIO_TYPE)){
			if(Build.VERSION.SDK_INT > 10 || !session.getSSL().equals("https://")){
				streamAudioWithOtherApps();
			}
		}else if(filetype.equals(CommonResource.VIDEO_TYPE)){
			if(serverFile.getPath().contains("http://")){
				try{
					CommonResource.startOnlineVideoStreamingProcess(mActivity, session, serverFile);
				}catch(Exception e){
					DebugLog.log(e);
					// A missing player shows a toast; every other failure is only logged.
					if(e.getMessage().contains("No Activity found to handle Intent")){
						Toast.makeText(mActivity, getString(R.string.str_please_check_you_have_appropriate_video_player), Toast.LENGTH_LONG).show();
					}
					DebugLog.logE("error: " + e.getMessage());
				}
			}
		}
	}
    

	private void doAddToTranscodeQueue(Server SelServer, FileItem serverFile){
		// Firmware 4.0.2 or newer, checked only with a session, opens the settings screen.
		// Otherwise the file is queued at once with default handling.
		if(session != null && ErrorCode.validNASFWversion("4.0.2", session.getFirmwareVersion())){
			Intent intentVideoTranscodeSettings = VideoTranscodeSettingsActivity.createIntent(mActivity, SelServer, session, 
					CommonResource.getCurrentFolderPath(), serverFile);
			startActivityForResult(intentVideoTranscodeSettings, 3);		
		}else{
			new BackgroundVideoTranscodeTask(mActivity, session, 3, CommonResource.getCurrentFolderPath(), serverFile.getName()).execute();
		}
	}
	
	private void doRemoveFromTranscodeQueue(String path, FileItem serverFile){
		new BackgroundVideoTranscodeTask(mActivity, session, 5, path, serverFile.getName()).execute();
	}
	
	private void doFromNASToAirPlay(Server SelServer, FileItem serverFile){
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.add(serverFile);
		
		Intent multimediadeviceintent = new Intent(mActivity, MultiMediaDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("MultiMediaDeviceType", "Airplay");
		multimediadeviceintent.putExtras(bundle);
		multimediadeviceintent.putExtra("server", SelServer);
		MultiMediaDeviceActivity.setFileList(fileList);
		startActivity(multimediadeviceintent);
	}
	
	private void doFromNASToDLNA(Server SelServer, FileItem serverFile){
		ArrayList<FileItem> fileList = new ArrayList<FileItem>();
		fileList.add(serverFile);
		
		Intent multimediadeviceintent = new Intent(mActivity, MultiMediaDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("MultiMediaDeviceType", "DLNA");
		multimediadeviceintent.putExtras(bundle);
		multimediadeviceintent.putExtra("server", SelServer);
		MultiMediaDeviceActivity.setFileList(fileList);
		startActivity(multimediadeviceintent);
	}
	
	private void doStreamingTo(Server SelServer, FileItem serverFile){
		String CheckType;
		String filetype = serverFile.getType();
		if(filetype.equals(CommonResource.AUDIO_TYPE)){
			CheckType = "audio";
		}else if(filetype.equals(CommonResource.PHOTO_TYPE)){
			CheckType = "photo";
		}else{
			CheckType = "video";
		}
        // The shared list is cleared each time so only this one file is sent.
        selectMediaItem.clear();		
        selectMediaItem.add(serverFile);
        	
		MultiZoneUtil.showDMCListDlg(mActivity, session, SelServer, CheckType, false, selectMediaItem, 0, false); 
	}
	
	public void onEvent(MessageEvent event) { 
		if(event.message != null){
			switch(event.message.what){
			// Message 6 returns the list to single-pick mode; other messages are ignored.
			case 6:
				resetToSinglePickMode();
				break;
			}
		}
	}
	
	@Override
	public boolean onFileItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Long clicks are handled only outside multi-select mode.
		if(mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE){
			return onItemLongClickListener.onItemLongClick(parent, view, position, id);
		}else
			return false;
	}
	
	@Override
	public void onFileItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In multi-select mode a tap toggles the item's checked state instead of opening it.
		if(mListView.getChoiceMode() == ListView.CHOICE_MODE_NONE) 
			singleEvent.onItemClick(parent,view,position,id);
		else 
			onUpdateItemCheckedStatusEvent.onItemClick(null, view, position, id);
	}
	
	private boolean mCancelClickItemCastProcess ;	
	public class ProgressDlgOnKeyListener implements DialogInterface.OnKeyListener
	{
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
		{
			// Any key, back included, cancels the pending cast. Clearing currentFile makes the
			// player launchers do nothing. Returning false lets the dialog still handle the key.
			mCancelClickItemCastProcess = true;
			currentFile = null;
			return false;
		}
	}
	private Handler mCastProgressHandler;
	
	private void showWaitCastProcessDlg(String selectItemType)
	{
		mSelectItemType = selectItemType;
		mCancelClickItemCastProcess = false;
		String message = mActivity.getResources().getString(R.string.connecting);
		mCastProgressHandler = DialogManager.getWaitingDialogHandler(getActivity(),	message, false, new ProgressDlgOnKeyListener());
		mCastProgressHandler.sendEmptyMessage(1);
	}
	
	
	private void registerEjectBroadcastEvent(){
		// Runs off the UI thread because getSession() and the disk list calls are made here.
		Thread eventThread = new Thread(new Runnable() {

			@Override
			public void run() {
				session = getSession();
				// The receiver is registered for NAS sessions, admin ToGoBox sessions or no
				// session. unregisterEjectBroadcastEvent uses the same test so the two stay
				// paired.
				if (session == null || !session.isToGoBox() || session.isAdmin()) {
					//for nas
					if (session!= null && !session.isToGoBox()){
						ArrayList<DiskInfo> externalDiskList = null;
						externalDiskList = new ArrayList<DiskInfo>();
				        externalDiskList = ListController.getExternalStorageDeviceList(session);
				        // Falls back to the SMB listing when the first call returns null.
				        if(externalDiskList == null){
				            externalDiskList = ListController.getExternalStorageDeviceListSMB(session);                
				        }
				        CommonResource.setExternalDiskList(externalDiskList);
					}
			        IntentFilter intent = new IntentFilter();
			        intent.addAction("eject_storage");
			        getActivity().registerReceiver(ejectBroadcast, intent);
							
				}
								
			}
		});
		eventThread.start();
	}
    
	private void unregisterEjectBroadcastEvent(){
		Thread eventThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// unregisterReceiver throws if the receiver was never registered, which can happen
				// when register found no activity or ran later.
				try {
					session = getSession();
					if (session == null || !session.isToGoBox() || session.isAdmin()) {
						getActivity().unregisterReceiver(ejectBroadcast); 
					}	
				} catch (Exception e) {
					DebugLog.log(e);
				}
	
				
			}
		});
		eventThread.start();

	}
	
	
	

	@Override
	public void onFileInfoClick(boolean isFolder, int position, final FileItem fileItem, Drawable fileIcon, Server selServer, Session session) {
		((NasFileListHD)mActivity).notifyFileInfoClick(isFolder, position, fileItem, fileIcon, selServer, session, CommonResource.isCanShowMultizone()&&CommonResource.showMultizone);
	}
	
	private void gotoPhotoPlayer() {
    	if(currentFile != null){
	    	Server SelServer = ((NasFileListHD)mActivity).getServer();
	    	// Uses the selected server's ID, else the session server's, else an empty string.
	    	String uniqueID = "";
	    	if(SelServer!=null)
	    		uniqueID = SelServer.getUniqueID();
	    	else if(session != null && session.getServer() != null)
	    		uniqueID = session.getServer().getUniqueID();
	    	ArrayList<FileItem> photoList = ListController.getPhotoList(mFileList);
			PhotoPlayer.setPhotoList(photoList, currentFile);
			if (mPhotoPlayerManager != null){
				// mCastManager must be non-null here, as it is dereferenced without a check.
				mPhotoPlayerManager.playbackSongList(photoList, currentFile, mCastManager.isApplicationConnected(), uniqueID, 1);
			}
        	Intent intent = new Intent();
        	intent.putExtra("server", SelServer);
        	intent.putExtra("session", session);
        	intent.setClass(mActivity, PhotoPlayer.class);
    		startActivityForResult(intent, 3);
    	} 
	}
	
	private void gotoAudioPlayer() {
    	if(currentFile != null) {
    		Server SelServer = ((NasFileListHD)mActivity).getServer(); 
    		String uniqueID = "";
	    	if(SelServer!=null)
	    		uniqueID = SelServer.getUniqueID();
	    	else if(session != null && session.getServer() != null)
	    		uniqueID = session.getServer().getUniqueID();
    		// If the same audio is already loaded, the player is reopened with issameaudio true
    		// and playback is not restarted.
    		if (mAudioPlayerManager != null && mAudioPlayerManager.iSamesAudio(currentFile)){
    			Intent intent = new Intent(mActivity, AudioPlayer.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("session", session);
				intent.setFlags(4194304);
				intent.putExtra("issameaudio", true);
				startActivity(intent); 
			}
			else{
				ArrayList<FileItem> audioList = ListController.getAudioList(mFileList);
				AudioPlayer.setAudioList(audioList, currentFile);
				if (mAudioPlayerManager != null){
					mAudioPlayerManager.playbackSongList(audioList, currentFile, mCastManager.isApplicationConnected(), uniqueID, 3);
				}

		    	Intent intent = new Intent();
				intent.setClass(mActivity, AudioPlayer.class);
				intent.putExtra("server", SelServer);
				intent.putExtra("session", session);
				intent.putExtra("issameaudio", false);
				startActivity(intent);
			}
    	} 	
	}
	
	private void streamAudioWithOtherApps(){
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
	    
	    // Requires currentFile to be set. The download link is rewritten to the viewer form and
	    // stored as the file's HTTP path before launch.
	    String Weblink = currentFile.getPath().replace("func=download", "func=get_viewer");
	    currentFile.setHttpPath(Weblink);
	    Uri data = Uri.parse(currentFile.getHttpPath());
	    
	    ConfigDebugToast.show(mActivity, "http Link: " + currentFile.getHttpPath(), Toast.LENGTH_LONG);
	    
	    // The MIME type comes from the file name alone.
	    String type =  mMimeTypes.getMimeType(currentFile.getName());
	    
	    intent.setDataAndType(data, type );
	    startActivityForResult(intent, 1);
	}    
	
	

	

	
	public boolean checkNetwork(){
		// Passes when no check is needed for the current server or a network is available.
		boolean isPass = true;
		if(HelperUtil.needCheckNetwork(mActivity != null ? ((CommonActionBarActivity)mActivity).getServer() : null)){
			if(!NetworkCheck.networkIsAvailable(getActivity())){
				Toast.makeText(mActivity, R.string.noNetwork, Toast.LENGTH_LONG).show();
				isPass = false;
			}	
		}			
		return isPass;
	}	
	//start loading thumb on GridView
	private void startLoadingThumbnail() {
		// Thumbnails are loaded this way only for ToGoBox sessions.
		if(session != null && session.isToGoBox()) {
			stopLoadingThumb = false;
			getThumb();
		}
	}
	
	private void stopLoadingThumbnail() {
		if(session != null && session.isToGoBox()) {
			stopLoadingThumb = true;
		}
	}
	
	private void getThumb() {
		// Checked on every step of the chain, so setting stopLoadingThumb stops it after the load
		// in flight finishes.
		if(!stopLoadingThumb) {
			for(final FileItem fileItem : mFileList) {
				// Thumbnails are fetched one at a time: the loop starts a single load and breaks,
				// and every callback calls getThumb() again to pick the next photo. Items that
				// already have a thumbnail or are marked failed are skipped, so the chain ends
				// once every photo is settled.
				if(fileItem.getType() == CommonResource.PHOTO_TYPE && SystemConfig.DISPLAY_PHOTO_THUMB == 1) {
					if(fileItem.getThumbnail() != null || fileItem.getDownloadThumbnailFail())
						continue;
					else {
						DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().showStubImage(MultiIconUtil.getIconFilterDrawableResId(fileItem)).showImageForEmptyUri(MultiIconUtil.getIconFilterDrawableResId(fileItem)).
								showImageOnFail(MultiIconUtil.getIconFilterDrawableResId(fileItem)).cacheInMemory(false).cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565).build();
						ImageLoader imageLoader = CommonResource.getImageLoaderInstance(getActivity().getApplicationContext());
						ImageSize mTargetSize = new ImageSize(80, 80);
						String url = MultiSelectAdapter.generateUrl(session, fileItem);
						imageLoader.loadImage(url, mTargetSize, displayImageOptions, new SimpleImageLoadingListener() {
							
							@Override
		                    public void onLoadingStarted(String imageUri, View view) {
		                    }
		
		                    @Override
		                    public void onLoadingCancelled(String imageUri, View view) {
								thumbRetry();
		                    }
		
		                    @Override
		                    public void onLoadingFailed(final String imageUri, View view, FailReason failReason) {
								thumbRetry();
							}
		
		                    private void thumbRetry() {
		    					// When the count has reached 2 the item is marked failed and
		    					// skipped from then on. Otherwise the count grows, and the next
		    					// getThumb() retries the same item because it still has no
		    					// thumbnail.
		    					if(fileItem.getThumbRetryCount() == 2) {
		    						fileItem.setThumbnail(null);
		    						fileItem.setDownloadThumbnailFail(true);
		    					} else
		    						fileItem.addThumbRetryCount();
		    					getThumb();
		                    }
		
		                    @Override
		                    public void onLoadingComplete(final String imageUri, View view, Bitmap loadedImage) {
		                        if(loadedImage != null && loadedImage.getWidth() != 0 && loadedImage.getHeight() != 0) {
									int width = loadedImage.getWidth();
									int height = loadedImage.getHeight();
				
									// Images that already fit in 80x80 are kept as they are.
									// Larger ones are scaled by 80 over the longer side, so
									// 400x200 gives a scale of 0.2 and an 80x40 bitmap.
									if(width <= 80 && height <= 80) {
										fileItem.setThumbnail(loadedImage);
										fileItem.setDownloadThumbnailFail(false);
									} else {
										float scale;
										if(width > height) {
											scale = 80f / width;
										} else {
											scale = 80f / height;
										}
										// 取得想要缩放的matrix参数
										Matrix matrix = new Matrix();
										matrix.postScale(scale, scale);
										// 得到新的图片
										Bitmap newbmp = Bitmap.createBitmap(loadedImage, 0, 0, width, height, matrix, false);
										if(newbmp != null) {
											fileItem.setThumbnail(newbmp);
											fileItem.setDownloadThumbnailFail(false);
											// Only thumbnails that had to be scaled are uploaded.
											ThumbnailUploader uploader = new ThumbnailUploader();
											uploader.startUploadThumb(fileItem, session);
										} else {
											fileItem.setThumbnail(null);
											fileItem.setDownloadThumbnailFail(true);
										}
									}
				
									// With no activity attached, getThumb() is not called again
									// and the chain stops here.
									if(getActivity() != null) {
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												try {
													//refresh the item of listview & gridview (for update thumb)
													int index = mFileList.indexOf(fileItem);
													//-------- Update listview --------
													int listViewFirstPoi = mListView.getFirstVisiblePosition();
									                // get target view label
									                View listViewSelectedView = mListView.getChildAt(index - listViewFirstPoi);
									                // modify target view label
									                mListView.getAdapter().getView(index, listViewSelectedView, mListView);
													//-------- Update gridview --------
													int GRIDVIEW = mGridView.getFirstVisiblePosition();
								                    // The index is turned into a child position relative
								                    // to the first visible row. Calling getView with
								                    // that existing child redraws the thumbnail in
								                    // place, and any failure is only printed so the
								                    // chain still goes on.
								                    View gridViewSelectedView = mGridView.getChildAt(index - GRIDVIEW);
								                    mGridView.getAdapter().getView(index, gridViewSelectedView, mGridView);
												} catch(Exception e) {
													e.printStackTrace();
												}
												
												getThumb();
											}
										});
									}
		                        } else {
									// An empty or zero-sized image counts as a final failure with
									// no retry.
									fileItem.setThumbnail(null);
									fileItem.setDownloadThumbnailFail(true);
		    						getThumb();
		                        }
		                    }
						});
						break;
					}
				}
			}
		}
	}
	
	private EjectBroadcast ejectBroadcast;

    AdapterView.OnItemClickListener onUpdateItemCheckedStatusEvent;
	AdapterView.OnItemClickListener singleEvent;
	private AdapterView.OnItemLongClickListener onItemLongClickListener;
}
