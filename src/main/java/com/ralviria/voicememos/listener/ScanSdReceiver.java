/*
 * Declares a broadcast receiver whose onReceive does nothing, plus a public action-name constant
 * that the receiver itself never reads.
 */
package com.ralviria.voicememos.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ScanSdReceiver extends BroadcastReceiver {
	public static final String NEW_SCANFINISH_ACTION = "MY_MEDIA_SCANNER_FINISHED";

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
