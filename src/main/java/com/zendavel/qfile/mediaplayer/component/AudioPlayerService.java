/*
 * Plays a playlist of audio files through one shared MediaPlayer, drives the player activity's
 * views, and posts a notification with playback controls. The activity supplies the activity, the
 * playlist and the starting file through initService or regetService, then starts the service.
 * Each onStart either begins playback or rebinds the views and applies a notification button
 * action. Playback runs along one path: playAudio rebinds views through init, then starts an
 * AudioMediaPlayerThread, which calls prepareAsync. onPrepared starts the player and a
 * once-a-second progress poll, and completion moves on to the next file. The player, playlist,
 * current file and view references are static, so they outlive any single activity or service
 * instance, and player creation and release share the AudioPlayerService.class lock.
 */
package com.zendavel.qfile.mediaplayer.component;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import androidx.core.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig.PlayerStatus;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.common.uicomponent.AudioSimpleAdapter;
import com.zendavel.qfile.mediaplayer.AudioPlayer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioPlayerService extends Service
    implements OnBufferingUpdateListener{

	/**
	 * Intent actions that the notification buttons send back to this service through
	 * generatePendingIntentByAction; onStart matches the incoming action against each of them.
	 */
	public final static String ACTION_PLAY_PAUSE = "com.zendavel.qfile.mediaplayer.audioplayer.play_pause";
	public final static String ACTION_STOP = "com.zendavel.qfile.mediaplayer.audioplayer.stop";
	public final static String ACTION_PLAY_PREVIOUS = "com.zendavel.qfile.mediaplayer.audioplayer.play_previous";
	public final static String ACTION_PLAY_NEXT = "com.zendavel.qfile.mediaplayer.audioplayer.play_next";
    /**
     * Every notify and cancel uses this one ID, so each new notification replaces the previous
     * one. It is also stored in CommonResource, so onDestroy and audioPlayerStopProcess cancel it
     * from there.
     */
    private static final int NOTIFICATION_AUDIO_SERVICE_ID = 111111;

    /**
     * Static fields that initService and regetService set before the service starts. The view
     * fields below are reassigned by init each time an activity's views are bound.
     */
    private static AudioPlayer audioPlayer = null;
    private static ArrayList<FileItem> audioList = null;
    private static FileItem currentAudioFile = null;
    /**
     * The single player; null means nothing is loaded. The worker thread creates or resets it, and
     * releaseMediaPlayer nulls it, both under the AudioPlayerService.class lock.
     */
    private static MediaPlayer mediaPlayer = null;
    private static TextView audioDurationTextView = null;;
    private static TextView currentPosttionTextView = null;
    private static SeekBar mSeekTimeBar = null;
    private static ImageView albumImageView = null;
    private static ImageButton changeModeButton = null;
    private static TextView titleTextView = null;
    private static Drawable pauseBackground = null;
    private static Drawable playBackground = null;
    private static ImageButton playButton = null;
    private static ImageButton stopButton = null;
    private static ImageButton previousButton = null;
    private static ImageButton nextButton = null;
    private static AudioSimpleAdapter audioSimpleAdapter = null;
    /**
     * Non-null from playAudio until desroyAudioPlaeyrThread; isPlaying reports this reference, not
     * the MediaPlayer state.
     */
    private static AudioMediaPlayerThread currentAudioMediaPlayerThread = null;
    private static LinearLayout listModeLayout = null;
    private static FrameLayout albumModeLayout = null;
    private NotificationManager notificationManager = null;
    /**
     * Set by notifyAudioPlayerFinish; once true, next and previous no longer show the progress
     * dialog.
     */
    private static boolean audioPlayerFinished = false;
    /**
     * Latest buffering percentage (0 to 100) reported by the player. The seek listener uses it to
     * limit seeks in remote files, and it is reset to 0 for each new data source.
     */
    private static int bufferingPercent = 0;
    /**
     * Track length in milliseconds; setAudioDuration also makes it the seek bar maximum, so
     * progress and seekTo share one unit.
     */
    private int audioDuration;
    private final Handler handler = new Handler();
    private final int NF_ID = 10;
    /**
     * True until the first init of this instance, which then shows the pause icon whatever the
     * status is, because a fresh start is about to play.
     */
    private boolean firstFlag = true;
	/**
	 * Toggled between ALBUM and LIST by changeModeEvent; showCurrentPlayMode turns that value into
	 * which of the two layouts is visible.
	 */
	private PlayMode currentPlayMode = PlayMode.ALBUM;
	private enum PlayMode{
		ALBUM, LIST
	};

    /**
     * Call before starting the service for a new playlist. next and previous locate
     * currentAudioFile with indexOf, so it should be an element of audioList. Clearing
     * audioPlayerFinished brings the progress dialog back on track changes.
     */
    public static void initService(AudioPlayer audioPlayer,
            ArrayList<FileItem> audioList, FileItem currentAudioFile) {
        DebugLog.log("statusinit service");
        AudioPlayerService.audioPlayer = audioPlayer;
        AudioPlayerService.audioList = audioList;
        AudioPlayerService.currentAudioFile = currentAudioFile;
        audioPlayerFinished = false;
    }

    /**
     * Attaches a new activity instance to playback that is already running, keeping the playlist
     * and current file.
     */
    public static void regetService(AudioPlayer audioPlayer) {
        AudioPlayerService.audioPlayer = audioPlayer;
        audioPlayerFinished = false;
    }

	@Override
	public void onCreate() {
		super.onCreate();
		firstFlag = true;
		if(audioPlayer!=null){
			audioPlayer.progressDialogShow();
		}
		DebugLog.log("statusservice on create");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DebugLog.log("statusservice on destroy");
		if(currentAudioMediaPlayerThread!=null){
			desroyAudioPlaeyrThread();
		}
		handler.removeCallbacks(progressUpdater);
		if (audioTelephoneListener != null) {
			((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(audioTelephoneListener, PhoneStateListener.LISTEN_NONE);
			audioTelephoneListener = null;
		}
		CommonResource.setCurrentAudioPlaylistIsShown(false);
		notificationManager.cancel(CommonResource.getCurrentAudioPlayerNotification());
	}
	
	/**
	 * A null MediaPlayer means nothing is loaded, so the current file is played from scratch.
	 * Otherwise the views are rebound to the current activity and any notification button action
	 * is applied. A call-state listener is registered on the first start.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		DebugLog.log("startId: "+startId);
		// The call-state listener field is cleared only in onDestroy, so each service instance
		// registers at most one listener.
		TelephonyManager telephonyManager =(TelephonyManager)this.getSystemService(TELEPHONY_SERVICE);
		if (audioTelephoneListener == null) {
			audioTelephoneListener = new AudioTelephoneListener();
			telephonyManager.listen(audioTelephoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}
		notificationManager = ((NotificationManager) getSystemService(NOTIFICATION_SERVICE));
		if (mediaPlayer == null) {
			DebugLog.log("statusPlayAudio in on start");
			playAudio();
		} else {
			DebugLog.log("statusreset in on start");
			// A running player only needs fresh view references. If no activity is attached, init
			// fails and the notification is removed instead.
			boolean initSucceeded = this.init();
			if (!initSucceeded) {
			    notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
			} else {
	            // The duration label, seek bar maximum and poll are restored for the newly bound
	            // views before any notification action is handled.
	            audioDuration = mediaPlayer.getDuration();
	            setAudioDuration(audioDuration);
	            startPlayProgressUpdater();
	            // Starts from the activity carry no action, so only notification buttons reach the
	            // branches below; compareTo returning 0 means the strings are equal.
	            String action = intent.getAction();
	            if (action != null) {
	                // The current thread and player are torn down first so the previous track is
	                // prepared on a fresh player.
	                if (action.compareTo(ACTION_PLAY_PREVIOUS)==0) {
	                	if(currentAudioMediaPlayerThread!=null){
	                    	desroyAudioPlaeyrThread();
	                    }
	                	playPreviousAudio();
	                } else if (action.compareTo(ACTION_PLAY_PAUSE)==0) {
	                	// Same toggle as audioPlayEvent, except that the on-screen button icon is
	                	// left unchanged. With no player, the current file is played from scratch.
	                	if (mediaPlayer != null) {
	                	    if (mediaPlayer.isPlaying()) {
                                mediaPlayer.pause();
                                AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PAUSED);
                                updateNotification("is paused");
	                	    } else {
	                	        mediaPlayer.start();
	                	        AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PLAYING);
                                updateNotification("is playing");
                                setAudioDuration(mediaPlayer.getDuration());
                                startPlayProgressUpdater();
	                	    }
	                	}else{
	                		if(audioPlayer!=null){
	    			        	audioPlayer.progressDialogShow();
	    			        }
	        				playAudio();
	                	}
	                } else if (action.compareTo(ACTION_PLAY_NEXT)==0) {
	                	if(currentAudioMediaPlayerThread!=null){
	                    	desroyAudioPlaeyrThread();
	                    }
	                	playNextAudio();
	                } else if (action.compareTo(ACTION_STOP)==0) {
	                	if(currentAudioMediaPlayerThread!=null){
	                		desroyAudioPlaeyrThread();
	                	}
	                	releaseMediaPlayer();
        				audioPlayerStopProcess();
        				initAudioDuration();
        				notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
	                }
	            } 
			}
		}
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Per-instance listener; null means it is not registered with the TelephonyManager.
	 */
	private AudioTelephoneListener audioTelephoneListener = null;

	/**
	 * A newer request interrupts the older cover thread. When the older thread sees that interrupt
	 * after its download, it drops its bitmap instead of posting it over the new track's cover.
	 */
	private Thread mUpdateRemoteAudioCoverThread = null;
	private void setRemoteAudioCover(){
		if(mUpdateRemoteAudioCoverThread!=null){
			mUpdateRemoteAudioCoverThread.interrupt();
		}
		mUpdateRemoteAudioCoverThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Runs off the main thread, and reads the static currentAudioFile as it is when
				// the thread runs.
				final Bitmap bitmap = CommonResource.getBitmapFromServer(currentAudioFile);
				if (!Thread.interrupted()) {
					// View changes are posted through handler, which was created with the service
					// on the main thread.
					handler.post(new Runnable() {
						@Override
						public void run() {
							DebugLog.log("bitmap: "+bitmap);
							if (bitmap != null) {
								albumImageView.setImageBitmap(bitmap);
							} else {
								if (audioPlayer != null) {
									Drawable image = audioPlayer
											.getResources()
											.getDrawable(R.drawable.icon_audio_bg);
									albumImageView.setImageDrawable(image);
								}
							}
							albumImageView.setScaleType(ScaleType.CENTER_CROP);
						}
					});
				}
			}
		});
		mUpdateRemoteAudioCoverThread.start();
	}

	/**
	 * Local files always get the default artwork. Nothing changes if no activity is attached.
	 */
	private static void setLocalAudioCover() {
		if (audioPlayer != null) {
			Drawable image = audioPlayer.getResources().getDrawable(
					R.drawable.icon_audio_bg);
			albumImageView.setImageDrawable(image);
			albumImageView.setScaleType(ScaleType.CENTER_CROP);
		}
	}
	
	/**
	 * Zeroes both time labels and the seek bar; the views must already have been bound by init.
	 */
	public static void initAudioDuration(){
        audioDurationTextView.setText("00:00");
        currentPosttionTextView.setText("00:00");
        mSeekTimeBar.setProgress(0);
	}
	
	/**
	 * Example: 245000 ms gives 4 minutes and 5 seconds, shown as "04:05". Minutes above 99 print
	 * every digit, so 6000000 ms shows "100:00".
	 */
	public void setAudioDuration(int audioDuration){
		this.audioDuration = audioDuration;
		int audioDuratinMinuts = audioDuration/1000/60;
		int audioDurationSeconds = audioDuration/1000%60;
		audioDurationTextView.setText(
				(audioDuratinMinuts>9?audioDuratinMinuts:"0"+audioDuratinMinuts)+":"+
				(audioDurationSeconds>9?audioDurationSeconds:"0"+audioDurationSeconds)
								);
		mSeekTimeBar.setMax(audioDuration);
	}
	
	/**
	 * An empty title falls back to the file name, for example title "" and name "a.mp3" shows
	 * "a.mp3".
	 */
	private void setHeader(){
		titleTextView.setText(currentAudioFile.getTitle().equals("")?currentAudioFile.getName():currentAudioFile.getTitle());
	}
	/**
	 * Builds one map per playlist entry under "ItemTitle", using the same title-or-name fallback
	 * as setHeader, and tells CommonResource the playlist has been shown. With no playlist it only
	 * logs.
	 */
	private void setFileList(){
		if(audioList!=null){
			ArrayList<HashMap<String, Object>> audioTitleList = new ArrayList<HashMap<String,Object>>();
			for(FileItem fileItem: audioList){
				DebugLog.log("Folder List"+(fileItem.getTitle().equals("")?fileItem.getName():fileItem.getTitle()));
				HashMap<String, Object> audioFileMap = new HashMap<String, Object>();
				audioFileMap.put("ItemTitle", fileItem.getTitle().equals("")?fileItem.getName():fileItem.getTitle());
				audioTitleList.add(audioFileMap);
			}
			CommonResource.setCurrentAudioPlaylistIsShown(true);
			DebugLog.log("clicked"+currentAudioFile.getName());
		}else{
			DebugLog.log("errornull folder list");
		}
	}
	
	/**
	 * True while a playback thread exists, including while preparing or paused.
	 */
	public static boolean isPlaying(){
		return currentAudioMediaPlayerThread!=null?true:false;
	}

	/**
	 * Rebinds every static view reference to the attached activity and reattaches the listeners,
	 * then refreshes the labels, title, cover and playlist. It returns false when no activity is
	 * attached, and also when a missing view causes a NullPointerException, so a half-built screen
	 * fails the call instead of crashing the service.
	 */
	public boolean init() {
		DebugLog.log("statusinit view");
		try {
			if (audioPlayer != null) {
				mSeekTimeBar = (SeekBar) audioPlayer.findViewById(R.id.seekBar_SeekTime);
				mSeekTimeBar.setOnSeekBarChangeListener(new SeekTimeBarChangeListener());
				currentPosttionTextView = (TextView) audioPlayer.findViewById(R.id.textView_CurrentPosition);
				albumImageView =(ImageView)audioPlayer.findViewById(R.id.imageView_AudioCover);
				audioDurationTextView = (TextView)audioPlayer.findViewById(R.id.textView_Duration);
				titleTextView = (TextView)audioPlayer.findViewById(R.id.textView_TitleName);
				playButton = (ImageButton)audioPlayer.findViewById(R.id.imageButton_Play);
				stopButton = (ImageButton)audioPlayer.findViewById(R.id.imageButton_Stop);
				pauseBackground = audioPlayer.getResources().getDrawable(R.drawable.btn_audioplayer_pause);
				playBackground = audioPlayer.getResources().getDrawable(R.drawable.btn_audioplayer_play);
				previousButton = (ImageButton)audioPlayer.findViewById(R.id.imageButton_Previous);
				previousButton.setOnClickListener(audioPlayPrevious);
				nextButton = (ImageButton)audioPlayer.findViewById(R.id.imageButton_Next);
				nextButton.setOnClickListener(audioPlayNext);
				// The pause icon means the button will pause next; it is shown while playing, or
				// on this instance's first init, because playback is about to start.
				if(AudioPlayer.getCurrentPlayerStatus().equals(PlayerStatus.PLAYING) || firstFlag){
			    	playButton.setBackgroundDrawable(pauseBackground);
			    	firstFlag = false;
			    }else{
			        playButton.setBackgroundDrawable(playBackground);
			    }
			    playButton.setOnClickListener(audioPlayEvent);
			    stopButton.setOnClickListener(audioStopEvent);
				// Labels are zeroed before the header and cover change, so a new track never shows
				// the previous track's time.
				initAudioDuration();
				setHeader();
				setAudioCover();
				setFileList();
				return true;
			}
		} catch (NullPointerException e) {
			DebugLog.log(e);
		}
		return false;
	}

	/**
	 * Runs on the main thread and reschedules itself every second. The position is read unless the
	 * player is idle and the status is STOP, in which case 0 is shown.
	 */
	public void startPlayProgressUpdater() {
		if (mediaPlayer != null) {
		    int currentPosition;
		    if (mediaPlayer.isPlaying() || AudioPlayer.getCurrentPlayerStatus() != PlayerStatus.STOP) {
		        currentPosition = mediaPlayer.getCurrentPosition();
		    } else {
		        currentPosition = 0;
		    }
			// Example: 75300 ms gives 1 minute and 15 seconds, shown as "01:15".
			int currentPositionMinuts = currentPosition/1000/60;
			int currentPositionSeconds = currentPosition/1000%60;
			currentPosttionTextView.setText(
					(currentPositionMinuts>9?currentPositionMinuts:"0"+currentPositionMinuts)+":"+
					(currentPositionSeconds>9?currentPositionSeconds:"0"+currentPositionSeconds)
									);
			float percentage = ((float) mediaPlayer
			.getCurrentPosition()/ audioDuration);
			// Progress is in milliseconds, matching the maximum that setAudioDuration set.
			int progress = currentPosition;
			mSeekTimeBar.setProgress(progress);
			
			// Removing the stored updater before posting the new one keeps exactly one polling
			// chain alive, even though onStart, onPrepared and the play button all call this
			// method.
			Runnable updater = new Runnable() {
				@Override
				public void run() {
					startPlayProgressUpdater();
				}
			};
			// Stop polling once the position has not moved for ten updates in a row, unless the
			// status is still PLAYING.
			if(currentPosition != comparePosition){
				comparePosition = currentPosition;
			    updateCount = 0;
			} else {
			    updateCount++;
			}
			
			// Example: paused at 30000 ms, each tick with the same reading adds one to
			// updateCount. On the tenth such tick the count reaches 10, no new updater is posted
			// and polling stops about ten seconds after the position stopped moving.
			if( updateCount < 10 || AudioPlayer.getCurrentPlayerStatus() == PlayerStatus.PLAYING){
				handler.removeCallbacks(progressUpdater);
				progressUpdater = updater;
				handler.postDelayed(updater, 1000);
			}
		}
	}
	
	/**
	 * Stall-detection state kept between polls: the last seen position and how many polls in a row
	 * saw it unchanged.
	 */
	public int comparePosition = 0;
	public int updateCount = 0;
	/**
	 * The updater currently scheduled, kept so it can be removed before a new one is posted and in
	 * onDestroy.
	 */
	private Runnable progressUpdater = null;

	/**
	 * Stops the current playback before moving to the next entry, so no two players or threads
	 * overlap.
	 */
	private View.OnClickListener audioPlayNext = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(currentAudioMediaPlayerThread!=null){
            	desroyAudioPlaeyrThread();
            }
			playNextAudio();
		}
	};

	/**
	 * Tears down the thread and player and marks playback stopped; the error handler uses it when
	 * it cannot move on to another file.
	 */
	public void cancelPlayAudio() {
        if(currentAudioMediaPlayerThread!=null){
        	desroyAudioPlaeyrThread();
        }
        audioPlayerStopProcess();
    }
	
	private View.OnClickListener audioPlayPrevious = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(currentAudioMediaPlayerThread!=null){
            	desroyAudioPlaeyrThread();
            }
			playPreviousAudio();
		}
	};
	
	/**
	 * Highlights the parent FrameLayout while the button is pressed and clears it on release.
	 * Returning false lets the click listener still receive the event. The cast expects an
	 * ImageButton placed directly in a FrameLayout.
	 */
	private View.OnTouchListener buttonOnTouch = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ImageButton touchedButton = (ImageButton)v.findViewById(v.getId());
			FrameLayout audioPreviousLayout = (FrameLayout)(touchedButton.getParent());
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					audioPreviousLayout.setBackgroundResource(R.drawable.ic_light_50);
					break;
				case MotionEvent.ACTION_UP:
					audioPreviousLayout.setBackgroundColor(Color.TRANSPARENT);
				break;
			}
			return false;
		}
		
	};
	

	/**
	 * The player is released first, under the lock, so any pending preparation goes with it. The
	 * thread is then interrupted and cleared, so isPlaying reports false.
	 */
	private final void desroyAudioPlaeyrThread() {
		releaseMediaPlayer();
		if(currentAudioMediaPlayerThread!=null){
			currentAudioMediaPlayerThread.interrupt();
			currentAudioMediaPlayerThread = null;
		}
	}
	
	/**
	 * Entry point for starting currentAudioFile. PREPARING is set and the notification refreshed
	 * before the thread starts, so the notification shows the spinner instead of controls. When
	 * init fails, nothing starts and the notification is removed.
	 */
	public final void playAudio(){
		if(currentAudioMediaPlayerThread!=null){
			desroyAudioPlaeyrThread();
		}
		boolean inited = this.init();
		if (inited) {
			AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PREPARING);
			updateNotification("is playing");
            currentAudioMediaPlayerThread = new AudioMediaPlayerThread(currentAudioFile);
            currentAudioMediaPlayerThread.start();
		} else {
			notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
		}
	}
	
	/**
	 * Remote files fetch artwork in the background; local files use the bundled image.
	 */
	private void setAudioCover(){
		if(!currentAudioFile.isLocalFile()){
			setRemoteAudioCover();
		} else{
			setLocalAudioCover();
		}
	}
	
	/**
	 * Requires network access even for local files. It wraps from the last entry to the first:
	 * with 3 entries, index 2 goes to 0, and a file not in the list (index -1) also goes to 0. It
	 * returns true as soon as playback is requested, before any preparation succeeds.
	 */
	public boolean playNextAudio(){
		boolean playSucceeded = false;
		if (!NetworkCheck.networkIsAvailable(this)) {
			Toast.makeText(this, getString(R.string.noNetwork),
					Toast.LENGTH_SHORT).show();
		}else{
			if(audioList!=null){
				int currentAudioIndex = audioList.indexOf(currentAudioFile);
				DebugLog.log("currentAudioFile"+currentAudioFile.getName());
				DebugLog.log("currentAudioIndex"+currentAudioIndex);
				int nextPlayIndex = 0;
				resetProgress();
				if(currentAudioIndex<(audioList.size()-1)){
					nextPlayIndex = currentAudioIndex+1;
				}else{
					nextPlayIndex = 0;
				}
				if(!audioPlayerFinished){
					audioPlayer.progressDialogShow();
				}
				currentAudioFile = audioList.get(nextPlayIndex);
				DebugLog.log("next AudioFile"+currentAudioFile.getName());
				playAudio();
				playSucceeded = true;
			}
		}
		return playSucceeded;
	}
	
	/**
	 * Wraps from the first entry to the last: with 3 entries, index 0 goes to 2. A file not in the
	 * list (index -1) gives -2, so the last entry is played.
	 */
	public boolean playPreviousAudio(){
		boolean playSucceeded = false;
        if (!NetworkCheck.networkIsAvailable(this)) {
            Toast.makeText(this, getString(R.string.noNetwork),
                    Toast.LENGTH_SHORT).show();
        }else{
            if(audioList!=null){
                int currentAudioIndex = audioList.indexOf(currentAudioFile);
                DebugLog.log("currentAudioFile"+currentAudioFile.getName());
                resetProgress();
                int previousPlayIndex = 0;
                if((currentAudioIndex-1)>=0){
                	previousPlayIndex = currentAudioIndex-1;
                }else{
                	previousPlayIndex = audioList.size()-1;
                }
                if(!audioPlayerFinished){
					audioPlayer.progressDialogShow();
                }
                currentAudioFile = audioList.get(previousPlayIndex);
                DebugLog.log("Previous Audio File"+currentAudioFile.getName());
                playAudio();
                playSucceeded = true;
            }
        }
        return playSucceeded;
	}
	
	/**
	 * Refreshes the notification while an activity is attached, and removes it otherwise.
	 */
	public void updateNotification(String status){
        if(audioPlayer!=null){
        	showNotification();
        }else{
        	notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
        }
	}
	
	/**
	 * No notification is shown when stopped or while the player screen is visible. Platforms up to
	 * API 10 get a plain layout without buttons, and later ones get previous, play/pause, next and
	 * close controls. Any exception is logged so a notification failure never interrupts playback.
	 */
	public void showNotification() {
	    try {
	        if (audioPlayer != null) {
	            PlayerStatus currentPlayerStatus = AudioPlayer.getCurrentPlayerStatus();
	            boolean audioPlayerPageOn = audioPlayer.isAudioPlayerPageOn();
	            DebugLog.log("currentPlayerStatus: "+currentPlayerStatus.toString());
	            if (currentPlayerStatus.equals(PlayerStatus.STOP) || audioPlayerPageOn) {
	                notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
	            } else {
	                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
	                    showGingerbreadNotification(currentPlayerStatus);
	                } else {
	                    showHoneyCombNotification(currentPlayerStatus);
	                }
	            }
	        }
	    } catch (Exception e) {
	        DebugLog.log(e);
	    }
	}
	
	/**
	 * Tapping the notification brings the player activity to the front. It shows the status, the
	 * title or else the name, and "artist - album", with missing fields as empty strings, so no
	 * artist and album "X" shows " - X". The ongoing and alert-once flags keep it pinned and
	 * silent on each update.
	 */
	private void showGingerbreadNotification(PlayerStatus currentPlayerStatus) {
	    if (currentAudioFile == null) {
	        notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
	    } else {
	        Notification notification = new Notification();
	        // The PendingIntent to launch our activity if the user selects this notification
            Intent intent = new Intent(this, AudioPlayer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
            
            RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.audio_player_notification);
            String currentAudioFileTitle = "";
            String currentAudioFileName = "";
            String currentAudioFileArtist = "";
            String currentAudioFileAlbum = "";
            if (getCurrentAudioFile() != null){
                if(getCurrentAudioFile().getTitle()!=null) {
                    currentAudioFileTitle = getCurrentAudioFile().getTitle();
                }
                if(getCurrentAudioFile().getName()!=null) {
                    currentAudioFileName = getCurrentAudioFile().getName();
                }
                if(getCurrentAudioFile().getArtist()!=null) {
                    currentAudioFileArtist = getCurrentAudioFile().getArtist();
                }
                if(getCurrentAudioFile().getAlbum()!=null) {
                    currentAudioFileAlbum = getCurrentAudioFile().getAlbum();
                }
            }
            DebugLog.log(currentAudioFileTitle.equals("")?currentAudioFileName:currentAudioFileTitle);
            contentView.setTextViewText(R.id.textView_CurrentStatus,currentPlayerStatus==PlayerStatus.PLAYING?"Play:":"Pause:");
            contentView.setTextViewText(R.id.textView_Title,currentAudioFileTitle.equals("")?currentAudioFileName:currentAudioFileTitle);
            contentView.setTextViewText(R.id.textView_AlbumAtristInfo,currentAudioFileArtist+" - "+currentAudioFileAlbum);
            notification.contentView = contentView;
            notification.contentIntent = pendingIntent;
            notification.icon = R.drawable.q;
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_ONLY_ALERT_ONCE;
            notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
            DebugLog.log("NOTIFICATION_AUDIO_SERVICE_ID: "+NOTIFICATION_AUDIO_SERVICE_ID);
            CommonResource.setCurrentAudioPlayerNotification(NOTIFICATION_AUDIO_SERVICE_ID);
            notificationManager.notify(NOTIFICATION_AUDIO_SERVICE_ID, notification);
	    }
	}
	
	/**
	 * Request code 0 and FLAG_UPDATE_CURRENT are shared, but intents that differ in action are
	 * distinct, so each of the four actions gets its own PendingIntent that restarts this service.
	 */
	private PendingIntent generatePendingIntentByAction(String action){
	    Intent audioPlayerServiceIntent = new Intent(this, AudioPlayerService.class);
        audioPlayerServiceIntent.setAction(action);
        PendingIntent pendingIntent = PendingIntent.getService(this,0, audioPlayerServiceIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
	}

	/**
	 * Chooses the layout from the status. PREPARING shows a spinner and hides the controls.
	 * PLAYING and PAUSED show previous and next plus whichever of play or pause applies. Any other
	 * status removes the notification and returns before the close button is set.
	 */
	private void showHoneyCombNotification(PlayerStatus currentPlayerStatus) {
	    String currentAudioFileTitle = "";
        String currentAudioFileName = "";
	    if (currentAudioFile == null) {
            notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
        } else {
            if (getCurrentAudioFile() != null){
                if(getCurrentAudioFile().getTitle()!=null) {
                    currentAudioFileTitle = getCurrentAudioFile().getTitle();
                }
                if(getCurrentAudioFile().getName()!=null) {
                    currentAudioFileName = getCurrentAudioFile().getName();
                }
            }
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
	        // The PendingIntent to launch our activity if the user selects this notification
            Intent intent = new Intent(this, AudioPlayer.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,intent, 0);
            builder.setSmallIcon(R.drawable.q);
            builder.setContentIntent(pendingIntent);
            builder.setOngoing(true);
            builder.setOnlyAlertOnce(true);
            
            PendingIntent previousPendingIntent = generatePendingIntentByAction(AudioPlayerService.ACTION_PLAY_PREVIOUS);
            PendingIntent playpausePendingIntent = generatePendingIntentByAction(AudioPlayerService.ACTION_PLAY_PAUSE);
            PendingIntent nextPendingIntent = generatePendingIntentByAction(AudioPlayerService.ACTION_PLAY_NEXT);
            PendingIntent stopPendingIntent = generatePendingIntentByAction(AudioPlayerService.ACTION_STOP);
            
            RemoteViews contentView = new RemoteViews(getPackageName(),R.layout.audio_player_controls_notification);
            contentView.setTextViewText(R.id.textView_CurrentStatus,currentPlayerStatus==PlayerStatus.PLAYING?"Play:":"Pause:");
            contentView.setTextViewText(R.id.textView_Title,currentAudioFileTitle.equals("")?currentAudioFileName:currentAudioFileTitle);
            // Controls are hidden and their click targets cleared while preparing, so a tap cannot
            // reach a player that is not ready.
            if (currentPlayerStatus.equals(PlayerStatus.PREPARING)) {
                contentView.setViewVisibility(R.id.progressBar_Preparing, View.VISIBLE);
                contentView.setViewVisibility(R.id.imageButton_Previous, View.GONE);
                contentView.setViewVisibility(R.id.imageButton_Play, View.GONE);
                contentView.setViewVisibility(R.id.imageButton_Pause, View.GONE);
                contentView.setViewVisibility(R.id.imageButton_Next, View.GONE);
                contentView.setOnClickPendingIntent(R.id.imageButton_Play,  null);
                contentView.setOnClickPendingIntent(R.id.imageButton_Pause,null);
                contentView.setOnClickPendingIntent(R.id.imageButton_Next,null);
            }  else if (currentPlayerStatus.equals(PlayerStatus.PLAYING)
                    || currentPlayerStatus.equals(PlayerStatus.PAUSED)) {
                
                contentView.setViewVisibility(R.id.progressBar_Preparing, View.GONE);
                contentView.setViewVisibility(R.id.imageButton_Previous, View.VISIBLE);
                contentView.setViewVisibility(R.id.imageButton_Play, View.VISIBLE);
                contentView.setViewVisibility(R.id.imageButton_Pause, View.VISIBLE);
                contentView.setViewVisibility(R.id.imageButton_Next, View.VISIBLE);
                // While playing, only pause is shown; while paused, only play. Both are bound to
                // the same toggle action.
                if (currentPlayerStatus.equals(PlayerStatus.PLAYING)) {
                    contentView.setViewVisibility(R.id.imageButton_Play, View.GONE);
                    contentView.setViewVisibility(R.id.imageButton_Pause, View.VISIBLE);
                } else if (currentPlayerStatus.equals(PlayerStatus.PAUSED) ) {
                    contentView.setViewVisibility(R.id.imageButton_Play, View.VISIBLE);
                    contentView.setViewVisibility(R.id.imageButton_Pause, View.GONE);
                }
                contentView.setOnClickPendingIntent(R.id.imageButton_Previous, previousPendingIntent);
                contentView.setOnClickPendingIntent(R.id.imageButton_Play, playpausePendingIntent);
                contentView.setOnClickPendingIntent(R.id.imageButton_Pause,playpausePendingIntent);
                contentView.setOnClickPendingIntent(R.id.imageButton_Next,nextPendingIntent);
            } else {
                notificationManager.cancel(NOTIFICATION_AUDIO_SERVICE_ID);
                return;
            }
            
            // The close button is present in both remaining layouts and always sends ACTION_STOP.
            contentView.setViewVisibility(R.id.imageButton_Close, View.VISIBLE);
            contentView.setOnClickPendingIntent(R.id.imageButton_Close,stopPendingIntent);

            builder.setContent(contentView);
            CommonResource.setCurrentAudioPlayerNotification(NOTIFICATION_AUDIO_SERVICE_ID);
            notificationManager.notify(NOTIFICATION_AUDIO_SERVICE_ID, builder.build());
        }
    }

    /**
     * Toggles pause and play and swaps the icon to the next action. With no player, for example
     * after stop, it prepares the current file again from the start.
     */
    private OnClickListener audioPlayEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mediaPlayer != null) {
	            if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					v.setBackgroundDrawable(playBackground);
					AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PAUSED);
					updateNotification("is paused");
				} else {
					mediaPlayer.start();
					v.setBackgroundDrawable(pauseBackground);
					AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PLAYING);
					updateNotification("is playing");
					// The duration and poll are refreshed on resume because polling may have
					// stopped after ten unchanged ticks while paused.
					setAudioDuration(mediaPlayer.getDuration());
					startPlayProgressUpdater();
				}
			} else {
			    if (audioPlayer != null) {
			        audioPlayer.progressDialogShow();
			    }
				playAudio();
			}
		}
	};
	
	/**
	 * Releases the player, sets STOP (which leaves only the play button enabled) and zeroes the
	 * labels.
	 */
	private OnClickListener audioStopEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			releaseMediaPlayer();
			audioPlayerStopProcess();
			AudioPlayerService.initAudioDuration();
		}

	};
	
	/**
	 * Builds the playlist, then flips between album and list view.
	 */
	private OnClickListener changeModeEvent = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			setFileList();
			switch(currentPlayMode){
			case ALBUM:
				currentPlayMode = PlayMode.LIST;
				showCurrentPlayMode();
				break;
			case LIST:
				currentPlayMode = PlayMode.ALBUM;
				showCurrentPlayMode();
				break;
			}
		}
	};
	
	/**
	 * Builds the playlist first if CommonResource reports it has not been shown yet, then makes
	 * exactly one of the two layouts visible.
	 */
	private void showCurrentPlayMode(){
		if (!CommonResource.isCurrentAudioPlaylistIsShown()) {
			setFileList();
		}
		switch (currentPlayMode) {
		case ALBUM:
			albumModeLayout.setVisibility(View.VISIBLE);
			listModeLayout.setVisibility(View.INVISIBLE);
			break;
		case LIST:
			setFileList();
			albumModeLayout.setVisibility(View.INVISIBLE);
			listModeLayout.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Takes the same lock as the worker thread's create-or-reset block, so the player is never
	 * released in the middle of being configured.
	 */
	private void releaseMediaPlayer() {
        synchronized (AudioPlayerService.class) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferingPercent = percent;
    }

	/**
	 * Replaces every "+" with "%20", for example "a+b" becomes "a%20b"; other strings come back
	 * unchanged.
	 */
	private String replaceBlank(String inString){
		String outString = inString;
		if(inString.contains("+")){
			outString = inString.replace("+", "%20");
		}
		return outString;
	}
    
    /**
     * After this call, next and previous stop showing the progress dialog.
     */
    public void notifyAudioPlayerFinish(){
    	audioPlayerFinished = true;
    }

    /**
     * Thread that prepares and plays an audio file.
     */
    public class AudioMediaPlayerThread extends Thread {
        /**
         * Shadows the outer currentAudioFile. It is fixed at construction, so later changes to the
         * outer field do not change which file this thread loads.
         */
        private FileItem currentAudioFile = null;

        /**
         * Created when the thread object is built inside playAudio on the main thread, so messages
         * are handled there. It shows a toast with the file name and dismisses the dialog. It then
         * moves on to the next file if an activity and player still exist, and otherwise stops.
         */
        public Handler excpetionHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            	DebugLog.log("excpetionHandler");
            	String fileName = " ("+currentAudioFile.getName()+")";
            	Toast.makeText(AudioPlayerService.this, getString(R.string.str_player_does_not_support_this_type_of_audio_file)+ fileName, Toast.LENGTH_SHORT).show();
        		if (audioPlayer != null) {
                    audioPlayer.progressDialogDismiss();
                }
        		if (audioPlayer != null && mediaPlayer != null) {
        		    playNextAudio();
        		    DebugLog.log("excpetionHandler - play next audio");
        		} else {
                    cancelPlayAudio();
        		}
            }
        };

        public AudioMediaPlayerThread(FileItem audioFile) {
            currentAudioFile = audioFile;
            
        }

        /**
         * Replaces the file and loads it on the calling thread instead of a new one.
         */
        public void playAudio(FileItem audioFile) {
            currentAudioFile = audioFile;
            playAudio();
        }
        
        public void run() {
            playAudio();
        }

        public void setCurrentAudioFile(FileItem audioFile) {
            currentAudioFile = audioFile;
        }
        
        public FileItem getCurrentAudioFile() {
            return currentAudioFile;
        }
        
        /**
         * Play audio.
         */
        private void playAudio() {
            // A null file or an empty path makes the load do nothing and report no error.
            String playUrl = "";
            if (currentAudioFile != null) {
                playUrl = currentAudioFile.getPath();
            }
            if (!(playUrl.equals(""))) {
                try {
                    // Disables the controls while preparing; activateButtonRunnable re-enables
                    // them in onPrepared. It is posted because this code runs off the main thread.
                    handler.post(deactivateRunnable);
                    // The release on the main thread takes the same lock, so it cannot null the
                    // player between these calls.
                    synchronized (AudioPlayerService.class) {
                        // reset returns a used player to its idle state, which setDataSource
                        // requires.
                        if(mediaPlayer == null){
                        	mediaPlayer = new MediaPlayer();
                        }else{
                        	mediaPlayer.reset();
                        }
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        if (CommonResource.checkFileSupportStreaming(currentAudioFile)) {
                            DebugLog.log("AudioPlayURL: " + playUrl);
                            AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PREPARING);
                            mediaPlayer.setDataSource(playUrl);
                            // Buffering starts again from zero for the new source, so seeks are
                            // limited to the new file's progress.
                            bufferingPercent = 0;
                            mediaPlayer.setOnBufferingUpdateListener(AudioPlayerService.this);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.setOnCompletionListener(audioPlayCompletedEvent);
                            mediaPlayer.setOnPreparedListener(audioPreparedEvent);
                            // Returns at once; playback starts later in audioPreparedEvent, and a
                            // finished track reaches audioPlayCompletedEvent.
                            mediaPlayer.prepareAsync();
                        } else {
                            // Files that cannot be streamed are skipped rather than reported, on the main thread.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    playNextAudio();
                                }
                            });
                        }
                    }
                } catch (IllegalArgumentException e) {
                    DebugLog.log(e);
                    DebugLog.log("IllegalArgumentException");
                    excpetionHandler.sendEmptyMessage(0);
                } catch (IllegalStateException e) {
                    DebugLog.log(e);
                    DebugLog.log("IllegalStateException");
                    excpetionHandler.sendEmptyMessage(0);
                } catch (NullPointerException e) {
                    DebugLog.log(e);
                    DebugLog.log("NullPointerException");
                    excpetionHandler.sendEmptyMessage(0);
                } catch (IOException e) {
                    DebugLog.log(e);
                    DebugLog.log("IOException");
                    excpetionHandler.sendEmptyMessage(0);
                }
            }
        }

        private OnCompletionListener audioPlayCompletedEvent = new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // When no next file can be requested (no network or no playlist), playback is
                // marked stopped.
                if (!playNextAudio()) {
                    audioPlayerStopProcess();
                }
            }

        };

        /**
         * Starts playback once the media player has been prepared.
         */
        private OnPreparedListener audioPreparedEvent = new OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                DebugLog.log("onPrepared() called");
                // The player is started only if it is not already playing. The status is then set
                // to PLAYING before polling starts, so the poll reads the real position.
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PLAYING);
                    startPlayProgressUpdater();
                    audioDuration = mediaPlayer.getDuration();
                    setAudioDuration(audioDuration);
                }
                // The dialog is dismissed 200 ms later. The controls are re-enabled and the
                // notification is refreshed to swap the spinner for buttons.
                dailogHandler.sendEmptyMessageDelayed(0, 200);
                handler.post(activateButtonRunnable);
            }
        };

    }
    
    /**
     * Dismisses the activity's progress dialog when its delayed message arrives, if an activity is
     * still attached.
     */
    private Handler dailogHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		DebugLog.log( "audioPlayer: " + audioPlayer);
    		if (audioPlayer != null) {
    			audioPlayer.progressDialogDismiss();
    		}
    	}
    };
    
    /**
     * Posted from the worker thread; greys out the seek bar and all four buttons while a file is
     * being prepared.
     */
    Runnable deactivateRunnable = new Runnable() {
        @Override
        public void run() {
            mSeekTimeBar.setEnabled(false);
            playButton.setEnabled(false);
            stopButton.setEnabled(false);
            previousButton.setEnabled(false);
            nextButton.setEnabled(false);
        }
    };
    
    /**
     * Re-enables the controls and rebuilds the notification once the player is prepared.
     */
    Runnable activateButtonRunnable = new Runnable() {
        @Override
        public void run() {
            mSeekTimeBar.setEnabled(true);
            playButton.setEnabled(true);
            stopButton.setEnabled(true);
            previousButton.setEnabled(true);
            nextButton.setEnabled(true);
            showNotification();
        }
    };
    
    /**
     * After STOP, only the play button stays enabled and shows the play icon, so the current file
     * can be started again. For any other status everything is enabled.
     */
    Runnable allButtonRunnable = new Runnable() {
        @Override
        public void run() {
            if (AudioPlayer.getCurrentPlayerStatus() != PlayerStatus.STOP) {
                mSeekTimeBar.setEnabled(true);
                playButton.setEnabled(true);
                stopButton.setEnabled(true);
                previousButton.setEnabled(true);
                nextButton.setEnabled(true);
            } else {
                mSeekTimeBar.setEnabled(false);
                playButton.setEnabled(true);
                playButton.setBackgroundDrawable(playBackground);
                stopButton.setEnabled(false);
                previousButton.setEnabled(false);
                nextButton.setEnabled(false);
            }
        }
    };

	/**
	 * Hands bound clients this service instance so they can call its public methods directly.
	 */
	public class AudioBinder extends Binder {
		public AudioPlayerService getService() {
			return AudioPlayerService.this;
		}
	}

	private final IBinder mBinder = new AudioBinder();

	/**
	 * On an incoming ring it pauses active playback, shows the play icon and refreshes the
	 * notification. Other call states are ignored, so playback does not resume by itself after the
	 * call.
	 */
	class AudioTelephoneListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					if(playButton!=null && playBackground!=null){
						playButton.setBackgroundDrawable(playBackground);
					}
					AudioPlayer.setCurrentPlayerStatus(PlayerStatus.PAUSED);
					updateNotification("is paused");
				}
				break;
			}
		}
	}
	
	/**
	 * Clears the position label and seek bar but keeps the duration label, unlike
	 * initAudioDuration.
	 */
	private void resetProgress(){
		currentPosttionTextView.setText("00:00");
		mSeekTimeBar.setProgress(0);
	}
	
	/**
	 * STOP is set before updateNotification, so showNotification cancels instead of posting. The
	 * stored ID is then cancelled too, and the button reset is posted to the main thread.
	 */
	private void audioPlayerStopProcess(){
		AudioPlayer.setCurrentPlayerStatus(PlayerStatus.STOP);
		updateNotification("is stoped");
		notificationManager.cancel(CommonResource.getCurrentAudioPlayerNotification());
		handler.post(allButtonRunnable);
	}
	
	/**
	 * Only onStopTrackingTouch acts, so the player seeks once, when the user releases the bar.
	 */
	class SeekTimeBarChangeListener implements OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mediaPlayer != null) {
                DebugLog.log("Seek time: " + seekBar.getProgress());
                try {
                    // Do not seek past the part that has been buffered so far.
                    if (!currentAudioFile.isLocalFile() && seekBar.getProgress() > (int) ((bufferingPercent / 100f) * audioDuration)) {
                        mediaPlayer.seekTo((int) ((bufferingPercent / 100f) * audioDuration));
                    } else {
                        mediaPlayer.seekTo(seekBar.getProgress());
                    }
                } catch (Exception e) {
                    DebugLog.log(e);
                    // If the seek throws, the player is asked to seek to its own current position.
                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                }
            }
        }
	}

    /**
     * Static accessors for other components that need the playlist and current file.
     */
    public static FileItem getCurrentAudioFile() {
        return currentAudioFile;
    }

    public static ArrayList<FileItem> getAudioList() {
        return audioList;
    }

    /**
     * A static synchronized method locks AudioPlayerService.class, the same lock as release and
     * setup, so the player cannot be released during the check. It is true while playing or
     * paused, and false while still preparing.
     */
    public static synchronized boolean isWorking() {
        if (mediaPlayer != null && (mediaPlayer.isPlaying() || AudioPlayer.getCurrentPlayerStatus().equals(PlayerStatus.PAUSED))) {
            return true;
        }
        return false;
    }

}
