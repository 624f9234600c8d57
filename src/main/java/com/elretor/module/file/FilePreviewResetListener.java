/*
 * A click pauses the preview activity's download and then redraws its buttons, leaving the screen
 * open.
 */
package com.elretor.module.file;

import android.view.View;

class FilePreviewResetListener implements View.OnClickListener {
    final FilePreviewActivity previewActivity;
    FilePreviewResetListener(FilePreviewActivity activity) {
        previewActivity = activity;
    }
    @Override
    public void onClick(View vw) {
        previewActivity.pauseDownload();
        previewActivity.refreshButtons();
    }
}
