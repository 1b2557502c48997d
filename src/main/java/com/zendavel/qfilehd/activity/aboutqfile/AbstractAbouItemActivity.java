/*
 * Base for the about detail pages. Each subclass provides a title id and a layout, and this class
 * sets the action bar title with up navigation, inflates the feedback menu and sends feedback
 * through AboutQfileHD.sendFeedbackMail.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.zendavel.qfile.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;

public abstract class AbstractAbouItemActivity extends QBU_Toolbar {
	
	/**
	 * Every subclass shown returns the same layout here as from getIdMainContentLayout.
	 */
	protected abstract int getContentLayoutId();
	protected abstract int getTitleId();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs after the superclass onCreate, and the action bar setup is skipped when mActionBar
        // is null.
        super.onCreate(savedInstanceState);
        if(mActionBar!=null)
        {
            mActionBar.setDisplayHomeAsUpEnabled(true);
            mActionBar.setHomeButtonEnabled(true);
            mActionBar.setTitle(getTitleId());
        }
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_about_qfile_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState) {
    	
    	// Binds nothing here; LicenseActivity fills its views in onCreate instead.
    	return true;
    }
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
		boolean bReturn = false;
        switch (item.getItemId()) {
            // Feedback is handled and consumed here; every other item goes to the superclass.
            case R.id.action_feedback:
                AboutQfileHD.sendFeedbackMail(this);
                bReturn = true;
            	break;
            default:
            	bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }
    
}
