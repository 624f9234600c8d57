/*
 * Shows the groups and multi-person sessions that are marked special in one swipe-menu list, and
 * opens a chat when a row is tapped. On view creation it wires the list, asks the group and
 * session managers to refresh, and binds OnUpdateQGroupList and OnUpdateSessionList by name so
 * that their results reach CorpGroupsHandler as done or failed messages. Each resume submits a
 * GroupsLoadTask, and collectItems builds the rows from both managers. Observers bound in
 * onCreateView are unbound in onDestroy, so those two steps must stay paired.
 */
package com.elretor.module.phonebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.util.AppLog;
import com.elretor.util.TaskManager;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.swipelistview.OnMenuCreateListener;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class CorpGroupsFragment extends Fragment implements AdapterView.OnItemClickListener {

    private final String TAG = "CorpGroupsFragment";
    private View rootView;
    private SwipeMenuListView listView;
    private RelativeLayout emptyLayout;
    private ImageView emptyImage;
    private TextView emptyTip;
    /**
     * The two update callbacks send MSG_UPDATE_DONE and MSG_UPDATE_FAILED to CorpGroupsHandler;
     * both lists share these codes, so the handler cannot tell which list finished.
     */
    private final int MSG_ONE = 1, MSG_UPDATE_DONE = 2, MSG_UPDATE_FAILED = 3;
    boolean loaded = false;
    Context context;

    /**
     * Receives the callback messages and also runs the runnables posted by postToast and
     * notifyDataChanged.
     */
    Handler handler = new CorpGroupsHandler(this);
    ContactRowAdapter adapter;
    OnMenuCreateListener menuCreator = new CorpGroupsMenuCreator(this);
    WaitingDialog2 eventListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the layout attributes on the XML root are not applied, so the
        // container decides the size.
        rootView = inflater.inflate(R.layout.frag_corpcontacts, null);
        listView = (SwipeMenuListView) rootView.findViewById(R.id.list_newcontact);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.rl_collected_null);
        emptyImage = (ImageView) rootView.findViewById(R.id.img_null);
        emptyImage.setImageResource(R.drawable.qgrou_null_icon);
        emptyTip = (TextView) rootView.findViewById(R.id.tv_null_tip);
        emptyTip.setText(IMOApp.getInstance().getResources().getString(R.string.corpcontact_null_tip));
        // The adapter is built with context, which onAttach has already set because a fragment is
        // attached before onCreateView runs.
        initListView();
        listView.setOnItemClickListener(this);
        // Both refresh requests are sent before registerObservers binds the callbacks, so only
        // results arriving after binding reach this fragment.
        loadGroupList();
        loadSessionList();
        registerObservers();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the adapter built in initListView and for the chat intents in onItemClick.
        context = activity;
    }

    private void initListView() {
        listView.setMenuCreator(menuCreator);
        adapter = new ContactRowAdapter(context);
        listView.setAdapter(adapter);
        // The adapter is also told when list rows are scrapped for reuse.
        listView.setRecyclerListener(adapter);
        listView.setOnMenuItemClickListener(new CorpGroupsSwipeListener(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the first display after onCreateView.
        refreshData2();
    }

    /**
     * Call this after the adapter's contents change; the empty layout shows only when the adapter
     * has zero rows.
     */
    final void updateEmptyView() {
        if (adapter.getCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    final void refreshData2() {
        AppLog.logError(TAG, "refreshData()----------start");
        // requireNonNull throws at once instead of handing a null TaskManager to the task.
        TaskManager.getInstance().submitTask(new GroupsLoadTask(this, Objects.requireNonNull(TaskManager.getInstance())));
    }

    /**
     * Returns a raw list of TreeNode: first the special groups in manager order, then the special
     * sessions, with non-special entries skipped. Example: groups [A special, B not] and sessions
     * [S special] give [eQGroup A, eSession S]; with no joined groups or sessions the list is
     * empty.
     */
    final List collectItems() {
        List nodes = new ArrayList();
        QGroupManager qGroupManager = IMOApp.getInstance().getQGroupManager();
        SessionManager sessionManager = IMOApp.getInstance().getSessionManager();
        List<QGroupNode> queryGroups = qGroupManager.getJoinedGroups();
        List<SessionNode> sessionNodes = sessionManager.getSessionList();
        boolean hasSpecial = false;
        for (QGroupNode node : queryGroups) {
            if (node.isSpecial()) {
                if (!hasSpecial) {
                    hasSpecial = true;
                }
                nodes.add(new TreeNode(TreeNode.NodeType.eQGroup, node));
            }
        }
        for (SessionNode node : sessionNodes) {
            if (node.isSpecialSession()) {
                if (!hasSpecial) {
                    hasSpecial = true;
                }
                nodes.add(new TreeNode(TreeNode.NodeType.eSession, node));
            }
        }
        return nodes;
    }

    private void loadGroupList() {
        QGroupManager qGroupManager = IMOApp.getInstance().getQGroupManager();
        // The result comes back through updateListener to OnUpdateQGroupList once it is bound.
        qGroupManager.refreshGroupList();
        AppLog.logDebug(TAG, "拉取群列表。。。");
    }

    private void loadSessionList() {
        // The result comes back through ackCallback to OnUpdateSessionList.
        IMOApp.getInstance().getSessionManager().endUpdateSessionList();
        AppLog.logDebug(TAG, "拉取多人会话列表。。。");
    }

    /**
     * Called by name through the updateListener binding. "ok" and "ucNoChange" both count as
     * success and anything else as failure; result must not be null, because equals is called on
     * it.
     */
    public void OnUpdateQGroupList(String result) {
        if (result.equals("ok") || result.equals("ucNoChange")) {
            handler.sendEmptyMessage(MSG_UPDATE_DONE);
        } else {
            handler.obtainMessage(MSG_UPDATE_FAILED).sendToTarget();
            AppLog.logDebug(TAG, "更新群列表失败");
        }
    }

    /**
     * Same contract as OnUpdateQGroupList, for the session list.
     */
    public void OnUpdateSessionList(String result) {
        if (result.equals("ok") || result.equals("ucNoChange")) {
            handler.sendEmptyMessage(MSG_UPDATE_DONE);
        } else {
            AppLog.logDebug(TAG, "更新多人会话列表失败");
            handler.obtainMessage(MSG_UPDATE_FAILED).sendToTarget();
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are the TreeNode objects from collectItems, so the cast holds for those rows.
        TreeNode node = (TreeNode) parent.getAdapter().getItem(position);
        if (node != null) {
            // A session opens ChatActivity with session_id and chatType 3, and a group opens it
            // with group_id and chatType 2; any other node type is ignored.
            if (node.getType() == TreeNode.NodeType.eSession) {
                SessionNode sessionNode = (SessionNode) node.getData();
                SessionInfoDto sessionDetail = sessionNode.getSessionInfo();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("session_id", sessionDetail.getSessionId());
                intent.putExtra("chatType", 3);
                startActivity(intent);
            } else if (node.getType() == TreeNode.NodeType.eQGroup) {
                QGroupNode groupNode = (QGroupNode) node.getData();
                QGroupInfoDto group = groupNode.getGroupInfo();
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("group_id", group.getGroupId());
                intent.putExtra("chatType", 2);
                intent.putExtra("isFromCorpContactsFragment", false);
                startActivity(intent);
            }
        }
    }

    public void postToast(String str) {
        // The runnable is dropped if there is no host activity or it is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            handler.post(new ShowLoadingDialog(this, str));
        }
    }

    public void notifyDataChanged() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Uses the same guard as postToast before posting DismissLoadingDialog.
            handler.post(new DismissLoadingDialog(this));
        }
    }

    protected void registerObservers() {
        //注册对群列表刷新回调的监听
        IMOApp.getInstance().getQGroupManager().updateListener.bind(this, "OnUpdateQGroupList");
        IMOApp.getInstance().getSessionManager().ackCallback.bind(this, "OnUpdateSessionList");
    }

    protected void unregisterObservers() {
        IMOApp.getInstance().getQGroupManager().updateListener.unbind(this);
        IMOApp.getInstance().getSessionManager().ackCallback.unbind(this);
    }

    /**
     * Uses the current screen density and truncates. Example: 48 dp at density 2.0 gives 96 px,
     * and 10 dp at 1.33 gives 13.
     */
    int dpToPx(int values) {
        return (int) TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            values,
            getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the bindings made in onCreateView so the managers stop calling this fragment.
        unregisterObservers();
    }
}
