package com.elretor.module.web;

import com.elretor.common.webbridge.CloseWinCallback;

class GuideCloseListener implements CloseWinCallback {
    final WebGuideActivity a;
    GuideCloseListener(WebGuideActivity a) {
        this.a = a;
    }
    public void onCloseWin() {
        a.finish();
    }
}
