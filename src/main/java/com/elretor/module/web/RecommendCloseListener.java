/*
 * Closes WebRecommendActivity when the page asks the JavaScript bridge to close its window.
 */
package com.elretor.module.web;

import com.elretor.common.webbridge.CloseWinCallback;

class RecommendCloseListener implements CloseWinCallback {
    final WebRecommendActivity activity;
    RecommendCloseListener(WebRecommendActivity activity) {
        this.activity = activity;
    }
    public void onCloseWin() {
        activity.finish();
    }
}
