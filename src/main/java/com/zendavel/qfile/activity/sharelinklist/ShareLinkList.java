package com.zendavel.qfile.activity.sharelinklist;

import android.os.Bundle;

import com.lanmetro.common.library.datastruct.QCL_Server;
import com.zendavel.common.qtshttpapi.loginmanager.Server;
import com.zendavel.qfile.R;
import com.zendavel.qfilehd.activity.sharelinklist.ShareLinkListFragment;
import com.zendavel.qfilehd.common.CommonActionBarActivity;

/**
 * The share links of the NAS it is started with ("server" extra): the share-link list's two
 * tabs (shared by me, received), each listing the links the NAS holds.
 */
public class ShareLinkList extends CommonActionBarActivity {

	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState) {
		Server server = getIntent().getParcelableExtra("server");
		if (server != null)
			SelServer = server instanceof QCL_Server ? (QCL_Server) server : new QCL_Server(server);
		setActionBarTitle(R.string.share_link);
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction().replace(getIdMainContainerView(), new ShareLinkListFragment()).commit();
		return true;
	}
}
