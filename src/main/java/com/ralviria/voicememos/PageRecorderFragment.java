/*
 * Fragment holding the recorder screen: play, stop, replay and pause buttons, two clickable side
 * panels and a VU meter that reads from the host activity's audio tool. Each click first switches
 * the buttons to a matching state through one of the four Set...View methods, then calls the host
 * MainActivity to start, stop, replay or pause. Each of those methods sets the clickability and
 * background of all four buttons. All wiring happens in onActivityCreated, so the host must be a
 * MainActivity whose audiotool, handler, showRecordTime and recordingView are already set up.
 */
package com.ralviria.voicememos;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableRow;

public class PageRecorderFragment extends Fragment {

	public Button btn_play;
	public Button btn_stop;
	public Button btn_replay;
	public Button btn_pause;
	/**
	 * Assigned in onActivityCreated; the click handlers and the Set...View methods dereference it,
	 * so they fail if run before then.
	 */
	public MainActivity activity;
	TableRow more_feedback;
	TableRow more_vercheck;

	public VUMeter mVUMeter;
	LinearLayout playview_left;
	LinearLayout playview_right;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.page_recorder, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Throws ClassCastException if the fragment is hosted by any activity other than
		// MainActivity.
		activity = (MainActivity) getActivity();
		mVUMeter = (VUMeter) getView().findViewById(R.id.uvMeter);
		mVUMeter.setRecorder(activity.audiotool);

		btn_play = (Button) getView().findViewById(R.id.btn_play);

		btn_stop = (Button) getView().findViewById(R.id.btn_stop);
		btn_replay = (Button) getView().findViewById(R.id.btn_replay);
		btn_pause = (Button) getView().findViewById(R.id.btn_pause);

		playview_left = (LinearLayout) getView().findViewById(R.id.playview_left);
		playview_right = (LinearLayout) getView().findViewById(R.id.playview_right);

		btn_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignores the click while the activity already reports a recording, so a second
				// start is never issued.
				if (!activity.bRecording) {

					SetRecorPlayView();

					activity.startRecording();
				}

			}
		});
		
		// The left panel repeats the play button's behavior, so tapping either area starts
		// recording.
		playview_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!activity.bRecording) {

					SetRecorPlayView();

					activity.startRecording();
				}

			}
		});
		btn_stop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike play, replay and pause, this handler calls only the activity and does not
				// switch the button state itself.
				activity.stopRecording();

			}
		});
		
		// The right panel repeats the stop button's behavior.
		playview_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.stopRecording();

			}
		});
		btn_replay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetRecordReplayView();
				activity.replayRecording();
			}
		});

		btn_pause.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SetRecordPauseView();
				activity.pauseRecording();
			}
		});

		// Starts from the idle layout, then switches to the recording layout if the audio tool is
		// still recording when the view is rebuilt, and re-posts showRecordTime so the elapsed
		// time display runs again.
		SetRecordStopView();

		if (activity.audiotool.isRecording()) {
			SetRecorPlayView();
			activity.handler.post(activity.showRecordTime);
		} else {
			activity.recordingView.setVisibility(View.GONE);
		}

	}

	/**
	 * Recording state: play and replay disabled, pause and stop enabled, recordingView shown.
	 */
	public void SetRecorPlayView() {
		try {
			activity.recordingView.setVisibility(View.VISIBLE);
			btn_play.setClickable(false);
			btn_play.setBackgroundResource(R.xml.btn_play_disable);
			btn_replay.setClickable(false);
			btn_replay.setBackgroundResource(R.xml.btn_play_disable);
			btn_pause.setClickable(true);
			btn_pause.setBackgroundResource(R.xml.btn_pause);
			// Emptying playview_left first detaches btn_play if it is already a child there,
			// because addView throws IllegalStateException for a view that still has a parent.
			playview_left.removeAllViews();
			playview_left.addView(btn_play);

			btn_stop.setClickable(true);
			btn_stop.setBackgroundResource(R.xml.btn_stop);
			// setWidth takes pixels, so the stop button is 40 px wide whatever the screen density.
			btn_stop.setWidth(40);
			btn_stop.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Idle state: only play is enabled and recordingView is hidden.
	 */
	public void SetRecordStopView() {
		try {
			activity.recordingView.setVisibility(View.GONE);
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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Paused state: replay and stop are enabled, and replay takes the enabled play image;
	 * recordingView visibility is left as it was.
	 */
	public void SetRecordPauseView() {
		try {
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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Replay state: same button states as recording, but recordingView is not touched.
	 */
	public void SetRecordReplayView() {
		try {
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
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Forces the meter to redraw; the null check covers calls made before onActivityCreated has
	 * found the view.
	 */
	void updateUi() {
		if (mVUMeter != null) {
			mVUMeter.invalidate();
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handler runs only when a result intent is present.
		if (data != null) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
