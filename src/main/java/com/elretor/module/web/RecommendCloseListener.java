package com.elretor.module.web;

import com.elretor.common.webbridge.CloseWinCallback;

class RecommendCloseListener implements CloseWinCallback {
    final WebRecommendActivity a;
    RecommendCloseListener(WebRecommendActivity a) {
        this.a = a;
    }
    public void onCloseWin() {
        a.finish();
    }
}
