/*
 * When run, shows the activity's popup menu and then re-enables its image through
 * setImageDisabled(false).
 */
package com.elretor.templus.ui;

class RefreshRunnable implements Runnable {
    final TasKCreaterFragmentActivity activity;

    RefreshRunnable(TasKCreaterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showPopupMenu();
        activity.setImageDisabled(false);
    }
}
