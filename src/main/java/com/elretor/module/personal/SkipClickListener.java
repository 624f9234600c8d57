/*
 * Handles the skip button of the search screen. It reports a skip event and asks for confirmation
 * in a dialog, while the search and its progress bar keep running. The dialog's confirm button,
 * through SkipConfirmListener, is what stops the timer and leaves the screen.
 */
package com.elretor.module.personal;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.ConfirmCancelDialog;

class SkipClickListener implements View.OnClickListener {

    final SearchPossibleKnownPersonActivity activity;

    SkipClickListener(SearchPossibleKnownPersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        IMOApp.getApp().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.personality_frame_someone_may_know_skip_click));
        ConfirmCancelDialog dialog = new ConfirmCancelDialog(
                this.activity,
                this.activity.mContext.getResources().getString(R.string.cancel));
        dialog.setMessage(this.activity.mContext.getResources().getString(R.string.if_cancle_searching_possible_known_person));
        dialog.setSureText(this.activity.mContext.getResources().getString(R.string.skip));
        // The confirm listener keeps this listener so it can reach the activity through its field.
        dialog.setSureClickListener(new SkipConfirmListener(this));
        dialog.show();
    }

}
