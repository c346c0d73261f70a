/*
 * Runs a two-page voice recorder screen: one page drives the shared AudioTool singleton through
 * start, pause, resume and stop, and the other lists audio files that the media store holds under
 * the app folder on external storage, each tagged with a label kept in a local database. Button
 * presses arrive in onClick and the anonymous listeners, which change the shared fileList by index
 * and then refresh the adapter and, in most paths, the check-all summary through setView.
 * searchWithPath rebuilds fileList and its adapter on onStart, after a media scan finishes, and
 * when a label filter is chosen. getAllLabel must fill labelMap before that rebuild. The receivers
 * registered in onStart are unregistered in onStop, so those two callbacks stay paired.
 */
package com.ralviria.voicememos;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.text.Editable;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralviria.voicememos.bean.LabelBean;
import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.common.ComCode;
import com.ralviria.voicememos.db.TbVMSLabelAdapter;
import com.ralviria.voicememos.db.TbVMSMemoLabelAdapter;
import com.ralviria.voicememos.listener.ScanSdReceiver;
import com.ralviria.voicememos.recordtool.AudioInfo;
import com.ralviria.voicememos.recordtool.AudioTool;
import com.ralviria.voicememos.service.VoiceMemosService;
import com.ralviria.voicememos.utils.Common;
import com.ralviria.voicememos.utils.CommonCalendar;
import com.ralviria.voicememos.utils.CommonCheck;
import com.ralviria.voicememos.utils.CommonFile;
import com.ralviria.voicememos.utils.CommonNotification;
import com.ralviria.voicememos.utils.CommonSetting;
import com.ralviria.voicememos.view.VoiceMemoListAdapter;
import com.ralviria.voicememos.view.listener.RecordListItemListener;
import com.ralviria.voicememos.view.setSelectLabelDialogView;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for every button registered with this, and as AudioTool's state
 * listener so that recorder state changes can take or drop the wake lock and redraw the VU meter.
 */
public class MainActivity extends CommonActivity implements View.OnClickListener, AudioTool.OnStateChangedListener {

	private static final String ANY_ANY = "*/*";
	private static final String AUDIO_3GPP = "audio/3gpp";
	private static final String AUDIO_AMR = "audio/amr";
	private static final String AUDIO_ANY = "audio/*";
	public static final int BITRATE_3GPP = 163840;
	public static final int BITRATE_AMR = 16384;
	private static final String FILE_EXTENSION_3GPP = ".3gpp";
	private static final String FILE_EXTENSION_AMR = ".amr";
	private static final String MAX_FILE_SIZE_KEY = "max_file_size";
	public static final int MENU_ID_DELETE = 93;
	public static final int MENU_ID_RELOAD = 92;
	private static final String RECORDER_STATE_KEY = "recorder_state";
	private static final String SAMPLE_INTERRUPTED_KEY = "sample_interrupted";
	private static final int SEEK_BAR_MAX = 10000;
	private static final long SMALL_WHEEL_SPEED_FAST = 200L;
	private static final long SMALL_WHEEL_SPEED_NORMAL = 900L;
	private static final long SMALL_WHEEL_SPEED_SUPER_FAST = 200L;
	private static final long WHEEL_SPEED_FAST = 300L;
	private static final long WHEEL_SPEED_NORMAL = 1800L;
	private static final long WHEEL_SPEED_SUPER_FAST = 100L;

	/**
	 * Set true by SetRecorPlayView and false by SetRecordStopView; the pause and resume views
	 * leave it alone, so it stays true while a recording is paused. onPageSelected reads it to
	 * decide whether the rename button shows.
	 */
	Boolean bRecording 	= false;	//true:doing recording. false:not doing recording
	/**
	 * Holds the AudioTool singleton. Most methods fetch it again with getInstance before use, so
	 * every path works on the same recorder object.
	 */
	public AudioTool audiotool;		//Record tool
	/**
	 * Row count of the last media store query, taken before any label filtering, so it can be
	 * larger than fileList.size().
	 */
	int counter;					//file count
	/**
	 * SQL LIKE filter on the media store _data column; searchWithPath binds it to the folder path
	 * plus "%", which matches any path that begins with that text, files in subfolders included.
	 */
	String selection 				= "_data like ?";
	/**
	 * Row model for the list page; positions from list callbacks index straight into it.
	 * searchWithPath and init_list_view replace the whole object, so any adapter still bound to
	 * the old list must be replaced too.
	 */
	List<RecordFileBean> fileList 	= new ArrayList<RecordFileBean>();		//file data list
	LinearLayout recordingView;										//start recording view
	Button btn_changeview;
	PowerManager.WakeLock mWakeLock;
	
	// Views in list page
	Button btn_del,btn_flg;									//edit buttons
	Button btn_send,btn_rename;
	CheckBox  checkAllBox;									//check all items box
	ListView listView; 										//voice memos list
	TextView txt_title;
	LinearLayout adLayout;
	private AdView adView;
	//list drop down menu
	LinearLayout statusbar_left;
	LinearLayout playview_left;
	Button btn_rename_file;
	Button btn_setting;
	Button btn_search_label;
	/**
	 * Labels keyed by their number. getAllLabel replaces this map on every onStart, and
	 * searchWithPath hands the current instance to each new adapter.
	 */
	SparseArray<LabelBean> labelMap = new SparseArray<LabelBean>();
	
	// Views in record page
	private Button btn_replay;							//re record
	private Button btn_stop;							//stop button
	private Button btn_pause;							//pause button
	private Button btn_play;							//play button
	private VUMeter mVUMeter;							//VUMeter
	private TextView text_one;							//record time text
	
	private Button recordList;
	
	private ViewPager viewPager;  						//ViewPager view
	private ArrayList<View> pageViews;        			//the pagers to be displayed
	private ViewGroup main;                   			//main frame view
	private ImageView[] imageViews;           			//image array for dots
	private View recorder_View,list_View;
	/**
	 * Shared by setLabelDialog and doSearchLabelDialog; each dialog overwrites these fields, and
	 * the OK handlers read labelListView only after their own dialog has set it.
	 */
	AlertDialog.Builder builder = null;
	setSelectLabelDialogView labelListView = null;
	AlertDialog labelDialog = null;
	/**
	 * Label filter of the list page; -1 means no filter and shows all labels.
	 */
	int selected_label_no = -1;
	VoiceMemoListAdapter adapter;
	/**
	 * Flipped on every timer tick so that the recording banner alternates between the two colours.
	 */
	boolean bannerRed = false;
	
