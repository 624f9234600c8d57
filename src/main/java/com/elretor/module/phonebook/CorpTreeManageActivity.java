/*
 * Shows the corp tree management layout under a title bar whose visible back button is handled by
 * CorpTreeManageBackListener; no other events are registered.
 */
package com.elretor.module.phonebook;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;

public class CorpTreeManageActivity extends AbsBaseActivity {
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_corptreemanage);
        initTitleBar();
    }

    @Override
    protected void registerEvents() {

    }

    private void initTitleBar() {
        mTitleBar.setTitle("", getResources().getString(R.string.corptree_manager));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new CorpTreeManageBackListener(this));
    }
}
