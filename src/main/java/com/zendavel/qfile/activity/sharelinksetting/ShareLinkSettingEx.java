/*
 * Lets the user set options for share links to one or more files on a server, then sends the
 * resulting text by email, by SMS, through a share chooser, or to a copy-link screen. Callers fill
 * a static file list through createIntent or the setters before starting the activity. onCreate
 * binds the settings rows, then a background thread fetches the server's domains, local IPs and
 * forced-SSL flag and posts results back through Handlers on the main thread. Each settings row
 * opens a dialog that writes into the activity's fields. A button press copies those fields into
 * an AsyncProcessShareLinkTask, which creates one link per chosen host off the UI thread and
 * composes the message in onPostExecute.
 */
package com.zendavel.qfile.activity.sharelinksetting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.TimePicker.OnTimeChangedListener;
import android.widget.Toast;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.selectcopylink.SelectCopyLinkActivity;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.common.uicomponent.SettingsItem;
import com.zendavel.qfile.common.util.MultiIconUtil;
import com.zendavel.qfile.controller.LinkController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.SystemController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ShareLinkSettingEx extends CommonActivity {
	
	/**
	 * Values of msg.what for progressDialogHandler: show replaces any visible loading dialog with
	 * a new one, and dismiss removes it.
	 */
	private static final int 		PROGRESS_DIALOG_SHOW				= 1;
	private static final int 		PROGRESS_DIALOG_DISMISS				= 2;
	/**
	 * Expiration modes stored in mExpiration. The default is always valid, and createShareLink
	 * picks the LinkController call by this value.
	 */
	private static final int 		MODE_EXPIRATION_EXPIRE_IN		= 0;
	private static final int 		MODE_EXPIRATION_VALID_UNTIL		= 1;
	private static final int 		MODE_EXPIRATION_ALWAYS_VALID	= 2;
	/**
	 * Host modes: all available creates a link for every domain and local IP, while single
	 * selected creates one link for mHostname.
	 */
	private static final int 		MODE_HOST_ALL_AVAILABLE			= 0;
	private static final int 		MODE_HOST_SINGLE_SELECTED		= 1;
	
	/**
	 * Request code for the copy-link screen; onActivityResult closes this activity when that
	 * screen returns RESULT_OK.
	 */
	private static final int 		REQUEST_COPY_LINK				= 123;
	
	/**
	 * Static so createIntent can fill it before the activity exists. Every instance reads the same
	 * list, and each task copies it at construction, so later edits don't reach a running task.
	 */
	private static ArrayList<FileItem> mShareFileList = new ArrayList<FileItem>();
	private String					mFilePath				= "";
	/**
	 * Filled by the domain thread. mDomains holds domain names, treated as WAN hosts, and
	 * mLocalIpList holds LAN addresses. The host dialog lists them in that order after the
	 * all-available entry.
	 */
	ArrayList<String> 				mDomains 				= new ArrayList<String>();
	ArrayList<String> 				mLocalIpList 			= new ArrayList<String>();
	private int						mHostMode				= MODE_HOST_ALL_AVAILABLE;
	private String					mHostname				= "";
	/**
	 * mForceSsl comes from the server; when true, updateSslCheckBoxHandler turns mDoCreateSslLink
	 * on and locks it.
	 */
	private boolean					mForceSsl				= false;
	private boolean					mDoCreateSslLink		= false;
	/**
	 * Set once when the activity is constructed. The date and time pickers refuse any expiry
	 * earlier than this moment.
	 */
	private Calendar				mCalendar				= new GregorianCalendar();
	private int						mExpiration				= MODE_EXPIRATION_ALWAYS_VALID;
	/**
	 * Day and hour counts kept as the spinner strings and used only in expire-in mode. They stay
	 * empty until that mode is confirmed, and mExpiration becomes expire-in at the same moment, so
	 * the parseInt calls when the dialog reopens never see an empty string.
	 */
	private String					mExpireDay				= "";
	private String					mExpireHour				= "";
	/**
	 * Valid-until date formatted as yyyy/MM/dd HH:mm; it is sent to the server and shown in the
	 * message.
	 */
	private String					mDateFormat				= "";
	/**
	 * An empty value means no password, and the message then omits the password line.
	 */
	String							mPassword 				= "";
	
	private ProgressDialog 			mProgressDialog 		= null;
	
	/**
	 * Optional preview image. When it is null, initValues shows an icon chosen from the file item
	 * instead.
	 */
	private static Bitmap 			mCurrentFileBitmap;
	private static ClipboardManager mClipBoard	= null;
	
	SettingsItem 					mHostSettings;
	SettingsItem 					mSslSettings;
	SettingsItem 					mExpirationSettings;
	SettingsItem 					mPasswordSettings;
	
	Button							mBackButton;
	Button							mShareNowButton;
	Button 							mByEmailButton;
	Button 							mBySMSButton;
	Button  						mCreateOnlyButton;
		
	
	/**
	 * Builds the launch intent and, as a side effect, replaces the static share list with this
	 * single item, so it belongs right before starting the activity.
	 */
	public static Intent createIntent(Context context, 
			Server server, 
			String filePath, 
			FileItem fileItem){
		
		Intent intent = new Intent();
		intent.putExtra("filepath", filePath);
		intent.putExtra("server", server);
		intent.setClass(context, ShareLinkSettingEx.class);
		
		setFileItem(fileItem);
		
		return intent;
	}
	
	/**
	 * List variant: copies every item of fileItemList into the static share list, replacing what
	 * was there.
	 */
	public static Intent createIntent(Context context, 
			Server server, 
			String filePath, 
			ArrayList<FileItem> fileItemList){
		
		Intent intent = new Intent();
		intent.putExtra("filepath", filePath);
		intent.putExtra("server", server);
		intent.setClass(context, ShareLinkSettingEx.class);
		
		setFileList(fileItemList);
		
		return intent;
	}
	
	public static void clearShareFileList(){
		mShareFileList.clear();
	}
	
	/**
	 * Replaces the whole shared list with one item.
	 */
	public static void setFileItem(FileItem fileItem){
		mShareFileList.clear();
		mShareFileList.add(fileItem);
	}
	
	/**
	 * Appends without clearing, so a prior setFileItem or createIntent is what resets the list.
	 */
	public static void addFileItem(FileItem fileItem){
		mShareFileList.add(fileItem);
	}
	
	public static void setFileList(ArrayList<FileItem> fileItemList){
		mShareFileList.clear();
		mShareFileList.addAll(fileItemList);
	}
	
	public static void setFileImageBitmap(Bitmap bm){
		mCurrentFileBitmap = bm;
	}

	public static Bitmap getFileImageBitmap(){
		return mCurrentFileBitmap;
	}
	
	/**
	 * The steps run in a fixed order: views are looked up before titles, values and handlers use
	 * them, and the domain thread starts last so its messages find the rows in place. Launching
	 * without extras would throw here, since getExtras() is dereferenced directly; createIntent
	 * always supplies them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_link_setting_ex);
		
		mFilePath = getIntent().getExtras().getString("filepath");
		
		findViewByIds();	
		initTitles();
		initValues();
		initOnClickHandlers();
		startGetDomainInfoThread();
	}
	
	/**
	 * The copy-link screen is started for result in create-only mode. An OK result closes this
	 * screen too; other results leave it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
		case REQUEST_COPY_LINK:
				if (resultCode == RESULT_OK)
					finish();
				break;
		}
	}

	private void findViewByIds() {
		mBackButton					= (Button) findViewById(R.id.backButton);
		mHostSettings				= (SettingsItem) findViewById(R.id.include_domain_setting);
		// Gives the host row initial focus.
		mHostSettings.requestFocus();
		mSslSettings				= (SettingsItem) findViewById(R.id.include_ssl_setting);
		mExpirationSettings	= (SettingsItem) findViewById(R.id.include_expiration_setting);
		mPasswordSettings	= (SettingsItem) findViewById(R.id.include_password_setting);
		mShareNowButton				= (Button) findViewById(R.id.button_ShareNow);
		mByEmailButton					= (Button) findViewById(R.id.ByEmailButton);
		mBySMSButton						= (Button) findViewById(R.id.BySMSButton);
		mCreateOnlyButton			= (Button) findViewById(R.id.CreateOnlyButton);
	}
	
	private void initTitles() {
		if (mHostSettings != null)
			mHostSettings.setTitle(getResources().getString(R.string.domain_ip));
		if (mSslSettings != null)
			mSslSettings.setTitle(getResources().getString(R.string.use_https));
		if (mExpirationSettings != null)
			mExpirationSettings.setTitle(getResources().getString(R.string.share_time));
		if (mPasswordSettings != null)
			mPasswordSettings.setTitle(getResources().getString(R.string.password_protection));
	}

	/**
	 * Fills the rows with defaults that match the initial field values: all-available host, no
	 * SSL, forever. One file shows its name, time and image; several files list their names and
	 * hide the date and image. With an empty list nothing about the files is shown, including the
	 * path.
	 */
	private void initValues() {
		if (mHostSettings != null)
		{
			mHostSettings.setValue(getResources().getString(R.string.domain_ip));
		}
		if (mSslSettings != null)
		{
			mSslSettings.setValue(getResources().getString(R.string.no));
		}
		if (mExpirationSettings != null)
		{
			mExpirationSettings.setValue(getResources().getString(R.string.forever));
		}
		if (mPasswordSettings != null){
			mPasswordSettings.enablePasswordMode(true);
		}
		if (mShareFileList.size() > 0)
		{
			if ( mShareFileList.size() == 1)
			{
				FileItem fi = mShareFileList.get(0);
				if (fi != null){
					((TextView) findViewById(R.id.file_name_text)).setText(fi.getName());
					((TextView) findViewById(R.id.modify_date_text)).setText(fi.getTime());
					
					if ( mCurrentFileBitmap == null )
						((ImageView) findViewById(R.id.detail_image)).setBackgroundResource(MultiIconUtil.iconLargefilter(fi));
					else
						((ImageView) findViewById(R.id.detail_image)).setImageBitmap(mCurrentFileBitmap);
				}
			}else{
				StringBuilder sb = new StringBuilder("");
				for (FileItem fi : mShareFileList)
				{
					// Each name is prefixed with a space and a newline, so files a and b give "
					// \na \nb" and the text starts with a blank line.
					sb.append(" \n" + fi.getName());
				}
				((TextView) findViewById(R.id.file_name_text)).setText(sb.toString());
				((TextView) findViewById(R.id.modify_date_text)).setVisibility(View.GONE);
				((ImageView) findViewById(R.id.detail_image)).setVisibility(View.GONE);
			}
			((TextView) findViewById(R.id.textView_Path)).setText(mFilePath);
		}
	}

	/**
	 * The rows are null-checked because they may be absent from the layout; the four buttons are
	 * used without a check.
	 */
	private void initOnClickHandlers() {
		mBackButton					.setOnClickListener(onClickBackButtonEvent);
		if (mHostSettings != null) 			mHostSettings			.setOnClickHandler(onClickHostSettingsHandler);
		if (mSslSettings != null) 			mSslSettings			.setOnClickHandler(onClickSslSettingsHandler);
		if (mExpirationSettings != null) 	mExpirationSettings.setOnClickHandler(onClickExpirationSettingsHandler);
		if (mPasswordSettings != null)		mPasswordSettings.setOnClickHandler(onClickPasswordSettingsHandler);
		mShareNowButton				.setOnClickListener(onClickShareNowButtonEvent);
		mByEmailButton					.setOnClickListener(onClickByEmailButtonEvent);
		mBySMSButton						.setOnClickListener(onClickBySMSButtonEvent);
		mCreateOnlyButton			.setOnClickListener(onClickCreateOnlyButtonEvent);
	}
	
	/**
	 * Handlers created here bind to the main looper, since the activity is constructed on the UI
	 * thread. That lets the background domain thread update views by sending them messages.
	 */
	private Handler updateDomainIpHostHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mHostSettings != null )
			{
				mHostSettings.setValue(getResources().getString(R.string.str_all_available_link));
			}
		}
	};
	
	/**
	 * Runs after the domain thread has read mForceSsl. Forced SSL sets the flag and removes the
	 * row's click handler so the user can't switch it off; otherwise the flag is reset to false.
	 */
	private Handler updateSslCheckBoxHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (mForceSsl){
				mDoCreateSslLink = true;
				mSslSettings.setOnClickHandler(null);
				mSslSettings.setValue(getResources().getString(R.string.yes));
			}else{
				mDoCreateSslLink = false;
				mSslSettings.setValue(getResources().getString(R.string.no));
			}
		}
	};
	
	private OnClickListener onClickBackButtonEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			ShareLinkSettingEx.this.finish();
		}
		
	};

	/**
	 * Builds the host list on each click, so it reflects whatever the domain thread has gathered
	 * by then. Index 0 is the all-available entry, and the rest are domains followed by local IPs.
	 */
	private Handler onClickHostSettingsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			final ArrayAdapter<String> domainAdapter = 
					new ArrayAdapter<String>(ShareLinkSettingEx.this, android.R.layout.select_dialog_item);
			domainAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			domainAdapter.add(getResources().getString(R.string.str_all_available_link));
			if (mDomains != null && mDomains.size() > 0 ) 
			{
				for (String host : mDomains)
				{
					domainAdapter.add(host);
				}
			}
			if (mLocalIpList != null && mLocalIpList.size() > 0)
			{
				for (String host : mLocalIpList)
				{
					domainAdapter.add(host);
				}
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ShareLinkSettingEx.this);
			builder.setTitle(R.string.domain_ip); 
		    
		    builder.setAdapter(domainAdapter, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int item) {
		        	// Clearing mHostname here goes with all-available mode, in which the task uses
		        	// every host instead.
		        	if (item == 0)
		        	{
		        		mHostMode = MODE_HOST_ALL_AVAILABLE;
		        		mHostSettings.setValue(getResources().getString(R.string.str_all_available_link));
		        		mHostname = "";
		        	}
		        	else
		        	{
		        		mHostMode = MODE_HOST_SINGLE_SELECTED;
		        		// Stores the chosen string itself. doInBackground later classifies it as
		        		// WAN if it equals a domain ignoring case, and as LAN otherwise.
		        		mHostname = domainAdapter.getItem(item);
		        		mHostSettings.setValue(domainAdapter.getItem(item));
		        	}
		        }
		    });
		    AlertDialog alert = builder.create();            
		    alert.show();
		}
	};

	/**
	 * Yes/No dialog that only sets mDoCreateSslLink and the row label. When SSL is forced, this
	 * handler has been detached from the row.
	 */
	private Handler onClickSslSettingsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			AlertDialog.Builder builder = new AlertDialog.Builder(ShareLinkSettingEx.this);
			builder.setTitle(R.string.use_https);
			// Not cancelable, so the user must answer yes or no.
			builder.setCancelable(false)
				   .setPositiveButton(R.string.str_yes, new DialogInterface.OnClickListener() {           
					    public void onClick(DialogInterface dialog, int id) {           
					    	mDoCreateSslLink = true;
					    	mSslSettings.setValue(getResources().getString(R.string.yes));
				    } })                     
				   .setNegativeButton(R.string.str_no, new DialogInterface.OnClickListener() {           
					    public void onClick(DialogInterface dialog, int id) {          
					    	mDoCreateSslLink = false;
					    	mSslSettings.setValue(getResources().getString(R.string.no));
				    } });           
				    AlertDialog alert = builder.create();              
				    alert.show();
		}
	};
		
	/**
	 * Inflates the expiration dialog on every click and seeds it from the current fields. It
	 * writes them back only when OK passes validation; cancel discards the edits.
	 */
	private Handler onClickExpirationSettingsHandler	= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			LayoutInflater inflater = (LayoutInflater) ShareLinkSettingEx.this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contentview = inflater.inflate(R.layout.component_expiration_settings, null);
			
			final RadioButton expireInRadioButton = (RadioButton) contentview.findViewById(R.id.ExpireInRadioButton);
			final Spinner expireInDaySpinner = (Spinner) contentview.findViewById(R.id.ExpireInDaySpinner);
			final Spinner expireInHourSpinner = (Spinner) contentview.findViewById(R.id.ExpireInHourSpinner);			
			final RadioButton expireUntilRadioButton = (RadioButton) contentview.findViewById(R.id.ExpireUntilRadioButton);
			final DatePicker expireDatePicker = (DatePicker) contentview.findViewById(R.id.ExpireDatePicker);
			final TimePicker expireTimePicker = (TimePicker) contentview.findViewById(R.id.ExpireTimePicker);
			final RadioButton expireAlwaysValidRadioButton = (RadioButton) contentview.findViewById(R.id.ExpireAlwaysValidRadioButton);
			
			ArrayAdapter<Integer> expireInDayAdapter = new ArrayAdapter<Integer>(ShareLinkSettingEx.this,
														  android.R.layout.simple_spinner_item);
			expireInDayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Day choices run from 0 to 7 and hour choices from 0 to 23, so a spinner's position
			// equals its value. That is why setSelection can take the parsed stored number
			// directly.
			for (int i = 0; i < 8; i++)
			{
				expireInDayAdapter.add(i);
			}
			expireInDaySpinner.setAdapter(expireInDayAdapter);

			ArrayAdapter<Integer> expireInHourAdapter = new ArrayAdapter<Integer>(ShareLinkSettingEx.this,
															android.R.layout.simple_spinner_item);
			expireInHourAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			for (int i = 0; i < 24; i++)
			{
				expireInHourAdapter.add(i);
			}
			expireInHourSpinner.setAdapter(expireInHourAdapter);

			if (expireDatePicker != null) {
				expireDatePicker.init(mCalendar.get(Calendar.YEAR),
						mCalendar.get(Calendar.MONTH),
						mCalendar.get(Calendar.DAY_OF_MONTH),
						new OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int year, int monthOfYear, int dayOfMonth) {
								// Combines the new date with the picker's current time. If the
								// result is earlier than mCalendar, both pickers snap back to
								// mCalendar; passing this to init keeps the same listener
								// attached.
								Calendar newDate = Calendar.getInstance();
								if (expireTimePicker != null){
									newDate.set(year, monthOfYear, dayOfMonth, 
											expireTimePicker.getCurrentHour(), 
											expireTimePicker.getCurrentMinute());
									if (mCalendar.after(newDate)){
										view.init(mCalendar.get(Calendar.YEAR), 
												mCalendar.get(Calendar.MONTH), 
												mCalendar.get(Calendar.DAY_OF_MONTH), this);
										expireTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
										expireTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
									}
								}
							}
						});
			}	
			// Uses the 24-hour view starting at mCalendar's hour and minute, with a listener that
			// applies the same not-before-mCalendar rule to time changes.
			if (expireTimePicker != null) {
				expireTimePicker.setIs24HourView(true);
				expireTimePicker.setCurrentHour(mCalendar.get(Calendar.HOUR_OF_DAY));
				expireTimePicker.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
				expireTimePicker.setOnTimeChangedListener(new ExpireTimeCheckerOnTimeChangedListener(expireDatePicker, mCalendar));
			}
			
			// The three radio buttons are kept mutually exclusive by hand: clicking one unchecks
			// the other two. Any exception here closes the activity.
			expireInRadioButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						expireUntilRadioButton.setChecked(false);	
						expireAlwaysValidRadioButton.setChecked(false);
					}catch(Exception e){
						DebugLog.log(e);
						ShareLinkSettingEx.this.finish();
					}
				}
			});
			expireUntilRadioButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						expireInRadioButton.setChecked(false);
						expireAlwaysValidRadioButton.setChecked(false);
					}catch(Exception e){
						DebugLog.log(e);
						ShareLinkSettingEx.this.finish();
					}
				}
			});
			expireAlwaysValidRadioButton.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						expireInRadioButton.setChecked(false);
						expireUntilRadioButton.setChecked(false);
					}catch(Exception e){
						DebugLog.log(e);
						ShareLinkSettingEx.this.finish();
					}
				}
			});
			
			// Restores the confirmed mode. A valid-until choice reopens with the pickers at
			// mCalendar, not at the saved date.
			if (mExpiration == MODE_EXPIRATION_EXPIRE_IN)
			{
				expireInRadioButton.setChecked(true);
				expireInDaySpinner.setSelection(Integer.parseInt(mExpireDay));
				expireInHourSpinner.setSelection(Integer.parseInt(mExpireHour));
			}
			else if (mExpiration == MODE_EXPIRATION_VALID_UNTIL)
			{
				expireUntilRadioButton.setChecked(true);
			}
			else
			{
				expireAlwaysValidRadioButton.setChecked(true);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(ShareLinkSettingEx.this);
			builder.setTitle(R.string.share_time);
			// The listener is null here because the real OK handling is attached after show()
			// below.
			builder.setPositiveButton(R.string.str_ok, null);
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() { 
				@Override
				public void onClick(DialogInterface dialog, int which) { 
					dialog.dismiss();
				}
			});
			final AlertDialog dialog = builder.create(); 
			dialog.setView(contentview);
			dialog.show();
			// Positive button is overridden so an invalid time keeps the dialog open
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if (expireInRadioButton.isChecked())
					{
						String expireDay	= expireInDaySpinner.getSelectedItem().toString();
						String expireHour	= expireInHourSpinner.getSelectedItem().toString();
						// Zero days and zero hours is rejected with a toast and the dialog stays
						// open. For example, 2 days and 5 hours is accepted, and the row then
						// shows the expire-in label followed by 2, day, 5, hour.
						if (expireDay.equals("0") && expireHour.equals("0"))
						{
							Toast.makeText(ShareLinkSettingEx.this, 
									R.string.str_invalid_time, 
									Toast.LENGTH_SHORT).show();
						}
						else
						{				
							mExpiration	= MODE_EXPIRATION_EXPIRE_IN;
							mExpireDay	= expireDay;
							mExpireHour = expireHour;
							mExpirationSettings.setValue(getResources().getString(R.string.expire_in_no_comma) + " " + 
									mExpireDay + " " + getResources().getString(R.string.day) + " " +
									mExpireHour + " " + getResources().getString(R.string.hour));
							dialog.dismiss();
						}
					}
					else if (expireUntilRadioButton.isChecked())
					{
						mExpiration = MODE_EXPIRATION_VALID_UNTIL;
						SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
						// The Date constructor counts years from 1900, hence the subtraction. The
						// month is zero-based in both the picker and Date, so it passes through
						// unchanged.
						Date setupDate = new Date(expireDatePicker.getYear()-1900,
								expireDatePicker.getMonth(), 
								expireDatePicker.getDayOfMonth(), 
								expireTimePicker.getCurrentHour(), 
								expireTimePicker.getCurrentMinute());
						mDateFormat = dateFormat.format(setupDate);
						mExpirationSettings.setValue(getResources().getString(R.string.expire_date) 
								+ " " + mDateFormat);
						dialog.dismiss();
					}
					else
					{
						// Any other state falls back to always valid.
						mExpiration = MODE_EXPIRATION_ALWAYS_VALID;
						mExpirationSettings.setValue(getResources().getString(R.string.forever));
						dialog.dismiss();					
					}
				}
			});
		}
	};
	
	/**
	 * Time listener that keeps the chosen date plus time from being earlier than mCalendar; it
	 * reads the date from the dialog's date picker.
	 */
	class ExpireTimeCheckerOnTimeChangedListener implements OnTimeChangedListener {
		private DatePicker 	mExpireDatePicker = null;
		private Calendar 	mCalendar = null;
		
		public ExpireTimeCheckerOnTimeChangedListener(DatePicker datePicker, Calendar calendar) {
			mExpireDatePicker 	= datePicker;
			mCalendar 					= calendar;
		}

		@Override
		public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			DebugLog.log("hourOfDay: " + hourOfDay + ", minute: " + minute);
			if (mExpireDatePicker != null) {
				Calendar newDate = Calendar.getInstance();
				newDate.set(mExpireDatePicker.getYear(), 
						mExpireDatePicker.getMonth(), 
						mExpireDatePicker.getDayOfMonth(), 
						hourOfDay, minute);
				// The time is too early, so the picker is reset to mCalendar's hour and minute.
				if (mCalendar.after(newDate)) {

					// Cancel listening
					view.setOnTimeChangedListener(new OnTimeChangedListener() {

						@Override
						public void onTimeChanged(TimePicker view,
								int hourOfDay, int minute) {
							DebugLog.log("hourOfDay: " + hourOfDay
									+ ", minute: " + minute);
						}
					});
					view.setCurrentHour(mCalendar
							.get(Calendar.HOUR_OF_DAY));
					view.setCurrentMinute(mCalendar.get(Calendar.MINUTE));
					// A fresh checker is attached after the reset so later user changes are
					// checked again. Setting the values while this checker was still attached
					// would call onTimeChanged again from inside itself.
					view.setOnTimeChangedListener(new ExpireTimeCheckerOnTimeChangedListener(
							mExpireDatePicker, mCalendar));
					return;
				}
			}
		}
	}
	
	/**
	 * Password dialog pre-filled with the current value and fully selected, so typing replaces it.
	 * OK stores the text, which may be empty and then means no password; cancel leaves mPassword
	 * unchanged.
	 */
	private Handler onClickPasswordSettingsHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);			
			
			AlertDialog.Builder builder 		= new AlertDialog.Builder(ShareLinkSettingEx.this);
			final EditText editTextPassword 		= new EditText(ShareLinkSettingEx.this);
			editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			editTextPassword.setText(mPassword);
			editTextPassword.selectAll();
										
			builder.setCancelable(false).setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {           
			    public void onClick(DialogInterface dialog, int id) {           	    	
			    	mPassword = editTextPassword.getText().toString();
			    	mPasswordSettings.setValue(mPassword);
			    } }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			    public void onClick(DialogInterface dialog, int id) {           	
			    	dialog.cancel();
			    }
			}).setView(editTextPassword);
		    
			AlertDialog dialog = builder.create();
			dialog.setTitle(R.string.password_protection);
			// Asks for the soft keyboard to appear together with the dialog.
			dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			dialog.show();
		}
	};
	
	/**
	 * The four buttons differ only in the create mode they pass. The task receives the current
	 * settings, and its constructor copies the lists, so changes after the press don't affect it.
	 */
	private OnClickListener onClickShareNowButtonEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				AsyncProcessShareLinkTask newTask = new AsyncProcessShareLinkTask(AsyncProcessShareLinkTask.CREATE_MODE_SHARE_NOW, 
						mShareFileList,
						mFilePath,
						mDomains,
						mLocalIpList,
						mHostMode,
						mHostname,
						mDoCreateSslLink,
						mExpiration,
						mExpireDay,
						mExpireHour,
						mDateFormat,
						mPassword);
				newTask.execute();	
			}catch(Exception e){
				DebugLog.log(e);
				// A failure to create or start the task closes the screen.
				ShareLinkSettingEx.this.finish();
			}
		}
	};
	
	private OnClickListener onClickByEmailButtonEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				AsyncProcessShareLinkTask newTask = new AsyncProcessShareLinkTask(AsyncProcessShareLinkTask.CREATE_MODE_EMAIL, 
						mShareFileList,
						mFilePath,
						mDomains,
						mLocalIpList,
						mHostMode,
						mHostname,
						mDoCreateSslLink,
						mExpiration,
						mExpireDay,
						mExpireHour,
						mDateFormat,
						mPassword);
				newTask.execute();	
			}catch(Exception e){
				DebugLog.log(e);
				ShareLinkSettingEx.this.finish();
			}
		}
	};

	private OnClickListener onClickBySMSButtonEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				AsyncProcessShareLinkTask newTask = new AsyncProcessShareLinkTask(AsyncProcessShareLinkTask.CREATE_MODE_SMS, 
						mShareFileList,
						mFilePath,
						mDomains,
						mLocalIpList,
						mHostMode,
						mHostname,
						mDoCreateSslLink,
						mExpiration,
						mExpireDay,
						mExpireHour,
						mDateFormat,
						mPassword);
				newTask.execute();	
			}catch(Exception e){
				DebugLog.log(e);
				ShareLinkSettingEx.this.finish();
			}
		}
	};
	
	private OnClickListener onClickCreateOnlyButtonEvent = new OnClickListener(){
		@Override
		public void onClick(View v) {
			try{
				AsyncProcessShareLinkTask newTask = new AsyncProcessShareLinkTask(AsyncProcessShareLinkTask.CREATE_MODE_CREATE_ONLY, 
						mShareFileList,
						mFilePath,
						mDomains,
						mLocalIpList,
						mHostMode,
						mHostname,
						mDoCreateSslLink,
						mExpiration,
						mExpireDay,
						mExpireHour,
						mDateFormat,
						mPassword);
				newTask.execute();	
			}catch(Exception e){
				DebugLog.log(e);
				ShareLinkSettingEx.this.finish();
			}
		}
	};
	
	/**
	 * Shows or dismisses the activity's loading dialog used while domain info loads. The looper
	 * check makes it act only when running on the main thread, and showing first dismisses any
	 * visible dialog, so only one is on screen.
	 */
	private Handler progressDialogHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			if (Looper.myLooper() == Looper.getMainLooper())
			{
				switch(msg.what)
				{
					case PROGRESS_DIALOG_SHOW:
					{
						if (mProgressDialog!=null && mProgressDialog.isShowing()) 
						{
							mProgressDialog.dismiss();
							mProgressDialog = null;
						}
						
						CharSequence progressMsg = getString(R.string.loading);
						mProgressDialog = new ProgressDialog(ShareLinkSettingEx.this);
						
						if (mProgressDialog != null)
						{
							mProgressDialog.setMessage(progressMsg);
							mProgressDialog.setCanceledOnTouchOutside(false);
							mProgressDialog.show();
						}
					}
					break;
					
					case PROGRESS_DIALOG_DISMISS:
					{
						if (mProgressDialog != null && mProgressDialog.isShowing())
						{
							mProgressDialog.dismiss();
						}
						
						// Cleared even when the dialog was not showing, so the next show starts
						// fresh.
						mProgressDialog = null;
					}
				}
			}
		}
	};
	
	/**
	 * Shows the loading dialog, then fetches host info on a plain thread. The results go into
	 * mDomains, mLocalIpList and mForceSsl before the three messages are sent, so the handlers run
	 * after the fields are set.
	 */
	private void startGetDomainInfoThread() {
		progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_SHOW);
		new Thread(new Runnable()
		{
			public void run() 
			{
				String[] iplist;
				Session session = SessionManager.acquireSingletonObject().acquireSession(SelServer, new ErrorHandlingContext());				
				if (session != null && session.getSid().length() > 0)
				{
					// First entry holds the comma-separated IPs, entries 1-3 are domains (4-7 ports)
					String [] shareLinkdomainList = ListController.getDomainList(session);
					if (shareLinkdomainList != null && shareLinkdomainList.length > 0) {																									
						// Splits entry 0 on commas, so "a,b" adds a and b as local IPs.
						iplist = shareLinkdomainList[0].split(",");
						for (int i = 0; i< iplist.length ; i++){
							mLocalIpList.add(iplist[i]);
						}
						// Math.min keeps the loop inside short arrays: with 2 entries only index 1
						// is read. Empty domain strings are skipped.
						for (int i = 1; i< Math.min(4, shareLinkdomainList.length); i++) {
								String domaininfo;
								domaininfo = shareLinkdomainList[i];
								if (domaininfo != null && domaininfo.length() > 0)
									mDomains.add(domaininfo);
						}
					}					
					// A non-empty list from getLocalIpList replaces the IPs gathered above;
					// otherwise those IPs stay.
					ArrayList<String> localIplist = ListController.getLocalIpList(session);
					if (localIplist != null && localIplist.size() > 0)
						mLocalIpList = localIplist;
					
					mForceSsl = SystemController.getIsForceSsl(session);
					
				}	
				// These fallbacks also run when no session was obtained. The server's full host
				// name is added as a domain when both lists are empty, or when neither list
				// contains it yet. The second check sees the first addition, so the name is never
				// added twice.
				String hostFullName = CommonResource.getFullHostName(
						SelServer);
				if (mDomains.size() == 0 && mLocalIpList.size() == 0)
					mDomains.add(hostFullName);
				if (!mDomains.contains(hostFullName) 
						&& !mLocalIpList.contains(hostFullName))
					mDomains.add(hostFullName);
				
				updateDomainIpHostHandler.sendEmptyMessage(0);
				updateSslCheckBoxHandler.sendEmptyMessage(0);
				progressDialogHandler.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
			}
		}).start();
	}
	
	/**
	 * Creates the links off the UI thread and composes the share text back on it. It holds its own
	 * copies of the settings, and its field names shadow the activity's inside this class.
	 */
	private class AsyncProcessShareLinkTask extends AsyncTask<Void, Void, Void>{
		
		public static final int CREATE_MODE_EMAIL = 0;
		public static final int CREATE_MODE_SMS = 1;
		public static final int CREATE_MODE_CREATE_ONLY = 2;
		public static final int CREATE_MODE_SHARE_NOW = 3;

		/**
		 * Per-task loading dialog, separate from the activity's mProgressDialog.
		 */
		private ProgressDialog mProgressDialog	= null;
		private ArrayList<FileItem> mShareFileList = new ArrayList<FileItem>();
		private String mFilePath = "";
		private ArrayList<String> mDomains = new ArrayList<String>();
		private ArrayList<String> mLocalIpList = new ArrayList<String>();
		private int mHostMode = MODE_HOST_ALL_AVAILABLE;
		private String mHostname	= "";
		private boolean mDoCreateSslLink	= false;
		private int mExpiration	= MODE_EXPIRATION_ALWAYS_VALID;
		private String mExpireDay	= "";
		private String mExpireHour	= "";
		private String mExpireDateFormat	= "";
		private String mPassword	= "";
		
		private int mCreateMode			= CREATE_MODE_EMAIL;
		
		/**
		 * Links sorted by host kind: WAN links come first in the message, and LAN links follow
		 * under a same-local-network heading.
		 */
		private ArrayList<String> mCreatedWanLinkUrl = new ArrayList<String>();
		private ArrayList<String> mCreatedLanLinkUrl = new ArrayList<String>();
		
		/**
		 * Set in single-host mode when mHostname matches a domain. It decides which list the one
		 * link goes into and which list onPostExecute reads.
		 */
		private boolean mIsWanUrlLink = false;
		
		private ErrorHandlingContext mErrorHandlingContext = new ErrorHandlingContext();
	
		public AsyncProcessShareLinkTask(int createMode,
				 					ArrayList<FileItem> shareFileList,
									String filePath,
									ArrayList<String> domains,
									ArrayList<String> localIps,
									int hostMode,
									String hostname,
									boolean doCreateSslLink,
									int expiration,
									String expireDay,
									String expireHour,
									String expireDateFormat,
									String password){
			
			this.mCreateMode = createMode;
			this.mShareFileList.addAll(shareFileList);
			this.mFilePath = filePath;
			this.mDomains.addAll(domains);
			this.mLocalIpList.addAll(localIps);
			this.mHostMode = hostMode;
			this.mHostname = hostname;
			this.mDoCreateSslLink = doCreateSslLink;
			this.mExpiration = expiration;
			this.mExpireDay = expireDay;
			this.mExpireHour = expireHour;
			this.mExpireDateFormat = expireDateFormat;
			this.mPassword = password;			
		}
		
		/**
		 * Dismissing the cancelable loading dialog, for example with back, cancels the task, so
		 * onCancelled shows a toast and onPostExecute sends nothing. Failures while creating the
		 * dialog are only logged.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try{
				mProgressDialog = ProgressDialog.show(ShareLinkSettingEx.this, null, getResources().getString(R.string.loading), true, true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setOnDismissListener(new OnDismissListener() { 
					public void onDismiss(DialogInterface arg0) {
						AsyncProcessShareLinkTask.this.cancel(true);
					}
				});
			}catch(Exception e){
				DebugLog.log(e);
			}
		}
				
		/**
		 * Needs a session with a non-empty sid; otherwise both lists stay empty and onPostExecute
		 * reports failure. Any exception is logged, and the task ends with whatever links were
		 * collected so far.
		 */
		protected Void doInBackground(Void... v) {
			try{				
				Session session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);				
				ArrayList<String> linkUrl = new ArrayList<String>();				
				if (session != null && session.getSid().length() > 0)
				{
					String selectedHostName =  mHostname;
					// Single host: one call with mHostname. Only element 0 of the returned list is
					// used, and an empty string counts as no link.
					if (mHostMode == MODE_HOST_SINGLE_SELECTED){
						for ( String domain : mDomains){														
							if (selectedHostName.compareToIgnoreCase(domain) == 0){								
								mIsWanUrlLink = true;
								break;
							}
						}
						linkUrl = createShareLink(session, mHostname);
						if (linkUrl != null) {
							if (linkUrl.get(0).length() > 0) {
								if (mIsWanUrlLink)
									mCreatedWanLinkUrl.add(linkUrl.get(0));
								else
									mCreatedLanLinkUrl.add(linkUrl.get(0));
							}
						}
					}
					else{	
						// All available: one link per non-empty domain goes into the WAN list,
						// then one per non-empty local IP into the LAN list. With 2 domains and 1
						// IP, that is three server calls.
						if (mDomains != null && mDomains.size() > 0)
							for(String domain : mDomains){
								if (domain != null && domain.length() > 0){
									selectedHostName = domain;									
									linkUrl = createShareLink(session, selectedHostName);
									if (linkUrl != null) {
										if (linkUrl.get(0).length() > 0)
											mCreatedWanLinkUrl.add(linkUrl.get(0));
									}
								}
							}
						if (mLocalIpList != null && mLocalIpList.size() > 0)
							for(String localip : mLocalIpList){
								if (localip != null && localip.length() > 0){
									selectedHostName = localip;
									linkUrl = createShareLink(session, selectedHostName);
									if (linkUrl != null) {
										if (linkUrl.get(0).length() > 0)
											mCreatedLanLinkUrl.add(linkUrl.get(0));
									}
								}
							}
					}					
			}						
			}catch(Exception e){
				DebugLog.log(e);
			}
						
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Always dismisses the dialog first, then acts only if the task was not cancelled.
			if (mProgressDialog != null && mProgressDialog.isShowing()) 
			{
				mProgressDialog.dismiss();
			}
							
			if (!isCancelled()){	
				// When no link was created at all, a failure toast is shown and the screen closes.
				if ( mCreatedLanLinkUrl.size() == 0 && mCreatedWanLinkUrl.size() == 0){
					Toast.makeText(ShareLinkSettingEx.this, R.string.str_message_failed, Toast.LENGTH_SHORT).show(); 
					ShareLinkSettingEx.this.finish();
				}
				else{
				StringBuilder sbEmail = new StringBuilder(getResources().getString(R.string.share_Content));
				
				// Single-host mode shows only its one link. Index 0 of the matching list exists
				// because the empty case was handled above and the link went into the list chosen
				// by mIsWanUrlLink.
				if (mHostMode == MODE_HOST_SINGLE_SELECTED) {
					if (mIsWanUrlLink)
						sbEmail.append(mCreatedWanLinkUrl.get(0) + "\n\n");
					else
						sbEmail.append(mCreatedLanLinkUrl.get(0) + "\n\n");
				} else {					
					if (mCreatedWanLinkUrl.size() > 0) {
						for (String shareLink : mCreatedWanLinkUrl) {
							sbEmail.append(shareLink + "\n");
							sbEmail.append("--------" + "\n\n");
						}
					}
					if (mCreatedLanLinkUrl.size() > 0) {
						sbEmail.append(getResources().getString(R.string.str_sharelink_same_local_network) + "\n\n");
						for (String shareLink : mCreatedLanLinkUrl) {
							sbEmail.append(shareLink + "\n");
							sbEmail.append("--------" + "\n\n");
						}
					}
				}
				
				// When a password is set, it appears in plain text in the message.
				if ( mPassword.length() > 0 ){
					sbEmail.append(getResources().getString(R.string.password) + ": " + mPassword + "\n" + "\n");
				}
				
				// Adds an expiry line for the two timed modes; always valid adds nothing.
				switch(mExpiration)
				{
				case MODE_EXPIRATION_EXPIRE_IN:
					sbEmail.append(getResources().getString(R.string.expire_in) + " "
								   + mExpireDay + getResources().getString(R.string.day) + "  "
								   + mExpireHour + getResources().getString(R.string.hour) + "\n\n");
					break;
					
				case MODE_EXPIRATION_VALID_UNTIL:
					sbEmail.append(getResources().getString(R.string.valid_until)
							   + " " + mExpireDateFormat + "\n\n");
					break;
					
				default:
					break;					
				}
				sbEmail.append(getResources().getString(R.string.share_Enjoy));
				sbEmail.append("\n\n").append(getResources().getString(R.string.str_share_link_content_note));
	
				// Email and share-now open a chooser, SMS opens the messaging app, and create-only
				// opens the copy-link screen for result. The first three close this screen once
				// started. If no app handles the intent, the error is logged, SMS also shows a
				// toast, and the screen stays open.
				switch (mCreateMode){
				case CREATE_MODE_EMAIL:
					try{
						Intent itEmail = new Intent(Intent.ACTION_SEND);
						itEmail.putExtra(Intent.EXTRA_TEXT, sbEmail.toString());
						// The subject names only the first file, even when several are shared.
						itEmail.putExtra(Intent.EXTRA_SUBJECT, 
								getResources().getString(R.string.share_Title) 
								+ " - " + mShareFileList.get(0).getName());
						// The message/rfc822 type limits the chooser to email-capable apps.
						itEmail.setType("message/rfc822");
						
						startActivity(Intent.createChooser(itEmail, getResources().getString(R.string.by_email)));
						ShareLinkSettingEx.this.finish();
					}
					catch(ActivityNotFoundException ex){
						DebugLog.log(ex);
					}
					break;
					
				case CREATE_MODE_SMS:
					try{
						Intent itSms = new Intent(Intent.ACTION_VIEW);						
						itSms.putExtra("sms_body", sbEmail.toString());
						itSms.setType("vnd.android-dir/mms-sms");
						startActivity(itSms);
						ShareLinkSettingEx.this.finish();
					}
					catch(ActivityNotFoundException ex){
						DebugLog.log(ex);
						Toast.makeText(ShareLinkSettingEx.this, R.string.noSmsFound, Toast.LENGTH_SHORT).show();
					}
					break;
					
				case CREATE_MODE_SHARE_NOW:
					try{
						Intent itShareNow = new Intent(Intent.ACTION_SEND);
						itShareNow.putExtra(Intent.EXTRA_TEXT, sbEmail.toString());
						itShareNow.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_GRANT_READ_URI_PERMISSION);
						itShareNow.setType("text/plain");
						startActivity(Intent.createChooser(itShareNow, getResources().getString(R.string.str_share_now)));
						ShareLinkSettingEx.this.finish();
					}
					catch(ActivityNotFoundException ex){
						DebugLog.log(ex);
					}
					break;
					
				case CREATE_MODE_CREATE_ONLY:
					// This check always passes here, because the empty case was handled above.
					// This screen finishes only when the copy screen returns OK.
					if (mCreatedWanLinkUrl.size() > 0 || mCreatedLanLinkUrl.size() > 0)
					{
						Intent intent = SelectCopyLinkActivity.createIntent(ShareLinkSettingEx.this, mCreatedWanLinkUrl, mCreatedLanLinkUrl);
						startActivityForResult(intent, REQUEST_COPY_LINK);
					}
					break;
				}}
			}
		}

		
		/**
		 * Runs instead of onPostExecute after a cancel; the cancel label is reused as the toast
		 * text.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			Toast toast = Toast.makeText(ShareLinkSettingEx.this, R.string.cancel, Toast.LENGTH_LONG);
			toast.show();
		}

		/**
		 * Picks the LinkController call that matches mExpiration, passing the same files, path,
		 * host, SSL flag and password. It returns null for an unknown mode, which callers treat as
		 * no link.
		 */
		private ArrayList<String> createShareLink(Session session, String selectedHostName) {
			ArrayList<String> shareLinkUrls=null;
			switch (mExpiration) {
			case MODE_EXPIRATION_EXPIRE_IN:
				shareLinkUrls = LinkController.createLinkByExpireInTime(session, mShareFileList, mFilePath, mExpireDay, mExpireHour, selectedHostName, mDoCreateSslLink, mPassword);
				break;
			case MODE_EXPIRATION_VALID_UNTIL:					
				shareLinkUrls = LinkController.createLinkByExpireUntilDateTime(session, mShareFileList, mFilePath, mExpireDateFormat, selectedHostName, mDoCreateSslLink, mPassword);
				break;

			case MODE_EXPIRATION_ALWAYS_VALID:
				shareLinkUrls = LinkController.createLinkByAlwaysValid(session, mShareFileList, mFilePath, selectedHostName, mDoCreateSslLink, mPassword);
				break;

			default:
				shareLinkUrls = null;
				break;
			}
			
			return shareLinkUrls;
		}		
	}
}
