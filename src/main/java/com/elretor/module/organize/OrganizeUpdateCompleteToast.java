/*
 * Shows a custom toast saying the organization update finished, on whichever activity the app
 * reports as current.
 */
package com.elretor.module.organize;

import com.elretor.global.IMOApp;
import com.elretor.util.ToastUtil;

final class OrganizeUpdateCompleteToast implements Runnable {
    @Override
    public void run() {
        ToastUtil.showCustomToastView(IMOApp.getInstance().getCurrentActivity(), "组织架构更新完成", "",
                0, true);
    }
}
