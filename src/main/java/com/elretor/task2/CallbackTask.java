package com.elretor.task2;

import com.elretor.task.BaseTask;

/**
 * Runs a callback once on the network task queue (TaskScheduler.startCallbackTask).
 */
public class CallbackTask extends BaseTask {

    /** The work to run on the task thread. */
    public interface Callback {
        void execute();
    }

    private final Callback callback;

    public CallbackTask(Callback callback) {
        this.callback = callback;
    }

    @Override
    public int DoWork() {
        if (callback != null) {
            callback.execute();
        }
        setFinishFlag(true);
        return 0;
    }
}
