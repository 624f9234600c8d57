/*
 * Switches the recent screen between its message segment and its work-ring segment when the radio
 * selection changes. The message case reloads data, swaps list visibility, restores the banner and
 * refreshes missed calls, badges and the empty state. The ring case shows a one-time guide, hides
 * the message list and banner, and clears the tab's unread count. Both cases end by refreshing
 * meeting info and count badges, and so does a checked id that neither case matches.
 */
package com.elretor.module.dialogue.recent;

import android.view.View;
import android.widget.RadioGroup;

import com.elretor.R;
import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.util.AppUtils;
import com.elretor.util.PrefsUtil;

class RecentTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final RecentContactFragment fragment;

    RecentTabCheckListener(RecentContactFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_center_left:
                fragment.refreshView.setChildlistViewLocation(3, 0);
                fragment.setCurrentTab(RecentContactFragment.ContactTab.eMsg);
                fragment.refreshData(); // rows stored while the ring segment showed are read
                fragment.workRingList.setVisibility(View.GONE);
                fragment.noWorkRingText.setVisibility(View.GONE);
                fragment.recentContactList.setVisibility(View.VISIBLE);
                fragment.onBannerChanged(null, null); // the banner the ring segment removed is read and shown again
                fragment.refreshMissedCalls();
                fragment.updateUnreadBadge();
                fragment.updateEmptyState();
                break;
            case R.id.rb_center_right:
                // The guide flag defaults to 0 when unset. The dialog therefore shows on the first
                // right-segment selection, the flag is then saved as 1, and the dialog is not
                // shown on later selections.
                int isFirst = (int) PrefsUtil.getPref(LocalCache.cacheFileName, new Object[]{
                        "workRingGuideDialog", Integer.valueOf(0)});
                if (isFirst == 0) {
                    fragment.showWorkRingDialog();
                    PrefsUtil.savePref(LocalCache.cacheFileName, new Object[]{
                            "workRingGuideDialog", Integer.valueOf(1)});
                }

                fragment.refreshView.setChildlistViewLocation(3, 1);
                fragment.recentContactList.setVisibility(View.GONE);
                fragment.emptyTipLayout.setVisibility(View.GONE);
                // Playback is stopped before the banner header is detached from the message list.
                fragment.bannerView.stopPlay();
                fragment.recentContactList.removeHeaderView(fragment.bannerView);
                fragment.setCurrentTab(RecentContactFragment.ContactTab.eWorkRing);
                IMOApp.getInstance().getWorkMeetingManager().clearTabUnread();

                IMOApp.getInstance().reportEvent("client_event", AppUtils
                        .toEventValue(((CommonConfig.TrackEvent) null).work_chat_meeting_and_bell_tab_click));
                break;
        }
        fragment.refreshMeetingInfo();
        fragment.updateCountBadges();
    }
}
