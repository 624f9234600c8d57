/*
 * Edits one of three profile fields, chosen by the "type" extra: 3 for the name, 4 for the phone
 * number and 5 for the email address. The "oldInfo" extra fills the visible edit box. The complete
 * button validates the trimmed text and submits it while a waiting dialog is shown. The outcome
 * arrives in MyHandleMsg, which closes the dialog and either returns the new value with RESULT_OK
 * or shows an error toast.
 */
package com.elretor.module.config;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.util.AppUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;

public class ChangeUserInfoActivity extends AbsBaseActivity implements View.OnClickListener {
    private Button backButton;
    private TextView completeButton;
    private TextView titleView;
    private EditText nameEdit, telEdit;
    private String oldInfo = "", newInfo;
    private int type;

    @Override
    protected void installViews() {
        setContentView(R.layout.change_user_info_layout);
        backButton = (Button) findViewById(R.id.btn_cgname_back);
        completeButton = (TextView) findViewById(R.id.tv_change_name_complete);
        titleView = (TextView) findViewById(R.id.tv_change_info_title);
        nameEdit = (EditText) findViewById(R.id.et_enter_name);
        telEdit = (EditText) findViewById(R.id.et_enter_tel);
        Intent intent = getIntent();
        // Overwrites the "" default; getStringExtra yields null when the caller sent no such
        // extra.
        oldInfo = intent.getStringExtra("oldInfo");

        type = intent.getIntExtra("type", 0);
        // Types 3 and 5 share the name box and differ only in title. Any other type leaves both
        // boxes and the title as the layout has them.
        switch (type) {
            case 3:
                nameEdit.setVisibility(View.VISIBLE);
                telEdit.setVisibility(View.GONE);
                nameEdit.setText(oldInfo);
                nameEdit.setSelection(nameEdit.getText().length());
                titleView.setText(getResources().getString(R.string.change_name));
                break;
            case 4:
                nameEdit.setVisibility(View.GONE);
                telEdit.setVisibility(View.VISIBLE);
                telEdit.setText(oldInfo);
                telEdit.setSelection(telEdit.getText().length());
                titleView.setText(getResources().getString(R.string.change_tel));
                break;
            case 5:
                nameEdit.setVisibility(View.VISIBLE);
                telEdit.setVisibility(View.GONE);
                nameEdit.setText(oldInfo);
                nameEdit.setSelection(nameEdit.getText().length());
                titleView.setText(getResources().getString(R.string.change_email));
                break;
        }

    }

    @Override
    protected void registerEvents() {
        backButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cgname_back:
                finish();
                break;
            case R.id.tv_change_name_complete:
                // The phone number is submitted with no check, even when empty.
                if (type == 4) {
                    newInfo = telEdit.getText().toString().trim();
                    if (newInfo == null) {
                        newInfo = "";
                    }
                    submitTel(newInfo);
                } else {
                    newInfo = nameEdit.getText().toString().trim();
                    if (newInfo == null) {
                        newInfo = "";
                    }
                    // A name must not be empty. An empty email is accepted and submitted, while a
                    // non-empty one must pass AppUtils.isEmail. Any type other than 3 or 4 takes
                    // the email path.
                    if (type == 3) {
                        if (TextUtils.isEmpty(newInfo)) {
                            showError(getResources().getString(R.string.name_not_allowed_empty));
                        } else {
                            submitName(newInfo);
                        }
                    } else {
                        if (!"".equals(newInfo) && !AppUtils.isEmail(newInfo)) {
                            showError(getResources().getString(R.string.input_format_error));
                        } else {
                            submitEmail(newInfo);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Errors are shown in a ConfirmDialog with only the OK text set, and nothing is submitted.
     */
    private void showError(String message) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setMessage(message);
        dialog.setSureText(getResources().getString(R.string.ok));
        dialog.show();
    }

    private void submitName(String name) {
        ProfileInfo nInfo = new ProfileInfo();
        // Names go through setNickname and updateBaseInfo; the phone and email paths below use
        // updateContactInfo instead.
        nInfo.setNickname(name);
        ShowWaitingDialog(getResources().getString(R.string.being_modified));
        IMOApp.getInstance().getUserManager().updateBaseInfo(nInfo,
                new ChangeUserInfoCallback(this));
    }

    private void submitTel(String tel) {
        ProfileInfo nInfo = new ProfileInfo();
        // The phone number is carried in the country field of ProfileInfo.
        nInfo.setCountry(tel);
        ShowWaitingDialog(getResources().getString(R.string.being_modified));
        IMOApp.getInstance().getUserManager().updateContactInfo(nInfo,
                new ChangeUserInfoProfileCallback(this));
    }

    private void submitEmail(String email) {
        ProfileInfo nInfo = new ProfileInfo();
        // The email address is carried in the birthday field of ProfileInfo.
        nInfo.setBirthday(email);
        ShowWaitingDialog(getResources().getString(R.string.being_modified));
        IMOApp.getInstance().getUserManager().updateContactInfo(nInfo,
                new ChangeUserInfoProfileCallback2(this));
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Every message closes the waiting dialog first, whatever its code.
        HideWaitDialog();
        switch (msg.what) {
            case 0:
                // Code 0 is success: the cached head picture of the current user is evicted, and
                // newInfo goes back in the launching intent.
                HeadPicLoader.getInstance().evictBitmap(NetworkConstants.myUserId);
                Intent intent = getIntent();
                intent.putExtra("newInfo", newInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 1:
                // Code 1 is a failure; an arg1 of 3 picks a separate message from the generic one.
                if (msg.arg1 == 3) {
                    ToastUtil.showCustomToastTitleRes(
                            getApplicationContext(), 0, "没有修改权限，请联系管理员", 0,
                            false);
                } else {
                    ToastUtil.showCustomToastTitleRes(
                            getApplicationContext(), 0, "修改失败", 0, false);
                }

                break;
            case 2:
                // Code 2 shows the network error text, and the activity stays open for another
                // try.
                ToastUtil.showCustomToastResources(getApplicationContext(),
                        0, R.string.wrong_net, 0, false);
                break;
        }
    }

    @Override
    protected void dispose() {
        super.dispose();
        nameEdit = null;
        telEdit = null;
        backButton = null;
        completeButton = null;
        titleView = null;
    }
}
