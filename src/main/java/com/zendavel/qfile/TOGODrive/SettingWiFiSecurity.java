package com.zendavel.qfile.TOGODrive;

import android.os.Bundle;
import android.widget.TextView;

import com.zendavel.qfile.R;
import com.zendavel.qfile.TOGODrive.utils.Device;
import com.zendavel.qfile.TOGODrive.utils.Utilities;
import com.zendavel.qfile.common.CommonActivity;

/**
 * Plain screen of the drive's "wireless_security" setting: it shows the drive it is for. The drive's
 * own setting commands are not rebuilt.
 */
public class SettingWiFiSecurity extends CommonActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.wireless_security);
		TextView text = new TextView(this);
		text.setText(Utilities.HostName + "\n" + Device.DriveIP + "\n" + Device.DriveMacAddr);
		setContentView(text);
	}
}
