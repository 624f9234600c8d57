/*
 * Animates the clock progress up to the share of the current 12-hour half-day that has already
 * passed. It resets taskCount to 0, raises it two units at a time with a 40 ms pause per step, and
 * adds a final single step when the target is odd.
 */
package com.elretor.module.signwork;

import com.elretor.util.CalendarUtils;

import java.util.Calendar;

class SignProgressAnimator implements Runnable {
    final SignWorkActivity activity;

    SignProgressAnimator(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            Calendar calendar = Calendar.getInstance();
            // Modulo 12 folds afternoon hours onto the same dial, so 15:30 and 3:30 give the same
            // value.
            int hour = CalendarUtils.getHourOfDay(calendar) % 12;
            int minute = CalendarUtils.getMinute(calendar);
            int totalMinutes = hour * 60 + minute;
            // Turns minutes into a percentage of 720 minutes, from 0 to 99. At 15:30 this is 210
            // minutes, and 210 * 100 / 12 / 60 = 29, so 14 double steps and 1 single step reach
            // 29.
            int second = totalMinutes * 100 / 12 / 60;
            int outerCount = second / 2;
            int leftSecond = second % 2;
            activity.taskCount = 0;
            for (int i = 0; i < outerCount; i++) {
                activity.taskCount += 2;
                if (activity.clockProgress != null) {
                    activity.clockProgress.setProgress(activity.taskCount);
                    try {
                        // Each step sleeps the running thread for 40 ms, so a full sweep of about
                        // 50 steps takes about 2 seconds.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A missing progress view stops the double steps, and the single-step loop
                    // below then returns as well.
                    break;
                }
            }

            for (int j = 0; j < leftSecond; j++) {
                activity.taskCount++;
                if (activity.clockProgress != null) {
                    activity.clockProgress.setProgress(activity.taskCount);
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    return;
                }
            }
        }
    }
}
