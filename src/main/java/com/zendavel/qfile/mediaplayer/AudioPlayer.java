/*
 * Runs the audio playback page: it hands a file list to AudioPlayerService, binds to that service,
 * and drives the music stream volume from a seek bar, a toggle button and the hardware keys.
 * Static fields hold the list, the current file, a player status and the open page, so they
 * outlive any one page and every instance shares them. Callers set the list with setAudioList
 * before the page resumes. On each resume the page either starts the service with that list or, if
 * the service is already playing, first copies the service's list and file back into the static
 * fields. Leaving the page asks the service to show a notification, and a newly created page
 * cancels it.
 */
package com.zendavel.qfile.mediaplayer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.qfile.common.uicomponent.AudioSimpleAdapter;
import com.zendavel.qfile.mediaplayer.component.AudioPlayerService;

import java.util.ArrayList;

public class AudioPlayer extends CommonActivity {
	private static final String TAG = "AudioPlayer";
	private NotificationManager notificationManager = null;

	private Notification notification = null;


	private int currentMode = 0;

	private LinearLayout progressLayout = null;

	private AudioManager audioManager = null;
	private AudioSimpleAdapter audioSimpleAdapter = null;
	private final Handler handler = new Handler();
	private boolean audioPlayerPageOn = false;
	private boolean mVolumeCtrlTurnOn = false; //turn On-- true, off-- false
	private RelativeLayout mRelativeLayoutVolumCtrl = null;
	private ImageButton imageButtonVolume = null;
	private SeekBar mSeekBarVolume = null;
	private ImageButton mPlaypauseButton = null;
	private boolean bindFlag;

	/**
	 * Written by setAudioList and overwritten from the service by regetAudioPlayerService.
	 * setAudioPlayerService passes them on as they stand, so they are null if no list was set.
	 */
	private static ArrayList<FileItem> audioList = null;
	private static FileItem currentAudioFile = null;
	/**
	 * Only stored and returned by the static accessors below, and it starts as STOP.
	 */
	private static SystemConfig.PlayerStatus currentPlayerStatus = SystemConfig.PlayerStatus.STOP;
	/** The page now open (null: none); closePlayer finishes it. */
	private static AudioPlayer sOpenPlayer = null;

	private AudioPlayerService mService;
	public ProgressDialog loadingProgressDialog;