	/**
	 * Created with the activity, so runnables posted to it run on the main thread and may touch
	 * views directly.
	 */
	Handler handler = new Handler();
	/**
	 * Ticks once a second: it shows the recording time as hh:mm:ss with each part padded to two
	 * digits (1, 2 and 5 give "01:02:05") and swaps the banner between red and pink. It reposts
	 * itself, so it runs until removeCallbacks in the stop handler or onDestroy; an exception
	 * skips the repost and ends the ticking.
	 */
	Runnable showRecordTime = new Runnable(){
		@Override
		public void run() {
			try{
		    	long temp = audiotool.getRecordingTime();
		    	// The max recording time from settings (0 = no limit) ends the recording as Stop does.
		    	long maxTime = SubPreferenceActivity.getMaxRecordingTime(MainActivity.this);
		    	if (maxTime > 0 && temp >= maxTime) {
		    		// stopRecording removes pending callbacks, and returning here skips the
		    		// repost, so the ticking ends at the limit.
		    		stopRecording();
		    		return;
		    	}
		    	int temph		= CommonCalendar.gethh(temp);
		    	int tempm      	= CommonCalendar.getmm(temp);
		    	int temps      	= CommonCalendar.getss(temp);
		    	String tempstr="";
		    	DecimalFormat df = new DecimalFormat();          
		    	String style = "00";   			//#.00 can set double!  
		    	df.applyPattern(style);    
		    	tempstr+=df.format(temph)+":";
		    	tempstr+=df.format(tempm) + ":";
		    	tempstr+=df.format(temps);
		    	text_one.setText(tempstr);
		    	
		    	if(bannerRed){
		    		recordingView.setBackgroundColor(getResources().getColor(R.color.red));
		    	}else{
		    		recordingView.setBackgroundColor(getResources().getColor(R.color.pink));
		    	}
		    	bannerRed = !bannerRed;
		        handler.postDelayed(showRecordTime, 1000);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * Placeholder instances; onStart builds fresh receivers before each registration and onStop
	 * unregisters them.
	 */
	ScanFinshReceiver mReceiver = new ScanFinshReceiver();
	ScanSdReceiver scanSdReceiver= new ScanSdReceiver();
	/**
	 * Callbacks that VoiceMemoListAdapter invokes from its row views; each ends with setView so
	 * that the check-all box text follows the checked flags.
	 */
	RecordListItemListener Listlistener = new RecordListItemListener() {
		
		
		//Click Delete Button of Item 
		public void ItemDelBtnClickListener(int postion) {
			delitem(postion);
		}
		
		//Checked some list items 
		@Override
		public void ItemCheckedListener(String root, boolean isChecked) {
			// Matches on a path suffix, so every entry whose root ends with the given string takes
			// the new flag, not only the first match.
			for(int i =0;i<fileList.size();i++)
        	{
        		if(fileList.get(i).root.endsWith(root))
        		{
        			fileList.get(i).checked = isChecked;
        		}
        	}
        	setView();            
		}

		@Override  //Checked list item changed
		public void ItemCheckedListener(int position, boolean isChecked) {
			// Changes no checked flag itself; it only recalculates the summary from the flags
			// already set.
			setView();
			
		}
	};
	private String mRequestedType = "audio/*";
	private boolean mCanRequestChanged = false;
	private boolean mSampleInterrupted = false;
	private boolean mShowFinishButton = false;

	//Resources
	static Resources res;
	
	protected static final String assetManager = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both pages are inflated without a parent because GuidePageAdapter adds them to the
		// ViewPager when it needs them.
		LayoutInflater inflater = getLayoutInflater();  
        recorder_View = inflater.inflate(R.layout.page_recorder, null);  
        list_View = inflater.inflate(R.layout.page_list, null);  
        
        //convert multi views to list data
        pageViews = new ArrayList<View>();  
        pageViews.add(recorder_View);  
        pageViews.add(list_View); 
        
        imageViews = new ImageView[pageViews.size()];  
        main = (ViewGroup) inflater.inflate(R.layout.main, null);  
        viewPager = (ViewPager) main.findViewById(R.id.guidePages);  
        
        setContentView(main);  
        // The adapter and page listener are attached after setContentView so that the pager is in
        // the window before its first layout.
        viewPager.setAdapter(new GuidePageAdapter());  
        viewPager.setOnPageChangeListener(new GuidePageChangeListener());  
        
      //Init view
    	btn_changeview = (Button)main.findViewById(R.id.btn_changeview);
    	//list drop down menu
    	btn_rename_file	= (Button)main.findViewById(R.id.btn_rename_file);
    	btn_setting		= (Button)main.findViewById(R.id.btn_setting);
    	btn_search_label= (Button)main.findViewById(R.id.btn_search_label);
    	statusbar_left	= (LinearLayout)main.findViewById(R.id.statusbar_left);
    	btn_rename_file.setOnClickListener(this);
    	btn_setting.setOnClickListener(this);
    	btn_search_label.setOnClickListener(this);
    	btn_changeview.setOnClickListener(this);
    	
		// Until a recording view method calls setBtnRenameVisibility, the status bar holds the
		// rename and setting buttons.
		statusbar_left.removeAllViews();
		statusbar_left.addView(btn_rename_file);
		statusbar_left.addView(btn_setting);
    	
    	//title text 
		txt_title	= (TextView)main.findViewById(R.id.txt_title);
    	
		// The service start and both page setups share one try, so an exception in
		// init_record_View also skips init_list_view and leaves the list fields null.
		try{
	    	Intent intent = new Intent(this, VoiceMemosService.class);
	    	startService(intent);
	    	
	    	init_record_View();
	    	init_list_view();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
        // Runs outside the try, so the first-run labels are seeded even when the view setup
        // failed.
        init_db();
    }
	
	public void init_db()
	{
		SharedPreferences sp = getSp();
		// The first-run flag defaults to true, so a fresh install seeds the labels once. The flag
		// is then written false even if initLabel failed, because initLabel catches its own
		// errors.
		if(sp.getBoolean(CommonSetting.PREF_FIRST_TIME,true))
		{
			initLabel();
			
			SharedPreferences.Editor editor = getSp().edit();
			editor.putBoolean(CommonSetting.PREF_FIRST_TIME,false);
			editor.commit();
		}
	}
	/** Adds the two default labels to the label table */
	void initLabel()
	{
		try{
			// Uses the first two entries of the colour resource array, so the array needs at least
			// two items; otherwise the index throws, the error is logged and no second label is
			// added.
			TbVMSLabelAdapter DBLabelAdapter = new TbVMSLabelAdapter(this);
			int[] colorIntArr = getResources().getIntArray(R.array.IntLabelColor);
			DBLabelAdapter.open();
			 LabelBean labelBean = new LabelBean();
			 labelBean.color = colorIntArr[0];
			 labelBean.title = "Default1";
			 DBLabelAdapter.add(labelBean);
			 labelBean.color = colorIntArr[1];
			 labelBean.title = "Default2";
			 DBLabelAdapter.add(labelBean);
			 
	        // Reached only when both adds succeed; an exception jumps to the catch with the
	        // adapter still open.
	        if (DBLabelAdapter != null) {
				DBLabelAdapter.close();
			}
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	public void init_record_View(){
		try{
	        //Init Recorder object
	        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
	            PowerManager.SCREEN_DIM_WAKE_LOCK, "SoundRecorder");

	        // The singleton can outlive this activity, so registering here makes state callbacks
	        // reach the current instance.
	        audiotool = AudioTool.getInstance();   					//Get recording tool instance
	        audiotool.setOnStateChangedListener(this);
	        
	        mVUMeter = (VUMeter) recorder_View.findViewById(R.id.uvMeter);
	        mVUMeter.setRecorder(audiotool);
	        
	        btn_play = (Button)recorder_View.findViewById(R.id.btn_play);
	        btn_stop = (Button)recorder_View.findViewById(R.id.btn_stop);
	        btn_replay = (Button)recorder_View.findViewById(R.id.btn_replay);
	        btn_pause = (Button)recorder_View.findViewById(R.id.btn_pause);
	        playview_left = (LinearLayout)recorder_View.findViewById(R.id.playview_left);
	        
	        btn_play.setOnClickListener(this);
	        btn_stop.setOnClickListener(this);
	        btn_replay.setOnClickListener(this);
	        btn_pause.setOnClickListener(this);
	        
	        // Puts the buttons in the idle layout before the recording state is checked below.
	        SetRecordStopView();
	        
	        //get views for recording
	        recordList = (Button)recorder_View.findViewById(R.id.record_list);         
	        recordingView = (LinearLayout)main.findViewById(R.id.RecordingView);                       
	        //initial
	        if(audiotool.isRecording()){
	        	SetRecorPlayView();
	        	handler.post(showRecordTime);	        	
	        }else{
	        	recordingView.setVisibility(View.GONE);
	        }
	        
	        text_one = (TextView)main.findViewById(R.id.text_one);
	        // Jumps straight to the list page, as the pager swipe or the change-view button would.
	        recordList.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					viewPager.setCurrentItem(ComCode.page_list);	
				}
			});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void onNewIntent(Intent intent){
		super.onNewIntent(intent);
	}
	
	/**Call this method when enter the list voice memos page  */
	public void init_list_view(){
		try{
	        //Get resource
	        res = getResources();
	        //Get views
	        listView  = (ListView) list_View.findViewById(R.id.list);
	        checkAllBox = (CheckBox) list_View.findViewById(R.id.checkAllBox);
	        btn_del = (Button) list_View.findViewById(R.id.btn_del);
	        btn_rename = (Button) list_View.findViewById(R.id.btn_rename);
	        btn_send = (Button) list_View.findViewById(R.id.btn_send);
	        btn_flg = (Button) list_View.findViewById(R.id.btn_flg);
	        
	        //check all
	        checkAllBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					checkedAllBox();
				}
			});
	        
	        //delete selected files
	        btn_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Places the hint toast relative to the button's screen position: with the
					// button at (300, 900) the toast's top-left corner sits at (250, 800).
					int[] location = new int[2];
					btn_del.getLocationOnScreen(location);
					int eventX = location[0];
					int eventY = location[1];
					 Toast toast = Toast.makeText(getApplicationContext(), "Delete", 
								   Toast.LENGTH_SHORT);
								 toast.setGravity(Gravity.TOP | Gravity.LEFT,eventX-50, eventY-100);
							 toast.show();
					// Deletes the checked files at once, with no confirmation dialog.
					delFile();
					
				}
			});
	        btn_flg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] location = new int[2];
					btn_flg.getLocationOnScreen(location);
					int eventX = location[0];
					int eventY = location[1];
					Toast toast = Toast.makeText(getApplicationContext(), "Label", Toast.LENGTH_SHORT);
					
					toast.setGravity(Gravity.TOP | Gravity.LEFT,eventX-50, eventY-100);
					toast.show();
					//do label
					int labelno = -1;
					if(fileList!=null && fileList.size()>0)
					{
						int itotal = 0;
						for(int i =0;i<fileList.size();i++)
						{
							if(fileList.get(i).checked){
								itotal++;
								labelno = fileList.get(i).label_no;
							}
						}
						if(itotal>1) labelno = -1;
						// position -1 tells setLabelNo to label the checked entries instead of a
						// single row.
						setLabelDialog(labelno, -1);
					}
				}
			});
	        
	        //rename selected file
	        btn_rename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] location = new int[2];
					btn_rename.getLocationOnScreen(location);
					int eventX = location[0];
					int eventY = location[1];
					Toast toast = Toast.makeText(getApplicationContext(), "Rename", Toast.LENGTH_SHORT);
					
					toast.setGravity(Gravity.TOP | Gravity.LEFT,eventX-50, eventY-100);
					toast.show();
					//do rename
					int pos = 0;
					if(fileList!=null && fileList.size()>0){
						for(int i =0;i<fileList.size();i++){
							if(fileList.get(i).checked){
								pos = i;
							}
						}
						renameFile(pos);
					}
					
					
				}
			});
	        
	        //send selected files
	        btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int[] location = new int[2];
					btn_send.getLocationOnScreen(location);
					int eventX = location[0];
					int eventY = location[1];
					Toast toast = Toast.makeText(getApplicationContext(), "Send", Toast.LENGTH_SHORT);
					
					toast.setGravity(Gravity.TOP | Gravity.LEFT,eventX-50, eventY-100);
					toast.show();
					//get list file and send to other app
					if(fileList!=null && fileList.size()>0){
						ArrayList<Uri> uris = new ArrayList<Uri>();
						for(int i =0;i<fileList.size();i++){
							if(fileList.get(i).checked){
					            File file = new File(fileList.get(i).root);
					            Uri u = Uri.fromFile(file);
								uris.add(u);
							}
						}
						if(uris.size()>0){
							Intent shareIntent = new Intent();
							shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
							shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
							shareIntent.setType("audio/*");
							startActivity(Intent.createChooser(shareIntent, "Share Voice Memos.."));
						}
					}
					
					
				}
			});
	        
	        //click file in list action
	        AdapterView.OnItemClickListener ListListener = new AdapterView.OnItemClickListener() {   
	        	public void onItemClick(AdapterView<?> parent,View view,final int position,long id) {  
	        		// The file is checked on disk because a media store row can remain after its
	        		// file is gone.
	        		File file = new File(fileList.get(position).root);
		            if (!file.exists()) {
		            	Toast.makeText(
				            		MainActivity.this,
				            		res.getString(R.string.not_hava_info),
				            		Toast.LENGTH_LONG).show();
		            }else{
				        try {
				            Intent it = new Intent(Intent.ACTION_VIEW);
				            // Asks any audio viewer to open the file by path; an exception, such
				            // as no matching app, is caught and reported with a toast.
				            it.setDataAndType(Uri.parse("file://" + fileList.get(position).root), "audio/*");
				            startActivity(it);
				        } catch (Exception e) {
				        	Log.v("err", e.toString());
				            Toast.makeText(MainActivity.this, "can't open audio file", Toast.LENGTH_LONG).show();
				        }
		            }
	        	}   
	        };   
	        
	        //long click list item
	        AdapterView.OnItemLongClickListener listItemLongClick = new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int pos, long id) {
					 // A row whose path is null gets only a toast and no action menu.
					 if ((MainActivity.this.fileList.get(pos)).root == null) 
					 {
						 Toast.makeText(
				            		MainActivity.this,
				            		res.getString(R.string.not_hava_info),
				            		Toast.LENGTH_LONG).show();
					 }
					 else
					 {
						 showSelectItems(MainActivity.this, new DialogInterface.OnClickListener(){

				             @Override
				             public void onClick(DialogInterface dialog, int which) {

				                // which is the index in showSelectItems' item array: 0 is delete,
				                // 1 is rename and 2 is cancel, which does nothing.
				                if(which == 0)	//delete
				                {	                	
				                	DeleteFile(pos);
				                }
				                else if(which == 1)	//rename
				                {
					               	renameFile(pos);
				                }
				                else
				                {
				                	
				                }		
				   				
				             }

				        });
					 }
					// Returning true consumes the long press so the item click does not also open
					// the file.
					return true;
				}
	        };
	        

			//Add Admob Adapter view
			adLayout 	= (LinearLayout)list_View.findViewById(R.id.layout_ad);
			// The banner is paused, resumed and destroyed in step with the activity in onPause,
			// onResume and onDestroy.
			adView	 	= new AdView(this);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adView.setAdSize(AdSize.SMART_BANNER);
			adView.setBackgroundColor(Color.TRANSPARENT);
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
	        //set add delete click listener between activity and adapter
	        fileList = new ArrayList<RecordFileBean>();
	        adapter = new VoiceMemoListAdapter (this, fileList,Listlistener,labelMap);
	    	listView.setAdapter(adapter);       
	    	listView.setOnItemClickListener(ListListener);
	    	listView.setOnItemLongClickListener(listItemLongClick);
	
			
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
    // position < 0 labels the checked memos; otherwise only the memo at position.
    public void setLabelDialog(int ino, final int position) {
  		builder = new AlertDialog.Builder(this);
  		labelListView = new setSelectLabelDialogView(this,null);
  		// ino is passed through as the label the dialog should start from; false selects the mode
  		// that is not the search mode used by doSearchLabelDialog.
  		labelListView.setListFromDB(this,ino,false);
  		builder.setTitle(R.string.select_label);
  		builder.setView(labelListView);
  		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// Reads the label at the dialog's selected index when OK is pressed, so
  				// labelListView must still be the view of this dialog.
  				setLabelNo(labelListView.labelList.get(labelListView.iSelected), position);
  			}
  		});
  		builder.setNegativeButton("Edit", new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// Edit leaves the chosen rows unchanged and opens the label editor activity.
  				Intent intent = new Intent();
				intent.setClass(MainActivity.this, SubLabelListActivity.class);
				startActivity(intent);
  			}
  		});
  		builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				
  			}
  		});
  		labelDialog = builder.create();
  		labelDialog.show();
	}
  
    //Add or edit labels to files in list
	protected void setLabelNo(LabelBean label, int position){
		// Opened once for the whole batch and closed inside the try, so an exception skips the
		// close.
		TbVMSMemoLabelAdapter DBLabelAdapter = new TbVMSMemoLabelAdapter(this);
		try{
			DBLabelAdapter.open();
		    // Walks every entry and updates only the checked ones, or only the one at position.
		    for(int i = fileList.size()-1;i>=0;i--)
		    {
		    	// With position 3 only i == 3 is updated; with -1 every checked entry is. The loop
		    	// runs from the end but removes nothing.
		    	if(position < 0 ? fileList.get(i).checked : i == position)
		    	{
		    		// The in-memory label changes only when the database write reports success, so
		    		// the list shows stored values only.
		    		boolean ret = DBLabelAdapter.setLabel(fileList.get(i).root, label.no);
		    		if(ret){
		    			fileList.get(i).label_no = label.no;
		    		}
		    	}
		    }
		    if (DBLabelAdapter != null) {DBLabelAdapter.close();}
		    adapter.notifyDataSetChanged();
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	
	
	/**====================================================================*/
	/** DB operation                                                       */
	/**====================================================================*/
	/**Add Root to label table in db
	 * 
	 */
	protected void addRoot(String root,int labelno)
	{
		// Each database helper here opens its own adapter, does one operation and closes it.
		// Failures are logged, and an exception skips the close.
		TbVMSMemoLabelAdapter DBLabelAdapter = new TbVMSMemoLabelAdapter(this);
		try{
			DBLabelAdapter.open();
			DBLabelAdapter.add(root,labelno);
		    if (DBLabelAdapter != null) {DBLabelAdapter.close();}
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	/**
	 * Moves the label row from the old path to the new one so that the label follows a renamed
	 * file.
	 */
	protected void renameRoot(String oldRoot,String newRoot)
	{
		TbVMSMemoLabelAdapter DBLabelAdapter = new TbVMSMemoLabelAdapter(this);
		try{
			DBLabelAdapter.open();
			DBLabelAdapter.renameRoot(oldRoot, newRoot);
		    if (DBLabelAdapter != null) {DBLabelAdapter.close();}
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	/**
	 * Removes the label row of a deleted file; delete paths call it before dropping the entry from
	 * fileList.
	 */
	protected void deleteRoot(String root)
	{
		TbVMSMemoLabelAdapter DBLabelAdapter = new TbVMSMemoLabelAdapter(this);
		try{
			DBLabelAdapter.open();
			DBLabelAdapter.deleteRoot(root);
		    if (DBLabelAdapter != null) {DBLabelAdapter.close();}
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	/**====================================================================*/
	/** DB operation end                                                   */
	/**====================================================================*/
	
	@Override
	public void onClick(View v) {
        try{
	        // Exceptions from any button action are caught here, so a failed start or stop leaves
	        // the buttons in their last state instead of ending the activity.
	        switch (v.getId()) {
		        case R.id.btn_setting:
		        	Intent intent = new Intent(this, SubSettingActivity.class);
		        	startActivity(intent); 
		            break;   
		        case R.id.btn_rename_file:
		        	SetTargeFileName();
		            break;
		        case R.id.btn_search_label:
		        	doSearchLabelDialog();
		            break;
		        case R.id.btn_changeview:
		            // Toggles between the two pages, so one button serves both directions.
		            if (viewPager.getCurrentItem() == ComCode.page_list) {
		                viewPager.setCurrentItem(ComCode.page_recoder);
		            } else {
		                viewPager.setCurrentItem(ComCode.page_list);
		            }
		            break;
		        case R.id.btn_play:
		        	startRecording();
		            break;
		        case R.id.btn_pause:
		        	pauseRecording();
		        	break;              
		        case R.id.btn_stop:
		        	stopRecording();
		            break;
		        case R.id.btn_replay:
		        	replayRecording();
		        	break;
		        default:
		        	break;
	        }
        }catch(Exception e)
        {
        	e.printStackTrace();
        }
	}

	/** Starts a new recording in the quality chosen in settings, into a temp segment under VoiceMemos */
	void startRecording(){
		// Creates the app folder in the external storage root if it is missing.
		File sampleDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CommonFile.FolderName);
		if(!sampleDir.exists()) sampleDir.mkdirs();
		int quality = SubPreferenceActivity.getVoiceQuality(this);
		// The same base string names both the temporary segment and the target file, which ties
		// the two together for the recorder.
		String aString = CommonCalendar.get_NotTime_Path();
		try {
			// createTempFile inserts generated characters between "temp_" plus the base string and
			// the .amr suffix. The suffix is .amr for every quality, while the target file below
			// takes the extension ComCode gives for the chosen quality.
			File mSampleFile = File.createTempFile("temp_"+aString,FILE_EXTENSION_AMR, sampleDir);
			audiotool = AudioTool.getInstance();
			audiotool.setTagetFile(new File(sampleDir, aString + ComCode.getFileExtension(quality)));
			audiotool.setTagetComment("");
			// Gives the recorder a reference back to this activity before recording starts.
			audiotool.mainActivity = this;
			audiotool.startRecord(mSampleFile, null, true, quality);
			// MP3 qualities need the extra handmsg call after the recorder starts.
			if (ComCode.isMp3Recorder(quality)) {
				audiotool.handmsg();
			}
			SetRecorPlayView();
			// Posts the first tick at once; each tick reposts itself one second later.
			handler.post(showRecordTime);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	void pauseRecording(){
		// The buttons switch to the paused layout before the recorder pauses; bRecording and the
		// timer are left running.
		SetRecordPauseView();
		audiotool = AudioTool.getInstance();	//Get recording tool instance
		audiotool.pauseRecorder(this);
	}

	void stopRecording(){
		SetRecordStopView();	
		//finish current recording
		handler.removeCallbacks(showRecordTime);
		audiotool = AudioTool.getInstance();	//Get recording tool instance
		
		// If stopRecorder returns null the next line throws; from onClick or the timer that
		// exception is caught by their own catch blocks.
		RecordFileBean newbean = audiotool.stopRecorder(this);
		// Each new recording gets label number 1.
		newbean.label_no = 1;
		newbean.displayname = audiotool.getTagetComment();
		this.addRoot(newbean.root, newbean.label_no);
		// Inserted at index 0 to match searchWithPath's order of newest _ID first, without a full
		// query.
		fileList.add(0, newbean);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	void replayRecording(){
		File sampleDir = new File(Environment.getExternalStorageDirectory().getPath() + "/" + CommonFile.FolderName);	//Recording directory
		// Resumes from pause: the buttons switch first, then the recorder restarts into a fresh
		// temporary segment in the same folder.
		SetRecordReplayView();
		String aString = CommonCalendar.get_NotTime_Path();
		try {
			//create directory file
			File mSampleFile = File.createTempFile("temp_"+aString,FILE_EXTENSION_AMR, sampleDir);
			audiotool = AudioTool.getInstance();	//Get recording tool instance
			audiotool.restartRecord(mSampleFile,null);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/** Show label list for searching*/
	private void doSearchLabelDialog()
	{
  		builder = new AlertDialog.Builder(this);
  		labelListView= new setSelectLabelDialogView(this,null);
  		// Opens the dialog on the current filter; true selects the search mode of the label view.
  		labelListView.setListFromDB(this,selected_label_no,true);
  		builder.setTitle(R.string.select_label);
  		builder.setView(labelListView);
  		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				// Guards against an empty label table, where there is no index to read.
  				if(labelListView.labelList != null && labelListView.labelList.size()>0)
  				{
  					setLabelList(labelListView.labelList.get(labelListView.iSelected).no);
  				}
  			}
  		});
  		builder.setNeutralButton("Cancel", null);
  		// Select all passes -1, which searchWithPath treats as no label filter.
  		builder.setNegativeButton(R.string.select_all, new DialogInterface.OnClickListener() {
  			
  			@Override
  			public void onClick(DialogInterface dialog, int which) {
  				setLabelList(-1);
  			}
  		});
  		labelDialog = builder.create();
  		labelDialog.show();
	}
	//search selected label list
    void setLabelList(int label_no)
    {
    	// Skips the reload only when the list already shows all files and all files are requested
    	// again; any other choice queries the media store again.
    	if(selected_label_no == label_no && label_no == -1){
    		//select -1 already show all list
    	}else{
	    	String temppath = Environment.getExternalStorageDirectory().getPath()+"/"+CommonFile.FolderName;
	    	this.searchWithPath(temppath, label_no);
    	}
    	selected_label_no = label_no;
    }
	
	/** Set the target file name and comment of the current recording */
	private void SetTargeFileName(){
		// Edits where the current recording will be saved and its comment. Only the AudioTool
		// target is changed here; no file on disk is touched.
		audiotool = AudioTool.getInstance();
        File tempfile = audiotool.getTagetFile();
        String fileComment = audiotool.getTagetComment();
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(res.getString(R.string.input_record_filename_title));

		View edit_record_dialog = LayoutInflater.from(this).inflate(R.layout.view_edit_record_dialog,null);
		final EditText input_dialog_title = (EditText)edit_record_dialog.findViewById(R.id.input_dialog_title);
		TextView txt_dialog_title = (TextView)edit_record_dialog.findViewById(R.id.txt_dialog_title);
		TextView view = (TextView)edit_record_dialog.findViewById(R.id.txt_dialog_displayname);
		final EditText input_dialog_displayname = (EditText)edit_record_dialog.findViewById(R.id.input_dialog_displayname);
		txt_dialog_title.setText(res.getString(R.string.input_record_filename)+"("+tempfile.getName()+")");
		// The name field starts with the target name minus its extension; the extension is added
		// back from the recorder when OK is pressed.
		input_dialog_title.setText(Common.replaceExtension(tempfile.getName()));
		input_dialog_displayname.setText(fileComment);
		
		alert.setView(edit_record_dialog);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
		    	Editable value = input_dialog_title.getText();
		    	Editable fileComment = input_dialog_displayname.getText();
		    	// An empty name leaves the target unchanged.
		    	if(!CommonCheck.isEmpty(value.toString()))
	    		{
	    			File sd = Environment.getExternalStorageDirectory();
	                String path = sd.getPath() + "/" + CommonFile.FolderName;
	    			audiotool = AudioTool.getInstance();
	    			// Appends the recorder's current extension, so the new name keeps the format
	    			// that is being recorded.
	    			File mTargeFile = new File(path + "/" + value.toString()+audiotool.getTagetFileExtension());
	    			
	    			// An existing file with that name is never replaced; the user sees the failure
	    			// dialog and the target stays as before.
	    			if(mTargeFile.exists())
	    			{
	    				showRenameFailed();
	    			}
	    			else
	    			{
	    				audiotool.setTagetFile(mTargeFile);
	    				audiotool.setTagetComment(fileComment.toString());
	    			}
	    			
		    	}
		    }
	    });

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		  public void onClick(DialogInterface dialog, int whichButton) {
		    // Canceled.
		  }
		});

		alert.show();
	}

	void showRenameFailed(){
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Rename Failed");
		alert.setMessage("File with same name in same directory has been existed");
		alert.setPositiveButton("Ok",null);
		alert.show();
	}
	@Override
	public void onPause() {
		  // The ad view is paused before the activity pauses; onResume resumes it.
		  adView.pause();                
		  super.onPause();
	}		

	/**
	 * Recording layout: play and resume are disabled, pause and stop are enabled, the banner shows
	 * and the rename button appears.
	 */
	public void SetRecorPlayView(){
		try{
			//bg change
	        recordingView.setVisibility(View.VISIBLE);
	        
	        btn_play.setClickable(false);
	        btn_play.setBackgroundResource(R.xml.btn_play_disable);
	        btn_replay.setClickable(false);
	        btn_replay.setBackgroundResource(R.xml.btn_play_disable);
	        btn_pause.setClickable(true);
	        btn_pause.setBackgroundResource(R.xml.btn_pause);
	        playview_left.removeAllViews();
	        playview_left.addView(btn_play);
	        btn_stop.setClickable(true);
	        btn_stop.setBackgroundResource(R.xml.btn_stop);
	        btn_stop.setWidth(40);
	        btn_stop.setVisibility(View.VISIBLE);
	        setBtnRenameVisibility(View.VISIBLE); 
	        bRecording = true;
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Idle layout: only play is enabled, the rename button is hidden and the recording banner is
	 * removed.
	 */
	public void SetRecordStopView(){
		try{
			btn_play.setClickable(true);
			btn_play.setBackgroundResource(R.xml.btn_play);
			btn_replay.setClickable(false);
			btn_replay.setBackgroundResource(R.xml.btn_play_disable);
			btn_pause.setClickable(false);
			btn_pause.setBackgroundResource(R.xml.btn_pause_disable);
			playview_left.removeAllViews();
			playview_left.addView(btn_play);
			btn_stop.setClickable(false);
			btn_stop.setBackgroundResource(R.xml.btn_stop_disable);
			btn_stop.setWidth(40);
			btn_stop.setVisibility(View.VISIBLE);
			setBtnRenameVisibility(View.INVISIBLE);   
			bRecording = false;
			recordingView.setVisibility(View.GONE);   
			// Shows "00:00" while idle; once the next recording starts, the first tick replaces it
			// with the hh:mm:ss form.
			text_one.setText("00:00");           
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Paused layout: resume (the replay button) and stop are enabled while play and pause are not.
	 * The banner, the rename button and bRecording stay as they were.
	 */
	public void SetRecordPauseView(){
		try{
			btn_play.setClickable(false);
			btn_play.setBackgroundResource(R.xml.btn_play_disable);
			btn_replay.setClickable(true);
			btn_replay.setBackgroundResource(R.xml.btn_play);
			btn_pause.setClickable(false);
			btn_pause.setBackgroundResource(R.xml.btn_pause_disable);
			playview_left.removeAllViews();
			playview_left.addView(btn_play);
			btn_stop.setClickable(true);
			btn_stop.setBackgroundResource(R.xml.btn_stop);
			btn_stop.setWidth(40);
			btn_stop.setVisibility(View.VISIBLE);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * Resumed layout, which matches the recording layout for the four buttons but leaves the
	 * banner, the rename button and bRecording as they were.
	 */
	public void SetRecordReplayView(){
		try{
			btn_play.setClickable(false);
			btn_play.setBackgroundResource(R.xml.btn_play_disable);
			btn_replay.setClickable(false);
			btn_replay.setBackgroundResource(R.xml.btn_play_disable);
			btn_pause.setClickable(true);
			btn_pause.setBackgroundResource(R.xml.btn_pause);
			playview_left.removeAllViews();
			playview_left.addView(btn_play);
			btn_stop.setClickable(true);
			btn_stop.setBackgroundResource(R.xml.btn_stop);
			btn_stop.setWidth(40);
			btn_stop.setVisibility(View.VISIBLE);
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void updateUi() {
		
		// Updating the VuMeter.
		mVUMeter.invalidate();        // Update VU meter.        
	}
	
	@Override
	public void onStateChanged(int state) {
		try{
			audiotool = AudioTool.getInstance();
			
			// Only recording and playing keep the screen awake; every other state lets it go.
			if (state == AudioTool.PLAYING_STATE || state == AudioTool.RECORDING_STATE) {
				// WakeLocks are reference counted by default, so each acquire() needs its own
				// release(); this branch acquires on every call that reports recording or playing.
				mWakeLock.acquire();                                //Keeps the device awake
			} else {
				if (mWakeLock.isHeld()) {
					mWakeLock.release();                            //Calling release() to release the wake lock.
				}
			}
			
			// The meter is redrawn on every state change, so it also resets when recording stops.
			updateUi();
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public void onError(int error) 
	{
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for configuration changes the activity handles itself; the body changes no
        // view, so both pages keep their current state.
        super.onConfigurationChanged(newConfig);

        int oriental = getResources().getConfiguration().orientation;
        if (oriental != Configuration.ORIENTATION_LANDSCAPE) {
        	oriental = getResources().getConfiguration().orientation;
        }
        if (newConfig.hardKeyboardHidden != Configuration.KEYBOARDHIDDEN_YES) {
        	newConfig.hardKeyboardHidden	= newConfig.hardKeyboardHidden;
        }
    }
		
	/**
	 * The left status bar holds one button: rename while it is visible, and settings otherwise.
	 * INVISIBLE and GONE both bring back the settings button.
	 */
	public void setBtnRenameVisibility(int visibility){
		btn_rename_file.setVisibility(visibility);
		if(btn_rename_file.getVisibility() == View.VISIBLE){ 
			statusbar_left.removeAllViews();
			statusbar_left.addView(btn_rename_file);
		}
		else{
			statusbar_left.removeAllViews();
			statusbar_left.addView(btn_setting);
		}
	}
	
	@Override
    public void onDestroy() {
       // Stops the timer first so that no pending tick touches views of a destroyed activity.
       handler.removeCallbacks(showRecordTime);
       adView.destroy();
       super.onDestroy();
    }
	
	protected void showSelectItems(Context context, final DialogInterface.OnClickListener listener){
		AlertDialog.Builder ad=new AlertDialog.Builder(context);
		// The order of these items defines the which index that the long-press handler switches
		// on.
		CharSequence[] items = { res.getString(R.string.delete),
				res.getString(R.string.rename),
				res.getString(R.string.cancel)
				};
		ad.setItems(items, listener);
		ad.setCancelable(true);
		ad.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
        // Reload and delete-all are hidden on the recorder page by onPrepareOptionsMenu, which
        // runs each time the menu is shown.
        menu.add(0, MENU_ID_RELOAD, 0, res.getString(R.string.Reload_SD));
        menu.add(0, MENU_ID_DELETE, 0, res.getString(R.string.Delete_All));
        menu.add(0, MENU_ID_EXIT, 0, res.getString(R.string.Exit));
        menu.add(0, MENU_ID_SETTING, 0, res.getString(R.string.menu_setting));
        return super.onCreateOptionsMenu(menu);
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (viewPager.getCurrentItem() == ComCode.page_list) {
			menu.findItem(MENU_ID_RELOAD).setVisible(true);
			menu.findItem(MENU_ID_DELETE).setVisible(true);
		}else{
			menu.findItem(MENU_ID_RELOAD).setVisible(false);
			menu.findItem(MENU_ID_DELETE).setVisible(false);
		}
        return super.onPrepareOptionsMenu(menu);
    }
    
    /** Called when menu item is selected */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;

        switch (item.getItemId()) {
        	 case MENU_ID_RELOAD:
        		scanSdCard();
        		break;
        	 case MENU_ID_DELETE:
        		DeleatAll();
        		break;
             case MENU_ID_EXIT:
                // Exit stops the background service, broadcasts the app's kill message and closes
                // this screen.
                Intent intent = new Intent(this, VoiceMemosService.class);
                stopService(intent);
                
                Intent intent1 = new Intent(CommonNotification.kill_all_msg);
                sendBroadcast(intent1);
                this.finish();
                break;
            case MENU_ID_SETTING:
            	intent = new Intent(this, SubSettingActivity.class);
            	startActivity(intent); 
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
    
    /*delete all files in list */
    void DeleatAll(){
    	if(fileList != null){
		    // Walks backward so that removing index i never shifts an entry not yet visited; with
		    // three entries it visits 2, 1 and 0. It deletes only what fileList holds, so under a
		    // label filter only that label's files are removed.
		    for(int i = fileList.size()-1;i>=0;i--)
		    {
		    	File file = new File(fileList.get(i).root);
               
                file.delete();
                deleteRoot(fileList.get(i).root);
                fileList.remove(i);
                // The path was read before the entry was removed, so it is still available to
                // match the media store row.
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file
                        .getAbsolutePath());
                getContentResolver().delete(uri, "_data=?",
                        new String[] { file.getAbsolutePath() });
                adapter.notifyDataSetChanged();
		    }
    	}
    }
    
    /*delete single file in list */
    void DeleteFile(int i){
    	
    	// Removes the file, its label row, the list entry and its media store row, with no
    	// confirmation; the long-press menu is the only caller shown.
    	File file = new File(fileList.get(i).root);
		
        file.delete();
        deleteRoot(fileList.get(i).root);
        fileList.remove(i);
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
        getContentResolver().delete(uri, "_data=?",new String[] { file.getAbsolutePath() });
        adapter.notifyDataSetChanged();
        setView();
    }
    
    private void scanSdCard() {
		try {
			String tempPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	        // Broadcasts a mount event for the storage root to trigger a media scan. When the
	        // scanner reports it is finished, ScanFinshReceiver reloads the list.
	        sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + tempPath)));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    @Override
    public void onStop() {
		// Both receivers were registered in onStart; unregistering them here keeps each
		// registration matched by one removal.
		unregisterReceiver(scanSdReceiver);
		unregisterReceiver(mReceiver);
		super.onStop();
	}
    
    @Override
	protected void onStart() {
		super.onStart();
		Tracker t = ((AppContext)getApplication()).getTracker(AppContext.TrackerName.APP_TRACKER);
		t.setScreenName("MainScreen");
		t.send(new HitBuilders.AppViewBuilder().build());
		mReceiver = new ScanFinshReceiver();
		scanSdReceiver = new ScanSdReceiver();
		IntentFilter intentfilter = new IntentFilter("android.intent.action.MEDIA_SCANNER_STARTED");
		intentfilter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
		intentfilter.addDataScheme("file");
		registerReceiver(scanSdReceiver, intentfilter);
		registerReceiver(mReceiver, intentfilter);
		
		// Labels load before the search because searchWithPath reads labelMap for the button text
		// and gives it to the new adapter.
		getAllLabel();
		
		String temppath = Environment.getExternalStorageDirectory().getPath()+"/"+CommonFile.FolderName;
		// Every onStart reloads with no label filter, which drops any filter chosen before the
		// activity was stopped.
		searchWithPath(temppath,-1);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	adView.resume();
    }
    
    /**Get all label from db*/
    private void getAllLabel()
    {
    	// A fresh map on each call; if reading fails, the map stays empty or partial and the error
    	// is only logged. A repeated label number keeps the last bean read.
    	labelMap = new SparseArray<LabelBean>();
   		TbVMSLabelAdapter DBLabelAdapter = new TbVMSLabelAdapter(this);
		try{
			DBLabelAdapter.open();
			ArrayList<LabelBean> labelList = DBLabelAdapter.getALL();
			LabelBean tempBean;
		    // The adapter is closed before the loop because the loop uses only the returned list.
		    if (DBLabelAdapter != null) {DBLabelAdapter.close();}
		    
		    for(int i =0;i<labelList.size();i++)
			{
		    	tempBean = labelList.get(i);
				labelMap.put(tempBean.no, tempBean);
			}
		}catch(Exception e)
		{
			Log.v("err",e.toString());
		}
   	}

	/**
	 * Search the media store for audio files under path
	 * @param path
	 * @param label_no search list by label no(-1 search all)
	 */
	private void searchWithPath(String path,int label_no)
	{
		// For -1 or an unknown number the lookup gives null, and the button shows the default
		// search text in black.
		LabelBean tempbean = labelMap.get(label_no);
		if(tempbean!=null){
			btn_search_label.setText(tempbean.title);
			btn_search_label.setTextColor(tempbean.color);
		}else{
			btn_search_label.setText(R.string.search_label);
			btn_search_label.setTextColor(Color.BLACK);
		}
		selected_label_no = label_no;
		File folder = new File(path);
		try{
		    if(!folder.exists())
		    {
		    	// mkdir creates only the last directory of the path; it fails if the parent is
		    	// missing.
		    	folder.mkdir();
		    }
		}catch(SecurityException se)
		{
			Toast.makeText(getApplicationContext(),"Folder Does Not Exist",
				Toast.LENGTH_LONG).show();
		}
		
	    try
	    {
	    	TbVMSMemoLabelAdapter DBLabelAdapter = new TbVMSMemoLabelAdapter(this);
			DBLabelAdapter.open();
		    
		    // Newest media store rows come first because the rows are sorted by _ID descending.
		    String sort = MediaStore.Audio.AudioColumns._ID + " desc";
		    String[] projection = new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.DATE_ADDED, MediaStore.Audio.Media.DATE_MODIFIED};
		    // The path plus "%" fills the LIKE in selection. A null cursor or a failed query
		    // throws into the catch below, which leaves the previous list and adapter in place.
		    Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{path + "%"}, sort);
		    counter = cursor.getCount();
		    fileList = new ArrayList<RecordFileBean>();
		    cursor.moveToFirst();
		    for(int j = 0; j < counter; j++)
		    {
		        RecordFileBean bean = new RecordFileBean();
		        bean.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns._ID));
		        bean.displayname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
		        bean.title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.TITLE));
		        bean.date_added = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED));
		        bean.root = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATA));
		        File temp = new File(bean.root);
		        bean.filename = temp.getName();
		        bean.duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DURATION));
		        bean.size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE));
		        try{
		        	// A failed label lookup keeps the bean's default label_no, and the row is
		        	// still listed when no filter is set.
		        	bean.label_no = DBLabelAdapter.getLabelNo(bean.root);
		        }catch(Exception e){e.printStackTrace();}
		        // label_no of 0 or less disables filtering; otherwise only rows with that exact
		        // label are kept.
		        if(label_no<=0 || bean.label_no == label_no) fileList.add(bean);
		        cursor.moveToNext();
		    }
		    cursor.close();
	    	
	    	
	        // A new adapter is needed because fileList was replaced and the old adapter still
	        // holds the previous list.
	        adapter = new VoiceMemoListAdapter(this,fileList,Listlistener,labelMap);
	        listView.setAdapter(adapter);
	        
			//close db
			if (DBLabelAdapter != null) {DBLabelAdapter.close();}
	        
	        setView();	        
	    }catch(Exception e)
		{
			Log.v("err",e.toString());
		}
	}
	
	void delitem(final int pos)
	{

		// Asks for confirmation before deleting; the row index is captured when the dialog is
		// built and used when OK is pressed.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);

		//Setting Dialog Title
		alertDialog.setTitle(res.getString(R.string.delete_title));

		//Setting Dialog Message
		alertDialog.setMessage(res.getString(R.string.delete_info));


		alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				// Same four steps as DeleteFile: the file on disk, its label row, the list entry
				// and the media store row.
				File file = new File(fileList.get(pos).root);
                file.delete();
                deleteRoot(fileList.get(pos).root);
                fileList.remove(pos);
                adapter.notifyDataSetChanged();
                Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                getContentResolver().delete(uri, "_data=?",
                        new String[] { file.getAbsolutePath() });
                setView();
			}
		});

		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		});

		alertDialog.show();
		
	}
	
	/** set Checkall count and size
	 * 
	 */
	protected void setView() 
	{
        // Two checked entries of 1000 and 2500 bytes give "2", the items text, a comma and
        // getFileSize(3500). The box shows checked whenever at least one entry is checked, not
        // only when all are.
        boolean haveChecked = false;
        long totalsize = 0;
        int checkedCount = 0;
        for (int i = 0; i < fileList.size(); i++) {
            if (fileList.get(i).checked) {
                haveChecked = true;
                totalsize += fileList.get(i).size;
                checkedCount++;
            }
        }
        if (haveChecked) {
            checkAllBox.setChecked(true);
            checkAllBox.setText("" + checkedCount + res.getString(R.string.items) + "," + AudioInfo.getFileSize(totalsize));
        } else {
            checkAllBox.setChecked(false);
            checkAllBox.setText("" + 0 + res.getString(R.string.items));
        }
        // Rename acts on a single file, so its button shows only when exactly one entry is
        // checked.
        if (checkedCount == 1) {
            btn_rename.setVisibility(View.VISIBLE);
        } else {
            btn_rename.setVisibility(View.GONE);
        }
    }
	
	/** click check all checkbox
	 * 
	 */
	void checkedAllBox()
	{
		// The click has already toggled the box, so isChecked gives the new state, and every entry
		// is set to match it.
		if(checkAllBox.isChecked())
        {
        	for(int i =0;i<fileList.size();i++)
        	{
        		fileList.get(i).checked = true;
        	}
        }else
        {
        	for(int i =0;i<fileList.size();i++)
        	{
        		fileList.get(i).checked = false;
        	}
        }
        if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
        setView();
	}
	
	void delFile()
	{
	    // Walks backward so removals do not shift entries not yet visited; only checked entries
	    // are deleted, with no confirmation.
	    for(int i = fileList.size()-1;i>=0;i--)
	    {
	    	if(fileList.get(i).checked)
	    	{
	    		File file = new File(fileList.get(i).root);
	            file.delete();
	            deleteRoot(fileList.get(i).root);
	            fileList.remove(i);
	            adapter.notifyDataSetChanged();
	            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
	            getContentResolver().delete(uri, "_data=?",
	            new String[] { file.getAbsolutePath() });
	    	}
	    }
	    setView();
	}
	
	/**
	 * Rename one file Dialog
	 * @param pos
	 */
	void renameFile(final int pos)
	{
		try{
			// Opens a dialog prefilled with the entry's title minus its extension and its display
			// name; OK passes both to the overload below.
			RecordFileBean bean = fileList.get(pos);
			if(bean!=null){
				AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle(res.getString(R.string.rename));
				
				View edit_record_dialog = LayoutInflater.from(this).inflate(R.layout.view_edit_record_dialog,null);
				final EditText input_dialog_title = (EditText)edit_record_dialog.findViewById(R.id.input_dialog_title);
				final EditText input_dialog_displayname = (EditText)edit_record_dialog.findViewById(R.id.input_dialog_displayname);	
				TextView txt_dialog_title = (TextView)edit_record_dialog.findViewById(R.id.txt_dialog_title);
				txt_dialog_title.setText(res.getString(R.string.input_record_filename)+"("+fileList.get(pos).filename+")");
				input_dialog_title.setText(Common.replaceExtension(fileList.get(pos).title));		
				input_dialog_displayname.setText(fileList.get(pos).displayname);
				alert.setView(edit_record_dialog);
				alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int whichButton) {
				    	Editable value = input_dialog_title.getText();
				    	Editable displayName = input_dialog_displayname.getText();
				    	renameFile(value.toString(),pos,displayName.toString());
					    	
				    }
				});
				
				alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int whichButton) {
				    // Canceled.
				  }
				});
	
				alert.show();
			 }
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * rename file to filename
	 * @param filename
	 * @param pos
	 */
	void renameFile(String filename,int pos,String Comment)
	{
		try{
			RecordFileBean bean = fileList.get(pos);
			if(bean!=null){
				File file = new File(bean.root);
				File sd = Environment.getExternalStorageDirectory();			//get SD card file
	            
	            String extension = bean.filename;
	            // Takes the extension from the last dot of the current name: "memo.amr" gives
	            // ".amr". A name without a dot makes substring(-1) throw, which the catch below
	            // swallows, and nothing is renamed.
	            extension = extension.substring(extension.lastIndexOf("."));
	            
	            // The renamed file always goes into the app folder root, whatever its old
	            // directory. An empty name gives a file named only by its extension.
	            File newPath = new File(sd.getPath() + "/" + CommonFile.FolderName + "/" + filename + extension);
	            // When renameTo fails, nothing else changes: no label row, list entry or media
	            // store row.
	            if (file.renameTo(newPath)) {
	            	renameRoot(fileList.get(pos).root,newPath.getAbsolutePath());
	                ContentValues values = new ContentValues();
	                fileList.get(pos).root = newPath.getAbsolutePath();
	                fileList.get(pos).filename = newPath.getName();
	                // The title stores the new file name with its extension; the rename dialog
	                // strips the extension again when it fills its field.
	                fileList.get(pos).title = newPath.getName();
	                fileList.get(pos).displayname = Comment;
	                values.put(MediaStore.MediaColumns.DATA, fileList.get(pos).root);
	                values.put(MediaStore.MediaColumns.TITLE, fileList.get(pos).title);
	                values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileList.get(pos).displayname);
	                // The MIME type follows the kept extension: the MP3 and AMR extensions get
	                // their own types, and any other extension is written as 3GPP.
	                values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, ComCode.FILE_EXTENSION_MP3.equals(extension) ? ComCode.AUDIO_MP3
	                		: ComCode.FILE_EXTENSION_AMR.equals(extension) ? ComCode.AUDIO_AMR : ComCode.AUDIO_3GPP);
	                values.put(MediaStore.MediaColumns.DATE_ADDED, fileList.get(pos).date_added);
	                values.put(MediaStore.Audio.AudioColumns.DURATION, fileList.get(pos).duration);
	                values.put(MediaStore.MediaColumns.SIZE, fileList.get(pos).size);
	                Uri uri = MediaStore.Audio.Media.getContentUriForPath(newPath.getAbsolutePath());
	                ContentResolver resolver = getContentResolver();
	                // Updates the existing media store row by its _id, so the row and its id
	                // survive the rename.
	                resolver.update(uri, values, "_id=?", new String[]{bean.id});
	                
	                if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
	            }
			}
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	void sendFile()
	{
		String phoneNo = "";
        String sms = "";
        try 
        {
           SmsManager smsManager = SmsManager.getDefault();
           smsManager.sendTextMessage(phoneNo, null, sms, null, null);
           Toast.makeText(getApplicationContext(), "SMS Sent!",
                       Toast.LENGTH_LONG).show();
        } catch (Exception e) 
        {
           Toast.makeText(getApplicationContext(),
           "SMS faild, please try again later!",
           Toast.LENGTH_LONG).show();
           e.printStackTrace();
        }
	}
	
	/** ViewPager adapter class  
     */  
	private class GuidePageAdapter extends PagerAdapter {  
		
		// return page counts
	    public int getCount() {  
	        // Two pages: the recorder at index 0 in pageViews and the list at index 1.
	        return pageViews.size();  
	    }  
	  
	    // if the object of view is from key 
	    public boolean isViewFromObject(View view, Object object) {  
	        // Each page's key object is the page view itself, so identity is the whole test.
	        return view == object;  
	    }  
	    public int getItemPosition(Object object) {  
	        return super.getItemPosition(object);  
	    }  
	  
	    // destroy item by position
	    public void destroyItem(View container, int position, Object object) {  
	        ((ViewPager) container).removeView(pageViews.get(position));  
	    }  
	  
	    public Object instantiateItem(View container, int position) {  
	        ((ViewPager) container).addView(pageViews.get(position));  
	        return pageViews.get(position);  
	    }  
	  
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {  
	    }  
	  
	    public Parcelable saveState() {  
	        // Returning null gives the pager no adapter state to restore, which is why
	        // restoreState is empty.
	        return null;  
	    }  
	  
	    public void startUpdate(View arg0) {  
	    }  
	  
	    public void finishUpdate(View arg0) {  
	    }  
	}  
	  
	/** ViewPage listener  
	 */  
	private class GuidePageChangeListener implements ViewPager.OnPageChangeListener {  
	  
		public void onPageScrollStateChanged(int arg0) {  
		}  
	  
		// This method will be invoked when the current page is scrolled. 
	    public void onPageScrolled(int position, float positionOffset,  int positionOffsetPixels) 
	    {  
	    }  
	  
	    
	    // This method will be invoked when a new page becomes selected. 
	    public void onPageSelected(int position) {  
	    	// The change-view button names the other page, and the title names this one.
	    	if(position == ComCode.page_recoder)
	    	{
	    		btn_changeview.setText(res.getString(R.string.Memos));
	    		txt_title.setText(res.getString(R.string.Recorder));
	    		// The rename button shows only while recording.
	    		if(bRecording)	
	    			setBtnRenameVisibility(View.VISIBLE);
	    		else 			
	    			setBtnRenameVisibility(View.INVISIBLE);
	    		setBtnRenameVisibility(btn_rename_file.getVisibility());
	    	}
	    	else
	    	{
	    		btn_changeview.setText(res.getString(R.string.Recorder));
	    		txt_title.setText(res.getString(R.string.Memos));
	    		setBtnRenameVisibility(View.INVISIBLE);
	    		
	    		// The list page shows only the label search button on the left, replacing whatever
	    		// setBtnRenameVisibility put there.
	    		statusbar_left.removeAllViews();
	    		statusbar_left.addView(btn_search_label);
	    	}
	    	for (int i = 0; i < imageViews.length; i++) {  
	        }  
	    }  
	}
	
	
	/**Receiver to find all file in SD finished*/
	public class ScanFinshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			// Only scan-finished reloads the list, with no label filter; the started action that
			// the shared filter also delivers is ignored here.
			if ("android.intent.action.MEDIA_SCANNER_FINISHED".equals(action)) {
				String temppath = Environment.getExternalStorageDirectory().getPath()+"/"+CommonFile.FolderName;
				searchWithPath(temppath,-1);
			}
		}

	}
}
