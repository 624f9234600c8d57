package com.elretor.module.dialogue.recent;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.corp.BottomBarCounts;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.AbsBaseFragment;
import com.elretor.module.MainActivityGroup;
import com.elretor.module.dialogue.recent.view.BannerView;
import com.elretor.task.DelegateRegistry;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.FlagUtil;
import com.elretor.util.NetworkUtils;
import com.elretor.util.TaskManager;
import com.elretor.view.SearchBarView;
import com.elretor.view.WebGuideDialog;
import com.elretor.view.pullview.RecentContactRefreshableView;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Messages tab (tab 0 of the main screen): the recent conversations and, on the second
 * segment, the work-ring list. The rows, menus and loads are done by the helpers of this package.
 */
public class RecentContactFragment extends AbsBaseFragment {

    /** The two segments of the tab */
    public enum ContactTab {
        eMsg, eWorkRing
    }

    /** Handler message: the pull-to-refresh ended, obj is the Boolean result */
    private static final int MSG_REFRESH_DONE = 5;
    /** Handler message: a row was collected or uncollected */
    private static final int MSG_COLLECT_CHANGED = 14;
    /** Reloads that come closer together than this are merged into one */
    private static final long REFRESH_INTERVAL = 500L;

    private ContactTab currentTab = ContactTab.eMsg;

    Context context;
    PopupWindow popupWindow;
    PopupWindow secondaryPopup;
    /** "Receiving" bar under the title, shown until the recent data is loaded */
    View titleBarLayout;
    View netErrorView;
    View moreButton;
    View moreTipView;
    TextView workRingTipView;
    RadioGroup tabGroup;
    RadioButton leftTabButton;
    RadioButton rightTabButton;
    RecentContactRefreshableView refreshView;
    SearchBarView searchBar;
    BannerView bannerView;
    SwipeMenuListView recentContactList;
    ListView workRingList;
    TextView noWorkRingText;
    View emptyTipLayout;

    RecentContactAdapter recentAdapter;
    RecentWorkRingAdapter workRingAdapter;
    List cachedSessions;
    Intent callIntent;

    /** Unread count of the work ring (meetings and bells) */
    volatile int pendingUnreadCount;
    boolean workMeetingPending;
    /** True while a row is swiped open; reloads then wait */
    boolean hasPendingState;
    /** The recent data has been loaded from the database after login */
    boolean dataReady;
    int savedFirstVisible = -1;
    long lastRefreshTime;

    private TaskManager taskManager;
    private final Runnable refreshTask = new RefreshTimeTask(this);
    /** Run after a failed do-not-disturb request: shows the state views again */
    final Runnable pendingTask = new RefreshRunnable(this);

    @Override
    protected void initView() {
        setContentLayout(R.layout.fragment_recent_contact);
        context = activity;
        taskManager = TaskManager.getInstance();

        titleBarLayout = findViewById(R.id.recent_loading_bar);
        netErrorView = findViewById(R.id.recent_net_error);
        moreButton = findViewById(R.id.iv_recent_more);
        moreTipView = findViewById(R.id.tv_recent_more_tip);
        workRingTipView = (TextView) findViewById(R.id.tv_workring_count);
        tabGroup = (RadioGroup) findViewById(R.id.rg_recent_tab);
        leftTabButton = (RadioButton) findViewById(R.id.rb_center_left);
        rightTabButton = (RadioButton) findViewById(R.id.rb_center_right);
        refreshView = (RecentContactRefreshableView) findViewById(R.id.recent_refresh_view);
        searchBar = (SearchBarView) findViewById(R.id.recent_search_bar);
        emptyTipLayout = findViewById(R.id.recent_empty_tip);
        recentContactList = (SwipeMenuListView) findViewById(R.id.recent_list);
        workRingList = (ListView) findViewById(R.id.workring_list);
        noWorkRingText = (TextView) findViewById(R.id.tv_no_workring);

        // The lists stand in child 3 of the refresh view (after its header, the search bar and
        // the empty tip): 0 is the message list, 1 the work-ring list.
        refreshView.setChildlistViewLocation(3, 0);

        bannerView = new BannerView(activity, null);
        recentAdapter = new RecentContactAdapter(activity);
        recentContactList.setAdapter(recentAdapter);
        workRingAdapter = new RecentWorkRingAdapter(activity, new ArrayList());
        workRingList.setAdapter(workRingAdapter);
        workRingList.setVisibility(View.GONE);
        noWorkRingText.setVisibility(View.GONE);
    }

