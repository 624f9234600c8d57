/*
 * Shows the company organization tree as a list the user walks through one department at a time,
 * or as a flat alphabetical list of all users, and reflects the background sync of that tree in a
 * pull-down progress header. installViews finds the views, builds the root node from intent
 * extras, and either lays out the root department at once or shows a loading view until the
 * database reports it is loaded. bindEvents subscribes callback methods by name to manager events;
 * those callbacks post integer message codes, and MyHandleMsg turns each code into view changes.
 * The fields currentNode, currentDeptId, isEmptyTree and viewMode are shared by layout, back
 * navigation and status refresh. For back navigation, showDepartment stores each department's
 * parent id in the node's sort index and handleBack reads it.
 */
package com.elretor.module.organize;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.corp.CorpTreeManager;
import com.elretor.corp.UserStatusManager;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.organize.view.SearchAdapter;
import com.elretor.module.organize.view.TreeAdapter;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.CorpMaskItem;
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.DialogUtils;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.StatHelper;
import com.elretor.util.ToastUtil;
import com.elretor.view.OrganizeLoadingShowView;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;
import com.elretor.view.pullview.OrganizeRefreshableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织结构
 */
public class OrganizeActivity extends AbsBaseActivity {

    /**
     * Letter popup view, handed to the side bar in installViews.
     */
    private TextView dialogText;
    /**
     * 加载更多完成
     */
    private static final int RESTORE_FINISH = 1;
    /**
     * 刷新当前部门
     */
    private static final int REFRESH_CURRENT_DEPT = 2;
    /**
     * 显示指定部门
     */
    private static final int UPDATE_DEPT = 3;
    /**
     * 加载根部门
     */
    private static final int LOAD_ROOT_TREE = 7;
    /**
     * 数据库加载失败
     */
    private static final int DB_LOAD_FAILED = 8;
    /**
     * 根部门为空时重新加载
     */
    private static final int UPDATE_IS_EMPTY = 13;
    /**
     * 状态改变之后刷新
     */
    private static final int STATUS_UPDATE = 6;
    /**
     * 更新进行中
     */
    private static final int UPDATE_PROGRESS = 5;
    /**
     * 已是最新组织结构
     */
    private static final int HAVE_NO_UPDATE = 9;

    /**
     * Selects how getNodes builds the list: multilayer gives one department's users and child
     * departments, any other value gives every user grouped by initial; loadRootTree always resets
     * it to multilayer, and onUserStatusChange also uses it to pick how status updates are
     * filtered.
     */
    private OrganizeActivity.ViewMode viewMode = OrganizeActivity.ViewMode.multilayer;
    private SideBar sideBar;
    /**
     * 顶部下拉刷新视图
     */
    OrganizeRefreshableView refreshView;
    /**
     * 列表视图
     */
    ListView nodeListView;
    /**
     * 组织架构树数据管理
     */
    CorpTreeManager corpTreeManager;
    /**
     * 组织架构树数据适配器
     */
    TreeAdapter adapter;
    /**
     * 搜索Bar
     */
    private SearchBarView searchBar;
    /**
     * 搜索结果适配器
     */
    SearchAdapter searchAdapter;
    /**
     * 搜索结果列表
     */
    ListView searchResultListView;
    /**
     * 组织架构全局 popView
     */
    View popView;
    /**
     * 标签视图
     */
    TextView labelView;
    /**
     * 提示视图
     */
    LinearLayout remindLayout;
    /**
     * Button in the remind banner; registerEvents gives it an OrganizeTipsClickListener.
     */
    private Button cancelAlertButton;
    /**
     * 组织架构列表视图
     */
    LinearLayout organizeLayout;
    /**
     * 提示文字内容视图
     */
    TextView remindText;
    /**
     * 开始搜索时加载视图是否可见
     */
    protected boolean loadingWasVisible;
    /**
     * 用户状态管理
     */
    private UserStatusManager userInfoManager;
    private Integer pendingDeptId;
    /**
     * 组织树是否为空
     */
    boolean isEmptyTree;
    /**
     * 部门标签
     */
    String deptLabel;
    String userLabel;
    /**
     * Log tag passed to every AppLog call in this class.
     */
    String tag = "Organize";
    /**
     * 根节点
     */
    private TreeNode rootNode = null;
    /**
     * 当前页面代表的节点
     */
    TreeNode currentNode = null;
    /**
     * 当前显示的部门id
     */
    private int currentDeptId = 0;

    /**
     * 初始显示的部门id
     */
    private int initDeptId = -1;
    /**
     * 返回时是否可回到根部门
     */
    boolean returnRoot = true;
    /**
     * 组织加载动画视图
     */
    OrganizeLoadingShowView loadingView;
    /**
     * 无内容视图
     */
    LinearLayout emptyView;
    /**
     * 提示对话框
     */
    AlertDialog dialog;
    /**
     * 开始加载的时间, 用于延迟提示
     */
    long loadStartTime;

    /**
     * Static bridge to the package-private saveProgress, passing current and total unchanged.
     */
    static void callSaveProgress(OrganizeActivity activity, int current, int total) {
        activity.saveProgress(current, total);
    }

