/*
 * Runs a callback on a java.util.Timer thread after an initial delay, passing it the view and the
 * int given to the constructor and a running tick count. It fires once or at a fixed period. start
 * schedules the task, and the task cancels the timer after its first tick unless repeating is set
 * when it runs. cancel drops both the timer and the task, so the next start builds fresh ones.
 */
package com.elretor.common;

import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class RepeatingTimer {
    private long period = 1000;
    private long delay;
    private Timer timer;
    private TickTask task;
    private boolean repeating;
    private TickCallback listener;
    private View view;
    private int index;
    private int tickCount;

    private final Object lock = new Object();

    /**
     * timeout becomes the initial delay, and the delay argument is the int handed to onTick.
     */
    public RepeatingTimer(long timeout, View sender, int delay) {

        this.delay = timeout;
        this.view = sender;
        this.index = delay;
        timer = new Timer();
        task = new TickTask();
    }

    public void setListener(TickCallback listener) {
        this.listener = listener;
    }

    public interface TickCallback {
        void onTick(View sender, int delay, int tickCount);
    }

    class TickTask extends TimerTask {

        @Override
        public void run() {

            // Shares the lock with cancel and start; cancel called from inside run re-enters it on
            // the same thread.
            synchronized (lock) {

                // tickCount is pre-incremented, so the first call gets 1, and cancel does not
                // reset it.
                if (listener != null)
                    listener.onTick(view, index, ++tickCount);


                if (!repeating)
                    RepeatingTimer.this.cancel();
            }
        }
    }

    public void setRepeating(boolean repeating) {

        this.repeating = repeating;
    }

    public void setPeriod(long period) {

        this.period = period;
    }

    public void cancel() {

        synchronized (lock) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
                timer = null;
            }
            // A cancelled TimerTask cannot be scheduled again.
            task = null;
        }
    }

    public void start() {

        synchronized (lock) {

            if (delay == 0)
                throw new IllegalArgumentException("timeout不能为0");

            if (repeating && period == 0)
                throw new IllegalArgumentException("你设了循环，却没有设每次循环的时间，circulatetime不能为0");

            if (timer == null) {
                timer = new Timer();
            }

            if (task == null) {
                task = new TickTask();
            }

            // Calling start twice without cancel schedules the same task again, which Timer
            // rejects; period must also be positive even when not repeating, or schedule throws.
            timer.schedule(task, delay, period);
        }
    }

}
