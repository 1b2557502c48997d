package com.zendavel.qfilehd.common;

import android.app.Activity;
import android.os.Bundle;

import com.lanmetro.common.library.datastruct.QCL_Server;

/**
 * Base of the tablet's plain (toolbar-less) login screens. Each is started with the NAS it works
 * on in the "server" extra, kept in {@link #SelServer}; {@link #updateDomainListThread} is the
 * screen's running domain-list refresh, which it interrupts when the login stops.
 */
public class CommonActivity extends Activity {

	public QCL_Server SelServer = null;
	protected Thread updateDomainListThread = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null && getIntent().hasExtra("server"))
			SelServer = getIntent().getParcelableExtra("server");
	}
}