    /**
     * The order of steps matters: corpTreeManager must be fetched before initRootNode, which reads
     * the manager's root and the initDeptId extra, and the adapter must be attached before
     * loadRootTree fills it.
     */
    @Override
    protected void installViews() {
        AppLog.logDebug(tag, "OrganizeActivity.installViews");
        setContentView(R.layout.organize_activity);
        refreshView = (OrganizeRefreshableView) findViewById(R.id.refresh_root);
        organizeLayout = (LinearLayout) findViewById(R.id.ll_organize);
        nodeListView = (ListView) findViewById(R.id.lv_node);
        labelView = (TextView) findViewById(R.id.tv_organize_label);
        searchBar = (SearchBarView) findViewById(R.id.view_searchbar);
        searchResultListView = (ListView) findViewById(R.id.searchResultListView);
        emptyView = (LinearLayout) findViewById(R.id.ll_nothing);
        popView = findViewById(R.id.pop_view);
        remindLayout = (LinearLayout) findViewById(R.id.ll_remind);
        remindText = (TextView) findViewById(R.id.tv_remind);
        cancelAlertButton = (Button) findViewById(R.id.btn_cancle_alert);
        loadingView = (OrganizeLoadingShowView) findViewById(R.id.view_organize_loading);
        deptLabel = getResources().getString(R.string.organize_eLabel);
        userLabel = getResources().getString(R.string.organize_user_eLabel);

        mTitleBar.setTitleBarRightBtnDrawable(R.drawable.btn_home_selector_bg);
        mTitleBar.setLeftBtnSize(getResources().getDimensionPixelSize(
                R.dimen.titlebar_leftbtn_height_organize), getResources()
                .getDimensionPixelSize(R.dimen.titlebar_leftbtn_height_organize));
        mTitleBar.showRightBtn();
        mTitleBar.hideOrganizeBackBtn();

        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogText);
        searchAdapter = new SearchAdapter(mContext);

        corpTreeManager = IMOApp.getInstance().getCorpTreeManager();
        // An empty corp table in the database means this is the first load, so the header shows a
        // first-load progress text.
        if (corpTreeManager.isDbCorpUcEmpty()) {
            refreshView.setProgressText("首次加载，正在加载");
        }

        initRootNode();
        userInfoManager = IMOApp.getInstance().getUserStatusManager();

        adapter = new TreeAdapter(this);
        nodeListView.setAdapter(adapter);

        super.InitUIHandler();

        AppLog.logDebug(tag, "corpTreeManager db status" + corpTreeManager.getDbLoadStatus());
        // When the database is already loaded, the root department is laid out now; otherwise the
        // spinner is shown and pulling is disabled until onDbLoadFinish posts LOAD_ROOT_TREE.
        if (corpTreeManager.getDbLoadStatus() == CommonConfig.DbLoadStatus.eLoadSuccess) {
            loadRootTree();
            treeLoaded = true;
        } else {
            treeLoaded = false;
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
            refreshView.setCanPull(false);
        }
        // isEmptyTree is only set inside loadRootTree, so in the not-yet-loaded branch it keeps
        // its false default and a refresh is still requested; only a loaded but empty root skips
        // it.
        if (!isEmptyTree) {
            corpTreeManager.requestRefresh();
        }

        updateTitle("", getCorpName());

