/*
 * Runs one frame of the animation that slides SliderRelativeLayout back toward the content's right
 * edge, posting itself again until it arrives.
 */
package com.elretor.module.schedule;

import android.util.Log;

class BackDragRunnable implements Runnable
{
  final SliderRelativeLayout layout;
  
  BackDragRunnable(SliderRelativeLayout layout)
  {
    this.layout = layout;
  }
  
  @Override
  public void run() {
    // Each frame moves lastMoveX left by DRAG_INTERVAL × DRAG_FACTOR, cast to int.
    this.layout.lastMoveX -= (int)(SliderRelativeLayout.DRAG_INTERVAL * SliderRelativeLayout.DRAG_FACTOR);
    Log.e(SliderRelativeLayout.TAG, "BackDragImgTask ############# mLastMoveX " + this.layout.lastMoveX);
    this.layout.invalidate();
    boolean isDragFinished = false;
    // A gap of 8 px or less from contentView's right edge counts as arrived.
    if (Math.abs(this.layout.lastMoveX - this.layout.contentView.getRight()) <= 8) {
      isDragFinished = true;
    }
    if (!isDragFinished) {
      // Posts layout.dragRunnable again after DRAG_INTERVAL ms; finishDrag runs only once the
      // target is reached.
      this.layout.handler.postDelayed(this.layout.dragRunnable, SliderRelativeLayout.DRAG_INTERVAL);
    } else {
      this.layout.finishDrag();
    }
  }
}
