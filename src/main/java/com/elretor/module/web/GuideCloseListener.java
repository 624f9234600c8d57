/*
 * Closes WebGuideActivity when the page asks the JavaScript bridge to close its window.
 */
package com.elretor.module.web;

import com.elretor.common.webbridge.CloseWinCallback;

class GuideCloseListener implements CloseWinCallback {
    final WebGuideActivity activity;
    GuideCloseListener(WebGuideActivity activity) {
        this.activity = activity;
    }
    public void onCloseWin() {
        activity.finish();
    }
}
