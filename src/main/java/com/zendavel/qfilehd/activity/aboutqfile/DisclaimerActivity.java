/*
 * A detail page that supplies the disclaimer title string and its content layout to
 * AbstractAbouItemActivity, which handles the action bar and feedback menu.
 */
package com.zendavel.qfilehd.activity.aboutqfile;

import com.zendavel.qfile.R;

public class DisclaimerActivity extends AbstractAbouItemActivity {

	@Override
	protected int getTitleId() {
		return R.string.str_disclaimer;
	}
	
	@Override
	protected int getIdMainContentLayout() {
		return R.layout.hd_activity_about_disclaimer;
	}
	@Override
	protected boolean processBackPressed() {
		return false;
	}
	@Override
	protected int getContentLayoutId() {
		return R.layout.hd_activity_about_disclaimer;
	}
}
