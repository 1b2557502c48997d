/*
 * Lets the user type feedback or a suggestion and hands it to an email app. The action-bar title
 * follows the "isGotoFeedback" intent extra. Choosing any action item other than home sends the
 * typed text, prefixed with subclass data, through a chooser, or shows a dialog if nothing was
 * typed. Home and back both call the subclass's gotoOptionPage and then finish this page.
 */
package com.zendavel.common.userfeedback;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.zendavel.common.R;
import com.zendavel.debugtools.DebugLog;

public abstract class FeedbackEditBaseActivity extends AppCompatActivity {

	protected ActionBar mActionBar = null;
	protected EditText mEditText = null;
	/**
	 * Stays true only when getIntent returns null; an intent without the extra gives false, which
	 * selects the suggestions title.
	 */
	private boolean isGotoFeedback = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // A failure here is logged and the activity stays open, possibly with mEditText null; the
        // menu handler then treats the input as empty.
        try{
        	setContentView(R.layout.user_feedback_edit_base_activity);
            
            Intent intent=getIntent();
            if(intent!=null)
            	isGotoFeedback=intent.getBooleanExtra("isGotoFeedback", false);
            
            mActionBar = getSupportActionBar();
            if(mActionBar!=null)
            	mActionBar.setTitle(isGotoFeedback ? R.string.reportissue : R.string.suggestions);
            mEditText = (EditText)findViewById(R.id.editText);
        }catch(Exception e){
        	DebugLog.log(e);
        }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		try{
			if(item.getItemId()==android.R.id.home){
	        	gotoOptionPage();
	        	finish();
	        }else {
	        	// Starting empty means a missing EditText leads to the dialog rather than a send.
	        	String userInput = "";
	        	if(mEditText != null)
	        		userInput = String.valueOf(mEditText.getText());
	        	
	        	if(null != userInput && !userInput.isEmpty()){
	        		Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
	        		sendEmailIntent.putExtra(Intent.EXTRA_SUBJECT, getEmailTitle());
	        		// Subclass data comes first, then a newline, then the typed text; data "v1"
	        		// and input "hi" give "v1\nhi".
	        		String contents =  getEmailData() + "\n" + userInput;
	        		sendEmailIntent.putExtra(Intent.EXTRA_TEXT, contents);
	        		String[] to = { "feedback@mail.example" };
	        		sendEmailIntent.putExtra(Intent.EXTRA_EMAIL, to);
	        		// The message/rfc822 type limits the chooser to apps that handle email.
	        		sendEmailIntent.setType("message/rfc822");
	        		Intent chooserIntent = Intent.createChooser(sendEmailIntent, null);
	        		startActivity(chooserIntent);
	        	}else{
		        	AlertDialog.Builder dialog=new AlertDialog.Builder(FeedbackEditBaseActivity.this);
		        	dialog.setCancelable(true);
		        	dialog.setMessage(R.string.you_have_not_provided_any_information_regarding);
		        	dialog.setPositiveButton(R.string.ok, null);
		        	dialog.show();
	        	}
	        }
		}catch(Exception e){
			DebugLog.log(e);
		}
		// Every item is consumed here, so no selection reaches the superclass handler.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK){
			gotoOptionPage();
			finish();
			// True for back only; other keys pass on to the default handling.
			return true;
        }
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		try{
			MenuInflater allMenuInflater=getMenuInflater();
			allMenuInflater.inflate(R.menu.activity_feedback_option_actions, menu);
		}catch(Exception e){
			DebugLog.log(e);
		}
		// If inflation failed, the superclass result is still returned and the menu may be left
		// empty.
		return super.onCreateOptionsMenu(menu);
	}	
	
	/**
	 * Called just before finish on both home and back, so implementations open the page the user
	 * returns to.
	 */
	protected abstract void gotoOptionPage();
	/**
	 * Used as the email subject.
	 */
	protected abstract String getEmailTitle();
	/**
	 * Placed before the user's text in the email body.
	 */
	protected abstract String getEmailData();
}
