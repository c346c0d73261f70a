/*
 * Shared constants for layout sizes, row limits, room types, message-send status codes and date
 * patterns, plus static helpers that parse or format dates with those patterns and split a file
 * name at its last dot. Each date helper builds its own SimpleDateFormat, so no formatter instance
 * is shared between calls or threads. A failed parse is printed and gives null, and a failed
 * format gives an empty string.
 */
package com.ralviria.voicememos.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Common {

	public static final int ACTIVITY_FORE_GROUND = 1;
	public static final int ACTIVITY_BACK_GROUND = 2;

	public static final int ButtonHeight = 50;
	public static final int introwHeight = 50;
	public static final int HeaderHeight = 30;

	public static final String http = "http";

	public static final int MaxRowLimitMail = 20;
	public static final int MaxRowLimitChat = 20;
	public static final int CHECK_TIME = 7;


	public static final int ROOM_TYOE_DEFAULT = 0;
	public static final int ROOM_TYOE_GROUP = 1;

	public static final double version = 1.03;

	public static SharedPreferences sp;
	public static final int Default_label_no = 1;

	public static final int TextSize = 15;
	public static final int ChatDetailTextSize = 15;
	public static final int ChatSmallTextSize = 10;
	public static final int HeaderTextSize = 30;
	public static final int HeaderTitleSize = 20;
	public static final int HeaderBtnTextSize = 15;

	/**
	 * This nested class has the same name as the int constant above; Java keeps field and type
	 * names apart, so both Common.TextSize and Common.TextSize.BUTTON_TEXT_SIZE resolve.
	 */
	public class TextSize {
		public static final int BUTTON_TEXT_SIZE = 25;
		public static final int TABLE_TITLE_TEXT_SIZE = 25;
		public static final int TABLE_CONTENT_TEXT_SIZE = 25;
	}

	public class SEND_MSG_STATUS {
		public static final int SENDDING = 0;
		public static final int Ok = 1;
		public static final int Err = 2;
	}

	/**
	 * These patterns are not final, so reassigning one changes how every helper below that uses it
	 * parses or formats.
	 */
	public static String DATA_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static String DATA_FORMAT_MM6DAY = "yyyy/MM/dd";
	/**
	 * HH is the 24-hour clock, so 13:05 and 01:05 stay apart.
	 */
	public static String DATA_FORMAT_MM6DAYHM = "yyyy/MM/dd HH:mm";

	/**
	 * Returns null when time is null or does not match DATA_FORMAT.
	 */
	public static Date getTime(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Common.DATA_FORMAT);
		Date ret = null;
		try {
			ret = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Any exception from format, such as one caused by a null date, leaves the empty string.
	 */
	public static String getTimeString(Date time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Common.DATA_FORMAT);
		String ret = "";
		try {
			ret = dateFormat.format(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}


	/**
	 * Date only, with slashes; the parsed time of day is midnight.
	 */
	public static Date getMM6Day(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Common.DATA_FORMAT_MM6DAY);
		Date ret = null;
		try {
			ret = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Precise to the minute, so seconds and milliseconds come back as 0.
	 */
	public static Date getMM6DHM(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Common.DATA_FORMAT_MM6DAYHM);
		Date ret = null;
		try {
			ret = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public static void showDebugInfo(Context c, String errMsg) {
	}
	
	/**
	 * Returns everything before the last dot, e.g. "memo.v1.3gp" gives "memo.v1", and null gives
	 * "". Without a dot, lastIndexOf returns -1 and substring(0, -1) throws.
	 */
	public static String replaceExtension(String src) {
		String ret = "";
		if (src != null) {
			int n = src.lastIndexOf(".");
			ret = src.substring(0, n);
		}

		return ret;
	}
	/**
	 * Returns the last dot and what follows, e.g. "memo.3gp" gives ".3gp"; without a dot,
	 * substring(-1) throws.
	 */
	public static String getFileExtension(String src) {
		String ret = "";
		if (src != null) {
			int n = src.lastIndexOf(".");
			ret = src.substring(n);
		}

		return ret;
	}
	
}
