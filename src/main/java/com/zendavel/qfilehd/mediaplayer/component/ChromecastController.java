/*
 * Plays playlist items on a Cast receiver through ChromeCastManager, implementing
 * MediaPlayerInterface for photo, video and playlist (type 3) files. Callers fill the playlist
 * with addPlaylistItems, then call play, next or previous. getMediaInfo resolves the item on a
 * background thread, refreshCastMediaItem turns it into a CastMediaItem with URL, MIME type and
 * duration, and loadMedia sends it. Video takes its own path through startPlayContent and
 * sendMediaToChromecast, which also drive the embedded QnapPlayListPlayerFragment. Receiver events
 * come back through the inner MediaChromecastListener, which updates status, advances tracks at
 * the end and posts numbered messages to the handler from setHandlerCallback.
 */
package com.zendavel.qfilehd.mediaplayer.component;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.google.android.gms.cast.CastDevice;
import com.zendavel.chromecast.CastMediaItem;
import com.zendavel.chromecast.ChromeCastManager;
import com.zendavel.chromecast.MediaCastListenerImpl;
import com.zendavel.media.MultiZoneParam;
import com.zendavel.media.QnapPlayListPlayerFragment;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.QfileApplication;
import com.zendavel.qfilehd.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfilehd.common.uicomponent.MultiSelectAdapter;
import com.zendavel.qfile.qsyncpro.common.videoplaybackprocess.VideoInfo;
import com.zendavel.qfilehd.common.videoplaybackprocess.VideoPlaybackProcess;
import com.zendavel.qfilehd.controller.ListController;
import com.zendavel.qfile.qne.QneHelpUtils;
import com.lanmetro.base.ui.widget.dialogFrag.QBU_DialogManagerV2;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.lanmetro.common.library.util.QCL_EncodeStringHelper;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.DebugLog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.talraren.filemanager.util.FileUtils;
import org.talraren.filemanager.util.MimeTypeParser;
import com.zendavel.qfile.qsyncpro.common.util.MimeTypes;
import org.xmlpull.v1.XmlPullParserException;

public class ChromecastController implements MediaPlayerInterface{
	
	private static final String TAG = "ChromecastController - ";
	private Context mContext;
    /**
     * Created when the field is initialized so init() can register it; release() removes this same
     * instance from the cast manager again.
     */
    private MediaCastListenerImpl mMediaCastListenerImpl = new MediaChromecastListener();
	private ChromeCastManager mCastManager = null;
	private int mContentType = 0;
	private FileItem mCurrentPlaybackFile = null;
	private ArrayList<FileItem> mAudioList = new ArrayList<FileItem>();
	private static int currentPlaybackFileType = 0;
	private MimeTypes mMimeTypes;
	private Handler mHandlerCallback = null;
	private QnapPlayListPlayerFragment mPlayerFragment = null; 
	private AudioErrorListener mAudioPlayerErrorListener = null;
	private MediaPlayerStatusListener mAudioPlayerStatusListener = null;
	/**
	 * Last value passed to updatePlayerStatus; getCurrentPlaybackFile fills an empty current item
	 * only while this is 0 or 3.
	 */
	private int mAudioPlayerStatus = 0;
	/**
	 * Repeat mode for type 3 navigation: 3 replays the current item, 2 wraps around at either end,
	 * and any other value stops at the end with status 3.
	 */
	private int mCurrentLoopStatus = 2;
	/**
	 * Shuffle mode: 1 makes type 3 navigation pick a random index, unless repeat mode is 3, which
	 * is checked first.
	 */
	private int mCurrentShuffleStatus = 0;
	/**
	 * The initial 50 is replaced in the constructor through init(), and again by switchMultiZone
	 * and onVolumeChanged.
	 */
	private int mVolume  = 50;
	/**
	 * Latest progress reported by updateSeekbar; stop and resetPlayerStatus put it back to 0.
	 */
	private int mLastPlayedTime = 0;
	/**
	 * Position requested by the last play(file, pos), or -1 when none is pending.
	 * getCurrentPosition reports it until the first updateSeekbar tick clears it.
	 */
	private int mPlayThenSeekPos = -1;
	/**
	 * True when the pending load starts at 0; sendMediaToChromecast then ignores the fragment's
	 * play time.
	 */
	private boolean mIsFromStart  = false;
	/**
	 * Set on stop, failure and end of playback. While set, play() reloads the current item from 0
	 * instead of resuming, and video positions are pulled back by 1000 ms.
	 */
	private boolean mEndReached = false;
	private boolean mDisconnectToResetCastManager = false;
	private String  mServerId	= "";
	private QCL_Session mSession = null;
	private static VideoInfo mVideoInfo;
	private static String mIsAdmin = "";
	private static String mCurrentFolderPath = "";
	private Activity mActivity = null;
	protected String[] mQualityList = null;
    protected int mQualityListIndex = 0;
	private String mMediaPreviousUrl = "";
	private String mMediaUrl = "";
	protected String mMediaTitle = "";
	private long mLocalMediaDuration = 0;
	private static String mMediaMime="";
	private long mVideoDuration = 0;
	/**
	 * Set by addToPlayList and consumed by the next generateVideoQuality, which then skips its
	 * switch to the last quality entry once.
	 */
	private boolean mFirstItem = false;
	//multi zone 
	private int multiZoneStatus = MultiZoneIdle;
	public static final int MultiZoneIdle = 0;
	public static final int MultiZonePlay = 1;
	public static final int MultiZonePause = 2;
	public static final int MultiZonePlayEnd = 3;
	public static final int MultiZoneStop = 4;
	private int slideDirection = 0 ; 
	private long OnPlayEndCalledTimeMs = 0 ;	
	/**
	 * Guards onMediaPlayEnd for type 3 so repeated end events advance only one track; next(),
	 * previous() or a positive updateSeekbar tick releases it.
	 */
	private boolean mAudioLoadLock = false;
	/**
	 * Incremented by each getMediaInfo call; a worker whose id is no longer the latest returns
	 * without loading, so only the newest request reaches the receiver.
	 */
	private final AtomicInteger mMediaInfoRequestId = new AtomicInteger(0);
	/**
	 * Serializes the getMediaInfo workers so their loads never overlap.
	 */
	private final Object mMediaInfoLock = new Object();
	
	/**
	 * The cast manager must be fetched before init(), which reads its volume and registers the
	 * listener. The MIME table used by refreshCastMediaItem is parsed once here.
	 */
	public ChromecastController(Context context) {
		mContext = context;
		mCastManager = QfileApplication.getCastManager(mContext);
		getMimeTypes();
	    init();
	}
	
	public void setPlayerFragment(QnapPlayListPlayerFragment playerFragment)
	{
		mPlayerFragment = playerFragment ; 
	}
	
	public void setActivity(Activity activity)
	{
		mActivity = activity;
	}
	

	/**
	 * Registers the inner listener so receiver events reach this instance.
	 */
	private void init() {
		mVolume = (int) mCastManager.getDeviceVolume();
		mCastManager.setCastListener(mMediaCastListenerImpl);
	}
	
	@Override
	public void initController() {
	}

	@Override
	public void play() {
		DebugLog.log(TAG + "play()");
		
		if (mEndReached)
		{
			updatePlayerStatus(4);
			mLastPlayedTime = 0;
			mPlayThenSeekPos = -1;
			multiZoneStatus = MultiZonePlay;
			getMediaInfo(mCurrentPlaybackFile,0);
			
		}
		else if (mCastManager.getPlayerState() != 2)
		{
			
		    mCastManager.play();
		    // Restarted after resuming so progress ticks arrive again.
		    mCastManager.startRefreshTimer();
		}

	}

	@Override
	public void play(FileItem fileItem) {
		play(fileItem,0);
	}

