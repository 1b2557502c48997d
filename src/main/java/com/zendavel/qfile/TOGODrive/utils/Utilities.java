package com.zendavel.qfile.TOGODrive.utils;

import android.content.Context;

import com.lanmetro.common.library.util.QCL_FirmwareParserUtil;
import com.zendavel.qfile.R;

/**
 * The drive's name and port, the address its pages are reached at, and the admin-password rule.
 */
public class Utilities {

	public static String HostName = "";
	public static String HostPort = "";

	private static String sBaseURI = "";

	/** The drive's address from {@link Device#DriveWebURL} and {@link #HostPort}. */
	public static void setBaseURI() {
		sBaseURI = HostPort.length() == 0 ? Device.DriveWebURL : Device.DriveWebURL + ":" + HostPort;
	}

	public static String getBaseURI() {
		return sBaseURI;
	}

	/** "" when the password may be set, or else the message to show. */
	public static String isAdminPasswordVaild(String password, String retypePassword, Context context) {
		if (password.length() == 0)
			return context.getString(R.string.noPassword);
		if (!password.equals(retypePassword))
			return context.getString(R.string.str_password_not_match);
		return "";
	}

	/** Greater than 0 when version is newer than baseVersion, 0 when the same, less than 0 when older. */
	public static int compareFirmwareVersion(String version, String baseVersion) {
		return QCL_FirmwareParserUtil.compareNASFWversion(baseVersion, version);
	}

	/** The address in the form the drive's pages use: upper case, ':' between the bytes ("a4-5e-60-0b-1c-2d" gives "A4:5E:60:0B:1C:2D"). */
	public static String getMacFromBssid(String bssid) {
		return bssid == null ? "" : bssid.trim().replace('-', ':').toUpperCase(java.util.Locale.US);
	}
}