    @Override
    protected void setListeners() {
        moreButton.setOnClickListener(new MoreMenuClickListener(this));
        tabGroup.setOnCheckedChangeListener(new RecentTabCheckListener(this));
        refreshView.setRefreshListener(new RecentRefreshListener(this));
        searchBar.setOnSearchBarClickListener(new RecentSearchClickListener(this, searchBar));
        bannerView.setOnPagerItemclickListener(new BannerClickListener(this));

        recentContactList.setOnItemClickListener(new RecentItemClickListener(this));
        recentContactList.setOnItemLongClickListener(new RecentItemLongClickListener(this));
        recentContactList.setOnMenuCreateListener(new SwipeMenuCreatorImpl(this));
        recentContactList.setOnMenuItemClickListener(new SwipeMenuClickListener(this));
        recentContactList.setOnSwipeListener(new RecentSwipeStateListener(this));
        recentContactList.setRecyclerListener(recentAdapter);
        workRingList.setOnItemClickListener(new RecentItemClickListener2(this));

        if (activity instanceof MainActivityGroup) {
            ((MainActivityGroup) activity).setTabRepeatListener(new TabRepeatListener(this));
        }

        CallbackRegistry.getInstance().recentMessageEvent.register(this, "onRecentChanged");
        CallbackRegistry.getInstance().recentMsgDelegate.register(this, "onRecentChanged");
        CallbackRegistry.getInstance().recentChanged.register(this, "onRecentChanged");
        CallbackRegistry.getInstance().bannerEvent.register(this, "onBannerChanged");
        DelegateRegistry.getInstance().recentDataLoadedEvent.register(this, "onRecentDataLoaded");
        IMOApp.getInstance().getOfflineMsgLogic().offlineMsgNotifier.register(this, "onOfflineMsg");
    }

    @Override
    protected void initData() {
        loadInitialData();
    }

