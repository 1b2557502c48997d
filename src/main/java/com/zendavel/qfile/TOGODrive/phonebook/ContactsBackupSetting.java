package com.zendavel.qfile.TOGODrive.phonebook;

import android.os.Bundle;
import android.widget.TextView;

import com.zendavel.qfile.common.CommonActivity;

/**
 * Plain screen for backing up the phone's contacts to the drive it is started with ("server"
 * extra): it shows that drive.
 */
public class ContactsBackupSetting extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		if (SelServer != null)
			text.setText(SelServer.getName() + "\n" + SelServer.getHost());
		setContentView(text);
	}
}
