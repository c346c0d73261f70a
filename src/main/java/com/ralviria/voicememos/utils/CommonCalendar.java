/*
 * Static helpers that parse a date string with a pattern the caller supplies and return one field,
 * or one digit of it, as text. Others parse the slash pattern from Common, format epoch
 * milliseconds, build a compact timestamp of digits and underscores, and split a millisecond
 * duration into hours, minutes and seconds. A parse failure is printed and gives an empty string
 * or null; the duration helpers give 0 on failure.
 */
package com.ralviria.voicememos.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommonCalendar {

	/**
	 * The first two digits of the parsed date's four-digit year; "" if time does not match fromat.
	 */
	public static String getcc(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
				Date data = dateFormat.parse(time);
				SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy");
				ret = tempFormat.format(data);
				ret = ret.substring(0,2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * The last two digits of the four-digit year.
	 */
	public static String getyy(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
				Date data = dateFormat.parse(time);
				SimpleDateFormat tempFormat = new SimpleDateFormat("yyyy");
				ret = tempFormat.format(data);
				ret = ret.substring(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Month as two digits, 01 to 12.
	 */
	public static String getMM(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
				Date data = dateFormat.parse(time);
				SimpleDateFormat tempFormat = new SimpleDateFormat("MM");
				ret = tempFormat.format(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}



	public static String getdd(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
				Date data = dateFormat.parse(time);
				SimpleDateFormat tempFormat = new SimpleDateFormat("dd");
				ret = tempFormat.format(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	
	/**
	 * hh is the 12-hour clock, so 13:05 and 01:05 both give "01".
	 */
	public static String gethh(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
			Date data = dateFormat.parse(time);
			SimpleDateFormat tempFormat = new SimpleDateFormat("hh");
			ret = tempFormat.format(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Tens digit of the minute: 07 gives "0" and 42 gives "4"; getmm_lower returns the other
	 * digit.
	 */
	public static String getmm_upper(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
			Date data = dateFormat.parse(time);
			SimpleDateFormat tempFormat = new SimpleDateFormat("mm");
			ret = tempFormat.format(data);
			ret = ret.substring(0,1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Units digit of the minute: 42 gives "2".
	 */
	public static String getmm_lower(String time, String fromat) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(fromat);
		String ret = "";
		try {
			Date data = dateFormat.parse(time);
			SimpleDateFormat tempFormat = new SimpleDateFormat("mm");
			ret = tempFormat.format(data);
			ret = ret.substring(1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	
	
	/**
	 * A blank or null input returns null before parsing; otherwise the text must match
	 * DATA_FORMAT_MM6DAYHM, or null comes back after the stack trace.
	 */
	public static Date getDate(String time) {
		
		Date data = null;
		if(CommonCheck.isEmpty(time)){
			return null;
		}
		
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				Common.DATA_FORMAT_MM6DAYHM);
		try {
				data = dateFormat.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}
	
	public static String get_time_str(String longtime) {
		 // Long.parseLong is outside the try, so a non-numeric string throws NumberFormatException
		 // to the caller.
		 Date date=new Date(Long.parseLong(longtime));
		 SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS");
		 String ret = null;
		 try {
			  ret = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static String get_NotTime_Path() {
		 Date date=new Date();
		 // Current time as 19 fixed-width characters, date then time then milliseconds, so strings
		 // built from it sort in time order.
		 SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
		 String ret = null;
		 try {
			  ret = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Whole hours in a ms duration, e.g. 3,723,000 gives 1; a null time throws on unboxing inside
	 * the try, and 0 is returned.
	 */
	public static int gethh(Long time) {

		int ret = 0;
		try {
			ret = (int) (time / ( 1000 * 60 * 60 ));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Minutes left after whole hours: 3,723,000 % 3,600,000 = 123,000, then / 60,000 = 2.
	 */
	public static int getmm(Long time) {

		int ret = 0;
		try {
			ret = (int) (time % (1000 * 60 * 60 ));
			ret = ret / (1000 * 60);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Seconds left after whole minutes: 3,723,000 % 60,000 = 3,000, then / 1,000 = 3.
	 */
	public static int getss(Long time) {

		int ret = 0;
		try {
			ret = (int) (time % (1000 * 60));
			ret = ret / ( 1000 );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
