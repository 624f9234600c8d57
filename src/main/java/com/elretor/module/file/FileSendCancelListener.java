/*
 * A click closes the send-preview screen; unlike the confirm listener, it sets no result first.
 */
package com.elretor.module.file;

import android.view.View;

class FileSendCancelListener implements View.OnClickListener {
    final FileSendPreviewActivity sendActivity;
    FileSendCancelListener(FileSendPreviewActivity activity) {
        sendActivity = activity;
    }
    @Override
    public void onClick(View view) {
        sendActivity.finish();
    }
}
