/*
 * Shows the invite-colleagues layout under a title bar whose visible back button is handled by
 * InviteColleaguesBackListener; no other events are registered.
 */
package com.elretor.module.phonebook;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class InviteColleaguesActivity extends AbsBaseActivity {
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_invitecolleague);
        initTitleBar();
    }

    @Override
    protected void registerEvents() {

    }

    private void initTitleBar() {
        mTitleBar.setTitle("", getResources().getString(R.string.add_colleagues));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new InviteColleaguesBackListener(this));
    }
}