	@Override
	public void play(FileItem fileItem,int seekPos) {
		
		if (seekPos <= 0){
			mIsFromStart = true;
		}
		else{
			mIsFromStart = false;
		}
		
		
		if (fileItem != null)
		{
			DebugLog.log(TAG + "play() fileItem: " + fileItem.getName()+"seekPos: "+seekPos);
			
			{
				mPlayThenSeekPos  = seekPos;
				mCurrentPlaybackFile = fileItem; 
				multiZoneStatus = MultiZonePlay;
				if (currentPlaybackFileType != 2) {
					getMediaInfo(fileItem,seekPos);
				}
			}

		}
	}
	
	/**
	 * Loads fItem on a new thread. Remote files get their media stat fetched first, then the cast
	 * item is rebuilt and loaded at seekPos (at 0 for type 1). Example: two quick calls get ids 5
	 * and 6; worker 5 checks after the stat fetch, sees 6 and returns, so only the second item is
	 * loaded.
	 */
	private void getMediaInfo(final FileItem fItem,final int seekPos)
	{
		final int requestId = mMediaInfoRequestId.incrementAndGet();
		Thread thread = new Thread() {
			public void run() {
				synchronized (mMediaInfoLock) {
				try {
					// Checked both before and after the network stat call, since a newer request
					// can arrive during either wait.
					if (requestId != mMediaInfoRequestId.get()) {
						return;
					}
					mCurrentPlaybackFile = fItem;
					if (!CommonResource.isLocalFile(fItem.getPath())){
						ListController.getMediaFileStat(mSession,CommonResource.getCurrentFolderPath(),(Context)mContext,null,fItem); 
					}
					if (requestId != mMediaInfoRequestId.get()) {
						return;
					}
					refreshCastMediaItem(fItem);
					// Cleared before loading so play() resumes rather than restarts while this
					// item is active.
					mEndReached = false;
					// photos are always loaded from the beginning
					if (currentPlaybackFileType == 1) {
						mCastManager.loadMedia(true, 0);
					} else {
						mCastManager.loadMedia(true, seekPos);
					}
					mCastManager.startRefreshTimer();
				} catch (Exception ex) {
					DebugLog.log(ex);
				}
				}
			}
		};
		thread.start();
	}
	
	@Override
	public void pause() {
		mCastManager.pause();
		multiZoneStatus = MultiZonePause;
		updatePlayerStatus(2);
	}

	@Override
	public void stop() {
		DebugLog.log(TAG + "stop()");
		stopMediaPlayer();
	}
	
	@Override
	public void previous() {
		mAudioLoadLock = false ; 
		previousInternal();
	}

	/**
	 * Picks the item before the current one, found with indexOf, and plays it from the start. For
	 * type 3 the repeat and shuffle modes decide; other types only step back and set
	 * slideDirection to 2, or to 0 at the first item, where play(null) then does nothing. Example:
	 * 4 items, current at index 0, repeat 2, so index 3 is played.
	 */
	private void previousInternal() {
		if (currentPlaybackFileType == 3 && (mAudioList == null || mAudioList.size() == 0)) {
			return;
		}
		mIsFromStart = true;
		FileItem previousFileItem = null;
		int currentPlayIndex = mAudioList.indexOf(mCurrentPlaybackFile);
		if (mAudioList.size() > 0 && currentPlayIndex == mAudioList.size()) {
			DebugLog.log(TAG + "cannot find correct index");
		}
		DebugLog.log(TAG + "Current Audio Index: " + currentPlayIndex);
		if (mCurrentPlaybackFile != null && mCurrentPlaybackFile.getName() != null) {
			DebugLog.log(TAG + "Current Audio File: " + mCurrentPlaybackFile.getName());
			DebugLog.log(TAG + "Audio List Size: " + mAudioList.size());
		}

		if (currentPlaybackFileType == 3) {
			if (mCurrentLoopStatus == 3) {
				// If the current item is no longer in the list, the current file itself is
				// replayed.
				previousFileItem = (currentPlayIndex >= 0) ? mAudioList.get(currentPlayIndex) : mCurrentPlaybackFile;
			} else if (mCurrentShuffleStatus == 1) {
				
				previousFileItem = mAudioList.get(getRandomIndex());
				
			} else {
				if ((currentPlayIndex - 1) >= 0) {
					previousFileItem = mAudioList.get(currentPlayIndex - 1);
				} else {
					// At the head without wrap-around, status 3 is reported and nothing is played.
					if (mCurrentLoopStatus != 2) {
						updatePlayerStatus(3);
						return;
					} else {
						previousFileItem = mAudioList.get(mAudioList.size() - 1);
					}
				}
			}
		}
		else {
			if ((currentPlayIndex - 1 )>= 0) {
				previousFileItem = mAudioList.get(currentPlayIndex - 1 );
				mCurrentPlaybackFile = previousFileItem;
				slideDirection = 2;
			}
			else {
				slideDirection = 0;
			}
		}

		if (previousFileItem != null) {
			DebugLog.log(TAG + "Previous Audio File: " + previousFileItem.getName());
		}

		play(previousFileItem);
	}

	@Override
	public void next() {
		mAudioLoadLock = false;
		nextInternal();
	}
	
	/**
	 * Moves forward the same way previousInternal moves back, but returns early on an empty list
	 * for every type. Example: 5 items, current at index 4; repeat 2 wraps to index 0, while any
	 * other repeat value except 3 reports status 3 instead. slideDirection becomes 1 on a step and
	 * 0 at the end.
	 */
	private void nextInternal(){
		
		if (mAudioList == null || mAudioList.size() == 0){
			return;
		}
		
		mIsFromStart = true;
		FileItem nextFileItem = null;

		int currentPlayIndex = mAudioList.indexOf(mCurrentPlaybackFile);
		if (mAudioList.size() > 0 && currentPlayIndex == mAudioList.size()) {
			DebugLog.log(TAG + "cannot find correct index");
		}
		DebugLog.log(TAG + "Current Audio Index: " + currentPlayIndex);
		if (mCurrentPlaybackFile != null && mCurrentPlaybackFile.getName() != null) {
			DebugLog.log(TAG + "Current Audio File: " + mCurrentPlaybackFile.getName());
			DebugLog.log(TAG + "Audio List Size: " + mAudioList.size());
		}

		if (currentPlaybackFileType == 3) {
			if (mCurrentLoopStatus == 3) {
				nextFileItem = (currentPlayIndex >= 0) ? mAudioList.get(currentPlayIndex) : mCurrentPlaybackFile;
			} else if (mCurrentShuffleStatus == 1) {
				
				nextFileItem = mAudioList.get(getRandomIndex());
				
			} else {
				if ((currentPlayIndex + 1) < mAudioList.size()) {
					nextFileItem = mAudioList.get(currentPlayIndex + 1);
				} else {
					if (mCurrentLoopStatus != 2) {
						updatePlayerStatus(3);
						return;
					} else {
						nextFileItem = mAudioList.get(0);
					}
				}
			}
		}
		else {
			if ((currentPlayIndex + 1 )< mAudioList.size()) {
				nextFileItem = mAudioList.get(currentPlayIndex + 1);
				mCurrentPlaybackFile = nextFileItem;
				slideDirection = 1;
			}
			else {
				slideDirection = 0;
			}
		}

		if (nextFileItem != null) {
			DebugLog.log(TAG + "Next Audio File: " + nextFileItem.getName());
		}

		play(nextFileItem);
	}

	@Override
	public void reset() {
		mCurrentPlaybackFile = null;
		clearPlaylist();
		mCastManager.clearMediaState();
		mCastManager.cancelRefreshTimer();
		updatePlayerStatus(0);
	}

	@Override
	public void release() {
		// After this the inner listener gets no further events from the cast manager.
		reset();
		if (mCastManager != null){
			mCastManager.removeCastListener(mMediaCastListenerImpl);
		}
	}

	@Override
	public void setRepeatMode(int mode) {
		mCurrentLoopStatus = mode;

	}

