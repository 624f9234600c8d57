/*
 * Background refresh for the recent-contact fragment, run through the task manager. doInBackground
 * calls loadData, whose work depends on the tab open at that moment. On the message tab it reads
 * the missing-meeting count and the unread-meeting flag; on the work-ring tab it loads the
 * work-ring sessions into the fragment. onResult then calls applyResult, which stores the meeting
 * flag or fills the work-ring list, then refreshes the badges and the state views.
 */
package com.elretor.module.dialogue.recent;

import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;

class RecentContactLoadTask extends TaskManager.Task {
    boolean hasMissingMeeting;
    /**
     * The tab seen when loading began; the message branch of applyResult tests this value, while
     * the work-ring branches read the fragment's current tab.
     */
    RecentContactFragment.ContactTab loadedTab;
    final RecentContactFragment fragment;

    RecentContactLoadTask(RecentContactFragment recentFragment, TaskManager taskManager) {
        // Qualified super call: Task is an inner class of TaskManager and must be bound to an
        // enclosing instance.
        taskManager.super();
        fragment = recentFragment;
    }

    protected Void loadData(Void... params) {
        loadedTab = fragment.getCurrentTab();
        if (loadedTab == RecentContactFragment.ContactTab.eMsg) {
            fragment.pendingUnreadCount = IMOApp.getInstance().getWorkMeetingManager().getMissingMeetingCount();
            AppLog.logError("RecentContactFragment","refreshMeetingInfo, missing meeting cnt:"+fragment.pendingUnreadCount);
            hasMissingMeeting = IMOApp.getInstance().getWorkMeetingManager().hasUnreadMeeting();

        }
        else if(fragment.getCurrentTab() == RecentContactFragment.ContactTab.eWorkRing){
            fragment.cachedSessions = ChatDataManager.getInstance().getWorkRingList();

        }
        return null;
    }

    protected void applyResult(Void arg) {
        // Nothing is applied when the activity is null or finishing, or when the fragment is
        // hidden.
        if ((fragment.activity != null) && (!fragment.activity.isFinishing()) && (!fragment.isHidden())) {
            if (loadedTab == RecentContactFragment.ContactTab.eMsg) {
                fragment.workMeetingPending = hasMissingMeeting;
            }
            else if(fragment.getCurrentTab() == RecentContactFragment.ContactTab.eWorkRing){
                // A null or empty list shows the empty-state text and hides the list instead.
                if(fragment.cachedSessions!=null && fragment.cachedSessions.size()>0) {
                    fragment.workRingAdapter.updateItems(fragment.cachedSessions);
                    fragment.noWorkRingText.setVisibility(View.GONE);
                    fragment.workRingList.setVisibility(View.VISIBLE);
                    fragment.workRingAdapter.notifyDataSetChanged();
                }else{
                    fragment.noWorkRingText.setVisibility(View.VISIBLE);
                    fragment.workRingList.setVisibility(View.GONE);
                    fragment.workRingAdapter.notifyDataSetChanged();
                }
            }
            fragment.updateCountBadges();
            fragment.refreshStateViews();

        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadData((Void[]) objects);
    }

    @Override
    protected void onResult(Object arg) {
        applyResult((Void) arg);
    }

    @Override
    protected void onComplete() {

    }
}
