package com.ralviria.voicememos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralviria.voicememos.recordtool.AudioTool;

/**
 * Needle meter of the recorder page. While the recorder records, the needle follows its
 * getMaxAmplitude() with the angle rules of AudioTool's MicrophoneThread, and the view redraws
 * itself every ANIMATION_INTERVAL ms.
 */
public class VUMeter extends View {

	static final long ANIMATION_INTERVAL = 70;

	Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	AudioTool mRecorder;
	float mCurrentAngle;

	public VUMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(4);
	}

	public void setRecorder(AudioTool recorder) {
		mRecorder = recorder;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mRecorder == null) {
			return;
		}
		// amplitude 0..32768 maps onto minAngle..maxAngle; the needle rises at once and falls by
		// at most DROPOFF_STEP a frame
		float angle = mRecorder.minAngle
				+ (mRecorder.maxAngle - mRecorder.minAngle) * mRecorder.getMaxAmplitude() / 32768;
		if (angle > mCurrentAngle) {
			mCurrentAngle = angle;
		} else {
			mCurrentAngle = Math.max(angle, mCurrentAngle - AudioTool.DROPOFF_STEP);
		}
		mCurrentAngle = Math.min(mRecorder.maxAngle, mCurrentAngle);

		float pivotX = getWidth() / 2f;
		float pivotY = getHeight() - 10;
		float length = getHeight() * 4 / 5f;
		canvas.drawLine(pivotX - length * (float) Math.cos(mCurrentAngle),
				pivotY - length * (float) Math.sin(mCurrentAngle), pivotX, pivotY, mPaint);
		canvas.drawCircle(pivotX, pivotY, 6, mPaint);

		if (mRecorder.isRecording()) {
			postInvalidateDelayed(ANIMATION_INTERVAL);
		}
	}
}
