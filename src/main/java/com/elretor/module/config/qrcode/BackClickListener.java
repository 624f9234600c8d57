package com.elretor.module.config.qrcode;

/**
 * The PC login was decided elsewhere (status 3): the confirm screen closes, run on the UI thread.
 */
class BackClickListener implements Runnable {
    final LoginOnPcConfirmActivity activity;

    BackClickListener(LoginOnPcConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
