/*
 * Checks the chosen file before it is handed back for sending. An empty file, or one the transfer
 * manager reports as too large, gets a toast and the screen stays open. Only a file that passes
 * both checks finishes the activity with RESULT_OK.
 */
package com.elretor.module.file;

import android.app.Activity;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

import java.io.File;

class FileSendConfirmListener implements View.OnClickListener {
    final FileSendPreviewActivity sendActivity;
    FileSendConfirmListener(FileSendPreviewActivity activity) {
        sendActivity = activity;
    }
    @Override
    public void onClick(View vw) {
        // 文件信息
        File fileInfo = new File(sendActivity.filePath);
        // File.length() also returns 0 for a missing path, so a nonexistent file is caught by this
        // same empty-file check.
        if (fileInfo.length() == 0) {
            ToastUtil.showLongToast(sendActivity, "不能上传空文件");
        } else if (IMOApp.getInstance().getFileTransferManager().isFileTooLarge(sendActivity.filePath)) {
            ToastUtil.showLongToastRes(sendActivity, R.string.file_larger);
        } else {
            // The incoming intent is passed back unchanged as the result data.
            sendActivity.setResult(Activity.RESULT_OK, sendActivity.getIntent());
            sendActivity.finish();
        }
    }
}
