/*
 * Shows the full result list for one search category chosen by the launching intent. Initial
 * results and lookup maps come from SessionManager in loadSearchParams. A SearchThread then runs
 * that category's query off the UI thread, and the query posts node batches back through the UI
 * handler, each tagged with a request id. MyHandleMsg applies only batches whose id still equals
 * requestId. User searches replace the list and every other search appends to it. Group, session
 * and discussion searches post name matches first and member matches second, and each run ends
 * with a done message that hides the footer or shows the empty view.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.orgtree.DeptData;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class AboutMorelSearchActivity extends AbsBaseActivity {

    /**
     * Loading footer: added before setAdapter so the list can host footers, removed again at the
     * end of installViews, and removed on MSG_SEARCH_DONE.
     */
    View footerView;


    LinearLayout emptyView;


    ListView resultListView;

    private SearchBarView searchBar;

    private View backButton;


    SearchResultAdapter resultAdapter;

    /**
     * Stays empty unless the intent carries "filter_string"; it is used both as the adapter's
     * highlight keyword and as the search bar text.
     */
    String filterString = "";
    /**
     * Selects the query SearchThread runs; -1 when the intent has no "searchType", which matches
     * no case, so the thread only posts MSG_SEARCH_DONE.
     */
    private int searchType = -1;
    /**
     * refreshResults notifies the adapter and swaps the list and empty view only while this is
     * false.
     */
    boolean active = true;
    /**
     * Id of the current search; the thread checks it before each query and the handler drops
     * result and done messages whose arg1 differs, so output of a superseded search never reaches
     * the list.
     */
    int requestId = 0;
    SearchThread searchThread = null;

    /**
     * obj holds the List of TreeNodes to apply, arg1 the request id.
     */
    private final int MSG_RESULTS = 1;
    /**
     * Sent once at the end of every SearchThread run, including when it throws.
     */
    private final int MSG_SEARCH_DONE = 2;


    /**
     * Posted 300 ms after installViews to take focus off the search edit box.
     */
    private final int MSG_SHOW_SEARCH_BAR = 3;

    // arg2 of MSG_RESULTS: replace the current results
    private final int MSG_SEARCH_TYPE_USER = 4;

    // arg2 of MSG_RESULTS: append to the current results
    private final int MSG_SEARCH_TYPE_GROUP = 5;

    /**
     * Empties the list before a run of append batches; sent by searchGroups and searchChatMessages
     * ahead of their first batch.
     */
    private final int MSG_CLEAR_RESULTS = 6;

    /**
     * Same instance handed to resultAdapter, so it is only mutated in place, never reassigned; it
     * is changed in loadSearchParams and in MyHandleMsg, both on the UI thread.
     */
    List results = new ArrayList();
    /**
     * Recent chats scanned by searchChatMessages; taken from SessionManager only when searchType
     * is 5.
     */
    public List recentItems = null;

    /**
     * Users whose data matched the keyword, filled by searchUserMatches; cleared at the start of
     * each group, session and discussion search.
     */
    public Map<Integer, UserBaseInfo> userMap = new HashMap();

    /**
     * Keyed by group id, filled by findQGroupsOfUsers from the matched users; its keys become the
     * member-match group batch.
     */
    public Map<Integer, List<Integer>> groupMap = new HashMap();

    /**
     * Keyed by session id, filled by findSessionsOfUsers for searchSessions.
     */
    public Map<Integer, List<Integer>> sessionMap = new HashMap();

    /**
     * Same role as sessionMap but filled only by searchDiscussions.
     */
    public Map<Integer, List<Integer>> discussionMap = new HashMap();

    private List meetingResults = new ArrayList();

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        // arg2 is MSG_SEARCH_TYPE_USER or MSG_SEARCH_TYPE_GROUP for result messages and unset for
        // the others.
        int requestid = msg.arg1;
        int type = msg.arg2;
        switch (msg.what) {
            case MSG_RESULTS: {
                // Stale batches are ignored entirely, so neither the list nor the visibility
                // changes for them.
                if (requestid == requestId) {
                    List searchResults = (List) msg.obj;
                    if (type == MSG_SEARCH_TYPE_USER) {
                        results.clear();
                        results.addAll(searchResults);
                    } else if (type == MSG_SEARCH_TYPE_GROUP) {
                        results.addAll(searchResults);
                    }
                    refreshResults();
                }
                break;
            }
            case MSG_SEARCH_DONE: {
                // The footer is removed for any done message, but the empty view is shown only for
                // the current request with no results.
                resultListView.removeFooterView(footerView);
                if (requestid == requestId && (results == null || results.size() == 0)) {
                    emptyView.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
                break;
            }
            case MSG_SHOW_SEARCH_BAR:
                searchBar.setEditFocus(false);
                break;
            case MSG_CLEAR_RESULTS:
                results.clear();
                refreshResults();
            default:
                break;
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_about_more_search);
        // Must run before the adapter is built and setKeyword is called, because it fills results
        // and filterString, which both read.
        loadSearchParams();
        resultListView = findViewById(R.id.searchResultListView);
        emptyView = findViewById(R.id.tv_nothing);
        searchBar = findViewById(R.id.view_searchbar);
        // The adapter wraps the results list itself, so handler edits show up after
        // notifyDataSetChanged.
        resultAdapter = new SearchResultAdapter(this, results);

        // Inflated with a null parent, so the footer gets no layout params from a parent here.
        footerView = LayoutInflater.from(this).inflate(R.layout.search_listview_footer, null);
        resultListView.addFooterView(footerView, null, true);
        resultListView.setFooterDividersEnabled(false);
        resultListView.setAdapter(resultAdapter);
        resultAdapter.setKeyword(filterString);
        searchBar.setSeachCancleVISIBLE(View.VISIBLE);
        backButton = findViewById(R.id.back_small);
        searchBar.setSearhEditSplitString(filterString);
        // The footer is taken off immediately after setup.
        resultListView.removeFooterView(footerView);
        getMyUIHandler().sendEmptyMessageDelayed(MSG_SHOW_SEARCH_BAR, 300);
    }

    private void loadSearchParams() {
        Intent intent = getIntent();
        // An absent extra leaves filterString as "".
        if (intent.getStringExtra("filter_string") != null) {
            filterString = intent.getStringExtra("filter_string");
        }
        results.clear();
        searchType = intent.getIntExtra("searchType", -1);
        // Example: searchType 2 loads type-2 results followed by type-3 results, while searchType
        // 3 loads only type-3 results; nothing is loaded when the chosen type has no list.
        if (SessionManager.getInstance().getResultsByType(searchType) != null) {
            results.addAll(SessionManager.getInstance().getResultsByType(searchType));
            if (searchType == 2) {
                if (SessionManager.getInstance().getResultsByType(3) != null) {
                    results.addAll(SessionManager.getInstance().getResultsByType(3));
                }
            }
        }

        if (searchType == 5) {
            recentItems = SessionManager.getInstance().getResultsType8();
        }
        // Each map is replaced only when SessionManager supplies one; otherwise the field keeps
        // its empty HashMap, so later clear and fill calls always have a map.
        if (SessionManager.getInstance().getMapType1() != null) {
            userMap = SessionManager.getInstance().getMapType1();
        }
        if (SessionManager.getInstance().getMapType2() != null) {
            groupMap = SessionManager.getInstance().getMapType2();
        }
        if (SessionManager.getInstance().getMapType3() != null) {
            sessionMap = SessionManager.getInstance().getMapType3();
        }
        if (SessionManager.getInstance().getMapType4() != null) {
            discussionMap = SessionManager.getInstance().getMapType4();
        }
    }

    @Override
    protected void registerEvents() {
        // requireNonNull makes registerEvents throw at once if installViews did not find the
        // search bar.
        searchBar.setOnCancleSearchClick(new AboutMorelSearchCancelListener(
                this,Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new AboutMorelSearchQueryListener(this));
        backButton.setOnClickListener(new AboutMorelFinishClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // Runs before super.finish so the activity closes without its transition animation;
        // startActivity below does the same.
        cancleActivityAnimation();
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        cancleActivityAnimation();
        super.startActivity(intent);
    }

    private void refreshResults() {
        if (!active) {
            resultAdapter.notifyDataSetChanged();
            resultListView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on SearchThread; up to maxCount users become eUser nodes posted as USER type, so they
     * replace the whole list.
     */
    public void searchUsersByKeyword(String keyword, int maxCount, int requestid) {
        ArrayList searchResults = new ArrayList();
        ChatDataManager.getInstance().searchUsers(keyword, searchResults, maxCount);
        List nodes = TreeNodeFactory.createNodes(searchResults, TreeNode.NodeType.eUser);
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_USER, nodes));
    }


    /**
     * Runs in two phases. Groups whose name matches the keyword are posted first, flagged as not
     * matched by member. Then groups containing a user who matched are found through userMap,
     * passed with the name-matched ids through SearchHighlighter.removeKeys, and posted as a
     * second append batch flagged as member matches. Ids missing from the app's group map are
     * skipped in both phases.
     */
    public void searchGroups(String keyword, int requestid) {
        userMap.clear();
        groupMap.clear();
        // Clears the list before the append batches; in searchType 2 or 3 this is the only clear,
        // so the searchSessions batches land after the group batches.
        getMyUIHandler().sendMessage(obtainMessage(MSG_CLEAR_RESULTS, requestid));
        List nodes = new ArrayList();
        List groupIds = new ArrayList();
        TreeMap groupNodes = IMOApp.getInstance().getQGroupManager().getQGroupMap();
        ChatDataManager.getInstance().searchQGroupIds(keyword, groupIds);
        for (Object groupId1 : groupIds) {
            Integer groupId = (Integer) groupId1;
            QGroupNode qGroupNode = (QGroupNode) groupNodes.get(groupId);
            if (qGroupNode != null) {
                qGroupNode.setMatchedByMember(false);
                nodes.add(new TreeNode(TreeNode.NodeType.eQGroup, qGroupNode));
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
        ArrayList searchResults = new ArrayList();
        ArrayList searchExtras = new ArrayList();
        ChatDataManager.getInstance().searchUserMatches(keyword, userMap, searchResults, searchExtras);
        ChatDataManager.getInstance().findQGroupsOfUsers(userMap.keySet(), groupNodes.keySet(), groupMap);

        // Receives the first-phase ids before the member batch is built from groupMap's keys.
        SearchHighlighter.removeKeys(groupIds, groupMap);
        nodes = new ArrayList();
        for (Object o : groupMap.keySet()) {
            Integer groupId = (Integer) o;
            QGroupNode qGroupNode = (QGroupNode) groupNodes.get(groupId);
            if (qGroupNode != null) {
                qGroupNode.setMatchedByMember(true);
                TreeNode treeNode = new TreeNode(TreeNode.NodeType.eQGroup, qGroupNode);
                nodes.add(treeNode);
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
    }

    /**
     * Mirrors searchGroups for sessions, keeping only nodes whose isDiscussion is false. It sends
     * no clear message, so its batches append after whatever is already in the list.
     */
    public void searchSessions(String keyword, int requestid) {
        // userMap is refilled here, so after a searchType 2 or 3 run it holds the session search's
        // user matches.
        userMap.clear();
        sessionMap.clear();
        List nodes = new ArrayList();
        List sessionIds = new ArrayList();
        ChatDataManager.getInstance().searchSessionIds(keyword, sessionIds);
        TreeMap groupNodes = IMOApp.getInstance().getSessionManager().getSessionNodes();
        for (Object sessionId1 : sessionIds) {
            Integer sessionId = (Integer) sessionId1;
            SessionNode node = (SessionNode) groupNodes.get(sessionId);
            if (node != null) {
                node.setMatchedByMember(false);
                if (!node.isDiscussion()) {
                    nodes.add(new TreeNode(TreeNode.NodeType.eSession, node));
                }
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
        ArrayList searchResults = new ArrayList();
        ArrayList searchExtras = new ArrayList();
        ChatDataManager.getInstance().searchUserMatches(keyword, userMap, searchResults, searchExtras);
        ChatDataManager.getInstance().findSessionsOfUsers(userMap.keySet(), groupNodes.keySet(), sessionMap);
        nodes = new ArrayList();
        SearchHighlighter.removeKeys(sessionIds, sessionMap);

        for (Object o : sessionMap.keySet()) {
            Integer groupId = (Integer) o;
            SessionNode node = (SessionNode) groupNodes.get(groupId);
            if (node != null) {
                node.setMatchedByMember(true);
                if (!node.isDiscussion()) {
                    TreeNode treeNode = new TreeNode(TreeNode.NodeType.eSession, node);
                    nodes.add(treeNode);
                }
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
    }

    /**
     * Same two-phase flow as searchSessions, but it keeps only discussion sessions, uses
     * eDiscussion nodes and discussionMap, and likewise appends without clearing.
     */
    public void searchDiscussions(String keyword, int requestid) {
        userMap.clear();
        sessionMap.clear();
        discussionMap.clear();
        List nodes = new ArrayList();
        List sessionIds = new ArrayList();
        ChatDataManager.getInstance().searchSessionIds(keyword, sessionIds);
        TreeMap groupNodes = IMOApp.getInstance().getSessionManager().getSessionNodes();
        for (Object sessionId1 : sessionIds) {
            Integer sessionId = (Integer) sessionId1;
            SessionNode node = (SessionNode) groupNodes.get(sessionId);
            if (node != null) {
                node.setMatchedByMember(false);
                if (node.isDiscussion()) {
                    nodes.add(new TreeNode(TreeNode.NodeType.eDiscussion, node));
                }
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));

        ArrayList searchResults = new ArrayList();
        ArrayList searchExtras = new ArrayList();
        ChatDataManager.getInstance().searchUserMatches(keyword, userMap, searchResults, searchExtras);
        ChatDataManager.getInstance().findSessionsOfUsers(userMap.keySet(), groupNodes.keySet(), discussionMap);
        nodes = new ArrayList();
        SearchHighlighter.removeKeys(sessionIds, discussionMap);
        for (Object o : discussionMap.keySet()) {
            Integer groupId = (Integer) o;
            SessionNode node = (SessionNode) groupNodes.get(groupId);
            if (node != null) {
                node.setMatchedByMember(true);
                if (node.isDiscussion()) {
                    TreeNode treeNode = new TreeNode(TreeNode.NodeType.eDiscussion, node);
                    nodes.add(treeNode);

                }
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
    }

    /**
     * Paged variant of searchUsersByKeyword; SearchThread passes 50 as maxCount, and the results
     * replace the list.
     */
    public void searchUsersByKeywordPaged(String keyword, int maxCount, int requestid) {
        ArrayList searchResults = new ArrayList();
        ChatDataManager.getInstance().searchUsersPaged(keyword, searchResults, maxCount);
        List nodes = TreeNodeFactory.createNodes(searchResults, TreeNode.NodeType.eUser);
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_USER, nodes));
    }


    /**
     * For each recent chat it searches that chat's messages. Each chat with hits becomes one
     * eChatMessage node, posted as its own append batch, so results appear chat by chat. Chat type
     * 1 uses the user's name, type 3 the group name and type 5 the session name. The clear message
     * is sent only when there are recent items to scan.
     */
    public void searchChatMessages(String keyword, int requestid) {
        if (recentItems == null || recentItems.size() < 1) {
            // An empty list is handed to loadRecentItems to be filled before the scan.
            ChatDataManager.getInstance().loadRecentItems(recentItems);
        }
        if (recentItems != null && recentItems.size() >= 1) {
            getMyUIHandler().sendMessage(obtainMessage(MSG_CLEAR_RESULTS, requestid));
            for (Object recentItem1 : recentItems) {
                RecentMessageItem recentItem = (RecentMessageItem) recentItem1;
                int chatType = recentItem.getChatType();
                // Chat type 1: the DeptData holds the user id in userCount and kind 1 in deptId.
                // fillDeptNode runs after setRemark and sets remark again to the user's name, so
                // the name is what remains. Users without info are skipped.
                if (chatType == 1) {
                    int chatId = recentItem.getUserId();
                    List ids = ChatDataManager.getInstance().searchInChat(keyword, chatId);
                    List nodes = new ArrayList();
                    if (ids.size() > 0) {
                        int id = recentItem.getUserId();
                        UserBaseInfo bInfo = IMOApp.getInstance().getUserManager().getUserInfo(id);
                        if (bInfo != null) {
                            DeptData deptData = new DeptData();
                            deptData.setUserCount(id);
                            deptData.setRemark(bInfo.getRemark());
                            deptData.setTotal(bInfo.getTotal());
                            fillDeptNode(deptData, ids, id, 1, bInfo.getName());
                            nodes.add(TreeNodeFactory.createNode(deptData, TreeNode.NodeType.eChatMessage));
                            getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
                        }
                    }

                } else if (chatType == 3) {
                    int chatId = recentItem.getChatId();
                    List ids = ChatDataManager.getInstance().searchGroupMsg(keyword, chatId);
                    List nodes = new ArrayList();
                    if (ids.size() > 0) {
                        DeptData deptData = new DeptData();
                        fillDeptNode(deptData, ids, chatId, 2, IMOApp.getInstance().getQGroupManager().getQGroupName(chatId));
                        // For group and session chats the chat id is kept in childCount.
                        deptData.setChildCount(chatId);
                        nodes.add(TreeNodeFactory.createNode(deptData, TreeNode.NodeType.eChatMessage));
                        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
                    }

                } else if (chatType == 5) {
                    int chatId = recentItem.getChatId();
                    List ids = ChatDataManager.getInstance().searchGroupMessages(keyword, chatId);
                    List nodes = new ArrayList();
                    if (ids.size() > 0) {
                        DeptData deptData = new DeptData();
                        fillDeptNode(deptData, ids, chatId, 3, IMOApp.getInstance().getSessionManager().getSessionName(chatId));
                        deptData.setChildCount(chatId);
                        nodes.add(TreeNodeFactory.createNode(deptData, TreeNode.NodeType.eChatMessage));
                        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
                    }

                }
            }
        }
    }

    /**
     * Scans SessionManager's type-9 recent items: chat type 2 searches a group's meeting messages
     * and chat type 3 a session's, both narrowed by the item's rid. Unlike searchChatMessages, it
     * collects every hit node and posts them as one append batch at the end.
     */
    public void searchMeetings(String keyword, int requestid) {
        int chatType;
        int chatId;
        List resIds;
        List nodes = new ArrayList();
        meetingResults.clear();
        List recentItems = SessionManager.getInstance().getResultsType9();
        int groupCount = 0;
        for (Object recentItem1 : recentItems) {
            WorkRingRecentItem recentItem = (WorkRingRecentItem) recentItem1;
            chatType = recentItem.getChatType();
            if (chatType == 2) {
                chatId = recentItem.getChatId();
                resIds = ChatDataManager.getInstance().searchQGroupMeetingMessages(keyword, chatId, recentItem.getRid());
                if (resIds.size() > 0) {
                    DeptData deptData = new DeptData();
                    fillDeptNodeWithName(deptData, resIds, chatId, 2, recentItem.getWorkringTitle(), recentItem.getRid());
                    nodes.add(TreeNodeFactory.createNode(deptData, TreeNode.NodeType.eMeeting));
                    groupCount++;
                }

            } else if (chatType == 3) {
                chatId = recentItem.getChatId();
                resIds = ChatDataManager.getInstance().searchSessionMeetingMessages(keyword, chatId, recentItem.getRid());
                if (resIds.size() > 0) {
                    DeptData deptData = new DeptData();
                    fillDeptNodeWithName(deptData, resIds, chatId, 3, recentItem.getWorkringTitle(), recentItem.getRid());
                    nodes.add(TreeNodeFactory.createNode(deptData, TreeNode.NodeType.eMeeting));
                    groupCount++;
                }
            }
        }
        getMyUIHandler().sendMessage(obtainResultMessage(MSG_RESULTS, requestid, MSG_SEARCH_TYPE_GROUP, nodes));
    }

    /**
     * Runs a single search for one keyword and request id. Before each query it checks both its
     * cancelled flag and that the activity's requestId still equals its own. For types 2 and 3 the
     * check repeats between groups and sessions, so cancelling midway skips the session query.
     */
    class SearchThread extends Thread {
        private String keyword;
        private int requestId;
        private boolean cancelled = false;

        public SearchThread(String keyword, int requestId) {
            this.keyword = keyword;
            this.requestId = requestId;

        }

        public void setCancelled(boolean cced) {
            this.cancelled = cced;
        }

        @Override
        public void run() {
            super.run();
            try {
                // Reads the activity's searchType when the thread runs, not when it was created.
                switch (searchType) {
                    case 1:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchUsersByKeyword(keyword, 100, requestId);
                        }
                        break;
                    case 2:
                    case 3:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchGroups(keyword, requestId);
                        }
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchSessions(keyword, requestId);
                        }
                        break;
                    case 4:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchUsersByKeywordPaged(keyword, 50, requestId);
                        }
                        break;
                    case 5:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchChatMessages(keyword, requestId);
                        }
                        break;
                    case 6:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchDiscussions(keyword, requestId);
                        }
                        break;
                    // Case 7 flows into default, which only breaks.
                    case 7:
                        if (!cancelled && AboutMorelSearchActivity.this.requestId == requestId) {
                            searchMeetings(keyword, requestId);
                        }
                    default:
                        break;
                }
                // After the short pause, MSG_SEARCH_DONE follows the last result batch. An
                // interrupt from onPause during the sleep throws InterruptedException, which the
                // catch handles by still posting done.
                Thread.sleep(100);
                getMyUIHandler().sendMessage(obtainMessage(MSG_SEARCH_DONE, requestId));
            } catch (Exception e) {
                getMyUIHandler().sendMessage(obtainMessage(MSG_SEARCH_DONE, requestId));
            }

        }

    }

    /**
     * Stores the matched message ids with the chat id, the chat kind in deptId (1 user, 2 group, 3
     * session in searchChatMessages) and the display name in remark.
     */
    private void fillDeptNode(DeptData deptData, List resultIds, int id, int type, String remark) {
        deptData.setMatchedIds(resultIds, id);
        deptData.setDeptId(type);
        deptData.setRemark(remark);
    }

    /**
     * As fillDeptNode, and also stores the meeting's rid in name.
     */
    private void fillDeptNodeWithName(DeptData deptData, List resultIds, int id, int type, String remark, String name) {
        deptData.setMatchedIds(resultIds, id);
        deptData.setDeptId(type);
        deptData.setRemark(remark);
        deptData.setName(name);
    }

    /**
     * Pooled message carrying only a code and a request id, used for clear and done.
     */
    private Message obtainMessage(int what, int arg1) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        return msg;
    }

    /**
     * Pooled message for result batches: code, request id, replace or append flag in arg2 and the
     * node list in obj.
     */
    private Message obtainResultMessage(int what, int arg1, int arg2, List results) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = results;
        return msg;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancelling stops queries that have not started, and interrupting cuts the final sleep
        // short. Batches already posted are still applied if their id matches.
        if (searchThread != null) {
            searchThread.setCancelled(true);
            searchThread.interrupt();
            searchThread = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
