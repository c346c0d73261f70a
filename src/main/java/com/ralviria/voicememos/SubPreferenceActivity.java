/*
 * Shows a settings screen built from R.xml.preferences and offers static accessors that read and
 * write the same keys in the default SharedPreferences, so other classes, including
 * SubSettingActivity, can use the settings without this screen open. While the activity exists, it
 * listens for preference changes and broadcasts the notification_change action when the resident
 * service key changes. The listener is registered in onCreate and removed in onDestroy. The action
 * bar gets an up button and an overflow that is forced visible through reflection. The menu's exit
 * item stops VoiceMemosService and broadcasts kill_all_msg.
 */
package com.ralviria.voicememos;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewConfiguration;
import android.view.Window;

import com.ralviria.voicememos.common.ComCode;
import com.ralviria.voicememos.service.VoiceMemosService;
import com.ralviria.voicememos.utils.CommonNotification;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SubPreferenceActivity extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {

	public ActionBar actionBar;

	/**
	 * Keys in the default SharedPreferences; renaming one orphans any value already saved under
	 * the old name, since readers then fall back to their defaults.
	 */
	private static final String ENABLE_NOTICI_SERVICE = "pref_key_enable_resident_service";
	private static final String ENABLE_SOUND_EFFECT = "pref_key_enable_sound_effect";
	private static final String RECORD_MAXTIME = "pref_key_recording_maxtime";
	private static final String VOICE_QUALITY = "pref_key_voice_quality";

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		addPreferencesFromResource(R.xml.preferences);

		// Registered here and removed in onDestroy, so preference changes are only observed while
		// this activity exists.
		PreferenceManager.getDefaultSharedPreferences(this)
				.registerOnSharedPreferenceChangeListener(this);
		// iniActionBar dereferences getActionBar() without a null check, so the activity's theme
		// must provide an action bar.
		iniActionBar();

		// setting actionbar
		setActionBar();
	}

	@Override
	protected void onDestroy() {
		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	/***
	 * ini ActionBar
	 */
	private void iniActionBar() {
		actionBar = getActionBar();
		// show application logo
		actionBar.setDisplayUseLogoEnabled(true);
		// show application name
		actionBar.setDisplayShowTitleEnabled(true);
		// allow user to click home to back
		actionBar.setDisplayHomeAsUpEnabled(true);
		// enable home button
		actionBar.setHomeButtonEnabled(true);
		// standard navigation, no tabs or list
		actionBar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
	}

	private void setActionBar() {
		setOverflowShowingAlways();
	}

	/***
	 * save max recording time to SharedPreferences
	 */
	public static void setMaxRecordingTime(Context context, long maxRecordingTime) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		// The value is in milliseconds, as written by SubSettingActivity, for example 3,600,000
		// for its 1H option; commit writes synchronously on the calling thread and its boolean
		// result is ignored.
		editor.putLong(RECORD_MAXTIME, maxRecordingTime);
		editor.commit();
	}

	/***
	 * get record max recording time from SharedPreferences
	 */
	public static long getMaxRecordingTime(Context context) {
		// Falls back to ComCode.prefDefault_recording_maxtime only when the key is absent; a
		// stored 0 is returned as 0, not replaced by the default.
		return PreferenceManager.getDefaultSharedPreferences(context).getLong(RECORD_MAXTIME, ComCode.prefDefault_recording_maxtime);
	}

	public static int getVoiceQuality(Context context) {
		// The default, MP3 high, is the first option offered in the quality dialog.
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(VOICE_QUALITY, ComCode.prefDefault_voiceQuality);
	}

	public static void setVoiceQuality(Context context, int quality) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(VOICE_QUALITY, quality);
		editor.commit();
	}

	public static boolean isEnabledSoundEffect(Context context) {
		// Defaults to true when the key was never written, while the service flag read below
		// defaults to false.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_SOUND_EFFECT,
				true);
	}

	public static boolean isNoticificationService(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_NOTICI_SERVICE,
				false);
	}

	public static void setNoticificationService(Context context, boolean isEnable) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(ENABLE_NOTICI_SERVICE, isEnable);
		editor.commit();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only the resident-service key triggers a broadcast; other keys, such as the sound
		// effect, change silently and are picked up by readers on their next read.
		if (ENABLE_NOTICI_SERVICE.equals(key)) {
			//fire broadcast
			Intent intent = new Intent(CommonNotification.notification_change);
			sendBroadcast(intent);
		}
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning true lets the menu be shown; its items are supplied each time in
		// onPrepareOptionsMenu.
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// onPrepareOptionsMenu runs each time the menu is shown, so clearing first keeps repeated
		// inflation from appending duplicate items.
		menu.clear();
		getMenuInflater().inflate(R.menu.menu_more_view, menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Uses reflection on the framework's MenuBuilder to show icons in the overflow list; the
		// class name check skips other Menu implementations, and any failure is swallowed
		// silently, leaving the icons hidden.
		if (featureId == Window.FEATURE_ACTION_BAR && menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Clears the private sHasPermanentMenuKey flag of ViewConfiguration so the action bar shows an
	 * overflow button even on devices with a hardware menu key; if the field is missing, the stack
	 * trace is printed and the default stays.
	 */
	private void setOverflowShowingAlways() {
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class
					.getDeclaredField("sHasPermanentMenuKey");
			menuKeyField.setAccessible(true);
			menuKeyField.setBoolean(config, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			goback();
			break;
			// Exit stops VoiceMemosService, broadcasts kill_all_msg, then closes this screen
			// before the superclass sees the item.
			case R.id.action_exit:
				Intent intent = new Intent(this, VoiceMemosService.class);
				// stop service
				stopService(intent);
				// sent close broadcast
				Intent kill_intent = new Intent(CommonNotification.kill_all_msg);
				sendBroadcast(kill_intent);
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		goback();
		super.onBackPressed();
	}

	public void goback() {
		finish();
	}

}
