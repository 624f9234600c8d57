/*
 * Handles the reply to a do-not-disturb request. On success it saves the mode locally, sets the
 * settings DND state to 0 and stores a due time. On failure or timeout it sets the state to 0 and,
 * while the fragment is still visible, runs the fragment's pending task on the UI thread.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.common.dnd.DndModelInfo;
import com.elretor.common.dnd.DndModelListener;
import com.elretor.common.dnd.DndModelStorage;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;

class DndModeCallback implements DndModelListener {
    final RecentContactFragment fragment;

    DndModeCallback(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSetDndMode(DndModelInfo info) {
        DndModelStorage s = new DndModelStorage();
        s.saveDndModel(info);
        IMOApp.getInstance().getSettingsManager().setDndState(0);
        // The due time is in server seconds: with server time 1000 and a duration of 3600, the
        // config string saved is "4600".
        int due = AppUtils.getServerTimeSeconds() + info.getDuration();
        ChatDataManager.getInstance().saveConfig("DND_DUE_TIME", "" + due);
    }

    @Override
    public void onFail(DndModelInfo info, int errCode, String errMsg) {
        IMOApp.getInstance().getSettingsManager().setDndState(0);
        // The guard skips the UI task when there is no activity, when the activity is finishing or
        // when the fragment is hidden, so the task never runs against a screen that is going away.
        if (fragment.activity != null && fragment.activity.isFinishing() == false && fragment.isHidden() == false)
            fragment.activity.runOnUiThread(fragment.pendingTask);
    }

    @Override
    public void onTimeOut(DndModelInfo info) {
        IMOApp.getInstance().getSettingsManager().setDndState(0);
        if (fragment.activity != null && fragment.activity.isFinishing() == false && fragment.isHidden() == false)
            fragment.activity.runOnUiThread(fragment.pendingTask);
    }
}