	@Override
	public void setShuffleMode(int mode) {
		mCurrentShuffleStatus = mode;

	}

	@Override
	public void setPlayerStatusListener(MediaPlayerStatusListener listener) {
		mAudioPlayerStatusListener = listener;

	}

	@Override
	public void setErrorListener(AudioErrorListener listener) {
		mAudioPlayerErrorListener = listener;
	}

	@Override
	public boolean canSeek() {
		 return true;
	}
	
	public void updateVideoFragment() {
		if (currentPlaybackFileType == 2) {
			DebugLog.log("0331 updateVideoFragment XDDDDD  ");
		}
	}
	
	/**
	 * Derives mMediaTitle, and for local content (type 1) first takes mMediaUrl from mVideoInfo.
	 * content: URIs get the name from the content resolver and need mActivity. file: URLs use the
	 * current file's name. Other URLs use the text after the last slash, e.g. .../movies/clip.mp4
	 * gives clip.mp4; a slash at index 0, or none at all, leaves the title unchanged. Remote
	 * content uses the current file's name once mVideoInfo exists.
	 */
	private void refreshVideoInfo(){
		DebugLog.log(TAG + "refreshVideoInfo");
		try {
			if (mContentType == 1) {
				if (mVideoInfo != null){
					mMediaUrl=mVideoInfo.getMediaURL();
				}   
				
				if (mMediaUrl.contains("content:")) {
					mMediaTitle = CommonResource.getFileNameByUri(Uri.parse(mMediaUrl), mActivity.getContentResolver());
					CommonResource.getFolderPath(mMediaUrl);
				} else {
					if (mMediaUrl.contains("file:/")){
						if (mCurrentPlaybackFile != null){
							mMediaTitle = mCurrentPlaybackFile.getName();
							mCurrentPlaybackFile.getOriginalPath();
						}
					}
					else {
						int index = mMediaUrl.lastIndexOf("/");
						if (index > 0) {
							mMediaTitle = mMediaUrl.substring(index + 1, mMediaUrl.length());
						}
						CommonResource.getFolderPath(mMediaUrl);
					}
				}
				
			} else {
				if (mVideoInfo != null){
					mMediaTitle = mCurrentPlaybackFile.getName();
				}
			}

		} catch (Exception ex) {
			DebugLog.log(ex);
		}
		
		DebugLog.log(TAG + "refreshVideoInfo mMediaUrl:" + mMediaUrl);
	}
	
	@Override
	public int getPlayBackStatus() {
		return 0;
	}

	@Override
	public String getCurrentPlaybackPath() {
		return null;
	}

	@Override
	public String getCurrentPlaybackTitle() {
		return null;
	}

	@Override
	public long getPositionWithAppendOffset() {
		return 0L;
	}

	@Override
	public long getDurationWithAppendOffset() {
		return 0;
	}
	
	@Override
	public void switchMultiZone(){
		mVolume = (int) mCastManager.getDeviceVolume();
		if (mPlayerFragment != null)
		{
			mPlayerFragment.showControlBarLayout(true);
		}
	}

	
	/**
	 * Starts video playback in this order: status 4, the quality table, title and URL, the cast
	 * item, listener UI updates, then the fragment is stopped and given the new URL with a
	 * MultiZoneParam of duration, current time and volume. The receiver load happens only while
	 * the cast application is connected, and its start position comes from mIsFromStart.
	 */
	public void startPlayContent(long playTime, boolean fromStart) {
		updatePlayerStatus(4);
		// Must run before refreshVideoInfo, because changeVideoSource may replace the static
		// mVideoInfo that the title and URL are read from.
		generateVideoQuality(mCurrentPlaybackFile);
		refreshVideoInfo();
		refreshCastMediaItem(mCurrentPlaybackFile);
		
		DebugLog.log("0408 startPlayContent title:" + mMediaTitle);
		DebugLog.log("0408 startPlayContent mMediaUrl:" + mMediaUrl);
		
		if (mAudioPlayerStatusListener != null) {
			mAudioPlayerStatusListener.updateMediaTitle(mMediaTitle);
			mAudioPlayerStatusListener.updateButtonStatus();
			mAudioPlayerStatusListener.updatePlayListStatus();
		}
		
		if (mPlayerFragment!=null){
				long length = getVideoDuration(mCurrentPlaybackFile);
				long time=  mPlayerFragment.getPlayTime();
		        MultiZoneParam param = new MultiZoneParam(length, time, mVolume);
		        mPlayerFragment.showControlBarLayout(true);
		        mPlayerFragment.stop();
		        mPlayerFragment.playLocation(mMediaUrl, mMediaTitle, mQualityList, mQualityListIndex, param);
		}
		
        if (mCastManager.isApplicationConnected()){
        	sendMediaToChromecast(mIsFromStart);
        }

	}

	/**
	 * Chooses the receiver start position in ms: 0 when fromStart, which also zeroes the
	 * fragment's multi-zone time, otherwise the fragment's play time. After the end was reached it
	 * steps back 1000 ms, e.g. 60000 becomes 59000 and 400 becomes 0. Expects mPlayerFragment to
	 * have been set.
	 */
	public void sendMediaToChromecast(boolean fromStart) {
		DebugLog.log("0408 sendMediaToChromecast() fromStart:" + fromStart);
		long videoPlayTime = 0;
		if (!fromStart){
			videoPlayTime = mPlayerFragment.getPlayTime();
		}
		else{
			mPlayerFragment.updateMultiZonePlayTime(0L);
		}
		
		if (mEndReached){
			videoPlayTime = mPlayerFragment.getPlayTime()-1000;
			if (videoPlayTime < 0){
				videoPlayTime = 0;
			}
		}
		
		// Final clamp so a negative fragment time is never sent to the receiver.
		if (videoPlayTime < 0){
			videoPlayTime = 0;
		}
		
		DebugLog.log("408 sendMediaToChromecast() videoPlayTime:" + videoPlayTime);
        mCastManager.loadMedia(true, videoPlayTime);
	}
	
	@Override
	public boolean isNowPlayinglistReady() {
		return true;
	}

	@Override
	public int getMaxVolume() {
		return 100;
	}

	@Override
	public void setVolume(int level) {
		if (level > getMaxVolume()){
			level = getMaxVolume();
		}
		else if (level < 0){
			level = 0;
		}
		mCastManager.setVolume(level);
		
	}

	@Override
	public void clearPlaylist() {
		if (mAudioList != null)
		    mAudioList.clear();
		
		mCurrentPlaybackFile = null;
	}

	@Override
	public long seek(long playTime) {
	    mCastManager.cancelRefreshTimer();
		mCastManager.seek(playTime);
		return 0;
	}
	
	@Override
	public int getPlayerStatus() {
		return mAudioPlayerStatus;
	}

	@Override
	public int getRepeatMode() {
		return mCurrentLoopStatus;
	}

	@Override
	public int getShuffleMode() {
		return mCurrentShuffleStatus;
	}

	@Override
	public int getDuration() {
		if (mCurrentPlaybackFile != null && mCurrentPlaybackFile.getDuration().equals("") == false) {
			return Integer.valueOf(mCurrentPlaybackFile.getDuration()) * 1000;
		}
        return (int) mCastManager.getMediaDuration();
	}

	@Override
	public int getCurrentPosition() {
		long pos = 0 ;
		if (currentPlaybackFileType == 2){
			if (mPlayerFragment != null){
				pos = mPlayerFragment.getPlayTime();
			}
			if (mEndReached){
				if (mPlayerFragment != null){
					pos = mPlayerFragment.getPlayTime()-1000;
				}
				if (pos < 0){
					pos = 0;
				}
			}
		}
		else{
			if (mPlayThenSeekPos > 0) {
				pos = mPlayThenSeekPos;
			}else{
				pos = mLastPlayedTime;
			}
		}
		return (int) pos;
	}

