package com.elretor.module.config;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.profile.ProfileInfo;
import com.elretor.global.IMOApp;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.WaitingDialog2;

/**
 * 员工个人信息 - 工作签名界面 (at most 140 characters). The result is RESULT_OK once the server
 * saved the new sign.
 */
public class WorkSignActivity extends AbsBaseActivity {
    EditText contentEdit;
    TextView countText;
    Button clearButton;
    int overLimitCount = 0;
    /** The sign as opened, restored when saving fails. */
    private String oldSign;
    /** The sign being saved. */
    String signData;
    boolean hasPermission = true;
    WaitingDialog2 waitingDialog;
    final WorkSignHandler handler = new WorkSignHandler(this);

    @Override
    protected void installViews() {
        setContentView(R.layout.pos_desc_activity);
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.tv_content).setVisibility(View.GONE);
        clearButton = (Button) findViewById(R.id.btn_delete);
        countText = (TextView) findViewById(R.id.tv_hasnum);
        mTitleBar.showLeftAndCenter("", "工作签名");
        mTitleBar.setRightTxt(getString(R.string.complete));
        oldSign = getIntent().getStringExtra("sign");
        if (oldSign == null) {
            oldSign = "";
        }
        contentEdit.setText(oldSign);
        contentEdit.setSelection(contentEdit.getText().length());
        countText.setText(contentEdit.getText().toString().trim().length() + "/140");
        clearButton.setVisibility(oldSign.trim().length() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void registerEvents() {
        WorkSignClickListener listener = new WorkSignClickListener(this);
        mTitleBar.setLeftBtnListener(listener);
        mTitleBar.setRightTextViewListener(listener);
        contentEdit.addTextChangedListener(new WorkSignTextWatcher(this));
        clearButton.setOnClickListener(new WorkSignClearListener(this));
    }

    @Override
    protected void dispose() {
        handler.removeCallbacksAndMessages(null);
        if (waitingDialog != null) {
            waitingDialog.dismiss();
            waitingDialog = null;
        }
    }

    final void cancelEdit() {
        finish();
    }

    /**
     * Sends the trimmed sign; WorkSignProfileCallback reports the answer.
     */
    final void submitSign() {
        signData = contentEdit.getText().toString().trim();
        if (signData.equals(oldSign.trim())) {
            finish();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showCustomToastView(getApplicationContext(), "", getString(R.string.wrong_net), 1, false);
            return;
        }
        ProfileInfo profile = new ProfileInfo();
        profile.setAvatar(signData); // the sign travels in the avatar slot (bit 4, as 4010 reads it back)
        waitingDialog = new WaitingDialog2(this, getString(R.string.being_modified));
        waitingDialog.setCanceledOnTouchOutside(false);
        waitingDialog.show();
        IMOApp.getInstance().getUserManager().queryByUser(profile, new WorkSignProfileCallback(this));
    }

    /**
     * Saving failed: the sign as opened comes back.
     */
    final void resetInput() {
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        contentEdit.setText(oldSign);
        contentEdit.setSelection(contentEdit.getText().length());
    }
}
