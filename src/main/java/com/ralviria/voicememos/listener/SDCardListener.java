package com.ralviria.voicememos.listener;

import android.os.FileObserver;
import android.util.Log;

public class SDCardListener extends FileObserver {

	/**
	 * The path argument is ignored; this observer always watches the root directory.
	 */
	public SDCardListener(String path) {
		super("/");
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
