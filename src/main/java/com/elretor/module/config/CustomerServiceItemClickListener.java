/*
 * Customer service settings item. It shows a connecting waiting dialog, then asks the user manager
 * to fetch the feedback account. FeedAccountCallback receives the result and hides that dialog on
 * success, failure and timeout alike.
 */
package com.elretor.module.config;

import android.view.View;

import com.elretor.global.IMOApp;
import com.elretor.view.SettingItemView;

class CustomerServiceItemClickListener implements SettingItemView.SettingItemClickListener {
    final UserSettingFragment fragment;

    CustomerServiceItemClickListener(UserSettingFragment userSettingFragment) {
        this.fragment = userSettingFragment;
    }

    @Override
    public void onSettingItemClick(View view) {
        this.fragment.ShowWaitingDialog("正在连接客服请稍后...");
        IMOApp.getInstance().getUserManager().runTask(new FeedAccountCallback(this));
    }
}
