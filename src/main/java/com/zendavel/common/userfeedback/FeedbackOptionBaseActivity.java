/*
 * Shows two choices, feedback and suggestion, and hands the chosen one to the subclass's
 * gotoEditPage before closing itself. The home button only closes this page.
 */
package com.zendavel.common.userfeedback;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.zendavel.common.R;

public abstract class FeedbackOptionBaseActivity extends AppCompatActivity {
	protected ActionBar mActionBar = null;
	private TextView mTextViewFeedback;
	private TextView mTextViewSuggestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_option_base_activity);
		
		mActionBar = getSupportActionBar();
		// Must follow setContentView, because it looks up views in that layout.
		ininLayout();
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
        // Unlike the edit page, home here only finishes and calls no subclass navigation.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}
	
	private void ininLayout(){
		mTextViewFeedback=(TextView)findViewById(R.id.feedbackText);
		if(mTextViewFeedback!=null)
			mTextViewFeedback.setOnClickListener(infoClickEvent);
		
		mTextViewSuggestion=(TextView)findViewById(R.id.suggestionText);
		if(mTextViewSuggestion!=null)
			mTextViewSuggestion.setOnClickListener(infoClickEvent);
	}
	
	/**
	 * One listener serves both text views; as a field it is set at construction, before ininLayout
	 * attaches it.
	 */
	private View.OnClickListener infoClickEvent =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			boolean isGotoFeedback=false;
			// Any other clicked view, such as suggestionText, gives false.
			if(v.getId()==R.id.feedbackText) isGotoFeedback=true;
			gotoEditPage(isGotoFeedback);
			finish();
		}
	};
	
	/**
	 * This page finishes right after the call, so implementations start the next page.
	 */
	protected abstract void gotoEditPage(boolean isFeedback);
}
