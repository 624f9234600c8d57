/*
 * Password entry screen with a confirm button, a clear button and up to two optional tip lines.
 * installViews reads the "tips" and "tips2" extras, and onResume sets the initial button state.
 * registerEvents hands close, submit, clear and text-change handling to separate listener classes
 * that each receive this activity.
 */
package com.elretor.module.config;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class ConfirmPwdActivity extends AbsBaseActivity {
    Button confirmButton, deleteButton;
    EditText pwdEdit;
    TextView alertText;
    private String tips, tips2;
    private TextView tipText, tipText2;

    @Override
    protected void installViews() {
        setContentView(R.layout.confirm_pwd);
        mTitleBar.setSimpleTitle("", getResources().getString(
                R.string.confirm_pwd));
        confirmButton = (Button) findViewById(R.id.bt_confirm);
        pwdEdit = (EditText) findViewById(R.id.et_process);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        alertText = (TextView) findViewById(R.id.tv_pwd_alert);
        tipText = (TextView) findViewById(R.id.tv_tip);
        tipText2 = (TextView) findViewById(R.id.tv_tip2);
        tips = getIntent().getStringExtra("tips");
        tips2 = getIntent().getStringExtra("tips2");
        // Each tip line stays as the layout defines it unless its extra is present.
        if (tips != null) {
            tipText.setText(tips);
            tipText.setVisibility(View.VISIBLE);
        }
        if (tips2 != null) {
            tipText2.setText(tips2);
            tipText2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Focus goes to the password box on every resume.
        pwdEdit.requestFocus();

        // Whitespace-only input counts as empty, so the delete button hides and confirm is
        // disabled. Running this on every resume matches the buttons to the text present at that
        // moment.
        if (pwdEdit.getText().toString().trim().length() > 0) {
            deleteButton.setVisibility(View.VISIBLE);
            confirmButton.setEnabled(true);
        } else {
            deleteButton.setVisibility(View.GONE);
            confirmButton.setEnabled(false);
        }
    }

    @Override
    protected void registerEvents() {
        mTitleBar.setLeftBtnListener(new ConfirmPwdCloseListener(this));
        confirmButton.setOnClickListener(new ConfirmPwdSubmitListener(
                this));
        deleteButton.setOnClickListener(new ConfirmPwdClearListener(this));
        pwdEdit.addTextChangedListener(new ConfirmPwdTextWatcher(this));
    }

    @Override
    protected void dispose() {
        super.dispose();
        confirmButton = null;
        pwdEdit = null;
        deleteButton = null;
        alertText = null;
    }
}
