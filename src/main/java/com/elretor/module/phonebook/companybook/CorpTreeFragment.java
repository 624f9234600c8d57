/*
 * Shows the company organization tree as a list, with a header holding a search bar, the company
 * name and either admin or employee entries, all inside a pull-to-refresh container. Each onResume
 * refreshes the header and checks CorpTreeManager's load state. If cached data loaded, it renders
 * it with CorpTreeRenderTask; if loading failed, it starts CorpTreeLoadTask and shows the loading
 * view. Callbacks from CorpTreeManager and UserStatusManager are registered by method name on each
 * view creation and unregistered in onDestroyView. They are translated into numbered messages for
 * CorpTreeHandler. Each department's list is built as: user label, users, department label, child
 * departments.
 */
package com.elretor.module.phonebook.companybook;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.appconfig.FeatureFlags;
import com.elretor.common.Defines;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCacheHelper;
import com.elretor.corp.CorpTreeManager;
import com.elretor.corp.UserStatusManager;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.orgtree.PlaceholderNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeViewState;
import com.elretor.orgtree.UserNode;
import com.elretor.task.IntPair;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.NetworkUtil;
import com.elretor.view.OrganizeLoadingShowView;
import com.elretor.view.SearchBarView;
import com.elretor.view.pullview.OrganizeRefreshableView;
import com.elretor.module.organize.view.TreeAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 企业通讯录(树)
 */
public class CorpTreeFragment extends Fragment {
    CorpTreeManager organizeManager;
    UserStatusManager dataManager;
    SearchBarView searchBar;
    private View rootView;
    private ListView listView;
    TreeAdapter treeAdapter;
    private TextView labelView;  //通讯录label
    private TextView corpNameView;  //企业名称
    private LinearLayout adminLayout;
    private LinearLayout employeeLayout;
    private LinearLayout qGroupLayout; //群聊入口
    private LinearLayout manageLayout; //管理入口
    private LinearLayout addColleagueLayout; //添加同事入口
    private ImageView groupChatIcon;
    private ImageView addContactsIcon;
    private ImageView groupManageIcon;
    private String userLabel, deptLabel;
    OrganizeLoadingShowView loadingView;
    /**
     * loadDataAsync starts a render task only while this is false and sets it to true, so repeated
     * resumes do not start a second task.
     */
    boolean loading = false;
    OrganizeRefreshableView refreshView;
    TreeNode currentDeptItem;
    AlertDialog dialog;
    /**
     * Compared with the current time when errorType 8 arrives, to space message 9 at least one
     * second after this moment.
     */
    long lastLoadTime;
    private Handler handler = new CorpTreeHandler(this);


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and wired once and reused; observers are registered on every call,
        // matching the unregistering in onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_corp_tree, container, false);
            organizeManager = IMOApp.getInstance().getCorpTreeManager();
            dataManager = IMOApp.getInstance().getUserStatusManager();
            userLabel = getResources().getString(R.string.organize_user_eLabel);
            deptLabel = getResources().getString(R.string.organize_eLabel);
            listView = (ListView) findView(R.id.lv_node);
            refreshView = (OrganizeRefreshableView) findView(R.id.refresh_root);
            refreshView.setChildlistViewLocation(1);
            loadingView = (OrganizeLoadingShowView) findView(R.id.view_organize_loading);
            // Needs listView already found, since the header is added to it, and must run before
            // bindListeners, which uses the header's views.
            initHeaderViews();
            //通讯录label
            labelView = (TextView) findView(R.id.tv_organize_label);
            // The first-load progress text is set only when the local company database is empty.
            if (organizeManager.isDbCorpUcEmpty()) {
                refreshView.setProgressText("首次加载，正在加载");
            }
            treeAdapter = new TreeAdapter(getActivity());
            listView.setAdapter(treeAdapter);