	@Override
	public int getCurrentVolume() {
        return (int) mCastManager.getDeviceVolume();
	}

	@Override
	public FileItem getCurrentPlaybackFile() {

		if (mCurrentPlaybackFile == null && mAudioList.size() > 0 && (mAudioPlayerStatus == 0 || mAudioPlayerStatus == 3)) {
		    mCurrentPlaybackFile = mAudioList.get(0);
		}
		return mCurrentPlaybackFile;
	}

	@Override
	public ArrayList<FileItem> getPlaylist() {
		return mAudioList;
	}

	@Override
	public void changeAudioListData(int index, FileItem fileItem) {
		if (mAudioList != null)
		    mAudioList.set(index, fileItem);
	}

	@Override
	public void addPlaylistItems(ArrayList<FileItem> fileItemList, int action) {
		synchronized (this) {
			if (action == 1) {
				int index = -1;
				if (mAudioList != null) {
					if (mCurrentPlaybackFile != null) {
						for (int i = 0; i < mAudioList.size(); i++) {
							if (mCurrentPlaybackFile == mAudioList.get(i)) {
								index = i;
								break;
							}
						}
					}

					if ((index + 1) < mAudioList.size()) {
						addToPlayList(fileItemList, index + 1);
					} else {
						if (mAudioList.size() == 0) {
							addToPlayList(fileItemList, 0);
						} else {
							// Integer.MAX_VALUE is clamped to the list size by addToPlayList, so
							// this appends.
							addToPlayList(fileItemList, Integer.MAX_VALUE);
						}
					}
				}
			} else if (action == 0) {
				addToPlayList(fileItemList, 0);
			} else {
				if (mAudioList != null) {
					mAudioList.clear();
				} else {
					mAudioList = new ArrayList<FileItem>();
				}

				addToPlayList(fileItemList, Integer.MAX_VALUE);
			}
			
			notifyChange(65536);
		}
	}

	@Override
	public void deletePlaylistItems(ArrayList<FileItem> fileItemList) {
		synchronized (this) {
			if (fileItemList != null && fileItemList.size() > 0) {
				Iterator<FileItem> iter = fileItemList.iterator();
				while (iter.hasNext()) {
					FileItem fileItem = iter.next();
					for (int i = mAudioList.size() - 1; i >= 0; i--) {
						if (fileItem == mAudioList.get(i)) {
							mAudioList.remove(i);
							if (fileItem == mCurrentPlaybackFile) {
								playItem(i);
							}
						}
					}
				}
			}

			if (mAudioList.size() == 0) {
				clearPlaylist();
			}
			
		}
	}

	@Override
	public boolean isPlaying() {
		return (mCastManager.getPlayerState()==2);
	}

	@Override
	public int getUrlCurrentOffset() {
		return -1;
	}

	@Override
	public boolean isPlayerStatusReady() {
		return true;
	}

	@Override
	public void setHandlerCallback(Handler handler) {
		mHandlerCallback = handler;
	}

	public void setContext(Context context) {
		mContext = context;
	}

    /**
     * Turns cast manager events into status updates, fragment calls and handler messages with
     * codes 1 to 5 and no payload.
     */
    protected class MediaChromecastListener extends MediaCastListenerImpl {
        @Override
        public void onRemoteMediaInvoke() {
            DebugLog.log(TAG + "onRemoteMediaInvoke: " );
            mIsFromStart = false;
            if (mHandlerCallback != null) {
            	updatePlayerStatus(4);
                Message msg = Message.obtain();
                msg.what = 1;
                mHandlerCallback.sendMessage(msg);
            }
        }

        @Override
        public void onDeviceConnected(CastDevice chromecast) {
            DebugLog.log(TAG + "onDeviceConnected: ");
            mDisconnectToResetCastManager = false;
            if (mHandlerCallback != null) {
            	updatePlayerStatus(4);
                Message msg = Message.obtain();
                msg.what = 2;
                mHandlerCallback.sendMessage(msg);
            }
        }

        /**
         * Called upon disconnection from Cast device.
         */
        @Override
        public void onDeviceDisconnected() {
            DebugLog.log(TAG + "onDeviceDisconnected: ");
            mDisconnectToResetCastManager = true;
            if (mHandlerCallback != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                mHandlerCallback.sendMessage(msg);
            }
        }

        @Override
        public void updateSeekbar(final int progress, final int duration) {
        	mLastPlayedTime = progress;
        	mPlayThenSeekPos = -1;
        	 if (currentPlaybackFileType == 2) {
        		 updatePlayerStatus(41);	
        		 if (progress == 0){
        			 if (mCastManager.getPlayerState() != 4 && mCastManager.getPlayerState() != 1){
					     mEndReached = true;
					     if (mPlayerFragment != null){
					    	 mPlayerFragment.setPlayerState(1);
					    	 mPlayerFragment.setPlayerState(3);
					     }
        			 }
				   }
        		  else {
					  mEndReached = false;
                  }
				 if (mPlayerFragment != null) {
		    			if (mSession != null && QneHelpUtils.isQNEServer(mSession.getServer())){
		    				mPlayerFragment.updateMultiZonePlayTime(progress,duration);
		    			}
		    			else{
		    				mPlayerFragment.updateMultiZonePlayTime(progress);
		    			}
		    		}
				 }
				else if (currentPlaybackFileType == 3) {
					if (progress > 0 && duration > 0){
						mAudioLoadLock = false;
					}
				}
        }

        @Override
        public void updateMediaStatus(final int status) {
    
            if (status == 2) {
            	
            	 updatePlayerStatus(41);	
            	 
                if (mAudioPlayerStatus != 1) {
                	updatePlayerStatus(1);
                }
                
                mAudioPlayerStatus = 1;
                
            } else if (status == 3) {
                if (mAudioPlayerStatus != 2) {
                	updatePlayerStatus(2);
                }
                mAudioPlayerStatus = 2;
            } else if (status == 4) {
                
            } else if (status == 1) {
                if (mAudioPlayerStatus != 3) {
                	updatePlayerStatus(3);
                }
                mAudioPlayerStatus = 3;
            }
        }
        
        @Override
        public void onMediaPlayEnd() {
        	
        	mEndReached = true;
            // This signals that the song has finished playing
        	updatePlayerStatus(41);	
        	
            if (currentPlaybackFileType == 3) {
            	if (mAudioLoadLock){
            		return;
            	}
            	mAudioLoadLock = true ;
                nextInternal();
            }
            else {
        		mAudioLoadLock = false;
                next();
            }
        }
        
  
        @Override
        public void onVolumeChanged(final double value) {	
        	 mVolume = (int) value; 
        	 if (currentPlaybackFileType == 2){
        		 if (mPlayerFragment != null){
        			 mPlayerFragment.setVolumeSeekBarValue(mVolume);
        		 }
        		 
        	 }else{
         		if (mHandlerCallback != null) {
                     Message msg = Message.obtain();
                     msg.what = 4;
                     mHandlerCallback.sendMessage(msg);
                 }
        	 }	 
        }

        @Override
        public void onFailed(String resId, int statusCode, int events) {
            DebugLog.log(TAG + "onFailed: " + resId + " statusCode :" + statusCode + "  operation:" + events);
            
            resetPlayerStatus();
            
            if (events == 7 || events == 6) {
            	mCastManager.disconnect();
            }
            
            updatePlayerStatus(41);
            if (mAudioPlayerErrorListener != null) {
                mAudioPlayerErrorListener.onAudioError(-2, 0);
            }
            
            if (currentPlaybackFileType == 2) {
            	resetPlayerStatus();
            	if (mPlayerFragment != null){
            		mPlayerFragment.updateChromecastUIStatus(true);
            	}
            }
        }

        @Override
        public void onRemoteMediaPlayerStatusUpdated(int status) {
        	// Status 5 from the receiver puts playback into the stopped state.
        	if (status == 5){
                resetPlayerStatus();
        	}
        	DebugLog.log(TAG + "onRemoteMediaPlayerStatusUpdated: " + status);
        }
        
