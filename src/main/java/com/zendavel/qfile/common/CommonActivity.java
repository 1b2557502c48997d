package com.zendavel.qfile.common;

import android.app.Activity;
import android.os.Bundle;

import com.zendavel.common.qtshttpapi.loginmanager.Server;

/**
 * Base of the older phone screens. Each is started with the NAS it works on in the "server"
 * extra, which is kept in {@link #SelServer}.
 */
public class CommonActivity extends Activity {

	public Server SelServer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra("server"))
			SelServer = getIntent().getParcelableExtra("server");
	}
}
