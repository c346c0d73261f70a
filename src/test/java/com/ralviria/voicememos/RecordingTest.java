/*
 * Records through MainActivity's buttons while Robolectric's AudioRecord feeds a steady tone at
 * real-time pace, then checks the saved file, its media-store row and the memo list. MP3 tests
 * count the written frames with mp3Frames. AMR and 3GPP tests write known bytes into the current
 * segment with writeSegment, so merging and saving can be compared byte for byte. AudioTool is a
 * singleton shared by all tests, so releaseMicrophone pauses any recording still running and
 * removes the tone source after each test.
 */
package com.ralviria.voicememos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralviria.voicememos.recordtool.AudioTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

public class RecordingTest extends AppTestBase {

	/** What the microphone returns for each read: a sample count, or an AudioRecord error code */
	int micResult = 0;

	@Before
	public void feedMicrophone() {
		// the microphone hears a 440 Hz tone, delivered at the pace of a real device
		ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
			// A running sample index shared across reads, so the sine carries on without a jump
			// between buffers.
			long sample;

			@Override
			public int readInShortArray(short[] a, int off, int len, boolean blocking) {
				for (int i = 0; i < len; i++) {
					// Amplitude 12000 of the 32767 short range; at a 44100 Hz rate, for example,
					// one cycle of 440 Hz spans about 100 samples.
					a[off + i] = (short) (12000 * Math.sin(2 * Math.PI * 440 * sample++ / rec.getSampleRate()));
				}
				try {
					// Sleeping len / sampleRate seconds keeps audio from arriving faster than real
					// time, so the recorded length follows wall time: 4410 samples at 44100 Hz
					// sleep 100 ms.
					Thread.sleep(len * 1000L / rec.getSampleRate());
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				// A negative micResult replaces the sample count on every read.
				return micResult < 0 ? micResult : len;
			}
		});
	}

	@After
	public void releaseMicrophone() {
		// Pauses a recording that a failed test left running, so the next test starts with the
		// singleton idle.
		if (AudioTool.getInstance().isRecording()) {
			AudioTool.getInstance().pauseRecorder(null);
		}
		// Removes the tone source so later tests in the run get Robolectric's default.
		ShadowAudioRecord.clearSource();
	}

	@Test
	public void recordThenStopSavesAnMp3RegistersItAndListsItFirst() throws Exception {
		MainActivity main = startMain();
		View banner = main.findViewById(R.id.RecordingView);
		main.findViewById(R.id.btn_play).performClick();
		assertTrue(AudioTool.getInstance().isRecording());
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertFalse(main.findViewById(R.id.btn_play).isClickable());

		idle();
		int colourBefore = ((ColorDrawable) banner.getBackground()).getColor();
		// The sleep lets the recorder thread capture over a second of tone; idleFor then runs UI
		// updates due within the next second, changing the clock text and banner colour.
		Thread.sleep(1100);
		idleFor(1000);
		String time = ((TextView) main.findViewById(R.id.text_one)).getText().toString();
		// One to nine seconds are accepted, leaving room for timing slack.
		assertTrue(time, time.matches("00:00:0[1-9]"));
		assertNotEquals(colourBefore, ((ColorDrawable) banner.getBackground()).getColor());
		VUMeter meter = (VUMeter) main.findViewById(R.id.uvMeter);
		// The meter is drawn once onto a 200 by 200 bitmap before its angle is read; with the tone
		// playing it should sit above minAngle.
		meter.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
		assertTrue(meter.mCurrentAngle > AudioTool.getInstance().minAngle);

		main.findViewById(R.id.btn_stop).performClick();
		assertFalse(AudioTool.getInstance().isRecording());
		assertEquals(View.GONE, banner.getVisibility());
		File[] files = memoDir.listFiles();
		assertEquals(1, files.length);
		File saved = files[0];
		// Default names are eight digits, six digits and three digits joined by underscores.
		assertTrue(saved.getName(), saved.getName().matches("\\d{8}_\\d{6}_\\d{3}\\.mp3"));
		// Over 30 whole MP3 frames and nothing else, since mp3Frames returns -1 for any stray
		// byte.
		assertTrue(mp3Frames(Files.readAllBytes(saved.toPath())) > 30);
		String[] row = mediaRow(saved.getAbsolutePath());
		assertEquals(String.valueOf(saved.length()), row[0]);
		// _size equals the file length, and duration covers at least the 1000 ms recorded.
		assertTrue(Long.parseLong(row[1]) >= 1000);
		assertEquals(saved.getAbsolutePath(), memo(main, 0).root);
		// A new recording gets label number 1.
		assertEquals(1, memo(main, 0).label_no);
	}

	@Test
	public void pauseAndResumeMergeTheSegmentsIntoOneFile() throws Exception {
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		Thread.sleep(400);
		main.findViewById(R.id.btn_pause).performClick();
		assertFalse(AudioTool.getInstance().isRecording());
		assertTrue(main.findViewById(R.id.btn_replay).isClickable());
		// After pause currentRecordFile still names the first segment, so its bytes can be
		// compared with the start of the merged file.
		byte[] first = Files.readAllBytes(AudioTool.getInstance().currentRecordFile.toPath());

		main.findViewById(R.id.btn_replay).performClick();
		assertTrue(AudioTool.getInstance().isRecording());
		Thread.sleep(400);
		main.findViewById(R.id.btn_stop).performClick();

		File[] files = memoDir.listFiles();
		assertEquals(1, files.length);
		byte[] merged = Files.readAllBytes(files[0].toPath());
		// The merged file begins with the first segment's exact bytes and is over 1000 bytes
		// longer, so the second segment was appended. Two 400 ms takes give a duration of at least
		// 800 ms.
		assertTrue(merged.length > first.length + 1000);
		byte[] start = new byte[first.length];
		System.arraycopy(merged, 0, start, 0, first.length);
		assertArrayEquals(first, start);
		assertTrue(mp3Frames(merged) > 0);
		assertTrue(Long.parseLong(mediaRow(files[0].getAbsolutePath())[1]) >= 800);
		assertEquals(1, memoCount(main));
	}

	@Test
	public void amrSegmentsMergeUnderOneHeaderAndAStopWhilePausedCountsOnlyTheRecordedTime() throws Exception {
		// Quality 100 is what the settings screen stores for Low(.amr).
		SubPreferenceActivity.setVoiceQuality(RuntimeEnvironment.getApplication(), 100);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		writeSegment("#!AMR-WB\none");
		main.findViewById(R.id.btn_pause).performClick();
		main.findViewById(R.id.btn_replay).performClick();
		// Each segment carries its own AMR header; the merge keeps the first and drops the second,
		// giving #!AMR-WB\nonetwo.
		writeSegment("#!AMR-WB\ntwo");
		main.findViewById(R.id.btn_pause).performClick();
		// resumed and paused at once: the segment stays empty
		main.findViewById(R.id.btn_replay).performClick();
		writeSegment("");
		main.findViewById(R.id.btn_pause).performClick();
		// The second spent paused before stop is not recording time, so the stored duration stays
		// under 1000 ms.
		Thread.sleep(1000);
		main.findViewById(R.id.btn_stop).performClick();

		File[] files = memoDir.listFiles();
		assertEquals(1, files.length);
		assertEquals("#!AMR-WB\nonetwo", new String(Files.readAllBytes(files[0].toPath())));
		assertTrue(Long.parseLong(mediaRow(files[0].getAbsolutePath())[1]) < 1000);
	}

	@Test
	public void aSegmentThatCantBeReadKeepsTheOthersOnDisk() throws Exception {
		SubPreferenceActivity.setVoiceQuality(RuntimeEnvironment.getApplication(), 100);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		File first = writeSegment("#!AMR-WB\none");
		main.findViewById(R.id.btn_pause).performClick();
		main.findViewById(R.id.btn_replay).performClick();
		File second = writeSegment("#!AMR-WB\ntwo");
		// Deleting the first segment before stop leaves the merge a file it cannot read; the
		// second segment must still exist afterwards.
		first.delete();
		main.findViewById(R.id.btn_stop).performClick();

		assertTrue(second.exists());
	}

	/** What the device's recorder wrote into the segment it records now */
	static File writeSegment(String audio) throws Exception {
		// Overwrites whatever the recorder had put in the segment it is writing now.
		File segment = AudioTool.getInstance().currentRecordFile;
		try (FileOutputStream out = new FileOutputStream(segment)) {
			out.write(audio.getBytes());
		}
		return segment;
	}

	@Test
	public void nameSetWhileRecordingNamesTheFileTakenAndEmptyNamesAreNot() throws Exception {
		memoDir.mkdirs();
		// An empty taken.mp3 already exists, so naming the recording taken must fail.
		new File(memoDir, "taken.mp3").createNewFile();
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();

		nameRecording(main, "taken", "c1");
		assertEquals("Rename Failed", shadowOf(latestAlert()).getTitle().toString());
		// After the failed attempt meeting is accepted with its comment, and the blank third name
		// leaves meeting in place.
		nameRecording(main, "meeting", "weekly notes");
		nameRecording(main, "  ", "ignored");
		Thread.sleep(300);
		main.findViewById(R.id.btn_stop).performClick();

		File saved = new File(memoDir, "meeting.mp3");
		assertTrue(saved.exists());
		// taken.mp3 is still zero bytes, so the recording did not overwrite it.
		assertEquals(0, new File(memoDir, "taken.mp3").length());
		assertEquals("weekly notes", mediaRow(saved.getAbsolutePath())[2]);
		assertEquals("weekly notes", memo(main, 0).displayname);
	}

	private void nameRecording(MainActivity main, String name, String comment) {
		main.findViewById(R.id.btn_rename_file).performClick();
		AlertDialog dialog = latestAlert();
		((EditText) dialog.findViewById(R.id.input_dialog_title)).setText(name);
		((EditText) dialog.findViewById(R.id.input_dialog_displayname)).setText(comment);
		clickButton(AlertDialog.BUTTON_POSITIVE);
	}

	@Test
	public void reachingTheMaxRecordingTimeStopsTheRecording() throws Exception {
		// With an 800 ms limit, 900 ms of recording plus a second of looper time is enough for the
		// recording to stop and save by itself.
		SubPreferenceActivity.setMaxRecordingTime(RuntimeEnvironment.getApplication(), 800);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		Thread.sleep(900);
		idleFor(1000);

		assertFalse(AudioTool.getInstance().isRecording());
		assertEquals(1, memoDir.listFiles().length);
		assertEquals(1, memoCount(main));
	}

	@Test
	public void a3gppQualityRecordsThroughMediaRecorder() throws Exception {
		// Quality 210 records through MediaRecorder into a .3gpp file, which stop keeps byte for
		// byte.
		SubPreferenceActivity.setVoiceQuality(RuntimeEnvironment.getApplication(), 210);
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		// the device's recorder writes the file that MediaRecorder was given
		writeSegment("3gpp audio");
		main.findViewById(R.id.btn_stop).performClick();

		File[] files = memoDir.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".3gpp"));
		assertEquals("3gpp audio", new String(Files.readAllBytes(files[0].toPath())));
		assertNotNull(mediaRow(files[0].getAbsolutePath()));
	}

	@Test
	public void aMicrophoneReadFailureIsReported() throws Exception {
		// Every read returns -3 in place of the sample count.
		micResult = -3;
		MainActivity main = startMain();
		main.findViewById(R.id.btn_play).performClick();
		// The recorder thread meets the error within 300 ms, and idle runs the toast it posts to
		// the main thread.
		Thread.sleep(300);
		idle();
		assertEquals("録音ができませんでした", ShadowToast.getTextOfLatestToast());
	}

	/** Counts the MPEG layer III frames that run from the start of data exactly to its end, or -1 */
	static int mp3Frames(byte[] data) {
		// Bitrates in kbps indexed by the header's 4-bit field, one table for MPEG-1 and one for
		// MPEG-2; index 0 gives 0.
		int[] kbpsV1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320 };
		int[] kbpsV2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160 };
		// Sample rates by the 2-bit field for MPEG-1; the code halves them for MPEG-2.
		int[] rates = { 44100, 48000, 32000 };
		int i = 0;
		int frames = 0;
		// A frame needs its 4 header bytes; with fewer left the walk ends.
		while (i + 4 <= data.length) {
			// Each frame must start exactly where the last one ended; a byte there that fails the
			// header check makes the whole data invalid.
			if ((data[i] & 0xFF) != 0xFF || (data[i + 1] & 0xE6) != 0xE2) {
				return -1;
			}
			boolean v1 = (data[i + 1] & 0x08) != 0;
			int bitrate = (v1 ? kbpsV1 : kbpsV2)[(data[i + 2] >> 4) & 0xF] * 1000;
			int rate = rates[(data[i + 2] >> 2) & 3] / (v1 ? 1 : 2);
			// Frame length is 144 or 72 times bitrate over sample rate, plus the padding bit. For
			// MPEG-1 at 128 kbps and 44100 Hz, 144 * 128000 / 44100 = 417, or 418 with padding.
			i += (v1 ? 144 : 72) * bitrate / rate + ((data[i + 2] >> 1) & 1);
			frames++;
		}
		// Leftover bytes that do not form a whole frame give -1, so the count covers the data
		// exactly.
		return i == data.length ? frames : -1;
	}
}