        @Override
        public void onRemoteMediaPlayerMetadataUpdated(int status) {
        	if (currentPlaybackFileType == 2) {
        		if (status == 1 || status == 3){
        			if (mCastManager.getPlayerState() != 1){     			
        				resetPlayerStatus();
                	    mPlayerFragment.updateChromecastUIStatus(true);
                		updatePlayerStatus(41);	
                		return;
        			}
        		}
        		else if (status == 2) {
					if (multiZoneStatus != MultiZoneStop
							&& mCastManager.getPlayerState() == 2) {
						setPlaybackStatus(1);
						mCastManager.startRefreshTimer();
						updatePlayerStatus(41);
					}

				} else {
					if (mCastManager.getRemoteMediaPlayer().getMediaStatus().getIdleReason() == 3) {
						resetPlayerStatus();
						mPlayerFragment.updateChromecastUIStatus(true);
						updatePlayerStatus(41);
						return;
					} else if (mCastManager.getPlayerState() == 2) {
						mCastManager.startRefreshTimer();
						setPlaybackStatus(1);
						updatePlayerStatus(41);
					}
					if (multiZoneStatus == MultiZoneStop) {
						updatePlayerStatus(41);
					}

					updatePlayerButtonStatus(mCastManager.getPlayerState());
				}
            }
        	else {
	            if (status == 1 || status == 3){
	            	resetPlayerStatus();
	            	 if (mHandlerCallback != null) {
	                     Message msg = Message.obtain();
	                     msg.what = 5;
	                     mHandlerCallback.sendMessage(msg);
	                 }
	            }
	            else{
	            	 mCastManager.startRefreshTimer();
	            }
        	}
        	DebugLog.log(TAG + "onRemoteMediaPlayerMetadataUpdated: " + status);
        }
        
        
    }
    
	/**
	 * Copies cast states 3 and 2 onto the fragment; other states leave it unchanged. Expects
	 * mPlayerFragment to be set.
	 */
	private void updatePlayerButtonStatus(final int playerState){
		if (playerState == 3){
	    	 mPlayerFragment.setPlayerState(3);
	     }
	     else if (playerState == 2){
	    	 
	    	 mPlayerFragment.setPlayerState(2);
	     }
	}
	
    /**
     * Translates a state into fragment codes that differ for video: 0 gives 24; 1 gives 2 for
     * video, 1 otherwise; 2 gives 3 for video, 2 otherwise; 24 gives 1 for video, 24 otherwise.
     * Does nothing without a fragment.
     */
    protected void setPlaybackStatus(int state) {

    	if (mPlayerFragment==null) return;
		
		switch (state) {

        case 0:
        	mPlayerFragment.setPlayerState(24);
            break;
        case 1:
            if (currentPlaybackFileType == 2){
            	mPlayerFragment.setPlayerState(2);
            }
            else{
            	 mPlayerFragment.setPlayerState(1);
            }
            break;
        case 2:
        	if (currentPlaybackFileType == 2){
            	 mPlayerFragment.setPlayerState(3);
            }
            else{
            	mPlayerFragment.setPlayerState(2);
            }
            break;
        case 24:
        	if (currentPlaybackFileType == 2){
        		mPlayerFragment.setPlayerState(1);
        	}
        	else{
        		mPlayerFragment.setPlayerState(24);
        	}
        	break;
        default:
            break;
		}
	}
    

	/**
	 * Builds the quality list for fileItem; a missing or empty table resets the index to 0. Except
	 * right after addToPlayList, the last entry's process runs first and replaces mVideoInfo. With
	 * one entry the index is 0, otherwise it is chosen from mVideoInfo. Example: 3 entries,
	 * mFirstItem false, so changeVideoSource(2) runs before getSelectResolutionIndex picks the
	 * index.
	 */
	private void generateVideoQuality(FileItem fileItem) {
		DebugLog.log(TAG + "generateVideoQuality");
		ArrayList<HashMap<String, String>> videoQualityList = VideoPlayBackUtil.getVideoResolutionTable(mActivity, mSession, mIsAdmin, mCurrentFolderPath,fileItem);
		if (videoQualityList != null && videoQualityList.size() > 0) {
		    mQualityList = VideoPlayBackUtil.convertToQualityList(videoQualityList);
		}
		else {
		    mQualityList = null;
		    mQualityListIndex = 0;
		}

		if ( mQualityList != null ) {
			if ( mFirstItem ){
				mFirstItem = false;
			}else{
				changeVideoSource( mQualityList.length - 1 );
			}
			if (mQualityList.length == 1) {
		        mQualityListIndex = 0;
		    } else {
		    	mQualityListIndex = VideoPlayBackUtil.getSelectResolutionIndex(mVideoInfo, mQualityList);
		    }
		    
		}
		DebugLog.log(TAG + "generateVideoQuality mQualityListIndex:" + mQualityListIndex);
	}
	

	/**
	 * Looks up the playback process stored under index, runs it with stream processing disabled
	 * and copies its VideoInfo into the static mVideoInfo. An index with no process leaves
	 * mVideoInfo as it was.
	 */
	private void changeVideoSource(final int index) {
		
		DebugLog.log(TAG + "changeVideoSource index:" + index);
		VideoPlaybackProcess videoProcess = (VideoPlaybackProcess) VideoPlayBackUtil.getVideoPlaybackProcessMap().get(index);
		
		if ( videoProcess != null ) {
				DebugLog.log(TAG + "videoProcess is not null");
				videoProcess.enableStreamProcess(false);
				 
				videoProcess.process();
					
		    mVideoInfo = videoProcess.getVideoInfo();
		    
	    }
		else{
			DebugLog.log(TAG + "videoProcess is null");
		}
	}
    
	private String getPhotoMimeaType(String file)
	{
		MimeTypes mimeTypes = null;
		MimeTypeParser mtp = new MimeTypeParser();
		XmlResourceParser in = mContext.getResources().getXml(R.xml.mimetypes);
		try {
			mimeTypes = mtp.fromXmlResource(in);
		} catch (XmlPullParserException e) {
			DebugLog.log(e);
		} catch (IOException e) {
			DebugLog.log(e);
		} finally {
			in.close();
		}

		String mimeType = "image/*";
		if (mimeTypes != null) {
			mimeType = mimeTypes.getMimeType(file);
		}
		
		return mimeType;
	}
	
