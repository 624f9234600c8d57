/*
 * Shows the user's collected contacts, groups and sessions in a swipe-menu list and keeps that
 * list current. refreshData3 submits a LoadContactsTask that is given this activity.
 * loadCollectedList builds tree nodes from the collect list, and for each target not yet known
 * locally it adds a placeholder node to one of three pending maps. Manager callbacks registered in
 * bindEvents post numbered messages to the UI handler. MyHandleMsg then either reloads the whole
 * list or swaps a pending placeholder's content for the fetched data and redraws. unBindEvents
 * removes exactly the registrations that bindEvents makes.
 */
package com.elretor.module.phonebook.personalbook;

import android.graphics.Bitmap;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.task2.CallbackRegistry;
import com.elretor.common.contact.ContactFlagResult;
import com.elretor.common.contact.ContactResult;
import com.elretor.corp.ContactCollectManager;
import com.elretor.corp.ContactManager;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.corp.UserManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.CollectContactInfo;
import com.elretor.module.contact.Contact;
import com.elretor.module.phonebook.ContactListAdapter;
import com.elretor.orgtree.ContactNode;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNode.NodeType;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.orgtree.UserNode;
import com.elretor.templus.task.TaskCounts;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 收藏联系人列表页
 */
public class CollectedContactsActivity extends AbsBaseActivity {
    private final String logTag = "CollectedContactsActivity";
    ContactListAdapter adapter;
    private SwipeMenuListView contactList;
    private RelativeLayout emptyView;
    private final int displayMode = 2;
    /**
     * Placeholder user nodes keyed by uid, waiting for user info. Case 3 of MyHandleMsg fills each
     * one and removes it. ConcurrentHashMap allows puts, gets and removes from different threads.
     */
    private Map pendingUserRequests = new ConcurrentHashMap();//待获取的userInfo
    /**
     * Placeholder group nodes, stored under the node's key. Case 4 of MyHandleMsg looks them up by
     * the group id carried in the message.
     */
    private Map pendingGroupRequests = new ConcurrentHashMap();//待获取的groupList
    /**
     * Placeholder session nodes, stored under the node's key. Case 5 of MyHandleMsg looks them up
     * by the session id from SessionManager.
     */
    private Map pendingSessionRequests = new ConcurrentHashMap();//待获取的sessionList

    /**
     * Builds the swipe menu for each row. It reads this activity's adapter and dpToPx, so it
     * relies on installViews having created the adapter.
     */
    OnMenuCreateListener menuCreator = new CollectedContactsMenuCreator(this);

