package com.zendavel.qfile.TOGODrive.utils;

import android.os.StrictMode;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The portable drive these settings screens configure, at {@link #DriveIP}. Whether the NAS is
 * such a drive is read from the model name its login page reports ("tgb..." or "qgenie...").
 * The drive's own setting commands are a device's API and are not rebuilt here.
 */
public class Device {

	public static String DriveIP = "";
	public static String DriveWebPort = "";
	public static String DriveWebURL = "";
	public static String DriveMacAddr = "";

	private static final Pattern MODEL_NAME = Pattern.compile("<(?:DeviceModelName|modelName)>(?:<!\\[CDATA\\[)?([^<\\]]*)");
	private static final Pattern FIRMWARE_VERSION = Pattern.compile("<version>(?:<!\\[CDATA\\[)?([^<\\]]*)");

	/** Lets the probes below run on the calling thread. */
	public static void setStrictMode() {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	/** The drive's login page (authLogin.cgi), or "" when it does not answer in time. */
	private static String readLoginPage(int timeoutMs) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(Utilities.getBaseURI() + "/cgi-bin/authLogin.cgi?").openConnection();
		conn.setConnectTimeout(timeoutMs);
		conn.setReadTimeout(timeoutMs);
		try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
			return s.hasNext() ? s.next() : "";
		} finally {
			conn.disconnect();
		}
	}

	public static boolean isTOGOBoxWithTimeout(int timeoutMs) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Utilities.getBaseURI() + "/cgi-bin/authLogin.cgi?").openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			try (InputStream in = conn.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
				Matcher m = MODEL_NAME.matcher(s.hasNext() ? s.next() : "");
				while (m.find()) {
					String model = m.group(1).trim().toLowerCase(Locale.US);
					if (model.startsWith("tgb") || model.startsWith("qgenie"))
						return true;
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Points these settings at the drive (host, web port, LAN MAC) and would set its clock to the
	 * phone's; the clock command is the drive's own and is not sent.
	 */
	public static void setDate(String host, String webPort, String macAddr) {
		DriveIP = host;
		DriveWebPort = webPort;
		DriveWebURL = "http://" + host;
		DriveMacAddr = macAddr;
	}

	/** The firmware version the drive's login page reports, or "" when it cannot be read. */
	public static String getFirmwareVersion() {
		try {
			Matcher m = FIRMWARE_VERSION.matcher(readLoginPage(5000));
			if (m.find())
				return m.group(1).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * The drive's Wi-Fi settings by name ("wl_security_mode" ...). They come from the drive's own
	 * command, which is not rebuilt: the security mode reads "" (not known), so no Wi-Fi setup is
	 * offered.
	 */
	public static HashMap<String, Object> getWLANInfo() {
		HashMap<String, Object> info = new HashMap<>();
		info.put("wl_security_mode", "");
		return info;
	}

	/**
	 * The drive's battery level in percent, from its own command (not rebuilt): -1, not known,
	 * so nothing that needs a charged battery starts.
	 */
	public static int getBaterryStatusWithTimeout(int timeoutMs) {
		return -1;
	}
}