	/**
	 * Builds the CastMediaItem for fileItem, makes fileItem current and hands the item to the cast
	 * manager. Non-video types first set mContentType to 1 when the path, or the QNE content URL
	 * on a QNE server, is local, else 0; video keeps the value given by setContentType. Any
	 * exception is logged and the item is not handed over.
	 */
	private void refreshCastMediaItem(FileItem fileItem) {
	
			if (fileItem != null) {
				
					try {
						mCurrentPlaybackFile = fileItem;
						
						if (currentPlaybackFileType != 2){
				    		if (CommonResource.isLocalFile((mSession != null && QneHelpUtils.isQNEServer(mSession.getServer()))
				    				? QneHelpUtils.getQNEContentUrl(mSession, mCurrentPlaybackFile)
				    				: mCurrentPlaybackFile.getPath())){
				    			mContentType = 1;
				    		} else {
				    			mContentType = 0;
				    		} 
				    	}

						String title = "";
						// Uses the title when it is non-null and not empty, otherwise the file
						// name; the chosen text also drives the MIME lookup below.
						if (mCurrentPlaybackFile.getTitle() != null && (mCurrentPlaybackFile.getTitle() == null || !mCurrentPlaybackFile.getTitle().equals(""))) {
							title = mCurrentPlaybackFile.getTitle();
						}
						else {
							title = mCurrentPlaybackFile.getName();
						}
			
						String url = mCurrentPlaybackFile.getPath();
						String imageUrl = "";
						String mimeType = mMimeTypes.getMimeType(title);
					    if (currentPlaybackFileType == 2){
							mimeType = mVideoInfo.getMimeType();
							if ( ( mimeType == null ) || (mimeType.isEmpty()) )
							     mimeType = mMediaMime;
							if ((mimeType == null) || (mimeType.isEmpty())) {
							    mimeType = "video/*";
							}
							
							if(mSession != null && QneHelpUtils.isQNEServer(mSession.getServer())){
								mMediaUrl = QneHelpUtils.getQNEContentUrl(mSession, mCurrentPlaybackFile);
							}
							else{
								mMediaUrl = mVideoInfo.getMediaURL();
							}			
							
							url = mMediaUrl;
					    }
					    else if (currentPlaybackFileType == 1){
					    	if (mSession != null && QneHelpUtils.isQNEServer(mSession.getServer())){
								url = QneHelpUtils.getQNEContentUrl(mSession, mCurrentPlaybackFile);
							}
							else{
					    		url = generateDownloadUrlByPreference(mSession, mCurrentPlaybackFile);
							}
					    	
					    	mimeType = getPhotoMimeaType(mCurrentPlaybackFile.getName());
				    		if ((mimeType == null) || (mimeType.isEmpty())) {
				    		    mimeType = "image/*";
				    		}
					    }
					    else {
					    	if(mSession != null && QneHelpUtils.isQNEServer(mSession.getServer())){
								url = QneHelpUtils.getQNEContentUrl(mSession, mCurrentPlaybackFile);
							}
					    	
					    	mimeType = "audio/*";
					    } 
					
				    		CastMediaItem castMediaItem = new CastMediaItem();	
							castMediaItem.setTitle(title);
								
						    // Local content is served through the transfer HTTP server. Its
						    // duration in ms is written back to the file item in seconds, or
						    // measured from the file when unknown. Example: duration "90" gives
						    // mLocalMediaDuration 90000, stored back as "90".
						    if (mContentType == 1) {
				    			String localFilePath = "";
				    			mLocalMediaDuration = 0;
				    			if (currentPlaybackFileType == 2) {
				                	if (mCurrentPlaybackFile != null && !mCurrentPlaybackFile.getDuration().isEmpty()) {
				                		mLocalMediaDuration = Integer.valueOf(mCurrentPlaybackFile.getDuration()) * 1000;
				                	}
				    				localFilePath = mCurrentPlaybackFile.getPath() + File.separatorChar + mCurrentPlaybackFile.getName();
				    				mMediaUrl = localFilePath;
				    				localFilePath = mMediaUrl;
			    				}
				                else {
				                	localFilePath = (currentPlaybackFileType == 1)? CommonResource.removeFileUrl(url):CommonResource.getLocalFileUrl(mCurrentPlaybackFile, false);
				                }
				    			
				    			url = CommonResource.getUrlFromTransferHttpServer(mContext, localFilePath, mServerId);
				    			castMediaItem.setFileUrl(url);
				    			if (mLocalMediaDuration > 0){
				    				mCurrentPlaybackFile.setDuration(String.valueOf(mLocalMediaDuration/1000));
				    			}
				    			else{
				    				mCurrentPlaybackFile.setDuration(String.valueOf(FileUtils.getLocalFileDuration(mCurrentPlaybackFile.getPath()+"/"+mCurrentPlaybackFile.getName()))); 
				    			}
				        		
						    } else {
						    	if ( currentPlaybackFileType == 2 ){
						    		if ( mVideoInfo != null && !TextUtils.isEmpty(mVideoInfo.getMediaURL())) {
									  mMediaUrl = mVideoInfo.getMediaURL();
									  url = mMediaUrl;
						    		}
						    	}
						   
						    	// HTTPS URLs and loopback addresses are also rerouted through the
						    	// transfer HTTP server; other remote URLs go to the receiver
						    	// unchanged.
						    	if (!url.isEmpty() && (url.startsWith("https")  || url.contains("127.0.0.1"))){
						    			DebugLog.log("1. playUrl: " + url);
						    			url = CommonResource.getUrlFromTransferHttpServer(mContext, url, mServerId);
						    			DebugLog.log("2. playUrl: " + url);
						    		}
						    	imageUrl = MultiSelectAdapter.generateUrl(mSession, mCurrentPlaybackFile);
				    			
				    			castMediaItem.setFileUrl(url);
						    	castMediaItem.setImageUrl(imageUrl);
						    }
						    
						    // The cast manager gets durations in ms; a video with no stored
						    // duration falls back to getVideoDuration, and other types without one
						    // get 0.
						    if (currentPlaybackFileType != 1){ //Photo player do not need to get status.
								
						    	long length = 0;
					            if (!mCurrentPlaybackFile.getDuration().equals("")) {
					                length = Integer.valueOf(mCurrentPlaybackFile.getDuration()) * 1000;
					            }
					            else if (currentPlaybackFileType == 2) {
					            	length = getVideoDuration(mCurrentPlaybackFile);
					            }
					            
					            mCastManager.setMediaDuration(length);
							}
						    else{
						    	if (currentPlaybackFileType != 2){
						    		updateVideoFragment();
						    	}
						    }
							
						    castMediaItem.setMimeaType(mimeType);
					        DebugLog.log(TAG + "title: " + title);
					        DebugLog.log(TAG + "url: " + url);
					        DebugLog.log(TAG + "mimeType: " + mimeType);
					        DebugLog.log(TAG + "imageUrl: " + imageUrl);
					        DebugLog.log(TAG + "mContentType: " + mContentType);
					        
					        // The listener is registered again after the content is set; non-video
					        // types then report status 5.
					        mCastManager.setPlayMediaContent(castMediaItem, mContentType);
					        if (currentPlaybackFileType != 2){
				        		updatePlayerStatus(5);	
				        	 }
					        mCastManager.setCastListener(mMediaCastListenerImpl);
			    		
		    	} catch(Exception e) {
		    		 DebugLog.log("Exception: " + e.toString());
		    	}
		 }
	}

	/**
	 * With a session and a remote file (or source type 3), builds the NAS download URL; source
	 * type 3 instead gets the QNE content URL from the session argument. The folder is
	 * mCurrentPlaybackFile's search path, else the current folder path, mapped through
	 * getTeamFolderPath, and both name and folder are URL-encoded. Local files, or no session,
	 * give the local file URL. A failure is logged and returns the empty string.
	 */
	@Override
	public String generatePhotoOriginalSizeDownloadUrl(
			QCL_Session session,FileItem fi) {
		String playUrl = "";
		if ((mSession != null) && (!CommonResource.isLocalFile(fi.getPath()) || (fi.getSourceType() == 3))) {
			 if (fi.getSourceType() == 3){
				 return QneHelpUtils.getQNEContentUrl(session, fi);
			 }
			
			try{
				
					String fileName = URLEncoder.encode(fi.getName(), "UTF-8");
					fileName = QCL_EncodeStringHelper.replaceBlank(fileName);
					String tempFileFolderPath = mCurrentPlaybackFile.getSearchPath()==null?CommonResource.getCurrentFolderPath():mCurrentPlaybackFile.getSearchPath();//get search path, if null set current folder path
					tempFileFolderPath= CommonResource.getTeamFolderPath(tempFileFolderPath);
					
					
					String folderPath = URLEncoder.encode(tempFileFolderPath, "UTF-8");
					folderPath = QCL_EncodeStringHelper.replaceBlank(folderPath);
					String cgiType = CommonResource.getCgiType(mSession.getServer(), tempFileFolderPath);
					String sessionId = CommonResource.getCgiConnectSid(mSession, tempFileFolderPath);
					String urlString = mSession.getSSL() + mSession.getServerHost() + mSession.getPort() + "/cgi-bin/" + cgiType;
					playUrl = urlString + "func=download&sid=" + sessionId + "&isfolder=0&source_path=" + folderPath + "&source_file=" + fileName + "&source_total=" + 1;
					// ES NAS models replace the whole URL with the utilRequest download path plus
					// the user name.
					if(mSession != null && mSession.getServer() != null && QCL_QNAPCommonResource.isESNAS(mSession.getServer().getInternalModelName())){
						urlString = mSession.getSSL() + mSession.getServerHost() + mSession.getPort() +"/download/cgi-bin/filemanager/utilRequest.cgi?";
						playUrl = urlString + "&username=" + mSession.getServer().getUsername();
					}
				
			}
			catch (Exception ex){
				DebugLog.log(ex);
			}
			
		}else {
			playUrl = CommonResource.getLocalFileUrl(fi, true);
		}
	
		return playUrl;
	}
	
