/*
 * Settings screen that loads stored values from "qfile_preferences" (plus a second store for some
 * warning flags) into its widgets and writes each user change straight back, mirroring several
 * values into static fields of SystemConfig and SystemConfigQsync so other code sees them at once.
 * onCreate binds views and listeners, calls init() to fill them, then sets mInitFinish so the
 * radio-group listener can tell loading from user edits. onResume refreshes the download folder,
 * cache size and auto-upload sections. Paired widgets for two auto-upload targets share one
 * listener each, told apart by an integer view tag, and slow work runs on plain threads that post
 * results back with runOnUiThread.
 */
package com.zendavel.qfile.activity.globalsettings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.qtshttpapi.util.NetworkCheck;
import com.zendavel.common.util.DialogManager;
import com.zendavel.common.util.MessageDialog;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfile.activity.transferstatus.QsyncStatusActivity;
import com.zendavel.qfile.activity.welcomepage.WelcomePage;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.SystemConfig;
import com.zendavel.qfile.qsyncpro.common.SystemConfigQsync;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.common.util.AlertDialogProcess;
import com.zendavel.qfile.common.util.CacheParse;
import com.zendavel.qfile.qsyncpro.process.FailedReason;
import com.zendavel.qfile.qsyncpro.process.ItemProcessListenerInterface;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfilehd.qsync.QsyncService;
import com.zendavel.qfilehd.qsync.QsyncUploadTaskManager;
import com.zendavel.qfile.service.DownloadService;
import com.zendavel.qfile.service.UploadService;

import java.io.File;

import org.talraren.filemanager.SdCardManagerActivity;
import org.talraren.util.FileSizeConvert;

/**
 * Extends CommonActivity, which supplies SelServer; that value is passed on as the "server" extra
 * to every screen this one opens.
 */
