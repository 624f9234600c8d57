/*
 * Reruns updateCurrentPage once posted to the pager, after the pager has applied new items.
 */
package com.elretor.module.dialogue;

class RefreshPageTask implements Runnable {
	final PhotoScrollActivity activity;
    RefreshPageTask(PhotoScrollActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
    	activity.updateCurrentPage();
    }
}
