/*
 * Handles the account-bind result for BindPhoneActivity. On success it stores bindingFlag, which
 * BindPhoneSuccessRunnable2 later reads. In bindMode 0 it then shows a waiting dialog and starts a
 * login; in any other mode it writes the new avatar into the stored profile, refreshes the user
 * and finishes. On failure it hides the dialog and posts BindAccountFailRunnable with the failure
 * type to the UI handler.
 */
package com.elretor.module.join;

import com.elretor.common.bindphone.BindAccountListener;
import com.elretor.dto.UserProfileItem;
import com.elretor.task2.CallbackRegistry;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;

/**
 * 绑定手机返回回调
 */
class BindAccountCallback implements BindAccountListener {
    final BindPhoneActivity activity;

    BindAccountCallback(BindPhoneActivity bindPhoneActivity) {
        this.activity = bindPhoneActivity;
    }

    @Override
    public void onBindAccount(String imoAccount, String imoPasswd, String avatarUrl, boolean bindingFlag) {
        activity.bindingFlag = bindingFlag;
        if (activity.bindMode == 0) {
            activity.ShowWaitingDialog("正在登录");
            // Registered before startLogin, so the activity's login result method is in place by
            // the time the login reports.
            CallbackRegistry.getInstance().intSignature.register(activity, "OnLilteLoginResult");
            IMOApp.getInstance().getConnectLogic().startLogin(false);
        } else {
            UserProfileItem item = IMOApp.getInstance().getDataManager().getUserExtInfo(NetworkConstants.userId, NetworkConstants.corpId);
            if (item != null) {
                item.setAvatarUrl(avatarUrl);
                IMOApp.getInstance().getDataManager().saveUserProfile(item);
            }
            IMOApp.getInstance().getDataManager().refreshUserInfo(NetworkConstants.userId);
            activity.finish();
        }

    }

    @Override
    public void onFail(String imoAccount, String imoPasswd, String invitePhone, int type, String failMsg) {
        activity.HideWaitingDialog();
        activity.getMyUIHandler().post(new BindAccountFailRunnable(this, type));
    }
}
