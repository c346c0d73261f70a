/*
 * Prepares each Robolectric test with an app that starts from nothing: it clears the static
 * preferences cache, routes MediaStore queries to MediaStoreProvider and sets memoDir to
 * VoiceMemos on external storage. Helpers seed memos as a file plus a matching media-store row,
 * read rows back, start MainActivity and run the main looper. Other helpers read the memo list's
 * adapter and press buttons of the latest alert dialog, so subclasses can check what the screens
 * show.
 */
package com.ralviria.voicememos;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.utils.Common;

import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** A fresh device for each test: the media-store stand-in, empty storage and settings. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/**
	 * Folder the app lists memos from; relative paths given to addMemo resolve against it.
	 */
	File memoDir;

	@Before
	public void setUpDevice() {
		// Common.sp is static and would still hold the previous test's preferences
		Common.sp = null;
		// MediaStore URIs use the media authority, so inserts and queries through the content
		// resolver reach MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		memoDir = new File(Environment.getExternalStorageDirectory(), "VoiceMemos");
	}

	MainActivity startMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main-looper tasks queued during start-up, so work the activity posted has
		// finished before the test checks it.
		idle();
		return main;
	}

	static void idle() {
		// Runs only the tasks due now; idleFor also moves the clock forward so delayed tasks
		// within the span run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A memo as the device holds it: the file and its media-store row */
	File addMemo(String path, String comment, int size, long dateAdded) throws IOException {
		// Paths beginning with / are used as given; others go under memoDir, so a.mp3 becomes
		// VoiceMemos/a.mp3 on external storage.
		File file = new File(path.startsWith("/") ? path : memoDir + "/" + path);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file is size zero bytes, so its length on disk equals the SIZE column.
			out.write(new byte[size]);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Audio.Media.TITLE, file.getName());
		values.put(MediaStore.Audio.Media.DISPLAY_NAME, comment);
		values.put(MediaStore.Audio.Media.DATE_ADDED, dateAdded);
		// Every seeded memo lasts 65000 ms, which is 1 minute 5 seconds.
		values.put(MediaStore.Audio.Media.DURATION, 65000);
		values.put(MediaStore.Audio.Media.SIZE, size);
		RuntimeEnvironment.getApplication().getContentResolver()
				.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** The media-store row of path as {_size, duration, _display_name}, or null */
	static String[] mediaRow(String path) {
		// Matches the exact _data path; try-with-resources closes the cursor on every path out.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[] { "_size", "duration", "_display_name" },
				"_data=?", new String[] { path }, null)) {
			// Only the first matching row is read, and every column comes back as a string, so
			// callers parse size and duration themselves.
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1), c.getString(2) } : null;
		}
	}

	static RecordFileBean memo(MainActivity main, int position) {
		// Reads the adapter rather than child views, so it works before the list has been laid
		// out.
		return (RecordFileBean) ((ListView) main.findViewById(R.id.list)).getAdapter().getItem(position);
	}

	static int memoCount(MainActivity main) {
		return ((ListView) main.findViewById(R.id.list)).getAdapter().getCount();
	}

	static void clickButton(int which) {
		// Idles after the click so work the handler posted has run before the caller checks.
		latestAlert().getButton(which).performClick();
		idle();
	}

	static AlertDialog latestAlert() {
		// The most recently shown AlertDialog; opening another dialog makes that one the latest.
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}
}