	private SeekBar.OnSeekBarChangeListener volumeChangedEvent = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar arg0) {

		}

		@Override
		public void onProgressChanged(SeekBar arg0, int process, boolean arg2) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, process, 0);
		}

	};

	private View.OnClickListener albumClickEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			DebugLog.log("album visiblity: "+progressLayout.getVisibility());
			if (progressLayout.getVisibility() == View.VISIBLE) {
				progressLayout.setVisibility(LinearLayout.GONE);
			} else {
				progressLayout.setVisibility(LinearLayout.VISIBLE);
			}
		}
	};

	/**
	 * Goes through onKeyDown with a null event, so an open volume panel is closed instead of the
	 * page finishing. A NullPointerException on that path finishes the page directly.
	 */
	private View.OnClickListener backEvent = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			try {
				AudioPlayer.this.onKeyDown(KeyEvent.KEYCODE_BACK, null);
			} catch (NullPointerException ne) {
				AudioPlayer.this.finish();
			}
		}
	};

	/**
	 * Cancelling the dialog with the back key (outside touches are ignored) and pressing its
	 * Cancel button both tell the service to abandon the pending load before dismissing.
	 */
	private DialogInterface.OnCancelListener dialogOnCancelListener = new DialogInterface.OnCancelListener() {
		@Override
		public void onCancel(DialogInterface dialog) {
			mService.cancelPlayAudio();

			DebugLog.log("dialogOnCancelListener");

			if(dialog != null) {
				dialog.dismiss();
			}
		}
	};

	private DialogInterface.OnClickListener cancelLoadingAudiolistener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			mService.cancelPlayAudio();

			if(dialog != null) {
				dialog.dismiss();
			}
		}
	};

	/**
	 * bindFlag becomes true only once the connection arrives, and unBindService checks it, so the
	 * page never unbinds a connection that was never made.
	 */
	private ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {			
		}
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			AudioPlayerService.AudioBinder binder = (AudioPlayerService.AudioBinder) service;
			mService = binder.getService();
			bindFlag = true;
		}
	};
	
	/**
	 * Must be called before the page resumes while nothing is playing, since setAudioPlayerService
	 * hands these two values to the service.
	 */
	public static void setAudioList(ArrayList<FileItem> audioList,FileItem currentAudioFile){
		AudioPlayer.audioList = audioList;
		AudioPlayer.currentAudioFile = currentAudioFile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first so closePlayer can finish this page, and onDestroy clears it.
		sOpenPlayer = this;
		setContentView(R.layout.layout_audioplayer);
		this.notificationManager = (NotificationManager)getSystemService( Context.NOTIFICATION_SERVICE );
		this.notification = new Notification();
		// Cancels the notification whose id CommonResource holds, then resets that stored id to
		// -1.
		this.notificationManager.cancel(CommonResource.getCurrentAudioPlayerNotification());
		CommonResource.setCurrentAudioPlayerNotification(-1);
		findViewById(R.id.backButton).setOnClickListener(this.backEvent);
		this.mPlaypauseButton = (ImageButton) this.findViewById(R.id.imageButton_Play);
		this.mPlaypauseButton.requestFocus();
	}

	@Override
	protected void onResume() {
		super.onResume();
		audioPlayerPageOn = true;
		// A missing extras bundle throws inside the try and leaves the empty literal, and a
		// missing CLASS key gives null. Either way no loading dialog is shown.
		String intentFrom = "";
		try{
			intentFrom = getIntent().getExtras().getString( "CLASS" );
		}catch(Exception e){}
		DebugLog.log("intentFrom: "+intentFrom);
		if(intentFrom != null && intentFrom != ""){
			progressDialogShow();
		}
		// init runs before the service calls, so audioManager and the seek bar are ready for key
		// and volume events.
		this.init();
		if (AudioPlayerService.isPlaying()){
			this.regetAudioPlayerService();
		}else{			
			this.setAudioPlayerService();
		}
		// Binding runs on a new thread on every resume, and mService is set only later, when
		// onServiceConnected fires.
		Thread startAudioPlayerServiceThread = new Thread() {
            public void run() {
            	bindService();
            }
        };
        startAudioPlayerServiceThread.start();
	}
	
	public ProgressDialog getprogressDialog() {
		return this.loadingProgressDialog;
	}
	
	/**
	 * Any earlier dialog is dismissed and replaced. The new one is always built but shown only
	 * while the page is on and not finishing.
	 */
	public void progressDialogShow() {
		this.progressDialogDismiss();
		this.loadingProgressDialog = new ProgressDialog(AudioPlayer.this);		
		this.loadingProgressDialog.setButton(this.getResources().getString(R.string.cancel), cancelLoadingAudiolistener);
		this.loadingProgressDialog.setMessage(getResources().getString(R.string.loading));
		this.loadingProgressDialog.setCancelable(true);
		this.loadingProgressDialog.setCanceledOnTouchOutside(false);
		this.loadingProgressDialog.setOnCancelListener(dialogOnCancelListener);
		if(this.audioPlayerPageOn && !isFinishing()) {
			this.loadingProgressDialog.show();
		}
	}

	public void progressDialogDismiss() {
		// While the page is finishing, the old dialog is neither dismissed nor cleared.
		if(this.loadingProgressDialog!=null && !isFinishing()){
			this.loadingProgressDialog.dismiss();
			this.loadingProgressDialog = null;
		}
	}
	
	private void setAudioPlayerService(){
		// Hands over the static list and file as they stand, then starts the service and records
		// its intent in CommonResource.
		AudioPlayerService.initService(this,AudioPlayer.audioList,AudioPlayer.currentAudioFile);
		Intent intent = new Intent(this, AudioPlayerService.class);
		startService(intent);
		CommonResource.setCurrentAudioPlayerServiceIntent(intent);
	}
	
	private void regetAudioPlayerService(){
		DebugLog.log("reget service");
		// Copies the service's list and file into the static fields before re-attaching, so
		// whatever setAudioList stored is replaced by the playing session's values.
		currentAudioFile = AudioPlayerService.getCurrentAudioFile();
		audioList = AudioPlayerService.getAudioList();
		
		AudioPlayerService.regetService(this);
		Intent intent = new Intent(this, AudioPlayerService.class);
		startService(intent);
		CommonResource.setCurrentAudioPlayerServiceIntent(intent);
	}

	private void init() {
		imageButtonVolume = (ImageButton) findViewById(R.id.imageButton_Volume);
		imageButtonVolume.setOnClickListener(new VolumeBtnOnClickListener());
		mRelativeLayoutVolumCtrl = (RelativeLayout)findViewById(R.id.include_volumebar);
		initVolumeBar();
	}

	public int getCurrentMode() {
		return currentMode;
	}

	public AudioSimpleAdapter getAudioSimpleAdapter() {
		return audioSimpleAdapter;
	}

	@Override
	protected void onPause() {
		super.onPause();
		audioPlayerPageOn = false;
		// mService is null until binding completes. Once bound, the service is asked to show its
		// notification, which a new page cancels in onCreate.
		if(this.mService!=null){
			this.mService.showNotification();
		}
	}

	public boolean isAudioPlayerPageOn() {
		return audioPlayerPageOn;
	}

	public void setAudioPlayerPageOn(boolean audioPlayerPageOn) {
		this.audioPlayerPageOn = audioPlayerPageOn;
	}

	@Override
	protected void onDestroy() {
		audioPlayerPageOn = false;
		// Cleared only if it still points to this page, so a newer page that registered itself is
		// not lost.
		if (sOpenPlayer == this)
			sOpenPlayer = null;
		if (mService != null)
			mService.notifyAudioPlayerFinish();				
		unBindService();
		super.onDestroy();
	}

	private void bindService() {
		Intent startServiceIntent = new Intent(this,AudioPlayerService.class);
        bindService(startServiceIntent, conn, BIND_AUTO_CREATE);
    }
	
	private void unBindService(){
		if(bindFlag) {
	        unbindService(conn);
	        bindFlag = false;
		}
        
    }
	
	/**
	 * With the volume panel visible, ENTER, BACK and D-pad up/down only close it, reset the toggle
	 * flag and return focus to the volume button. Otherwise BACK finishes, the volume keys step
	 * the music stream, and other keys go to the superclass. event is used only in that last case,
	 * which lets backEvent pass null.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean inVolumCtrlMode= false;
 
	      if(mRelativeLayoutVolumCtrl !=null && mRelativeLayoutVolumCtrl.getVisibility() == View.VISIBLE)
	    	  inVolumCtrlMode=true;

	      if(inVolumCtrlMode&& (keyCode == KeyEvent.KEYCODE_ENTER || keyCode== KeyEvent.KEYCODE_BACK
	    		  || keyCode== KeyEvent.KEYCODE_DPAD_UP || keyCode== KeyEvent.KEYCODE_DPAD_DOWN ))
	      {
	    	  mRelativeLayoutVolumCtrl.setVisibility(View.GONE);
	    	  mVolumeCtrlTurnOn = false;
	    	  imageButtonVolume.requestFocus();
	    	  return true;
	      }
	      
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			audioVolumeUp();
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			audioVolumeDown();
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	public static void setCurrentPlayerStatus(SystemConfig.PlayerStatus playerStatus){
		AudioPlayer.currentPlayerStatus = playerStatus;
	}
	
	public static SystemConfig.PlayerStatus getCurrentPlayerStatus(){
		return AudioPlayer.currentPlayerStatus;
	}

	/** Finishes the open page, if any (another player takes over the output). */
	public static void closePlayer(){
		if (sOpenPlayer != null)
			sOpenPlayer.finish();
	}
	
	private void audioVolumeUp(){
		// Steps by a tenth of the maximum, rounded down, and clamps at the maximum. With maximum
		// 15 the step is 1, so 14 becomes 15 and 15 stays 15; a maximum under 10 gives a step of
		// 0.
		int currentVolume = 0;
		int maxVolume = 0;
		int stepVolume = 0;
		
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		stepVolume = maxVolume / 10;
		currentVolume = currentVolume + stepVolume;
		if(currentVolume > maxVolume)
			currentVolume = maxVolume;
		
		DebugLog.log("audioVolumeUp: Max: "+maxVolume+"currentVolume: "+currentVolume);
		// setProgress fires the listener already attached, which sets the same value on the stream
		// again, and a fresh listener then replaces it.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		mSeekBarVolume.setMax(maxVolume);
		mSeekBarVolume.setProgress(currentVolume);
		mSeekBarVolume.setOnSeekBarChangeListener(new VoulmeBarOnChangeListener());
	}
	
	private void audioVolumeDown(){
		int currentVolume = 0;
		int maxVolume = 0;
		int stepVolume = 0;
		
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		stepVolume = maxVolume / 10;
		// Mirror of audioVolumeUp, clamped at 0: with maximum 15 and volume 0, 0 - 1 = -1 becomes
		// 0.
		currentVolume = currentVolume - stepVolume;
		if(currentVolume < 0)
			currentVolume = 0;
		
		DebugLog.log("audioVolumeDown: Max: "+maxVolume+"currentVolume: "+currentVolume);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, 0);
		mSeekBarVolume.setMax(maxVolume);
		mSeekBarVolume.setProgress(currentVolume);
		mSeekBarVolume.setOnSeekBarChangeListener(new VoulmeBarOnChangeListener());
	}

	private void  initVolumeBar(){
			// The only place audioManager is assigned, so the volume methods and listeners rely on
			// init having run first.
			audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			mRelativeLayoutVolumCtrl  = (RelativeLayout)findViewById(R.id.include_volumebar);
			mSeekBarVolume = (SeekBar)findViewById(R.id.seekBar_VolumeBar);
			// Max is set before progress so the current volume is not clipped by the bar's old
			// maximum.
			mSeekBarVolume.setMax(maxVolume);
			mSeekBarVolume.setProgress(currentVolume);
			mSeekBarVolume.setOnSeekBarChangeListener(new VoulmeBarOnChangeListener());
	}
	
	class VolumeBtnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The flag flips on every click and decides whether the panel shows, and onKeyDown
			// also resets it when it closes the panel.
			mVolumeCtrlTurnOn=!mVolumeCtrlTurnOn;
			if(mVolumeCtrlTurnOn) 
			{
				mRelativeLayoutVolumCtrl.setVisibility(View.VISIBLE);
				mRelativeLayoutVolumCtrl.requestFocus();
			}
			else
			{
				mRelativeLayoutVolumCtrl.setVisibility(View.GONE);
				imageButtonVolume.requestFocus();
			}
			
		}
		
	}
	
	/**
	 * Applies every progress change, whether from the user or from setProgress, straight to the
	 * music stream.
	 */
	class VoulmeBarOnChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			DebugLog.log("VolumeBarChange: "+progress);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}
		
		
	}
	
	


}
