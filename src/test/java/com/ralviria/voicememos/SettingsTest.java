/*
 * Checks the settings screen and the app-wide exit. The settings button and menu both open
 * SubSettingActivity, whose rows write the max recording time and quality preferences through
 * action sheets. The notification switch drives VoiceMemosService's ongoing notification through
 * its notification_change receiver. The exit menu stops the service and finishes every open
 * screen, and exitReceivers counts the kill_all_msg receivers a screen leaves registered.
 */
package com.ralviria.voicememos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralviria.voicememos.service.VoiceMemosService;
import com.ralviria.voicememos.utils.CommonNotification;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

	@Test
	public void theSettingsButtonAndMenuOpenTheSettingsScreen() {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_setting).performClick();
		assertEquals(SubSettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		shadowOf(main).clickMenuItem(CommonActivity.MENU_ID_SETTING);
		assertEquals(SubSettingActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theSettingsScreenStoresTheChosenMaxTimeAndQualityAndShowsThem() {
		SubSettingActivity settings = Robolectric.buildActivity(SubSettingActivity.class).setup().get();
		TextView maxTime = (TextView) settings.findViewById(R.id.txt_max_recordingtime);
		TextView quality = (TextView) settings.findViewById(R.id.txt_voice_quality);
		// A fresh settings screen shows the defaults, 2 hours and MP3 High.
		assertEquals("2 hours", maxTime.getText().toString());
		assertEquals("MP3 High(.mp3)", quality.getText().toString());

		settings.findViewById(R.id.tbrow_max_recordingtime).performClick();
		clickSheetItem("30M");
		// 30M stores 30 * 60 * 1000 = 1800000 ms, and No limit stores 0.
		assertEquals(30 * 60 * 1000, SubPreferenceActivity.getMaxRecordingTime(settings));
		assertEquals("30 minutes", maxTime.getText().toString());
		settings.findViewById(R.id.tbrow_max_recordingtime).performClick();
		clickSheetItem("No limit");
		assertEquals(0, SubPreferenceActivity.getMaxRecordingTime(settings));
		assertEquals("No limit", maxTime.getText().toString());

		settings.findViewById(R.id.tbrow_voice_quality).performClick();
		clickSheetItem("Low(.amr)");
		assertEquals(100, SubPreferenceActivity.getVoiceQuality(settings));
		assertEquals("Low(.amr)", quality.getText().toString());
	}

	/** Clicks the item of the open action sheet that shows text; the sheet closes */
	static void clickSheetItem(String text) {
		android.app.Dialog sheet = ShadowDialog.getLatestDialog();
		findText(sheet.getWindow().getDecorView(), text).performClick();
		// Choosing an item must also close the sheet.
		assertTrue(!sheet.isShowing());
	}

	/**
	 * Depth-first search for a TextView whose whole text equals text; the first match in child
	 * order wins, and null means none.
	 */
	static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void theToggleShowsTheResidentNotificationAndRemovesIt() {
		// Started while the setting is still off, so the start command posts nothing.
		ServiceController<VoiceMemosService> service = Robolectric.buildService(VoiceMemosService.class).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(manager).getNotification(CommonNotification.NOTIFICATION_NEW_MSG));
		SubSettingActivity settings = Robolectric.buildActivity(SubSettingActivity.class).setup().get();

		settings.findViewById(R.id.swtDetail3).performClick();
		// The switch change reaches the service through its notification_change receiver once idle
		// delivers the broadcast.
		idle();
		Notification shown = shadowOf(manager).getNotification(CommonNotification.NOTIFICATION_NEW_MSG);
		assertNotNull(shown);
		assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// getSavedIntent returns the intent the PendingIntent was built from, so the click target
		// can be checked.
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());

		settings.findViewById(R.id.swtDetail3).performClick();
		idle();
		assertNull(shadowOf(manager).getNotification(CommonNotification.NOTIFICATION_NEW_MSG));

		// on again; stopping the service removes it
		settings.findViewById(R.id.swtDetail3).performClick();
		idle();
		// destroy runs onDestroy, which cancels the notification even though the setting is still
		// on.
		service.destroy();
		assertNull(shadowOf(manager).getNotification(CommonNotification.NOTIFICATION_NEW_MSG));
	}

	@Test
	public void exitStopsTheServiceAndFinishesEveryOpenScreen() {
		MainActivity main = startMain();
		SubLabelListActivity labels = Robolectric.buildActivity(SubLabelListActivity.class).setup().get();
		shadowOf(main).clickMenuItem(CommonActivity.MENU_ID_EXIT);
		idle();
		assertEquals(VoiceMemosService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
		// Both screens finish, including SubLabelListActivity, where the menu was not clicked.
		assertTrue(main.isFinishing());
		assertTrue(labels.isFinishing());
	}

	@Test
	public void aScreenLeftAndReopenedHoldsOneExitReceiverWhichItsEndRemoves() {
		ActivityController<SubSettingActivity> settings = Robolectric.buildActivity(SubSettingActivity.class).setup();
		// Leaving and reopening runs pause, stop, restart, start and resume; exactly one
		// kill_all_msg receiver must remain, so reopening does not add a second.
		settings.pause().stop().restart().start().resume();
		assertEquals(1, exitReceivers());
		settings.pause().stop().destroy();
		// Destroying the screen must remove its receiver.
		assertEquals(0, exitReceivers());
	}

	private static int exitReceivers() {
		int count = 0;
		// Counts receivers registered on the application whose filter includes kill_all_msg,
		// whichever screen registered them.
		for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (registered.getIntentFilter().hasAction(CommonNotification.kill_all_msg)) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void exitInTheLabelManagerFinishesTheMainScreenToo() {
		MainActivity main = startMain();
		SubLabelListActivity labels = Robolectric.buildActivity(SubLabelListActivity.class).setup().get();
		// Exit from the label manager's own menu also stops the service and finishes MainActivity.
		shadowOf(labels).clickMenuItem(R.id.action_exit);
		idle();
		assertEquals(VoiceMemosService.class.getName(),
				shadowOf(labels).getNextStoppedService().getComponent().getClassName());
		assertTrue(labels.isFinishing());
		assertTrue(main.isFinishing());
	}
}
