/*
 * Plays one video in a full-screen activity that hosts a player fragment and answers that
 * fragment's callbacks. The media URL comes either from a viewing intent or from static fields
 * that callers fill through the static setters before starting the activity. When video details
 * were supplied, setUpUrlContent also builds a list of quality labels, and
 * mVideoPlaybackResolutionMap holds the matching playback entries under the same positions, so a
 * picked label index maps straight to a playback source. A waiting dialog, driven through
 * progressDialogHandler, is shown in onCreate and dismissed once the player reports that playback
 * started.
 */
package com.zendavel.qfile.mediaplayer;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.media.IPlayerCallback;
import com.zendavel.media.QnapPlayerFragment;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ConfigDebugToast;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfile.common.videoplaybackprocess.VideoPlaybackProcess;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VLCPlayerActivity extends AppCompatActivity implements IPlayerCallback {
	/** Where the player sends the media: streamed and played here, or handed to a Chromecast. */
	public enum PlaybackMode { STREAMING, CHROMOCAST }
	private ActionBar mActionBar;
	/**
	 * Static state is shared by every instance and outlives the activity, so the setters below
	 * must run before the activity starts. onDestroy clears the fields set by setVideoInfo, but
	 * not currentVideoFile or shareLink.
	 */
	private static FileItem currentVideoFile = null;
	private static String shareLink = null;
	private static Session session = null;
	private static String mCurrentFolderPath = "";
	private static FileItem mFileItem = null;
	private static VideoInfo mVideoInfo = null;
	private static String mIsAdmin = "";
	private static boolean mIsFromQfile = false;
	private boolean webDavTurnOn = false;
	/**
	 * Keys are positions in mQualityList, filled in the same order as the label list built by
	 * getVideoResolutionTable.
	 */
	private HashMap<Integer, VideoPlaybackProcess> mVideoPlaybackResolutionMap = new HashMap<Integer, VideoPlaybackProcess>(); 
	private String mMediaUrl = "";
	/**
	 * Initial position in mQualityList handed to the player fragment; stays 0 when no quality list
	 * is built.
	 */
	private int mQualityIndex = 0;
	private QnapPlayerFragment mPlayerFragment = null;
	private String mMediaTitle = "";
	private String[] mQualityList = null;
	
	/**
	 * Builds new objects from the arguments and sets mIsFromQfile, which setUpUrlContent needs
	 * before it builds the quality list. A viewing intent resets that flag from its own boolean
	 * extra.
	 */
	public static void setVideoInfo(FileItem fileItem, Session s, VideoInfo mediaInfo,String currentFolderPath, String isAdmin){
		mFileItem = new FileItem(fileItem);
		session = new Session(s);
		mVideoInfo = new VideoInfo(mediaInfo);
		mCurrentFolderPath = currentFolderPath;
		mIsAdmin = isAdmin;
		mIsFromQfile  = true;
	}
	
	public static void setVideoFile(FileItem fileItem, Session s)
	{
		currentVideoFile = fileItem;
		session = s;
	}
	
	
	public static void setShareLink(String shareLinkstr)
	{
		shareLink = shareLinkstr;
	}
	
	@SuppressLint("NewApi") @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setHomeButtonEnabled(true);
		mActionBar.setIcon(R.drawable.q);
		
		// Must run before the fragment is created, because it fills mMediaUrl, mMediaTitle,
		// mQualityList and mQualityIndex.
		setUpUrlContent();
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		if(mPlayerFragment == null){
			// The short factory is used only when there is neither a quality list nor a title; a
			// content URI title or any quality list selects the longer factory.
			if(mQualityList == null && mMediaTitle.isEmpty()){
				mPlayerFragment = QnapPlayerFragment.newInstance(mMediaUrl,mMediaTitle);
			}else{
				mPlayerFragment = QnapPlayerFragment.newInstance(mMediaUrl, mMediaTitle,mQualityList,mQualityIndex);
			}
				
		}		
		getSupportFragmentManager().beginTransaction().replace(R.id.content, mPlayerFragment).setTransition(4096).commit();
		
	}
	
	@Override
	protected void onResume(){			
		super.onResume();
		
	}
	
	@Override
	protected void onDestroy(){
		// The dialog is dismissed directly here because the queued dismiss message is handled
		// later; that message then only clears the dialog reference.
		super.onDestroy();
		if (null != mProgressDialog && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
		mFileItem = null;
		session = null;
		mVideoInfo = null;
		mCurrentFolderPath = null;
		mIsAdmin = null;
		mIsFromQfile = false;
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}

	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The back key finishes the activity but is still passed on to the superclass.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Chooses the URL by precedence: a viewing intent's data, then a non-empty share link, then
	 * the WebDav path, then the video info URL, then the file's HTTP path. With a non-null action
	 * other than viewing, no URL is set and mMediaUrl stays empty.
	 */
	private void setUpUrlContent() {
		Intent intent = getIntent();
		if (intent != null) {
			String intentAction = intent.getAction();
			if (intentAction != null) {
				if (intentAction.equals(Intent.ACTION_VIEW)) {
					mMediaUrl = getIntent().getDataString();
					mIsFromQfile = getIntent().getBooleanExtra("fromQfile", false);
					// A content URI is resolved through the content resolver into a file path, and
					// its display name becomes the player title.
					if(mMediaUrl.contains("content:")){
						Uri newUrl = Uri.parse(mMediaUrl);
						String tempUrl = CommonResource.getFilePathFromContentUri(newUrl, getContentResolver());
						mMediaTitle = CommonResource.getFileNameByUri(newUrl, getContentResolver());
						mMediaUrl = tempUrl;
					}
				}
			} else if (shareLink != null && !shareLink.equals("")) {
				mMediaUrl = shareLink;
			} else if (webDavTurnOn) {
				if (session != null) {
					String info[] = currentVideoFile.getWebDavPath().split("://");
					String temp = "";
					String displayTemp = "";
					try {
						temp = info[0] + "://" + URLEncoder.encode(session.getUsername(), "UTF-8") + ":" + URLEncoder.encode(session.getPassword(), "UTF-8") + "@" + info[1];
						displayTemp = info[0] + "://" + session.getUsername() + ":" + "*****" + "@" + info[1];
						ConfigDebugToast.show(this, "WebDav Link: " + displayTemp, Toast.LENGTH_LONG);
					} catch (UnsupportedEncodingException e) {
						DebugLog.log(e);
					}
					// If encoding fails, temp is still empty, so the URL becomes empty.
					mMediaUrl = temp;
					// log the masked link so the password stays out of the log
					DebugLog.log("WebDav Link: " + displayTemp);
				} else {
					mMediaUrl = currentVideoFile.getWebDavPath();
					ConfigDebugToast.show(this, "WebDav Link: " + mMediaUrl, Toast.LENGTH_LONG);
					DebugLog.log("WebDav Link: " + mMediaUrl);
				}
			} else {
				if(mVideoInfo!=null){
					mMediaUrl = mVideoInfo.getMediaURL();
				}else if(currentVideoFile != null){
					mMediaUrl = currentVideoFile.getHttpPath();
				}
				ConfigDebugToast.show(this, "http Link: " + mMediaUrl, Toast.LENGTH_LONG);
				DebugLog.log("http Link: " + mMediaUrl);
			}
		}
		
		// Quality choices are built only for a non-empty URL with both the file item and the video
		// info set. A single choice is selected directly, and several choices are matched against
		// the current resolution.
		if(mIsFromQfile&&(!mMediaUrl.isEmpty())){			
			if(mIsFromQfile&&(mFileItem!=null)&&(mVideoInfo!=null)){
				ArrayList<HashMap<String,String>> arrayChoiceList= getVideoResolutionTable(mIsAdmin,mCurrentFolderPath,mFileItem,mVideoInfo);					 
				 if(arrayChoiceList!=null)
					 mQualityList = convertToQualityList(arrayChoiceList);
				 
				 if(mQualityList!=null){
					if(mQualityList.length ==1){
						mQualityIndex = 0;
					}else{
						mQualityIndex = getSelectResolutionIndex(mQualityList);
					}					
				 }
				 DebugLog.log("qualityIndex:"+mQualityIndex);
			}
		}	
	}
	
	/**
	 * Returns null when the folder path is null or empty. Otherwise the list always ends with the
	 * original-file entry. Each of the five tiers adds at most one entry, in ascending order: a
	 * pre-transcoded label when that flag is "1", or else an on-the-fly label when real-time
	 * transcoding is allowed. Each tier needs the shorter side of the video to reach its height.
	 */
	private ArrayList<HashMap<String,String>> getVideoResolutionTable(String isAdmin, String currentFolderPath, FileItem fileItem, VideoInfo mediaInfo){
		ArrayList<HashMap<String,String>> arrayChoiceList=null;
		if(currentFolderPath==null||currentFolderPath.equals("")){
			return arrayChoiceList;
		}
		
		boolean isAdminPer = false;
		if(isAdmin!=null && isAdmin.equals("1")){
			isAdminPer = true;
		}
		
		arrayChoiceList = new ArrayList<HashMap<String,String>>();		
		// The shorter side is the height used for tier checks. A 1280x720 file gives 720, so it
		// qualifies for tiers up to 720P but never for 1080P.
		int fileItemResolution = Math.min(fileItem.getWidth(), fileItem.getHeight());
		boolean realTimeTranscodingSupport = false;
		if(fileItem.getSupportRealTimeTranscoding().equals("1")) realTimeTranscodingSupport = true;
		
		boolean folderPathCanRTT = true;
		// Real-time transcoding is disabled when the path from CommonResource, not the parameter,
		// contains "@Transcode".
		if(CommonResource.getCurrentFolderPath().contains("@Transcode")) folderPathCanRTT = false;
		
		boolean has240PTranscodeFile = false;
		boolean has360PTranscodeFile = false;
		boolean has480PTranscodeFile = false;
		boolean has720PTranscodeFile = false;
		boolean has1080PTranscodeFile = false;
		HashMap<Integer , Integer> hasTranscodeResolutuinMap = new HashMap<Integer, Integer>();
		if(fileItem.getVideoTranscoded240P()!=null&&!fileItem.getVideoTranscoded240P().equals("")&&fileItem.getVideoTranscoded240P().equals("1")){
			has240PTranscodeFile = true;
			hasTranscodeResolutuinMap.put(1, 1);
		}
		if(fileItem.getVideoTranscoded360P()!=null&&!fileItem.getVideoTranscoded360P().equals("")&&fileItem.getVideoTranscoded360P().equals("1")){
			has360PTranscodeFile = true;
			hasTranscodeResolutuinMap.put(2, 2);
		}
		if(fileItem.getVideoTranscoded480P()!=null&&!fileItem.getVideoTranscoded480P().equals("")&&fileItem.getVideoTranscoded480P().equals("1")){
			has480PTranscodeFile = true;
			hasTranscodeResolutuinMap.put(3, 3);
		}
		if(fileItem.getVideoTranscoded720P()!=null&&!fileItem.getVideoTranscoded720P().equals("")&&fileItem.getVideoTranscoded720P().equals("1")){
			has720PTranscodeFile = true;
			hasTranscodeResolutuinMap.put(4, 4);
		}
		if(fileItem.getVideoTranscoded1080P()!=null&&!fileItem.getVideoTranscoded1080P().equals("")&&fileItem.getVideoTranscoded1080P().equals("1")){
			has1080PTranscodeFile = true;
			hasTranscodeResolutuinMap.put(5, 5);
		}
		// Each added label increments mapIndex in step with arrayChoiceList.add, so label position
		// i and map key i always refer to the same choice. For example, a 1920x1080 file with only
		// the 480P and 720P flags set and no real-time transcoding gives "480P" at 0, "720P" at 1,
		// and the original at 2.
		int mapIndex = 0;
		if(has240PTranscodeFile){
			if(fileItemResolution>=240){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "240P");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(1,false)));
			}
		}else{
			// An on-the-fly tier also needs admin permission and a non-negative result when
			// comparing "4.1.1" with the session's firmware version.
			if(realTimeTranscodingSupport&&folderPathCanRTT&&(fileItemResolution>=240)&&
					(HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion())>=0)&&(isAdminPer)){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "240P ("+ getString(R.string.on_the_fly_transcoding) +")");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(1,true)));
			}
		}
		if(has360PTranscodeFile){
			if(fileItemResolution>=360){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "360P");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(2,false)));
			}
		}else{
			if(realTimeTranscodingSupport&&folderPathCanRTT&&(fileItemResolution>=360)&&
					(HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion())>=0)&&(isAdminPer)){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "360P ("+ getString(R.string.on_the_fly_transcoding) +")");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(2,true)));
			}
		}
		if(has480PTranscodeFile){
			if(fileItemResolution>=480){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "480P");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(3,false)));
			}
		}else{
			if(realTimeTranscodingSupport&&folderPathCanRTT&&(fileItemResolution>=480)&&
					(HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion())>=0)&&(isAdminPer)){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "480P ("+ getString(R.string.on_the_fly_transcoding) +")");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(3,true)));
			}
		}
		if(has720PTranscodeFile){
			if(fileItemResolution>=720){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "720P");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(4,false)));
			}
		}else{
			if(realTimeTranscodingSupport&&folderPathCanRTT&&(fileItemResolution>=720)&&
					(HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion())>=0)&&(isAdminPer)){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "720P ("+ getString(R.string.on_the_fly_transcoding) +")");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(4,true)));
			}
		}
		if(has1080PTranscodeFile){
			if(fileItemResolution>=1080){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "1080P");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(5,false)));
			}
		}else{
			if(realTimeTranscodingSupport&&folderPathCanRTT&&(fileItemResolution>=1080)&&
					(HelperUtil.compareNASFWversion("4.1.1", session.getFirmwareVersion())>=0)&&(isAdminPer)){
				HashMap<String, String> choiceList = new HashMap<String, String>();
				choiceList.put("item_master_info", "1080P ("+ getString(R.string.on_the_fly_transcoding) +")");
				arrayChoiceList.add(choiceList);
				mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(5,true)));
			}
		}
		// A single generic on-the-fly entry is added only when the comparison with "4.1.0" returns
		// exactly 0. It is built with the same resolution code as the 1080P tier.
		if(realTimeTranscodingSupport&&folderPathCanRTT&&(isAdminPer)&&
				(HelperUtil.compareNASFWversion("4.1.0", session.getFirmwareVersion())==0)){
			HashMap<String, String> choiceList = new HashMap<String, String>();
			choiceList.put("item_master_info",getString(R.string.on_the_fly_transcoding));
			arrayChoiceList.add(choiceList);
			mVideoPlaybackResolutionMap.put(mapIndex++, new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(5,true)));
		}
		// add original file link
		HashMap<String, String> choiceList = new HashMap<String, String>();
		choiceList.put("item_master_info",getString(R.string.str_rule_video_quality_original));
		arrayChoiceList.add(choiceList);
		mVideoPlaybackResolutionMap.put(mapIndex++,new VideoPlaybackProcess(this, session, fileItem,new VideoInfo(0,false)));
		return arrayChoiceList;
	}
	/**
	 * Each choice map holds one entry, so the labels come out in list order and keep the index
	 * alignment with mVideoPlaybackResolutionMap.
	 */
	private String[] convertToQualityList(ArrayList<HashMap<String,String>> arrayChoiceList){
		String[] arrayQuality = null;
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < arrayChoiceList.size(); i++) {
        	HashMap<String,String> choiceMap = arrayChoiceList.get(i);
        	 for (final Map.Entry<String, String> entry : choiceMap.entrySet()) { 
        		 String value = entry.getValue();
        		 list.add(value);
        		 DebugLog.log("URL value:"+value);
            }
        }
        arrayQuality = new String[list.size()];
        String[] result = list.toArray(arrayQuality);  
        return result;
	}	
	
	/**
	 * Maps the stored resolution code 1 to 5 onto a tier label and returns the position of the
	 * last label containing it. If no label matches, including for any other code, it returns the
	 * last position, which is the original file.
	 */
	private int getSelectResolutionIndex(String[] qualityList){
		int qualityIndex = 0;
		boolean isOriginFile = true;
		// strip the 0x1000 flag bit from the resolution value
		int resolution = mVideoInfo.getResolution()|0x1000;
		// For example, 0x1003 stays 0x1003 after the OR and becomes 3 ("480P"), while a plain 3
		// becomes 0x1003 and then 3 again.
		resolution = resolution -0x1000;
		String key = "default";
		switch(resolution){
			case 1:
				key = "240P";
				break;
			case 2:
				key = "360P";
				break;
			case 3:
				key = "480P";
				break;
			case 4:
				key = "720P";
				break;
			case 5:
				key = "1080P";
				break;
		}
			
		for(int i=0 ; qualityList!=null&&i<qualityList.length; i++){
			// Labels are matched with contains, so "480P (on-the-fly text)" matches the key "480P"
			// as well as the plain "480P" label does.
			if(qualityList[i].contains(key)){
				isOriginFile = false;
				qualityIndex = i;
			}			
		}
		if(isOriginFile && qualityList!=null)
			qualityIndex = qualityList.length-1;
		
		return qualityIndex;
	}
	
		
    @Override
    public void play() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void stop() {

    }

    /**
     * The forward, backward and volume callbacks each close the activity instead of acting on the
     * player.
     */
    @Override
    public void forward() {
    	finish();
    }

    @Override
    public void backward() {
    	finish();
    }

    @Override
    public void changeVolumn(int volume) {
    	finish();
    }

    @Override
    public void encounterError() {
    	// The toast is shown before finish so the message can still appear after the activity
    	// closes.
    	Toast.makeText(this, R.string.cannot_play_video, Toast.LENGTH_SHORT).show();
    	finish();
    }

    @Override
    public void onVideoOut() {

    }

    @Override
    public void onPlayerPlay() {
    	// The first play report ends the waiting dialog that onCreate showed.
    	progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayerEnd() {

    }

    @Override
    public void seek(long milisec) {

    }
	
	private ProgressDialog mProgressDialog;
	private static final int PROGRESS_DIALOG_SHOW = 1;
	private static final int PROGRESS_DIALOG_DISMISS = 2;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that created
	 * the activity. Messages that arrive on any looper other than the main one are ignored.
	 */
	private Handler progressDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (Looper.myLooper() == Looper.getMainLooper()) {
				switch (msg.what) {
				case PROGRESS_DIALOG_SHOW:

					// No dialog is created while finishing. An existing dialog is dismissed first,
					// so at most one is shown at a time.
					if (!isFinishing()) {
						if (null != mProgressDialog && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}

						CharSequence s = getString(R.string.wating);
						mProgressDialog = new ProgressDialog(VLCPlayerActivity.this);
						if (null != mProgressDialog) {
							mProgressDialog.setMessage(s);
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.show();
						}
					}
					break;

				case PROGRESS_DIALOG_DISMISS:

					if (null != mProgressDialog && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					// The reference is cleared even if the dialog was not showing, so a later show
					// always starts a new dialog.
					mProgressDialog = null;
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public void onSelectQualityItem(int index, long playbackTime) {
		if(mPlayerFragment!=null){
			if(mVideoPlaybackResolutionMap!=null&&mVideoPlaybackResolutionMap.size()>0){
				VideoPlaybackProcess videoItem = mVideoPlaybackResolutionMap.get(index);
				String location = videoItem.getFileItem().getAirplayPath();
				DebugLog.log("VLCPlayerActivity onSelectQualityItem() url:"+location);
				mPlayerFragment.changeLocation(location,playbackTime, true);
			}
		}
	}

	@SuppressLint("NewApi") @Override
	public void hideActionBar(boolean hide) {
		if(hide){
			if(mActionBar.isShowing()){
				mActionBar.hide();
			}
		}else{
			mActionBar.show();
		}
	}
	
}
