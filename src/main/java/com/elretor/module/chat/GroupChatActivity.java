/*
 * Shows the user's groups and discussion sessions in two tabs: one merged list under "created" and
 * "joined" labels, and one list of task-bound sessions. Data is read from the group and session
 * managers in installViews, refreshed from the server when the network is up or on
 * pull-to-refresh, and rebuilt in MyHandleMsg whenever the manager events posted by
 * OnUpdateGroupList or OnUpdateSessionList arrive. A search mode hides the title and tabs, shows a
 * mask until a keyword is typed, and swaps the main list for results delivered through
 * onDoSearchLocal. Row swipes toggle a collect state, and taps open ChatActivity.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.adapter.GroupListAdapter;
import com.elretor.adapter.GroupSearchResultListAdapter;
import com.elretor.base.Task.CLogicApi;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.common.CommonConst;
import com.elretor.common.collect.listener.AddCollectListener;
import com.elretor.common.collect.listener.DeleteCollectListener;
import com.elretor.corp.ContactCollectManager;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.CDataSrcProvider;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.commands.executor.CmdCreateSession;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.LabelNode;
import com.elretor.util.ConnectUtil;
import com.elretor.util.Functions;
import com.elretor.util.LogFactory;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.TabsView;
import com.elretor.view.WaitingDialog;
import com.elretor.view.pullview.RefreshableView;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuCreator;
import com.elretor.view.swipelistview.SwipeMenuItem;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * onItemClick serves both the main list and the search result list, so it decides which adapter to
 * read from the visibility of the search list rather than from the adapterView argument.
 */
public class GroupChatActivity extends AbsBaseActivity implements android.widget.AdapterView.OnItemClickListener {

    /**
     * Static, so the selected tab is shared by every instance in the process and restored by
     * initTabView when the screen is opened again.
     */
    public static int tabIndex = 0;

    /**
     * 按钮-新建群
     */
    private View btn_create_group;

    private final String TAG = "GroupChatActivity";

    private WaitingDialog dialog;
    /**
     * 群列表
     */
    private SwipeMenuListView listView;
    /**
     * 群列表，空
     */
    private LinearLayout tv_group_empty;

    /**
     * 搜索空
     */
    private LinearLayout tv_nothing;

    /**
     * 空提示
     */
    private TextView tv_empty;

    /**
     * 搜索条
     */
    private SearchBarView view_searchbar;

    /**
     * 标题背景颜色
     */
    private RelativeLayout group_chat_title_bg;

    /**
     * 当前列表是否是搜索结果
     */
    private boolean curIsSearch = false;
    /**
     * 群搜索结果列表
     */
    private ListView mSearchRestltListView;

    /**
     * 遮罩
     */
    private View pop_view;


    /**
     * 群列表适配器
     */
    private GroupListAdapter groupListAdapter;

    /**
     * 搜索结果适配器
     */
    private GroupSearchResultListAdapter mSearchResultAdapter;

    /**
     * These values match the order of the titles passed to tabView.setTabs, so the index handed to
     * the tab listener can be compared with them directly.
     */
    private final int TAB_MY_GROUP = 0;
    private final int TAB_MY_TASK = 1;

    /**
     * 我创建的群列表
     */
    private HashSet<CShowNode> groupMineNodes = new LinkedHashSet<CShowNode>();
    /**
     * 我加入的群列表
     */
    private HashSet<CShowNode> groupJoinedNodes = new LinkedHashSet<CShowNode>();

    /**
     * 我创建的讨论组列表
     */
    private HashSet<CShowNode> sessionMineNodes = new LinkedHashSet<CShowNode>();

    /**
     * 我加入的讨论组列表
     */
    private HashSet<CShowNode> sessionJoinedNodes = new LinkedHashSet<CShowNode>();

    /**
     * 任务列表
     */
    private HashSet<CShowNode> taskNodes = new HashSet<CShowNode>();

    /**
     * 被用于显示：“我创建的”／“我创建的讨论组”
     */
    private CShowNode groupMyCreatedTag = null;
    /**
     * 被用于显示：“我加入的”／“我加入的讨论组”
     */
    private CShowNode groupMyJoinedTag = null;
    /**
     * Holds the main list; showFinish on it ends the pull-to-refresh animation once MyHandleMsg
     * gets a result for a sync.
     */
    private RefreshableView mRefreshableView;

    /**
     * Tab的View
     */
    private TabsView tabView;

    /**
     * Message codes for getMyUIHandler; callbacks post these so that list rebuilding and toasts
     * are handled in MyHandleMsg.
     */
    private final int MSG_GROUP_UPDATE = 0;
    private final int MSG_SESSION_UPDATE = 1;
    private final int MSG_NO_CHANGE = 2;
    private final int MSG_REFRESH_ADAPTER = 3;
    private final int MSG_TOAST_COLLECT_FAIL = 4;