public class GlobalSettings extends CommonActivity {
	RadioGroup uploadGroup,downloadGroup,viewPhotoGroup,videoQualityGroup;
	Button resetButton,resetButtonQGenie,changeButton,changeButtonQGenie,setupnowButton,setupnowButtonQGenie,uploadDetailButton,uploadDetailButtonQGenie,buttonChangeDownloadFolderPath,pauseresumeButtonQGenie,pauseresumeButton;
	/**
	 * In-memory copy of the "pause_photo_auto_upload" preference for the first target; the
	 * pause/resume handler flips it and updatePhotoAutoUploadLayout reloads it from the preference
	 * on each resume.
	 */
	boolean mPaused =false;
	/**
	 * Same role as mPaused for the second auto-upload target, backed by that target's own pause
	 * preference.
	 */
	boolean mQGenieAutoUploadPaused =false;
	CheckBox checkBoxAutoLogin,checkBoxWifiOnly,checkBoxUseOriginalFilename,checkBoxUseOriginalFilenameQGenie,checkBoxShowHiddenFiles,checkBoxWebDav,checkBoxEnableDebugMessage, checkBoxShowTransferStatusNotification, checkBoxTextMarquee, checkBoxDisplayPhotoThumbOnListing;
	TextView cache_size;
	FrameLayout setupnowFrameLayout, setupnowFrameLayoutQGenie, mResetAllWarningMessages;
	LinearLayout linearLayoutWebDav, mLinearLayoutResetAllWarningMessages, mLinearLayoutVideoPlaybackSetting, mLinearLayoutVideoPlyaerSetting;
	SharedPreferences mPreferences;
	SharedPreferences mPreferencesForQGenie;
	TextView photoautouploadfolderTitleTextView,photoautouploadserverTextView,photoautouploadfolderTextView,photoautouploadfolderTitleLine,photoautouploadserverTextViewQGenie,photoautouploadfolderTextViewQGenie;
	RelativeLayout resetphotouploadRelativeLayout,resetphotouploadRelativeLayoutQGenie;
	private static final String TAG = "GlobalSettings";
	File f_local;
	File f_sync = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/syncfolder/");
	TextView local_folder_size_text;
	/**
	 * Last download path shown; starting empty means the first refresh only records the path, and
	 * only a later change to a different value triggers moving incomplete downloads.
	 */
	private String mPrevoiusDownloadFolderPath = "";
	private DownloadService mService = null;	
	/**
	 * Created at the end of onCreate; if setup throws earlier it stays null, which is why every
	 * processListener callback checks it before use.
	 */
	private ProgressDialog mProcessDialog = null;
	Spinner mDownloadFolderSizeSettingSpinner, mSortBySpinner, mSortDirectionSpinner;
	/**
	 * Holds the running free-space check so at most one runs at a time; see
	 * startCheckDownloadFolderAvailableSizeThread.
	 */
	private Thread mCheckFolderSizeThread = null;
	/**
	 * Public static one-shot flag: when onCreate finds it set, it shows the "upload existing
	 * photos" prompt and then clears it, so the prompt appears once.
	 */
	public static boolean mShowUploadAllPhotoConfirm = false;
	/**
	 * Stays false while onCreate fills the widgets; checkEvent only considers raising the
	 * rule-change prompt once it is true.
	 */
	private boolean mInitFinish = false;
	private static final int UPDATE_OVERWRITE_POLICY_UPLOAD = 0;
	private static final int UPDATE_OVERWRITE_POLICY_DOWNLOAD = 1;
	/**
	 * Tells the transfer-rule dialog which service to update; checkEvent sets it just before
	 * asking for the dialog, and the Yes handler reads it when pressed.
	 */
	private int mOverwritePolicyUpdateMode = UPDATE_OVERWRITE_POLICY_UPLOAD;
	/**
	 * Tag values stored on paired widgets so one listener serves both auto-upload targets; in
	 * handlers with a default branch, any tag other than EVENT_QGENIE is treated as the first
	 * target.
	 */
	private static final int EVENT_QNAP = 0;
	private static final int EVENT_QGENIE = 1;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Setup runs inside one try that catches Exception and Error alike, so a missing view or
    	// bad stored value only logs and leaves the screen partly wired instead of crashing;
    	// mInitFinish is still set afterwards.
    	try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_global_settings);
			CommonResource.changTitlebarTheme(GlobalSettings.this,SelServer);
	        // Almost every setting lives in "qfile_preferences"; "qgenie_initial_setting" only
	        // supplies two warning flags that init() reads and resets.
	        mPreferences = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE);	
	        mPreferencesForQGenie = getSharedPreferences("qgenie_initial_setting", Context.MODE_PRIVATE);	
	        cache_size = (TextView) findViewById(R.id.cache_size);
 	       
	        mDownloadFolderSizeSettingSpinner = (Spinner) findViewById(R.id.limitSpinner);
	        uploadGroup = (RadioGroup)findViewById(R.id.UploadRuleGroup);
	        downloadGroup = (RadioGroup)findViewById(R.id.DownloadRuleGroup);
	        viewPhotoGroup = (RadioGroup)findViewById(R.id.ViewPhotoRuleGroup);
	        videoQualityGroup = (RadioGroup)findViewById(R.id.radioGroup_VideoQuality);
	        checkBoxAutoLogin=(CheckBox)findViewById(R.id.checkBoxAutoLogin);
	        checkBoxShowHiddenFiles=(CheckBox)findViewById(R.id.checkBoxShowHiddenFiles);
	        checkBoxDisplayPhotoThumbOnListing=(CheckBox)findViewById(R.id.checkBox_DisplayPhotoThumbOnListing);
	        checkBoxShowTransferStatusNotification=(CheckBox)findViewById(R.id.checkBoxShowTransferStatusNotification);
	        checkBoxWebDav=(CheckBox)findViewById(R.id.checkBoxWebDav);
	        checkBoxEnableDebugMessage=(CheckBox)findViewById(R.id.checkBoxEnableDebugMessage);
			buttonChangeDownloadFolderPath = (Button)findViewById(R.id.button_changeDownloadFolderPath);
	        mSortBySpinner = (Spinner) findViewById(R.id.sortbySpinner);
	        // The sort spinners are optional in the layout; each block runs only when its view
	        // exists.
	        if (mSortBySpinner != null) {
	    		ArrayAdapter<String> ad = new ArrayAdapter<String>(
	    				this, android.R.layout.simple_spinner_item);
	    		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		ad.add(getString(R.string.str_file_name));
	    		ad.add(getString(R.string.str_date_modified));
	    		ad.add(getString(R.string.str_file_size));
	    		
	    		mSortBySpinner.setAdapter(ad);
	    		// The stored index is applied only when it is below the adapter's count (3 here),
	    		// so a stale value such as 5 leaves the spinner on its first item instead of
	    		// throwing.
	    		int sortingTypeSelection = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("file_list_sorting_type", 0);
	    		if (sortingTypeSelection < ad.getCount()) {
	    			mSortBySpinner.setSelection(sortingTypeSelection);
	    		}
	    		
	        	mSortBySpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
				        // The position is committed immediately as "file_list_sorting_type", in
				        // adapter order: 0 name, 1 date modified, 2 size.
				        SharedPreferences.Editor editor = mPreferences.edit();
				        int selectedItem = mSortBySpinner.getSelectedItemPosition();
						editor.putInt("file_list_sorting_type", selectedItem).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
	        	});
	        }
	        
	        mSortDirectionSpinner = (Spinner) findViewById(R.id.sortdirectionSpinner);
	        if (mSortDirectionSpinner != null) {
	    		ArrayAdapter<String> ad = new ArrayAdapter<String>(
	    				this, android.R.layout.simple_spinner_item);
	    		ad.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    		ad.add(getString(R.string.str_ascending));
	    		ad.add(getString(R.string.str_descending));
	    		
	    		mSortDirectionSpinner.setAdapter(ad);
	    		// Same pattern as the sort type with two entries, so only stored values 0
	    		// (ascending) and 1 (descending) are applied.
	    		int sortingTypeSelection = getSharedPreferences("qfile_preferences", MODE_PRIVATE).getInt("file_list_sorting_direction", 0);
	    		if (sortingTypeSelection < ad.getCount()) {
	    			mSortDirectionSpinner.setSelection(sortingTypeSelection);
	    		}
	    		
	        	mSortDirectionSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
				        SharedPreferences.Editor editor = mPreferences.edit();
				        int selectedItem = mSortDirectionSpinner.getSelectedItemPosition();
						editor.putInt("file_list_sorting_direction", selectedItem).commit();
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
	        	});
	        }
	        
	        
			photoautouploadfolderTitleTextView=(TextView)this.findViewById(R.id.photoautouploadfolderTitleTextView);
			photoautouploadfolderTitleLine=(TextView)this.findViewById(R.id.photoautouploadfolderTitleLine);
			resetphotouploadRelativeLayout=(RelativeLayout)this.findViewById(R.id.resetphotouploadRelativeLayout);
			resetphotouploadRelativeLayoutQGenie=(RelativeLayout)this.findViewById(R.id.resetphotouploadRelativeLayout_QGenie);
	        photoautouploadserverTextView=(TextView)this.findViewById(R.id.photoautouploadserverTextView);
	        photoautouploadfolderTextView=(TextView)findViewById(R.id.photoautouploadfolderTextView);
	        photoautouploadserverTextViewQGenie=(TextView)findViewById(R.id.photoautouploadserverTextView_QGenie);
	        photoautouploadfolderTextViewQGenie=(TextView)findViewById(R.id.photoautouploadfolderTextView_QGenie);
	        checkBoxWifiOnly = (CheckBox)findViewById(R.id.checkBoxWifiOnly);
	        // Wired only when the layout contains the checkbox; the buttons below follow the same
	        // null-guarded pattern.
	        if (checkBoxWifiOnly != null) {
	        	checkBoxWifiOnly.setOnClickListener(wifiOnlyCheckBoxEvent);
	        }
	        
	        checkBoxUseOriginalFilename = (CheckBox)findViewById(R.id.checkBoxUseOriginalFilename);
	        if (checkBoxUseOriginalFilename != null) {
	        	// The tag selects which preference key useOriginalFilenameCheckBoxEvent writes;
	        	// the change, reset, pause/resume and setup buttons below get tags the same way.
	        	checkBoxUseOriginalFilename.setTag(EVENT_QNAP);
	        	checkBoxUseOriginalFilename.setOnClickListener(useOriginalFilenameCheckBoxEvent);
	        }

	        checkBoxUseOriginalFilenameQGenie = (CheckBox)findViewById(R.id.checkBoxUseOriginalFilename_QGenie);
	        if (checkBoxUseOriginalFilenameQGenie != null) {
	        	checkBoxUseOriginalFilenameQGenie.setTag(EVENT_QGENIE);
	        	checkBoxUseOriginalFilenameQGenie.setOnClickListener(useOriginalFilenameCheckBoxEvent);
	        }
	        
	        checkBoxTextMarquee = (CheckBox)findViewById(R.id.checkBox_TextMarquee);
	        if (checkBoxTextMarquee != null) {
	        	checkBoxTextMarquee.setOnClickListener(textMarqueeCheckBoxEvent);
	        }
	        
	        changeButton=(Button)findViewById(R.id.changeButton);
	        if (changeButton != null) {
	        	changeButton.setTag(EVENT_QNAP);
	        	changeButton.setOnClickListener(changePhotoAutoUploadEvent);
	        }
	
	        changeButtonQGenie=(Button)findViewById(R.id.changeButton_QGenie);
	        if (changeButtonQGenie != null) {
	        	changeButtonQGenie.setTag(EVENT_QGENIE);
	        	changeButtonQGenie.setOnClickListener(changePhotoAutoUploadEvent);
	        }
	        
	        resetButton=(Button)this.findViewById(R.id.resetButton);
	        if (resetButton != null) {
	        	resetButton.setTag(EVENT_QNAP);
	        	resetButton.setOnClickListener(resetPhotoAutoUploadEvent);
	        }
	
	        resetButtonQGenie=(Button)this.findViewById(R.id.resetButton_QGenie);
	        if (resetButtonQGenie != null) {
	        	resetButtonQGenie.setTag(EVENT_QGENIE);
	        	resetButtonQGenie.setOnClickListener(resetPhotoAutoUploadEvent);
	        }
	        
	        pauseresumeButton=(Button)this.findViewById(R.id.pauseresumeButton);
	        if (pauseresumeButton != null) {	        	
	        	pauseresumeButton.setTag(EVENT_QNAP);
	        	pauseresumeButton.setOnClickListener(pauseresumePhotoAutoUploadEvent);
	        }
	        
	        pauseresumeButtonQGenie=(Button)this.findViewById(R.id.pauseresumeButton_QGenie);
	        if (pauseresumeButtonQGenie != null) {
	        	pauseresumeButtonQGenie.setTag(EVENT_QGENIE);
	        	pauseresumeButtonQGenie.setOnClickListener(pauseresumePhotoAutoUploadEvent);
	        }
	        
	        setupnowFrameLayout=(FrameLayout)this.findViewById(R.id.setupnowFrameLayout);
	        setupnowButton=(Button)this.findViewById(R.id.setupnowButton);
	        if (setupnowButton != null) {
	        	setupnowButton.setTag(EVENT_QNAP);
	        	setupnowButton.setOnClickListener(setupPhotoAutoUploadEvent);
	        }
	        
	        setupnowFrameLayoutQGenie=(FrameLayout)this.findViewById(R.id.setupnowFrameLayout_QGenie);
	        setupnowButtonQGenie=(Button)this.findViewById(R.id.setupnowButton_QGenie);
	        if (setupnowButtonQGenie != null) {
	        	setupnowButtonQGenie.setTag(EVENT_QGENIE);
	        	setupnowButtonQGenie.setOnClickListener(setupPhotoAutoUploadEvent);
	        }
	        
	        local_folder_size_text = (TextView)findViewById(R.id.Local_folder_size_text);
	        Button btn_done = (Button) findViewById(R.id.SettingButton);
	        Button btn_clear = (Button) findViewById(R.id.clearCache_button);
	        Button btn_welcome = (Button) findViewById(R.id.btn_welcome);
	        
	        // The welcome button is hidden but still gets touch and click listeners, and initFocus
	        // may still name it as a focus neighbor.
	        btn_welcome.setVisibility(View.GONE);
	        findViewById(R.id.backButton).setOnClickListener(backEvent); 
	        btn_done.setOnTouchListener(touchEvent);
	        btn_welcome.setOnTouchListener(touchEvent);        
	        btn_done.setOnClickListener(doneEvent);
	    	btn_clear.setOnClickListener(clearEvent);
	    	btn_welcome.setOnClickListener(welcomeEvent);
	    	// All four groups share checkEvent, which switches on the checked button id; this
	    	// relies on every handled id being distinct across the groups.
	    	uploadGroup.setOnCheckedChangeListener(checkEvent);
	    	downloadGroup.setOnCheckedChangeListener(checkEvent);
	    	viewPhotoGroup.setOnCheckedChangeListener(checkEvent);
	    	videoQualityGroup.setOnCheckedChangeListener(checkEvent);
	        checkBoxAutoLogin.setOnClickListener(autoLoginCheckBoxEvent);
	        checkBoxShowTransferStatusNotification.setOnClickListener(showTransferStatusNotificationCheckBoxEvent);
	        checkBoxDisplayPhotoThumbOnListing.setOnClickListener(displayPhotoThumbOnListingCheckBoxEvent);
	        checkBoxShowHiddenFiles.setOnClickListener(showHiddenFilesCheckBoxEvent);
	        checkBoxWebDav.setOnClickListener(webDavCheckBoxEvent);
	        checkBoxEnableDebugMessage.setOnClickListener(enableDebugMessageCheckBoxEvent);
	        // Entries come from R.array.limit_droplist; a spinner position is what gets stored as
	        // "folder_size" and later checked by index against R.array.limit_value.
	        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.limit_droplist, android.R.layout.simple_spinner_item);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mDownloadFolderSizeSettingSpinner.setAdapter(adapter);
			// Attached before init() restores the stored position, so any selection event ends up
			// in checkDownloadFolderSelectedSize and its free-space check.
			mDownloadFolderSizeSettingSpinner.setOnItemSelectedListener(localListener);
	        // Must run after every findViewById above, since init() dereferences the spinner,
	        // groups and checkboxes without null checks.
	        init();
	        // Consumes the one-shot flag: resets the target's upload state, stops the upload
	        // service and asks whether existing photos should go too; the flag is cleared at the
	        // end so a recreated activity does not ask again.
	        if(mShowUploadAllPhotoConfirm){
		        SharedPreferences.Editor editor = mPreferences.edit();
	        	// SelServer.isQGenie() selects the second target's keys; a null SelServer falls to
	        	// the first target's branch.
	        	if(SelServer!=null&&SelServer.isQGenie()){
			        // Reset flag set, existing-photos flag cleared and pause cleared before the
			        // service stops, so the service restarted from the dialog begins unpaused with
			        // the reset flag set.
			        editor.putInt("reset_qgenie_photo_auto_upload", 1).commit();
			        editor.putInt("qgenie_photo_auto_upload_existing_photos", 0).commit();
			        editor.putInt("pause_qgenie_photo_auto_upload", 0).commit();
					final Intent intent = new Intent(GlobalSettings.this, QsyncService.class);
			    	stopService(intent);
			    	
			    	// The dialog embeds a checkbox bound live to the original-filename preference,
			    	// so toggling it commits at once, even before Yes or No is pressed.
			    	View checkBoxView = View.inflate(this, R.layout.checkbox_framelayout, null);
			    	CheckBox checkBox = (CheckBox)checkBoxView.findViewById(R.id.checkbox);
			    	checkBox.setText(R.string.str_use_original_filename);
			    	int useOriginalFilename = mPreferences.getInt("qgenie_photo_upload_use_original_filename", 0);
			    	
					if (useOriginalFilename == 1) {
						checkBox.setChecked(true);					
					} else {
						checkBox.setChecked(false);					
					}
					
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							DebugLog.log("GlobalSettings - isChecked: " + isChecked);
							SharedPreferences.Editor editor = mPreferences.edit();
							
							if(isChecked){
								editor.putInt("qgenie_photo_upload_use_original_filename", 1).commit();
							} else {
								editor.putInt("qgenie_photo_upload_use_original_filename", 0).commit();
							}
						}
					});
					
		    		// Not cancelable, so the user must answer; both answers restart the service,
		    		// refresh the layout and show the success dialog, differing only in the
		    		// existing-photos flag (1 for Yes, 0 for No).
		    		new AlertDialog.Builder(GlobalSettings.this)	
		    		.setCancelable(false)
		    		.setTitle(getString(R.string.str_upload_now_prompt))
		    		.setMessage(getResources().getString(R.string.str_upload_existing_photo_prompt_message))
		    		.setView(checkBoxView)
		    		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
		    		{			
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							editor.putInt("qgenie_photo_auto_upload_existing_photos", 1).commit();	
							startService(intent);
							updatePhotoAutoUploadLayout();
							showDialogAutoUploadSetupSuccess();
						}
					})
		    		.setNegativeButton(getResources().getString(R.string.str_no),new DialogInterface.OnClickListener()
		    		{					
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							mPreferences.edit().putInt("qgenie_photo_auto_upload_existing_photos", 0).commit();							
							startService(intent);
							updatePhotoAutoUploadLayout();
							showDialogAutoUploadSetupSuccess();
						}
					}).create().show();
	        		
	        	}else{
			        // Same sequence as the branch above, using the first target's preference keys.
			        editor.putInt("reset_photo_auto_upload", 1).commit();
			        editor.putInt("photo_auto_upload_existing_photos", 0).commit();
			        editor.putInt("pause_photo_auto_upload", 0).commit();
			        final Intent intent = new Intent(GlobalSettings.this, QsyncService.class);
			    	stopService(intent);
			    	View checkBoxView = View.inflate(this, R.layout.checkbox_framelayout, null);
			    	CheckBox checkBox = (CheckBox)checkBoxView.findViewById(R.id.checkbox);
			    	checkBox.setText(R.string.str_use_original_filename);
			    	int useOriginalFilename = mPreferences.getInt("photo_upload_use_original_filename", 0);
			    	
					if (useOriginalFilename == 1) {
						checkBox.setChecked(true);					
					} else {
						checkBox.setChecked(false);					
					}
					
					checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
							DebugLog.log("GlobalSettings - isChecked: " + isChecked);
							SharedPreferences.Editor editor = mPreferences.edit();
							
							if(isChecked){
								editor.putInt("photo_upload_use_original_filename", 1).commit();
							} else {
								editor.putInt("photo_upload_use_original_filename", 0).commit();
							}
						}
					});
					
		    		new AlertDialog.Builder(GlobalSettings.this)	
		    		.setCancelable(false)
		    		.setTitle(getString(R.string.str_upload_now_prompt))
		    		.setMessage(getResources().getString(R.string.str_upload_existing_photo_prompt_message))
		    		.setView(checkBoxView)
		    		.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() 
		    		{			
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							editor.putInt("photo_auto_upload_existing_photos", 1).commit();
							startService(intent);
							updatePhotoAutoUploadLayout();							
							showDialogAutoUploadSetupSuccess();
						}
					})
		    		.setNegativeButton(getResources().getString(R.string.str_no),new DialogInterface.OnClickListener()
		    		{					
						@Override
						public void onClick(DialogInterface dialog, int arg1) {
							mPreferences.edit().putInt("photo_auto_upload_existing_photos", 0).commit();
							startService(intent);
							updatePhotoAutoUploadLayout();							
							showDialogAutoUploadSetupSuccess();
						}
					}).create().show();
	        	}
	        	mShowUploadAllPhotoConfirm = false;
	        }
	    	
			// Fetched once here and handed to AlertDialogProcess whenever
			// updateDownloadFolderPathLayout sees the download path change.
			mService = CommonResource.getDownloadService();	

			// Indeterminate, cancelable with back but not by touching outside; it is shown and
			// dismissed only through processListener.
			mProcessDialog = new ProgressDialog(this);
			mProcessDialog.setMessage(getString(R.string.loading));
			mProcessDialog.setIndeterminate(true);
			mProcessDialog.setCancelable(true);
			mProcessDialog.setCanceledOnTouchOutside(false);
	    	
		} catch (Exception e) {
			e.printStackTrace();
			DebugLog.log(e);
		}catch (Error r) {
			DebugLog.log(r);
		}
		// Set outside the try so radio changes after onCreate count as user edits even if setup
		// failed partway.
		mInitFinish = true;
    }
   
	/**
	 * Rewires D-pad focus neighbors to match which rows are visible; it reads the setup-now and
	 * WebDAV row visibility, so it must run after updatePhotoAutoUploadLayout sets them and after
	 * init() assigns linearLayoutWebDav.
	 */
	private void initFocus(){		
		mDownloadFolderSizeSettingSpinner.requestFocus();		
		
		// With the setup-now row showing, the setup button is the neighbor; otherwise focus goes
		// to the original-filename checkbox and the change button of the configured section.
		if(setupnowFrameLayout.getVisibility()==View.VISIBLE){
			DebugLog.log("GlobalSettings - initFocus() - setup now visible");
			mSortDirectionSpinner.setNextFocusRightId(R.id.setupnowButton);
			viewPhotoGroup.getChildAt(0).setNextFocusLeftId(R.id.setupnowButton);
		} else {
			DebugLog.log("GlobalSettings - initFocus() - setup now invisible");
			mSortDirectionSpinner.setNextFocusRightId(R.id.checkBoxUseOriginalFilename);
			viewPhotoGroup.getChildAt(0).setNextFocusLeftId(R.id.changeButton);
		}
		
		// Chains the show-hidden checkbox to the next visible control: the WebDAV checkbox if its
		// row shows, else the debug checkbox under ENABLE_INTERNAL_DEBUG_MODE, else the welcome
		// button, and points that control back.
		if(linearLayoutWebDav.getVisibility()==View.VISIBLE){
			checkBoxShowHiddenFiles.setNextFocusRightId(R.id.checkBoxWebDav);
			if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE)
				checkBoxEnableDebugMessage.setNextFocusLeftId(R.id.checkBoxWebDav);
			else
				findViewById(R.id.btn_welcome).setNextFocusLeftId(R.id.checkBoxWebDav);
		} else {
			if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE){
				checkBoxShowHiddenFiles.setNextFocusRightId(R.id.checkBoxEnableDebugMessage);
				checkBoxEnableDebugMessage.setNextFocusLeftId(R.id.checkBoxShowHiddenFiles);
			} else {
				checkBoxShowHiddenFiles.setNextFocusRightId(R.id.btn_welcome);
				findViewById(R.id.btn_welcome).setNextFocusLeftId(R.id.checkBoxShowHiddenFiles);
			}
		}
	}
	
	@Override
	protected void onResume() {
		// Refreshed on every resume because the folder picker and server chooser are separate
		// activities; on return the path, sizes and auto-upload state must reflect what was chosen
		// there.
		super.onResume();
		try {
			// The path refresh compares against the last path seen, so a folder chosen in the
			// picker triggers the move of incomplete downloads here.
			updateDownloadFolderPathLayout();
			startGetCacheSizeThread();
			updatePhotoAutoUploadLayout();
		} catch (Exception e) {
			DebugLog.log(e);
		} catch (Error r) {
			DebugLog.log(r);
		}		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		DebugLog.log("GlobalSettings - onPause");
	}
	
	/**
	 * This and the checkbox listeners below store 1 for checked and 0 for unchecked with commit(),
	 * matching the ==1 test init() uses to restore each box.
	 */
	private OnClickListener autoLoginCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked=checkBoxAutoLogin.isChecked();
			if(checked){
				editor.putInt("auto_login",1).commit();
			}else{
				editor.putInt("auto_login",0).commit();
			}
		}
	};

	private OnClickListener showTransferStatusNotificationCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked=checkBoxShowTransferStatusNotification.isChecked();
			if(checked){
				editor.putInt("show_transfer_status_notification", 1).commit();
			}else{
				// Only turning the option off refreshes the notification right away; turning it on
				// just stores 1.
				editor.putInt("show_transfer_status_notification", 0).commit();
				CommonResource.updateNotification(GlobalSettings.this);
			}
		}
	};

	private OnClickListener displayPhotoThumbOnListingCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked=checkBoxDisplayPhotoThumbOnListing.isChecked();
			if(checked){
				editor.putInt("display_photo_thumb_on_listing", 1).commit();
				// The static copy is updated together with the preference, so code reading
				// SystemConfig sees the change without rereading preferences.
				SystemConfig.DISPLAY_PHOTO_THUMB = 1;
			}else{
				editor.putInt("display_photo_thumb_on_listing", 0).commit();
				SystemConfig.DISPLAY_PHOTO_THUMB = 0;
			}
		}
	};

	private OnClickListener showHiddenFilesCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked=checkBoxShowHiddenFiles.isChecked();
			if(checked){
				editor.putInt("show_hidden_files",1).commit();
			}else{
				editor.putInt("show_hidden_files",0).commit();
			}
		}
	};

	private OnClickListener webDavCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked=checkBoxWebDav.isChecked();
			if(checked){
				editor.putInt("webdav_enable",1).commit();
				SystemConfig.WEBDAV_TURNON = 1;
			}else{
				editor.putInt("webdav_enable",0).commit();
				SystemConfig.WEBDAV_TURNON = 0;
			}
		}
	};

	private OnClickListener enableDebugMessageCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked = checkBoxEnableDebugMessage.isChecked();
			if(checked){
				editor.putInt("debug_toast", 1).commit();
				SystemConfig.ENABLE_DEBUG_TOAST = 1;
			}else{
				editor.putInt("debug_toast", 0).commit();
				SystemConfig.ENABLE_DEBUG_TOAST = 0;
			}
		}
	};
	
	/**
	 * Stores the wifi_only flag and then always calls showDialogWifiOnlyRuleChange, which applies
	 * the rule to running tasks and shows a notice.
	 */
	private OnClickListener wifiOnlyCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked = checkBoxWifiOnly.isChecked();
			boolean showRuleChangeDialog = true;
			if(checked){
				editor.putInt("wifi_only", 1).commit();
			}else{
				editor.putInt("wifi_only", 0).commit();
			}
			
			if (showRuleChangeDialog) {
				showDialogWifiOnlyRuleChange();				
			}
		}
	};
	
	private OnClickListener useOriginalFilenameCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
	        // The tag was set in onCreate; a view reaching this listener without an Integer tag
	        // would fail on this unboxing cast, so every view given this listener gets a tag
	        // first.
	        int editCheckBoxId = (Integer)v.getTag();
	        
	        // EVENT_QGENIE writes the second target's key; any other tag writes the first target's
	        // key.
	        switch(editCheckBoxId) {
	        	case EVENT_QGENIE:
					if (checkBoxUseOriginalFilenameQGenie.isChecked()) {
						editor.putInt("qgenie_photo_upload_use_original_filename", 1).commit();
					} else {
						editor.putInt("qgenie_photo_upload_use_original_filename", 0).commit();
					}
					break;
	        	default:
					if (checkBoxUseOriginalFilename.isChecked()) {
						editor.putInt("photo_upload_use_original_filename", 1).commit();
					} else {
						editor.putInt("photo_upload_use_original_filename", 0).commit();
					}
	        }
		}
	};
	
	private OnClickListener changePhotoAutoUploadEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {			
			// Opens the server chooser only when a controller exists and reports at least one
			// server; otherwise the click does nothing.
			ServerController serverController = ServerRuntimeDataManager.getServerController();
			int actionEvent = (Integer) v.getTag();
			if(serverController != null){
				int serverCount = serverController.getSeverListCount();			
				if (serverCount > 0) {
					Intent intent = new Intent();
					switch(actionEvent) {
					case EVENT_QGENIE: 
						intent.putExtra("chooseFrom", "QGenie");
						break;
					default:
						intent.putExtra("chooseFrom", "QNAP");
					}
					// The chooser learns which target to edit from the "chooseFrom" extra; this
					// screen finishes itself, so opening it again later runs onCreate afresh,
					// which is where mShowUploadAllPhotoConfirm is checked.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("server", SelServer);
					intent.setClass(GlobalSettings.this, ChoosePhotoAutoUploadServer.class);
					startActivity(intent);
					finish();
				}
			}
		}
	};
	
	private OnClickListener textMarqueeCheckBoxEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {			
	        SharedPreferences.Editor editor = mPreferences.edit();
			boolean checked = checkBoxTextMarquee.isChecked();
			if(checked){
				editor.putInt("filelist_text_marquee", 1).commit();
			}else{
				editor.putInt("filelist_text_marquee", 0).commit();
			}
		}
	};
	
    // Reset asks for confirmation
	private OnClickListener resetPhotoAutoUploadEvent = new OnClickListener(){
	
		@Override
		public void onClick(View v) {
			// Nothing happens without a controller or without a configured server for the tapped
			// target; otherwise a confirmation titled with that server's name is shown.
			final ServerController serverController = ServerRuntimeDataManager.getServerController();

			int actionEvent = (Integer) v.getTag();
			if(serverController != null){
				switch(actionEvent) {
				case EVENT_QNAP: {
					final Server server = serverController.getQsyncServer();
					
					if (server != null) {			
						new AlertDialog.Builder(GlobalSettings.this)
					    .setCancelable(false)
					    .setTitle(server.getName())
						.setMessage(getResources().getString(R.string.str_are_you_sure_to_remove_this_setting))
					    .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
						        // Tasks are removed while the server id is still set, since the id
						        // is read here; clearing it first would pass "" instead.
						        QsyncService.removeTasksByServerID(serverController.getQsyncServerId(), false);
								serverController.setQsyncServerByServerID("");
								mPreferences.edit().putInt("reset_photo_auto_upload", 1).commit();						
								String qsyncServerId = serverController.getQsyncServerId();
								String qgenieAutoUploadServerId = serverController.getQGenieAutoUploadServerId();

								// The service is restarted and the shared auto-upload info reset
								// only when both targets are now unset; if the other target
								// remains configured, the service is left running for it.
								if (qsyncServerId.equals("") && qgenieAutoUploadServerId.equals("")) {		
							    	Intent intent = new Intent(GlobalSettings.this, QsyncService.class);
							    	stopService(intent);
							    	startService(intent);   
							    	resetAutoPhotoUploadInfo();
								}
								
								// The refresh replaces the cleared section with the setup-now row.
								updatePhotoAutoUploadLayout();
							}
					    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
					    }).create().show();
					}
					break;
				}					
				case EVENT_QGENIE: {
					final Server server = serverController.getQGenieAutoUploadServer();
					
					if (server != null) {			
						new AlertDialog.Builder(GlobalSettings.this)
					    .setCancelable(false)
					    .setTitle(server.getName())
						.setMessage(getResources().getString(R.string.str_are_you_sure_to_remove_this_setting))
					    .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
						        // Same order as the first target: remove tasks by the current id,
						        // then clear the id, then mark the reset.
						        QsyncService.removeTasksByServerID(serverController.getQGenieAutoUploadServerId(), false);
								serverController.setQGenieAutoUploadServerByServerID("");
								mPreferences.edit().putInt("reset_qgenie_photo_auto_upload", 1).commit();						
									
								String qsyncServerId = serverController.getQsyncServerId();
								String qgenieAutoUploadServerId = serverController.getQGenieAutoUploadServerId();
								
								if (qsyncServerId.equals("") && qgenieAutoUploadServerId.equals("")) {										
							    	Intent intent = new Intent(GlobalSettings.this, QsyncService.class);										    	
							    	stopService(intent);										    	
							    	startService(intent);  
							    	resetAutoPhotoUploadInfo();
								}
								
								updatePhotoAutoUploadLayout();
							}
					    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
							}
					    }).create().show();
					}
					break;	
				}
				default: 
					break;
				}
			}
		}

	};
	
	private OnClickListener pauseresumePhotoAutoUploadEvent = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag picks the target; each press flips that target's in-memory flag, moves its
			// incomplete tasks on a worker thread, and stores the new state and label at once.
			int actionEvent = (Integer) v.getTag();
			final ServerController serverController = ServerRuntimeDataManager.getServerController();

			switch(actionEvent) {
				case EVENT_QNAP: 
					mPaused = !mPaused;			
					if (mPaused) {
						// Task states change off the UI thread; the preference and label do not
						// wait for it, so they can show the new state before all tasks have been
						// updated.
						new Thread(new Runnable() {									
							@Override
							public void run() {
								QsyncUploadTaskManager.setAllIncompletedTaskToStoppedByServerID(GlobalSettings.this, serverController.getQsyncServerId());
							}
						}).start();
						mPreferences.edit().putInt("pause_photo_auto_upload", 1).commit();
						pauseresumeButton.setText(getString(R.string.str_resume));
					} else {
						new Thread(new Runnable() {									
							@Override
							public void run() {
								QsyncUploadTaskManager.setAllIncompletedTaskToWaitingByServerID(GlobalSettings.this, serverController.getQsyncServerId());
							}
						}).start();
						mPreferences.edit().putInt("pause_photo_auto_upload", 0).commit();
						pauseresumeButton.setText(getString(R.string.str_pause));
			    	}
					break;
				case EVENT_QGENIE:
					mQGenieAutoUploadPaused = !mQGenieAutoUploadPaused;			
					if (mQGenieAutoUploadPaused) {
						new Thread(new Runnable() {									
							@Override
							public void run() {
								QsyncUploadTaskManager.setAllIncompletedTaskToStoppedByServerID(GlobalSettings.this, serverController.getQGenieAutoUploadServerId());
							}
						}).start();
						mPreferences.edit().putInt("pause_qgenie_photo_auto_upload", 1).commit();
						pauseresumeButtonQGenie.setText(getString(R.string.str_resume));
					} else {
						new Thread(new Runnable() {									
							@Override
							public void run() {
								QsyncUploadTaskManager.setAllIncompletedTaskToWaitingByServerID(GlobalSettings.this, serverController.getQGenieAutoUploadServerId());
							}
						}).start();
						mPreferences.edit().putInt("pause_qgenie_photo_auto_upload", 0).commit();
						pauseresumeButtonQGenie.setText(getString(R.string.str_pause));
			    	}
					break;
			}
		}
	};
	
	/**
	 * Opens the transfer status screen with SelServer, clearing any activities above an existing
	 * instance of it.
	 */
	private OnClickListener uploadDetailEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("server", SelServer);
			intent.setClass(GlobalSettings.this, QsyncStatusActivity.class);
			startActivity(intent);
			
		}

	};
	
	/**
	 * Same flow as changePhotoAutoUploadEvent, except CLEAR_TOP is added with addFlags rather than
	 * replacing all flags with setFlags.
	 */
	private OnClickListener setupPhotoAutoUploadEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {
			ServerController serverController = ServerRuntimeDataManager.getServerController();
			int actionEvent = (Integer) v.getTag();
			
			if(serverController != null){
				Intent intent = new Intent();
				int serverCount = serverController.getSeverListCount();
	
				if (serverCount > 0) {
					switch(actionEvent) {
					case EVENT_QGENIE: 
						intent.putExtra("chooseFrom", "QGenie");
						break;
					default:
						intent.putExtra("chooseFrom", "QNAP");
					}
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("server", SelServer);
					intent.setClass(GlobalSettings.this, ChoosePhotoAutoUploadServer.class);
					startActivity(intent);
					finish();
				}
			}
		}

	};
	
	/**
	 * Stores the size-limit position as "folder_size"; unlike checkDownloadFolderSelectedSize it
	 * starts no free-space check.
	 */
	private OnClickListener doneEvent = new OnClickListener()
	{
		public void onClick(View v)
		{
			SharedPreferences.Editor editor = mPreferences.edit();
			int select = mDownloadFolderSizeSettingSpinner.getSelectedItemPosition();
			editor.putInt("folder_size",select);
			editor.commit();			
		}
	};

	private OnClickListener welcomeEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.putExtra("server", SelServer);
			intent.setClass(GlobalSettings.this, WelcomePage.class);
			startActivity(intent);
		}
		
	};
	/**
	 * Each selection both stores the position and starts the free-space check, which may offer to
	 * roll back to the previous position.
	 */
	private OnItemSelectedListener localListener = new OnItemSelectedListener()
	{		
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
		{
			checkDownloadFolderSelectedSize();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}		
	};
	
	/**
	 * The recount starts after deleteCache returns, so the label shows what is left after
	 * deletion.
	 */
	private OnClickListener clearEvent = new OnClickListener(){

		@Override
		public void onClick(View v) {
			CacheParse.deleteCache(GlobalSettings.this);
			startGetCacheSizeThread();
		}
		
	};
	
	private OnClickListener backEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	private OnCheckedChangeListener checkEvent = new OnCheckedChangeListener(){

		@Override
		public void onCheckedChanged(RadioGroup group, int checkId) {
			// During onCreate, init()'s check() calls reach this listener too; mInitFinish keeps
			// them from raising the prompt, but the switch below still writes their values back.
			boolean showRuleChangeDialog = false;
			
			if (mInitFinish) {
				if (checkId == R.id.uploadOverwrite || checkId == R.id.uploadSkip) {
					// Counts are strings parsed with Integer.valueOf, and null counts are skipped:
					// upload "0" with auto-upload "3" prompts, while "0" with null does not.
					if ((CommonResource.getUploadIncompleteCount() != null && Integer.valueOf(CommonResource.getUploadIncompleteCount()) > 0) || (CommonResource.getAutoPhotoUploadIncompleteCount() != null && Integer.valueOf(CommonResource.getAutoPhotoUploadIncompleteCount()) > 0)) {
						mOverwritePolicyUpdateMode = UPDATE_OVERWRITE_POLICY_UPLOAD;
						showRuleChangeDialog = true;
					}
				} else if (checkId == R.id.downloadOverwrite || checkId == R.id.downloadSkip) {
					// Download case: only the download service's incomplete count matters, and the
					// mode field records which service the confirmation should update.
					if (CommonResource.getDownloadIncompleteCount() != null && Integer.valueOf(CommonResource.getDownloadIncompleteCount()) > 0) {
						mOverwritePolicyUpdateMode = UPDATE_OVERWRITE_POLICY_DOWNLOAD;
						showRuleChangeDialog = true;
					}
				}
			}

			switch (checkId) {
				// The preference and the statics use different numbers: overwrite stores
				// upload_rule 0 but sets UPLOAD_WRITE_RULE 1 and MOVE_WRITE_RULE 0; skip stores 1
				// with the two statics swapped.
				case R.id.uploadOverwrite:
					SystemConfigQsync.MOVE_WRITE_RULE = 0;
					SystemConfigQsync.UPLOAD_WRITE_RULE = 1;
			        mPreferences.edit().putInt("upload_rule", 0).commit();
					break;
				case R.id.uploadSkip:
					SystemConfigQsync.MOVE_WRITE_RULE = 1;
					SystemConfigQsync.UPLOAD_WRITE_RULE = 0;
					mPreferences.edit().putInt("upload_rule", 1).commit();
					break;	
				// Here the preference and DOWNLOAD_WRITE_RULE hold the same value: 0 for
				// overwrite, 1 for skip.
				case R.id.downloadOverwrite:
					SystemConfigQsync.DOWNLOAD_WRITE_RULE = 0;
					mPreferences.edit().putInt("download_rule", 0).commit();
					break;
				case R.id.downloadSkip:
					SystemConfigQsync.DOWNLOAD_WRITE_RULE = 1;
					mPreferences.edit().putInt("download_rule", 1).commit();
					break;
				// init() maps stored numbers back with getChildAt, so each value written here must
				// stay equal to its button's child position in the group.
				case R.id.viewPhotoLow:
					SystemConfig.VIEW_PHOTO_RULE = 0;
					mPreferences.edit().putInt("view_photo_rule", 0).commit();
					break;
				case R.id.viewPhotoHigh:
					SystemConfig.VIEW_PHOTO_RULE = 1;
					mPreferences.edit().putInt("view_photo_rule", 1).commit();
					break;
				case R.id.radioButton_VideoQualityLow:
					SystemConfig.VIDEO_QUALITY_RULE = 0;
					mPreferences.edit().putInt("video_quality_rule", 0).commit();
					break;
				case R.id.radioButton_VideoQualityHigh:
					SystemConfig.VIDEO_QUALITY_RULE = 1;
					mPreferences.edit().putInt("video_quality_rule", 1).commit();
					break;
				case R.id.radioButton_VideoQualityOriginal:
					SystemConfig.VIDEO_QUALITY_RULE = 2;
					mPreferences.edit().putInt("video_quality_rule", 2).commit();
					break;
				case R.id.radioButton_VideoQualityRealTimeTranscoding:
					SystemConfig.VIDEO_QUALITY_RULE = 3;
					mPreferences.edit().putInt("video_quality_rule", 3).commit();
					break;
				// Always-ask hides the remembered row and clears its flag, so init() keeps the row
				// hidden next time.
				case R.id.radioButton_AlwaysAsk:
					mLinearLayoutVideoPlaybackSetting.setVisibility(View.GONE);
					mPreferences.edit().putInt("remember_video_playback_resolution", 0).commit();
					break;
				case R.id.radioButton_AlwaysAsk_Player:
					mLinearLayoutVideoPlyaerSetting.setVisibility(View.GONE);
						mPreferences.edit().putInt("remember_video_playback_player", 0).commit();
						break;
			}

			// Shown after the switch, so by the time the user confirms, the new rule is already in
			// preferences and the static fields.
			if (showRuleChangeDialog) {
				showDialogTransferRuleChange();				
			}
		}
		
	};

	/**
	 * Colors the button text while pressed or dragged and restores it on any other action;
	 * returning false leaves the event unconsumed so the click listener still fires.
	 */
	private View.OnTouchListener touchEvent = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
        	// findViewById on a view matches the view itself when given its own id, so this is the
        	// touched button.
        	Button button = (Button) v.findViewById(v.getId());
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                	button.setTextColor(getResources().getColor(R.drawable.btnPublicTextColor_Press));
                    break;
                default:
                	// The welcome button is recognised by its label containing the welcome-page
                	// string and gets black text back; other buttons get the normal button color.
                	if(button.getText().toString().contains(getResources().getString(R.string.btn_welcomepage)))
                		button.setTextColor(Color.BLACK);
                	else
                		button.setTextColor(getResources().getColor(R.drawable.btnPublicTextColor));
                	break;
            }
            return false;
        }
    };
    
	/**
	 * Copies each stored preference into its widget and several into SystemConfig statics;
	 * defaults differ per key: auto-login, photo thumbnails, text marquee, remembered player and
	 * the two "show" warning flags default to 1, video quality to 2, the rest to 0.
	 */
	private void init()
	{
		int select = mPreferences.getInt("folder_size",0);
		mDownloadFolderSizeSettingSpinner.setSelection(select);
		
		int upload = mPreferences.getInt("upload_rule",0);
		// The stored number is used as the child index; a value past the last child makes
		// getChildAt return null, and the resulting exception lands in onCreate's catch.
		uploadGroup.check(uploadGroup.getChildAt(upload).getId());
		
		int download = mPreferences.getInt("download_rule",0);
		downloadGroup.check(downloadGroup.getChildAt(download).getId());
		
		int viewPhoto = mPreferences.getInt("view_photo_rule",0);
		viewPhotoGroup.check(viewPhotoGroup.getChildAt(viewPhoto).getId());

		int videoQuality = mPreferences.getInt("video_quality_rule",2);
		videoQualityGroup.check(videoQualityGroup.getChildAt(videoQuality).getId());
		
		int autologin = mPreferences.getInt("auto_login",1);
		if(autologin==1){
			checkBoxAutoLogin.setChecked(true);
		}else{
			checkBoxAutoLogin.setChecked(false);
		}
		
		int showTransferStatusNotification = mPreferences.getInt("show_transfer_status_notification", 0);
		if(showTransferStatusNotification==1){
			checkBoxShowTransferStatusNotification.setChecked(true);
		}else{
			checkBoxShowTransferStatusNotification.setChecked(false);
		}
		
		int wifiOnly = mPreferences.getInt("wifi_only", 0);
		if(wifiOnly==1){
			checkBoxWifiOnly.setChecked(true);
		}else{
			checkBoxWifiOnly.setChecked(false);
		}
		
		int useOriginalFilename = mPreferences.getInt("photo_upload_use_original_filename", 0);
		if(useOriginalFilename==1){
			checkBoxUseOriginalFilename.setChecked(true);
		}else{
			checkBoxUseOriginalFilename.setChecked(false);
		}
		
		int qgenieUseOriginalFilename = mPreferences.getInt("qgenie_photo_upload_use_original_filename", 0);
		if(qgenieUseOriginalFilename==1){
			checkBoxUseOriginalFilenameQGenie.setChecked(true);
		}else{
			checkBoxUseOriginalFilenameQGenie.setChecked(false);
		}
		
		int displayPhotoThumb = mPreferences.getInt("display_photo_thumb_on_listing", 1);
		// The static is set here even if the box is never touched, so it matches the stored value
		// from the moment this screen opens.
		SystemConfig.DISPLAY_PHOTO_THUMB = displayPhotoThumb;
		if(displayPhotoThumb==1){
			checkBoxDisplayPhotoThumbOnListing.setChecked(true);
		}else{
			checkBoxDisplayPhotoThumbOnListing.setChecked(false);
		}
		
		int showHidden = mPreferences.getInt("show_hidden_files",0);
		if(showHidden==1){
			checkBoxShowHiddenFiles.setChecked(true);
		}else{
			checkBoxShowHiddenFiles.setChecked(false);
		}
		linearLayoutWebDav = (LinearLayout) findViewById(R.id.linearLayout_Webdav);
		linearLayoutWebDav.setVisibility(View.GONE);
		if(linearLayoutWebDav.getVisibility() != View.GONE){
			int webDav = mPreferences.getInt("webdav_enable",0);
			SystemConfig.WEBDAV_TURNON = webDav;
			if(webDav==1){
				checkBoxWebDav.setChecked(true);
			}else{
				checkBoxWebDav.setChecked(false);
			}	
		}
		
		// The debug-message row only shows in internal debug mode, and only then is the stored
		// debug_toast value pushed into SystemConfig.
		if(SystemConfig.ENABLE_INTERNAL_DEBUG_MODE){
			LinearLayout linearLayoutShowDebugMessage = (LinearLayout) findViewById(R.id.linearLayout_ShowDebugMessage);
			linearLayoutShowDebugMessage.setVisibility(View.VISIBLE);
			int enableDebugToast = mPreferences.getInt("debug_toast", 0);
			SystemConfig.ENABLE_DEBUG_TOAST = enableDebugToast;
			if(enableDebugToast==1){
				checkBoxEnableDebugMessage.setChecked(true);
			}else{
				checkBoxEnableDebugMessage.setChecked(false);
			}
		} else {
			LinearLayout linearLayoutShowDebugMessage = (LinearLayout) findViewById(R.id.linearLayout_ShowDebugMessage);
			linearLayoutShowDebugMessage.setVisibility(View.GONE);
		}
		
		// When a playback resolution is remembered, its row shows the stored choice; bit 0x1000
		// marks real-time transcoding and the remaining bits hold the resolution index.
		int rememberVideoPlaybackResolution = mPreferences.getInt("remember_video_playback_resolution", 0);
		mLinearLayoutVideoPlaybackSetting = (LinearLayout) findViewById(R.id.linearLayout_VideoPlaybackResolution);
		if (rememberVideoPlaybackResolution == 1) {
			mLinearLayoutVideoPlaybackSetting.setVisibility(View.VISIBLE);
			int preferenceVideoPlaybackResolution = mPreferences.getInt("video_playback_resolution", 0);
			boolean isRealtimeTranscode;
			
			if ((preferenceVideoPlaybackResolution&0x1000) > 0) isRealtimeTranscode = true;
			else isRealtimeTranscode = false;
			
			// Strip the real-time transcoding flag to get the resolution index
			preferenceVideoPlaybackResolution |= 0x1000;
			preferenceVideoPlaybackResolution -= 0x1000;
			
			String videoResolutionString;
			
			// Indices 1 to 5 get fixed labels; 0 or any other value shows the "original" label,
			// which never gets the transcoding suffix.
			switch(preferenceVideoPlaybackResolution)
			{
			case 1:
				videoResolutionString = "240P";
				break;
			case 2:
				videoResolutionString = "360P";
				break;
			case 3:
				videoResolutionString = "480P";
				break;
			case 4:
				videoResolutionString = "720P";
				break;
			case 5:
				videoResolutionString = "1080P";
				break;
			default:
				videoResolutionString = this.getResources().getString(R.string.str_rule_video_quality_original);
				break;
			}
			
			if (!videoResolutionString.equals(this.getResources().getString(R.string.str_rule_video_quality_original))) {
				if (isRealtimeTranscode) videoResolutionString += " (" + getString(R.string.on_the_fly_transcoding) + ")"; 
			}
			
			TextView textViewVideResolution = (TextView) findViewById(R.id.textView_VideoResolution);
			textViewVideResolution.setText(videoResolutionString);
			RadioGroup radioGroupVideoPlaybackResolution = (RadioGroup) findViewById(R.id.radioGroup_VideoPlaybackResolution);
			// This group's listener is attached only while the row is shown; its always-ask button
			// hides the row again.
			radioGroupVideoPlaybackResolution.setOnCheckedChangeListener(checkEvent);
		} else {
			mLinearLayoutVideoPlaybackSetting.setVisibility(View.GONE);
		}
		
		int rememberVideoPlaybackPlayer = mPreferences.getInt("remember_video_playback_player", 1);
		mLinearLayoutVideoPlyaerSetting = (LinearLayout) findViewById(R.id.linearLayout_VideoPlaybackPlayer);
		// Stored player 0 shows the app name, 1 the system player label, and any other value the
		// "other player" label.
		if (rememberVideoPlaybackPlayer == 1) {
			mLinearLayoutVideoPlyaerSetting.setVisibility(View.VISIBLE);
			int preferenceVideoPlaybackPlayer = mPreferences.getInt("video_playback_player", 0);
			String videoPlayerString;
			
			if (preferenceVideoPlaybackPlayer == 0) {
				videoPlayerString = getResources().getString(R.string.appName);
			} else if (preferenceVideoPlaybackPlayer == 1) {
				videoPlayerString = getResources().getString(R.string.android_system_native_player);
			} else {
				videoPlayerString = getResources().getString(R.string.other_video_player);
			}
			
			TextView textViewVideoPlayer = (TextView) findViewById(R.id.textView_VideoPlayer);
			textViewVideoPlayer.setText(videoPlayerString);
			RadioGroup videoPlaybackPlayerRadioGroup = (RadioGroup) findViewById(R.id.radioGroup_VideoPlaybackPlayer);
			videoPlaybackPlayerRadioGroup.setOnCheckedChangeListener(checkEvent);
		} else {
			mLinearLayoutVideoPlyaerSetting.setVisibility(View.GONE);
		}
		
		// The flags use opposite senses: two "show" keys default to 1 and count as dismissed at 0,
		// three "dont show" keys default to 0 and count as dismissed at 1; any dismissed flag
		// makes the reset row visible.
		int showTranscodingWarningMessage = mPreferences.getInt("show_realtime_transcode_warning_message", 1);
		int showInstallThirdPartyAppWarningMessage = mPreferences.getInt("show_open_video_message", 1);
		int dontShowQGenieWifiWarningMessage = mPreferencesForQGenie.getInt("qgenie_dont_show_again_wifi", 0);
		int dontShowQGenieAdminWarningMessage = mPreferencesForQGenie.getInt("qgenie_dont_show_again_admin", 0);
		int showSSLPlaybackWarningMessage = mPreferences.getInt("ssl_playback_dont_show_again", 0);
		mLinearLayoutResetAllWarningMessages = (LinearLayout) findViewById(R.id.linearLayout_ResetAllWarningMessages);
		
		if (showTranscodingWarningMessage == 0 || showInstallThirdPartyAppWarningMessage == 0 ||
			dontShowQGenieWifiWarningMessage == 1 || dontShowQGenieAdminWarningMessage == 1 ||
			showSSLPlaybackWarningMessage == 1) {
			mLinearLayoutResetAllWarningMessages.setVisibility(View.VISIBLE);
			
			mResetAllWarningMessages = (FrameLayout) findViewById(R.id.frameLayout_ResetAllWarningMessages);
			// Resetting writes each flag back to its default in its own store, hides the row and
			// confirms with a message dialog.
			mResetAllWarningMessages.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick (View v) {
					mLinearLayoutResetAllWarningMessages.setVisibility(View.GONE);
					mPreferences.edit().putInt("show_realtime_transcode_warning_message", 1).commit();
					mPreferences.edit().putInt("show_open_video_message", 1).commit();
					mPreferences.edit().putInt("ssl_playback_dont_show_again", 0).commit();
					mPreferencesForQGenie.edit().putInt("qgenie_dont_show_again_wifi", 0).commit();
					mPreferencesForQGenie.edit().putInt("qgenie_dont_show_again_admin", 0).commit();
					DialogManager.showMessageDialog(GlobalSettings.this, "", getString(R.string.setup_is_complete));
				}
			});		
		} else {
			mLinearLayoutResetAllWarningMessages.setVisibility(View.GONE);
		}
		
		int textMarquee = mPreferences.getInt("filelist_text_marquee",1);
		if(textMarquee==1){
			checkBoxTextMarquee.setChecked(true);
		}else{
			checkBoxTextMarquee.setChecked(false);
		}
	}
	
	/**
	 * Shows the current download path, moves incomplete downloads when it differs from the last
	 * one seen, refreshes size and free-space state, and sets the button to Change for the default
	 * path or Reset for a custom one.
	 */
	private void updateDownloadFolderPathLayout() {
		String downloadFolderPath = SystemConfig.getDownloadPath(GlobalSettings.this);
		
		((TextView)findViewById(R.id.textView_DownloadFolderPath)).setText(downloadFolderPath);
		
		if (mPrevoiusDownloadFolderPath != null && !mPrevoiusDownloadFolderPath.equals("") && !downloadFolderPath.equals(mPrevoiusDownloadFolderPath)) {
			// processListener shows the progress dialog while AlertDialogProcess moves the tasks
			// and dismisses it on completion, failure or cancel.
			AlertDialogProcess.changeAllIncompletedTaskDownloadPath(GlobalSettings.this, downloadFolderPath, SelServer, mService, processListener, true);
		}
		
		// Recorded after the comparison, so the next call detects only later changes.
		mPrevoiusDownloadFolderPath = downloadFolderPath;
		
		// Computes the folder size on the calling thread and writes it straight into the label.
		showDownloadFolderSize();
		
		checkDownloadFolderSelectedSize();
		
		if (buttonChangeDownloadFolderPath != null) {
			if (SystemConfig.isSetToDefaultDownloadPath(GlobalSettings.this)) {
				buttonChangeDownloadFolderPath.setText(R.string.str_change);
				buttonChangeDownloadFolderPath.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(GlobalSettings.this, SdCardManagerActivity.class);
						// Opens the folder picker with MODE 5 and SelServer; the path shown is
						// read again on the next resume.
						intent.putExtra("MODE", 5);
						intent.putExtra("server", SelServer);
						startActivity(intent);
					}
				});
			} else {
				buttonChangeDownloadFolderPath.setText(R.string.str_reset);
				buttonChangeDownloadFolderPath.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showResetToDefaultDownloadFolderPathDialog();
					}
				});
			}			
		}
	}
	
	/**
	 * Shows one of three states per target: configured details with reset and pause controls, the
	 * setup-now button, or the whole section hidden when there is no controller or no server; it
	 * ends with initFocus because focus neighbors depend on these rows.
	 */
	private void updatePhotoAutoUploadLayout() {
		ServerController serverController = ServerRuntimeDataManager.getServerController();
		
		if (serverController != null) {
			int serverCount = serverController.getSeverListCount();
			
			// If the count reports 0 while an active server exists, the server list size is used
			// instead, so the section can still show.
			if(CommonResource.getActiveServer()!=null&&serverCount==0){
				serverCount = serverController.getServerList().size();
			}
			if (serverCount > 0) {
				photoautouploadfolderTitleTextView.setVisibility(View.VISIBLE);
				photoautouploadfolderTitleLine.setVisibility(View.VISIBLE);
				Server autoUploadServer = serverController.getQsyncServer();
				if (autoUploadServer != null) {
					// The in-memory pause flag and button label are reloaded from the preference,
					// so a pause stored earlier shows the resume label.
					int paused = mPreferences.getInt("pause_photo_auto_upload", 0);
					if (paused == 1) {
						mPaused = true;
						pauseresumeButton.setText(getString(R.string.str_resume));
					} else {
						mPaused = false;
						pauseresumeButton.setText(getString(R.string.str_pause));
			    	}
					
					int useOriginalFilename = mPreferences.getInt("photo_upload_use_original_filename", 0);
					if(useOriginalFilename==1){
						checkBoxUseOriginalFilename.setChecked(true);
					}else{
						checkBoxUseOriginalFilename.setChecked(false);
					}
					
					resetphotouploadRelativeLayout.setVisibility(View.VISIBLE);
					photoautouploadserverTextView.setText(getString(R.string.str_nas)+" "+autoUploadServer.getName());
					photoautouploadfolderTextView.setText(getString(R.string.str_destination_folder)+" "+autoUploadServer.getDisplayPhotoAutoUploadPath());
					setupnowFrameLayout.setVisibility(View.GONE);
				} else {
					resetphotouploadRelativeLayout.setVisibility(View.GONE);
					setupnowFrameLayout.setVisibility(View.VISIBLE);
				}
				
				autoUploadServer = serverController.getQGenieAutoUploadServer();
				
				if (autoUploadServer != null) {
					int paused = mPreferences.getInt("pause_qgenie_photo_auto_upload" , 0);
					if (paused == 1) {
						mQGenieAutoUploadPaused = true;
						pauseresumeButtonQGenie.setText(getString(R.string.str_resume));
					} else {
						mQGenieAutoUploadPaused = false;
						pauseresumeButtonQGenie.setText(getString(R.string.str_pause));
			    	}
					
					int useOriginalFilename = mPreferences.getInt("qgenie_photo_upload_use_original_filename", 0);
					if(useOriginalFilename==1){
						checkBoxUseOriginalFilenameQGenie.setChecked(true);
					}else{
						checkBoxUseOriginalFilenameQGenie.setChecked(false);
					}
					
					resetphotouploadRelativeLayoutQGenie.setVisibility(View.VISIBLE);
					photoautouploadserverTextViewQGenie.setText(getString(R.string.str_qgenie)+" "+autoUploadServer.getName());
					photoautouploadfolderTextViewQGenie.setText(getString(R.string.str_destination_folder)+" "+autoUploadServer.getPhotoAutoUploadPath());
					setupnowFrameLayoutQGenie.setVisibility(View.GONE);
				} else {
					resetphotouploadRelativeLayoutQGenie.setVisibility(View.GONE);
					setupnowFrameLayoutQGenie.setVisibility(View.VISIBLE);
				}
			} else {
				photoautouploadfolderTitleTextView.setVisibility(View.GONE);
				photoautouploadfolderTitleLine.setVisibility(View.GONE);
				resetphotouploadRelativeLayout.setVisibility(View.GONE);
				setupnowFrameLayout.setVisibility(View.GONE);
				resetphotouploadRelativeLayoutQGenie.setVisibility(View.GONE);
				setupnowFrameLayoutQGenie.setVisibility(View.GONE);
			}
		} else {
			photoautouploadfolderTitleTextView.setVisibility(View.GONE);
			photoautouploadfolderTitleLine.setVisibility(View.GONE);
			resetphotouploadRelativeLayout.setVisibility(View.GONE);
			setupnowFrameLayout.setVisibility(View.GONE);
			resetphotouploadRelativeLayoutQGenie.setVisibility(View.GONE);
			setupnowFrameLayoutQGenie.setVisibility(View.GONE);
		}
		initFocus();
	}
	
	/**
	 * On OK, writes the default path as "download_folder_path" and refreshes; the refresh compares
	 * the resulting path with the last one shown, just as on resume.
	 */
	private void showResetToDefaultDownloadFolderPathDialog() {
		new AlertDialog.Builder(this)
	    .setCancelable(false)
	    .setTitle(R.string.localFolder)
		.setMessage(getResources().getString(R.string.str_are_you_sure_to_remove_this_setting))
	    .setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				SharedPreferences.Editor editor = mPreferences.edit();
				editor.putString("download_folder_path",SystemConfig.getDefaultDownloadPath(GlobalSettings.this));
				editor.commit();
				updateDownloadFolderPathLayout();
				checkDownloadFolderSelectedSize();
			}
	    }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
	    }).create().show();
	}
	
	/**
	 * Returns the limit label for a stored index: mode 0 reads "folder_size", mode 1 "sync_size",
	 * and any other mode uses index 0; a stored index past the array end throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getFolderSize(final Context ct,int mode)
	{
		SharedPreferences preferences = ct.getSharedPreferences("qfile_preferences",Context.MODE_PRIVATE);
		int select = 0;
		switch(mode)
		{
			case 0:select = preferences.getInt("folder_size",0);break;
			case 1:select = preferences.getInt("sync_size",0);break;
		}
		String[] condition_string_Array =  ct.getResources().getStringArray(R.array.limit_droplist);
		return condition_string_Array[select];
	}
	
	/**
	 * Worker that sizes the download folder, posts the text to the label, then warns when
	 * checkAvailableSize reports no room, passing previousSelection so the warning can restore the
	 * spinner.
	 */
	private void startGetDownloadFolderSizeThread(final int previousSelection)
	{
		new Thread(new Runnable(){
			// Kept as a field of the Runnable so the inner UI Runnable can read it; "0KB" remains
			// when the folder is missing or sizing throws.
			String sizeString = "0KB";
			@Override
			public void run() {
				f_local = new File(SystemConfig.getDownloadPath(GlobalSettings.this));
		    	sizeString = "0KB";
		    	if(f_local!=null&&f_local.exists()){
					try {
						FileSizeConvert.getFileSize(f_local);
						sizeString = com.zendavel.common.util.FileSizeConvert.convertToStringRepresentation(FileSizeConvert.getFileSize(f_local));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
		    	}
			    runOnUiThread(new Runnable(){
					@Override
					public void run() {
						local_folder_size_text.setText(sizeString);
					}
			    });
			    
			    if(CommonResource.checkAvailableSize(GlobalSettings.this,0L)==false){	
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							MessageDialog.show(GlobalSettings.this, R.string.warning, R.string.str_out_of_space, R.string.confirm, new OutOfSpaceClickPositiveButtonListener(previousSelection));	
						}
					});
			    }
			}	
		}).start();
	}
	
	/**
	 * Sums the cache sizes off the UI thread and posts the formatted total to the label.
	 */
	private void startGetCacheSizeThread() {
		new Thread(new Runnable(){
			@Override
			public void run() {
			    final long size = getCacheSize();
			    runOnUiThread(new Runnable(){
					@Override
					public void run() {
						cache_size.setText(com.zendavel.common.util.FileSizeConvert.convertToStringRepresentation(size));
					}
			    });
			}	
		}).start();
	}
	
	/**
	 * Adds file lengths from the internal cache dir, the external cache dir and Qfile/tmp on
	 * external storage; only direct entries count, so a subfolder adds its own File.length()
	 * rather than its contents. Each place has its own try, so a failure in one still counts the
	 * others.
	 */
	private long getCacheSize() {
		long size = 0;
		
		try {
			File cache_folder=getCacheDir();
		    if( cache_folder!= null && cache_folder.exists() && cache_folder.isDirectory() && cache_folder.listFiles()!=null){
		    	for (File cacheFiles : cache_folder.listFiles()) {
		    		if(cacheFiles!=null && cacheFiles.exists()){
		    			size+=cacheFiles.length();
		    		}
				}
		    }
		} catch(Exception e) {
			DebugLog.log(e);
		}catch (Error r) {
			DebugLog.log(r);
		}
		
		try {
			File externalCache_folder=getApplicationContext().getExternalCacheDir();
		    if( externalCache_folder!=null && externalCache_folder.exists() && externalCache_folder.isDirectory() && externalCache_folder.listFiles()!=null){
		    	for (File externalCacheFiles : externalCache_folder.listFiles()) {
		    		if(externalCacheFiles!=null&&externalCacheFiles.exists()){
		    			size+=externalCacheFiles.length();
		    		}
				}
		    }
		} catch(Exception e) {
			DebugLog.log(e);
		}catch (Error r) {
			DebugLog.log(r);
		}
		
        try {			    
			File tmp_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Qfile/tmp/");
		    if( tmp_file != null && tmp_file.exists() && tmp_file.isDirectory() && tmp_file.listFiles()!=null){
		    	for (File externalTempFiles : tmp_file.listFiles()) {
		    		if(externalTempFiles!=null&&externalTempFiles.exists()){
		    			size+=externalTempFiles.length();
		    		}
				}
		    }
		} catch(Exception e) {
			DebugLog.log(e);
		}catch (Error r) {
			DebugLog.log(r);
		}
		
		return size;
	}
	
	private void resetAutoPhotoUploadInfo() {
		CommonResource.resetAutoPhotoUploadInfo();
	}
	
	private void showDownloadFolderSize(){
	    String currentDownloadFolderPath = SystemConfig.getDownloadPath(GlobalSettings.this);
		File fileLocal = new File(currentDownloadFolderPath);
	    try {
			local_folder_size_text.setText(com.zendavel.common.util.FileSizeConvert.convertToStringRepresentation(com.zendavel.common.util.FileSizeConvert.getFileListSize(fileLocal)));
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}
	
	/**
	 * Reads the old "folder_size" before overwriting it so the warning can go back: stored 1 and
	 * picked 3 saves 3 and passes 1 to the check.
	 */
	private void checkDownloadFolderSelectedSize() {
        SharedPreferences.Editor editor = mPreferences.edit();
		int prev = mPreferences.getInt("folder_size",0);
		int select = mDownloadFolderSizeSettingSpinner.getSelectedItemPosition();
		editor.putInt("folder_size",select).commit();
		
		startCheckDownloadFolderAvailableSizeThread(prev);
	}
	
	/**
	 * Starts a check only when none is alive; a selection made meanwhile is saved but not checked.
	 * A result of 1 from checkDownloadFolderAvailableSize raises the out-of-space warning.
	 */
	private void startCheckDownloadFolderAvailableSizeThread(final int previousSelection) {
		if (mCheckFolderSizeThread == null || !mCheckFolderSizeThread.isAlive()) {
			mCheckFolderSizeThread = new Thread(new Runnable(){
				@Override
				public void run() {
					if (CommonResource.checkDownloadFolderAvailableSize(GlobalSettings.this, 0L) == 1) {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								MessageDialog.show(GlobalSettings.this, R.string.warning, R.string.str_out_of_space, R.string.confirm, new OutOfSpaceClickPositiveButtonListener(previousSelection));	
							}
						});
					}
				}	
			});
			mCheckFolderSizeThread.start();
		}
	}
	
	/**
	 * Each callback posts its dialog change with runOnUiThread, so it may be called from any
	 * thread; start shows the dialog only if hidden, and failed, complete and cancelled all
	 * dismiss it.
	 */
	private ItemProcessListenerInterface processListener = new ItemProcessListenerInterface() {
		@Override
		public void onProcessingStarted() {
			runOnUiThread(new Runnable() {	    		
	    		public void run() {
	    			if (mProcessDialog != null && !mProcessDialog.isShowing()) {
	    				mProcessDialog.show();
	    			}
	    		}
	    	});
		}

		@Override
		public void onProcessingFailed(FailedReason failedReason) {
			runOnUiThread(new Runnable() {	    		
	    		public void run() {
	    			if (mProcessDialog != null) {
	    				mProcessDialog.dismiss();
	    			}
	    		}
	    	});				
		}

		@Override
		public void onProcessingComplete() {
			runOnUiThread(new Runnable() {	    		
	    		public void run() {
	    			if (mProcessDialog != null) {
	    				mProcessDialog.dismiss();
	    			}
	    		}
	    	});				
		}

		@Override
		public void onProcessingCancelled() {
			runOnUiThread(new Runnable() {	    		
	    		public void run() {
	    			if (mProcessDialog != null) {
	    				mProcessDialog.dismiss();
	    			}
	    		}
	    	});				
		}    	
    };
	
    /**
     * After confirmation, if either existing-photos flag is 1 the transfer status screen opens and
     * this one finishes; with both at 0 the user stays here.
     */
    private void showDialogAutoUploadSetupSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_auto_upload_setup_success)
               .setCancelable(false)
               .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                	   // Reads the same "qfile_preferences" store by name, so it sees the flag
                	   // committed by the upload prompt.
                	   int autoUploadExistPhotos = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("photo_auto_upload_existing_photos", 0);
                	   int qgenieAutoUploadExistPhotos = getSharedPreferences("qfile_preferences", Context.MODE_PRIVATE).getInt("qgenie_photo_auto_upload_existing_photos", 0);
                	   if ((autoUploadExistPhotos == 1) || (qgenieAutoUploadExistPhotos == 1)) {
		        	       Intent intent = new Intent();
		        	       intent.putExtra("server", SelServer);
		        	       intent.setClass(GlobalSettings.this, QsyncStatusActivity.class);
		        	       intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        	       startActivity(intent);
		        	       finish();
                	   }
                   }
               });
        builder.create().show();
    }
    
    /**
     * Yes applies the new overwrite rule to existing incomplete tasks on a worker thread; No
     * leaves them as they are. Download mode updates the download service; otherwise the upload
     * service, if present, and QsyncService are updated.
     */
    private void showDialogTransferRuleChange() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_transfer_tasks_rule_change_message)
               .setCancelable(false)
               .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                	   
                	   if (mOverwritePolicyUpdateMode == UPDATE_OVERWRITE_POLICY_DOWNLOAD) {
	                	   new Thread(new Runnable() {
	   	            		@Override
	   	            		public void run() {
	   	            			DownloadService downloadService = CommonResource.getDownloadService();
	   	            			
	   	            			if (downloadService != null) {
	   	            				downloadService.updateAllIncompletedTaskOverwritePolicy();
	   	            			}
	   	            		}
	   	            	}).start();
                	   } else {
	   	            	new Thread(new Runnable() {
	   	            		@Override
	   	            		public void run() {
	   	            			UploadService uploadService = CommonResource.getUploadService();
	   	            			
	   	            			if (uploadService != null) {
	   	            				uploadService.updateAllIncompletedTaskOverwritePolicy();
	   	            			}
	   	            			
	   	            			QsyncService.updateAllIncompletedTaskOverwritePolicy();
	   	            		}
	   	            	}).start();  
                	   }
                   }
               })
               .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                   }
               });
        builder.create().show();
    }
    
    /**
     * Applies the rule to running tasks on a worker and shows the notice at once without waiting.
     * With wifi-only on and a connection type other than 2, all three services pause their tasks;
     * with type 2, or with wifi-only off, held-back tasks restart; with no active connection
     * nothing changes.
     */
    private void showDialogWifiOnlyRuleChange() {
    	new Thread(new Runnable() {
    		@Override
    		public void run() {
    			// Reads the preference that the checkbox handler committed just before this call.
    			int wifiOnlySetting = mPreferences.getInt("wifi_only", 0);
    	    	UploadService uploadService = CommonResource.getUploadService();
    	    	DownloadService downloadService = CommonResource.getDownloadService();
    	    	boolean networkActiveConnection = NetworkCheck.networkIsAvailable(GlobalSettings.this);
    	    	
    	    	if (wifiOnlySetting == 1) {
    	    		if (networkActiveConnection) {
    	        		if (NetworkCheck.getConnectiveType() != 2) {
    	        			if (QsyncService.isReady()) {
    	        				QsyncService.pauseAllTasks();
    	        			}
    	            		
    	            		if (uploadService != null) {
    	        				uploadService.pauseAllTasks();
    	        			}
    	            		
    	            		if (downloadService != null) {
    	        				downloadService.pauseAllTasks();
    	        			}
    	        		} else {
    	        			if (QsyncService.isReady()) {
    	        				QsyncService.startAllWifiOnlyFailedTasks();
    	        			}
    	            		
    	            		if (uploadService != null) {
    	        				uploadService.startAllIncompletedWifiPausedTasks();
    	        			}
    	            		
    	            		if (downloadService != null) {
    	        				downloadService.startAllIncompletedWifiPausedTasks();
    	        			}
    	        		}
    	    		}
    	    	} else {
    	    		if (networkActiveConnection) {
	        			if (QsyncService.isReady()) {
	        				QsyncService.startAllWifiOnlyFailedTasks();
	        			}
	            		
	            		if (uploadService != null) {
	        				uploadService.startAllIncompletedWifiPausedTasks();
	        			}
	            		
	            		if (downloadService != null) {
	        				downloadService.startAllIncompletedWifiPausedTasks();
	        			}
    	    		}
    	    	}
    		}
    	}).start();
    	
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.str_wifi_only_rule_change_message)
               .setCancelable(false)
               .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   dialog.cancel();
                   }
               });
        builder.create().show();
    }
    
    /**
     * Handles confirmation of the out-of-space warning by choosing which size-limit position to
     * keep, and saves it as "folder_size".
     */
    class OutOfSpaceClickPositiveButtonListener implements MessageDialog.onClickPositiveButtonListener {
    	int mPreviousSelection = 0;
    	public OutOfSpaceClickPositiveButtonListener(int prev) {
    		mPreviousSelection = prev;
    	}
    	
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// If the previous position still fits it is restored; otherwise later positions are
			// tried in order and the first that fits wins, else the last. With 5 positions and
			// previous 1: 2 failing and 3 passing gives 3; 2 to 4 all failing gives 4.
			if (mDownloadFolderSizeSettingSpinner != null && mDownloadFolderSizeSettingSpinner.getCount() > 0) {
				if (CommonResource.checkDownloadFolderAvailableSizeFromIndex(GlobalSettings.this, 0L, mPreviousSelection) == false) {
					// Starts at the last index so it is the fallback when no later position fits.
					int idx = getResources().getStringArray(R.array.limit_value).length-1;
					
					for (int i = mPreviousSelection+1; i < getResources().getStringArray(R.array.limit_value).length; i++) {
						if (CommonResource.checkDownloadFolderAvailableSizeFromIndex(GlobalSettings.this, 0L, i) == true) {
							idx = i;
							break;
						}
					}
					
					mDownloadFolderSizeSettingSpinner.setSelection(idx);
					
			        SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt("folder_size",idx);
					editor.commit();	
				} else {
					mDownloadFolderSizeSettingSpinner.setSelection(mPreviousSelection);
					
			        SharedPreferences.Editor editor = mPreferences.edit();
					editor.putInt("folder_size",mPreviousSelection);
					editor.commit();	
				}
			}
		}    		
    }
}
