/*
 * Screen for adding a colleague by name and phone number. updateInviteButton enables the invite
 * button only when both fields are non-empty. onInviteResult reports the outcome in a reusable
 * confirm/cancel dialog, then shows the "added" label on the button and disables it. Text watchers
 * and the submit, back, cancel and reset listeners each receive this activity.
 */
package com.elretor.module.phonebook.companybook;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.MyEditText;

/**
 * 通过手机号码 加企业同事.
 *
 */
public class InviteByInputPhoneActivity extends AbsBaseActivity {

    private Button inviteButton;
    EditText nameInput;
    MyEditText phoneInput;
    TextView nameIllegalTip, phoneIllegalTip;
    ConfirmCancelDialog resultDialog;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_add_input);
        initTitleBar();
        inviteButton = (Button) findViewById(R.id.btn_invite);
        nameInput = (EditText) findViewById(R.id.invited_name);
        phoneInput = (MyEditText) findViewById(R.id.invited_phone);
        nameIllegalTip = (TextView) findViewById(R.id.tv_name_illegal);
        phoneIllegalTip = (TextView) findViewById(R.id.tv_phone_illegal);
    }

    @Override
    protected void registerEvents() {
        nameInput.addTextChangedListener(new InviteNameWatcher(this));

        phoneInput.addTextChangedListener(new InvitePhoneWatcher(this));

        inviteButton.setOnClickListener(new InviteByPhoneSubmitListener(this));
    }

    final void showTipDialog(String text) {
        // A new dialog is created for each tip rather than reused.
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(text);
        dialog.show();
    }

    final void onInviteResult(int ret, int userId, String employeeName) {
        // A positive result shows the success text; zero or negative shows the unregistered text,
        // both filled with the employee name.
        if (ret > 0) {
            showResultDialog(String.format(getString(R.string.add_colleagues_sucess_dialog_text), employeeName));
        } else {
            showResultDialog(String.format(getString(R.string.add_colleagues_unregister_dialog_text), employeeName));
        }
        // Runs for either result, so the same input cannot be submitted twice.
        disableInviteButton();
    }

    final void showResultDialog(String dialogText) {
        // 添加/邀请成功时显示的内容
        if (resultDialog == null) {
            resultDialog = new ConfirmCancelDialog(this);
            resultDialog.setNegativeText(getResources().getString(R.string.back_previous_page));
            resultDialog.setPositiveText(getResources().getString(R.string.add_colleagues_continue));
            resultDialog.setNegativeListener(new InviteByPhoneCancelListener(this));
            resultDialog.setPositiveListener(new InviteByPhoneResetListener(this));
        }
        resultDialog.setMessage(dialogText);
        resultDialog.show();
    }

    final void updateInviteButton() {
        // Both tips are cleared before each check.
        nameIllegalTip.setText("");
        phoneIllegalTip.setText("");
        String name = nameInput.getText().toString();
        String phoneNum = phoneInput.getText().toString();
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phoneNum)) {
            inviteButton.setEnabled(false);
            // The label is set in both branches, which restores it after disableInviteButton
            // changed it to the "added" text.
            inviteButton.setText(getResources().getString(R.string.add));
        } else {
            inviteButton.setEnabled(true);
            inviteButton.setText(getResources().getString(R.string.add));
        }
    }

    private void initTitleBar() {
        mTitleBar.initTitle("", getResources().getString(R.string.add_colleagues));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new InviteByPhoneBackListener(this));
    }

    final void disableInviteButton() {
        inviteButton.setText(getResources().getString(R.string.has_added));
        inviteButton.setEnabled(false);
    }

}
