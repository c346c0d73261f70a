/*
 * Records voice memos as a chain of segment files and saves them as one file in the MediaStore.
 * startRecord picks the LAME-based RecMicToMp3 encoder or a MediaRecorder from the quality code
 * and appends each segment file to recordFileList. pauseRecorder stops the segment and adds its
 * time to totalMilliSeconds, and restartRecord opens a new segment with the same quality.
 * stopRecorder then renames or concatenates the segments into tagetRecordFile, registers it
 * through addToDB and returns its bean from AudioInfo. Callers must pass isNewSample true on the
 * first start and set the target file before stopping; every state change is reported to an
 * OnStateChangedListener.
 */
package com.ralviria.voicememos.recordtool;

import android.app.Activity;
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
import android.util.Log;
import android.widget.Toast;

import com.ralviria.voicememos.bean.RecordFileBean;
import com.ralviria.voicememos.common.ComCode;
import com.uraroji.garage.android.mp3recvoice.RecMicToMp3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public enum AudioTool {

	/**
	 * The single enum constant holds all recorder state, so every caller shares one recording
	 * session.
	 */
	INSTANCE;

	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	private static final int PREPARE = 1;

	/**
	 * Used only as the context for the toasts that handmsg shows, so it must be set before those
	 * messages arrive.
	 */
	public Activity mainActivity;

	/**
	 * Changed only through setState, which also notifies the state listener.
	 */
	int mState = IDLE_STATE;

	String target_fileExtension; // ターゲットの拡張子
	int target_voicequality; // ターゲットのボイスクオリティ
	
	public File currentRecordFile = null;// 現在の録音ファイル
	File tagetRecordFile = null; // ターゲット録音ファイル
	File tempRecordFile = null;	// 一時ファイル
	String tagetComment = ""; // ターゲットコメント
	List<File> recordFileList = null;// 今回録音したファイルのリスト
	
	long mSampleStart = 0;// 現在の録音の開始時間
	
	private MediaRecorder mMediaRecorder;
	private MediaPlayer recordPlayer; // 録音再生用
	private RecMicToMp3 mRecMicToMp3;
	private String errMsg = "";
	private long milliSeconds = 0;// 現在の録音の録音時間、レコーダー終止の場合、DBに格納された内容です、格納の前に計算は必要です
	private long totalMilliSeconds = 0;// 今回の録音時間（レコーダー終止、一時終止、開始）

	private boolean stoprecord = false;

	/**
	 * Static lock shared by SecondCounter and MicrophoneThread so their updates do not interleave.
	 */
	private static Object objLock = new Object();

	public boolean isRecording() {
		return mState == RECORDING_STATE;
	}

	public static AudioTool getInstance() {
		return INSTANCE;
	}

	// ターゲット録音ファイルを設定
	public Boolean setTagetFile(File file) {
		this.tagetRecordFile = file;
		return true;
	}

	public File getTagetFile() {
		return this.tagetRecordFile;
	}

	public int getVoiceQuality() {
		return this.target_voicequality;
	}

	public String getTagetFileExtension() {
		return this.target_fileExtension;
	}

	// Temp file を設定
	public void setTempFile(File mTargeFile) {

		this.tempRecordFile = mTargeFile;

	}

	// 録音開始
	public void startRecord(File mSampleFile, MicRealTimeListener realTimeListener, boolean isNewSample, int voice_quality) throws IllegalStateException, IOException {

		// A second start while recording is ignored, so the running recorder is not replaced or
		// orphaned.
		if (isRecording())
			return;

		// Deleting an existing file makes each segment start empty rather than append to old data.
		if (mSampleFile.exists()) {
			mSampleFile.delete();
		}

		if (tempRecordFile != null) {
			if (tempRecordFile.exists()) {
				tempRecordFile.delete();
			}
		}

		// ターゲットの拡張子
		target_fileExtension = ComCode.getFileExtension(voice_quality);
		// ターゲットのボイスクオリティ
		target_voicequality = voice_quality;
		// MP3 standard records at 16000 Hz; every other MP3 quality records at 44100 Hz.
		if (ComCode.isMp3Recorder(voice_quality)) {
			int samplingrate = 44100;
			if (ComCode.prefkey_voiceQuality_mp3_standard == voice_quality) {
				samplingrate = 16000;
			}
			// The MP3 encoder writes straight to the segment path at the chosen rate.
			mRecMicToMp3 = new RecMicToMp3(mSampleFile.getAbsolutePath(), samplingrate);
		} else {
			mMediaRecorder = new MediaRecorder();
			// The fresh recorder is reset before the audio source is set, as MediaRecorder
			// requires the source before the output format.
			mMediaRecorder.reset();
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 品質を決める
			switch (voice_quality) {
			case ComCode.prefkey_voiceQuality_low:
				mMediaRecorder.setAudioSamplingRate(16000);
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_WB);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_WB);
				break;
			case ComCode.prefkey_voiceQuality_standard:
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				// 98304 is 96 × 1024 bits per second; the high setting below doubles it to 196608.
				mMediaRecorder.setAudioEncodingBitRate(98304);
				mMediaRecorder.setAudioSamplingRate(44100);
				break;
			case ComCode.prefkey_voiceQuality_high:
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mMediaRecorder.setAudioEncodingBitRate(196608);
				mMediaRecorder.setAudioSamplingRate(44100);
				break;
			case ComCode.prefkey_voiceQuality_mp3_standard:
			case ComCode.prefkey_voiceQuality_mp3_high:
				// These two codes use AMR narrow-band at 8000 Hz whenever they reach this non-MP3
				// branch.
				mMediaRecorder.setAudioSamplingRate(8000);
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				break;
			// Unknown quality codes fall back to the same settings as high.
			default:
				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
				mMediaRecorder.setAudioEncodingBitRate(196608);
				mMediaRecorder.setAudioSamplingRate(44100);
				break;
			}
		}

		if (ComCode.isMp3Recorder(voice_quality)) {
			mRecMicToMp3.start();
		} else {
			// The output file must be set after format and encoder and before prepare, as
			// MediaRecorder's state order requires.
			mMediaRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			try {
				mMediaRecorder.prepare();
				mMediaRecorder.start();
			} catch (IOException | RuntimeException e) {
				// On failure the recorder is released and the error rethrown, before
				// currentRecordFile, the list or the state change, so the session stays idle.
				mMediaRecorder.release();
				throw e;
			}
		}

		currentRecordFile = mSampleFile;
		if (isNewSample) {
			// Only a new sample creates the list; a later segment (isNewSample false) relies on
			// the list from the earlier call, so the first call must pass true.
			recordFileList = new ArrayList<File>();
		}
		recordFileList.add(mSampleFile);
		// mSampleStart marks only the current segment; earlier segments are summed in
		// totalMilliSeconds.
		mSampleStart = System.currentTimeMillis();

		// Recording is signalled only after the recorder started and the segment was listed.
		setState(RECORDING_STATE);

	}

	public boolean restartRecord(File mSampleFile, MicRealTimeListener realTimeListener) throws IllegalStateException, IOException {

		// Reuses the quality from the previous start and passes false so the new segment joins the
		// existing list.
		startRecord(mSampleFile, realTimeListener, false, target_voicequality);

		return true;

	}

	// 录音一时停止
	public boolean pauseRecorder(Context context) {

		// Does nothing unless a segment is running; it returns true in every case, including when
		// stopping throws.
		if (currentRecordFile != null && isRecording()) {

			try {

				stopMediaRecorder();

				// Example: a segment started at 10,000 ms and paused at 14,500 ms adds 4,500 to
				// the total; the state is already idle here.
				totalMilliSeconds += System.currentTimeMillis() - mSampleStart;

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return true;
	}

	// 录音停止
	public RecordFileBean stopRecorder(Context context) {
		RecordFileBean retBean = null;

		if (!(tagetRecordFile == null)) {
			// The length so far, taken while the state still tells whether the last segment runs.
			this.milliSeconds = getRecordingTime();
			// When the session was paused this is a no-op, since stopMediaRecorder acts only
			// outside the idle state.
			stopMediaRecorder();
			renameToTargetFile(true) ;
			
			// addToDB stores milliSeconds as the duration, so both are cleared only afterwards.
			boolean isRet = addToDB(context);
			this.milliSeconds = 0;
			this.totalMilliSeconds = 0;
			if (isRet) {
				// The bean is read back from the MediaStore by path prefix; retBean stays null if
				// addToDB failed.
				retBean = AudioInfo.getFileBean(context, tagetRecordFile.getAbsolutePath());
			}
		} else {

			errMsg = "this.tagetRecordFile is null";
		}
		return retBean;
	}

	private void stopMediaRecorder() {
		// Only a running recorder is stopped, so pausing and then stopping does not stop twice.
		if (mState != IDLE_STATE) {
			if (ComCode.isMp3Recorder(target_voicequality)) {
				// 一時MP3ファイルを削除
				if (tempRecordFile != null) {
					// The temporary MP3 file is removed before the encoder stops.
					if (tempRecordFile.exists())
					tempRecordFile.delete();
				}
			}
			if (ComCode.isMp3Recorder(target_voicequality)) {
				mRecMicToMp3.stop();

			} else {
				// stop() throws when no audio has arrived yet; the recorder is released all the same.
				try {
					mMediaRecorder.stop();
				} finally {
					mMediaRecorder.reset(); // You can reuse the object by going
											// back
											// to setAudioSource() step
					mMediaRecorder.release(); // Now the object cannot be reused
					// Setting idle inside finally keeps the state consistent even when stop
					// throws; the exception still reaches the caller.
					setState(IDLE_STATE);
				}
			}

			// On the MediaRecorder path the state is already idle, so this call changes nothing;
			// it matters for the MP3 path.
			setState(IDLE_STATE);
			
		}
	}

	public void handmsg() {
		// Requires mRecMicToMp3 to exist, so it is called after an MP3 start; the no-argument
		// Handler binds to the calling thread's Looper.
		mRecMicToMp3.setHandle(new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 8:
					Toast.makeText(mainActivity, "ファイルの書き込みに失敗しました", Toast.LENGTH_LONG).show();
					break;
				case 7:
					Toast.makeText(mainActivity, "ファイルの書き込みに失敗しました", Toast.LENGTH_LONG).show();
					break;
				case 6:
					Toast.makeText(mainActivity, "エンコードに失敗しました", Toast.LENGTH_LONG).show();
					break;
				case 5:
					Toast.makeText(mainActivity, "録音ができませんでした", Toast.LENGTH_LONG).show();
					break;
				case 4:
					Toast.makeText(mainActivity, "録音が開始できませんでした", Toast.LENGTH_LONG).show();
					break;
				case 3:
					Toast.makeText(mainActivity, "ファイルが生成できませんでした", Toast.LENGTH_LONG).show();
					break;
				case 2:
					Toast.makeText(mainActivity, "録音が開始できませんでした。この端末が録音をサポートしていない可能性があります。", Toast.LENGTH_LONG).show();

					break;
				// Message codes outside 2 to 8 show nothing.
				default:
				}
			}
		});

	}
	
	public void renameToTargetFile(boolean isAddLastRecord) {

		// 多数のファイルを一つにまとめる
		if (this.recordFileList.size() == 1) {

			// A single segment is simply renamed onto the target, and the list is kept as it is.
			File mFile = recordFileList.get(0);
			mFile.renameTo(tagetRecordFile);

		} else {
			// まとめ機能
			moveToTargetFile(isAddLastRecord);
		}

	}

	// まとめ機能
	public void moveToTargetFile(boolean isAddLastRecord) {

		FileOutputStream wri = null;
		File mFile=null;
		// The segments are deleted only when every one of them was written whole.
		boolean merged = true;
		// Later segments drop their header: 9 bytes ("#!AMR-WB\n") for AMR-WB, none for MP3
		// frames, 6 for the rest as before.
		int head = target_voicequality == ComCode.prefkey_voiceQuality_low ? 9
				: ComCode.isMp3Recorder(target_voicequality) ? 0 : 6;
		
		try {
			
			// Opening the stream below truncates the target, so an old file at that path is
			// overwritten.
			tagetRecordFile.createNewFile();
			
			wri = new FileOutputStream(tagetRecordFile);
			
		} catch (IOException e2) {
			e2.printStackTrace();
			// Without the target the segments stay as they are.
			return;
		}
	
		for (int i = 0; i < recordFileList.size(); i++) {

			mFile = recordFileList.get(i);
			Log.d("list的长度",recordFileList.size()+"");
		
		 try {
				FileInputStream rea = new FileInputStream(mFile);
				// For a regular file available() gives the remaining length, so one read normally
				// fills the buffer with the whole segment.
				byte[] bu = new byte[rea.available()];
				int len = bu.length;
			// The first segment is written whole, so its header starts the merged file; later
			// segments drop their first head bytes. An empty segment reads nothing.
			if (i==0) {
					while (rea.read(bu) > 0) {
						wri.write(bu, 0, len); // を開いて書き込まれたバイトを書く
						
					}
			}
				else {

					// 2番目以降のファイルは先頭のヘッダーを除いて書く
					while (rea.read(bu) > 0) {
						// Example: a 1,000-byte AMR-WB segment with head 9 writes bytes 9 to 999,
						// that is 991 bytes.
						wri.write(bu, head, len - head); // を開いて書き込まれたバイトを書く
						
					}
					
					
				}
					wri.flush();	
					rea.close();
					System.out.println("合成文件长度：" + tagetRecordFile.length());

				} catch (Exception e) {
					e.printStackTrace();
					// A failed segment keeps the merge going but marks it partial, so no segment
					// files are deleted.
					merged = false;
				}
	}

try {
			 wri.close();
	} catch (IOException e) {
		e.printStackTrace();
	}
// Segment files are removed after a whole merge, and the list is cleared.
if (merged) deleteListRecord(isAddLastRecord);

}