	@Override
	public String generatePhotoThumbnailDownloadUrl(
			QCL_Session session, FileItem fi,int width){
		String thumbnailUrl = "";

		if ((mSession != null) && (!CommonResource.isLocalFile(fi.getPath()) || (fi.getSourceType() == 3))) {
			 if (fi.getSourceType() == 3){
				 return QneHelpUtils.getQneThumbnailUrl(session,fi.getOriginalPath());
			 }
			
			try{
				String fileName = URLEncoder.encode(fi.getName(), "UTF-8");
				fileName = QCL_EncodeStringHelper.replaceBlank(fileName);
				String tempFileFolderPath = mCurrentPlaybackFile.getSearchPath()==null?CommonResource.getCurrentFolderPath():mCurrentPlaybackFile.getSearchPath();//get search path, if null set current folder path
				tempFileFolderPath= CommonResource.getTeamFolderPath(tempFileFolderPath);
				String folderPath = URLEncoder.encode(tempFileFolderPath, "UTF-8");
				folderPath = QCL_EncodeStringHelper.replaceBlank(folderPath);

				String cgiType = CommonResource.getCgiType(mSession.getServer(), tempFileFolderPath);
				String sessionId = CommonResource.getCgiConnectSid(mSession, tempFileFolderPath);
				String urlString = mSession.getSSL() + mSession.getServerHost() + mSession.getPort() + "/cgi-bin/" + cgiType;
				final String prefixUrl = urlString + "func=get_thumb&sid=" + sessionId + "&path=" + folderPath + "&name=" + fileName;
				thumbnailUrl = prefixUrl + "&size=" + width + "&option=3";

			}
			catch (Exception ex){
				DebugLog.log(ex);
			}
			
		}else {
			thumbnailUrl = CommonResource.getLocalFileUrl(fi, true);
		}
		return thumbnailUrl;
	}

	@Override
	public String generateDownloadUrlByPreference(QCL_Session session, FileItem fi) {
		String playUrl = "";
		
		try {
			if(SystemConfig.VIEW_PHOTO_RULE == 1)  {//original size

				playUrl=generatePhotoOriginalSizeDownloadUrl(mSession, fi);
	     		
			}
			else if(SystemConfig.VIEW_PHOTO_RULE == 0) {//thumbnail size
				playUrl=generatePhotoThumbnailDownloadUrl(mSession, fi, 640);
			}
		}
		catch (Exception ex){
			DebugLog.log(ex);
		}
		
		return playUrl;
	}

	@Override
	public String generateOriginalSizeDownloadUrl(QCL_Session session,
			FileItem fi) {
		String playUrl = "";
		try {
			playUrl=generatePhotoOriginalSizeDownloadUrl(mSession, mCurrentPlaybackFile);
			
		}
		catch (Exception ex){
			DebugLog.log(ex);
		}
			
		return playUrl;
	}
	
	
	/**
	 * Remote content (type 0) uses the item's duration in seconds times 1000, else mVideoDuration
	 * when positive, else 0; a null item gives 0. Local content returns mLocalMediaDuration as
	 * last computed by refreshCastMediaItem.
	 */
	private long getVideoDuration(FileItem fi){
		long val = 0;
		if (mContentType == 0)
		{
			if (fi != null)
			{
		        if (!fi.getDuration().equals(""))
		        {
		            val = Integer.valueOf(fi.getDuration()) * 1000;
		        }
		        else if (mVideoDuration > 0)
		        {
		            val = mVideoDuration;

		        }
			}
		}
		else
		{
			val = mLocalMediaDuration;
		}
        return val;
	}
	
	 /**
	  * Fills mMimeTypes from the bundled XML; a failure is only logged and leaves it null.
	  */
	 private void getMimeTypes() {
		 	MimeTypeParser mtp = new MimeTypeParser();
	        XmlResourceParser in = mContext.getResources().getXml(R.xml.mimetypes);
	        try {
	            mMimeTypes = mtp.fromXmlResource(in);
	        } catch (XmlPullParserException e) {
	            DebugLog.log(e);
	        } catch (IOException e) {
	            DebugLog.log(e);
	        } catch(Exception ex){
	        	DebugLog.log(ex);
	        } finally {
	            in.close();
	        }
	 }
	
	/**
	 * Marks the end as reached so the next play() restarts from 0. The receiver is stopped only in
	 * cast states 2, 3 or 4, but status 3 is reported in every case.
	 */
	private synchronized void stopMediaPlayer() {
		DebugLog.log(TAG + "stopMediaPlayer()");
		mEndReached = true;
		mLastPlayedTime = 0;
		if (mCastManager.getPlayerState() == 2 ||
				mCastManager.getPlayerState() == 3 ||
				mCastManager.getPlayerState() == 4){
		    mCastManager.stop();
		}
		updatePlayerStatus(3);	
	}

	/**
	 * The listener hears every call, including repeats of the same status.
	 */
	private void updatePlayerStatus(int status) {
		mAudioPlayerStatus = status;
        if (mAudioPlayerStatusListener != null) {
        	mAudioPlayerStatusListener.onPlayerStatusChanged(mAudioPlayerStatus);
        }
	}
	
	/**
	 * Uniform over the whole list, so the current item can be chosen again. The list must be
	 * non-empty because nextInt(0) throws; both callers return earlier on an empty list.
	 */
	private int getRandomIndex() {
		final Random rand = new Random();
		int randomIndex = rand.nextInt(mAudioList.size());
		

		int currentIndex = -1;
		for (int i =0; i < mAudioList.size(); i++) {
			if (mCurrentPlaybackFile == mAudioList.get(i)) {
				currentIndex = i;
				break;
			}
		}
		DebugLog.log(TAG + "Random index: " + randomIndex);
		return randomIndex;
	}

	/**
	 * Inserts the items as one block at position, clamped to 0..size, keeping their order; e.g.
	 * Integer.MAX_VALUE on a 4-item list appends from index 4. Sets mFirstItem for the next
	 * generateVideoQuality.
	 */
	private void addToPlayList(ArrayList<FileItem> fileItemList, int position) {
		final int len = fileItemList.size();
		int listSize = 0;
		if (position < 0) {
			position = 0;
		} else {
			if (mAudioList != null) {
				listSize = mAudioList.size();
			}
		}
		
		ensurePlayListCapacity(listSize + len);
		if (position > listSize) {
			position = listSize;
		}

		for (int i = 0; i < len; i++) {
			mAudioList.add(position + i, fileItemList.get(i));
		}
		
	    mFirstItem = true;
	}
	
	/**
	 * Creates the list when missing so addToPlayList can always insert.
	 */
	private void ensurePlayListCapacity(int size) {
		if (mAudioList == null) {
			mAudioList = new ArrayList<FileItem>();
		}
		if (size > mAudioList.size()) {
			mAudioList.ensureCapacity(size);
		}
	}

	private void notifyChange(int type) {
		if (mAudioPlayerStatusListener != null) {
			mAudioPlayerStatusListener.notifyChange(type);
		}
	}
	