            bindListeners();

        }
        registerObservers();
        return rootView;
    }

    private boolean isAdmin() {
        // Creator or admin flag from the settings cache; either one is enough.
        return LocalCacheHelper.getInstance().getSettingsCache().isCorpCreator() ||
                LocalCacheHelper.getInstance().getSettingsCache().isCorpAdmin();
    }

    private void initHeaderViews() {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_corptreefragment, null, false);
            adminLayout = (LinearLayout) view.findViewById(R.id.lv_admin);
            employeeLayout = (LinearLayout) view.findViewById(R.id.lv_employee);
            qGroupLayout = (LinearLayout) view.findViewById(R.id.lv_qgroup);
            addColleagueLayout = (LinearLayout) view.findViewById(R.id.lv_addcolleague);
            manageLayout = (LinearLayout) view.findViewById(R.id.lv_corptree_manage);
            searchBar = (SearchBarView) view.findViewById(R.id.corptree_searchbar);
            corpNameView = (TextView) view.findViewById(R.id.tv_corp_name);
            groupChatIcon = (ImageView) view.findViewById(R.id.iv_group_chat);
            addContactsIcon = (ImageView) view.findViewById(R.id.iv_add_contacts);
            groupManageIcon = (ImageView) view.findViewById(R.id.iv_group_manager);
            listView.addHeaderView(view);
    }

    public void refreshHeader() {
        // The admin entries appear only for admins while feature 2 is off; with it on, admins get
        // the employee layout too.
        if (isAdmin() && !FeatureFlags.isFeature2Enabled()) {
            adminLayout.setVisibility(View.VISIBLE);
            employeeLayout.setVisibility(View.GONE);
        } else {
            adminLayout.setVisibility(View.GONE);
            employeeLayout.setVisibility(View.VISIBLE);
        }
        String s = IMOApp.getInstance().getCorpManager().getCorpName(NetworkConstants.corpId);
        corpNameView.setText(s);
    }

    private void bindListeners() {
        bindHeaderClicks();
        listView.setOnScrollListener(new CorpTreeScrollListener(this));
        listView.setOnItemClickListener(new CorpTreeItemClickListener(this));
        searchBar.setEditTextFocusable(false);
        // requireNonNull throws at once if the header layout has no search bar.
        searchBar.setOnSearchBarClickListener(new CorpTreeSearchBarListener(this, Objects.requireNonNull(searchBar)));
        refreshView.setRefreshListener(new CorpTreeRefreshListener(this));
        refreshView.setBtnCancelProgressListener(new CorpTreeReloadListener(this));
    }

    final void showCancelLoadingDialog() {
        // Stored in the shared dialog field, which showNetworkWarning also overwrites.
        dialog = DialogUtils.createConfirmDialog(getActivity(), "是否取消加载", "继续", new CorpTreeRefreshDismissListener(this),
                new CorpTreeDismissListener(this));
        dialog.show();
    }

    final void updateProgress(int deptId, int process) {
        // Progress is forwarded only while a sync is running; at other times it is dropped.
        if (organizeManager.isSyncing()) {
            organizeManager.notifyDeptSelected(deptId, process);
        }
    }

    private void bindHeaderClicks() {
        qGroupLayout.setOnClickListener(new CorpTreeGroupChatListener(this));
        employeeLayout.setOnClickListener(new CorpTreeGroupChatListener2(this));
        addColleagueLayout.setOnClickListener(new CorpTreeAddColleagueListener(this));
        manageLayout.setOnClickListener(new CorpTreeManageListener(this));
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    // 如果没有数据，则返回空list。
    public List buildTreeItems(int parentId) {

        // Example: a department with 2 users and 3 child departments gives user label, u1, u2,
        // department label, d1, d2, d3, seven items. With no users it gives just d1 to d3, because
        // the department label is added only after other items. With neither it gives an empty
        // list.
        List<TreeNode> items = new ArrayList<>();

        // #1 引入用户集合
        List users = organizeManager.getDeptUsers(parentId);
        if (users != null && users.size() > 0) {
            if (users.size() > 0 ) {
                TreeNode userTitle = new TreeNode(TreeNode.NodeType.eLabel, new PlaceholderNode(userLabel));
                items.add(userTitle);
            }
            for (UserNode c : (List<UserNode>) users) {
                TreeNode o = new TreeNode(TreeNode.NodeType.eUser, c);
                // Every node, user or department, gets the parent department id as its sort index.
                o.setSortIndex(parentId);
                items.add(o);
            }
        }

        // #2 引入子部门集合
        List depts = organizeManager.getChildDepts(parentId);
        if (depts != null && depts.size() > 0) {
            if (items.size() > 0) {
                TreeNode deptTitle = new TreeNode(TreeNode.NodeType.eLabel, new PlaceholderNode(deptLabel));
                items.add(deptTitle);
            }
            for (TreeViewState child : (List<TreeViewState>) depts) {
                TreeNode o = new TreeNode(TreeNode.NodeType.eDept, child);
                o.setSortIndex(parentId);
                items.add(o);
            }
        }
        return items;
    }

    final List buildRootItems() {
        // Department id 0 is treated as the root whose children form the top level.
        return buildTreeItems(0);
    }

    final void refreshData() {
        // Reset to the root department on every call, so an earlier position in the tree is not
        // kept across resumes.
        currentDeptItem = new TreeNode(TreeNode.NodeType.eDept, organizeManager.getRoot());

        //db数据load成功，直接显示旧数据
        if (organizeManager.getLoadState() == Defines.LoadState.eLoadSuccess) {
            loadDataAsync();
        } else {
            // Only a failed load starts a new load task; for any other unfinished state the
            // loading view is shown and pull is disabled while waiting.
            if (organizeManager.getLoadState() == Defines.LoadState.eLoadFail) {//离线组织机构树读取失败
                loadDeptTreeAsync();
            }
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
            refreshView.setCanPull(false);
        }
    }

    private void loadDeptTreeAsync() {
        new CorpTreeLoadTask(this).execute();
    }

    private void loadDataAsync() {
        if (!loading) {
            loading = true;
            new CorpTreeRenderTask(this).execute();
        }
    }

    //activity未销毁,没有启动onDestroyView
    final boolean isPageVisible() {
        // Returns false for a fragment without a parent, even when it is itself visible and
        // resumed.
        return getActivity() != null && isVisible() && isResumed() && getParentFragment() != null && getParentFragment().isVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    final void refreshProgress() {
        refreshView.setCanPull(true);
        refreshView.showRefreshingState();
        refreshView.setProgress(organizeManager.getProgressPercent());
        loadingView.showLoading();
    }

    final void showLoadingState() {
        refreshView.setCanPull(false);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoadButton(new CorpTreePullRefreshListener(this));
        loadingView.setIvCardVisibility(View.GONE);
    }

    final void onRefreshRequested() {
        //下拉刷新
        IMOApp.getInstance().reportEvent("client_event", AppUtils.getEnumName(Defines.ClientEvent.corptree_open));
        // On a mobile connection the refresh waits for the user to confirm the data size;
        // otherwise it starts at once.
        if (NetworkUtil.isMobileConnected(getActivity())) {
            showNetworkWarning();
        } else {
            organizeManager.refresh();
            loadingView.showLoading();
        }
    }

    private void showNetworkWarning() {
        // The warning text is formatted with the cached company data size.
        String dailogMessage = String.format(getResources().getString(R.string.is2g_3g_loading), LocalCacheHelper.getInstance().getDataCache().getCorpDataSize());
        dialog = DialogUtils.createConfirmDialog(getActivity(), dailogMessage, "继续", new CorpTreeCloseListener(this), new CorpTreeDismissReloadListener(this));
        dialog.show();
    }

    /**
     * Turns each user node into an IntPair of its department id and data id; label and department
     * nodes are skipped, and null input gives an empty list.
     */
    List toUserContacts(List items) {
        List users = new ArrayList();
        if (items != null) {
            for (Object o : items) {
                TreeNode treeNode = (TreeNode) o;
                if (treeNode.getType() == TreeNode.NodeType.eUser) {
                    int deptId = ((UserNode) treeNode.getData()).getDeptId();
                    IntPair userKey = new IntPair(deptId, treeNode.getDataId());
                    users.add(userKey);
                }
            }
        }
        return users;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header icons are reset on each resume before the header and data are refreshed.
        addContactsIcon.setImageResource(R.drawable.icon_add_contacts);
        groupManageIcon.setImageResource(R.drawable.group_manage);
        groupChatIcon.setImageResource(R.drawable.group_chat);
        refreshHeader();
        refreshData();
    }

    public void onUserStatusChange(UserStatusInfo[] statusInfos, Integer updateType) {

        if (statusInfos != null) {
            List changedUsers = new ArrayList();
            // 将树中的用户添加到集合中，避免遍历树
            List tree = toUserContacts(treeAdapter.getNodes());
            for (UserStatusInfo changedUser : statusInfos) {
                if (tree.contains(new IntPair(NetworkConstants.corpId, changedUser.getUid()))) {
                    changedUsers.add(changedUser);
                }
            }
            // Only statuses whose key is found among the listed users are forwarded, as message 6
            // carrying that list; nothing is sent when none match.
            if (changedUsers.size() > 0) {
                getHandler().obtainMessage(6, changedUsers).sendToTarget();
            }
        }
    }

    private void sendDeptMessage(int deptId) {
        getHandler().obtainMessage(3, deptId).sendToTarget();
    }

    public void OnUpdateDept(Integer dept, Integer process, Integer totalDeptCnt, Integer errorType) {
        if (currentDeptItem != null && currentDeptItem.getDataId() == dept) {

        }
        // Maps each errorType to a handler message: -3 to 13, 0 and 2 to 5 with progress and
        // total, 1 to 5 without them, 3 to 10, 5 to 12, 6 to 7, 7 to 8, 8 to 9 and 12 to 14; other
        // values are ignored.
        switch (errorType) {
            case -3:
                getHandler().obtainMessage(13).sendToTarget();
                break;
            case 0:
            case 2:
                AppLog.logDebug("CorpTreeFragment", "更新部门部门id = " + dept + " 进度 = " + process + " 部门总数 = " + totalDeptCnt);
                // For the root department, message 3 is queued before the progress message.
                if (dept == 0) {
                    sendDeptMessage(dept);
                }
                getHandler().obtainMessage(5, process, totalDeptCnt).sendToTarget();
                break;
            case 1:
                getHandler().obtainMessage(5).sendToTarget();
                break;
            case 3:
                AppLog.logDebug("CorpTreeFragment", "更新失败");
                getHandler().obtainMessage(10).sendToTarget();
                break;
            case 5:
                getHandler().obtainMessage(12).sendToTarget();
                break;
            case 6:
                getHandler().obtainMessage(7).sendToTarget();
                break;
            case 7:
                getHandler().obtainMessage(8).sendToTarget();
                break;
            case 8:
                // 距上次加载不足1秒时延迟发送
                long currentTime = System.currentTimeMillis();
                long span = currentTime - lastLoadTime;
                // Example: with the last load 400 ms ago, message 9 is delayed 600 ms, so it
                // arrives no sooner than one second after lastLoadTime.
                if (span < 1000) {
                    getHandler().sendEmptyMessageDelayed(9, 1000 - span);
                } else {
                    getHandler().sendEmptyMessage(9);
                }
                break;
            case 12:
                getHandler().obtainMessage(14).sendToTarget();
                break;
            default:
                break;
        }
    }

    private Handler getHandler() {
        return handler;
    }

    public void registerObservers() {
        IMOApp.getInstance().getUserStatusManager().statusCallback.register(this, "onUserStatusChange");
        IMOApp.getInstance().getCorpTreeManager().updateDeptEvent.register(this, "OnUpdateDept");
        IMOApp.getInstance().getCorpTreeManager().dbLoadFinishEvent.register(this, "onDbLoadFinish");
    }

    public void unregisterObservers() {
        IMOApp.getInstance().getUserStatusManager().statusCallback.unregister(this);
        IMOApp.getInstance().getCorpTreeManager().updateDeptEvent.unregister(this);
        IMOApp.getInstance().getCorpTreeManager().dbLoadFinishEvent.unregister(this);

    }

    public void onDbLoadFinish(Integer result) {
        Handler m = getHandler();
        if (result == 0) {

        }
        // Message 7 is sent whatever the result, the same message used for errorType 6.
        m.obtainMessage(7).sendToTarget();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registerObservers on each onCreateView, so a recreated view does not leave
        // this fragment registered twice.
        unregisterObservers();
    }

}
