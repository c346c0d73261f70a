/*
 * Static helpers that turn raw recording data into display text and beans: a byte count into a KB
 * or MB label, epoch milliseconds into date strings, and a file path into a RecordFileBean read
 * from the MediaStore audio table. None of them keeps state, so they can be called in any order;
 * AudioTool.stopRecorder uses getFileBean to return the bean of a just-saved recording.
 */
package com.ralviria.voicememos.recordtool;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.provider.MediaStore;

import com.ralviria.voicememos.R;
import com.ralviria.voicememos.bean.RecordFileBean;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AudioInfo {


	/**
	 * Uses decimal units (1000, not 1024): 1,500,000 bytes gives 1500.0 KB, which reaches 1000, so
	 * it becomes 1.5 and prints "1.5MB"; 999,400 bytes stays 999.4 and prints "999KB", while
	 * 999,600 rounds up to "1000KB".
	 */
	public static String getFileSize(long filesize) {
		double fileSizeCount=0;
		String strFileSize="";
		String pingFileSize="";
		try {

			fileSizeCount=(filesize) / 1000.0;
			if (fileSizeCount >= 1000.0) {
				fileSizeCount = fileSizeCount / 1000.0;
				if(fileSizeCount >= 1){
					pingFileSize = new DecimalFormat("#.0").format(fileSizeCount);
					strFileSize = pingFileSize + "MB";
				}

			} else {

				pingFileSize = new DecimalFormat("#").format(fileSizeCount);
				strFileSize = pingFileSize + "KB";
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				strFileSize="";
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return strFileSize;
	}

	public static String get_time_str(Long longtime) {

		// Unboxing longtime happens here, outside the try, so a null argument throws instead of
		// returning null.
		Date date = new Date(longtime);
		// Formats in the device's default time zone, e.g. "2009/02/13 23:31:30" style with 24-hour
		// time.
		SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String mytime = null;
		try {
			mytime = df.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mytime;
	}

	public static String get_time_str2(Resources contextRes, Long longtime) {
		Date time;
		try {
			// The try covers unboxing: a null longtime is caught and yields an empty string.
			time = new Date(longtime);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}

		Date Now = new Date();
		String DATA_FORMAT2 = "yy.MM.dd HH:mm:ss";
		int dayType = 0;// 0:其他 1:今日 2:昨日
		// Compares day of month, month and year fields separately; a time from today prints only
		// "HH:mm:ss" behind the today string.
		if (time.getDate() == Now.getDate() && time.getMonth() == Now.getMonth() && time.getYear() == Now.getYear()) {
			DATA_FORMAT2 = "HH:mm:ss";
			dayType = 1;
		} else {
			// Yesterday is found by stepping the current calendar back one day, so month and year
			// boundaries are handled by Calendar.
			Calendar cal2 = Calendar.getInstance();
			cal2.add(Calendar.DATE, -1);
			Date Yest = cal2.getTime();
			if (time.getDate() == Yest.getDate() && time.getMonth() == Yest.getMonth() && time.getYear() == Yest.getYear()) {
				DATA_FORMAT2 = "HH:mm:ss";
				dayType = 2;
			} else {
				// Any other day keeps the two-digit year format, e.g. "24.03.05 08:15:00", with no
				// prefix.
				dayType = 0;
			}
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat(DATA_FORMAT2);
		String timeString = "";
		try {

			timeString = dateFormat.format(time);
			if (dayType != 0) {
				if (dayType == 1) {
					// The prefix comes from the resources passed in, so the label follows the
					// app's string resources.
					timeString = contextRes.getString(R.string.today) + " " + timeString;
				} else if (dayType == 2) {
					timeString = contextRes.getString(R.string.yesterday) + " " + timeString;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return timeString;
	}

	/*
	 * 根据路径获得bean
	 */
	public static RecordFileBean getFileBean(Context context, String fileName) {
		// Sorting by descending _ID makes the first row the most recently inserted match when
		// several rows share the prefix.
		String sortOrder = MediaStore.Audio.Media._ID + " desc";

		String[] intColumns = {

				MediaStore.Audio.Media._ID,

				MediaStore.Audio.Media.TITLE,

				MediaStore.Audio.Media.DATA,

				MediaStore.Audio.Media.DURATION,

				MediaStore.Audio.Media.ARTIST,

				MediaStore.Audio.Media.SIZE,

				MediaStore.Audio.Media.DISPLAY_NAME,

				MediaStore.Audio.Media.DATE_ADDED,

				MediaStore.Audio.Media.DATE_MODIFIED };

		// The LIKE pattern is fileName followed by "%", a prefix match, so "/rec/a.amr" also
		// matches a row for "/rec/a.amr2".
		Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, intColumns, MediaStore.Audio.Media.DATA + " like ?", new String[] { fileName + "%" },
				sortOrder);
		RecordFileBean currentBean = null;
		if (mCursor != null) {
			// The result of moveToFirst is not used; the count check below decides whether the
			// first row is read.
			mCursor.moveToFirst();
			int musicCounts = mCursor.getCount();
			if (musicCounts > 0) {
				currentBean = new RecordFileBean();
				currentBean.id = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
				currentBean.displayname = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
				currentBean.title = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
				currentBean.date_added = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED));
				currentBean.root = mCursor.getString(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));

				// filename is taken from the TITLE column, which AudioTool.addToDB fills with the
				// file's name.
				currentBean.filename = currentBean.title;

				currentBean.duration = mCursor.getInt(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));
				currentBean.size = mCursor.getLong(mCursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
			}

			// The cursor is closed on both the match and no-match paths; the result is null when
			// the query returns no cursor or no rows.
			mCursor.close();

		}

		return currentBean;
	}
}
