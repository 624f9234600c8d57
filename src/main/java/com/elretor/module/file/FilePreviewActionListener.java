/*
 * Handles the preview screen's main button. A finished local copy is opened with an external app.
 * An expired file only relabels the button and shows a long toast. Otherwise the button is swapped
 * for a progress layout whose bar is sized to the file, the activity runs the step chosen by its
 * chatType, and it then reloads file info and refreshes its buttons.
 */
package com.elretor.module.file;

import android.view.View;

import com.elretor.util.ToastUtil;

import java.io.File;

class FilePreviewActionListener implements View.OnClickListener {
    final FilePreviewActivity previewActivity;

    FilePreviewActionListener(FilePreviewActivity activity) {
        previewActivity = activity;
    }

    @Override
    public void onClick(View view) {
        if (previewActivity.isLocalComplete()) {
            previewActivity.openWithApp(new File(previewActivity.localPath));
        } else if (previewActivity.isExpired()) {
            previewActivity.openButton.setText("文件已过期");
            ToastUtil.showLongToast(previewActivity.mContext, "文件已过期");
        } else {
            previewActivity.openButton.setVisibility(View.GONE);
            previewActivity.progressLayout.setVisibility(View.VISIBLE);
            // The bar's maximum is the file size, so later progress values must be in the same
            // unit to fill the bar.
            previewActivity.progressBar.setMax(previewActivity.getFileSize());
            // A chatType outside 1 to 4 runs no step here but still reaches the reload and button
            // refresh below.
            switch (previewActivity.chatType) {
                case 1:
                    previewActivity.forwardMessage();
                    break;
                case 2:
                    previewActivity.resumeDownload();
                    break;
                case 3:
                    previewActivity.cancelDownload();
                    break;
                case 4:
                    previewActivity.forwardFile();
                    break;
            }
            previewActivity.loadFileInfo();
            previewActivity.refreshButtons();
        }
    }
}
