/*
 * Classifies a horizontal swipe as left or right. As a GestureDetector listener, it stores the
 * outcome of each fling in a field that getRet reads back. The static FlingTo does the same from a
 * saved start point and start time, computing its own speed. Both need at least as much horizontal
 * as vertical movement, more than 100 pixels of horizontal travel, and a speed above 200 pixels
 * per second.
 */
package com.ralviria.voicememos.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CommonGestureDetector implements GestureDetector.OnGestureListener {
    public static final int nothing = 0;
    public static final int FlingToLeft = 1;
    public static final int FlingToRight = 2;
    public static final int FlingToUp = 3;
    public static final int FlingToBottom = 4;

    /**
     * Result of the last horizontal fling seen by onFling; a mostly vertical fling leaves it
     * unchanged.
     */
    private int ret = 0;
    /**
     * 根据起点与当前事件判断水平滑动方向
     * @param preStartX
     * @param preStartY
     * @param time
     * @param e2
     * @return
     */
    public static int FlingTo(float preStartX,float preStartY,long time,MotionEvent e2){
      int ret = nothing;
      
      if( e2 == null){
      } else {
        float dX;
        float dY;

        dX = Math.abs(preStartX - e2.getX());
        dY = Math.abs(preStartY - e2.getY());
        
        // Mostly vertical movement returns nothing.
        if (dY > dX) {
        } else {
          long ttm = System.currentTimeMillis();
            // Speed in px/s from distance and elapsed ms: start x 400, now 250, 500 ms after time
            // gives 150 * 1000 / 500 = 300, above 200, so FlingToLeft.
            float sp = ((preStartX - e2.getX()) *1000) / (ttm - time);
            if(( preStartX - e2.getX() > 100)
                && Math.abs(sp) > 200){ 
              ret = FlingToLeft;
            } else if( ( e2.getX() - preStartX > 100)
                && Math.abs(sp) > 200){ 
              ret = FlingToRight;
            }
        }
      }
      return ret;
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }
 
    @Override
    public void onShowPress(MotionEvent e) {
 
    }
 
    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true makes GestureDetector.onTouchEvent report the down event as handled,
        // which a view usually needs in order to keep receiving the rest of the gesture.
        return true;
    }
 
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
      boolean ret = false;
        if (e1 == null || e2 == null){
            ret = false;
        } else {
            float dX;
            float dY;
 
            // Here dX holds the vertical distance and dY the horizontal one; mostly vertical
            // flings return false and leave ret alone.
            dX = Math.abs(e1.getY() - e2.getY());
            dY = Math.abs(e1.getX() - e2.getX());
            
            if (dX > dY) {
                ret = false;
            } else {
                if((e1.getX() - e2.getX() > 100)
                		&& Math.abs(velocityX) > 200 ){
                    this.setRet(FlingToLeft);
                    ret = true;
                } else if( ( e2.getX() - e1.getX() > 100)
                		&& Math.abs(velocityX) > 200){
                    this.setRet(FlingToRight);
                    ret = true;
                } else {
                  // Horizontal but too short or too slow: ret becomes nothing and false is
                  // returned.
                  this.setRet(nothing);
                }
            }
        }
        return ret;
    }
 
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return true;
    }
 
    @Override
    public void onLongPress(MotionEvent e) {
 
    }

    public int getRet() {
      return ret;
    }

    public void setRet(int ret) {
      this.ret = ret;
    }

    /**
     * Consumes every event without acting on it; it is not part of OnGestureListener.
     */
    public boolean onTouchEvent(MotionEvent event) {
      return true;
  }

}
