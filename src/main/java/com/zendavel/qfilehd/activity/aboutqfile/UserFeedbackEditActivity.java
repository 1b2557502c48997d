/*
 * Feedback edit screen built on FeedbackEditBaseActivity: it adds up navigation and the app icon
 * to the action bar, supplies the body and subject of the issue e-mail, and in gotoOptionPage
 * opens UserFeedbackOptionActivity.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.zendavel.common.userfeedback.FeedbackEditBaseActivity;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.qfile.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserFeedbackEditActivity extends FeedbackEditBaseActivity {
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an action bar the setup is skipped and the screen still opens.
        if(mActionBar != null){
        	mActionBar.setDisplayHomeAsUpEnabled(true);
        	mActionBar.setHomeButtonEnabled(true);
        	mActionBar.setIcon(R.drawable.ic_action_qfile);
        }
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
    protected String getEmailData() {
    	// Starting empty means a failed getPackageInfo returns an empty body, while a failure
    	// later keeps the lines already appended.
    	String contents = "";
    	try {
    		PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
    		contents += "\n" + getString(com.zendavel.media.R.string.str_please_provide_detail_information) + "\n\n";
    		contents += "[Qfile Version: " + pInfo.versionName + "]\n";
    		contents += "[Device Information: " + Build.MANUFACTURER + " " + Build.MODEL + "]\n";
    		contents += "[Android version: " + Build.VERSION.RELEASE + "]\n";
    	} catch (PackageManager.NameNotFoundException e) {
    		DebugLog.log(e);
    	} catch (Exception e) {
    		DebugLog.log(e);
    	}
    	return contents;
    }

	@Override
    protected String getEmailTitle() {
    	Intent i = new Intent(Intent.ACTION_SEND);
    	// Brackets in the pattern are literal, so the subject ends with the date and 24-hour time
    	// in square brackets, in the default locale and time zone.
    	SimpleDateFormat sDateFormat = new SimpleDateFormat("[yyyy/MM/dd HH:mm:ss]");
    	String stringDateFormat = sDateFormat.format(new java.util.Date());
    	String subject = "Qfile issue report " + stringDateFormat;
    	return subject;
    }
    
    @Override
    protected void gotoOptionPage() {
		try {
			Intent intent = new Intent();
			intent.setClass(UserFeedbackEditActivity.this, UserFeedbackOptionActivity.class);
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.log(e);
		}
    }

}
