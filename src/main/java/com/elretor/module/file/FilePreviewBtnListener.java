/*
 * A click starts the preview activity's download; the listener holds nothing but the activity
 * reference.
 */
package com.elretor.module.file;

import android.view.View;

class FilePreviewBtnListener implements View.OnClickListener {
    final FilePreviewActivity previewActivity;
    FilePreviewBtnListener(FilePreviewActivity activity) {
        previewActivity = activity;
    }
    @Override
    public void onClick(View view) {
        previewActivity.startDownload();
    }
}
