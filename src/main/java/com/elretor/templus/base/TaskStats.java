/*
 * Counters for a task run, kept on top of TaskBase. Done, failed, retries and skipped can be read
 * and written. Progress and total can only be set here, with no getter. All six start at 0.
 */
package com.elretor.templus.base;

public class TaskStats extends TaskBase {

    private int progress;
    private int total;

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    private int done;

    public int getDone() {
        return done;
    }

    public void setDone(int done) {
        this.done = done;
    }

    public int getFailed() {
        return failed;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public int getRetries() {
        return retries;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    private int failed;
    private int retries;

    public int getSkipped() {
        return skipped;
    }

    public void setSkipped(int skipped) {
        this.skipped = skipped;
    }

    private int skipped;
}
