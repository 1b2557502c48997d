package com.zendavel.qfile.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time stamps of background tasks (their start time).
 */
public class TimeHelper {

	/** The local time now, as "yyyy/MM/dd HH:mm:ss". */
	public static String getDateTimeNow() {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
	}
}
