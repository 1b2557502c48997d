/*
 * Screen for changing the admin password. The Done button hides the keyboard and calls
 * setAdminPassword. That method validates both fields and either shows the validation message, or
 * shows a progress dialog and runs a DevTaskTp task with the new password. When the task reports
 * back through callback, a 15000 ms delay follows before the restart notice appears. Confirming
 * the notice stores the password on SelServer, saves the server through the shared
 * ServerController and reopens QFileLogin. serverPw and progress carry state from setAdminPassword
 * to that callback.
 */
package com.zendavel.qfile.TOGODrive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.elements.CustomAlertDialogBuilder;
import com.zendavel.qfile.TOGODrive.utils.DevTaskTp;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.activity.serverlogin.QFileLogin;
import com.zendavel.qfile.common.CommonActivity;
import com.zendavel.qfile.common.ServerRuntimeDataManager;
import com.zendavel.qfile.controller.ServerController;

public class SettingAdminPassword extends CommonActivity{
	private Dialog progress;
	/**
	 * The new password is kept from setAdminPassword until the restart dialog copies it into
	 * SelServer.
	 */
	private String serverPw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_admin_password);
		this.findViewById(R.id.btBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		this.findViewById(R.id.doneButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
				setAdminPassword();
			}
		});
	}
	
	private void setAdminPassword(){
		EditText edPassword = (EditText) this.findViewById(R.id.password);
		EditText edRetypePassword = (EditText) this.findViewById(R.id.retypePassword);
		

		String password = edPassword.getText().toString();
		String retypePw = edRetypePassword.getText().toString();
		// An empty string means both entries passed validation; any other text is the message
		// shown to the user.
		String msg = Utilities.isAdminPasswordVaild(password, retypePw, this);
		if(msg.length() != 0){
			CustomAlertDialogBuilder dialog = new CustomAlertDialogBuilder(this);
			dialog.setCancelable(false);
			dialog.setMessage(msg);
			dialog.setNegativeButton(R.string.ok, null);
			dialog.show();
		}else{
			serverPw = password;
			// An untitled, non-cancelable progress dialog with the delete caption hidden; it stays
			// up until the delayed runnable in callback cancels it.
			progress = new Dialog(this);
			progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progress.setContentView(R.layout.dialog_progress);
			((TextView) progress.findViewById(R.id.txtdialogdelete)).setVisibility(View.GONE);
			progress.setCancelable(false);
			progress.show();
			DevTaskTp<String> tsk = new DevTaskTp<String>(callback);
			// The task arguments are the command name followed by the password.
			tsk.execute("setAdminPassword", password);
		}
	}
	
	/**
	 * Runs when the task sends its message; returning false lets the Handler's own handleMessage
	 * run as well, as Handler.Callback defines.
	 */
	Handler.Callback callback = new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message mesg) {
			if(mesg != null)
			{
				Bundle bun = mesg.getData();
				bun.getString("result");
				Handler handler = new Handler();
				// The progress dialog stays up for 15000 ms after the task reports, whatever the
				// result string holds, and is then replaced by the restart notice.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						progress.cancel();
						CustomAlertDialogBuilder dialog=new CustomAlertDialogBuilder(SettingAdminPassword.this);
						dialog.setCancelable(false);
						dialog.setTitle(R.string.restart_needed);
						dialog.setMessage(R.string.qgenie_restart); 
						dialog.setNegativeButton(R.string.ok, new android.content.DialogInterface.OnClickListener(){

							@Override
							public void onClick(
									DialogInterface dialog,
									int id) {
								dialog.cancel();
								finish();
								// The new password is stored on SelServer and the server entry is
								// saved under its ID, so the next login uses it.
								SelServer.setPassword(serverPw);
								ServerController sc = ServerRuntimeDataManager.getServerController();
								sc.updateServer(SelServer.getID(), SelServer);
								Intent intent =new Intent();
								// CLEAR_TOP with NEW_TASK brings QFileLogin forward and removes
								// the activities above it in the stack.
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK); 
								intent.setClass(SettingAdminPassword.this, QFileLogin.class);
								startActivity(intent);
							}
							
						});
					
						dialog.show();					
					}
				}, 15000);
			}
    		return false;
		}
	};
}
