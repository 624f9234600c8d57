/*
 * A click calls the preview activity's pauseDownload first and then finishes the activity.
 */
package com.elretor.module.file;

import android.view.View;

class FilePreviewCloseListener implements View.OnClickListener {
    final FilePreviewActivity previewActivity;
    FilePreviewCloseListener(FilePreviewActivity activity) {
        previewActivity = activity;
    }
    @Override
    public void onClick(View vw) {
        previewActivity.pauseDownload();
        previewActivity.finish();
    }
}
