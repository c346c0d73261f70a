/*
 * Base activity for the app's screens. onCreate fills the shared Common.sp preferences if they are
 * still null and keeps the application object as AppContext. The lifecycle callbacks copy a status
 * value into app.activity_status: 1 from onStart and onResume, 2 from onPause. onStart registers a
 * receiver that finishes the activity on the kill-all broadcast, and onDestroy unregisters it.
 */
package com.ralviria.voicememos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.gesture.GestureOverlayView;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ralviria.voicememos.utils.Common;
import com.ralviria.voicememos.utils.CommonNotification;

public class CommonActivity extends FragmentActivity {
  
	
	public static final int MENU_ID_SETTING = 999;
	public static final int MENU_ID_EXIT = 1000;
	/**
	 * 1 is set by onStart/onResume and 2 by onPause/onStop; 0 only until the first onStart.
	 */
	public int activity_status=0;
	public AppContext app;
	
	public KillReceiver mKillReceiver;
    
    public GestureOverlayView gestureOverlayView;

    @Override
    public void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
    	if(Common.sp == null){
    	   Common.sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	}
    	// The cast needs the manifest's application class to be AppContext, or onCreate throws
    	// ClassCastException.
    	app=(AppContext) this.getApplicationContext();

    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
        this.unregisterReceiver(mKillReceiver);
    }
    
    @Override
    protected void onStart() {
		super.onStart();
		
		activity_status=1;
        app.activity_status=activity_status;
		
        // finish this activity when the "kill all" broadcast arrives; one receiver from the first
        // onStart until onDestroy
        if (mKillReceiver == null) {
			mKillReceiver = new KillReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(CommonNotification.kill_all_msg);
			this.registerReceiver(mKillReceiver, intentFilter);
        }
		
    } 
    
    @Override
    protected void onResume() {
    	super.onResume();
    	activity_status=1;
    	app.activity_status=activity_status;
    }
    
    @Override
    protected void onRestart(){
    	super.onRestart();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
		activity_status=2;
		app.activity_status=activity_status; 
    }

    @Override
    protected void onStop(){
	    // Only the local field changes here; app.activity_status was already set to 2 by onPause,
	    // which runs before onStop.
	    activity_status=2;
	    super.onStop();
	    
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    /**
     * Lazily creates the same shared instance as onCreate, so callers get a non-null
     * SharedPreferences even before onCreate has filled it.
     */
    public SharedPreferences getSp()
    {
    	if(Common.sp == null){
    	   Common.sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
    	}
		return Common.sp;
    }
    
    /**
     * Each CommonActivity registers its own receiver at its first onStart, so one kill_all_msg
     * broadcast finishes every one of them.
     */
    private final class KillReceiver extends BroadcastReceiver
	{

		public void onReceive(Context context, Intent intent)
		{
			finish();
		}
	}
}
