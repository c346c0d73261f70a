/*
 * Watches one directory through Android's FileObserver and logs the path for events whose code
 * equals exactly ALL_EVENTS or CREATE; any other event code is ignored.
 */
package com.ralviria.voicememos.listener;

import android.os.FileObserver;
import android.util.Log;

public class SDCardListener extends FileObserver {

	/**
	 * Watches the directory at path.
	 */
	public SDCardListener(String path) {
		super(path);
	}

	@Override
	public void onEvent(int event, String path) {
		switch (event) {

		case FileObserver.ALL_EVENTS:
			Log.d("all", "path:" + path);
			break;
		case FileObserver.CREATE:
			Log.d("Create", "path:" + path);
			break;
		}
	}

}
