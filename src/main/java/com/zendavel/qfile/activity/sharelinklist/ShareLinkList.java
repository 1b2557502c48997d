package com.zendavel.qfile.activity.sharelinklist;

import android.os.Bundle;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.common.CommonActivity;

/**
 * Plain screen for the share links of the NAS it is started with ("server" extra): it shows
 * its title and that NAS.
 */
public class ShareLinkList extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.share_link);
		TextView text = new TextView(this);
		if (SelServer != null)
			text.setText(SelServer.getName() + "\n" + SelServer.getHost());
		setContentView(text);
	}
}
