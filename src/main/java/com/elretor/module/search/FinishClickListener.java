/*
 * Closes the ShowSearchChatMsgActivity it was constructed with whenever the view it listens to is
 * clicked.
 */
package com.elretor.module.search;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

    final ShowSearchChatMsgActivity activity;

    FinishClickListener(ShowSearchChatMsgActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
       activity.finish();
    }
}
