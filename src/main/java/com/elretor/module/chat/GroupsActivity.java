/*
 * Lists the user's group chats and sessions under two tabs, one for created and joined chats and
 * one for task sessions, and opens a chat when a row is tapped. loadGroups and loadSessions fill
 * five insertion-ordered sets and two label rows from the managers' local lists, each time after
 * clearCaches, and loadTab turns them into adapter items or an empty page for the current tab.
 * Server refreshes are requested at setup. The managers' update callbacks post numbered messages
 * to the UI handler, where MyHandleMsg either rebuilds everything or only ends the pull-to-refresh
 * animation. Search, swipe menu, tab and button behavior is handed to listener classes that
 * receive this activity.
 */
package com.elretor.module.chat;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.adapter.GroupIconAdapter;
import com.elretor.adapter.GroupListAdapter;
import com.elretor.common.CommonConfig;
import com.elretor.corp.ObjectStore;
import com.elretor.global.IMOApp;
import com.elretor.module.selectperson.SelectPersonHelper;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.actions.ChatGroupRequest;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.TabsView;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.pullview.RefreshableView;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;

public class GroupsActivity extends AbsBaseActivity implements
        AdapterView.OnItemClickListener {

    // ui elements
    private ImageButton rightButton;
    private SwipeMenuListView groupList;
    LinearLayout emptyLayout;
    LinearLayout noResultLayout;
    private RelativeLayout titleBar;
    private View popView;
    SearchBarView searchBar;
    ListView searchResultList;
    private RefreshableView refreshView;
    private TabsView tabsView;
    private ImageView emptyImage;
    private TextView emptyTitle, emptyTip;
    private Button createButton;
    private WaitingDialog2 loadingDialog;
    // adapter
    GroupListAdapter groupAdapter;
    GroupIconAdapter searchResultAdapter;

    // runtime data

    private final String TAG = "GroupsActivity";
    /**
     * Set only when an empty page is shown: true for the my-group tab, false for the task tab. It
     * keeps its last value while a tab has content.
     */
    boolean emptyState;

    // local storage
    // for tab 0
    private final int tabMyGroup = 0;
    // for tab 1
    private final int tabTask = 1;

    /**
     * Static, so every instance shares the selected tab and it outlives a recreated activity while
     * the process lives. setupTabs and setupGroupList both start from it.
     */
    public static int currentTab = 0;

    /**
     * Raw sets of TreeNode. Each keeps at most one entry per node under HashSet equality, and
     * display order inside a set follows insertion.
     */
    private HashSet createdGroups = new LinkedHashSet();
    private HashSet joinedGroups = new LinkedHashSet();
    private HashSet createdSessions = new LinkedHashSet();
    private HashSet joinedSessions = new LinkedHashSet();
    private HashSet taskSessions = new LinkedHashSet();

    /**
     * Section header rows, created with the first created or joined item. loadTab and
     * showEmptyState use a non-null label as their test that the my-group tab has something to
     * show.
     */
    private TreeNode createdLabel = null;
    private TreeNode joinedLabel = null;

    private final int modeNormal = 0;
    private final int modeSearch = 1;
    private final int modeEdit = 2;
    private final int modeSelect = 3;
    private final int modeMulti = 4;

    // menu
    boolean inSearch = false;
    /**
     * Builds the swipe menu for group rows; setupGroupList hands it to groupList.
     */
    private OnMenuCreateListener menuCreator = new GroupSwipeMenuCreator(this);

    @Override
    protected void installViews() {
        setContentView(R.layout.group_chat_activity);
        rightButton = (ImageButton) findViewById(R.id.group_chat_bt_right);
        groupList = (SwipeMenuListView) findViewById(R.id.group_list);
        emptyLayout = (LinearLayout) findViewById(R.id.tv_group_empty);
        noResultLayout = (LinearLayout) findViewById(R.id.tv_nothing);
        emptyImage = (ImageView) findViewById(R.id.img_groupchat_null);
        emptyTitle = (TextView) findViewById(R.id.tv_empty);
        emptyTip = (TextView) findViewById(R.id.tv_empty2);
        createButton = (Button) findViewById(R.id.btn_create_qgroup_chat);
        searchBar = (SearchBarView) findViewById(R.id.searchbar);
        titleBar = (RelativeLayout) findViewById(R.id.group_chat_title_bg);
        popView = findViewById(R.id.pop_view);
        searchResultList = (ListView) findViewById(R.id.searchResultListView);
        // The search results have their own adapter. onItemClick tells the two lists apart by
        // whether this one is visible.
        searchResultAdapter = new GroupIconAdapter(mContext);
        searchResultList.setAdapter(searchResultAdapter);
        searchResultList.setRecyclerListener(searchResultAdapter);
        searchResultList.setOnItemClickListener(this);
        refreshView = (RefreshableView) findViewById(R.id.refresh_root);
        refreshView.setChildlistViewLocation(1);
        // Tabs are set up before the list. setupGroupList ends by calling loadTab, which needs the
        // empty-page views found above.
        setupTabs();
        setupGroupList();
    }

    public void hideTitleBar() {
        titleBar.setVisibility(View.GONE);
    }

    public void showTitleBar() {
        titleBar.setVisibility(View.VISIBLE);
    }

    public void hidePopView() {
        popView.setVisibility(View.GONE);
    }

    public void showPopView() {
        popView.setVisibility(View.VISIBLE);
    }

    public void hideSearchResults() {
        searchResultList.setVisibility(View.GONE);
    }

    public void showTabs() {
        tabsView.setVisibility(View.VISIBLE);
    }

    public void hideTabs() {
        tabsView.setVisibility(View.GONE);
    }

    public void showGroupList() {
        groupList.setVisibility(View.VISIBLE);
        refreshView.setVisibility(View.VISIBLE);
    }

    public void hideGroupList() {
        groupList.setVisibility(View.GONE);
        refreshView.setVisibility(View.GONE);
    }

    final boolean isNetworkAvailable() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    /**
     * Only sends the requests. Results arrive later through OnUpdateGroupList and
     * OnUpdateSessionList.
     */
    final void refreshFromServer() {
        IMOApp.getInstance().getQGroupManager().requestGroupList();
        IMOApp.getInstance().getSessionManager().requestSessionList();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only a back key press (ACTION_DOWN) during search is consumed: it clears the query,
        // leaves search mode and brings back the title bar, list and tabs. The matching key
        // release and all other keys get the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (inSearch) {
                    inSearch = false;
                    searchBar.clearSearchText();
                    searchBar.setSearchMode(false);
                    hideSearchResults();
                    hidePopView();
                    showTitleBar();
                    showGroupList();
                    showTabs();
                    return true;
                } else {
                    return super.dispatchKeyEvent(event);
                }
            } else {
                return super.dispatchKeyEvent(event);
            }
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    protected void bindEvents() {
        // The strings name the public handler methods below (OnUpdateGroupList,
        // OnUpdateSessionList, onDoSearchLocal); keep them in step if those methods are renamed.
        IMOApp.getInstance().getQGroupManager().groupListUpdated.bind(this, "OnUpdateGroupList");
        IMOApp.getInstance().getSessionManager().sessionListUpdated.bind(this, "OnUpdateSessionList");
        CallbackRegistry.getInstance().searchLocalDone.bind(this, "onDoSearchLocal");
    }

    @Override
    protected void unBindEvents() {
        // Mirrors bindEvents; dispose calls it first.
        IMOApp.getInstance().getQGroupManager().groupListUpdated.unbind(this);
        IMOApp.getInstance().getSessionManager().sessionListUpdated.unbind(this);
        CallbackRegistry.getInstance().searchLocalDone.unbind(this);
    }

    /**
     * Resetting the labels matters as much as emptying the sets: with a label left non-null, the
     * next loadGroups or loadSessions would add no header row for that section. The null checks
     * let it run after dispose has nulled the sets.
     */
    private void clearCaches() {
        if (taskSessions != null) {
            taskSessions.clear();
        }
        if (createdGroups != null) {
            createdGroups.clear();
        }
        if (joinedGroups != null) {
            joinedGroups.clear();
        }
        if (createdSessions != null) {
            createdSessions.clear();
        }
        if (joinedSessions != null) {
            joinedSessions.clear();
        }
        createdLabel = null;
        joinedLabel = null;
    }

    private void setupGroupList() {
        // The server request is sent only when a network is connected. Either way the local lists
        // are shown at once, and a later update callback triggers a rebuild.
        if (isNetworkAvailable()) {
            refreshFromServer();
        }
        groupAdapter = new GroupListAdapter(this);
        groupList.setMenuCreator(menuCreator);
        groupList.setAdapter(groupAdapter);
        groupList.setRecyclerListener(groupAdapter);
        groupList.setOnItemClickListener(this);
        groupList
                .setOnMenuItemClickListener(new GroupSwipeMenuListener(this));

        // Starts with online-only off. loadTab turns it on for the task tab and off again for the
        // group tab.
        groupAdapter.setOnlineOnly(false);
        clearCaches();
        loadGroups();
        loadSessions();
        loadTab(currentTab);
    }

    /**
     * A new dialog is built only when none is showing, so repeated calls do not stack dialogs.
     * Touches outside the dialog do not dismiss it.
     */
    final void showLoading() {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new WaitingDialog2(GroupsActivity.this, getResources().getString(R.string.waiting));
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.show();
        }
    }

    /**
     * Dropping the reference lets the next showLoading build a fresh dialog.
     */
    final void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Unlike showEmptyState, this also refills the adapter and sets the create button's text. The
     * group tab counts as non-empty when either label exists, because a label is made with the
     * first created or joined item. The task tab tests its set directly.
     */
    final void loadTab(int tab) {
        switch (tab) {
            case tabMyGroup:
                if (createdLabel != null || joinedLabel != null) {
                    emptyLayout.setVisibility(View.GONE);
                    showGroupList();
                    List<TreeNode> items = this.collectDisplayItems();
                    groupAdapter.setOnlineOnly(false);
                    groupAdapter.setItems(items);
                    groupAdapter.notifyDataSetChanged();
                } else {
                    emptyState = true;
                    emptyLayout.setVisibility(View.VISIBLE);
                    createButton.setText(getResources().getString(R.string.qgroup_chat_null_btn));
                    emptyImage.setImageResource(R.drawable.no_group);
                    emptyTitle.setText(getResources().getString(R.string.qgroup_chat_null_tip));
                    emptyTip.setVisibility(View.GONE);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyTitle
                            .getLayoutParams();
                    // The group empty page puts a 55 dp margin under the title. The task page sets
                    // it to 0 and shows a second tip line instead.
                    linearParams.bottomMargin = AppUtils.dpToPxGlobal(55);
                    emptyTitle.setLayoutParams(linearParams);
                    hideGroupList();
                }
                break;
            case tabTask:
                if (taskSessions != null && !taskSessions.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    showGroupList();
                    groupAdapter.setOnlineOnly(true);
                    List<TreeNode> items = new ArrayList<TreeNode>();
                    // The set is copied into a new list, so the adapter gets a list rather than
                    // the set itself.
                    items.addAll(taskSessions);
                    groupAdapter.setItems(items);
                    groupAdapter.notifyDataSetChanged();
                } else {
                    emptyState = false;
                    emptyLayout.setVisibility(View.VISIBLE);
                    createButton.setText(getResources().getString(
                            R.string.qgroup_chat_task_null_btn));
                    emptyImage.setImageResource(R.drawable.renwutaolun);
                    emptyTitle.setText(getResources().getString(
                            R.string.qgroup_chat_task_null_tip1));
                    emptyTip.setVisibility(View.VISIBLE);
                    emptyTip.setText(getResources().getString(
                            R.string.qgroup_chat_task_null_tip2));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyTitle
                            .getLayoutParams();
                    linearParams.bottomMargin = AppUtils.dpToPxGlobal(0);
                    emptyTitle.setLayoutParams(linearParams);
                    hideGroupList();
                }
                break;
        }
    }

    /**
     * Only switches between list and empty page. Adapter items and the create button text stay as
     * they are, so call loadTab when the data has changed.
     */
    final void showEmptyState(int tab) {
        switch (tab) {
            case tabMyGroup:
                if (createdLabel != null || joinedLabel != null) {
                    emptyLayout.setVisibility(View.GONE);
                    showGroupList();
                } else {
                    emptyState = true;
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.no_group);
                    emptyTitle.setText(getResources().getString(R.string.qgroup_chat_null_tip));
                    emptyTip.setVisibility(View.GONE);
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyTitle
                            .getLayoutParams();
                    linearParams.bottomMargin = AppUtils.dpToPxGlobal(55);
                    emptyTitle.setLayoutParams(linearParams);
                    hideGroupList();
                }
                break;
            case tabTask:
                if (taskSessions != null && !taskSessions.isEmpty()) {
                    emptyLayout.setVisibility(View.GONE);
                    showGroupList();
                } else {
                    emptyState = false;
                    emptyLayout.setVisibility(View.VISIBLE);
                    emptyImage.setImageResource(R.drawable.renwutaolun);
                    emptyTitle.setText(getResources().getString(
                            R.string.qgroup_chat_task_null_tip1));
                    emptyTip.setVisibility(View.VISIBLE);
                    emptyTip.setText(getResources().getString(
                            R.string.qgroup_chat_task_null_tip2));
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) emptyTitle
                            .getLayoutParams();
                    linearParams.bottomMargin = AppUtils.dpToPxGlobal(0);
                    emptyTitle.setLayoutParams(linearParams);
                    hideGroupList();
                }
                break;
        }
    }

    /**
     * The order is created groups, created sessions, joined groups, joined sessions. A label sits
     * in whichever set first got an item of its kind, and loadGroups runs before loadSessions.
     * Example: own group G1, own session S1 and joined session S2 give [created label, G1, S1,
     * joined label, S2]. With only S1 and S2, the created label comes from createdSessions
     * instead, giving [created label, S1, joined label, S2].
     */
    private List<TreeNode> collectDisplayItems() {
        List<TreeNode> items = new ArrayList<TreeNode>();
        if (createdGroups != null && !createdGroups.isEmpty()) {
            items.addAll(createdGroups);
        }
        if (createdSessions != null && !createdSessions.isEmpty()) {
            items.addAll(createdSessions);
        }
        if (joinedGroups != null && !joinedGroups.isEmpty()) {
            items.addAll(joinedGroups);
        }
        if (joinedSessions != null && !joinedSessions.isEmpty()) {
            items.addAll(joinedSessions);
        }
        return items;
    }

    /**
     * Splits groups by owner: an owner uid equal to NetworkConstants.selfUid goes to
     * createdGroups, any other to joinedGroups. It expects clearCaches to have run first and loads
     * nothing while the activity is finishing.
     */
    private void loadGroups() {
        if (!this.isFinishing()) {
            List<QGroupNode> groups = IMOApp.getInstance().getQGroupManager()
                    .getGroups();
            if (groups != null && !groups.isEmpty()) {
                for (QGroupNode group : groups) {
                    if (group.getGroupInfo().getOwnerUid() == NetworkConstants.selfUid) {
                        if (createdLabel == null) {
                            createdLabel = new TreeNode(TreeNode.NodeType.eLabel,
                                    new PlaceholderNode(
                                            getResources().getString(
                                                    R.string.my_created_group)));
                            // The label is added before its first group, so it heads that section
                            // in collectDisplayItems.
                            createdGroups.add(createdLabel);
                            createdGroups.add(new TreeNode(
                                    TreeNode.NodeType.eQGroup, group));
                        } else {
                            createdGroups.add(new TreeNode(
                                    TreeNode.NodeType.eQGroup, group));
                        }
                    } else if (joinedLabel == null) {

                        joinedLabel = new TreeNode(TreeNode.NodeType.eLabel,
                                new PlaceholderNode(getResources().getString(R.string.my_joined_group)));
                        joinedGroups.add(joinedLabel);
                        joinedGroups.add(new TreeNode(TreeNode.NodeType.eQGroup, group));

                    } else {
                        joinedGroups.add(new TreeNode(TreeNode.NodeType.eQGroup,
                                group));
                    }
                }
            }
        }
    }

    // task sessions go to their own tab instead of the created/joined lists
    private void loadSessions() {
        // Task sessions are filed before the label check, so they create no section label.
        if (!this.isFinishing()) {
            // Non-task sessions are split by creator uid, as loadGroups splits by owner. They
            // reuse any label loadGroups already made, so one created or joined header covers both
            // groups and sessions.
            List<SessionNode> sessions = IMOApp.getInstance()
                    .getSessionManager().getSessionList();
            if (sessions != null && !sessions.isEmpty()) {
                for (SessionNode session : sessions) {
                    if (session.getSessionInfo().isTaskSession()) {
                        taskSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                        continue;
                    }
                    if (session.getCreatorUid() == NetworkConstants.selfUid) {
                        if (createdLabel == null) {
                            createdLabel = new TreeNode(TreeNode.NodeType.eLabel,
                                    new PlaceholderNode(
                                            getResources().getString(
                                                    R.string.my_created_group)));
                            createdSessions.add(createdLabel);
                            if (session.getSessionInfo().isTaskSession()) {
                                taskSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                            } else {
                                createdSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                            }
                        } else {
                            if (session.getSessionInfo().isTaskSession()) {
                                taskSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                            } else {
                                createdSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                            }
                        }
                    } else if (joinedLabel == null) {
                        joinedLabel = new TreeNode(TreeNode.NodeType.eLabel, new PlaceholderNode(getResources().getString(R.string.my_joined_group)));
                        joinedSessions.add(joinedLabel);
                        if (session.getSessionInfo().isTaskSession()) {
                            taskSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                        } else {
                            joinedSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                        }
                    } else {
                        if (session.getSessionInfo().isTaskSession()) {
                            taskSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                        } else {
                            joinedSessions.add(new TreeNode(TreeNode.NodeType.eSession, session));
                        }
                    }
                }
            }
        }
    }

    /**
     * applyDimension returns a float that the cast truncates: at density 1.5, dipToPx(55) gives
     * 82.5, which becomes 82.
     */
    final int dipToPx(int dip) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dip, getResources()
                        .getDisplayMetrics());
    }

    /**
     * Title 0 is the my-group tab and title 1 the task tab, matching tabMyGroup and tabTask in
     * loadTab.
     */
    private void setupTabs() {
        tabsView = (TabsView) findViewById(R.id.tabview);
        String[] titles = new String[2];
        titles[0] = getResources().getString(R.string.my_group);
        titles[1] = getResources().getString(R.string.task_chat);
        tabsView.setTabs(titles);
        tabsView.setOnTabChangedListener(tabChangeListener);
        tabsView.setCurrentTab(currentTab);
    }

    /**
     * GroupTabChangeListener handles tab switches and receives this activity.
     */
    private TabsView.TabChangedListener tabChangeListener = new GroupTabChangeListener(this);

    @Override
    protected void registerEvents() {
        // Must run after installViews, because it uses rightButton, refreshView, searchBar and
        // createButton found there. popView is the only view checked for null.
        Button finishButton = (Button) findViewById(R.id.btn_finish);
        finishButton.setOnClickListener(new FinishClickListener(this));
        rightButton.setOnClickListener(new ToggleClickListener(this));
        refreshView.setRefreshListener(new RefreshListener(this));
        searchBar.setOnSearchBarClickListener(new SearchBarClickListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new SearchTextListener(this));
        searchBar.setOnCancleSearchClick(new CancelSearchListener(this, Objects.requireNonNull(searchBar)));
        if (popView != null) {
            popView.setOnClickListener(new GroupsResetClickListener(this));
        }
        createButton.setOnClickListener(new OpenMainClickListener(this));
    }

    /**
     * Opens the contact picker set up through extras: multi-select with checkboxes, the unblocked
     * users as its second list, and the user's own entry excluded. The request is not put in the
     * intent. ObjectStore keeps it, and only the value that store returns is passed as "cmd".
     * SecEntryMask depends on whether the user is a corporate user. The tracking event is reported
     * after the activity starts.
     */
    final void openSelectContact() {
        Intent intent = new Intent(GroupsActivity.this, SelectRecentlyContactActivity.class);
        ChatGroupRequest createReq = new ChatGroupRequest();
        intent.putExtra("title", getResources().getString(
                R.string.phonebook_addbtn_corpsession));
        intent.putExtra("multiSelect", true);
        if (IMOApp.getInstance().getCorpManager()
                .isCorpUser()) {
            intent.putExtra("SecEntryMask", 3);
        } else {
            intent.putExtra("SecEntryMask", 1);
        }

        intent.putExtra("listData2",
                (ArrayList) SelectPersonHelper.getUnblockedUserInfos());
        intent.putExtra("listData2Cat", false);
        intent.putExtra("listItemWithCheckBox", true);
        intent.putExtra("catTitle", getResources().getString(
                R.string.rececntcontact));
        intent.putExtra(
                "cmd",
                ObjectStore.getInstance().store(createReq));
        intent.putExtra("excludeSelf", true);
        startActivity(intent);
        IMOApp.getInstance().reportEvent(
                "client_event",
                AppUtils.getEnumName(CommonConfig.TrackEvent.organization_frame_contact_tab_group_chat_plus_sign_click));
    }

    /**
     * Hands the found elements to UpdateGroupListRunnable on the UI thread, so the view work runs
     * there whichever thread delivered the callback.
     */
    public void onDoSearchLocal(final Integer cmdType,
                                final ArrayList<TreeNode> elements) {
        this.runOnUiThread(new UpdateGroupListRunnable(this, elements));
    }

    /**
     * Message codes: 0 (group list changed) and 1 (session list changed) both do the full rebuild,
     * since both lists feed the same sets and labels. 2 ends the refresh animation with the
     * success flag in obj, 3 only redraws, and 4 shows an error toast. Nothing runs once the
     * activity is finishing.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        if (!this.isFinishing()) {
            switch (msg.what) {
                case 0:
                    refreshView.showFinish(true);
                    // clearCaches must come before the loads. Otherwise old nodes stay in the sets
                    // and the non-null labels stop new header rows from being added.
                    clearCaches();
                    loadGroups();
                    loadSessions();
                    loadTab(currentTab);
                    break;
                case 1:
                    refreshView.showFinish(true);
                    clearCaches();
                    loadGroups();
                    loadSessions();
                    loadTab(currentTab);
                    break;
                case 2:
                    // obj must be a Boolean here. The update callbacks set true for no change and
                    // false for a timeout.
                    if ((Boolean) msg.obj) {
                        refreshView.showFinish(true);
                    } else {
                        refreshView.showFinish(false);
                    }
                    break;
                case 3:
                    if (groupAdapter != null) {
                        groupAdapter.notifyDataSetChanged();
                    }
                    break;
                case 4:
                    ToastUtil.showCustomToastView(
                            mContext,
                            mContext.getResources().getString(R.string.err),
                            mContext.getResources().getString(
                                    R.string.session_set_attribute_fail),
                            Toast.LENGTH_SHORT, false);
            }
        }
    }

    /**
     * Maps the manager's status string to a handler message: "ucNoChange" posts code 2 with true,
     * "timeout" posts code 2 with false, and any other non-empty value posts code 1 for a rebuild.
     * Null or empty is ignored. Posting through the handler moves the rebuild into MyHandleMsg.
     */
    public void OnUpdateSessionList(String para) {

        AppLog.logError(TAG, "session activity,OnUpdateSessionList,para="+para);
        if (!this.isFinishing()) {
            if (!TextUtils.isEmpty(para)) {
                if (para.equals("ucNoChange")) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = true;
                    getMyUIHandler()
                            .sendMessage(
                                    msg);
                } else if (para.equals("timeout")) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = false;
                    getMyUIHandler()
                            .sendMessage(
                                    msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 1;
                    getMyUIHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * Same mapping as OnUpdateSessionList, except that a change posts code 0. Here the empty check
     * comes before the finishing check, with the same result.
     */
    public void OnUpdateGroupList(String para) {
        AppLog.logError(TAG, "group activity,OnUpdateGroupList,para=" + para);

        if (!TextUtils.isEmpty(para)) {
            if (!this.isFinishing()) {
                if (para.equals("ucNoChange")) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = true;
                    getMyUIHandler()
                            .sendMessage(
                                    msg);
                } else if (para.equals("timeout")) {
                    Message msg = Message.obtain();
                    msg.what = 2;
                    msg.obj = false;
                    getMyUIHandler()
                            .sendMessage(
                                    msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    getMyUIHandler().sendMessage(msg);
                }
            }
        }
    }

    /**
     * The row is read from the search adapter while its list is visible, otherwise from the group
     * adapter. Rows with an id of 0 or less open nothing. A group row opens ChatActivity with
     * chatType 2 and a "group_id" extra. Any other row uses chatType 3 and "session_id". Both pass
     * the row name as "group_name".
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position,
                            long id) {
        TreeNode clickedData;
        if (searchResultList.getVisibility() == View.VISIBLE) {
            clickedData = (TreeNode) searchResultAdapter.getItem(position);
        } else {
            clickedData = (TreeNode) groupAdapter.getItem(position);
        }
        if (clickedData != null) {
            int ID = clickedData.getId();
            if (ID > 0) {
                String groupName = clickedData.getDataName();
                int chatType;
                if (clickedData.getType() == TreeNode.NodeType.eQGroup) {
                    chatType = 2;
                } else {
                    chatType = 3;
                }
                Intent intent = new Intent();
                if (clickedData.getType() == TreeNode.NodeType.eQGroup) {
                    intent.putExtra("group_id", ID);
                } else {
                    intent.putExtra("session_id", ID);
                }
                intent.putExtra("group_name", groupName);
                intent.setClass(this, ChatActivity.class);
                intent.putExtra("chatType", chatType);
                startActivity(intent);
            }
        }
    }

    /**
     * Unbinds the callbacks first, then releases views and adapters and nulls the sets and labels.
     * Afterwards only clearCaches and collectDisplayItems check the sets for null, so nothing else
     * should read them.
     */
    @Override
    public void dispose() {
        unBindEvents();
        hideLoading();
        popView = null;

        if (searchBar != null) {
            searchBar.release();
            searchBar = null;
        }
        if (groupList != null) {
            groupList.setAdapter(null);
            groupList = null;
        }
        if (groupAdapter != null) {
            groupAdapter.release();
            groupAdapter = null;
        }
        if (createdGroups != null) {
            createdGroups.clear();
            createdGroups = null;
        }
        if (joinedGroups != null) {
            joinedGroups.clear();
            joinedGroups = null;
        }
        if (createdSessions != null) {
            createdSessions.clear();
            createdSessions = null;
        }
        if (joinedSessions != null) {
            joinedSessions.clear();
            joinedSessions = null;
        }
        if (taskSessions != null) {
            taskSessions.clear();
            taskSessions = null;
        }
        if (refreshView != null) {
            refreshView.destroy();
            refreshView = null;
        }
        createdLabel = null;
        joinedLabel = null;
    }
}
