/*
 * Closes NewInCallActivity when the fragment reports a cancel.
 */
package com.elretor.module.voicemeeting;

class NewInCallCancelListener implements NewInCallFragment.CancelListener {
    final NewInCallActivity activity;

    NewInCallCancelListener(NewInCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.finish();
    }
}