        // A positive initDeptId extra opens that department directly; the default -1 and the root
        // id 0 keep the root view.
        if (initDeptId > 0) {
            showDepartment(initDeptId);
        }
    }

    /**
     * Wraps the manager's root department in a department node and makes it the current node;
     * returnRoot keeps its current value (true) when the intent has no "returnRoot" extra.
     */
    private void initRootNode() {
        rootNode = new TreeNode(TreeNode.NodeType.eDept,
                corpTreeManager.getRoot());

        Intent intent = getIntent();

        initDeptId = intent.getIntExtra("initDeptId", -1);
        returnRoot = intent.getBooleanExtra("returnRoot", returnRoot);

        currentNode = rootNode;
    }

    /**
     * 组织架构树初始化, 从根部门开始布局
     */
    final void loadRootTree() {
        // Forcing multilayer mode here makes getNodes(0) return the root department's users and
        // child departments.
        viewMode = OrganizeActivity.ViewMode.multilayer;
        sideBar.setVisibility(View.GONE);
        labelView.setVisibility(View.VISIBLE);
        List<TreeNode> nodes = getNodes(0);
        //添加侧边栏
        if (sideBar.getVisibility() == View.VISIBLE) {
            sideBar.setAlphabet(letterIndexMap.keySet());
        }
        isEmptyTree = false;
        // A null or empty root hides the search bar and tree layout and disables pulling; the
        // state shown after that is chosen at the end of this method.
        if (nodes == null || nodes.size() <= 0) {
            isEmptyTree = true;
            searchBar.setVisibility(View.GONE);
            refreshView.setCanPull(false);
            organizeLayout.setVisibility(View.GONE);
        } else {

            // Statuses are set on the adapter before the nodes are added, so the first draw of the
            // user rows already has their online state.
            adapter.clearNodes();
            loadingView.setVisibility(View.GONE);
            corpTreeManager
                    .getDeptById(0);
            Map<IntPair, UserStatusInfo> statusMap = userInfoManager
                    .fetchUserStatuses(buildUserKeys(nodes));
            adapter.setItemStatus(statusMap);
            adapter.addNodes(nodes);

            // If an update is pending, the "has update" banner is shown only when corp data
            // changed and the refresh is not forced; with no update pending, an unfinished earlier
            // update that is not syncing now is offered for resumption once, and
            // setDataReady(true) keeps the dialog from being offered again.
            if (corpTreeManager.isNeedsUpdate()) {
                if (corpTreeManager.isCorpUcChanged()
                        && !corpTreeManager.isForceRefresh()) {
                    remindLayout.setVisibility(View.VISIBLE);
                    remindText.setText(R.string.organize_has_update);
                }
            } else {
                if (!corpTreeManager.isDataReady()
                        && !corpTreeManager.isSyncing()) {
                    showContinueUpdateDialog();
                    corpTreeManager.setDataReady(true);
                }
            }

            refreshView.setCanPull(true);
        }

        // Three outcomes: an empty tree with no sync running shows the empty-tree view with a load
        // action; a running sync shows the tree with the progress header; otherwise only the admin
        // tip may appear.
        if (isEmptyTree && !corpTreeManager.isSyncing()) {
            remindLayout.setVisibility(View.GONE);
            showLoadingState();
        } else if (corpTreeManager.isSyncing()) {
            if (corpTreeManager.isAdminAlertAllowed()) {
                remindLayout.setVisibility(View.VISIBLE);
                remindText.setText(R.string.manage_org_tips);
            }
            showTreeView();
        } else {
            if (corpTreeManager.isAdminAlertAllowed()) {
                remindLayout.setVisibility(View.VISIBLE);
                remindText.setText(R.string.manage_org_tips);
            }
        }

    }

    /**
     * 将nodes中的用户节点提取成用于查询在线状态的key列表
     *
     * @param nodes 父部门下的节点集合
     * @return 用户节点对应的key集合
     */
    private List<IntPair> buildUserKeys(List<TreeNode> nodes) {
        // Each key pairs the user's own department id with the node's data id; label and
        // department nodes are skipped, and a null list gives an empty result.
        List<IntPair> keys = new ArrayList<>();
        if (nodes != null) {
            for (TreeNode node : nodes) {

                if (node.getType() == TreeNode.NodeType.eUser) {
                    UserNode userNode = (UserNode) node.getData();
                    int deptId = userNode.getDeptId();
                    keys.add(new IntPair(deptId, node.getDataId()));
                }
            }
        }
        return keys;
    }

    /**
     * Only ever shows the admin tip; it never hides the banner when the tip is not allowed.
     */
    private void showManageTips() {
        if (corpTreeManager.isAdminAlertAllowed()) {
            remindLayout.setVisibility(View.VISIBLE);
            remindText.setText(R.string.manage_org_tips);
        }
    }

    /**
     * 显示指定部门下的人员和子部门
     *
     * @param deptId 具体的部门id
     */
    private void showDepartment(int deptId) {
        // The statuses are applied before setNodes so the new rows draw with them; currentNode is
        // replaced only when the department exists, otherwise the previous node stays current and
        // drives the title.
        currentDeptId = deptId;
        List<TreeNode> nodes = getNodes(deptId);
        TreeViewState dept = corpTreeManager.getDeptById(deptId);
        if (dept != null) {
            Map<IntPair, UserStatusInfo> statusMap = userInfoManager
                    .fetchUserStatuses(buildUserKeys(nodes));
            adapter.setItemStatus(statusMap);
            dept = corpTreeManager.getDeptById(deptId);
            currentNode = new TreeNode(TreeNode.NodeType.eUser, dept);
        }
        // A null list leaves the adapter showing its previous rows.
        if (nodes != null) {
            adapter.setNodes(nodes);
        }
        // An empty department hides the label and picks a placeholder: group sort -1 shows the
        // spinner while syncing and the empty view when idle; any other group sort shows the
        // no-data view. A non-empty or null list shows the label and hides the loading view.
        if (nodes != null && nodes.size() == 0) {
            labelView.setVisibility(View.GONE);
            if (dept != null && dept.getGroupSort() == -1) {
                if (corpTreeManager.isSyncing()) {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();
                } else {
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showEmpty();
                }
            } else {
                loadingView.setVisibility(View.VISIBLE);
                loadingView.showNoData();
            }
        } else {
            labelView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }

        // The title is parent name over current name, using the company name when the parent is
        // the root (id 0). The parent id is stored in the current node's sort index, which
        // handleBack later uses to go one level up.
        TreeViewState parentDept = corpTreeManager.getParentDept(deptId);
        if (parentDept != null) {
            if (parentDept.getId() == 0) {
                updateTitle(getCorpName(), currentNode.getName());
            } else {
                updateTitle(parentDept.getName(), currentNode.getName());
            }
            currentNode.setSortIndex(parentDept.getId());
        } else {
            updateTitle("", getCorpName());
        }

        // The department back button is hidden only at the root, where back finishes the activity
        // instead.
        if (deptId == 0) {
            mTitleBar.hideOrganizeBackBtn();
        } else {
            mTitleBar.showOrganizeBackBtn();
        }
    }

    /**
     * 加载组织为空
     */
    final void showLoadingState() {
        // Disables pulling and shows the empty-tree view whose action starts a load through
        // OrganizeActionClickListener.
        refreshView.setCanPull(false);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showEmptyTree(new OrganizeActionClickListener(this));
    }

    /**
     * 用户主动调出组织树, 移动网络下先提示
     */
    final void loadOrganize() {
        // Records the open event first; on a mobile network the load waits for confirmation in
        // show2g3gDialog, otherwise it starts at once and the tree view with the progress header
        // is shown.
        IMOApp.getInstance().sendStatistic("client_event",
                StatHelper.buildEvent(CommonConfig.ClientEvent.corptree_open));
        if (NetworkUtils.isMobileNetwork(mContext)) {
            show2g3gDialog();
        } else {
            isEmptyTree = false;
            corpTreeManager.startLoad();
            loadingView.showLoading();
            showTreeView();
        }
    }

    /**
     * 用于用户选择继续恢复加载状态的对话框
     */
    private void showContinueUpdateDialog() {
        // The message is the resume prompt formatted with the manager's progress text; confirming
        // and dismissing are each handled by listener classes bound to this activity.
        dialog = DialogUtils.createConfirmDialog(this,
                String.format(
                        getResources().getString(
                                R.string.organize_last_continue_update),
                        corpTreeManager.getProgressText()), "继续",
                new OrganizeUpdateDialogConfirmListener(this),
                new OrganizeSyncDialogClickListener(this));
        dialog.show();
    }

    /**
     * 用于取消清除加载动画
     */
    final void showCancelLoadDialog() {
        // Asks whether to cancel the running load; the confirm listener clears it and the other
        // only dismisses the dialog.
        dialog = DialogUtils.createConfirmDialog(this, "是否取消加载", "继续",
                new OrganizeClearDialogClickListener(this), new OrganizeDismissDialogClickListener(this));
        dialog.show();
    }

    /**
     * 移动网络下提示是否继续加载的对话框
     */
    final void show2g3gDialog() {
        // The message is formatted with the cached corp data size so the user sees how much will
        // be downloaded over the mobile network.
        dialog = DialogUtils.createConfirmDialog(this, String.format(
                getResources().getString(R.string.is2g_3g_loading), LocalCacheHelper
                        .getInstance().getDataCache().getCorpDataSize()), "继续",
                new OrganizeRefreshDialogClickListener(this), new OrganizeDismissClickListener(this));
        dialog.show();
    }

    /**
     * 处理显示组织树的代码
     */
    final void showTreeView() {
        // Shows the tree layout and the refreshing header at the manager's current percent, and
        // re-enables the search bar only if it had been hidden.
        refreshView.setCanPull(true);
        organizeLayout.setVisibility(View.VISIBLE);
        refreshView.showRefreshingState();

        refreshView.setProgress(corpTreeManager.getProgressPercent());
        if (searchBar.getVisibility() == View.GONE) {
            searchBar.setVisibility(View.VISIBLE);
            searchBar.setSearchEnabled(true);
        }
    }


    /**
     * @param id 具体的部门id
     * @return 节点集合
     */
    private List<TreeNode> getNodes(int id) {

        // In letter mode the id is ignored and every user of the company is listed.
        return (viewMode == OrganizeActivity.ViewMode.multilayer) ? getDeptNodes(id)
                : buildLetterNodes();
    }

    /**
     * Maps each initial letter to the position of its label node in the list built by
     * buildLetterNodes; loadRootTree passes its keys to the side bar.
     */
    Map<String, Integer> letterIndexMap = new HashMap<>();

    /**
     * Sorts all users, then inserts a label node before the first user of each initial. Example:
     * if the sorted users have initials L, L, Z, the result is [label L, user, user, label Z,
     * user] and the map gains L to 0 and Z to 3. Users with no pinyin get no label and fall under
     * the label before them.
     */
    private List<TreeNode> buildLetterNodes() {
        List<TreeNode> result = new ArrayList<>();

        List<UserNode> users = corpTreeManager.getAllUsers();
        Collections.sort(users, new ContactNameComparator(this));

        for (UserNode user : users) {
            // Only the first character of the simple pinyin is kept, in upper case; a null or
            // empty value stays as is and adds no label.
            String catstr = user.getSimplePinyin();
            if (catstr != null && catstr.length() > 0) {
                catstr = catstr.substring(0, 1).toUpperCase();
            }

            if (!TextUtils.isEmpty(catstr)
                    && !letterIndexMap.containsKey(catstr)) {
                TreeNode labelNode = new TreeNode(TreeNode.NodeType.eLabel,
                        new PlaceholderNode(catstr));
                result.add(labelNode);
                letterIndexMap.put(catstr, result.size() - 1);
            }

            TreeNode userNode = new TreeNode(TreeNode.NodeType.eUser, user);

            result.add(userNode);
        }

        return result;
    }

    /**
     * 根据对应的部门id，填充部门内的人员
     *
     * @param deptId 具体的部门id
     * @return 具体部门id得到的子部门和人员类容*
     */
    public List<TreeNode> getDeptNodes(int deptId) {
        // Users come first, then a department label only when there were users, then the child
        // departments; every user and department node gets deptId as its sort index. Example: 2
        // users and 3 child departments give 6 entries with the label at index 2; with no users
        // only the 3 department nodes are returned.
        List<TreeNode> result = new ArrayList<>();

        List<UserNode> users = corpTreeManager.getDeptUsers(deptId);

        if (users != null && users.size() > 0) {

            for (UserNode node : users) {
                TreeNode treeNode = new TreeNode(TreeNode.NodeType.eUser, node);
                treeNode.setSortIndex(deptId);
                result.add(treeNode);
            }
        }
        List<TreeViewState> myList = corpTreeManager
                .getChildDepts(deptId);
        if (myList != null && myList.size() > 0) {
            if (result.size() > 0) {
                TreeNode labelNode = new TreeNode(TreeNode.NodeType.eLabel,
                        new PlaceholderNode(deptLabel));
                result.add(labelNode);
            }

            for (TreeViewState nodeVS : myList) {
                TreeNode node = new TreeNode(TreeNode.NodeType.eDept, nodeVS);
                node.setSortIndex(deptId);
                result.add(node);
            }
        }

        return result;
    }

    /**
     * 更新部门进度
     *
     * @param current 部门索引
     * @param total   总进度
     */
    void saveProgress(int current, int total) {
        // The department position is forwarded to the manager only while a sync is running;
        // otherwise the call does nothing.
        if (corpTreeManager.isSyncing()) {
            corpTreeManager.notifyDeptSelected(current, total);
        }
    }


    /**
     * The listener receives the search bar so it can act on it directly.
     */
    private void initSearchBar() {
        searchBar
                .setOnSearchBarClickListener(new OrganizeSearchBarClickListener(this, searchBar));
    }

    /**
     * 代表开始搜索
     */
    final void showSearch() {
        // Search mode starts only while the title bar is visible and the search text is empty; the
        // loading view is hidden here and its previous visibility is saved in loadingWasVisible so
        // hideSearch can restore it.
        if (mTitleBar.getVisibility() == View.VISIBLE && searchBar.getSearhContentLength() == 0) {
            searchBar.setSearchEnabled(true);
            popView.setVisibility(View.VISIBLE);
            mTitleBar.setVisibility(View.GONE);
            organizeLayout.setVisibility(View.VISIBLE);
            refreshView.setCanPull(false);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingWasVisible = true;
            } else {
                loadingWasVisible = false;
            }
            loadingView.setVisibility(View.GONE);
        }


    }


    @Override
    protected void registerEvents() {
        // The search bar listener is attached first, then listeners for pull refresh, progress
        // cancel, title bar buttons, search, both lists, the popup overlay, the tips button and
        // the side bar.
        initSearchBar();

        refreshView.setRefreshListener(new OrganizeRefreshListener(this));

        refreshView.setBtnCancelProgressListener(new OrganizeHeaderClickListener(this));

        mTitleBar.setOrganizeBackOnClickListener(new OrganizeActionClickListener2(this)
        );

        mTitleBar.setRightBtnListener(new OrganizeBackClickListener(this));


        searchBar.setOnSearchListener(new OrganizeSearchListener(this));

        searchResultListView.setOnItemClickListener(new OrganizeMemberItemClickListener(this));

        popView.setOnClickListener(new OrganizeCancelClickListener(this));

        searchBar.setOnCancleSearchClick(new OrganizeSearchBarCancelListener(this, searchBar));

        nodeListView
                .setOnItemClickListener(new OrganizeTreeItemClickListener(this));

        nodeListView.setOnScrollListener(new OrganizeListScrollListener(this));

        cancelAlertButton.setOnClickListener(new OrganizeTipsClickListener(this));

        sideBar.setOnTouchingLetterChangedListener(new OrganizeSideBarListener(this));

    }


    /**
     * Records whether the root tree was laid out during installViews.
     */
    private boolean treeLoaded = true;

    /**
     * 隐藏搜索
     */
    final boolean hideSearch() {
        // Returns true when any search view was visible and has been closed, which onKeyDown uses
        // to consume the back key; pulling is re-enabled only when no refresh is running, and the
        // loading view returns only if it was visible when search began.
        boolean processFocus = false;
        if (popView.getVisibility() == View.VISIBLE
                || emptyView.getVisibility() == View.VISIBLE
                || searchResultListView.getVisibility() == View.VISIBLE) {
            processFocus = true;
            searchBar.clearSearchContent();
            searchBar.setSearchEnabled(false);
            if (!refreshView.isRefreshing()) {
                refreshView.setCanPull(true);
            }
            popView.setVisibility(View.GONE);
            mTitleBar.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            organizeLayout.setVisibility(View.VISIBLE);
            searchResultListView.setVisibility(View.GONE);
            if (loadingWasVisible) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        if (processFocus) {
            ScreenUtils.hideSoftInput(this);
        }
        return processFocus;
    }


    /**
     * Posts UPDATE_DEPT with the boxed id, so showDepartment runs later from MyHandleMsg instead
     * of inside the caller.
     */
    final void sendDeptUpdate(int deptId) {
        getMyUIHandler().obtainMessage(UPDATE_DEPT,
                deptId).sendToTarget();
    }


    /**
     * Bound by name to the manager's department update event; if the updated department is the one
     * on screen it is redrawn, then the state code is mapped to a handler message.
     */
    public void OnUpdateDept(Integer deptId, Integer cur,
                             Integer total, Integer stateCode) {

        if (currentNode != null && currentNode.getDataId() == deptId) {
            sendDeptUpdate(deptId);
        }
        switch (stateCode) {
            // Codes 0 and 2 carry progress counts in arg1 and arg2; code 1 posts progress with
            // both zero, which MyHandleMsg turns into a total of 100 and a progress clamped to 1.
            case 0:
            case 2:
                AppLog.logDebug(tag, "更新部门部门id = " + deptId
                        + " 进度 = " + cur + " 部门总数 = " + total);
                getMyUIHandler().obtainMessage(
                        UPDATE_PROGRESS, cur, total)
                        .sendToTarget();
                break;
            case 1:
                getMyUIHandler().obtainMessage(
                        UPDATE_PROGRESS).sendToTarget();
                break;
            case 3: // 更新失败
                AppLog.logDebug(tag, "更新失败");
                getMyUIHandler().obtainMessage(
                        UPDATE_DEPT_FAILED).sendToTarget();
                break;
            case 5:
                getMyUIHandler().obtainMessage(UPDATE_SEARCH_DEPT_FAILED)
                        .sendToTarget();
                break;
            case 6:
                getMyUIHandler().obtainMessage(
                        LOAD_ROOT_TREE).sendToTarget();
                break;
            case 7:
                getMyUIHandler().obtainMessage(
                        DB_LOAD_FAILED).sendToTarget();
                break;
            case 8:
                // Keeps the "already latest" result from appearing sooner than 1000 ms after
                // loadStartTime: for example, 300 ms elapsed delays the message by 700 ms, while
                // 1500 ms elapsed sends it at once.
                long detaTime = System.currentTimeMillis() - loadStartTime;
                if (detaTime < 1000) {
                    getMyUIHandler().sendEmptyMessageDelayed(
                            HAVE_NO_UPDATE,
                            1000 - detaTime);
                } else {
                    getMyUIHandler().sendEmptyMessage(
                            HAVE_NO_UPDATE);
                }

                break;
            case -3:
                getMyUIHandler().obtainMessage(
                        UPDATE_IS_EMPTY).sendToTarget();
                break;
            case 12:
                getMyUIHandler().obtainMessage(
                        SHOW_UPDATE_REMIND).sendToTarget();
                break;
            default:
                break;
        }

    }



    /**
     * 在线状态改变后, 筛选出当前列表中需要刷新的用户
     *
     * @param userStatusInfo 在线状态
     */
    public void onUserStatusChange(UserStatusInfo[] userStatusInfo,
                                   Integer statusCode) {
        // Statuses are filtered only while the tree layout is visible; in letter mode, or with no
        // current node, they are matched as (NetworkConstants.corpId, uid) pairs against keys
        // built from the adapter's nodes, otherwise against every id the current department
        // reports through getAllIds. Only a non-empty match is posted as STATUS_UPDATE.
        AppLog.logDebug(tag, "收到状态 改变");
        if (userStatusInfo != null
                && organizeLayout.getVisibility() == View.VISIBLE
                && adapter != null) {
            List<UserStatusInfo> updateList = new ArrayList<>();
            if ((viewMode != OrganizeActivity.ViewMode.multilayer) || currentNode == null) {
                List<IntPair> userList = buildUserKeys(adapter.getNodes());
                for (UserStatusInfo item : userStatusInfo) {
                    if (userList.contains(new IntPair(NetworkConstants.corpId, item
                            .getUid()))) {
                        updateList.add(item);
                    }
                }
            } else {
                @SuppressWarnings("unchecked")
                ArrayList<Integer> keys = ((TreeViewState) currentNode.getData())
                        .getAllIds();
                for (UserStatusInfo item : userStatusInfo) {
                    if (keys.contains(item.getUid())) {
                        updateList.add(item);
                    }
                }
            }
            if (updateList.size() > 0) {
                AppLog.logDebug(tag,
                        "收到状态 改变 组织架构需要刷新 =" + updateList.size());
                getMyUIHandler().obtainMessage(STATUS_UPDATE, updateList)
                        .sendToTarget();
            }
        }

    }

    /**
     * Finishes at the root (id 0), at a node whose sort index is -1, or at the starting department
     * when returnRoot is false; otherwise it goes to the parent id stored in the sort index,
     * falling back to the root when that department no longer exists.
     */
    final void handleBack() {


        if (currentNode.getDataId() == 0) {
            finish();
        } else if (currentNode.getSortIndex() == -1) {
            finish();
        } else if (!returnRoot && currentNode.getDataId() == initDeptId) {
            finish();
        } else {
            if (corpTreeManager.getDeptById(currentNode
                    .getSortIndex()) == null) {
                sendDeptUpdate(0);
            } else {
                sendDeptUpdate(currentNode.getSortIndex());
            }

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press closes search if it is open, otherwise it navigates; while the tree
        // is empty any other key re-shows the empty state and is consumed; all other keys go to
        // the base class.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!hideSearch()) {
                handleBack();
            }
        } else if (isEmptyTree) {
            showLoadingState();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Bound to the shared int callback; on result 0, a current department with group sort -1 is
     * re-sent to the manager when it reports a reload is needed.
     */
    public void onLilteLoginResult(Integer result) {
        if (result.intValue() == 0) {
            TreeViewState dept = (TreeViewState) currentNode.getData();
            if (dept != null && dept.getGroupSort() == -1 && corpTreeManager.isReloadNeeded()) {
                corpTreeManager.notifyDeptSelected(dept.getId(), dept.getGroupSort());
            }
        }
    }

    /**
     * 数据库加载完成
     */
    public void onDbLoadFinish(Integer result) {
        // LOAD_ROOT_TREE is posted whatever the result, so loadRootTree decides between the tree
        // and the empty state.
        Handler handler = getMyUIHandler();
        if (result.intValue() == 0) {
        }
        handler.obtainMessage(LOAD_ROOT_TREE).sendToTarget();
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Drops messages once the activity is finishing, before any view is touched.
        if (isFinishing()) {
            return;
        }

        switch (msg.what) {
            case RESTORE_FINISH:
                Toast.makeText(IMOApp.getInstance(), "加载更多加载完毕",
                        Toast.LENGTH_SHORT).show();
                break;
            // Redraws the current department through UPDATE_DEPT, ends the pull refresh and may
            // show the admin tip.
            case REFRESH_CURRENT_DEPT:
                if (currentNode != null) {
                    sendDeptUpdate(currentNode.getDataId());
                }
                refreshView.cancelRefresh();
                showManageTips();
                break;
            case UPDATE_DEPT:
                showDepartment(((Integer) msg.obj).intValue());
                break;
            case LOAD_ROOT_TREE:
                loadRootTree();
                break;
            // Reloads the root only when the root is current and the list is still empty.
            case UPDATE_IS_EMPTY:
                if (currentNode.getDataId() == 0 && adapter.getCount() == 0) {
                    loadRootTree();
                }
                break;
            case DB_LOAD_FAILED:
                ToastUtil.showCustomToastView(this, "出错了", "数据库加载失败",
                        Toast.LENGTH_SHORT, false);
                break;
            // Converts counts to a percent with integer division: 45 of 60 gives 75. A total of 0
            // is treated as 100; 100 or more while still syncing shows 99, values below 1 show 1,
            // and values above 100 show 100. When no sync is running the refresh ends, the list
            // redraws and the update banner is set from isCorpUcChanged.
            case UPDATE_PROGRESS:
                int progress = msg.arg1;
                int total = msg.arg2;
                if (total == 0) {
                    total = 100;
                }
                progress = progress * 100 / total;
                if (progress >= 100 && (corpTreeManager.isSyncing())) {
                    progress = 99;
                } else if (progress < 1) {
                    progress = 1;
                } else if (progress > 100) {
                    progress = 100;
                }

                refreshView.setProgress(progress);
                if (!refreshView.isRefreshing()) {
                    refreshView.showRefreshingState();
                }

                if (!corpTreeManager.isSyncing()) {
                    refreshView.cancelRefresh();
                    adapter.notifyDataSetChanged();
                    if (corpTreeManager.isCorpUcChanged()) {
                        remindLayout.setVisibility(View.VISIBLE);
                        remindText.setText(R.string.organize_has_update);
                    } else {
                        remindLayout.setVisibility(View.GONE);
                    }
                    showManageTips();
                }


                break;
            case HAVE_NO_UPDATE:
                refreshView.cancelRefresh();
                ToastUtil.showCustomToastView(this, "已是最新组织结构", "",
                        Toast.LENGTH_SHORT, true);
                break;
            // Without department data the root shows a load-failed view with a load action and
            // other departments show the empty view, and the break skips the toast; a department
            // with group sort -1 and nothing expanded or selected shows a retry view before the
            // failure toast.
            case UPDATE_DEPT_FAILED://获取部门信息失败
                TreeViewState dept = (TreeViewState) currentNode.getData();
                if (dept == null) {
                    if (currentNode.getDataId() == 0) {
                        loadingView.showLoadFailed(new OrganizeActionClickListener(this));
                    } else {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.showEmpty();
                    }
                    break;
                } else if (dept.getGroupSort() == -1) {
                    if (dept.isExpansionEmpty() && dept.isSelectionEmpty()) {
                        loadingView.showLoadFailed(new OrganizeRetryClickListener(this));
                    }
                }

                refreshView.cancelRefresh();
                ToastUtil.showCustomToastResources(this,
                        0, R.string.organize_fail,
                        Toast.LENGTH_SHORT, false);

                break;
            // The retry view appears only for an empty list and group sort -1; the root check
            // after the braces runs in every case and reloads an empty root.
            case UPDATE_SEARCH_DEPT_FAILED:
            {
                TreeViewState deptNode = (TreeViewState) currentNode.getData();
                if (deptNode != null && adapter.getCount() == 0) {
                    if (deptNode.getGroupSort() == -1) {
                        loadingView.showLoadFailed(new OrganizeSearchRetryClickListener(this));
                    }
                }
            }
            if (currentNode.getDataId() == 0 && adapter.getCount() == 0) {
                loadRootTree();
            }
            break;
            // Shows the "has update" banner when corp data changed and the refresh is not forced.
            case SHOW_UPDATE_REMIND:
                if (corpTreeManager.isCorpUcChanged()
                        && corpTreeManager.isCorpUcChanged()
                        && !corpTreeManager.isForceRefresh()) {
                    remindLayout.setVisibility(View.VISIBLE);
                    remindText.setText(R.string.organize_has_update);
                }
                break;
            // Stores each status in the tree adapter by user id, then redraws once for the whole
            // batch.
            case STATUS_UPDATE:
                for (UserStatusInfo info : (List<UserStatusInfo>) msg.obj) {

                    adapter.putItemStatus(info.getUid(), info);
                }
                adapter.notifyDataSetChanged();
                break;
            case STATUS_SEARCH_UPDATE:
                // Stores each status in the search adapter by user id.
                for (UserStatusInfo info : (List<UserStatusInfo>) msg.obj) {

                    searchAdapter.putItemStatus(info.getUid(), info);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Starts the activity with no extras, so it opens at the root with returnRoot true.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, OrganizeActivity.class);
        context.startActivity(intent);
    }

    /**
     * Same as start.
     */
    public static void launch(Context context) {
        start(context);
    }

    /**
     * Message codes for MyHandleMsg; together with the codes declared near the top, all thirteen
     * values are distinct, as the switch needs.
     */
    private static final int UPDATE_DEPT_FAILED = 10;
    private static final int SHOW_UPDATE_REMIND = 14;
    private static final int STATUS_SEARCH_UPDATE = 11;
    private static final int UPDATE_SEARCH_DEPT_FAILED = 12;

    /**
     * The strings name this class's callback methods, so they must change with any rename of
     * OnUpdateDept, onDbLoadFinish, onUserStatusChange or onLilteLoginResult.
     */
    @Override
    protected void bindEvents() {
        IMOApp.getInstance().getCorpTreeManager().deptUpdateEvent
                .bind(this, "OnUpdateDept");
        IMOApp.getInstance().getCorpTreeManager().dbLoadEvent
                .bind(this, "onDbLoadFinish");
        IMOApp.getInstance().getUserStatusManager().statusCallback
                .bind(this, "onUserStatusChange");
        CallbackRegistry.getInstance().intSignature
                .bind(this, "onLilteLoginResult");
    }

    /**
     * Unbinds the same four sources that bindEvents bound.
     */
    @Override
    protected void unBindEvents() {

        IMOApp.getInstance().getCorpTreeManager().deptUpdateEvent
                .unbind(this);

        IMOApp.getInstance().getCorpTreeManager().dbLoadEvent
                .unbind(this);

        IMOApp.getInstance().getUserStatusManager().statusCallback
                .unbind(this);
        CallbackRegistry.getInstance().intSignature
                .unbind(this);

    }

    /**
     * Clears references to views, managers and nodes; both lists lose their adapters, both
     * adapters are released, and an open dialog is cancelled.
     */
    @Override
    protected void dispose() {

        currentNode = null;
        rootNode = null;

        corpTreeManager = null;
        deptLabel = null;
        userLabel = null;

        if (refreshView != null) {
            refreshView.resetViews();
            refreshView = null;
        }
        if (nodeListView != null) {
            nodeListView.setAdapter(null);
        }
        nodeListView = null;

        if (adapter != null) {
            adapter.release();
            adapter = null;
        }

        searchBar = null;

        if (searchResultListView != null) {
            searchResultListView.setAdapter(null);
            searchResultListView = null;
        }
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }

        popView = null;
        labelView = null;

        remindLayout = null;
        cancelAlertButton = null;
        organizeLayout = null;
        remindText = null;
        userInfoManager = null;
        pendingDeptId = null;

        loadingView = null;
        emptyView = null;
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

    /**
     * multilayer shows one department at a time, monolayer one flat list of all users grouped by
     * initial.
     */
    enum ViewMode {
        multilayer, monolayer
    }

    /**
     * A title or subtitle longer than 4 characters becomes its first two, "..", and its last two
     * characters, so "ABCDEFG" becomes "AB..FG"; a null or empty subtitle is first replaced by the
     * company name, while an empty title stays empty.
     */
    private void updateTitle(String title, String subtile) {


        if (title.length() > 4) {
            title = (String) title.subSequence(0, 2) + ".." + title.subSequence(title.length() - 2, title.length());
        }

        if (subtile == null || "".equals(subtile)) {
            subtile = getCorpName();
        }

        if (subtile.length() > 4) {
            subtile = (String) subtile.subSequence(0, 2) + ".." + subtile.subSequence(subtile.length() - 2, subtile.length());

        }

        mTitleBar.setOrganizeTitle(title, subtile);
    }

    /**
     * Uses the Chinese name of the corp item for NetworkConstants.corpId, or the generic organize
     * string when the corp manager has no such item.
     */
    private String getCorpName() {
        CorpMaskItem corpItem = IMOApp.getInstance().getCorpManager()
                .getCorpItem(NetworkConstants.corpId);
        String result = getResources().getString(R.string.organize);
        if (corpItem != null) {

            result = corpItem.getCnName();
        }
        return result;

    }
}
