/*
 * Records microphone audio to a file with MediaRecorder, registers the finished recording in the
 * MediaStore, and plays recordings with MediaPlayer, all through one enum singleton whose fields
 * hold the current recorder, player, output file and start time. startRecord has to come before
 * stopRecorder, and getMaxAmplitude and getRecordingTime give live values only between the two.
 * Every state change goes through setState to an optional OnStateChangedListener. Playback is
 * prepared asynchronously by posting a message to a Handler. Two runnables read the shared
 * recording fields under a static lock to compute elapsed time and a smoothed level angle.
 */
package com.ralviria.voicememos.recordtool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import com.ralviria.voicememos.bean.RecordFileBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public enum CopyOfAudioTool {

	/**
	 * The only constant, so every caller shares the recorder, player and state fields below.
	 */
	INSTANCE;
	
	 /**
	  * Message code that handlerPlayer turns into prepareAsync on the current player.
	  */
	 private static final int PREPARE = 0X1;  
	 private static final int STOP_RECORDER = 0X2;
	  public static final int IDLE_STATE = 0;//空闲状态
	  /** 录音或者播放器的状态，当前正在录制 */
	  public static final int RECORDING_STATE = 1;
	  //正在播放
	  public static final int PLAYING_STATE=2;
	  
	  /**
	   * In the shown code this only ever holds IDLE_STATE or RECORDING_STATE; changing it through
	   * setState is what notifies the listener.
	   */
	  int mState=IDLE_STATE;
	  private MediaRecorder mMediaRecorder;
	  /**
	   * File of the latest successful start; stopRecorder writes the MediaStore entry for it.
	   */
	  File recordFile=null;
	  /**
	   * Created on the first successful start and grows by one entry per start, so a File that is
	   * reused appears once for each start.
	   */
	  List<File> recordFileList=null;
	  /**
	   * Wall-clock start of the current recording in ms; feeds getRecordingTime, DATE_ADDED,
	   * DURATION and SecondCounter.
	   */
	  long mSampleStart=0;
	  private MediaPlayer.OnCompletionListener mListener;
	  //播放
	  private MediaPlayer recordPlayer;
	  /**
	   * The no-argument Handler binds to the looper of the thread that first initializes the enum,
	   * so that thread must have one; PREPARE messages run there.
	   */
	  private Handler handlerPlayer = new Handler() {  
	        public void handleMessage(Message msg) {  
	            switch (msg.what) {  
	                case PREPARE:  
	                    try {  
	                    	recordPlayer.prepareAsync();
	                        break;  
	                    } catch (IllegalStateException e) {  
	                        e.printStackTrace();  
	                    }   
	            }  
	        }  
	    };  
	  /**
	   * Static lock shared by SecondCounter and MicrophoneThread so their updates of the recording
	   * fields do not interleave.
	   */
	  private static Object objLock = new Object();
	  
		/**
		 * Elapsed recording ms, written by SecondCounter and by stopRecorder, and cleared to 0
		 * after the MediaStore write.
		 */
		private long milliSeconds=0;
		/**
		 * While true, both runnables skip their update.
		 */
		private boolean stoprecord=false;
		/**
		 * Needle range in radians: π/8 (22.5°) to 7π/8 (157.5°); maxAngle caps mCurrentAngle.
		 */
		final float minAngle = (float) (1f / 8 * Math.PI);
		final float maxAngle = (float) (7f / 8f * Math.PI);
		/**
		 * angle is the latest raw reading and mCurrentAngle the smoothed value handed to
		 * listeners; both start at minAngle.
		 */
		float angle = minAngle;
		float mCurrentAngle = this.angle;
		/**
		 * Largest fall of mCurrentAngle per MicrophoneThread run, so the level sinks gradually
		 * while rises show at once.
		 */
		final static float DROPOFF_STEP = 0.18f;
	
		
	  /**
	   * True only between a successful startRecord and the next stopRecorder.
	   */
	  public boolean isRecording(){
		  return mState==RECORDING_STATE;
	  }
	private CopyOfAudioTool() {

	}

	public static CopyOfAudioTool getInstance() {
		return INSTANCE;
	}

	/**
	 * 开始录音
	 * 
	 * @param file
	 * @param realTimeListener
	 */
	public void startRecord(File file, MicRealTimeListener realTimeListener){

        //使用MediaRecorde录音
        if (file.exists()){
            // Any existing file at this path is deleted first, so the path ends up holding only
            // the new recording.
            file.delete();
        }
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.reset();
        // MediaRecorder needs this order: audio source, then output format, then encoder and
        // output file, then prepare; another order throws IllegalStateException.
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // A 3GP container with narrow-band AMR audio, matching the audio/3gp MIME type that
        // stopRecorder stores.
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mMediaRecorder.setOutputFile(file.getAbsolutePath());  
        try {
            mMediaRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            // Without prepare() the recorder can't start; it is released and nothing records.
            mMediaRecorder.release();
            // Returning here leaves mState, recordFile and recordFileList as they were before the
            // call.
            return;
        }
		this.mMediaRecorder.start();
		
        recordFile=file;
        if(recordFileList==null){
        	recordFileList=new ArrayList<File>();
        }
        recordFileList.add(file);
		// 开始记时的时间，
		 mSampleStart = System.currentTimeMillis();
        // Fires the listener only if the state was not already RECORDING_STATE.
        setState(RECORDING_STATE);
	}

	  /**
	   * 暂停录音
	   * @param context
	   * @return 始终返回true
	   */
	  public boolean pauseRecorder(Context context) {
	    return true;
	  }
	  
	  /**
	   * 停止录音，并将录音文件写入媒体库
	   * @param context
	   * @return 录音文件的信息，出错时返回null
	   */
	  public RecordFileBean stopRecorder(Context context) {
	    // If no recording was ever started, nothing is stopped or registered and null is returned.
	    if (recordFile!=null){
	    	    	
	    	try {
				Message msg=new Message();
				msg.what=STOP_RECORDER;
				 // stop, then reset, then release; after release this recorder cannot be used
				 // again, so startRecord builds a new one.
				 // stop() throws when no audio has arrived yet; the recorder is released all the same.
				 try {
					 mMediaRecorder.stop();
				 } finally {
					 mMediaRecorder.reset();
					 mMediaRecorder.release();
					 setState(IDLE_STATE);
				 }
				
		          // Picks the internal or external audio table by whether the path lies under
		          // external storage.
		          Uri baseUri = MediaStore.Audio.Media.getContentUriForPath(recordFile.getAbsolutePath()); 
	      		  Cursor cursor = context.getContentResolver().query(baseUri,  
	      		  null, MediaStore.Audio.Media.DATA+"=?",new String[]{recordFile.getAbsolutePath()}, null);
	      		boolean newdata = false;
	      		// No row whose DATA equals this path means a new row is inserted; otherwise the
	      		// existing row is updated.
	      		if(!cursor.moveToFirst() || cursor.getCount() <= 0) {
	      			newdata = true;
	      			
	      		}
	      		cursor.close();
	      		
	      		ContentValues values = new ContentValues();
	      		
	      		values.put(MediaStore.Audio.Media.DATA, recordFile.getAbsolutePath());
	      		values.put(MediaStore.Audio.Media.TITLE, recordFile.getName());
	      		values.put(MediaStore.Audio.Media.MIME_TYPE,"audio/3gp");
	      		values.put(MediaStore.Audio.Media.DISPLAY_NAME,recordFile.getName());
	      		// MediaStore dates are in seconds, so ms are divided by 1000 with truncation, e.g.
	      		// 12,999 ms becomes 12.
	      		values.put(MediaStore.Audio.Media.DATE_ADDED, mSampleStart/1000);
	      		values.put(MediaStore.Audio.Media.DATE_MODIFIED,System.currentTimeMillis() / 1000);
	      		// Duration is wall-clock time from startRecord to this stop, e.g. a start 12,300
	      		// ms ago stores 12300.
	      		milliSeconds=System.currentTimeMillis()-mSampleStart;
	      		values.put(MediaStore.Audio.Media.DURATION,milliSeconds);
	      		
	      		FileInputStream inputStream = new FileInputStream(recordFile);
	      		
	      		// On a freshly opened file stream, available() reports the bytes left to read,
	      		// which here is the whole file length.
	      		values.put(MediaStore.Audio.Media.SIZE,inputStream.available());
	      		inputStream.close();
	      		
	      		if(newdata) {	      			
	      			
	      			Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
	      		} else {
	      			context.getContentResolver().update(baseUri, values, MediaStore.Audio.Media.DATA+"=?",new String[]{recordFile.getAbsolutePath()} );
	      			
	      		}
	      		// Cleared so SecondCounter's next count starts from the next recording.
	      		milliSeconds=0;
	      	// The returned bean comes from AudioInfo.getFileBean for the same path.
	      	return AudioInfo.getFileBean(context,recordFile.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    }
	    return null;
	  }
	  
	  /**
	   * 直接停止播放录音
	   *
	   */
	  
	  public void StopPlayRecord(){
			// Only a player that is playing right now is stopped and released; a prepared or
			// paused one is left as it is.
			if(recordPlayer!=null&&recordPlayer.isPlaying()){
				recordPlayer.stop();
				recordPlayer.release();
				recordPlayer=null;
			}
		}
	  
	  public void playAudioFileAsy(Context context,MediaPlayer.OnCompletionListener listener,File reocrdfile){
			// The listener is stored even if the file check below fails; onPrepared attaches it.
			mListener=listener;
			// With a null or missing file nothing else happens, and any current player keeps
			// running.
			if(reocrdfile!=null&&reocrdfile.exists()){
				// Only one player exists at a time: the previous one is stopped and released
				// before a new one is made.
				if(recordPlayer!=null){
					recordPlayer.stop();
					recordPlayer.release();
					recordPlayer=null;
				}
				recordPlayer = new MediaPlayer();
		      
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(reocrdfile);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			try {
				recordPlayer.setDataSource(fis.getFD());
				// The player holds its own copy of the descriptor.
				fis.close();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}  
					Message msg = new Message();  
				msg.what = PREPARE;  
				// The message is only queued here; when the handler's thread is the calling
				// thread, the prepared listener below is set before prepareAsync runs.
				handlerPlayer.sendMessage(msg);  
					recordPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
			                @Override
			                public void onPrepared(MediaPlayer mp) {  
			                    mp.start();
			                    // The listener passed in is invoked when playback ends.
			                    if(mListener!=null){
			    					mp.setOnCompletionListener(mListener);
			    				}
			                    
			                }  
			            });  

		      
		     
		}
	}
	  
	  /**
	   * Sets the same factor on both channels; without a player the call is ignored.
	   */
	  public void setVolume(float vol){
			if(recordPlayer!=null){
				recordPlayer.setVolume(vol, vol);
			}
		}
	  

	  /**
	   * 判断是否有外部存储设备sdcard
	   *
	   * @return true | false
	   */
	  public boolean isSDCardExist() {
	    // Read-only media reports MEDIA_MOUNTED_READ_ONLY, so it gives false as well.
	    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	  }
	  
	  public String getAudioTime(Context context,String displayName){
		  String time="unKnow";
		  String columns[] = new String[] { MediaStore.Audio.Media.DURATION };  
		  String songName = displayName;  
		  // Matches on display name only, in the external audio table; if several rows match, the
		  // first one wins.
		  Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				     columns, MediaStore.Audio.Media.DISPLAY_NAME+ "=?",
		              new String[] {songName }, null);
		  if(cursor != null && cursor.moveToFirst()) {  
		      // Duration in ms as a decimal string; with no match or a null cursor the result
		      // stays "unKnow".
		      time=""+cursor.getLong(0);
		  }  
		  if(cursor != null) {
		      cursor.close();
		  }
		  return time;
	  }

	  /**
	   * 获取正在录音时返回录音的音量
	   *
	   * @return
	   */
	  public int getMaxAmplitude() {
		  //状态为正在录音
	    if (mState == RECORDING_STATE)
	    {
	    	// MediaRecorder reports the peak since the last call, so this call and
	    	// MicrophoneThread reset each other's peak.
	    	return (mMediaRecorder.getMaxAmplitude());
	    }
	    else
	    {
	      return 0;
	    }
	  }

	  /**
	   * 返回正在录音的录音时长
	   *
	   * @return
	   */
	  public long getRecordingTime() {
	    if (mState == RECORDING_STATE) {
	      // Wall-clock ms since startRecord; 0 outside recording.
	      return System.currentTimeMillis() - mSampleStart;
	    }
	    return 0;
	  }

	  

	  /**
	   * 设置当前状态，并且触发OnStateChangedListener，反馈当前的状态改变
	   *
	   * @param state
	   */
	  private void setState(int state) {
	    // Setting the current state again fires no callback.
	    if (state != mState) {
	      mState = state;
	      signalStateChanged(mState);
	    }
	  }

	  /**
	   * 当录音或播放的状态改变时，回调
	   *
	   * @param state
	   */
	  private void signalStateChanged(int state) {
	    // The listener runs synchronously on the thread that changed the state.
	    if (mOnStateChangedListener != null) {
	      mOnStateChangedListener.onStateChanged(state);
	    }
	  }

	  OnStateChangedListener mOnStateChangedListener = null;

	  /**
	   * 设置当前状态的改变的监听器
	   *
	   * @param listener
	   */
	  public void setOnStateChangedListener(OnStateChangedListener listener) {
	    mOnStateChangedListener = listener;
	  }
	  /**
	   * 状态改变的监听
	   *
	   */
	  public interface OnStateChangedListener {
	    /**
	     * Receives IDLE_STATE or RECORDING_STATE from setState.
	     */
	    public void onStateChanged(int state);
	    
	  }
	  /**
	   * 录音时，更新录音时长
	   */
	  class SecondCounter implements Runnable {
	      @Override
	      public void run() {
	          // Under objLock, refreshes milliSeconds from mSampleStart unless stoprecord is set;
	          // each run computes the value once.
	          synchronized (objLock) {
	              if (!stoprecord) {
	                  //计时
	                  milliSeconds = System.currentTimeMillis()
	      	    		  		- mSampleStart;
	              }
	          }
	      }
	  }
	  
	  /**
	   * Each run turns the recorder's peak into a needle angle, smooths it and reports it to the
	   * listener.
	   */
	  class MicrophoneThread implements Runnable {
		  
		  private MicRealTimeListener realTimeListener;
		  public MicrophoneThread(MicRealTimeListener listener){
			  this.realTimeListener=listener;
		  }
	      @Override
	      public void run() {
	          synchronized (objLock) {
	        	  if(!stoprecord){

	  	            // Scales the peak linearly onto 0 to 3π/4 radians, e.g. 16384 gives about
	  	            // 1.178; with no recorder, angle keeps its last value.
	  	            if (null != CopyOfAudioTool.this.mMediaRecorder) {

	  	                // mMediaRecorder.getMaxAmplitude() 振幅范围为0至32767
	  	                CopyOfAudioTool.this.angle = 2.3561947F * CopyOfAudioTool.this.mMediaRecorder.getMaxAmplitude()
	  	                        / 32768.0F;
	  	            }

	  	            // Rises are taken at once; falls are limited by DROPOFF_STEP, e.g. current 1.5
	  	            // and new 0.2 give max(0.2, 1.32) = 1.32.
	  	            if (CopyOfAudioTool.this.angle > CopyOfAudioTool.this.mCurrentAngle) {
	  	                CopyOfAudioTool.this.mCurrentAngle = CopyOfAudioTool.this.angle;
	  	            } else {
	  	                CopyOfAudioTool.this.mCurrentAngle = Math.max(CopyOfAudioTool.this.angle,
	  	                        CopyOfAudioTool.this.mCurrentAngle - CopyOfAudioTool.DROPOFF_STEP);
	  	            }
	  	            // Keeps the reported value at or below 7π/8.
	  	            CopyOfAudioTool.this.mCurrentAngle = Math.min(maxAngle, CopyOfAudioTool.this.mCurrentAngle);
	  	          // The listener gets the smoothed angle in radians, not the raw amplitude.
	  	          if(realTimeListener!=null){
	  	        	  realTimeListener.getMicRealTimeSize(CopyOfAudioTool.this.mCurrentAngle);
  					}
	        	  }
	          }
	      }
	  }
	  
	  /**
	   * Called from MicrophoneThread with mCurrentAngle after each smoothing step.
	   */
	  public interface MicRealTimeListener {
			/**
			 * 音量大小
			 * @param volumesize
			 */
			public void getMicRealTimeSize(float volumesize );
		}
	  


}
