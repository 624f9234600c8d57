/*
 * Validates the number typed on the add-employee screen and asks for confirmation before any
 * invite is sent. The checks run in order: network, then length, then AppUtils.isMobileNumber. The
 * first check that fails shows an error toast and stops. When all pass, a ConfirmCancelDialog is
 * built whose confirm button hands the phone to ConfirmAddClickListener, and that listener starts
 * the invite.
 */
package com.elretor.module.phonebook;

import android.text.TextUtils;
import android.view.View;

import com.elretor.R;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmCancelDialog;

class AddEmployeeClickListener implements View.OnClickListener {
   final AddEmployeeActivity activity;

   AddEmployeeClickListener(AddEmployeeActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      if(!NetworkUtils.isAnyNetworkConnected(this.activity.mContext)) {
         ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err, R.string.wrong_net, 0, false);
      } else {
         String phone = this.activity.numberText.getText().toString();
         // An empty number skips this length toast and falls through to the mobile-number check. A
         // 10-digit number such as 1380013800 stops here with the full-number message.
         if(!TextUtils.isEmpty(phone) && phone.length() < 11) {
            ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err, R.string.input_full_phone_num, 0, false);
         } else if(!AppUtils.isMobileNumber(phone)) {
            ToastUtil.showCustomToastResources(this.activity.mContext, R.string.err, R.string.error_phone_numer, 0, false);
         } else {
            // The organization name in the prompt is looked up for NetworkConstants.corpId and
            // joined with the phone into the dialog message.
            String corpName = IMOApp.getInstance().getCorpManager().getCorpName(NetworkConstants.corpId);
            ConfirmCancelDialog dialog = new ConfirmCancelDialog(this.activity.mContext, this.activity.mContext.getResources().getString(R.string.cancel));
            dialog.setMessage("确定将" + phone + "加入" + corpName);
            AppLog.logError("AddEmployeeActivity", "aonAddEmployee,name=" + phone + ",corpName=" + corpName);
            dialog.setSureText(this.activity.mContext.getResources().getString(R.string.ok));
            dialog.setSureClickListener(new ConfirmAddClickListener(this, dialog, phone));
            dialog.show();
         }
      }

   }
}
