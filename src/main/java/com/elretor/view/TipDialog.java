package com.elretor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A notice with one button that closes it.
 */
public class TipDialog {

    private final Context context;
    private String message = "";
    private String buttonText = "确定";

    public TipDialog(Context context) {
        this.context = context;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String text) {
        this.buttonText = text;
    }

    public void show() {
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(buttonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }
}
