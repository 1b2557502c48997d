/*
 * Turns the step names passed in the "array" extra into one tappable row each, and a tap starts
 * the matching setting screen. The labels are built in the same order as the steps, so a tap's
 * position picks the step from the same list.
 */
package com.zendavel.qfile.TOGODrive.initializepage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.SettingWiFiSecurity;
import com.zendavel.qfile.common.CommonActivity;

import java.util.ArrayList;

/**
 * The drive's first-use steps still to do ("array" extra: "setupWiFiSecurity", "setupAdminPw"),
 * one row each; a tap opens that step's setting screen.
 */
public class InitializePageActivity extends CommonActivity {

	/**
	 * Any step name other than this one counts as the admin-password step, both for its row label
	 * and for the screen a tap opens.
	 */
	private static final String STEP_WIFI_SECURITY = "setupWiFiSecurity";
	private static final String ADMIN_PASSWORD_ACTIVITY = "com.zendavel.qfile.TOGODrive.SettingAdminPassword";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the extra is missing; the list then stays empty and no row can be tapped.
		final ArrayList<String> steps = getIntent().getStringArrayListExtra("array");
		ArrayList<String> labels = new ArrayList<String>();
		if (steps != null) {
			for (String step : steps)
				labels.add(getString(STEP_WIFI_SECURITY.equals(step) ? R.string.wireless_security : R.string.admin_password));
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (STEP_WIFI_SECURITY.equals(steps.get(position))) {
					intent.setClass(InitializePageActivity.this, SettingWiFiSecurity.class);
				} else {
					// The admin-password screen is named by a class-name string, not a class
					// reference, and it gets the selected server under "server".
					intent.setClassName(InitializePageActivity.this, ADMIN_PASSWORD_ACTIVITY);
					intent.putExtra("server", (Parcelable) SelServer);
				}
				startActivity(intent);
			}
		});
		setContentView(list);
	}
}
