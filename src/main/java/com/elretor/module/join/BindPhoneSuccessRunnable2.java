/*
 * Runs after a successful phone bind. It initialises global data and saves the initial ids first.
 * It then opens SearchPossibleKnownPersonActivity when bindingFlag is true, or launches
 * MainActivityGroup otherwise, and finishes BindPhoneActivity in both cases.
 */
package com.elretor.module.join;

import android.content.Intent;

import com.elretor.module.MainActivityGroup;
import com.elretor.module.personal.SearchPossibleKnownPersonActivity;
import com.elretor.util.LoginUtil;

/**
 * 绑定手机成功后的finish
 */
class BindPhoneSuccessRunnable2 implements Runnable {
    final BindPhoneActivity activity;

    BindPhoneSuccessRunnable2(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void run() {
        LoginUtil.initGlobalData();
        LoginUtil.saveInitIds();
        // bindingFlag is the value that BindAccountCallback stored in onBindAccount.
        if (activity.bindingFlag) {
            Intent intent = new Intent(activity.mContext, SearchPossibleKnownPersonActivity.class);
            activity.startActivity(intent);
            activity.finish();
        } else {
            // 跳转到主界面
            MainActivityGroup.launch(activity.mContext);
            activity.finish();
        }
    }
}
