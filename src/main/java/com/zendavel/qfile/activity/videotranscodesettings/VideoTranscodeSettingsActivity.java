/*
 * Android screen where the user picks one or more target resolutions for transcoding a single
 * video file, then starts a background transcode task. createIntent packs the server, session,
 * path and file item into extras, and onCreate reads them back. When validNASFWversion accepts the
 * session's firmware against 4.1.0, five choices are shown after a media-stat fetch on a worker
 * thread, otherwise only three. Every checkbox click re-runs validateChoices to enable or disable
 * the confirm button. Confirm turns the checked boxes into a bit mask for the task.
 */
package com.zendavel.qfile.activity.videotranscodesettings;

import com.zendavel.qfile.controller.LegacySession;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.zendavel.common.errorhandling.ErrorCode;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.HelperUtil;
import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.backgroundtask.impl.BackgroundVideoTranscodeTask;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.qfile.controller.ListController;

public class VideoTranscodeSettingsActivity extends CommonActivity
{
	Button mButtonBack;
	CheckBox mCheckBox240p;
	CheckBox mCheckBox360p;
	CheckBox mCheckBox480p;
	CheckBox mCheckBox720p;
	CheckBox mCheckBox1080p;
	Button mButtonConfirm;
	private Session mSession = null;
	private String mPath = "";
	private String mFilename = "";
	private FileItem mFileItem = null;
	/**
	 * Placeholder handler with no message text; onCreate replaces it with one that shows the
	 * loading string.
	 */
	private Handler mWaitingDialogHandler = DialogManager.getWaitingDialogHandler(VideoTranscodeSettingsActivity.this	, null);	

