/*
 * Receives the outcome of a company rename started by ModifyCorpNameSaveListener, whose activity
 * field leads to the screen. Each outcome first hides the wait dialog. On success it posts a
 * runnable that returns the new name; on failure it sends a message to the UI handler; on timeout
 * it shows a network toast.
 */
package com.elretor.module.config;

import android.os.Message;

import com.elretor.R;
import com.elretor.common.corp.ModifyCorpNameListener;
import com.elretor.util.AppLog;
import com.elretor.util.ToastUtil;

class ModifyCorpNameCallback implements ModifyCorpNameListener {
    final ModifyCorpNameSaveListener activity;

    ModifyCorpNameCallback(ModifyCorpNameSaveListener activity) {
        this.activity = activity;
    }

    @Override
    public void onModifySuccess(final String corpName, int corpId, int userId) {
        this.activity.activity.HideWaitDialog();
        this.activity.activity.getMyUIHandler().post(new ModifyCorpNameResultRunnable(this, corpName));
    }

    @Override
    public void onFailed(String corpName, int corpId, int userId, int errorCode, String err) {
        this.activity.activity.HideWaitDialog();
        AppLog.logDebug("ModifyCorpNameActivity", "公司名修改失败：" + err);
        Message msg = this.activity.activity.getMyUIHandler().obtainMessage();
        // The message has code 1 and carries the text to show as obj; how it is displayed is up to
        // the activity's UI handler.
        msg.what = 1;
        // The single reply "orgnanization name exist" is replaced by a localized resource string,
        // and any other error text is passed on as received. err must not be null here.
        msg.obj = err.equals("orgnanization name exist") ? this.activity.activity.getResources().getString(R.string.modify_corp_name_is_exist) : err;
        this.activity.activity.getMyUIHandler().sendMessage(msg);
    }

    @Override
    public void onTimeOut(String corpName, int corpId, int userId) {
        this.activity.activity.HideWaitDialog();
        // Unlike the other two outcomes, this toast is shown directly rather than through the UI
        // handler.
        ToastUtil.showCustomToastResources(this.activity.activity, R.string.err, R.string.wrong_net, 0, false);
    }
}
