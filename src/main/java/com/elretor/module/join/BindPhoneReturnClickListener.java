/*
 * Back button handler for BindPhoneActivity. It reports the return-button track event first and
 * then finishes the activity, so the event is sent on every press before the screen closes.
 */
package com.elretor.module.join;

import android.view.View;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

/**
 * 返回按键回调
 */
class BindPhoneReturnClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneReturnClickListener(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onClick(View view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.log_in_use_we_chat_bind_phone_number_return_button_click));
        activity.finish();
    }
}