    /**
     * 添加到收藏
     */
    private SwipeMenuCreator creator = new SwipeMenuCreator() {

        // Builds the swipe menu only for rows whose menu view type is 1; other view types get an
        // empty menu.
        @Override
        public void create(SwipeMenu menu) {

            switch (menu.getViewType()) {

                case 1:

                    this.createMenu1(menu);
                    break;
            }
        }

        // Adds a single item whose icon reflects the current collect state of the row's group or
        // session, read from the collect manager each time the menu is built.
        private void createMenu1(SwipeMenu menu) {
            int postionIndex = menu.getPosition();
            final CShowNode info = (CShowNode) groupListAdapter.getItem(postionIndex);
            //标签类型不显示该操作
            if (null == info || info.getType() == CShowNode.eNodeType.eLabel) {
                // Label rows such as the "created" or "joined" headers get no swipe action.
                return;
            }

            SwipeMenuItem item1 = new SwipeMenuItem(getApplicationContext());
            // set item background
            item1.setBackground(new ColorDrawable(Color.rgb(0xA4, 0xA9, 0xAC)));
            // set item width
            item1.setWidth(dp2px(70));
            // set a icon
            ContactCollectManager manager = IMOApp.getApp().getCollectContactManager();
            // Groups are looked up in the collect manager with type 1 and everything else with
            // type 2, the same mapping the menu click handler uses when adding or removing.
            if (info != null) {
                if (info.getType() == CShowNode.eNodeType.eQGroup) {
                    if (manager.isCollectContact(info.getGroupId(), 1))//已收藏
                        item1.setIcon(R.drawable.store_select_bg_pressed);
                    else//未收藏
                        item1.setIcon(R.drawable.store_select_nomal);
                } else {
                    if (manager.isCollectContact(info.getGroupId(), 2))//已收藏
                        item1.setIcon(R.drawable.store_select_bg_pressed);
                    else//未收藏
                        item1.setIcon(R.drawable.store_select_nomal);
                }
            } else {
                item1.setIcon(R.drawable.store_select_nomal);
            }
            //set id
            item1.setId(2);
            // add to menu
            menu.addMenuItem(item1);
        }
    };

    /**
     * 判断网络连接
     *
     * @return true：网络正常；false：网络异常
     */
    private boolean CheckNetwork() {
        // Used as a gate both before syncing with the server and before sending collect requests.
        return ConnectUtil.isNetworkAvailable(this);
    }

    /**
     * Starts both server requests at once; each completion comes back separately through
     * OnUpdateGroupList or OnUpdateSessionList.
     */
    private void syncGroupFromServer() {
        IMOApp.getApp().getQGroupManager().BeginUpdateGroupList();
        IMOApp.getApp().getSessionManager().requestSessionList();
    }

