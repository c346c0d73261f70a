package com.uraroji.garage.android.mp3recvoice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Replacement for the mp3recvoice recorder (not served): it records the microphone with
 * AudioRecord (mono, 16-bit PCM at the given rate) on a thread of its own and encodes it to an
 * MP3 file with jump3r. stop() returns once the file is complete. Failures are sent to the
 * handler as message codes: 2 recorder unsupported, 3 file not created, 4 recording not started,
 * 5 read failed, 6 encoding failed, 7 write failed, 8 write of the end of the file failed.
 */
public class RecMicToMp3 {

	private static final int MSG_ERROR_GET_MIN_BUFFERSIZE = 2;
	private static final int MSG_ERROR_CREATE_FILE = 3;
	private static final int MSG_ERROR_REC_START = 4;
	private static final int MSG_ERROR_AUDIO_RECORD = 5;
	private static final int MSG_ERROR_AUDIO_ENCODE = 6;
	private static final int MSG_ERROR_WRITE_FILE = 7;
	private static final int MSG_ERROR_CLOSE_FILE = 8;

	private final String mFilePath;
	private final int mSampleRate;
	private volatile Handler mHandler;
	private volatile boolean mIsRecording = false;
	private volatile int mMaxAmplitude = 0;
	private Thread mThread;

	public RecMicToMp3(String filePath, int sampleRate) {
		mFilePath = filePath;
		mSampleRate = sampleRate;
	}

	public void setHandle(Handler handler) {
		mHandler = handler;
	}

	/** The largest sample value read since the last call, as MediaRecorder gives it */
	public int getMaxAmplitude() {
		int max = mMaxAmplitude;
		mMaxAmplitude = 0;
		return max;
	}

	public void start() {
		if (mIsRecording) {
			return;
		}
		mIsRecording = true;
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				record();
			}
		}, "RecMicToMp3");
		mThread.start();
	}

	public void stop() {
		mIsRecording = false;
		if (mThread != null) {
			try {
				mThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			mThread = null;
		}
	}

	private void record() {
		int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT);
		if (minBufferSize < 0) {
			send(MSG_ERROR_GET_MIN_BUFFERSIZE);
			return;
		}
		FileOutputStream output;
		try {
			output = new FileOutputStream(mFilePath);
		} catch (FileNotFoundException e) {
			send(MSG_ERROR_CREATE_FILE);
			return;
		}
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, mSampleRate,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
		LameEncoder encoder = new LameEncoder(
				new javax.sound.sampled.AudioFormat(mSampleRate, 16, 1, true, false), 128,
				LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
		try {
			audioRecord.startRecording();
			if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
				send(MSG_ERROR_REC_START);
				return;
			}
			short[] samples = new short[mSampleRate / 10];
			byte[] pcm = new byte[samples.length * 2];
			byte[] mp3 = new byte[encoder.getMP3BufferSize()];
			int chunk = encoder.getPCMBufferSize();
			while (mIsRecording) {
				int read = audioRecord.read(samples, 0, samples.length);
				if (read < 0) {
					send(MSG_ERROR_AUDIO_RECORD);
					break;
				}
				int max = mMaxAmplitude;
				for (int i = 0; i < read; i++) {
					max = Math.max(max, Math.abs((int) samples[i]));
					pcm[2 * i] = (byte) samples[i];
					pcm[2 * i + 1] = (byte) (samples[i] >> 8);
				}
				mMaxAmplitude = max;
				try {
					for (int off = 0; off < read * 2; off += chunk) {
						int encoded = encoder.encodeBuffer(pcm, off, Math.min(chunk, read * 2 - off), mp3);
						if (encoded < 0) {
							send(MSG_ERROR_AUDIO_ENCODE);
							return;
						}
						output.write(mp3, 0, encoded);
					}
				} catch (IOException e) {
					send(MSG_ERROR_WRITE_FILE);
					return;
				} catch (RuntimeException e) {
					send(MSG_ERROR_AUDIO_ENCODE);
					return;
				}
			}
			try {
				output.write(mp3, 0, encoder.encodeFinish(mp3));
			} catch (IOException e) {
				send(MSG_ERROR_CLOSE_FILE);
			}
		} finally {
			mIsRecording = false;
			if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				audioRecord.stop();
			}
			audioRecord.release();
			encoder.close();
			try {
				output.close();
			} catch (IOException e) {
				send(MSG_ERROR_CLOSE_FILE);
			}
		}
	}

	private void send(int what) {
		Handler handler = mHandler;
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
