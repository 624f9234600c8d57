package com.elretor.module.join;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

/**
 * Shown after an application to join a company was sent: it waits for the company's approval.
 */
public class ApplyResultActivity extends AbsBaseActivity {

    @Override
    protected void installViews() {
        setContentView(R.layout.apply_result);
        mTitleBar.showLeftAndCenter("", "申请已发送");
    }

    @Override
    protected void registerEvents() {
        ApplyResultCloseListener closeListener = new ApplyResultCloseListener(this);
        mTitleBar.setLeftBtnListener(closeListener);
        findViewById(R.id.bt_apply_result_close).setOnClickListener(closeListener);
    }
}
