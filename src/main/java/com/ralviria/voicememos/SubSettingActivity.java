/*
 * Shows a custom settings page with a toggle for the resident notification service and with rows
 * that open action-sheet dialogs for the maximum recording time and the voice quality. Every value
 * is read and written through SubPreferenceActivity's static accessors, so this page and that
 * preference screen share the same stored settings, and each write is followed by refreshing the
 * matching row's label. SubPreferenceActivity's change listener only runs while that activity
 * exists, so the toggle here sends the notification_change broadcast itself. onStart reports a
 * screen view to the analytics tracker. Going back finishes the page with RESULT_OK.
 */
package com.ralviria.voicememos;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralviria.voicememos.common.ComCode;
import com.ralviria.voicememos.utils.CommonNotification;
import com.zf.iosdialog.widget.ActionSheetDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SubSettingActivity extends CommonActivity {

    public ActionBar actionBar;
    TableRow tbRow3;
    TableRow tbrow_max_recordingtime;
    TableRow tbrow_voice_quality;
    ToggleButton swtDetail3;
    TextView txtDetail3;
    TextView txt_max_recordingtime;
    TextView txt_voice_quality;
    /**
     * Snapshot of the stored flag taken at the end of onCreate; it is not updated when the toggle
     * changes later.
     */
    boolean isNoticificationService = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_more);

        // ini action bar
        iniActionBar();
        // setting actionbar style
        setActionBar();

        tbRow3 = (TableRow) findViewById(R.id.more_feedback3);
        tbrow_max_recordingtime = (TableRow) findViewById(R.id.tbrow_max_recordingtime);
        tbrow_voice_quality = (TableRow) findViewById(R.id.tbrow_voice_quality);
        
        txtDetail3 = (TextView) findViewById(R.id.txtDetail3);
        txt_max_recordingtime = (TextView) findViewById(R.id.txt_max_recordingtime);
        txt_voice_quality = (TextView) findViewById(R.id.txt_voice_quality);
        
        swtDetail3 = (ToggleButton) findViewById(R.id.swtDetail3);

        // Reuses the private setter to render the label, which also writes the value back
        // unchanged; on first launch this saves the default explicitly.
        setMaxRecordingTime(SubPreferenceActivity.getMaxRecordingTime(SubSettingActivity.this));
        setVoiceQualityText();
        // Captured for the anonymous listener, where this would refer to the listener rather than
        // the activity.
        final Context activity = this;
        swtDetail3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (isChecked) {
                    SubPreferenceActivity.setNoticificationService(activity, true);
                } else {
                    SubPreferenceActivity.setNoticificationService(activity, false);
                }
                // fire broadcast
                Intent intent = new Intent(CommonNotification.notification_change);
                // Sent here because SubPreferenceActivity's preference listener is registered only
                // while that activity exists, so the write above would otherwise go unannounced.
                sendBroadcast(intent);
            }
        });
        
        tbrow_max_recordingtime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMaxTimeDialog();
            }
        });
        
        tbrow_voice_quality.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openVoiceQualityDialog();
            }
        });
        
        // The checked-change listener is already attached, so whenever setChecked changes the
        // toggle's current state, onCheckedChanged fires during onCreate, rewriting the same value
        // and sending a broadcast.
        isNoticificationService = SubPreferenceActivity.isNoticificationService(this);
        if (isNoticificationService) {
            swtDetail3.setChecked(true);
        } else {
            swtDetail3.setChecked(false);
        }
    }

    /**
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
        actionBar
                .setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_STANDARD);
    }

    private void setActionBar() {
        setOverflowShowingAlways();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        // Runs on every start, including returns to this page from other screens, so each one is
        // sent as a separate SettingScreen view.
        super.onStart();
        // Get tracker.
        Tracker t = ((AppContext) getApplication())
                .getTracker(AppContext.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName("SettingScreen");
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
    
    /***
     * open max recording time dialog
     */
    public void openMaxTimeDialog() {
        // Only the item click handlers write a value, so closing the sheet without picking an item
        // leaves the stored time unchanged.
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(true);
        dialog.addSheetItem("30M", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // Values are milliseconds: 30 * 60 * 1000 = 1,800,000. The largest option,
                        // 5H, is 300 * 60 * 1000 = 18,000,000, which still fits in int arithmetic
                        // before it widens to long.
                        setMaxRecordingTime(30 * 60 * 1000);
                    }
                });
        dialog.addSheetItem("1H", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setMaxRecordingTime(60 * 60 * 1000);
                    }
                });
        dialog.addSheetItem("2H", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setMaxRecordingTime(120 * 60 * 1000);
                    }
                });
        dialog.addSheetItem("5H", ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setMaxRecordingTime(300 * 60 * 1000);
                    }
                });
        dialog.addSheetItem(getResources().getString(R.string.pref_max_recording_time_nothing),
                ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        // The last option stores 0 under the pref_max_recording_time_nothing
                        // label; getMaxRecordingTime returns that 0 as stored rather than its
                        // default.
                        setMaxRecordingTime(0);
                    }
                });
        dialog.show();
    }
    
    /**
     * Stores the value, then formats the row label from the same argument; onCreate and every
     * dialog item go through here, so the label and the stored value stay in step.
     */
    private void setMaxRecordingTime(long maxRecordingTime) {
        SubPreferenceActivity.setMaxRecordingTime(this,
                maxRecordingTime);
        txt_max_recordingtime.setText(ComCode.getMaxRecordingTime(maxRecordingTime, getResources()));
    }

    /***
     * open voice quality dialog
     */
    public void openVoiceQualityDialog() {
        // Read once before the sheet is built and passed to each item's label, so the labels
        // reflect the quality at the moment the sheet opened.
        int currentQuality = SubPreferenceActivity.getVoiceQuality(this);
        ActionSheetDialog dialog = new ActionSheetDialog(this).builder()
                .setCancelable(false).setCanceledOnTouchOutside(true);
        // Four qualities are offered, in the order mp3 high, high, standard, low;
        // prefkey_voiceQuality_mp3_standard is accepted by setVoicequalit but not listed in this
        // sheet.
        dialog.addSheetItem(ComCode.getQualityStr(ComCode.prefkey_voiceQuality_mp3_high, currentQuality, getResources()), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setVoicequalit(ComCode.prefkey_voiceQuality_mp3_high);
                    }
                });
        dialog.addSheetItem(ComCode.getQualityStr(ComCode.prefkey_voiceQuality_high, currentQuality, getResources()), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setVoicequalit(ComCode.prefkey_voiceQuality_high);
                    }
                });
        dialog.addSheetItem(ComCode.getQualityStr(ComCode.prefkey_voiceQuality_standard, currentQuality, getResources()), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setVoicequalit(ComCode.prefkey_voiceQuality_standard);
                    }
                });
        dialog.addSheetItem(ComCode.getQualityStr(ComCode.prefkey_voiceQuality_low, currentQuality, getResources()), ActionSheetDialog.SheetItemColor.Blue,
                new ActionSheetDialog.OnSheetItemClickListener() {

                    @Override
                    public void onClick(int which) {
                        setVoicequalit(ComCode.prefkey_voiceQuality_low);
                    }
                });
        dialog.show();
    }
    
    

    /**
     * Only the five quality keys of ComCode are written. Any other value leaves the stored
     * quality unchanged, but the label is still refreshed.
     */
    void setVoicequalit(int q) {
        // Each case writes the constant it matched, which equals q itself; the switch only filters
        // which values reach the store.
        switch (q) {
        case ComCode.prefkey_voiceQuality_low:
            SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, ComCode.prefkey_voiceQuality_low);
            break;
        case ComCode.prefkey_voiceQuality_standard:
            SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, ComCode.prefkey_voiceQuality_standard);
            break;
        case ComCode.prefkey_voiceQuality_high:
            SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, ComCode.prefkey_voiceQuality_high);
            break;
        case ComCode.prefkey_voiceQuality_mp3_standard:
            SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, ComCode.prefkey_voiceQuality_mp3_standard);
            break;
        case ComCode.prefkey_voiceQuality_mp3_high:
            SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, ComCode.prefkey_voiceQuality_mp3_high);
            break;
        default:
            break;
        }

        setVoiceQualityText();
    }

    /**
     * Reads the stored quality, writes it straight back, then labels the row. getVoiceQuality
     * returns the default when no value was saved, so the first call persists that default. Here
     * the second argument to getQualityStr is -1, whereas the dialog passes the current quality.
     */
    void setVoiceQualityText() {
        int q = SubPreferenceActivity.getVoiceQuality(SubSettingActivity.this);
        SubPreferenceActivity.setVoiceQuality(SubSettingActivity.this, q);

        txt_voice_quality.setText(ComCode.getQualityStr(q, -1, getResources()));
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true lets the menu be shown; its items are supplied in onPrepareOptionsMenu.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cleared each time the menu is prepared so that inflating menu_setlabel_view again does
        // not stack duplicate items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_setlabel_view, menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Uses reflection on the framework's MenuBuilder to show icons in the overflow list; other
        // Menu classes are skipped, and any exception is swallowed, leaving the icons hidden.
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
     * Clears the private sHasPermanentMenuKey flag of ViewConfiguration so the overflow button
     * shows even with a hardware menu key; if reflection fails, the stack trace is printed and the
     * page still opens.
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
        // Only the up button is handled; every other item falls through to the superclass
        // unchanged.
        case android.R.id.home:
            goback();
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
        // An empty result intent carries no extras, so a caller started for a result only learns
        // that the page closed with RESULT_OK.
        Intent intent = new Intent();
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
