/*
 * Click handler for the search/invite button on the add-by-phone screen. When the button shows the
 * chat label, it opens a one-to-one chat with the invited user. Otherwise it checks the network,
 * then validates the typed number or account, stopping at the first failure with an error toast.
 * If the input passes, it puts the button into a loading state and hands the number to the
 * activity's add-by-number request.
 */
package com.elretor.module.phonebook;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.module.chat.ChatActivity;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;

class AddOrSearchClickListener implements View.OnClickListener {
    final AddContactsByPhoneActivity activity;

    AddOrSearchClickListener(AddContactsByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 处理直接聊天
        if (activity.searchInviteButton.getText().equals(activity.getResources().getString(R.string.be_chat))) {
            Intent intent = new Intent(activity.context, ChatActivity.class);
            intent.putExtra("cid", Integer.MAX_VALUE);
            intent.putExtra("uid", activity.invitedUid);
            intent.putExtra("chatType", 1);
            activity.startActivity(intent);
            return;
        }
        if (!NetworkUtils.isAnyNetworkConnected(activity.context)) {
            ToastUtil.showCustomToastResources(
                    activity.context, R.string.err, R.string.wrong_net
                    , Toast.LENGTH_SHORT, false);
            return;
        }
        String number = activity.numberText.getText().toString();
        // Input containing '@' is treated as an account and is only checked for a trailing '@'.
        // For example, 'abc@' is rejected, while 'abc@x' passes with no phone-number checks at
        // all.
        if (number.contains("@")) {
            if (number.endsWith("@")) {
                ToastUtil.showCustomToastResources(
                        activity.context, R.string.err, R.string.input_full_imo_account,
                        Toast.LENGTH_SHORT, false);
                return;
            }

        } else {

            // An empty number skips this length check and goes on to the mobile-number check. For
            // example, a 10-digit entry stops here with the full-number toast, while an 11-digit
            // entry moves on.
            if (!TextUtils.isEmpty(number) && (number.length() < 11)) {
                ToastUtil.showCustomToastResources(
                        activity.context, R.string.err, R.string.input_full_phone_num,
                        Toast.LENGTH_SHORT, false);
                return;
            }
            if (!AppUtils.isMobileNumber(number)) {
                ToastUtil.showCustomToastResources(
                        activity.context, R.string.err, R.string.error_phone_numer,
                        Toast.LENGTH_SHORT, false);
                return;
            }
        }

        // The button stays visible but blank while the loading image shows, and the state text is
        // hidden before the request starts.
        activity.searchInviteButton.setVisibility(View.VISIBLE);
        activity.searchInviteButton.setText("");
        activity.loadingImage.setVisibility(View.VISIBLE);
        activity.stateText.setVisibility(View.GONE);

        activity.addContactByNumber(number);

    }
}