    /**
     * Runs on the UI handler. Messages 1 and 2 reload the whole list. Messages 3, 4 and 5 fill in
     * the placeholder user, group and session nodes built by loadCollectedList.
     */
    @Override
    protected void MyHandleMsg(Message msg) {
        switch (msg.what) {
            case 1: {
                refreshData3();
                break;
            }
            // Same reload as message 1, but skipped until installViews has created the adapter.
            case 2:
                if (adapter != null) {
                    refreshData3();
                }
                break;
            case 3: {//获得platForm的用户信息

                UserBaseInfo[] users = (UserBaseInfo[]) msg.obj;
                // Set when at least one placeholder is filled, so the list is redrawn once for the
                // whole batch rather than once per user.
                boolean notify = false;
                if (users != null && users.length > 0) {
                    for (UserBaseInfo tmp : users) {
                        // Users with no pending placeholder are ignored. That includes a user
                        // whose placeholder was already filled and removed by an earlier message.
                        TreeNode node = (TreeNode) pendingUserRequests.get(tmp.getUid());
                        if (node != null) {
                            node.setContent(new UserNode(tmp));
                            pendingUserRequests.remove(tmp.getUid());
                            notify = true;
                        }
                    }
                    if (notify && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 4: {
                // msg.obj is the group id from onQGroupBiz. The group is re-read from
                // QGroupManager, and if it is still unknown the node stays pending for a later
                // message.
                int groupId = (Integer) msg.obj;
                TreeNode node = (TreeNode) pendingGroupRequests.get(groupId);
                if (node != null) {
                    QGroupInfoDto group = IMOApp.getInstance().getQGroupManager().getQGroupInfo(groupId);
                    if (group != null) {
                        node.setContent(new QGroupNode(group));
                        pendingGroupRequests.remove(groupId);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            case 5: {
                // msg.obj is taskCounts.done from onSessionBiz, used as a session id. Nothing
                // changes unless SessionManager now knows that session and a placeholder is
                // waiting for it.
                int sessionId = (Integer) msg.obj;
                SessionInfoDto session = IMOApp.getInstance().getSessionManager().getSessionInfo(sessionId);
                if (session != null) {
                    TreeNode node = (TreeNode) pendingSessionRequests.get(session.getSessionId());
                    if (node != null) {
                        node.setContent(new SessionNode(session));
                        pendingSessionRequests.remove(session.getSessionId());
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            }
        }
    }

    /**
     * Inflates the layout and wires up the list. The adapter is created here, and the message
     * handlers and the menu creator depend on it.
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.frag_corpcontacts);
        setupTitleBar();
        contactList = (SwipeMenuListView) findViewById(R.id.list_newcontact);
        emptyView = (RelativeLayout) findViewById(R.id.rl_collected_null);
        contactList.setMenuCreator(menuCreator);
        adapter = new ContactListAdapter(this);
        contactList.setAdapter(adapter);
    }

    private void setupTitleBar() {
        mTitleBar.setTitle("", this.getResources().getString(R.string.starlebal));
        mTitleBar.setLeftBtnVisible(true);
        mTitleBar.setLeftBtnListener(new BackClickListener(this));
    }

    @Override
    protected void registerEvents() {
        // 设置子项点击的监听器
        contactList.setOnMenuItemClickListener(new MenuItemClickListener(this));

        contactList.setOnItemClickListener(new CollectedContactItemClickListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // 每次切回到联系人界面更新一下界面
        refreshData3();
    }

    /**
     * Depends only on adapter.getCount(): the empty-state view shows when there are no rows and is
     * hidden otherwise.
     */
    final void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }


    /**
     * The arguments are ignored; any head picture load redraws the whole list so rows pick up the
     * new bitmap.
     */
    public void onHeadPicLoad(Integer sessionId, Integer headPicId,
                              ImageView imageView, Bitmap bmp, Integer sessionType) {
        adapter.notifyDataSetChanged();
    }


    /**
     * Each call submits a new load task; nothing checks whether an earlier one is still running.
     * requireNonNull throws NullPointerException if TaskManager.getInstance() returns null.
     */
    private void refreshData3() {
        AppLog.logError(logTag, "refreshData()----------start");
        TaskManager.getInstance().submitTask(new LoadContactsTask(this, Objects.requireNonNull(TaskManager.getInstance())));
    }

    /**
     * Callback for getUsersInfoEvent. It forwards the users to the UI handler as message 3 unless
     * the activity is finishing. taskCount and taskUserData are not used.
     */
    public void onGetUsersInfo(UserBaseInfo[] users, Integer taskCount, Integer taskUserData) {
        if (!isFinishing()) {
            getMyUIHandler().obtainMessage(3, users).sendToTarget();
        }
    }

    /**
     * Only a pending value of 13 is forwarded, as message 5 carrying taskCounts.done. All other
     * values are dropped, as is every event once the activity is finishing.
     */
    public void onSessionBiz(TaskCounts taskCounts) {
        if (!isFinishing()) {
            switch (taskCounts.pending) {
                case 13:
                    getMyUIHandler().obtainMessage(5, Integer.valueOf(taskCounts.done)).sendToTarget();
                    break;
            }
        }
    }

    /**
     * Only bizType 26 is forwarded, as message 4 carrying the group id. Every other type is
     * dropped.
     */
    public void onQGroupBiz(Integer bizType, Integer groupId) {
        if (!isFinishing()) {
            switch (bizType) {
                case 26:
                    getMyUIHandler().obtainMessage(4, groupId).sendToTarget();
                    break;
                default:
            }
        }
    }

    /**
     * Scales dp by the display density and truncates toward zero. At density 2.0, 70 dp gives 140
     * px; at density 1.5, 70 dp gives 105 px.
     */
    final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * 加载我的收藏联系人列表
     */
    final List loadCollectedList() {
        // Returns groups and sessions first, then contacts, each block sorted by
        // TreeNodeFactory.sortNodes. A null or empty collect list gives an empty list. All three
        // pending maps are emptied first, so placeholders from an earlier load are not filled
        // after their nodes have left the list.
        List ret = new ArrayList();
        ContactCollectManager collectManager = IMOApp.getInstance().getCollectManager();
        UserManager userManager = IMOApp.getInstance().getUserManager();
        SessionManager sessionManager = IMOApp.getInstance().getSessionManager();
        QGroupManager groupManager = IMOApp.getInstance().getQGroupManager();
        // 清空回调映射表
        pendingUserRequests.clear();
        pendingSessionRequests.clear();
        pendingGroupRequests.clear();
        ContactManager contactManager = IMOApp.getInstance().getContactManager();
        List<TreeNode> collectGroups = new ArrayList<TreeNode>();
        List<TreeNode> collectContacts = new ArrayList<TreeNode>();
        final List<CollectContactInfo> collectList = collectManager.getCollectList();
        if (collectList != null && collectList.size() > 0) {
            for (CollectContactInfo collect : collectList) {
                AppLog.logError(logTag, "CollectContact:" + collect.getTargetId());
                TreeNode node;
                switch (collect.getType()) {
                    case 0:
                        // A match in the local contact book wins; otherwise the target is shown as
                        // a platform user.
                        Contact ct = contactManager.findContact(collect.getTargetId());
                        if (ct != null) {
                            node = new TreeNode(NodeType.eContact,
                                    new ContactNode(ct));
                        } else {
                            UserBaseInfo user = userManager.getUserInfo(collect.getTargetId());
                            // For an unknown user, a stub with only the uid and corpId
                            // Integer.MAX_VALUE stands in. It is marked not loaded and registered
                            // so that message 3 can replace its content when the info arrives.
                            if(user==null){
                                user = new UserBaseInfo();
                                user.setUid(collect.getTargetId());
                                user.setCorpId(Integer.MAX_VALUE);
                                node = new TreeNode(NodeType.eUser, new UserNode(user));
                                node.setLoaded(false);
                                pendingUserRequests.put(user.getUid(), node);
                            }else {
                                node = new TreeNode(NodeType.eUser, new UserNode(user));
                            }
                        }
                        collectContacts.add(node);
                        break;
                    case 1: {
                        QGroupInfoDto group = groupManager.getQGroupInfo(collect
                                .getTargetId());
                        if (group != null) {
                            node = TreeNodeFactory.create(group,
                                    NodeType.eQGroup);
                        } else {
                            // For an unknown group, a stub carrying only the group id is shown. It
                            // is marked not loaded and registered under the node's key for message
                            // 4.
                            group = new QGroupInfoDto();
                            group.setGroupId(collect.getTargetId());
                            node = TreeNodeFactory.create(group,
                                    NodeType.eQGroup);
                            node.setLoaded(false);
                            pendingGroupRequests.put(node.getKey(), node);
                        }
                        collectGroups.add(node);
                        break;
                    }
                    case 2: {
                        SessionInfoDto session = sessionManager
                                .getSessionInfo(collect.getTargetId());
                        if (session != null) {
                            node = TreeNodeFactory.create(session,
                                    NodeType.eSession);
                        } else {
                            // An unknown session follows the same stub-and-register pattern and is
                            // filled by message 5.
                            session = new SessionInfoDto();
                            session.setSessionId(collect.getTargetId());
                            node = TreeNodeFactory.create(session,
                                    NodeType.eSession);
                            node.setLoaded(false);
                            pendingSessionRequests.put(node.getKey(), node);
                        }
                        // Sessions share the groups block, so they are sorted together with groups
                        // and listed before contacts.
                        collectGroups.add(node);
                        break;
                    }
                    // Collect types other than 0, 1 and 2 produce no row.
                    default:
                        break;
                }
            }
            // 分别排序
            TreeNodeFactory.sortNodes(collectGroups);
            TreeNodeFactory.sortNodes(collectContacts);
            // Example: collected items user A, group G and session S give G and S in sortNodes
            // order, followed by A.
            ret.addAll(collectGroups);
            ret.addAll(collectContacts);
        }
        return ret;
    }

    /**
     * Reloads only when a type 1 result reports success with isAdded false. Other results,
     * including successful adds, change nothing here.
     */
    public void onContactNotify(ContactResult result) {
        switch (result.getType()) {
            case 1:
                ContactFlagResult collectResult = (ContactFlagResult) result
                        .getResult();
                if (collectResult.isSuccess() && !collectResult.isAdded()) {
                    getMyUIHandler().sendEmptyMessage(1);
                }
                break;
        }
    }

    /**
     * Each string names a public callback method of this class, so renaming one of those methods
     * means changing its string too.
     */
    @Override
    protected void bindEvents() {
        IMOApp.getInstance().getContactManager().contactEvent.register(this,
                "onContactNotify");
        CallbackRegistry.getInstance().headPicLoadEvent.register(this,
                "onHeadPicLoad");
        IMOApp.getInstance().getUserManager().getUsersInfoEvent.register(this,
                "onGetUsersInfo");
        IMOApp.getInstance().getSessionManager().sessionBizEvent.register(this, "onSessionBiz");
        IMOApp.getInstance().getQGroupManager().qGroupBizEvent.register(this, "onQGroupBiz");
    }

    /**
     * Removes each of the five registrations made in bindEvents.
     */
    @Override
    protected void unBindEvents() {
        IMOApp.getInstance().getContactManager().contactEvent.unregister(this);
        CallbackRegistry.getInstance().headPicLoadEvent.unregister(this);
        IMOApp.getInstance().getUserManager().getUsersInfoEvent.unregister(this);
        IMOApp.getInstance().getSessionManager().sessionBizEvent.unregister(this);
        IMOApp.getInstance().getQGroupManager().qGroupBizEvent.unregister(this);
    }

}
