/*
 * Converts between Date and the app's one text form, using the device's default locale and time
 * zone.
 */
package com.jalvirex.ytzq.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text in the form "yyyy-MM-dd HH:mm:ss", e.g. "2012-03-05 09:30:00". A new format is made
 * per call because SimpleDateFormat is not thread-safe and the IM thread uses it too.
 */
public class DateHelper {

	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String formatDate(Date date) {
		// A null date makes format throw, unlike parseString, which answers null.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * Returns null for null or text not in DATE_FORMAT.
	 */
	public static Date parseString(String src) {
		try {
			// The format is lenient by default, so month 13 rolls into the next year instead of
			// failing, and text after a valid date is ignored.
			return new SimpleDateFormat(DATE_FORMAT).parse(src);
		} catch (Exception e) {
			return null;
		}
	}
}
