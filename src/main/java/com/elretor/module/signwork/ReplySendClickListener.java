/*
 * Saves the remark typed for the selected sign record. It sends the text through the attendance
 * logic, updates the record held in memory, closes the panel and writes the remark to the local
 * database.
 */
package com.elretor.module.signwork;

import android.text.TextUtils;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;

class ReplySendClickListener implements View.OnClickListener {
    final SignWorkActivity activity;

    ReplySendClickListener(SignWorkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // With no selected record there is nothing to attach the remark to.
        if (activity.selectedRecord == null) {
            return;
        }

        String markText = activity.markInput.getText().toString();
        // Sends when there is new text, or when the record already has a mark, so an empty input
        // clears an existing remark. If both are empty, nothing happens.
        if (!TextUtils.isEmpty(markText) || !TextUtils.isEmpty(activity.selectedRecord.getMark())) {
            String currentText = activity.markInput.getText().toString();
            IMOApp.getInstance().getElecAttLogic().saveRecordMark(activity.selectedRecord, currentText);
            // recordMap is keyed by check time, the same key ReplyTextWatcher uses for drafts.
            activity.recordMap.get(activity.selectedRecord.getCheckTime()).setMark(currentText);
            activity.hideMarkPanel();

            // A record id of 0 selects the update by unique id. Any other id is used directly.
            if (activity.selectedRecord.getRecordId() == 0) {
                ChatDataManager.getInstance().updateRemark(activity.selectedRecord.getUniqueId(), currentText, 1);
            } else {
                ChatDataManager.getInstance().updateRemarkById(activity.selectedRecord.getRecordId(), currentText, 1);
            }
        }
    }
}
