/*
 * Starts the exit-corp flow. After reporting a tracking event it reads the shared LoginCache and
 * takes one of three paths. Admins see only a refusal dialog. Mobile-login or pending users get an
 * OK/cancel confirmation whose OK goes to ExitCorpConfirmListener. Everyone else must re-enter the
 * password in ConfirmPwdActivity, which is opened for a result with request code 1.
 */
package com.elretor.module.config;

import android.content.Intent;
import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;
import com.elretor.view.ConfirmDialog;

class ExitCorpClickListener implements View.OnClickListener {
    final UserSettingCorpActivity activity;

    ExitCorpClickListener(UserSettingCorpActivity userSettingCorpActivity) {
        this.activity = userSettingCorpActivity;
    }

    @Override
    public void onClick(View view) {
        // The event is reported before any check, so clicks that end in the admin refusal are
        // counted too.
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.setting_exit_corp_btn_click));
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        boolean isAdmin = loginCache.isAdmin();
        boolean isMobileLogin = loginCache.isMobileLogin();
        AppLog.logError("UserSettingCorpActivity", "WHEN exit corp,isAdmin = " + isAdmin + " isThirdLoing=" + isMobileLogin);
        if (isAdmin) {
            ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setMessage(this.activity.getResources().getString(R.string.exit_error_admin));
            confirmDialog.show();
        } else if (isMobileLogin || loginCache.isPending()) {
            ConfirmCancelDialog confirmCancelDialog = new ConfirmCancelDialog(this.activity, this.activity.mContext.getResources().getString(R.string.cancel));
            confirmCancelDialog.setMessage(this.activity.mContext.getResources().getString(R.string.confirm_exit));
            confirmCancelDialog.setSureText(this.activity.mContext.getResources().getString(R.string.ok));
            confirmCancelDialog.setSureClickListener(new ExitCorpConfirmListener(this, confirmCancelDialog));
            confirmCancelDialog.show();
        } else {
            this.activity.startActivityForResult(new Intent(this.activity, ConfirmPwdActivity.class), 1);
        }
    }
}
