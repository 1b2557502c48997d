/*
 * Lets the user choose where camera photos are auto-uploaded on the selected server, SelServer.
 * onCreate wires the buttons, hides every preset-path option and starts ValidatePathAsyncTask,
 * which opens a session, checks for a Qsync session id and looks up writable share root folders.
 * onPostExecute then shows only the presets that apply and picks the focused button. Each preset
 * enables auto-upload, stores its path, saves the server through ServerController.updateServer
 * and, on success, opens GlobalSettings; the manual button hands off to UploadFolderSelector. Back
 * returns to ChoosePhotoAutoUploadServer, and every handler finishes this activity.
 */
package com.zendavel.qfile.activity.chooseuploadpathmode;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendavel.common.debug.DebugLog;
import com.zendavel.common.errorhandling.ErrorHandlingContext;
import com.zendavel.qfile.R;
import com.zendavel.qfile.activity.globalsettings.GlobalSettings;
import com.zendavel.qfile.activity.serverlogin.ChoosePhotoAutoUploadServer;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.CommonResource;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfilehd.common.component.FileItem;
import com.zendavel.common.qtshttpapi.loginmanager.Session;
import com.zendavel.common.qtshttpapi.loginmanager.SessionManager;
import com.zendavel.qfile.controller.AuthController;
import com.zendavel.qfile.controller.ListController;
import com.zendavel.qfile.controller.ServerController;
import com.zendavel.qfile.uploadfile.UploadFolderSelector;

import java.util.ArrayList;

public class ChooseUploadPathModeActivity extends CommonActivity {

