/*
 * Confirms the custom offset typed into the edit dialog on the offset screen. A valid value
 * becomes selectedOffset, relabels the custom row with the value in metres and makes that row the
 * checked one, then the adapter is refreshed. An invalid value only shows a range error. The
 * dialog closes and the tracking event is sent in both cases.
 */
package com.elretor.module.signwork;

import android.view.View;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.EditConfirmDialog;

class CustomDeviationClickListener implements View.OnClickListener {
    final COffSetActivity offSetActivity;
    final EditConfirmDialog dialog;

    CustomDeviationClickListener(COffSetActivity offSetActivity, EditConfirmDialog dialog) {
        this.offSetActivity = offSetActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        String content = dialog.getInputText();

        // isValidCustomOffset runs before parsing, so Integer.valueOf below only sees text that
        // this check accepted.
        if (!offSetActivity.isValidCustomOffset(content)) {
            ToastUtil.showCustomToastView(offSetActivity.mContext,
                    offSetActivity.mContext.getResources().getString(R.string.setting_error),
                    offSetActivity.getResources().getString(R.string.difference_range), 0, false);
        } else {
            offSetActivity.selectedOffset = Integer.valueOf(content);
            // Index 4 is the custom row, the same index DeviationClickListener marks for any value
            // other than the four presets. For input 650 the label reads the custom string, then
            // "(650", the meters string and ")".
            offSetActivity.items.get(4).setText(offSetActivity.getResources().getString(R.string.custom_string)
                    + "(" + offSetActivity.selectedOffset
                    + offSetActivity.getResources().getString(R.string.meters) + ")");
            // The other marks are cleared before index 4 is set, so the custom row replaces the
            // previous selection.
            offSetActivity.clearChecked();
            offSetActivity.checkedStates.set(4, true);
            // Both lists are handed to the adapter again so the list redraws with the new label
            // and check mark.
            offSetActivity.adapter.setItems(offSetActivity.items, offSetActivity.checkedStates);
        }

        dialog.dismiss();

        // 埋点
        IMOApp.getInstance().reportEvent("client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.work_attendance_setting_custom_position_deviation_sure_click));
    }
}
