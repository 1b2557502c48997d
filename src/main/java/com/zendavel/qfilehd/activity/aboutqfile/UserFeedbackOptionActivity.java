/*
 * Feedback option screen on FeedbackOptionBaseActivity that sets the action bar's up navigation,
 * title and icon, and in gotoEditPage starts UserFeedbackEditActivity with the given flag as the
 * "isGotoFeedback" extra.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.content.Intent;
import android.os.Bundle;

import com.zendavel.common.userfeedback.FeedbackOptionBaseActivity;
import com.zendavel.debugtools.DebugLog;
import com.zendavel.media.R;

public class UserFeedbackOptionActivity extends FeedbackOptionBaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Failures while styling the action bar are only logged, so the screen still opens.
		try {
			if(mActionBar != null){
	        	mActionBar.setDisplayHomeAsUpEnabled(true);
	        	mActionBar.setHomeButtonEnabled(true);
	        	// The title comes from the media resources imported here, the icon from the qfile
	        	// ones.
	        	mActionBar.setTitle(R.string.reportissue);
	        	mActionBar.setIcon(com.zendavel.qfile.R.drawable.ic_action_qfile);
	        }
		} catch (Exception e) {
			DebugLog.log(e);
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
    @Override
    protected void gotoEditPage(boolean isGotoFeedback) {
		try {
			Intent intent = new Intent();
			intent.setClass(UserFeedbackOptionActivity.this, UserFeedbackEditActivity.class);
			intent.putExtra("isGotoFeedback", isGotoFeedback);
			startActivity(intent);
		} catch (Exception e) {
			DebugLog.log(e);
		}
    }
}