	/**
	 * A position past the end wraps to the first item; a negative position or an empty list stops
	 * playback instead.
	 */
	private void playItem(int position) {
		if (mAudioList.size() > 0) {
			if (position >= 0) {
				if (position < mAudioList.size()) {
					play(mAudioList.get(position));
				} else {
					play(mAudioList.get(0));
				}

			} else {
				stopMediaPlayer();
			}
		} else {
			stopMediaPlayer();
		}
	}

	@Override
	public void initStatus() {
		
	}
	
	
	@Override
	public void deinitStatus() {
		
	}
	
	/**
	 * Stopped state without contacting the receiver: the timer is cancelled, the end is marked so
	 * play() reloads from 0, and status 3 is reported.
	 */
	private void resetPlayerStatus() {
		mCastManager.cancelRefreshTimer();
		mEndReached = true;
		mLastPlayedTime = 0;
		updatePlayerStatus(3);
	}
	
	@Override
	public void connectDevice(String modelName, String deviceName) {
		
		
	}

	@Override
	public void disconnectDevice(String modelName, String deviceName) {
		
		
	}
	
	public QCL_Session getSession() {
		return mSession;
	}

	public void setSession(QCL_Session session) {
		mSession = session;
	}
	
	/**
	 * Null or empty ids are ignored, keeping the previous id for the transfer HTTP server URLs.
	 */
	public void setServerId(String serverId) {
		if(serverId != null && !serverId.isEmpty()) {
			mServerId = serverId;
		}
	}
	
	
	/**
	 * Runs on the main thread after onSelectQualityItem's check. The chosen quality's process
	 * replaces mVideoInfo; with none, status 41 ends the change. Real-time transcoding that needs
	 * a seek callback puts the start time into the URL in whole seconds, e.g. playtimeTemp 95500
	 * appends &ss=95. Only a URL differing from the previous one reloads the cast item and moves
	 * the fragment; otherwise status 41 is reported.
	 */
	private void procesQualityChange()
	{
		changeVideoSource(QualityListIndexTemp);
		if (mVideoInfo == null) {
			updatePlayerStatus( 41 );
			return ;
		}
        String location = mVideoInfo.getMediaURL();
        DebugLog.log( TAG +"onSelectQualityItem CHROMOCAST location:"+ location);
        if ( mVideoInfo.isRealTimeTranscode() && VideoPlayBackUtil.needSeekCallback(mVideoInfo,mSession) ){
        	location = location +  "&ss="+ (int) (playtimeTemp / 1000);
        }
        
        mMediaUrl = location;
        
        DebugLog.log(TAG + "onSelectQualityItem() mMediaPreviousUrl:" + mMediaPreviousUrl);
        DebugLog.log(TAG + "onSelectQualityItem() location:" + location);
        if ( !mMediaPreviousUrl.equals(location) ) {
        		mMediaPreviousUrl = location;
				resetTimerAndStatus();
				refreshCastMediaItem(mCurrentPlaybackFile);
				// Sends from the fragment's current time, not from the start.
				sendMediaToChromecast(false);
        	    if(mPlayerFragment != null) {
	    			DebugLog.log( "0408 startPlayContent chromecast length:" +getVideoDuration(mCurrentPlaybackFile));
	    		    DebugLog.log( "0408 startPlayContent chromecast playTime:" + playtimeTemp);
	    		    DebugLog.log( "0408 startPlayContent chromecast mMediaTitle:" + mMediaTitle);
        	    	mPlayerFragment.showControlBarLayout(true);
        	    	mPlayerFragment.changeLocation( location, playtimeTemp ,true);
        	    }
		 }
		 else{
			 updatePlayerStatus( 41 );
		 }
		
	}

	/**
	 * Returns false, after showing the transcode error dialog, only when the process at index uses
	 * real-time transcoding at a non-zero resolution and the station check returns non-zero; every
	 * other case, a missing process included, returns true.
	 */
	private boolean checkVideoStationEnable(int index)
	{
		boolean isEable = true ; 
		VideoPlaybackProcess videoProcess = (VideoPlaybackProcess) VideoPlayBackUtil.getVideoPlaybackProcessMap().get( index );
		if (videoProcess != null){
			int resolution = videoProcess.getVideoInfo().getResolution();
			boolean isRealTimeTranscode = videoProcess.getVideoInfo().isRealTimeTranscode();
			if ( resolution != 0 ){
				int resultValue = 0;
				if ( isRealTimeTranscode ){
					resultValue = CommonResource.checkVideoStationStatus(mSession);
				}
				if (  (isRealTimeTranscode  && resultValue != 0) ) {
					QBU_DialogManagerV2.showMessageDialog( mActivity, "", CommonResource.getTranscodeErrorMessage( mActivity,  resultValue) );
					isEable = false ;
				}
			}
		}
		return isEable ; 
	}
	
	/**
	 * Hand-over fields: onSelectQualityItem writes them on the caller's thread and
	 * procesQualityChange reads them on the main thread.
	 */
	private int	QualityListIndexTemp =  0 ; 
	private long playtimeTemp = 0 ; 
	private boolean resetTemp = false; 
	/**
	 * Bound to the looper of the thread that constructs the controller; messages are acted on only
	 * when that is the main looper.
	 */
	private Handler qualityChangeHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			if ( Looper.myLooper() == Looper.getMainLooper() ){
					procesQualityChange();
			}
		}
	} ;
	
	@Override
	public void onSelectQualityItem(int index,long playTime,boolean reset){
		
		DebugLog.log(TAG + "onSelectQualityItem CHROMOCAST mode:"+index);
	    mQualityListIndex = index;
		updatePlayerStatus( 40 );
		QualityListIndexTemp = index ; 
		playtimeTemp = playTime ; 
		resetTemp = reset; 
	 
		 Thread thread = new Thread()
		 {

			@Override
			public void run() {
				if ( checkVideoStationEnable( index ) ) {
					qualityChangeHandler.sendEmptyMessage( 0 );
					return;
				}
				mPlayerFragment.resetQualityToLastSelectValue();
				updatePlayerStatus( 41 );
			}			 
		 };
		 thread.start();
	}
	
    public int getCurrentPlaybackFileType() {
        return currentPlaybackFileType;
    }
    
    /**
     * Writes the static type shared by all instances; it must be set before play so the right load
     * path is taken.
     */
    public void setCurrentPlaybackFileType(int fileType) {
    	currentPlaybackFileType = fileType;
    }

	/**
	 * Clears the cast manager's media state and stops its refresh timer, leaving the playlist and
	 * reported status alone.
	 */
	public void resetTimerAndStatus() {
		mCastManager.clearMediaState();
		mCastManager.cancelRefreshTimer();
	}

	@Override
	public FileItem resetToFirstPlaybackFile() {
		return null;
	}

	@Override
	public int getSlideDirection() {
		return slideDirection;
	}
	

	public static VideoInfo getVideoInfo() {
        return mVideoInfo;
    }

    /**
     * Also caches the MIME type, which refreshCastMediaItem falls back to when a later VideoInfo
     * has none.
     */
    public static void setVideoInfo(VideoInfo videoInfo) {
        mVideoInfo = videoInfo;
        if (mVideoInfo != null)
            mMediaMime = mVideoInfo.getMimeType();
    }
    

    public static String getIsAdmin() {
        return mIsAdmin;
    }

    public static void setIsAdmin(String isAdmin) {
        mIsAdmin = isAdmin;
    }

    public static String getCurrentFolderPath() {
        return mCurrentFolderPath;
    }

    public static void setCurrentFolderPath(String path) {
        mCurrentFolderPath = path;
    }
    
    public int getContentType() {
        return mContentType;
    }
    
    /**
     * Video loads keep this value, since refreshCastMediaItem recomputes it only for other types;
     * 1 selects the local-file path and 0 the remote one.
     */
    public void setContentType(int contentType) {
    	mContentType = contentType;
    }
}
