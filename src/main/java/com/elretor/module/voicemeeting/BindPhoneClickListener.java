/*
 * Click handler for the bind-phone confirm dialog. It opens BindPhoneActivity with loginState set
 * to false and an empty bindPhone extra, then dismisses the dialog it was built with.
 */
package com.elretor.module.voicemeeting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elretor.module.join.BindPhoneActivity;
import com.elretor.view.ConfirmCancelDialog;

/** 点击绑定手机弹出框的绑定手机 */
final class BindPhoneClickListener implements View.OnClickListener
{
    final Context context;
    final ConfirmCancelDialog dialog;

    BindPhoneClickListener(Context context, ConfirmCancelDialog dialog)
    {
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("loginState", false);
        intent.putExtra("bindPhone", "");
        context.startActivity(intent);

        // The dialog is dismissed only after the activity start has been requested.
        dialog.dismiss();
    }
}
