/*
 * Turns overlay gesture callbacks into four abstract fling actions, chosen by finger count and
 * direction. onGestureStarted records where and when the gesture began, and onGesture keeps the
 * latest pointer count while the gesture moves. onGestureEnded passes the start values and the
 * final event to CommonGestureDetector.FlingTo, then compares the result with its FlingToLeft and
 * FlingToRight constants. Subclasses supply the four actions.
 */
package com.ralviria.voicememos.utils;

import android.gesture.GestureOverlayView;
import android.view.MotionEvent;

public abstract class CommonGestureListener implements
        GestureOverlayView.OnGestureListener {
    /**
     * Written by onGestureStarted and read by onGestureEnded, so each end is measured against the
     * start of the same gesture.
     */
    private long startTime;
    private float startX;
    private float startY;
    /**
     * Written only by onGesture and not reset when a gesture starts, so it holds the count from
     * the last move event seen.
     */
    private long pointer = 0;

    @Override
    public void onGestureStarted(GestureOverlayView overlay, MotionEvent event) {
        startX = event.getX();
        startY = event.getY();
        // Wall-clock milliseconds, which FlingTo receives along with the end event.
        startTime = System.currentTimeMillis();
    }

    @Override
    public void onGestureEnded(GestureOverlayView overlay, MotionEvent event) {
        // pointer holds the finger count last seen in onGesture
        if (pointer > 1) {
            // Only a left or right fling fires a callback.
            if (CommonGestureDetector.FlingTo(startX, startY, startTime, event) == CommonGestureDetector.FlingToLeft) {
                MultFlingToLeft();
            }
            // FlingTo is called again with the same arguments rather than reusing the first
            // result.
            if (CommonGestureDetector.FlingTo(startX, startY, startTime, event) == CommonGestureDetector.FlingToRight) {
                MultFlingToRight();
            }
        } else {
            if (CommonGestureDetector.FlingTo(startX, startY, startTime, event) == CommonGestureDetector.FlingToLeft) {
                FlingToLeft();
            }
            if (CommonGestureDetector.FlingTo(startX, startY, startTime, event) == CommonGestureDetector.FlingToRight) {
                FlingToRight();
            }
        }
    }

    /**
     * A cancelled gesture fires no callback; the next onGestureStarted overwrites the stored start
     * values.
     */
    @Override
    public void onGestureCancelled(GestureOverlayView overlay, MotionEvent event) {
    }

    @Override
    public void onGesture(GestureOverlayView overlay, MotionEvent event) {
        // Updated on every move, so the finger count on the last move before the end decides
        // between the Mult callbacks and the single-finger ones.
        pointer = event.getPointerCount();
    }

    public abstract void FlingToLeft();

    public abstract void FlingToRight();

    public abstract void MultFlingToLeft();

    public abstract void MultFlingToRight();
}