	private TextView textViewUseDefaultHomePath;
	private Button buttonUseDefaultHomePath;
	private TextView textViewDefaultPath;
	private Button   buttonUseDefaultPath;
	private Button buttonChooseManualPath;
	private TextView textViewUseDefaultMultimediaPath;
	private Button buttonUseDefaultMultimediaPath;
	private Button backButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qsync_choose_upload_path_mode);
		final Intent intent = getIntent();
		// All setup, including the listeners and the path check, runs only when getIntent returns
		// non-null; otherwise the layout is shown with nothing wired.
		if(intent != null){
			CommonResource.changTitlebarTheme(this, SelServer);
			backButton = (Button) findViewById(R.id.backButton);
			if(backButton != null){
				// This handler matches the KEYCODE_BACK branch of onKeyDown: it clears the stack
				// above ChoosePhotoAutoUploadServer, passes the server and adds chooseFrom
				// "QGenie" for QGenie servers.
				backButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("server", SelServer);
						intent.setClass(ChooseUploadPathModeActivity.this, ChoosePhotoAutoUploadServer.class);
						if ( SelServer != null && SelServer.isQGenie()) {
							intent.putExtra("chooseFrom", "QGenie");
						}

						startActivity(intent);
						finish();
					}
				});
			}

			textViewDefaultPath = (TextView)findViewById(R.id.textView_DefaultPath);
			buttonUseDefaultPath = (Button)findViewById(R.id.buttonUseDefaultPath);
			if(textViewDefaultPath != null && buttonUseDefaultPath != null){
				buttonUseDefaultPath.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if(SelServer != null){
							DebugLog.log("server.getID(): "+SelServer.getID());
							// QGenie servers get their QGenie-specific Qsync default path and
							// other servers the standard Qsync default; both branches enable
							// auto-upload.
							if ( SelServer.isQGenie() ) {
								SelServer.setEnableAutoUpload(true);
								SelServer.setPhotoAutoUploadPath(SelServer.getQGenieQsyncDefaultCameraUploadPath());
							} else {
								SelServer.setEnableAutoUpload(true);
								SelServer.setPhotoAutoUploadPath(SelServer.getQsyncDefaultCameraUploadPath());
							}

							ServerController serverController = ServerRuntimeDataManager.getServerController();
							if(serverController != null){
								boolean isUpdateSuccess = serverController.updateServer(SelServer.getID(), SelServer);
								// GlobalSettings opens with mShowUploadAllPhotoConfirm set only
								// after a successful save; finish() below runs either way, so a
								// failed save just closes this screen.
								if(isUpdateSuccess){
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									GlobalSettings.mShowUploadAllPhotoConfirm = true;
									intent.putExtra("server",SelServer);
									intent.setClass(ChooseUploadPathModeActivity.this, GlobalSettings.class);
									startActivity(intent);
								}
							}

						}
						finish();
					}
				});

			}

			textViewUseDefaultHomePath = (TextView)findViewById(R.id.textView_DefaultHomePath);
			buttonUseDefaultHomePath = (Button)findViewById(R.id.buttonUseDefaultHomePath);
			if(buttonUseDefaultHomePath != null){
				buttonUseDefaultHomePath.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SelServer != null){
							DebugLog.log("server.getID(): "+SelServer.getID());
							SelServer.setEnableAutoUpload(true);
							// This fixed path lies under the home share, and its button is only
							// shown when "home" is found among the writable root folders.
							SelServer.setPhotoAutoUploadPath("/home/Camera Uploads");
							ServerController serverController = ServerRuntimeDataManager.getServerController();
							if(serverController != null){
								boolean isUpdateSuccess = serverController.updateServer(SelServer.getID(), SelServer);
								if(isUpdateSuccess){
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									GlobalSettings.mShowUploadAllPhotoConfirm = true;
									intent.putExtra("server",SelServer);
									intent.setClass(ChooseUploadPathModeActivity.this, GlobalSettings.class);
									startActivity(intent);
								}
							}

						}
						finish();
					}
				});
			}


			textViewUseDefaultMultimediaPath = (TextView)findViewById(R.id.textView_DefaultMultimediaPath);
			buttonUseDefaultMultimediaPath = (Button)findViewById(R.id.buttonUseDefaultMultimediaPath);
			if(buttonUseDefaultMultimediaPath != null){

				buttonUseDefaultMultimediaPath.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(SelServer != null){
							DebugLog.log("server.getID(): "+SelServer.getID());
							SelServer.setEnableAutoUpload(true);
							// This fixed path lies under the Multimedia share, and its button is
							// only shown when "Multimedia" is found among the writable root
							// folders.
							SelServer.setPhotoAutoUploadPath("/Multimedia/Camera Uploads");
							ServerController serverController = ServerRuntimeDataManager.getServerController();
							if(serverController != null){
								boolean isUpdateSuccess = serverController.updateServer(SelServer.getID(), SelServer);
								if(isUpdateSuccess){
									Intent intent = new Intent();
									intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									GlobalSettings.mShowUploadAllPhotoConfirm = true;
									intent.putExtra("server",SelServer);
									intent.setClass(ChooseUploadPathModeActivity.this, GlobalSettings.class);
									startActivity(intent);
								}
							}

						}
						finish();
					}
				});
			}

			buttonChooseManualPath = (Button)findViewById(R.id.buttonChooseManualPath);
			if(buttonChooseManualPath != null){
				buttonChooseManualPath.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The manual choice changes nothing on SelServer here; it passes the
						// server and a function code to UploadFolderSelector.
						Intent intent = new Intent();
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setClass(ChooseUploadPathModeActivity.this, UploadFolderSelector.class);
						intent.putExtra( "function", 6 );
						intent.putExtra("server",SelServer);
						startActivity(intent);
						finish();
					}
				});
			}

			// Every preset starts hidden so none can be picked before the async check decides
			// which apply; the manual button stays visible throughout.
			textViewDefaultPath.setVisibility(View.GONE);
			buttonUseDefaultPath.setVisibility(View.GONE);
			textViewUseDefaultHomePath.setVisibility(View.GONE);
			buttonUseDefaultHomePath.setVisibility(View.GONE);
			textViewUseDefaultMultimediaPath.setVisibility(View.GONE);
			buttonUseDefaultMultimediaPath.setVisibility(View.GONE);
			new ValidatePathAsyncTask().execute();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("server", SelServer);
			intent.setClass(ChooseUploadPathModeActivity.this, ChoosePhotoAutoUploadServer.class);
			if ( SelServer != null && SelServer.isQGenie()) {
				intent.putExtra("chooseFrom", "QGenie");
			}

			startActivity(intent);
			finish();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the path check off the UI thread. doInBackground only sets the three flags, and
	 * onPostExecute turns them into button visibility and focus; a progress dialog covers the
	 * wait.
	 */
	private class ValidatePathAsyncTask extends AsyncTask<Void, Void, Void> {
		private boolean mShowQsyncPathButton = false;
		ProgressDialog mProgressDialog;
		boolean mIsHomeFolderWritable=false;
		boolean mIsMultimediaFolderWritable=false;
		ErrorHandlingContext mErrorHandlingContext = new ErrorHandlingContext();
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				// The dialog can be cancelled, but not by touching outside it; dismissing it while
				// the check runs cancels the task, so onCancelled runs instead of onPostExecute
				// and the presets stay hidden.
				mProgressDialog = ProgressDialog.show(ChooseUploadPathModeActivity.this, null, ChooseUploadPathModeActivity.this.getResources().getString(R.string.loading),true,true);
				mProgressDialog.setCancelable(true);
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
				{
					@Override
					public void onDismiss(DialogInterface arg0)
					{
						cancel(true);
					}
				});
			}catch(Exception exp)
			{
				DebugLog.log(exp);
				// If the dialog cannot be shown, the task is cancelled, leaving only the manual
				// and back buttons usable.
				cancel(true);
			}

		}
		@Override
		protected Void doInBackground(Void... params) {
			if(SelServer != null){
				Session session = SessionManager.getSingletonObject().acquireSession(SelServer, mErrorHandlingContext);
				// The check continues only with a non-empty sid and error code 0 from
				// acquireSession; otherwise all three flags stay false.
				if(session != null && session.getSid().length() > 0 && mErrorHandlingContext.getErrorCode() == 0){
					if ( session.getQsyncSid().length() > 0 ) {
						// An existing Qsync sid is verified first; when verification returns 1 and
						// the sid has become empty, a new one is requested. The Qsync option is
						// enabled only if a sid remains after that.
						int ret = AuthController.verifyQsyncSid(session, new ErrorHandlingContext());
						if (ret == 1 && session.getQsyncSid().length() == 0) {
							AuthController.getQsyncSid(session, new ErrorHandlingContext());
						}

						if ( session.getQsyncSid().length() > 0 ) {
							mShowQsyncPathButton = true;
						}
					}

					ArrayList<FileItem> folderList = ListController.getWritableShareRootFolderList(session,ChooseUploadPathModeActivity.this,null,false);

					if(folderList != null){

						// "home" and "Multimedia" must match exactly, so "HOME" enables nothing,
						// while "Qsync" is matched ignoring case and only on QGenie servers; for
						// example, a folder named "qsync" on a QGenie server enables the Qsync
						// option.
						for(FileItem item :  folderList){
							if(item.getName().compareTo("home")==0)
								mIsHomeFolderWritable=true;

							if(item.getName().compareTo("Multimedia")==0)
								mIsMultimediaFolderWritable=true;

							if ( SelServer.isQGenie()) {
								if (item.getName().compareToIgnoreCase("Qsync") == 0) {
									mShowQsyncPathButton = true;
								}
							}
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Each flag controls its label and button together, so a preset is shown only as a
			// pair.
			if (mShowQsyncPathButton) {
				textViewDefaultPath.setVisibility(View.VISIBLE);
				buttonUseDefaultPath.setVisibility(View.VISIBLE);
			} else {
				textViewDefaultPath.setVisibility(View.GONE);
				buttonUseDefaultPath.setVisibility(View.GONE);
			}

			if(mIsHomeFolderWritable){
				textViewUseDefaultHomePath.setVisibility(View.VISIBLE);
				buttonUseDefaultHomePath.setVisibility(View.VISIBLE);
			}else{
				textViewUseDefaultHomePath.setVisibility(View.GONE);
				buttonUseDefaultHomePath.setVisibility(View.GONE);
			}

			if(mIsMultimediaFolderWritable){
				textViewUseDefaultMultimediaPath.setVisibility(View.VISIBLE);
				buttonUseDefaultMultimediaPath.setVisibility(View.VISIBLE);
			}else{
				textViewUseDefaultMultimediaPath.setVisibility(View.GONE);
				buttonUseDefaultMultimediaPath.setVisibility(View.GONE);
			}
			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}

			// set default focus
			if (mShowQsyncPathButton) {
				buttonUseDefaultPath.requestFocus();
			} else if (mIsHomeFolderWritable) {
				buttonUseDefaultHomePath.requestFocus();
			} else if (mIsMultimediaFolderWritable) {
				buttonUseDefaultMultimediaPath.requestFocus();
			} else {
				buttonChooseManualPath.requestFocus();
			}
		}

		@Override
		protected void onCancelled()
		{
			// Cancellation only closes the dialog; the presets keep the hidden state set in
			// onCreate.
			super.onCancelled();
			if(mProgressDialog != null && mProgressDialog.isShowing())
			{
				mProgressDialog.dismiss();
			}
		}

	}
}