// 删除一时文件
private void deleteListRecord(boolean isAddLastRecord) {

	// Deletes every listed segment, then drops the list, so the next recording needs a start with
	// isNewSample true.
	for (int i = 0; i < recordFileList.size(); i++) {
		File mFile = recordFileList.get(i);
		if (mFile.exists()) {
			mFile.delete();
		}
	}

	this.recordFileList=null;

}
	/**
	 * Writes one MediaStore row for the target path, updating an existing row or inserting a new
	 * one; any exception is stored in errMsg and yields false.
	 */
	public boolean addToDB(Context context) {

		try {
			
			Uri base = MediaStore.Audio.Media.getContentUriForPath(tagetRecordFile.getAbsolutePath());
			String selection = MediaStore.Audio.Media.DATA + "=?";
			String[] selectionArgs = { tagetRecordFile.getAbsolutePath() };
			Cursor mcursor = context.getContentResolver().query(base, null, selection, selectionArgs, null);

			boolean newdata = true;
			// A null cursor makes this throw, which the generic catch turns into a false result.
			if (mcursor.moveToFirst() && mcursor.getCount() > 0)
				newdata=false;
			mcursor.close();
		
			
			// Set the values
			ContentValues cv = new ContentValues();

			cv.put(MediaStore.Audio.Media.DATA,tagetRecordFile.getAbsolutePath());
			

			cv.put(MediaStore.Audio.Media.TITLE, tagetRecordFile.getName());

			cv.put(MediaStore.Audio.Media.DISPLAY_NAME, this.tagetComment);
			cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
			// DATE_ADDED is in seconds and comes from the start of the last segment, e.g.
			// 12,345,678 ms gives 12,345.
			cv.put(MediaStore.Audio.Media.DATE_ADDED, mSampleStart / 1000);
			cv.put(MediaStore.Audio.Media.DATE_MODIFIED, (int) (System.currentTimeMillis() / 1000));
			// Duration is the milliSeconds total set by stopRecorder before this call.
			cv.put(MediaStore.Audio.Media.DURATION, milliSeconds);

			FileInputStream fis = new FileInputStream(tagetRecordFile);
			// Size is taken from available() on a fresh stream, which for a regular file equals
			// its length in bytes.
			int size = fis.available();
			fis.close();
			cv.put(MediaStore.Audio.Media.SIZE, size);

			if (newdata)
				context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
			else
				context.getContentResolver().update(base, cv, selection, selectionArgs);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			setErrMsg(e, "addToDB FileNotFoundException: ");
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			setErrMsg(e, "addToDB IOException: ");
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			setErrMsg(e, "addToDB Exception: ");
			return false;

		}

		return true;
	}

	/**
	 * Stores the title followed by the full stack trace text, or "error is null" when no exception
	 * is given.
	 */
	private void setErrMsg(Exception e, String title) {
		StringWriter strWrieter = new StringWriter();
		String errStackTrace = "";
		if (e == null) {
			errStackTrace = "error is null";
		} else {
			PrintWriter printWriter = new PrintWriter(strWrieter);
			e.printStackTrace(printWriter);
			errStackTrace = strWrieter.toString();
		}
		this.errMsg = title + errStackTrace;
	}

	public void setVolume(float volume) {

		// Has no effect while no player is set.
		if (recordPlayer != null) {
			recordPlayer.setVolume(volume, volume);
		}
	}

	public boolean isSDCardExist() {
		String state = Environment.getExternalStorageState();
		// Only a fully mounted state counts; read-only media returns false.
		if (state.equals(Environment.MEDIA_MOUNTED))
			return true;
		else
			return false;
	}

	// 通过别名从数据库中获取长度
	public String getAudioTime(Context context, String objects) {

		// Returns "unKnow" when no row matches; the match is on display name, which addToDB
		// fills from tagetComment.
		String result = "unKnow";
		// "_display_name" is the DISPLAY_NAME column, so the match is on the comment addToDB
		// stored.
		String objectsColumnName = "_display_name=?";
		String[] intColumns = { MediaStore.Audio.Media.DURATION };
		Cursor mCursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, intColumns, objectsColumnName, new String[] { objects }, null);
		if (mCursor != null && mCursor.moveToFirst()) {
			// The first matching row's duration is returned as a decimal string of milliseconds;
			// no sort order is given.
			long time = mCursor.getLong(0);
			result = "" + time;
		}
		if (mCursor != null) {
			mCursor.close();
		}
		return result;

	}

	public int getMaxAmplitude() {

		int temp = 0;
		// Returns 0 whenever not recording.
		if (mState == RECORDING_STATE) {
			if (ComCode.isMp3Recorder(target_voicequality)) {
				if (mRecMicToMp3 != null) {
					// The MP3 encoder's amplitude is halved, e.g. 20,000 becomes 10,000.
					temp = mRecMicToMp3.getMaxAmplitude() / 2;
				}

			} else {
				if (mMediaRecorder != null) {
					temp = mMediaRecorder.getMaxAmplitude();
				}

			}
		}
		return temp;
	}

	public long getRecordingTime() {
		// Example: a paused total of 4,500 ms plus a running segment begun 2,000 ms ago gives
		// 6,500; when idle only the paused total counts.
		return mState == RECORDING_STATE ? System.currentTimeMillis() - mSampleStart + totalMilliSeconds : this.totalMilliSeconds;
	}

	private void setState(int stateNew) {

		// Only real changes notify, so repeated idle calls fire the listener once.
		if (stateNew != mState) {
			mState = stateNew;
			signalStateChanged(mState);
		}

	}

	private void signalStateChanged(int state) {

		if (mOnStateChangedListener != null)
			mOnStateChangedListener.onStateChanged(state);

	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public String getTagetComment() {
		return tagetComment;
	}

	public void setTagetComment(String tagetComment) {
		this.tagetComment = tagetComment;
	}

	public String getErrMsg() {
		return errMsg;
	}

	/**
	 * The largest drop of the displayed angle in one MicrophoneThread run.
	 */
	public static final float DROPOFF_STEP = .18f;

	/**
	 * minAngle is π/8 and maxAngle 7π/8, a span of 3π/4 (about 2.3562), the factor
	 * MicrophoneThread uses.
	 */
	public final float minAngle = 0.39269908169872414f;

	public final float maxAngle = 2.7488935718910690f;

	float angle = minAngle;

	float mCurrentAngle = angle;

	class SecondCounter implements Runnable {

		public void run() {
			synchronized (objLock) {
				if (!stoprecord) {
					// Keeps milliSeconds equal to the same total getRecordingTime computes while a
					// segment runs.
					milliSeconds = System.currentTimeMillis() - mSampleStart + totalMilliSeconds;
				}
			}
		}

	}

	class MicrophoneThread implements Runnable {

		private MicRealTimeListener realTimeListener;

		public MicrophoneThread(MicRealTimeListener l) {
			this.realTimeListener = l;
		}

		public void run() {
			synchronized (objLock) {
				if (!stoprecord) {
					if (mMediaRecorder != null) {
						// 振幅を角度の範囲 (maxAngle - minAngle) に換算
						angle = 2.3561947f * mMediaRecorder.getMaxAmplitude() / 32768;
					}

					// A rise is shown at once, while a fall is limited to DROPOFF_STEP per run,
					// e.g. 1.178 falls to 0.998.
					if (angle > mCurrentAngle) {
						mCurrentAngle = angle;
					} else {
						mCurrentAngle = Math.max(angle, mCurrentAngle - DROPOFF_STEP);
					}

					// The angle is capped at maxAngle; no lower bound is applied.
					mCurrentAngle = Math.min(maxAngle, mCurrentAngle);

					if (realTimeListener != null) {
						realTimeListener.getMicRealTimeSize(mCurrentAngle);
					}
				}
			}
		}

	}

	OnStateChangedListener mOnStateChangedListener = null;

	/**
	 * Receives the new mState value each time setState changes it.
	 */
	public interface OnStateChangedListener {
		public void onStateChanged(int state);
	}

	/**
	 * Receives the smoothed angle from MicrophoneThread on each run.
	 */
	public interface MicRealTimeListener {
		public void getMicRealTimeSize(float angle);
	}
}
