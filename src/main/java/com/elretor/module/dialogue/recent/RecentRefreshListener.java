/*
 * On pull to refresh, reports an event, asks the offline-message logic to fetch pending messages,
 * then arms a one-minute timeout on the fragment's handler.
 */
package com.elretor.module.dialogue.recent;

import com.elretor.common.CommonConfig;
import com.elretor.global.IMOApp;
import com.elretor.util.AppUtils;
import com.elretor.view.pullview.RecentContactRefreshableView;

class RecentRefreshListener implements RecentContactRefreshableView.OnRefreshListener {
    final RecentContactFragment fragment;

    RecentRefreshListener(RecentContactFragment recentFragment) {
        fragment = recentFragment;
    }

    @Override
    public void onRefresh(RecentContactRefreshableView view) {
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(CommonConfig.TrackEvent.msgtab_pulltorefresh));
        // Removing any pending message 5 first stops repeated pulls from stacking timeouts, so
        // only the latest one stays queued.
        fragment.getHandler().removeMessages(5);
        IMOApp.getInstance().getOfflineMsgLogic().fetchOfflineMsgs();
        // Message 5 ends the refresh if no answer arrives within a minute
        fragment.getHandler().sendMessageDelayed(fragment.getHandler().obtainMessage(5, false), 60000L);
    }
}
