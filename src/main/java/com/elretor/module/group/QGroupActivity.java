/*
 * Lists the groups the user has joined, with pull-to-refresh, a keyword search mode and a
 * dismissible tip. Clicking an item opens a group chat, or in forward or share mode hands the
 * group to the file-transfer or share manager. installViews shows the cached groups and asks the
 * group manager to refresh. The manager reports back through OnUpdateGroupList, which posts
 * message code 1 to 4 to the UI handler, and MyHandleMsg then redraws the list and ends the
 * refresh animation. registerEvents relies on the manager and views that installViews sets up,
 * unRegisterEvents detaches both manager listeners, and dispose drops every view and adapter
 * reference.
 */
package com.elretor.module.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.adapter.GroupIconAdapter;
import com.elretor.adapter.GroupListAdapter;
import com.elretor.common.CommonConfig;
import com.elretor.corp.QGroupManager;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.PrefsUtil;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.pullview.RefreshableView;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance is the item-click listener for both the group list and the search-result list;
 * onItemClick tells them apart by which list is visible.
 */
public class QGroupActivity extends AbsBaseActivity implements
        ViewPager.OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {
    protected Context context;
    protected LayoutInflater inflater;
    public GroupListAdapter groupAdapter;
    LinearLayout nothingLayout;
    LinearLayout emptyLayout;
    ListView groupList;
    ListView searchResultList;
    private RelativeLayout loadingLayout;
    SearchBarView searchBar;
    View popView;
    GroupIconAdapter searchAdapter;
    RefreshableView refreshRoot;
    private FrameLayout listAllLayout;
    LinearLayout remindLayout;
    private Button cancelAlertButton;

    QGroupManager groupManager = null;
    private List groupItems = new ArrayList();
    private String logTag = "GroupActivity";

    public boolean flag = false;

    /**
     * Set by requestRefresh and cleared by OnUpdateGroupList. It decides whether a new list is
     * posted as message 2, which always ends the pull animation, or as message 1, which ends it
     * only when the manager is no longer updating.
     */
    private boolean refreshingByPull = false;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, QGroupActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Same as start.
     */
    public static void launch(Context context, Bundle bundle) {
        start(context, bundle);
    }

    /**
     * When true, a back press leaves search and restores the full list instead of closing the
     * screen; in this class it is set back to false only by dispatchKeyEvent.
     */
    boolean searchMode = false;
    /**
     * Preference key in init_file; a stored value of 1, which is also the default, shows the tip
     * layout, and any other value hides it.
     */
    String remindKey = "qgroup_remind";

    /**
     * groupManager must be set here before installViews or registerEvents use it.
     */
    public void initData() {
        groupManager = IMOApp.getInstance().getQGroupManager();
        context = this;
    }

    /**
     * 判断网络是否连接上
     */
    private boolean isNetworkConnected() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    @Override
    protected void installViews() {
        AppLog.logDebug(logTag, "installViews begin:"
                + System.currentTimeMillis());
        // Runs first because the group manager is read further down in this method.
        initData();
        setContentView(R.layout.group_activity);
        // The UI handler is created before the messages that this method posts to it.
        InitUIHandler();
        refreshRoot = (RefreshableView) findViewById(R.id.refresh_root);
        refreshRoot.setChildlistViewLocation(4, 0);
        mTitleBar.setTitleTexts("", resources.getString(R.string.qgroup), null);
        mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_selector);
        nothingLayout = (LinearLayout) findViewById(R.id.tv_nothing);
        emptyLayout = (LinearLayout) findViewById(R.id.tv_group_empty);

        loadingLayout = (RelativeLayout) findViewById(R.id.group_loading_layout);

        listAllLayout = (FrameLayout) findViewById(R.id.list_all_layout);
        groupList = (ListView) findViewById(R.id.group_list);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        cancelAlertButton = (Button) findViewById(R.id.btn_cancle_alert);

        // Reads remindKey with 1 as the default, so the tip is shown until some other value has
        // been stored.
        int init = (Integer) PrefsUtil.getPref("init_file", new Object[]{remindKey, 1});
        if (init == 1) {
            remindLayout.setVisibility(View.VISIBLE);
        } else {
            remindLayout.setVisibility(View.GONE);
        }

        searchBar = (SearchBarView) findViewById(R.id.searchbar);
        popView = findViewById(R.id.pop_view);

        searchResultList = (ListView) findViewById(R.id.searchResultListView);
        searchAdapter = new GroupIconAdapter(mContext);

        searchResultList.setAdapter(searchAdapter);
        // Registering each adapter as RecyclerListener lets it react when one of its row views
        // moves to the scrap heap.
        searchResultList.setRecyclerListener(searchAdapter);

        groupAdapter = new GroupListAdapter(this);
        groupList.setAdapter(groupAdapter);
        groupList.setRecyclerListener(groupAdapter);

        groupList.setOnItemClickListener(this);
        searchResultList.setOnItemClickListener(this);

        // The cached list is read before refreshGroupList is called, and whether it is empty
        // decides what is shown while the refresh runs.
        List list = groupManager.getJoinedGroups();
        // With nothing cached and no network, message 1 still draws the empty state, a
        // network-error toast appears, and no refresh is requested.
        if (list.isEmpty() && !isNetworkConnected()) {
            getMyUIHandler().obtainMessage(1, Integer.valueOf(0))
                    .sendToTarget();
            ToastUtil.showCustomToastResources(this, R.string.err,
                    R.string.wrong_net, 0, false);
        } else {

            groupManager.refreshGroupList();
            // The pull animation starts only while the manager is updating, loading or still in
            // its initial state, so a refresh that returns at once shows no spinner.
            if (groupManager.isUpdating()
                    || groupManager.getLoadState() == CommonConfig.LoadState.eLoading
                    || groupManager.getLoadState() == CommonConfig.LoadState.eInit) {
                refreshRoot.startRefresh();
            }
            // With nothing cached, the loading layout stays visible until a handler message hides
            // it; otherwise the cached groups are drawn at once through message 1.
            if (list.isEmpty()) {
                loadingLayout.setVisibility(View.VISIBLE);
            } else {
                loadingLayout.setVisibility(View.GONE);
                // 显示已有群组列表
                getMyUIHandler().obtainMessage(1, Integer.valueOf(0))
                        .sendToTarget();
            }
            AppLog.logDebug(logTag, "installViews end:"
                    + System.currentTimeMillis());
        }

    }

    /**
     * 响应群列表更新事件
     * timeout(请求超时)或ucNoChange(无需更新)
     */
    public void OnUpdateGroupList(String callId) {
        AppLog.logDebug(logTag, "group activity,OnUpdateGroupList,refreashingByPull="
                + refreshingByPull);
        // Updates with an empty id, or that arrive after the activity began finishing, are dropped
        // and leave refreshingByPull unchanged.
        if (TextUtils.isEmpty(callId) || isFinishing()) {
            return;
        }
        // ucNoChange maps to message 3 and timeout to message 4. Any other id means a new list:
        // message 2 after a pull refresh, otherwise message 1. For example, after requestRefresh
        // an id of "abc" posts message 2 and clears the pull flag.
        if (callId.equals("ucNoChange")) {// 无需更新
            refreshingByPull = false;
            getMyUIHandler()
                    .obtainMessage(3, callId)
                    .sendToTarget();
        } else if (callId.equals("timeout")) {
            refreshingByPull = false;
            getMyUIHandler().obtainMessage(4, callId)
                    .sendToTarget();
        } else {
            if (refreshingByPull) {
                refreshingByPull = false;
                getMyUIHandler().obtainMessage(2, callId)
                        .sendToTarget();
            } else {
                getMyUIHandler().obtainMessage(1, callId)
                        .sendToTarget();
            }
        }
    }

    // 重新加载，群组数据
    @Override
    public void onResume() {
        super.onResume();
        // The manager's done flag is cleared and the manager reset before the redraw, so the same
        // finished load does not trigger another redraw on a later resume.
        if (groupManager != null && groupManager.isLoadDone()) {
            groupManager.setLoadDone(false);
            groupManager.reset();
            getMyUIHandler().obtainMessage(1, Integer.valueOf(0)).sendToTarget();
        }
    }

    /**
     * 刷新listview
     */
    final void refreshList() {

        // Rebuilds the adapter items from scratch, wrapping each joined group in an eQGroup
        // TreeNode.
        ArrayList nodes = new ArrayList();

        List<QGroupNode> arrayList = groupManager.getJoinedGroups();

        for (QGroupNode group : arrayList) {
            nodes.add(new TreeNode(TreeNode.NodeType.eQGroup, group));
        }

        groupAdapter.setItems(nodes);

        long count = nodes.size();
        // Both branches hide the search results and popView, so calling this also takes the screen
        // out of search display; an empty list shows the empty layout instead of the group list.
        if (count == 0) {
            nothingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
            searchResultList.setVisibility(View.GONE);
            popView.setVisibility(View.GONE);
        } else {
            nothingLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            searchResultList.setVisibility(View.GONE);
            popView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Messages are ignored once the activity is finishing, because dispose may already have
        // nulled the views they touch.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // A new list from an automatic update. The spinner stops only if the manager is no
            // longer updating, so a refresh started in installViews keeps spinning until its own
            // result arrives.
            case 1: {
                refreshList();
                loadingLayout.setVisibility(View.GONE);
                if (!groupManager.isUpdating()) {
                    refreshRoot.showFinish(true);
                }
                // In forward or share mode, the title bar is updated again after each redraw.
                if (isForWard() || isShared()) {
                    mTitleBar.updateForwardMode();
                }
                break;
            }
            // A pull-refresh result always ends the animation as a success.
            case 2: {
                refreshList();
                refreshRoot.showFinish(true);
                if (isForWard() || isShared()) {
                    mTitleBar.updateForwardMode();
                }
                break;
            }
            // No change: only view visibility is reset and the adapter items stay as they were
            // drawn; the animation ends as a success.
            case 3: {
                List joinedGroups = groupManager.getJoinedGroups();
                if (joinedGroups.isEmpty()) {
                    nothingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                }
                refreshRoot.showFinish(true);
                if (isForWard() || isShared()) {
                    mTitleBar.updateForwardMode();
                }
                break;

            }
            // Timeout: same visibility as case 3, but the animation ends as a failure and a
            // network-error toast appears except in share mode.
            case 4: {
                List joinedGroups = groupManager.getJoinedGroups();
                if (joinedGroups.isEmpty()) {
                    nothingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    loadingLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.GONE);
                    searchResultList.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                } else {
                    nothingLayout.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.GONE);
                    loadingLayout.setVisibility(View.GONE);
                    groupList.setVisibility(View.VISIBLE);
                    searchResultList.setVisibility(View.GONE);
                    popView.setVisibility(View.GONE);
                }
                refreshRoot.showFinish(false);
                if (!isShared() ) {
                    ToastUtil.showCustomToastResources(this, R.string.err,
                            R.string.wrong_net, 0, false);
                }
                if (isForWard() || isShared()) {
                    mTitleBar.updateForwardMode();
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int postion, long id) {// 点击群组列表项
        // Positions index the adapter of the visible list, so the node is taken from the search
        // adapter whenever search results are shown.
        TreeNode node;
        if (searchResultList.getVisibility() == View.VISIBLE) {
            node = (TreeNode) searchAdapter.getItem(postion);
        } else {
            node = (TreeNode) groupAdapter.getItem(postion);
        }
        int groupId = node.getDataId();
        // Forward mode takes priority over share mode; a group chat with chatType 2 opens only
        // when neither mode applies, and it gets the search extra when opened from search results.
        if (isForWard()) {
            IMOApp.getInstance().getFileTransferManager().forwardToGroup(groupId,node.getDataName(),this);
        } else if (isShared()){
            IMOApp.getInstance().getSharedManager().shareToGroup(groupId,node.getDataName(),this);
        } else{
            String groupName = node.getDataName();
            Intent intent = new Intent();
            intent.putExtra("group_id", groupId);
            intent.putExtra("group_name", groupName);
            if (searchResultList.getVisibility() == View.VISIBLE) {
                intent.putExtra("search", true);
            }
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("chatType", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:
                break;
            default:
                break;
        }

    }

    /**
     * 群相关业务接口回调
     *
     * @param qGroupOp 业务类型
     * @param retCode  返回码
     */
    public void onQGroupBiz(Integer qGroupOp, Integer retCode) {
        switch (qGroupOp) {
            default:
                break;
        }
    }

    @Override
    protected void registerEvents() {
        // The update listener is added only if it is not already registered, while qgroupListener
        // is added without that check; the strings are the names of this class's callbacks
        // OnUpdateGroupList and onQGroupBiz.
        if (!groupManager.updateListener.hasListener(QGroupActivity.this)) {
            groupManager.updateListener.addListener(this, "OnUpdateGroupList"); // 群更新
        }
        IMOApp.getInstance().getQGroupManager().qgroupListener
                .addListener(this, "onQGroupBiz");
        mTitleBar.setLeftBtnListener(new FinishOnClickListener(this));
        refreshRoot.setRefreshListener(new QGroupRefreshListener(this));
        searchBar.setOnSearchBarClickListener(new QGroupSearchBarClickListener(this,
                searchBar));
        searchBar.setOnSearchListener(new QGroupSearchListener(this));
        searchBar
                .setOnCancleSearchClick(new QGroupCancelSearchListener(this,
                        searchBar));
        if (popView != null) {
            popView.setOnClickListener(new QGroupExitSearchClickListener(this));
        }
        cancelAlertButton.setOnClickListener(new QGroupHideTipClickListener(this));
    }

    // 搜索框对返回按键的处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the down event in search mode is consumed.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Leaving search clears the query, ends the searching state, brings back the title bar
            // and redraws the full list, which also hides the search results.
            if (searchMode) {
                searchMode = false;
                searchBar.clearSearch();
                searchBar.setSearching(false);
                mTitleBar.setVisibility(View.VISIBLE);
                refreshList();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 根据关键字搜索群组
     */
    final void searchGroups(String keyword) {
        try {
            // Asks storage for at most 50 groups matching the keyword and replaces the search
            // adapter's items with them as eQGroup nodes; on any exception the stack trace is
            // printed and the previous results stay.
            List gList = IMOApp.imoStorage.searchQGroups(keyword, 50);
            List searchedNodes = new ArrayList();

            List nodes = TreeNodeFactory.buildQGroupNodes(gList,
                    TreeNode.NodeType.eQGroup);

            searchAdapter.setItems(nodes);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取最新群组列表
     */
    final void requestRefresh() {
        // The flag is set before the request, so the update it produces is posted as message 2.
        refreshingByPull = true;
        if (groupManager != null) {
            groupManager.refreshGroupList();
        }
    }

    /**
     * 注销事件
     */
    @Override
    protected void unRegisterEvents() {
        // Guarded because dispose sets groupManager to null; the same manager instance that
        // registerEvents used removes both listeners.
        if (groupManager != null) {
            groupManager.updateListener.removeListener(this);
            groupManager.qgroupListener.removeListener(this);
        }
    }

    @Override
    protected void dispose() {
        // Clears the references this activity holds to the manager, views and adapters so they are
        // not kept alive through it.
        context = null;
        groupManager = null;
        if (groupItems != null) {
            groupItems.clear();
        }
        groupItems = null;
        inflater = null;
        nothingLayout = null;
        emptyLayout = null;
        if (groupList != null) {
            // reclaimViews collects the list's child views and recycled views; their tags are
            // cleared before the adapter is detached, dropping whatever the adapter stored in
            // them.
            List<View> locations = new ArrayList<View>();
            groupList.reclaimViews(locations);
            for (View v : locations) {
                v.setTag(null);
            }
            locations.clear();
            groupList.setAdapter(null);
            groupList = null;
        }
        if (searchResultList != null) {
            List<View> locations = new ArrayList<View>();
            searchResultList.reclaimViews(locations);
            for (View v : locations) {
                v.setTag(null);
            }
            locations.clear();
            searchResultList.setAdapter(null);
            searchResultList = null;
        }
        loadingLayout = null;
        if (searchBar != null) {
            searchBar.release();
            searchBar = null;
        }
        popView = null;
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }
        if (groupAdapter != null) {
            groupAdapter.release();
            groupAdapter = null;
        }
        if (refreshRoot != null) {
            // Any pending refresh is cancelled before the reference is dropped.
            refreshRoot.cancelRefresh();
            refreshRoot = null;
        }
        listAllLayout = null;
    }
}
