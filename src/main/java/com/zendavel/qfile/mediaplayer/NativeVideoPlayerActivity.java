/*
 * Plays one video in a full-screen view, taking its URL from a VIEW intent, a share link, or the
 * video details stored through the static setters before launch. When the video comes from the app
 * with file and video details, getVideoResolutionTable builds the quality labels and, at the same
 * positions, the playback process for each choice. convertToQualityList and
 * getSelectResolutionIndex turn those labels into the selector entries and the starting choice.
 * Picking a quality saves the play position, swaps mVideoInfo and reloads the view, and the
 * prepared listener then dismisses the waiting dialog and seeks back. The static fields are shared
 * by every instance and are reset in onDestroy.
 */
package com.zendavel.qfile.mediaplayer;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.common.uicomponent.MediaControllerCustom;
import com.zendavel.qfile.common.uicomponent.VideoViewCustom;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.common.videoplaybackprocess.VideoPlaybackProcess;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class NativeVideoPlayerActivity extends CommonActivity
{
	/**
	 * Static so callers can set them before the activity is created; onCreate reads them instead
	 * of intent extras.
	 */
	private static FileItem currentVideoFile = null;
	private static String shareLink = null;
	private static Session session = null;
	private VideoViewCustom currentVideoCustom;
	private boolean webDavTurnOn = false;
	private static String mCurrentFolderPath = "";
	private static FileItem mFileItem = null;
	private static VideoInfo mVideoInfo = null;
	private static String mIsAdmin = "";
	private static boolean mIsFromQfile = false;
	
	private MediaControllerCustom mMediaCtrlCustom = null;
    /**
     * Keys are positions in the quality label list, so the index the controller reports maps
     * straight to the process for that choice.
     */
    private HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>();
    private OnVideoQualitySelectListener mOnVideoQualitySelectListener = new OnVideoQualitySelectListener();
    private int mCurrentDuration = 0;        //Current video position in milliseconds
    
	private ProgressDialog mProgressDialog = null;
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;
    
    /**
     * Must run before the activity starts to get a quality selector: it is the only setter here
     * that sets mIsFromQfile, and it fills mFileItem and mVideoInfo, all three of which onCreate
     * checks before building the table.
     */
    public static void setVideoInfo(FileItem m_Video, Session mSession, VideoInfo mVideoInfo, String strCurrentFolderPath, String strIsAdmin) {
		mFileItem = new FileItem(m_Video);
		session = new Session(mSession);
		NativeVideoPlayerActivity.mVideoInfo = new VideoInfo(mVideoInfo);
		mCurrentFolderPath = strCurrentFolderPath;
		mIsAdmin = strIsAdmin; 
		mIsFromQfile = true;
	}
	
	/**
	 * Stores the arguments as given; the file's HTTP path is used as the URL only when no
	 * VideoInfo and no share link are set.
	 */
	public static void setVideoFile(FileItem m_Video, Session mSession) {
		currentVideoFile = m_Video;
		session = mSession;
	}
	
	/**
	 * A non-empty link here wins over every other source when the intent has no action.
	 */
	public static void setShareLink(String link) {
		shareLink = link;
	}
    	

    @Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.video_player);
		
		// The dialog stays up until the player is prepared; if an error ends the activity first,
		// onDestroy dismisses it.
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		
		currentVideoCustom = (VideoViewCustom)findViewById(R.id.CurrentVideo);
		String mediaUrl = "";
		webDavTurnOn = false;
		
		Intent mIntent = getIntent();
		if (mIntent != null)
		{
			String action = mIntent.getAction();
			// A non-null action means another app launched the player, and only VIEW is handled;
			// any other action leaves mediaUrl empty.
			if (action != null) //Intent from other apps
			{
				if (action.equals(Intent.ACTION_VIEW))
				{
					// The fromQfile extra overrides the static flag, so an external launch can
					// still turn the quality selector on if setVideoInfo stored file and video
					// details earlier.
					mediaUrl = this.getIntent().getDataString();
					//when action equals to VIEW, it is from other applications,
					//get information about whether the video-file is from Qfile
					NativeVideoPlayerActivity.mIsFromQfile = this.getIntent().getBooleanExtra("fromQfile", false);
				}
			}
			else
			{
				String webDavPath = "";
				// Order of sources with no action: share link, then mVideoInfo's media URL, then
				// currentVideoFile's HTTP path; if all are missing the URL stays empty.
				if((shareLink != null) && !shareLink.equals(""))
				{
					mediaUrl = shareLink; 
				}
				else if(webDavTurnOn)
				{
					if(session != null)
					{
						String[] str = currentVideoFile.getWebDavPath().split("://");
	     				try {
							webDavPath = str[0] + "://" + java.net.URLEncoder.encode(session.getUsername(), "UTF-8") + ":" 
												+ java.net.URLEncoder.encode(session.getPassword(), "UTF-8") + "@" + str[1];
							String webDavDebugPath = str[0] + "://" + session.getUsername() + ":" 
									+ "*****" + "@" + str[1];
							ConfigDebugToast.show(this, "WebDav Link: " + webDavDebugPath, Toast.LENGTH_LONG);
						} catch (UnsupportedEncodingException e) {
							DebugLog.log(e);
						}
					}else
					{
						webDavPath = currentVideoFile.getWebDavPath();
						ConfigDebugToast.show(this, "WebDav Link: " + webDavPath, Toast.LENGTH_LONG);
					}
					mediaUrl = webDavPath;
					DebugLog.log("WebDav Link: "+webDavPath);
				}
				else
				{
					if (mVideoInfo != null) {
						mediaUrl = mVideoInfo.getMediaURL();
					} else {
						if (currentVideoFile != null) {
							mediaUrl = currentVideoFile.getHttpPath();
						}
					}

					ConfigDebugToast.show(this, "http Link: " + mediaUrl, Toast.LENGTH_LONG);
					DebugLog.log("http Link: " + mediaUrl);
				}
			}
		}
		DebugLog.log("mediaUrl: " + mediaUrl);

		//***** for video quality select ***//
		int qualityIndex = 0;
		String[] urlQuilityList = null;  //label of each video quality item
		// The table needs all three: the flag, the file item (for width, height and transcode
		// flags) and the video info (for the current resolution).
		if (mIsFromQfile && (mFileItem != null) && (mVideoInfo != null)) {
			ArrayList<HashMap<String, String>> videoResolutionTable =
						getVideoResolutionTable(NativeVideoPlayerActivity.mIsAdmin, NativeVideoPlayerActivity.mCurrentFolderPath, mFileItem, mVideoInfo);
			
			if (videoResolutionTable != null) {
				urlQuilityList = convertToQualityList(videoResolutionTable);
			}
			
			if (urlQuilityList != null) {
				// The table always ends with the Original item, so one entry means no transcoded
				// choice passed the checks and index 0 is Original.
				if (urlQuilityList.length == 1) {
					qualityIndex = 0;
				} else {
					qualityIndex = getSelectResolutionIndex(urlQuilityList);
				}
			}
			DebugLog.log("qualityIndex:" + qualityIndex);
		}
		
		//***** Load MediaController object ***//
		mMediaCtrlCustom = new MediaControllerCustom(this);
		mMediaCtrlCustom.setAnchorView((FrameLayout)this.findViewById(R.id.videoViewContainer));
		
		// The selector is offered only with at least one choice besides Original; otherwise the
		// listener is cleared.
		if (urlQuilityList != null && urlQuilityList.length > 1) {
			mMediaCtrlCustom.setVideoQualitySelectListener(mOnVideoQualitySelectListener, urlQuilityList);
			mMediaCtrlCustom.setQualityIndex(qualityIndex);
		} else {
			mMediaCtrlCustom.setVideoQualitySelectListener(null, null);
		}
		         
		currentVideoCustom.setVideoURI(Uri.parse(mediaUrl));
		
		
		currentVideoCustom.setMediaController(mMediaCtrlCustom);
		// Runs on the first load and again after each quality switch, since setVideoURI makes the
		// view prepare anew.
		currentVideoCustom.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
             public void onPrepared(MediaPlayer mp) {
           	  progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
           	  changeSeekPosition();
          }
		});

		currentVideoCustom.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			// shown on any playback error
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning true reports the error as handled, so the completion listener does not
				// also call finish.
				Toast.makeText(NativeVideoPlayerActivity.this,
						R.string.nosupport_MPEG, Toast.LENGTH_LONG).show();
				DebugLog.logE("what = " + what + ", extra = " + extra);
				// RESULT_FIRST_USER tells the caller playback failed, as opposed to a normal
				// finish.
				NativeVideoPlayerActivity.this.setResult(RESULT_FIRST_USER);
				NativeVideoPlayerActivity.this.finish();
				return true;
			}
		});

		currentVideoCustom.requestFocus();
		currentVideoCustom.start();
		
		currentVideoCustom.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
             public void onCompletion(MediaPlayer mp) {
            	  finish();
             }
        });
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Called directly instead of sent, so the dialog is dismissed now rather than by a queued
		// message after the activity is gone; this runs on the main thread, which the handler
		// requires.
		progressDialogHandler.handleMessage(progressDialogHandler.obtainMessage(PROGRESS_DIALOG_DISMISS));
		// Clears the state set by setVideoInfo so the next launch does not reuse it; shareLink and
		// currentVideoFile stay set.
		mFileItem = null;
		session = null;
		mVideoInfo = null;
		mCurrentFolderPath = null;
		mIsAdmin = null;
		mIsFromQfile = false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Finishes, then still passes the key to the default handling.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns the index of the label matching the current resolution, or the last index (Original)
	 * when none matches. Example: labels ["240P","480P","Original"] with resolution 3 maps to
	 * "480P" and returns 1; resolution 0 keeps "default", matches nothing and returns 2.
	 */
	private int getSelectResolutionIndex(String[] strLocationURL) {
		int resultIndex = 0;
    	boolean bIsOriginResolution = true;
    	
		if (strLocationURL != null) {
    		int resOption = mVideoInfo.getResolution();
			
			// Clears bit 0x1000 and keeps the rest: 0x1003 becomes 3, and 3 stays 3.
			resOption = (resOption | 0x1000) - 0x1000;
			String strTempResolution = "default";
			
			switch(resOption) {
        		case 1:
        			strTempResolution = "240P";
        			break;
        		case 2:
        			strTempResolution = "360P";
        			break;
        		case 3:
        			strTempResolution = "480P";
        			break;
        		case 4:
        			strTempResolution = "720P";
        			break;
        		case 5:
        			strTempResolution = "1080P";
        			break;
			}
			
			// No break, so the last label containing the text wins; the bracketed label of a
			// transcoded item still matches by contains.
			for (int i=0 ; i<strLocationURL.length ; i++) {
				if (strLocationURL[i].contains(strTempResolution)) {
					resultIndex = i;
					bIsOriginResolution = false;
				}
			}
			
			if (bIsOriginResolution) {
				resultIndex = strLocationURL.length-1;
			}    		
    	}
		
		return resultIndex;
	}
	
	/**
	 * Reads the URL from mVideoInfo, so the quality listener must assign the chosen item's info
	 * before calling this.
	 */
	private void changeVideoSource() {
		DebugLog.log("change mediaUrl: " + mVideoInfo.getMediaURL());
		
		//change media to be played
		String strLocationURL = mVideoInfo.getMediaURL();
		// Starting again with a new URI prepares it anew, which fires the prepared listener and
		// with it the seek to the saved position.
		currentVideoCustom.setVideoURI(Uri.parse(strLocationURL));
		
		currentVideoCustom.start();
	}

	/**
	 * Example: switching quality at 65000 ms to a stream that is not real-time transcoded seeks to
	 * 65000; a real-time transcoded stream or a first load (position 0) starts at 0.
	 */
	private void changeSeekPosition() {
		//*** Some special consideration for transcoded-video ***//
		boolean isRTT = false;   // true: real-time transcoded stream
		if(mVideoInfo != null) {
			isRTT = mVideoInfo.isRealTimeTranscode();
		}
		
		if (mCurrentDuration > 0) {
			if (isRTT) {
				//real-time transcoded streams always start from the beginning
				currentVideoCustom.seekTo(0);
			} else {
				currentVideoCustom.seekTo(mCurrentDuration);
			}
		} else { //for the first time playing the video, offset = 0
			currentVideoCustom.seekTo(0);
		}
	}
	
	/**
	 * Flattens the values of every map into one array in list order; each item from
	 * getVideoResolutionTable holds a single entry, so label positions stay equal to the keys of
	 * mVideoPlaybackResolutionMap.
	 */
	private String[] convertToQualityList(ArrayList<HashMap<String, String>> arrayChoiceList) {
		ArrayList<String> urlList = new ArrayList<String>();
		
		int listCount = arrayChoiceList.size();   //the number of items in the list
		for (int i=0; i<listCount; i++) {
			Map<String, String> oneItem = arrayChoiceList.get(i); 
			for(Map.Entry<String, String> iter : oneItem.entrySet()) {
				     String value = iter.getValue();
				     urlList.add(value);
				     DebugLog.log("URL value:" + value);
			}
		}
		
		String[] arrayQuality = new String[urlList.size()];
		
		return urlList.toArray(arrayQuality);
	}
	
	//Handler for dialog
    private Handler progressDialogHandler = new Handler() 
    {
        // Handles show and dismiss of the single waiting dialog; both onCreate and the quality
        // listener send SHOW, and the prepared listener sends DISMISS.
        public void handleMessage(Message msg) 
        {
        	// Messages sent to the handler arrive on the looper it was bound to; this guard
        	// matters for direct calls to handleMessage from another thread, which are ignored.
        	if (Looper.myLooper() != Looper.getMainLooper())
        	{
        		return;
        	}
        	
        	switch(msg.what)
        	{
	            case PROGRESS_DIALOG_SHOW: 
	            	// Skipped while finishing, since showing a dialog for a closing activity has
	            	// no window to attach to.
	            	if (!isFinishing())
	            	{
		            	// Closes a dialog still showing from an earlier SHOW so only one is ever
		            	// on screen, e.g. when a quality is picked before the last load finished.
		            	if (mProgressDialog != null && mProgressDialog.isShowing())
		            	{
		            		mProgressDialog.dismiss();
		            		mProgressDialog = null;
		            	}
		                CharSequence strDialogBody = (CharSequence)getString(R.string.wating);
		                mProgressDialog = new ProgressDialog(NativeVideoPlayerActivity.this);
		                if (mProgressDialog != null) {
		                	mProgressDialog.setMessage(strDialogBody);
		                	mProgressDialog.setCanceledOnTouchOutside(false);
		                	mProgressDialog.show();
		                }
	                }
	            	break; 
	            case PROGRESS_DIALOG_DISMISS: 
	            	if (mProgressDialog != null  && mProgressDialog.isShowing())
	            	{
	            		mProgressDialog.dismiss();
	            	}
	            	// Dropped even when it was not showing, so the next SHOW always builds a fresh
	            	// dialog.
	            	mProgressDialog = null;
	            	break; 
        	}       	
        }
    };
    
    /**
     * Builds the labels and, under the same index, the playback process for each choice, from
     * lowest to highest resolution with Original always last. Returns null when the folder path is
     * null or empty. Example: a 1280x720 file with 360P and 720P marked "1" gives iMinWH 720 and
     * labels ["360P","720P","Original"], with processes 0 to level 2, 1 to level 4 and 2 to level
     * 0.
     */
    private ArrayList<HashMap<String, String>> getVideoResolutionTable(String strIsAdmin, String strCurrentFolderPath, FileItem m_Video, VideoInfo videoInfo) {
    	if (strCurrentFolderPath == null || strCurrentFolderPath.equals("")) {
    		return null;
    	}
    	
		ArrayList<HashMap<String, String>> arrayChoiceList = null;
    	boolean isAdmin = false;
    	
    	if (strIsAdmin != null && strIsAdmin.equals("1")) {
    		isAdmin = true;
    	}
    	
		arrayChoiceList = new ArrayList<HashMap<String, String>>();
    	
    	// The shorter side decides which resolutions fit: a 1920x1080 file allows up to 1080P, a
    	// 640x360 file up to 360P.
    	int iMinWH = Math.min(m_Video.getWidth(), m_Video.getHeight());
    	int count = 0;
    	
    	//hardware support for on-the-fly transcoding
    	boolean bRTTHWSupport = false;
    	
    	//video is NOT located in @Transcode folder 
    	boolean bRTTLocation = true;
    	if (CommonResource.getCurrentFolderPath().contains("@Transcode")) {
    		bRTTLocation = false;
    	}
    	
    	boolean bHasOfflineTranscoded240P = false;
    	boolean bHasOfflineTranscoded360P = false;
    	boolean bHasOfflineTranscoded480P = false;
    	boolean bHasOfflineTranscoded720P = false;
    	boolean bHasOfflineTranscoded1080P = false;
    	
    	HashMap<Integer, Integer>  mResolutionMap = new HashMap<Integer, Integer>();
   	
		// A resolution counts as transcoded only when its flag is exactly "1"; null, empty or any
		// other value leaves it out.
		if (m_Video.getVideoTranscoded240P() != null && !m_Video.getVideoTranscoded240P().equals("") && m_Video.getVideoTranscoded240P().equals("1")) {
			bHasOfflineTranscoded240P = true;
    		mResolutionMap.put(1, 1);
    	}
    	
		if (m_Video.getVideoTranscoded360P() != null && !m_Video.getVideoTranscoded360P().equals("") && m_Video.getVideoTranscoded360P().equals("1")) {
			bHasOfflineTranscoded360P = true;
    		mResolutionMap.put(2, 2);
    	}
		
		if (m_Video.getVideoTranscoded480P() != null && !m_Video.getVideoTranscoded480P().equals("") && m_Video.getVideoTranscoded480P().equals("1")) {
			bHasOfflineTranscoded480P = true;
    		mResolutionMap.put(3, 3);
    	}
		
		if (m_Video.getVideoTranscoded720P() != null && !m_Video.getVideoTranscoded720P().equals("") && m_Video.getVideoTranscoded720P().equals("1")) {
			bHasOfflineTranscoded720P = true;
    		mResolutionMap.put(4, 4);
    	}
		
		if (m_Video.getVideoTranscoded1080P() != null && !m_Video.getVideoTranscoded1080P().equals("") && m_Video.getVideoTranscoded1080P().equals("1")) {
			bHasOfflineTranscoded1080P = true;
    		mResolutionMap.put(5, 5);
    	}
    	
    	String strTranscodeLabel = "";
    	
    	// An offline transcoded resolution is listed only when the source is at least that large,
    	// e.g. a 640x360 source with 720P marked is not given 720P.
    	if (bHasOfflineTranscoded240P) {
	    	if (iMinWH >= 240)	{	
				HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
				oneChoiceItem.put("item_master_info", "240P");
				arrayChoiceList.add(oneChoiceItem);
				
				// count is the position this label took in arrayChoiceList, which keeps the map
				// key and the selector index the same.
				mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(1, false)));
				count++;
	    	}
    	} else if	(bRTTHWSupport && bRTTLocation)	{ //***** On-the-fly Transcoding items*****//	
    		if (iMinWH >= 240 && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0 && isAdmin) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = "240P" + " (" + getString(R.string.on_the_fly_transcoding) + ")";
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);
	    		arrayChoiceList.add(oneChoiceItem);
	    		
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(1, true)));
	            count++;
	    	}
    	}
    	
    	if (bHasOfflineTranscoded360P)	{
	    	if (iMinWH >= 360) {
				HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
				oneChoiceItem.put("item_master_info", "360P");
				arrayChoiceList.add(oneChoiceItem);
				
				mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(2, false)));
				count++;
	    	}
    	} else if (bRTTHWSupport && bRTTLocation) {
	    	if (iMinWH >= 360 && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0 && isAdmin) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = "360P" + " (" + getString(R.string.on_the_fly_transcoding) + ")";	    		
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);
	    		arrayChoiceList.add(oneChoiceItem);
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(2, true)));
	            count++;
	    	}
    	}
    	    	 
    	if (bHasOfflineTranscoded480P)	{
	    	if (iMinWH >= 480) {
				HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
				oneChoiceItem.put("item_master_info", "480P");
				arrayChoiceList.add(oneChoiceItem);
				
				mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(3, false)));
				count++;
	    	}

    	} else if (bRTTHWSupport && bRTTLocation) {
	    	if (iMinWH >= 480 && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0 && isAdmin) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = "480P" + " (" + getString(R.string.on_the_fly_transcoding) + ")";
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);
	    		arrayChoiceList.add(oneChoiceItem);
	            
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(3, true)));
	            count++;
	    	}
    	}
    	

    	if (bHasOfflineTranscoded720P)	{
	    	if (iMinWH >= 720) {
				HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
				oneChoiceItem.put("item_master_info", "720P");
				arrayChoiceList.add(oneChoiceItem);
	
				mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(4, false)));
				count++;
	    	}
    	} else if (bRTTHWSupport && bRTTLocation) {
	    	if (iMinWH >= 720 && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0 && isAdmin) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = "720P" + " (" + getString(R.string.on_the_fly_transcoding) + ")";
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);		    		
	    		arrayChoiceList.add(oneChoiceItem);
	            
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(4, true)));
	            count++;
	    	}
    	}

    	if (bHasOfflineTranscoded1080P)	{
	    	if (iMinWH >= 1080) {
				HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
				oneChoiceItem.put("item_master_info", "1080P");
				arrayChoiceList.add(oneChoiceItem);

				mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(5, false)));
				count++;
	    	}
    	} else if (bRTTHWSupport && bRTTLocation) {
    		if (iMinWH >= 1080 && HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion()) >= 0 && isAdmin) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = "1080P" + " (" + getString(R.string.on_the_fly_transcoding) + ")";
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);		    		
	    		arrayChoiceList.add(oneChoiceItem);
	            
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(5, true)));
	            count++;
	    	}
    	}

    	if (bRTTHWSupport && bRTTLocation && isAdmin) {
	    	if (HelperUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion()) == 0) {
	    		HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
	    		strTranscodeLabel = getString(R.string.on_the_fly_transcoding);
	    		oneChoiceItem.put("item_master_info", strTranscodeLabel);
	    		arrayChoiceList.add(oneChoiceItem);
	            
	            mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(5, true)));
	            count++;
	    	}
    	}
    	
    	//Original resolution item
    	HashMap<String, String> oneChoiceItem = new HashMap<String, String>();
    	// Always added, so the list is never empty and Original is always the last index that
    	// getSelectResolutionIndex falls back to.
    	oneChoiceItem.put("item_master_info", getString(R.string.str_rule_video_quality_original));
		arrayChoiceList.add(oneChoiceItem);
		// count is not increased after this, as nothing follows the Original item.
		mVideoPlaybackResolutionMap.put(count, new VideoPlaybackProcess(this, session, m_Video, new VideoInfo(0, false)));
    	
    	return arrayChoiceList;
    }
    
    
    
    /**
     * Listener handed to the media controller; it switches the stream to the choice at the
     * selected index.
     */
    public class OnVideoQualitySelectListener implements MediaControllerCustom.VideoQualitySelectListener {

		/**
		 * Shows the waiting dialog, runs the chosen process and takes its video info as
		 * mVideoInfo, saves the current position, then reloads so the prepared listener seeks
		 * back. If the index has no entry, mVideoInfo stays as it was and the same URL is
		 * reloaded.
		 */
		public void onSelectQualityItem(int index) {
			DebugLog.log("onSelectQualityItem index:" + index);
			
			progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
			
			VideoPlaybackProcess videoItem = mVideoPlaybackResolutionMap.get(index);
			if (videoItem != null) {
				videoItem.enableStreamProcess(false);
				videoItem.process();
				mVideoInfo = videoItem.getVideoInfo();
			}
			
			//record the current position of the video being played
			mCurrentDuration = currentVideoCustom.getCurrentPosition();
			
			//reset media to be played
			changeVideoSource();
		}
    }
}
