/*
 * Shows a waiting dialog with one line of text, either a fixed default string or the constructor's
 * hint.
 */
package com.elretor.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.elretor.R;

public class EvernoteWaitingDialog extends Dialog {

    private TextView tv;
    private String text = "正在发送请求...";

    public EvernoteWaitingDialog(Context context) {
        super(context, R.style.loadingDialogStyle);
    }

    private EvernoteWaitingDialog(Context context, int theme) {
        super(context, theme);
    }

    public EvernoteWaitingDialog(Context context, String strHint) {
        super(context, R.style.loadingDialogStyle);
        text = strHint;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evernote_waiting_dialog);

        tv = (TextView) findViewById(R.id.tv);
        // The text is applied only here, when the dialog is first created, so setText changes the
        // view only if it is called before that.
        tv.setText(text);
    }

    /**
     * Only stores the value, so a dialog that has already been created keeps showing its old text.
     */
    public void setText(String text) {
        this.text = text;
    }
}
