/*
 * A detail page for one about entry: it supplies its title string and content layout to
 * AbstractAbouItemActivity, which sets up the action bar and the feedback menu.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import com.zendavel.qfile.R;

public class AboutQnapActivity extends AbstractAbouItemActivity{
    
	@Override
	protected int getTitleId() {
		return com.zendavel.media.R.string.aboutQNAP;
	}
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_activity_about_qnap;
	}
	
	@Override
	protected boolean processBackPressed() {
		return false;
	}
	@Override
	protected int getContentLayoutId() {
		return R.layout.hd_activity_about_qnap;
	}
	
}
