/*
 * Shows the name and size of a file about to be sent, both taken from the "filePath" intent extra
 * in installViews. The title bar's right button is handled by FileSendConfirmListener and the left
 * button by FileSendCancelListener.
 */
package com.elretor.module.file;

import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.util.FileSizeFormatter;
import com.elretor.util.FileUtil;

import java.io.File;

public class FileSendPreviewActivity extends AbsBaseActivity {
    private TextView titleView;
    private TextView sizeView;
    String filePath;

    @Override
    protected void registerEvents() {
        // These listeners are attached to the title bar buttons, so mTitleBar must already exist
        // when this runs.
        mTitleBar.setRightBtnListener(new FileSendConfirmListener(this));
        mTitleBar.setLeftBtnListener(new FileSendCancelListener(this));
    }

    @Override
    protected void installViews() {
        this.setContentView(R.layout.file_send_preview_activity);
        mTitleBar.initTitleWithRightText("", "文件发送", "发送");
        mTitleBar.setBtnRightText("发送");
        titleView = (TextView) findViewById(R.id.tv_file_name);
        sizeView = (TextView) findViewById(R.id.tv_file_size);
        showFileInfo();
    }

    private void showFileInfo() {
        // Without the extra filePath is null, and new File(null) below throws a
        // NullPointerException.
        filePath = getIntent().getStringExtra("filePath");
        titleView.setText(FileUtil.getFileName(filePath));
        // java.io.File.length returns 0 for a path that does not exist, so a missing file shows a
        // zero size.
        sizeView.setText(FileSizeFormatter.formatSize(new File(filePath).length()));
    }
}