	/**
	 * Returns null if context, server, session or fileItem is null, so callers must check before
	 * starting it; path may be null and is stored as is.
	 */
	public static Intent createIntent (Context context, Server server, Session session, String path, FileItem fileItem) {
		Intent intent = null;
        if (context != null && server != null && session != null && fileItem != null) {
            intent = new Intent();
            intent.setClass(context, VideoTranscodeSettingsActivity.class);
            intent.putExtra("server", server);
            intent.putExtra("session", session);
            intent.putExtra("path", path);
            intent.putExtra("fileItem", fileItem);
        }
        return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_transcode_settings);
	    // Must run before showAllChoices, which sends message 1 through this handler to show the
	    // waiting dialog.
	    mWaitingDialogHandler = DialogManager.getWaitingDialogHandler(VideoTranscodeSettingsActivity.this	, getString(R.string.loading));
		// The views must be found before initListeners runs, because each listener is attached
		// only to a view that is not null.
		findResources();
		initListeners();
		mSession  = getIntent().getParcelableExtra("session");
		mPath = getIntent().getStringExtra("path");
		mFileItem = (FileItem) getIntent().getSerializableExtra("fileItem");
		// Relies on the fileItem extra being present, which createIntent ensures by never building
		// an intent without it.
		mFilename = mFileItem.getName();
		// With no session neither method runs, so the checkboxes keep the visibility the layout
		// gives them.
		if (mSession != null) {
			if(ErrorCode.validNASFWversion("4.1.0",mSession.getFirmwareVersion())) {
				showAllChoices();
			} else {
				showThreeChoices();
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back dismisses any waiting dialog, reports RESULT_CANCELED and closes the screen; other
		// keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 2 dismisses the waiting dialog
			mWaitingDialogHandler.sendEmptyMessage(2);
			this.setResult(RESULT_CANCELED);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	private void findResources () {
		mButtonBack = (Button)findViewById(R.id.backButton); 
		mCheckBox240p = (CheckBox)findViewById(R.id.checkBox240p);
		mCheckBox360p = (CheckBox)findViewById(R.id.checkBox360p);
		mCheckBox480p = (CheckBox)findViewById(R.id.checkBox480p);
		mCheckBox720p = (CheckBox)findViewById(R.id.checkBox720p);
		mCheckBox1080p = (CheckBox)findViewById(R.id.checkBox1080p);
		mButtonConfirm = (Button)findViewById(R.id.ConfirmButton);
	}
	
	private void initListeners () {
		if (mButtonBack != null) {
			mButtonBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A null event is enough here because the back branch only looks at keyCode.
					onKeyDown(KeyEvent.KEYCODE_BACK, null);
				}
			});
		}
		if (mCheckBox240p != null) {
			mCheckBox240p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirm button stays enabled only while at least one counted resolution
					// is checked.
					mButtonConfirm.setEnabled(validateChoices());
				}
			});			
		}
		if (mCheckBox360p != null) {
			mCheckBox360p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mButtonConfirm.setEnabled(validateChoices());
				}
			});			
		}
		if (mCheckBox480p != null) {
			mCheckBox480p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mButtonConfirm.setEnabled(validateChoices());
				}
			});			
		}
		if (mCheckBox720p != null) {
			mCheckBox720p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mButtonConfirm.setEnabled(validateChoices());
				}
			});			
		}
		if (mCheckBox1080p != null) {
			mCheckBox1080p.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mButtonConfirm.setEnabled(validateChoices());
				}
			});			
		}
		
		if (mButtonConfirm != null) {
			mButtonConfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Bit flags of the selected resolutions
					int choices = 0x00000000;
					// The flags do not follow resolution order: 240p=1, 360p=2, 720p=4, 480p=8,
					// 1080p=0x10. For example, 360p plus 720p gives 2|4 = 6, and 480p plus 1080p
					// gives 8|0x10 = 24.
					if (mCheckBox240p.isChecked()) {
						choices |= 1;
					}				
					if (mCheckBox360p.isChecked()) {
						choices |= 2;
					}
					if (mCheckBox480p.isChecked()) {
						choices |= 8;
					}
					if (mCheckBox720p.isChecked()) {
						choices |= 4;
					}	
					if (mCheckBox1080p.isChecked()) {
						choices |= 0x10;
					}
					// The mask is sent only if validateChoices still passes. The result is set to
					// RESULT_OK, but the screen is not closed here.
					if (validateChoices()) {
						BackgroundVideoTranscodeTask task = new BackgroundVideoTranscodeTask(VideoTranscodeSettingsActivity.this, LegacySession.toQCL(mSession), 3, mPath, mFilename, choices);
						task.execute();
						setResult (RESULT_OK);
					}
				}
			});
		}		
	}
	
	/**
	 * Returns true when at least one counted box is checked. Missing views count as unchecked.
	 * Which boxes count depends on the same firmware test used in onCreate.
	 */
	private boolean validateChoices () {
		boolean validChoices = false;
		if (ErrorCode.validNASFWversion("4.1.0",mSession.getFirmwareVersion())) {
			/*Any of 240p, 360p, 480p, 720p and 1080p*/
			validChoices = (mCheckBox240p != null && mCheckBox240p.isChecked()) ||
					(mCheckBox360p != null && mCheckBox360p.isChecked()) ||
					(mCheckBox480p != null && mCheckBox480p.isChecked()) ||
					(mCheckBox720p != null && mCheckBox720p.isChecked()) ||
					(mCheckBox1080p != null && mCheckBox1080p.isChecked());
		} else {
			/*Any of 240p, 360p and 720p*/
			validChoices = (mCheckBox240p != null && mCheckBox240p.isChecked()) ||
					(mCheckBox360p != null && mCheckBox360p.isChecked()) ||
					(mCheckBox720p != null && mCheckBox720p.isChecked());
		}
		return validChoices;		
	}
	
	private void showThreeChoices () {
		/*Firmware before 4.1.0: show only 240p, 360p and 720p*/	
		if (mCheckBox240p != null) {
			mCheckBox240p.setVisibility(View.VISIBLE);
		}					
		if (mCheckBox360p != null) {
			mCheckBox360p.setVisibility(View.VISIBLE);
		}
		if (mCheckBox480p != null) {
			mCheckBox480p.setVisibility(View.GONE);
		}
		if (mCheckBox720p != null) {
			mCheckBox720p.setVisibility(View.VISIBLE);
		}	
		if (mCheckBox1080p != null) {
			mCheckBox1080p.setVisibility(View.GONE);
		}
	}
	
	private void showAllChoices () {
		//Show all transcoding resolutions, disabling those above
		//the video's own resolution when it is known
		mWaitingDialogHandler.sendEmptyMessage(1);
		// Runs the stat fetch on a worker thread and posts the checkbox changes back with
		// runOnUiThread, since Android views may only be changed on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// mFileItem is passed to this call, and its width and height are read right after
				// it.
				ListController.getMediaFileStat(mSession, CommonResource.getCurrentFolderPath(),VideoTranscodeSettingsActivity.this,null,mFileItem);
				int resolution = 0;
				// A resolution of 0 means unknown and leaves every choice enabled. Otherwise the
				// shorter side is used, so a 1280x720 video and a 720x1280 one both give 720.
				if (HelperUtil.compareNASFWversion("4.1.1", mSession.getFirmwareVersion()) >= 0) {
					resolution = Math.min(mFileItem.getWidth(), mFileItem.getHeight());					
				}
				// Final copy so the UI-thread Runnable can read the value.
				final int fResolution = resolution;
				VideoTranscodeSettingsActivity.this.runOnUiThread(new Runnable () {
					@Override
					public void run() {
						if (mCheckBox240p != null) {
							mCheckBox240p.setVisibility(View.VISIBLE);
							// Each box is disabled when the known resolution is below its own
							// value. With 720, 240p to 720p stay enabled and 1080p is disabled,
							// because 720 < 1080.
							if (fResolution < 240 && fResolution != 0) {
								mCheckBox240p.setEnabled(false);
							} else {
								mCheckBox240p.setEnabled(true);
							}
						}
						if (mCheckBox360p != null) {
							mCheckBox360p.setVisibility(View.VISIBLE);
							if (fResolution < 360 && fResolution != 0) {								
								mCheckBox360p.setEnabled(false);
								// Only the 360p box is also unchecked when disabled; the other
								// boxes keep their checked state.
								mCheckBox360p.setChecked(false);								
							} else {
								mCheckBox360p.setEnabled(true);
							}
						}
						if (mCheckBox480p != null) {
							mCheckBox480p.setVisibility(View.VISIBLE);
							if (fResolution < 480 && fResolution !=0) {
								mCheckBox480p.setEnabled(false);
							} else {
								mCheckBox480p.setEnabled(true);
							}
						}
						if (mCheckBox720p != null) {
							mCheckBox720p.setVisibility(View.VISIBLE);
							if (fResolution < 720 && fResolution !=0) {
								mCheckBox720p.setEnabled(false);
							} else {
								mCheckBox720p.setEnabled(true);
							}
						}	
						if (mCheckBox1080p != null) {
							mCheckBox1080p.setVisibility(View.VISIBLE);
							if (fResolution < 1080 && fResolution != 0) {
								mCheckBox1080p.setEnabled(false);
							} else {
								mCheckBox1080p.setEnabled(true);
							}
						}
						// Message 2 closes the waiting dialog opened by message 1, once the boxes
						// are updated.
						mWaitingDialogHandler.sendEmptyMessage(2);								
					}
				});
			}
		}).start();
	}
}