    //重写返回键事件处理
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back pressed while searching leaves search mode and consumes the key; in every other
        // case the default handling runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            //结束搜索状态
            if (curIsSearch) {
                // Exits search with the same steps as the cancel button and the mask click, then
                // restores the list for the current tab without rebuilding its data.
                curIsSearch = false;
                view_searchbar.setSearhKeyNUll();
                view_searchbar.updateCursorState(false);
                //去除遮罩
                hidePopView();
                //隐藏搜索结果
                hideSearchResultView();
                //显示标题栏
                showTitleView();
                tv_nothing.setVisibility(View.GONE);
                //显示列表
                showListViewAfterSearch(tabIndex);
                showTabView();
                return true;
            }
        }
        // Outside search mode, or for any other key, the base class handles the event.
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void bindEvents() {
        // The strings name the public callbacks below; they must match those method names and
        // their single String parameter, so renaming either side breaks delivery.
        IMOApp.getApp().getQGroupManager().evt_OnGroupListActivity.Bind(this, "OnUpdateGroupList");
        IMOApp.getApp().getSessionManager().evt_OnUpdateSessionListFinish.Bind(this, "OnUpdateSessionList");
        CLogicEvtContainer.GetInst().evt_onDoSearchLocal.Bind(this, "onDoSearchLocal");
    }

    @Override
    protected void unBindEvents() {
        // Called from dispose so no manager or search events reach this screen after its fields
        // are cleared.
        IMOApp.getApp().getQGroupManager().evt_OnGroupListActivity.UnBind(this);
        IMOApp.getApp().getSessionManager().evt_OnUpdateSessionListFinish.UnBind(this);
        CLogicEvtContainer.GetInst().evt_onDoSearchLocal.UnBind(this);
    }

    /**
     * Null checks are needed because dispose sets the sets to null. Resetting both tag fields
     * matters: the loaders only create a label row while its tag is null, so stale tags would
     * leave the rebuilt lists without headers.
     */
    private void clearAllGroupData() {
        if (taskNodes != null)
            taskNodes.clear();
        if (groupMineNodes != null)
            groupMineNodes.clear();
        if (groupJoinedNodes != null)
            groupJoinedNodes.clear();
        if (sessionMineNodes != null)
            sessionMineNodes.clear();
        if (sessionJoinedNodes != null)
            sessionJoinedNodes.clear();

        groupMyCreatedTag = null;
        groupMyJoinedTag = null;
    }

    /**
     * 初始化List视图
     */
    private void initListView() {

        // Without network the list is built only from data already held by the managers; a server
        // sync later updates it through the event callbacks.
        if (CheckNetwork()) {
            syncGroupFromServer();
        }

        // The adapter must exist before the menu creator and item handlers run, since both read
        // rows from groupListAdapter by position.
        groupListAdapter = new GroupListAdapter(this);

        //创建滑动菜单
        listView.setMenuCreator(creator);
        listView.setAdapter(groupListAdapter);
        listView.setRecyclerListener(groupListAdapter);
        listView.setOnItemClickListener(this);
        // 菜单处理
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            //index: 菜单item位置
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView imageView) {
                // Collect changes need the server, so without network a toast is shown and nothing
                // else happens.
                if (!CheckNetwork()) {
                    ToastUtil.designToast(mContext, mContext.getResources().getString(R.string.err), mContext.getResources().getString(R.string.wrong_net), 0, false);
                    return false;
                }
                // The position refers to the main list, whose rows come from groupListAdapter.
                final CShowNode info = (CShowNode) groupListAdapter.getItem(position);
                switch (index) {
                    //添加进收藏
                    case 2:
                        ContactCollectManager manager = IMOApp.getApp().getCollectContactManager();
                        // Example: a row of type eQGroup with group id 12 is checked and toggled
                        // as (12, 1); a session row with the same id would use (12, 2).
                        int type = ((info.getType() == CShowNode.eNodeType.eQGroup) ? 1 : 2);
                        int id = info.getGroupId();
                        // The dialog is shown before the request, and every listener callback
                        // below hides it, whether the request succeeds, times out or fails.
                        showWaitingDlg();
                        // Already collected rows are removed; otherwise they are added. Success
                        // posts MSG_REFRESH_ADAPTER so the rows are redrawn, while a timeout or
                        // failure posts MSG_TOAST_COLLECT_FAIL.
                        if (manager.isCollectContact(id, type)) {
                            manager.removeCollect(id, type, new DeleteCollectListener() {

                                @Override
                                public void onDelete(int id, int type) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_REFRESH_ADAPTER);
                                }

                                @Override
                                public void onTimeOut(int id, int type) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_TOAST_COLLECT_FAIL);
                                }

                                @Override
                                public void onFail(int id, int type, int retCode, String errMsg) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_TOAST_COLLECT_FAIL);
                                }
                            });
                        } else {
                            manager.addCollect(id, type, new AddCollectListener() {

                                @Override
                                public void onAddCollect(int id, int type) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_REFRESH_ADAPTER);
                                }

                                @Override
                                public void onTimeOut(int id, int type) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_TOAST_COLLECT_FAIL);
                                }

                                @Override
                                public void onFail(int id, int type, int retCode, String errMsg) {
                                    hideWaitingDlg();
                                    getMyUIHandler().sendEmptyMessage(MSG_TOAST_COLLECT_FAIL);
                                }
                            });
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

        // Starts in group mode; showListView switches the adapter to task mode only when the task
        // tab is drawn.
        groupListAdapter.setTaskModel(false);
        //清除旧数据
        clearAllGroupData();
        // Groups must be loaded before sessions: getGroupData creates the shared label rows first,
        // and getSessionData reuses them if they already exist.
        getGroupData();
        getSessionData();

        // Draws whichever tab tabIndex points at, which may be the task tab if it was chosen
        // earlier in the process.
        showListView(tabIndex);
    }

    //显示等待对话框
    private void showWaitingDlg() {
        // A dialog is created only when none is showing, so repeated calls show a single dialog.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new WaitingDialog(this, getResources().getString(R.string.waiting));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    //隐藏等待对话框
    private void hideWaitingDlg() {
        // Clearing the field lets the next showWaitingDlg create a fresh dialog.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 决定显示哪个列表
     */
    private void showListView(int tabIndex) {

        // Rebuilds the adapter content for the tab and switches between the list and the empty
        // panel. Use showListViewAfterSearch instead when only visibility needs restoring.
        switch (tabIndex) {
            case TAB_MY_GROUP:
                //无群信息的情况
                if (groupMyCreatedTag == null && groupMyJoinedTag == null) {
                    // Either tag is created as soon as any non-task group or session is loaded, so
                    // both being null means the group tab has nothing to show.
                    tv_group_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(getResources().getString(R.string.no_group));
                    hideListView();

                } else {//有群信息的情况
                    tv_group_empty.setVisibility(View.GONE);
                    showListView();
                    // Sections are concatenated in this order: created groups, created sessions,
                    // joined groups, joined sessions. Each source keeps insertion order, so a
                    // section's label comes first and items follow in load order.
                    List<CShowNode> gpAllNodes = getAllData();
                    groupListAdapter.setTaskModel(false);
                    groupListAdapter.ClearAndAddNodes(gpAllNodes);
                    groupListAdapter.notifyDataSetChanged();
                }
                break;

            case TAB_MY_TASK:

                //有任务信息的情况
                if (taskNodes != null && !taskNodes.isEmpty()) {
                    tv_group_empty.setVisibility(View.GONE);
                    showListView();
                    // Task mode is set before the nodes are added so the adapter draws session
                    // rows for the task tab.
                    groupListAdapter.setTaskModel(true);
                    // taskNodes is a plain HashSet, so the order of task rows is not fixed and can
                    // change between rebuilds.
                    List<CShowNode> gpAllNodes = new ArrayList<>();
                    gpAllNodes.addAll(taskNodes);
                    groupListAdapter.ClearAndAddNodes(gpAllNodes);
                    groupListAdapter.notifyDataSetChanged();
                } else {//无任务信息的情况
                    tv_group_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(getResources().getString(R.string.no_task));
                    hideListView();
                }
                break;
        }
    }

    // 显示搜索完后的列表。
    private void showListViewAfterSearch(int tabIndex) {

        // Only toggles visibility between the list and the empty panel. The adapter still holds
        // the rows built before search started, because search results are shown in a separate
        // list.
        switch (tabIndex) {
            case TAB_MY_GROUP:
                //无群信息的情况
                if (groupMyCreatedTag == null && groupMyJoinedTag == null) {
                    tv_group_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(getResources().getString(R.string.no_group));
                    hideListView();

                } else {//有群信息的情况
                    // Shows the list again with its existing adapter content; no rebuild happens
                    // here.
                    tv_group_empty.setVisibility(View.GONE);
                    showListView();
                }
                break;

            case TAB_MY_TASK:

                //有任务信息的情况
                if (taskNodes != null && !taskNodes.isEmpty()) {
                    tv_group_empty.setVisibility(View.GONE);
                    showListView();
                } else {//无任务信息的情况
                    tv_group_empty.setVisibility(View.VISIBLE);
                    tv_empty.setText(getResources().getString(R.string.no_task));
                    hideListView();
                }
                break;
        }
    }

    private List<CShowNode> getAllData() {
        List<CShowNode> gpAllNodes = new ArrayList<>();
        // Example: created groups [label, A], created sessions [S1], joined groups [label, B] and
        // no joined sessions give [created label, A, S1, joined label, B].
        if (groupMineNodes != null && !groupMineNodes.isEmpty()) {
            gpAllNodes.addAll(groupMineNodes);
        }
        if (sessionMineNodes != null && !sessionMineNodes.isEmpty()) {
            gpAllNodes.addAll(sessionMineNodes);
        }
        if (groupJoinedNodes != null && !groupJoinedNodes.isEmpty())
            gpAllNodes.addAll(groupJoinedNodes);

        if (sessionJoinedNodes != null && !sessionJoinedNodes.isEmpty()) {
            gpAllNodes.addAll(sessionJoinedNodes);
        }
        return gpAllNodes;
    }

    private void getGroupData() {
        // Skipped while the activity is finishing, because handler messages may still arrive
        // during teardown.
        if (isFinishing()) {
            return;
        }
        List<CShowNodeDataGroup> listGroups = IMOApp.getApp().getQGroupManager()
                .getGroupGlobalToList();
        // With no groups the tags stay null, and showListView then relies on the session data to
        // decide whether the group tab is empty.
        if (listGroups == null || listGroups.isEmpty()) {
            return;
        }

        for (CShowNodeDataGroup item : listGroups) {
            // Rows whose host uid equals EngineConst.uId go to the "created" section and the rest
            // go to "joined". Example: three groups where only the first matches give
            // groupMineNodes [created label, g1] and groupJoinedNodes [joined label, g2, g3].
            if (item.getHostUid() == EngineConst.uId) {
                // 我创建的群标签
                if (groupMyCreatedTag == null) {
                    // The label row is added once, before the first matching group, so it heads
                    // its section.
                    groupMyCreatedTag = new CShowNode(
                            CShowNode.eNodeType.eLabel, new LabelNode(getResources()
                            .getString(R.string.my_created_group)));

                    groupMineNodes.add(groupMyCreatedTag);
                    groupMineNodes.add(new CShowNode(CShowNode.eNodeType.eQGroup, item));
                } else {
                    // Each group gets a new CShowNode, so a reload after clearAllGroupData
                    // produces fresh nodes.
                    groupMineNodes.add(new CShowNode(CShowNode.eNodeType.eQGroup, item));
                }
            } else {
                // 我加入的群标签
                if (groupMyJoinedTag == null) {
                    groupMyJoinedTag = new CShowNode(
                            CShowNode.eNodeType.eLabel, new LabelNode(getResources()
                            .getString(R.string.my_joined_group)));
                    groupJoinedNodes.add(groupMyJoinedTag);
                    groupJoinedNodes.add(new CShowNode(CShowNode.eNodeType.eQGroup, item));
                } else {
                    groupJoinedNodes.add(new CShowNode(CShowNode.eNodeType.eQGroup, item));
                }
            }
        }
    }

    private void getSessionData() {
        if (isFinishing()) {
            return;
        }
        List<CShowNodeDataSession> listSessions = IMOApp.getApp()
                .getSessionManager().getAllSessions();
        if (listSessions == null || listSessions.isEmpty()) {
            return;
        }
        for (CShowNodeDataSession item : listSessions) {
            // Sessions bound to a task go only to the task tab and are kept out of both group
            // sections.
            if (item.getSessionDto().isBindTask()) {
                taskNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                continue;
            }
            // If getGroupData already created this tag, the label sits in groupMineNodes, and
            // these sessions follow the created groups in getAllData's order. If there were no
            // created groups, the label is added to sessionMineNodes instead.
            if (item.getHostUid() == EngineConst.uId) {
                // 我创建的讨论组标签
                if (groupMyCreatedTag == null) {
                    // Uses the same label text as the group loader because created groups and
                    // created sessions share one section.
                    groupMyCreatedTag = new CShowNode(
                            CShowNode.eNodeType.eLabel, new LabelNode(getResources()
                            .getString(R.string.my_created_group)));
                    sessionMineNodes.add(groupMyCreatedTag);
                    if (item.getSessionDto().isBindTask())
                        taskNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                    else
                        sessionMineNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                } else {
                    if (item.getSessionDto().isBindTask())
                        taskNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                    else
                        sessionMineNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                }
            } else {
                // 我加入的讨论组标签
                if (groupMyJoinedTag == null) {
                    groupMyJoinedTag = new CShowNode(
                            CShowNode.eNodeType.eLabel, new LabelNode(getResources()
                            .getString(R.string.my_joined_group)));
                    sessionJoinedNodes.add(groupMyJoinedTag);
                    if (item.getSessionDto().isBindTask())
                        taskNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                    else
                        sessionJoinedNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                } else {
                    if (item.getSessionDto().isBindTask())
                        taskNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                    else
                        sessionJoinedNodes.add(new CShowNode(CShowNode.eNodeType.eSession, item));
                }
            }
        }
    }

    /**
     * applyDimension scales by the display density and the cast truncates; for example, 70 dp at
     * density 2.0 gives 140 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }


    private TabsView.OnTabChangedListener listener = new TabsView.OnTabChangedListener() {

        @Override
        public void onTabChanged(int titleIndex, View v) {
            // Updating the static index first keeps back-press and search exit restoring the tab
            // the user chose.
            tabIndex = titleIndex;
            showListView(tabIndex);

            // Reports a separate analytics event for each of the two tabs.
            if (tabIndex == 0)
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_group_chat_plus_sign_my_group_chat_click));
            else
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_group_chat_plus_sign_task_discuss_click));
        }
    };

    /**
     * 初始化Tab视图
     */
    private void initTabView() {

        // Must run before initListView so that tabIndex already points at the tab to restore when
        // the list is first drawn.
        tabView = (TabsView) findViewById(R.id.tabview);

        String[] strings = new String[]{
                getResources().getString(R.string.my_group),
                getResources().getString(R.string.task_chat)
        };
        // Titles are in TAB_MY_GROUP, TAB_MY_TASK order.
        tabView.setTabs(strings);
        tabView.setOnTabChangedListener(listener);

        // Selects the saved tab so that both the list and the tab strip show the same tab.
        tabView.setCurrentTab(tabIndex);

    }

    @Override
    protected void registerEvents() {
        // Closes the screen directly; dispose handles the cleanup.
        Button btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Opens the contact picker with a CmdCreateSession command that the picker runs after the
        // user has chosen people.
        btn_create_group.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 跳转到查看通讯录界面
                Intent intent = new Intent(GroupChatActivity.this,
                        SelectRecentlyContactActivity.class);
                // 创建讨论组会话的命令
                CmdCreateSession cmd = new CmdCreateSession();
                intent.putExtra("title", getResources().getString(R.string.phonebook_addbtn_corpsession));
                intent.putExtra("multiSelect", true);
                // The picker gets SecEntryMask 2 when the user belongs to a corp, and 0 otherwise.
                if (IMOApp.getApp().getCorpManager().isUserInCorp())
                    intent.putExtra("SecEntryMask", 2);
                else
                    intent.putExtra("SecEntryMask", 0);
                // The first list holds starred contacts without categories and the second holds
                // all contacts with categories, and both rows have checkboxes.
                intent.putExtra("listData1", (ArrayList) (CDataSrcProvider.getStarContacts()));
                intent.putExtra("listData1Cat", false);
                intent.putExtra("listData2", (ArrayList) (CDataSrcProvider.getContacts()));
                intent.putExtra("listData2Cat", true);
                intent.putExtra("listItemWithCheckBox", true);
                intent.putExtra("nonCatTitle", getResources().getString(R.string.starlebal));
                intent.putExtra("cmd", cmd);
                intent.putExtra("excludeSelf", true);
                startActivity(intent);
                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_group_chat_plus_sign_click));
            }
        });
        // Pulling only starts the server sync; the refresh indicator is stopped in MyHandleMsg
        // once one of the update callbacks posts a message.
        mRefreshableView.setRefreshListener(new RefreshableView.RefreshListener() {

            @Override
            public void onRefresh(com.elretor.view.pullview.RefreshableView view) {
                //开始获取最新的群数据
                syncGroupFromServer();
            }

        });
        // Entering search mode hides the tabs and title. The mask is shown while the search field
        // is empty, so the main list cannot be tapped until there is a keyword.
        view_searchbar.setOnSearchBarClickListener(view_searchbar.new OnSearchBarClickListener() {

            @Override
            public void onSearchBarClick(View v) {
                //开始搜索模式
                curIsSearch = true;
                // updateCursorState is turned on here and turned off by every path that leaves
                // search mode.
                view_searchbar.updateCursorState(true);
                hideTabView();
                //点击搜索框隐藏标题栏
                hideTitleView();
                //此处出现遮罩，输入关键词才能有匹配结果信息
                if (view_searchbar.isEditTextEmpty()) {
                    //显示遮罩，显示选择好友及群后隐藏遮罩
                    showPopView();
                } else {
                    hidePopView();
                }

                IMOApp.getApp().reportEvent2Umeng("client_event", Functions.getUmengCustomId(CommonConst.UmengEvent.organization_frame_contact_tab_group_chat_plus_sign_search_click));
            }
        });
        // A non-empty keyword starts an asynchronous local search whose results come back through
        // onDoSearchLocal; clearing the text brings the mask back.
        view_searchbar.setOnSearchListener(new SearchBarView.OnSearchListener() {

            @Override
            public void onSearch(View v, String seachcontent) {
                // The length check runs on the untrimmed text, and only the query sent to the
                // search is trimmed.
                if (seachcontent != null && seachcontent.length() > 0) {
                    CLogicApi.doSearchLocalGroup(seachcontent.trim());
                } else {
                    showPopView();
                }

            }

        });
        // The steps match the back-key and mask-click exits, and this one also hides the soft
        // keyboard.
        view_searchbar.setOnCancleSearchClick(view_searchbar.new OnCancleSearchListener() {

            @Override
            public void onCancleSearchClick(View v) {
                //结束搜索模式
                curIsSearch = false;
                view_searchbar.setSearhKeyNUll();
                view_searchbar.updateCursorState(false);
                //去除遮罩
                hidePopView();
                showTabView();
                //显示标题栏
                showTitleView();
                //去除搜索为空的提示
                tv_nothing.setVisibility(View.GONE);
                //去除搜索结果显示
                mSearchRestltListView.setVisibility(View.GONE);
                //显示列表
                showListViewAfterSearch(tabIndex);
                SystemInfoManager.hideKeyBoard(GroupChatActivity.this);
            }
        });

        if (pop_view != null) {
            // Tapping the mask leaves search mode in the same way as cancel, so the user can drop
            // the search without typing anything.
            pop_view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //结束搜索模式
                    curIsSearch = false;
                    view_searchbar.setSearhKeyNUll();
                    view_searchbar.updateCursorState(false);
                    //去除遮罩
                    hidePopView();
                    hideSearchResultView();
                    tv_nothing.setVisibility(View.GONE);
                    //显示标题栏
                    showTitleView();
                    showTabView();
                    showListViewAfterSearch(tabIndex);
                    SystemInfoManager.hideKeyBoard(GroupChatActivity.this);
                }
            });
        }
    }

    /**
     * The mask is shown while search mode has no keyword and hidden once results or the
     * empty-result panel appear.
     */
    public void hidePopView() {
        pop_view.setVisibility(View.GONE);
    }

    public void showPopView() {
        pop_view.setVisibility(View.VISIBLE);
    }


    public void hideSearchResultView() {
        mSearchRestltListView.setVisibility(View.GONE);
    }

    public void showSearchResultView() {
        mSearchRestltListView.setVisibility(View.VISIBLE);
    }


    public void disablePullRefresh() {
        mRefreshableView.setRefreshEnabled(false);
    }

    public void showTabView() {
        tabView.setVisibility(View.VISIBLE);
    }

    public void hideTabView() {
        tabView.setVisibility(View.GONE);
    }

    /**
     * The list and its refresh container are always switched together, so the list is never
     * visible with pull-to-refresh hidden, or the other way round.
     */
    public void showListView() {
        listView.setVisibility(View.VISIBLE);
        mRefreshableView.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the refresh container also removes pull-to-refresh while the empty panel or the
     * search results are shown.
     */
    public void hideListView() {
        listView.setVisibility(View.GONE);
        mRefreshableView.setVisibility(View.GONE);
    }


    public void hideTitleView() {
        group_chat_title_bg.setVisibility(View.GONE);
    }

    public void showTitleView() {
        group_chat_title_bg.setVisibility(View.VISIBLE);
    }

    @Override
    protected void installViews() {
        // Every view is looked up before initTabView and initListView run, since both use these
        // fields straight away.
        setContentView(R.layout.group_chat_activity);
        btn_create_group = findViewById(R.id.group_chat_bt_right);
        listView = (SwipeMenuListView) findViewById(R.id.group_list);
        tv_group_empty = (LinearLayout) findViewById(R.id.tv_group_empty);
        tv_nothing = (LinearLayout) findViewById(R.id.tv_nothing);
        tv_empty = (TextView) findViewById(R.id.tv_empty);
        view_searchbar = (SearchBarView) findViewById(R.id.searchbar);
        group_chat_title_bg = (RelativeLayout) findViewById(R.id.group_chat_title_bg);
        pop_view = findViewById(R.id.pop_view);
        mSearchRestltListView = (ListView) findViewById(R.id.searchResultListView);
        // The search list shares this activity as its item click listener with the main list.
        mSearchResultAdapter = new GroupSearchResultListAdapter(mContext);
        mSearchRestltListView.setAdapter(mSearchResultAdapter);
        mSearchRestltListView.setRecyclerListener(mSearchResultAdapter);
        mSearchRestltListView.setOnItemClickListener(this);

        // setChildlistViewLocation(1) is applied before initListView attaches the adapter and the
        // refresh listener.
        mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
        mRefreshableView.setChildlistViewLocation(1);
        initTabView();
        initListView();
    }

    /**
     * Delivered by the evt_onDoSearchLocal binding; the view changes are posted through
     * runOnUiThread.
     */
    public void onDoSearchLocal(Integer taskId,
                                final ArrayList<CShowNode> results) {
        // 根据搜索结果，隐藏和显示列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // In both cases the main list and the mask are hidden. An empty or null result
                // clears the search adapter and shows the "nothing found" panel, and otherwise the
                // results replace the adapter content and the search list is shown.
                if (results == null || results.isEmpty()) {
                    hideListView();
                    hidePopView();
                    mSearchResultAdapter.setEmpty();
                    tv_nothing.setVisibility(View.VISIBLE);
                    tv_group_empty.setVisibility(View.GONE);
                    mSearchRestltListView.setVisibility(View.GONE);
                } else {
                    hideListView();
                    hidePopView();
                    mSearchResultAdapter.ClearAndAddNodes(results);
                    // The adapter is set again after its nodes are replaced, which rebinds the
                    // search list to the new content.
                    mSearchRestltListView.setAdapter(mSearchResultAdapter);
                    mSearchRestltListView.setVisibility(View.VISIBLE);
                    tv_nothing.setVisibility(View.GONE);
                    tv_group_empty.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Messages posted by callbacks may arrive after finish; returning here stops them from
        // touching views that dispose has cleared.
        if (isFinishing()) {
            return;
        }
        switch (msg.what) {
            // Group and session updates both rebuild everything, because the two share the label
            // tags and the merged list. Clearing first resets the tags so the labels are
            // recreated.
            case MSG_GROUP_UPDATE:
                mRefreshableView.showFinish(true);
                clearAllGroupData();
                getGroupData();
                getSessionData();
                showListView(tabIndex);
                break;
            // Handled the same way as MSG_GROUP_UPDATE, so it does not matter which of the two
            // syncs finishes first.
            case MSG_SESSION_UPDATE:
                mRefreshableView.showFinish(true);
                clearAllGroupData();
                getGroupData();
                getSessionData();
                showListView(tabIndex);
                break;
            case MSG_NO_CHANGE:
                // obj carries a Boolean: true for "ucNoChange" and false for "timeout", passed on
                // to showFinish; the list data is left unchanged.
                boolean suc = (boolean) msg.obj;
                if (suc) {
                    mRefreshableView.showFinish(true);
                } else {
                    mRefreshableView.showFinish(false);
                }
                break;
            // Redraws the rows after a collect change so the swipe icon built by createMenu1
            // reflects the new state.
            case MSG_REFRESH_ADAPTER:
                if (groupListAdapter != null)
                    groupListAdapter.notifyDataSetChanged();
                break;
            // Posted by the timeout and failure callbacks of both the add and the remove request.
            case MSG_TOAST_COLLECT_FAIL:
                ToastUtil.designToast(mContext, mContext.getResources().getString(R.string.err), mContext.getResources().getString(R.string.session_set_attribute_fail), 0, false);
                break;
            default:
                break;
        }
    }

    /**
     * Maps the session manager's result string to a handler message: "ucNoChange" and "timeout"
     * only stop the refresh indicator, and any other non-empty value triggers a full rebuild.
     */
    public void OnUpdateSessionList(String para) {

        LogFactory.e(TAG, "session activity,OnUpdateSessionList,para="
                + para);

        if (isFinishing()) {
            return;
        }

        // Null or empty values are ignored, so no message is posted and the refresh indicator is
        // not stopped by this call.
        if (TextUtils.isEmpty(para)) {
            return;
        }
        // The comparison is case-sensitive and must match the strings the managers send exactly.
        if (para.equals("ucNoChange")) {
            Message msg = Message.obtain();
            msg.what = MSG_NO_CHANGE;
            msg.obj = true;
            this.getMyUIHandler().sendMessage(msg);
        } else if (para.equals("timeout")) {
            Message msg = Message.obtain();
            msg.what = MSG_NO_CHANGE;
            msg.obj = false;
            this.getMyUIHandler().sendMessage(msg);
        } else {
            // Any other value counts as changed data.
            Message msg = Message.obtain();
            msg.what = MSG_SESSION_UPDATE;
            this.getMyUIHandler().sendMessage(msg);
        }
    }

    public void OnUpdateGroupList(String para) {

        LogFactory.e(TAG, "group activity,OnUpdateGroupList,para=" + para);

        // Uses the same mapping as OnUpdateSessionList but posts MSG_GROUP_UPDATE for changed
        // data; the empty check comes before the finishing check, which is the reverse of the
        // session handler's order.
        if (TextUtils.isEmpty(para)) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        if (para.equals("ucNoChange")) {
            Message msg = Message.obtain();
            msg.what = MSG_NO_CHANGE;
            msg.obj = true;
            this.getMyUIHandler().sendMessage(msg);
        } else if (para.equals("timeout")) {
            Message msg = Message.obtain();
            msg.what = MSG_NO_CHANGE;
            msg.obj = false;
            this.getMyUIHandler().sendMessage(msg);
        } else {
            Message msg = Message.obtain();
            msg.what = MSG_GROUP_UPDATE;
            this.getMyUIHandler().sendMessage(msg);
        }
    }


    /**
     * The search list is visible only in search mode after results arrive, so its visibility
     * decides which adapter the position belongs to.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CShowNode node = null;
        // Reading the adapter by visibility works only while the two lists are never shown
        // together, which every search path in this class maintains.
        if (mSearchRestltListView.getVisibility() == View.VISIBLE) {
            node = (CShowNode) mSearchResultAdapter.getItem(position);
        } else {
            node = (CShowNode) groupListAdapter.getItem(position);
        }
        // A null row at this position does nothing.
        if (node == null) {
            return;
        }
        final int groupId = node.getGroupId();

        // Only rows with a positive group id open a chat; other rows are ignored here.
        if (groupId > 0) {
            String groupName = node.getName();

            // 2：群聊，3：讨论组
            int chatType = node.getType() == CShowNode.eNodeType.eQGroup ? 2 : 3;
            // Groups pass their id as "group_id" and sessions as "session_id". Example: a session
            // row with id 57 opens ChatActivity with session_id 57 and chatType 3.
            Intent intent = new Intent();
            if (node.getType() == CShowNode.eNodeType.eQGroup) {
                intent.putExtra("group_id", groupId);
            } else {
                intent.putExtra("session_id", groupId);
            }
            intent.putExtra("group_name", groupName);
            intent.setClass(this, ChatActivity.class);
            intent.putExtra("chatType", chatType);
            startActivity(intent);
        }
    }

    /**
     * Releases views, adapters and data so that late callbacks and handler messages find nothing
     * to update.
     */
    @Override
    public void dispose() {
        // Unbinding comes first so that no manager or search event can arrive while the fields
        // below are being set to null.
        unBindEvents();

        hideWaitingDlg();
        // After this, the exit and visibility helpers would fail if called, so they rely on the
        // search and back paths not running after dispose.
        pop_view = null;
        if (view_searchbar != null) {
            view_searchbar.dispose();
            view_searchbar = null;
        }

        if (listView != null) {
            listView.setAdapter(null);
            listView = null;
        }

        if (groupListAdapter != null) {
            groupListAdapter.dispose();
            groupListAdapter = null;
        }

        // Each set is cleared and set to null; clearAllGroupData and the loaders check for null or
        // return on isFinishing, so later calls do not fail here.
        if (groupMineNodes != null) {
            groupMineNodes.clear();
            groupMineNodes = null;
        }

        if (groupJoinedNodes != null) {
            groupJoinedNodes.clear();
            groupJoinedNodes = null;
        }

        if (sessionMineNodes != null) {
            sessionMineNodes.clear();
            sessionMineNodes = null;
        }

        if (sessionJoinedNodes != null) {
            sessionJoinedNodes.clear();
            sessionJoinedNodes = null;
        }

        if (taskNodes != null) {
            taskNodes.clear();
            taskNodes = null;
        }

        if (mRefreshableView != null) {
            mRefreshableView.dispose();
            mRefreshableView = null;
        }

        // Resetting the tags keeps their label nodes from outliving the cleared lists.
        groupMyCreatedTag = null;
        groupMyJoinedTag = null;
    }

}
