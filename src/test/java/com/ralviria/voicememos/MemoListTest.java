/*
 * Drives MainActivity and SubLabelListActivity through their views as a user would, then checks
 * the outcome in three places: files on disk, media-store rows and the label tables. Each test
 * seeds memos with addMemo and label links with TbVMSMemoLabelAdapter, starts the screen and
 * clicks rows, buttons, menu items and dialog buttons. It then compares adapter rows, files and
 * database entries. The helpers at the end build row views straight from adapters, click rows of
 * label dialogs and lay the window out at a fixed size for tests that need real child views.
 */
package com.ralviria.voicememos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.db.TbVMSLabelAdapter;
import com.ralviria.voicememos.db.TbVMSMemoLabelAdapter;
import com.ralviria.voicememos.service.VoiceMemosService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MemoListTest extends AppTestBase {

	/**
	 * Seconds since the epoch, the unit of DATE_ADDED, so memos dated with it fall on today.
	 */
	final long now = System.currentTimeMillis() / 1000;

	@Test
	public void startOpensTheRecorderStartsTheServiceAndSeedsTheDefaultLabelsOnce() {
		MainActivity main = startMain();
		assertEquals(0, ((android.support.v4.view.ViewPager) main.findViewById(R.id.guidePages)).getCurrentItem());
		assertEquals(VoiceMemosService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		// A second start must not seed again: the table still holds just the two defaults, with
		// colours from IntLabelColor entries 0 and 1.
		startMain();

		List<LabelBean> labels = new TbVMSLabelAdapter(main).getALL();
		int[] colours = main.getResources().getIntArray(R.array.IntLabelColor);
		assertEquals(2, labels.size());
		assertEquals("Default1", labels.get(0).title);
		assertEquals(colours[0], labels.get(0).color);
		assertEquals("Default2", labels.get(1).title);
		assertEquals(colours[1], labels.get(1).color);
	}

	@Test
	public void theListShowsTheMemosUnderVoiceMemosNewestFirst() throws Exception {
		addMemo("a.mp3", "first", 1500, now);
		// This file sits outside memoDir, so it is in the media store but must not appear in the
		// list.
		addMemo(Environment.getExternalStorageDirectory() + "/Music/song.mp3", "elsewhere", 100, now);
		addMemo("b.mp3", "second", 3600, now);
		MainActivity main = startMain();

		// Only the two memos under memoDir count, and b.mp3, inserted after a.mp3 with the same
		// date, comes first.
		assertEquals(2, memoCount(main));
		View row = row(main, 0);
		assertEquals("b.mp3", text(row, R.id.txtname));
		assertEquals("second", text(row, R.id.txtdisplayname));
		// 3600 bytes, about 3.5 KB, shows as 4KB; the check-all total of 1500 + 3600 = 5100 bytes
		// shows as 5KB.
		assertEquals("4KB", text(row, R.id.txtsize));
		assertEquals("1m5s", text(row, R.id.txtlength));
		assertTrue(text(row, R.id.txttime).startsWith("Today "));
		// Neither memo has a label link, and each row still shows Default1.
		assertEquals("Default1", text(row, R.id.txtLabel));
		assertEquals("a.mp3", memo(main, 1).filename);

		// on a phone's screen the list page shows both rows
		main.findViewById(R.id.btn_changeview).performClick();
		// Laying the window out gives the ListView real child views for getChildCount and
		// getChildAt to read.
		ListView list = layOut(main);
		assertTrue(list.getHeight() > 0);
		assertEquals(2, list.getChildCount());
		assertEquals("b.mp3", text(list.getChildAt(0), R.id.txtname));

		CheckBox checkAll = (CheckBox) main.findViewById(R.id.checkAllBox);
		checkAll.performClick();
		assertEquals("2 items,5KB", checkAll.getText().toString());
	}

	@Test
	public void aScrolledInRowShowsItsMemosLabel() throws Exception {
		for (int i = 0; i < 30; i++) {
			File file = addMemo(i + ".mp3", "", 1000, now);
			// the newest half, listed first, is linked to a label that was deleted
			if (i >= 15) {
				// Label number 9 is linked while the label table is still empty, and startMain
				// then seeds only the two defaults.
				new TbVMSMemoLabelAdapter(RuntimeEnvironment.getApplication()).setLabel(file.getAbsolutePath(), 9);
			}
		}
		MainActivity main = startMain();
		main.findViewById(R.id.btn_changeview).performClick();
		ListView list = layOut(main);
		// scrolling hands the rows that leave the screen to the ones that come in
		for (int i = 0; i < 10 && list.getLastVisiblePosition() < 29; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}

		// The bottom child is position 29, the first memo added and one without a link. Its view
		// is reused, and its label must read Default1 with a width larger than its padding, so the
		// text is not squeezed to nothing.
		TextView label = (TextView) list.getChildAt(list.getChildCount() - 1).findViewById(R.id.txtLabel);
		assertEquals("Default1", label.getText().toString());
		assertTrue(label.getWidth() > label.getPaddingLeft() + label.getPaddingRight());
	}

	/** Lays the screen out as a phone shows it: 480 by 800 */
	static ListView layOut(MainActivity main) {
		// Measure comes before layout because layout places views by the sizes measure computed;
		// EXACTLY fixes the window at 480 by 800 whatever its content wants.
		View screen = main.getWindow().getDecorView();
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		return (ListView) main.findViewById(R.id.list);
	}

	@Test
	public void tapPlaysTheMemoAndAMissingFileIsReported() throws Exception {
		File file = addMemo("a.mp3", "", 1000, now);
		MainActivity main = startMain();
		ListView list = (ListView) main.findViewById(R.id.list);

		// Fires the list's item-click listener for position 0, as a tap would, using a row built
		// by the adapter.
		list.performItemClick(row(main, 0), 0, 0);
		Intent play = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(Uri.fromFile(file), play.getData());
		assertEquals("audio/*", play.getType());

		file.delete();
		// With the file deleted the same tap starts nothing and shows the not_hava_info toast; the
		// adapter still holds the row because nothing reloaded it.
		list.performItemClick(row(main, 0), 0, 0);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.not_hava_info), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareSendsTheCheckedMemos() throws Exception {
		addMemo("a.mp3", "", 1000, now);
		File b = addMemo("b.mp3", "", 1000, now);
		MainActivity main = startMain();
		// Row 0 is b.mp3, the later insert, so b is the one memo checked and sent.
		row(main, 0).findViewById(R.id.checkBox).performClick();
		main.findViewById(R.id.btn_send).performClick();

		Intent chooser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Sharing goes through a chooser whose EXTRA_INTENT is the send intent carrying the file
		// URIs.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
		ArrayList<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(1, uris.size());
		assertEquals(Uri.fromFile(b), uris.get(0));
	}

	@Test
	public void renameMovesTheFileItsLabelLinkAndItsMediaStoreRow() throws Exception {
		File file = addMemo("a.mp3", "old", 1000, now);
		// Label 2 is linked so the test can see the link move to the new path.
		new TbVMSMemoLabelAdapter(RuntimeEnvironment.getApplication()).setLabel(file.getAbsolutePath(), 2);
		MainActivity main = startMain();
		row(main, 0).findViewById(R.id.checkBox).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.btn_rename).getVisibility());
		main.findViewById(R.id.btn_rename).performClick();
		AlertDialog dialog = latestAlert();
		// The dialog shows the name without .mp3, and saving adds the extension back to give
		// renamed.mp3.
		assertEquals("a", ((EditText) dialog.findViewById(R.id.input_dialog_title)).getText().toString());
		((EditText) dialog.findViewById(R.id.input_dialog_title)).setText("renamed");
		((EditText) dialog.findViewById(R.id.input_dialog_displayname)).setText("new comment");
		clickButton(AlertDialog.BUTTON_POSITIVE);

		File renamed = new File(memoDir, "renamed.mp3");
		assertFalse(file.exists());
		assertTrue(renamed.exists());
		assertEquals(2, new TbVMSMemoLabelAdapter(main).getLabelNo(renamed.getAbsolutePath()));
		// The row under the old path is gone, and a row under the new path holds the new comment
		// in _display_name.
		assertNull(mediaRow(file.getAbsolutePath()));
		assertEquals("new comment", mediaRow(renamed.getAbsolutePath())[2]);
		assertEquals("renamed.mp3", text(row(main, 0), R.id.txtname));
	}

	@Test
	public void deleteRemovesTheFilesLabelLinksAndMediaStoreRows() throws Exception {
		List<File> files = new ArrayList<File>();
		for (String name : new String[] { "a.mp3", "b.mp3", "c.mp3", "d.mp3", "e.mp3" }) {
			File file = addMemo(name, "", 1000, now);
			new TbVMSMemoLabelAdapter(RuntimeEnvironment.getApplication()).setLabel(file.getAbsolutePath(), 2);
			// Inserting at index 0 keeps files newest first, the list's order, so at each step
			// files.get(n) is the memo on top of the list.
			files.add(0, file);
		}
		MainActivity main = startMain();

		// checked memo, btn_del
		row(main, 0).findViewById(R.id.checkBox).performClick();
		main.findViewById(R.id.btn_del).performClick();
		assertGone(main, files.get(0), 4);
		// long-press > delete; the press opens no player
		main.findViewById(R.id.btn_changeview).performClick();
		ListView list = layOut(main);
		View pressed = list.getChildAt(0);
		// A hand-made long press: ACTION_DOWN, then the clock moves past the tap and long-press
		// timeouts plus 100 ms so the long-press fires, then ACTION_UP at the same point.
		long down = SystemClock.uptimeMillis();
		float x = pressed.getWidth() / 2f;
		float y = pressed.getTop() + pressed.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		idleFor(ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
		assertNull(shadowOf(main).getNextStartedActivity());
		// Item 0 of the long-press dialog deletes at once; no confirm button is pressed.
		shadowOf(latestAlert()).clickOnItem(0);
		idle();
		assertGone(main, files.get(1), 3);
		// the row's delete button, confirmed
		row(main, 0).findViewById(R.id.delbutton).performClick();
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertGone(main, files.get(2), 2);
		// menu Delete All
		shadowOf(main).clickMenuItem(MainActivity.MENU_ID_DELETE);
		// Delete All needs no dialog: both remaining memos are gone right after the menu click.
		assertGone(main, files.get(3), 0);
		assertGone(main, files.get(4), 0);
	}

	/**
	 * Checks all three places a memo lives: the file, its media-store row and any label link. The
	 * list must then hold exactly left rows.
	 */
	private void assertGone(MainActivity main, File file, int left) {
		assertFalse(file.exists());
		assertNull(mediaRow(file.getAbsolutePath()));
		for (RecordFileBean link : new TbVMSMemoLabelAdapter(main).getALL()) {
			assertFalse(file.getAbsolutePath().equals(link.root));
		}
		assertEquals(left, memoCount(main));
	}

	@Test
	public void labellingTheCheckedMemosStoresTheLabelAndEditOpensTheLabelManager() throws Exception {
		addMemo("a.mp3", "", 1000, now);
		File b = addMemo("b.mp3", "", 1000, now);
		MainActivity main = startMain();
		row(main, 0).findViewById(R.id.checkBox).performClick();
		main.findViewById(R.id.btn_flg).performClick();
		// Row 1 of the label dialog is Default2, and choosing it with OK links the checked b.mp3
		// to label number 2.
		chooseRow(latestAlert(), 1);
		clickButton(AlertDialog.BUTTON_POSITIVE);

		assertEquals(2, new TbVMSMemoLabelAdapter(main).getLabelNo(b.getAbsolutePath()));
		assertEquals("Default2", text(row(main, 0), R.id.txtLabel));
		// a.mp3 was not in the selection, so it keeps showing Default1.
		assertEquals("Default1", text(row(main, 1), R.id.txtLabel));

		main.findViewById(R.id.btn_flg).performClick();
		// The negative button of the same dialog opens the label manager instead of labelling.
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(SubLabelListActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterByLabelShowsItsMemosAndSelectAllShowsEvery() throws Exception {
		File a = addMemo("a.mp3", "", 1000, now);
		addMemo("b.mp3", "", 1000, now);
		// Only a.mp3 is linked to label 2, Default2.
		new TbVMSMemoLabelAdapter(RuntimeEnvironment.getApplication()).setLabel(a.getAbsolutePath(), 2);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_changeview).performClick();
		Button search = (Button) main.findViewById(R.id.btn_search_label);

		search.performClick();
		chooseRow(latestAlert(), 1);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, memoCount(main));
		assertEquals("a.mp3", memo(main, 0).filename);
		// The search button takes the chosen label's title.
		assertEquals("Default2", search.getText().toString());

		search.performClick();
		// The negative button clears the filter, and both memos are listed again.
		clickButton(AlertDialog.BUTTON_NEGATIVE);
		assertEquals(2, memoCount(main));
	}

	@Test
	public void reloadScansTheStorageAndTheScannersEndReloadsTheList() throws Exception {
		MainActivity main = startMain();
		// Reload asks for a rescan by broadcasting ACTION_MEDIA_MOUNTED for the external storage
		// root. The last broadcast is the one checked, since start-up may send others.
		shadowOf(main).clickMenuItem(MainActivity.MENU_ID_RELOAD);
		Application app = RuntimeEnvironment.getApplication();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_MOUNTED, sent.get(sent.size() - 1).getAction());
		assertEquals(Uri.fromFile(Environment.getExternalStorageDirectory()), sent.get(sent.size() - 1).getData());

		// The memo exists only after the reload click; the list picks it up when
		// ACTION_MEDIA_SCANNER_FINISHED for the same root arrives and idle delivers it.
		addMemo("found.mp3", "", 1000, now);
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_FINISHED,
				Uri.fromFile(Environment.getExternalStorageDirectory())));
		idle();
		assertEquals(1, memoCount(main));
	}

	@Test
	public void theLabelManagerAddsEditsChecksAllAndDeletesLabels() {
		LabelBean old = new LabelBean();
		old.title = "Old";
		// A label already in the table puts the new one at index 1 and gives check-all two labels
		// to count.
		new TbVMSLabelAdapter(RuntimeEnvironment.getApplication()).add(old);
		SubLabelListActivity labels = Robolectric.buildActivity(SubLabelListActivity.class).setup().get();
		int[] colours = labels.getResources().getIntArray(R.array.IntLabelColor);

		// Adding takes two dialogs, the name and then a colour list where row 2 picks entry 2 of
		// IntLabelColor.
		labels.findViewById(R.id.btn_add).performClick();
		labels.inputLabelName.setText("Work");
		clickButton(AlertDialog.BUTTON_POSITIVE);
		chooseRow(latestAlert(), 2);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		LabelBean work = new TbVMSLabelAdapter(labels).getALL().get(1);
		assertEquals("Work", work.title);
		assertEquals(colours[2], work.color);

		// the new label is the one checked
		labels.findViewById(R.id.btn_rename).performClick();
		assertEquals("Work", labels.inputLabelName.getText().toString());
		labels.inputLabelName.setText("Home");
		// Renaming goes through the same two dialogs, so OK is pressed twice.
		clickButton(AlertDialog.BUTTON_POSITIVE);
		clickButton(AlertDialog.BUTTON_POSITIVE);
		assertEquals("Home", new TbVMSLabelAdapter(labels).getALL().get(1).title);

		CheckBox checkAll = (CheckBox) labels.findViewById(R.id.checkAllBox);
		// The box toggles: the first click leaves 0 items checked, the second checks both labels,
		// and btn_del then deletes them all.
		checkAll.performClick();
		assertEquals("0 items", checkAll.getText().toString());
		checkAll.performClick();
		assertEquals("2 items", checkAll.getText().toString());
		labels.findViewById(R.id.btn_del).performClick();
		assertTrue(new TbVMSLabelAdapter(labels).getALL().isEmpty());
	}

	/** Clicks row index of the label list in a label dialog */
	static void chooseRow(AlertDialog dialog, int index) {
		// Builds a fresh row view from the dialog list's adapter and clicks its bgView child, not
		// an item click on the list.
		ListView list = (ListView) dialog.findViewById(R.id.ListView01);
		list.getAdapter().getView(index, null, list).findViewById(R.id.bgView).performClick();
	}

	static View row(MainActivity main, int position) {
		ListView list = (ListView) main.findViewById(R.id.list);
		// A view built by the adapter but never added to the list; enough for reading texts and
		// clicking its buttons without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
