package com.elretor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * The "new version" dialog: title, text and the two button labels come from the server; the
 * update button opens the download URL (the system downloads / installs the package). The
 * listener hears 0 when the user cancels, 1 when the download could not start, 2 when it started.
 */
public class ImoUpdate {

    public interface UpdateListener {
        void OnUpdateOver(int state);
    }

    private final Context context;
    private String title;
    private String info;
    private String updateText;
    private String cancelText;
    private String downloadUrl;
    private UpdateListener listener;

    public ImoUpdate(Context context) {
        this.context = context;
    }

    public void setUpdate_title(String title) { this.title = title; }
    public void setUpdate_info(String info) { this.info = info; }
    public void setUpdate_updatebtn(String text) { this.updateText = text; }
    public void setUpdate_cancel(String text) { this.cancelText = text; }
    public void setDownloadURL(String url) { this.downloadUrl = url; }
    public void setUpdateListener(UpdateListener listener) { this.listener = listener; }

    public void showNoticeDialog() {
        if (context == null) {
            return;
        }
        AlertDialog.Builder b = new AlertDialog.Builder(context);
        b.setTitle(title);
        b.setMessage(info);
        b.setPositiveButton(TextUtils.isEmpty(updateText) ? "OK" : updateText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startDownload();
            }
        });
        b.setNegativeButton(TextUtils.isEmpty(cancelText) ? "Cancel" : cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                notifyState(0);
            }
        });
        b.setCancelable(false);
        b.show();
    }

    private void startDownload() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            notifyState(2);
        } catch (Exception e) {
            e.printStackTrace();
            notifyState(1);
        }
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.OnUpdateOver(state);
        }
    }
}
