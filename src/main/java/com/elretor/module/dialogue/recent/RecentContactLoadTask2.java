/*
 * Loads the recent-conversation list off the UI thread, then applies it to the fragment. The
 * background phase reads the last apply record, the unread apply count, the meeting unread count
 * and all recent contacts from storage. The UI phase fills session names, hands the list to the
 * adapter, may insert an apply summary row, restores the scroll position and refreshes badges and
 * state views. The two fields carry data between the phases, so showRecentContacts depends on
 * loadRecentContacts having run first.
 */
package com.elretor.module.dialogue.recent;

import android.os.AsyncTask;
import android.view.View;

import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.global.LoginCache;
import com.elretor.global.PacketHeader;
import com.elretor.module.corpnotify.CorpUserNotify;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;

import java.util.List;

class RecentContactLoadTask2 extends AsyncTask<Void, Void, List<RecentMessageItem>> {
    final RecentContactFragment fragment;
    /**
     * Written on the background thread and read in onPostExecute. It is null when no apply record
     * exists, and in that case no summary row is added.
     */
    public CorpUserNotify applyInfo;
    public int unreadCount;

    RecentContactLoadTask2(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    // 将原本非UI线程的操作放在这个方法内
    @Override
    protected List<RecentMessageItem> doInBackground(Void... params) {
        return loadRecentContacts(params);
    }

    // UI线程工作，用于展示结果
    @Override
    protected void onPostExecute(List<RecentMessageItem> result) {
        showRecentContacts(result);
    }

    protected List<RecentMessageItem> loadRecentContacts(Void... params) {
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();
        applyInfo = IMOApp.imoStorage.getLastApplyInfo(loginCache.getUserId());
        unreadCount = IMOApp.imoStorage.getUnreadApplyCount(loginCache.getUserId());
        // The meeting unread count is stored directly on the fragment from the worker thread
        // instead of travelling in the result list.
        fragment.pendingUnreadCount = IMOApp.getInstance().getWorkMeetingManager().getUnreadCount();
        AppLog.logError("RecentContactFragment", "before getAllRecentContactInfo2");
        return ChatDataManager.getInstance().getAllRecentContactInfo2();
    }

    protected void showRecentContacts(List<RecentMessageItem> result) {
        List<RecentMessageItem> itemList = result;
        if (itemList != null){
            fragment.fillSessionNames(itemList);
            fragment.recentAdapter.setData(itemList);
            AppLog.logError("RecentContactFragment", "item list size:" + itemList.size());
        } else {
            AppLog.logError("RecentContactFragment", "item list is null");
        }
        PacketHeader header = LocalCacheHelper.getInstance().getSettingsCache();
        LoginCache loginCache = LocalCacheHelper.getInstance().getLoginCache();

        boolean isCorpMode = IMOApp.getInstance().getCorpManager().isCorpMode();

        AppLog.logError("RecentContactFragment.refreshData",
                "isCorpMode:" + isCorpMode);
        // The apply summary row is considered only in corp mode, and only when the settings header
        // is type one or the logged-in user is an admin.
        if (isCorpMode && (header.isTypeOne() || loginCache
                .isAdmin())) {
            int nUnReadCnt = unreadCount;
            long lLastApplyTime = (applyInfo == null) ? -1 : applyInfo.getTimeStamp();
            AppLog.logError("RecentContactFragment","get resign,nUnReadCnt=" + nUnReadCnt
                    + ",lLastApplyTime=" + lLastApplyTime);
            if (fragment.getCurrentTab() == RecentContactFragment.ContactTab.eMsg
                    && applyInfo != null) {
                RecentMessageItem msgItem = new RecentMessageItem();
                msgItem.setType2(nUnReadCnt);
                if (lLastApplyTime < 0) {
                    lLastApplyTime = System.currentTimeMillis();
                }
                msgItem.setDate(AppUtils.formatDate(lLastApplyTime));
                msgItem.setTime(AppUtils.formatTime(lLastApplyTime));
                // The summary row carries the unread count in both level and type2 and is marked
                // as type 16 before the adapter's replaceItem receives it.
                msgItem.setLevel(nUnReadCnt);
                msgItem.setType(16);
                fragment.recentAdapter.replaceItem(msgItem);
            }
        }

        // add empty tip
        fragment.updateEmptyState();
        // 设置scroll位置
        if(fragment.recentAdapter.getCount() > fragment.savedFirstVisible && fragment.savedFirstVisible >= 0) {
            AppLog.logDebug("RecentContactFragment", "mListView.setSelection(" + fragment.savedFirstVisible + ")");
            fragment.recentContactList.setSelection(fragment.savedFirstVisible);
        }
        if(fragment.dataReady){
            fragment.titleBarLayout.setVisibility(View.GONE);
        }else{
            fragment.titleBarLayout.setVisibility(View.VISIBLE);
        }
        if (fragment.getCurrentTab() == RecentContactFragment.ContactTab.eMsg) {
            fragment.refreshMissedCalls();
        }

        // The adapter is notified once, after every edit above including the optional summary row,
        // so the list redraws with the final data.
        fragment.recentAdapter.notifyDataSetChanged();
        fragment.updateUnreadBadge();
        fragment.refreshStateViews();

        AppLog.logError("RecentContactFragment.refreshData", "end");
    }
}
