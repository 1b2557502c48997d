package com.zendavel.qfilehd.activity.nasfilelist;

import android.os.Bundle;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;

/**
 * Plain advanced-search screen for the NAS it is started with ("server" extra): it shows its
 * title and that NAS.
 */
public class AdvancedSearchActivity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.search);
		TextView text = new TextView(this);
		if (SelServer != null)
			text.setText(SelServer.getName() + "\n" + SelServer.getHost());
		setContentView(text);
	}
}
