/*
 * Posted to close the meeting creator. It hides the loading indicator first and then finishes the
 * activity.
 */
package com.elretor.module.workmeeting;

class CreaterCloseRunnable implements Runnable {
    final WorkMetCreaterActivity activity;

    CreaterCloseRunnable(WorkMetCreaterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoading();
        activity.finish();
    }
}