    /** Shown (tab selected or screen resumed): the list is read again */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        if (recentAdapter != null) {
            refreshData();
            updateRedTip();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            dismissPopup();
        }
    }

    @Override
    public void onPause() {
        if (recentContactList != null) {
            savedFirstVisible = recentContactList.getFirstVisiblePosition();
        }
        super.onPause();
    }

    @Override
    protected void onCleanup() {
        dismissPopup();
        CallbackRegistry.getInstance().recentMessageEvent.unregister(this);
        CallbackRegistry.getInstance().recentMsgDelegate.unregister(this);
        CallbackRegistry.getInstance().recentChanged.unregister(this);
        CallbackRegistry.getInstance().bannerEvent.unregister(this);
        DelegateRegistry.getInstance().recentDataLoadedEvent.unregister(this);
        IMOApp.getInstance().getOfflineMsgLogic().offlineMsgNotifier.unregister(this);
        if (bannerView != null) {
            bannerView.stopPlay();
        }
        if (recentAdapter != null) {
            recentAdapter.release();
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        switch (message.what) {
            case MSG_REFRESH_DONE:
                getHandler().removeMessages(MSG_REFRESH_DONE);
                if (refreshView.isRefreshing()) {
                    refreshView.showResult(Boolean.TRUE.equals(message.obj));
                }
                break;
            case MSG_COLLECT_CHANGED:
                recentAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    public ContactTab getCurrentTab() {
        return currentTab;
    }

    public void setCurrentTab(ContactTab tab) {
        currentTab = tab;
    }

    /**
     * First load after the view is made: the list, the banners and the work-ring figures.
     */
    void loadInitialData() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        refreshData();
        taskManager.submitTask(new BannerLoadTask(this, taskManager));
        refreshMeetingInfo();
        updateRedTip();
    }

    /**
     * Reloads the recent rows from the database on either segment (the tab's badge counts them),
     * and on the work-ring segment its list as well.
     */
    void refreshData() {
        new RecentContactLoadTask2(this).execute();
        if (currentTab != ContactTab.eMsg) {
            refreshMeetingInfo();
        }
    }

    /**
     * Reloads the work-ring figures (unread meetings, the work-ring list when it is shown).
     */
    void refreshMeetingInfo() {
        taskManager.submitTask(new RecentContactLoadTask(this, taskManager));
    }

    /** A recent row changed somewhere: reload soon, merging close events into one reload */
    public void onRecentChanged(Object item) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                getHandler().removeCallbacks(refreshTask);
                if (isHidden()) {
                    // Another tab shows: the rows' load still sets this tab's badge
                    new RecentContactLoadTask2(RecentContactFragment.this).execute();
                    return;
                }
                long wait = REFRESH_INTERVAL - (System.currentTimeMillis() - lastRefreshTime);
                // An open swipe menu keeps its row: the reload waits until the swipe is over.
                if (hasPendingState) {
                    wait = REFRESH_INTERVAL;
                }
                getHandler().postDelayed(refreshTask, wait > 0 ? wait : 0);
            }
        });
    }

    /** The recent data of the logged-in user is loaded */
    public void onRecentDataLoaded(Object result) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                dataReady = true;
                refreshData();
            }
        });
    }

    /** An offline fetch ended (type below 0: it failed) */
    public void onOfflineMsg(Integer type, Boolean saved, Integer newCount) {
        getHandler().obtainMessage(MSG_REFRESH_DONE, type >= 0).sendToTarget();
        if (type >= 0) {
            dataReady = true;
        }
        onRecentChanged(null);
        if (type < 0 && activity != null) {
            activity.runOnUiThread(new NetErrorRunnable(this));
        }
    }

    /** Banners came from the server (AppMsgManager): the banner list is read again */
    public void onBannerChanged(Object type, Object banners) {
        taskManager.submitTask(new BannerLoadTask(this, taskManager));
    }

    void showBanners(ArrayList banners) {
        recentContactList.removeHeaderView(bannerView);
        if (banners == null || banners.isEmpty() || currentTab != ContactTab.eMsg) {
            bannerView.stopPlay();
            return;
        }
        bannerView.setBanners(activity, banners);
        // A header must be added before the adapter is set on older platforms
        recentContactList.setAdapter(null);
        recentContactList.addHeaderView(bannerView);
        recentContactList.setAdapter(recentAdapter);
    }

    /**
     * Session rows (type 5) carry the session's name as their subtitle, taken from the session
     * list before the rows are shown.
     */
    void fillSessionNames(List<RecentMessageItem> items) {
        for (RecentMessageItem item : items) {
            if (item.getType() == 5 && TextUtils.isEmpty(item.getSubtitle())) {
                String name = IMOApp.getInstance().getSessionManager().getSessionName(item.getTargetId());
                if (!TextUtils.isEmpty(name)) {
                    item.setSubtitle(name);
                }
            }
        }
    }

    /** Shows the empty tip when the message segment has no rows */
    void updateEmptyState() {
        if (currentTab == ContactTab.eMsg && recentAdapter.getCount() == 0) {
            emptyTipLayout.setVisibility(View.VISIBLE);
        } else {
            emptyTipLayout.setVisibility(View.GONE);
        }
    }

    /** The work-ring segment's count of missed meetings and bells */
    void refreshMissedCalls() {
        if (pendingUnreadCount > 0) {
            workRingTipView.setText(pendingUnreadCount > 99 ? "99+" : String.valueOf(pendingUnreadCount));
            workRingTipView.setVisibility(View.VISIBLE);
        } else {
            workRingTipView.setVisibility(View.GONE);
        }
    }

    /** Unread count of the tab: the message rows plus the work ring */
    void updateUnreadBadge() {
        int total = recentAdapter.getTotalUnread() + pendingUnreadCount;
        BottomBarCounts counts = IMOApp.getInstance().getBottomCountManager();
        if (counts != null) {
            counts.setTotal(total);
        }
    }

    /** The marks on the two segments */
    void updateCountBadges() {
        refreshMissedCalls();
        if (pendingUnreadCount <= 0 && workMeetingPending && currentTab == ContactTab.eMsg) {
            // Unread meetings without a count show as a plain mark
            workRingTipView.setText("");
            workRingTipView.setVisibility(View.VISIBLE);
        }
    }

    /** Network and connection state under the title */
    void refreshStateViews() {
        boolean online = NetworkUtils.isAnyNetworkConnected(activity);
        netErrorView.setVisibility(online ? View.GONE : View.VISIBLE);
        titleBarLayout.setVisibility(dataReady ? View.GONE : View.VISIBLE);
    }

    /** The red mark of the "+" button (new entries in its menu) */
    void updateRedTip() {
        boolean show = FlagUtil.isFlagSet(0, "recent_more_tips");
        moreTipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
        if (activity != null) {
            getHandler().post(new ReloadTask(this));
        }
    }

    /** First visit of the work-ring segment: the guide to its web page */
    void showWorkRingDialog() {
        WebGuideDialog dialog = new WebGuideDialog(activity);
        dialog.setExperienceClickListener(new BannerGuideClickListener(this, dialog));
        dialog.show();
    }

    /**
     * Removes a conversation from the recent list in the database.
     */
    void deleteDbRecord(int type, int cid, int uid, int targetId) {
        ChatDataManager.getInstance().deleteRecentItem(type, cid, uid, targetId);
    }
}
