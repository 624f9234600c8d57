/*
 * Runs a search screen with several result sections. A background SearchThread queries users,
 * QGroups, sessions, discussions, external groups, recent chat messages and meetings, in that
 * order. Each stage stores its results in the SessionManager singleton or in this activity's
 * lists, then posts a numbered message to the UI handler. MyHandleMsg trims each section with
 * filterResults, appends the rows to the list the adapter was built on, and refreshes the view;
 * message 9 ends the search. Each message carries the search serial in arg1, and both the thread
 * and the handler drop work whose serial no longer equals searchSerial.
 */
package com.elretor.module.search;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.dto.UserBaseInfo;
import com.elretor.database.ChatDataManager;
import com.elretor.global.IMOApp;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.module.dialogue.recent.WorkRingRecentItem;
import com.elretor.orgtree.DeptData;
import com.elretor.orgtree.QGroupNode;
import com.elretor.orgtree.SessionNode;
import com.elretor.orgtree.TreeNode;
import com.elretor.orgtree.TreeNodeFactory;
import com.elretor.util.ServerConfig;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class SearchAllActivity extends AbsBaseActivity {

    /**
     * Built in installViews over the results list, so rows appended by addResults appear after
     * notifyDataSetChanged.
     */
    SearchResultAdapter2 adapter;
    ListView resultListView;
    LinearLayout noResultLayout;
    View footerView;
    LinearLayout transLayout;
    ImageView emptyIcon;

    private SearchBarView searchBar;
    View popView;
    private LinearLayout allLayout;
    private TextView colleagueTip, groupTip, contactTip, messageTip, meetingTip;
    SearchThread searchThread = null;
    /**
     * While true, refreshResultView does nothing, so results collected so far stay hidden behind
     * the tip panel.
     */
    boolean initialLoad = true;
    /**
     * Serial of the current search. A thread keeps the serial it was started with, and any stage
     * or message whose serial differs from this field is skipped, so a superseded search cannot
     * add rows.
     */
    int searchSerial = 0;

    /**
     * Performs one search pass for a keyword off the UI thread. Before each stage it checks that
     * it has not been cancelled and that its serial is still current, and it skips any section
     * whose excludeFlags bit is set. Messages 2 to 6 are posted after their stage here. Messages 7
     * and 8 are posted from inside searchChatMessages and searchMeetings, and message 9 ends the
     * pass.
     */
    class SearchThread extends Thread {
        private int searchSerial;
        private String keyword;
        /**
         * Set by onPause and read before each stage; a stage already running is not stopped by it.
         */
        private boolean cancelled = false;

        public void setCancelled(boolean cancel) {
            this.cancelled = cancel;
        }

        public SearchThread(String keyword, int searchSerial) {
            this.keyword = keyword;
            this.searchSerial = searchSerial;
        }

        @Override
        public void run() {
            super.run();
            // Counts from the previous pass would otherwise change how filterResults shares rows
            // between QGroups and sessions.
            resetCounts();
            try {
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial) {
                    // The user search runs even when bit 1 hides the user section, because it
                    // fills externalGroups and mapType1, which the QGroup, session, discussion and
                    // external-group stages read later.
                    List users = searchUsers(keyword, true, 100);
                    if ((excludeFlags & 1) != 1) {
                        SessionManager.getInstance().setResultsType1(users);
                        getMyUIHandler().sendMessage(createMessage(2, searchSerial));

                        // Exactly 100 results means the limited search hit its cap of 100, so the
                        // full search replaces the stored list. Message 2 was already posted, so
                        // the handler shows whichever list is stored when it runs.
                        if (users.size() == 100) {
                            SessionManager.getInstance().setResultsType1(searchUsers(keyword, false, 100));
                        }
                    }
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 2) != 2) {
                    searchQGroups(keyword);
                    getMyUIHandler().sendMessage(createMessage(3, searchSerial));
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 4) != 4) {
                    searchSessions(keyword);
                    getMyUIHandler().sendMessage(createMessage(4, searchSerial));
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 32) != 32) {
                    searchDiscussions(keyword);
                    getMyUIHandler().sendMessage(createMessage(5, searchSerial));
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 8) != 8) {
                    collectExternalGroups();
                    getMyUIHandler().sendMessage(createMessage(6, searchSerial));
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 16) != 16) {
                    searchChatMessages(keyword, searchSerial);
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial && (excludeFlags & 64) != 64) {
                    searchMeetings(keyword, searchSerial);
                }
                if (!cancelled && SearchAllActivity.this.searchSerial == searchSerial) {
                    getMyUIHandler().sendMessage(createMessage(9, searchSerial));
                }
                // An interrupt from onPause during this sleep throws InterruptedException, which
                // lands in the catch below.
                Thread.sleep(100);
            } catch (Exception e) {
                // Message 9 is posted on any exception so the loading footer is still removed. The
                // handler shows the empty state only if the serial is current.
                getMyUIHandler().sendMessage(createMessage(9, searchSerial));
            }
        }
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        super.MyHandleMsg(msg);
        int sid = msg.arg1;
        switch (msg.what) {
            case 1:
                searchBar.setInputFocus(true);
                break;
            case 2:
                if (sid == searchSerial
                        && SessionManager.getInstance().getResultsType1() != null
                        && SessionManager.getInstance().getResultsType1().size() > 0) {
                    // filterResults also records the section's full size in a counter, so it must
                    // be called even when every row fits.
                    List users = filterResults(SessionManager.getInstance().getResultsType1(), typeUser);
                    addResults(users);
                    refreshResultView();
                }
                break;
            case 3:
                if (sid == searchSerial
                        && SessionManager.getInstance().getResultsType2() != null
                        && SessionManager.getInstance().getResultsType2().size() > 0) {
                    List qgroups = filterResults(SessionManager.getInstance().getResultsType2(), typeQGroup);
                    addResults(qgroups);
                    refreshResultView();
                }
                break;
            case 4:
                if (sid == searchSerial
                        && SessionManager.getInstance().getResultsType3() != null
                        && SessionManager.getInstance().getResultsType3().size() > 0) {
                    List sessions = filterResults(SessionManager.getInstance().getResultsType3(), typeSession);
                    addResults(sessions);
                    refreshResultView();
                }
                break;
            case 5:
                if (sid == searchSerial
                        && SessionManager.getInstance().getResultsType4() != null
                        && SessionManager.getInstance().getResultsType4().size() > 0) {
                    List deiscussions = filterResults(SessionManager.getInstance().getResultsType4(), typeDiscussion);
                    addResults(deiscussions);
                    refreshResultView();
                }
                break;
            case 6:
                if (sid == searchSerial
                        && SessionManager.getInstance().getResultsType5() != null
                        && SessionManager.getInstance().getResultsType5().size() > 0) {
                    List outers = filterResults(SessionManager.getInstance().getResultsType5(), typeExternalGroup);
                    addResults(outers);
                    refreshResultView();
                }
                break;
            case 7:
                // chatResults and meetingResults are activity fields filled by the worker thread,
                // not SessionManager lists like the sections above.
                if (sid == searchSerial
                        && chatResults != null
                        && chatResults.size() > 0) {
                    List chats = filterResults(chatResults, typeChatMessage);
                    addResults(chats);
                    refreshResultView();
                }
                break;
            case 8:
                if (sid == searchSerial
                        && meetingResults != null
                        && meetingResults.size() > 0) {
                    List plans = filterResults(meetingResults, typeMeeting);
                    addResults(plans);
                    refreshResultView();
                }
                break;
            case 9:
                // Runs before the serial check, so a cancelled or superseded search also clears
                // the loading footer.
                resultListView.removeFooterView(footerView);
                if (sid == searchSerial
                        && (results == null || results.size() == 0)) {
                    popView.setVisibility(View.GONE);
                    transLayout.setVisibility(View.GONE);
                    emptyIcon.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_lack));
                    noResultLayout.setVisibility(View.VISIBLE);
                    resultListView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Sets up the tip icons shown before any search. Each drawable gets 60 by 60 bounds and is
     * placed above its label, and a tip is hidden when its section is excluded.
     */
    private void initSearchTips() {
        if (popView != null) {
            colleagueTip = popView.findViewById(R.id.tv_search_tip_colleague);
            Drawable dc = getResources().getDrawable(R.drawable.search_colleague);
            dc.setBounds(0, 0, 60, 60);
            colleagueTip.setCompoundDrawables(null, dc, null, null);

            contactTip = popView.findViewById(R.id.tv_search_tip_contact);
            Drawable dct = getResources().getDrawable(R.drawable.search_contacts);
            dct.setBounds(0, 0, 60, 60);
            contactTip.setCompoundDrawables(null, dct, null, null);

            groupTip = popView.findViewById(R.id.tv_search_tip_group);
            Drawable dg = getResources().getDrawable(R.drawable.search_group);
            dg.setBounds(0, 0, 60, 60);
            groupTip.setCompoundDrawables(null, dg, null, null);

            messageTip = popView.findViewById(R.id.tv_search_tip_message);
            Drawable dm = getResources().getDrawable(R.drawable.search_message);
            dm.setBounds(0, 0, 60, 60);
            messageTip.setCompoundDrawables(null, dm, null, null);

            meetingTip = popView.findViewById(R.id.tv_search_tip_meeting);
            Drawable mt = getResources().getDrawable(R.drawable.search_meeting);
            mt.setBounds(0, 0, 60, 60);
            meetingTip.setCompoundDrawables(null, mt, null, null);
            if (ServerConfig.isConnType1()) {
                // This connection type always excludes the user section, overriding the intent
                // extra read just before this call.
                excludeFlags |= 1;
            }

            // excludeFlags is a bit mask of the result sections to hide
            if ((excludeFlags & 1) == 1) {
                colleagueTip.setVisibility(View.GONE);
            }
            // QGroups and sessions share one tip, so it hides only when both bits 2 and 4 are set.
            // Discussions (bit 32) have no tip of their own.
            if ((excludeFlags & 2) == 2
                    && (excludeFlags & 4) == 4) {
                groupTip.setVisibility(View.GONE);
            }
            if ((excludeFlags & 8) == 8) {
                contactTip.setVisibility(View.GONE);
            }
            if ((excludeFlags & 16) == 16) {
                messageTip.setVisibility(View.GONE);
            }
            if ((excludeFlags & 64) == 64) {
                meetingTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_all_search);
        transLayout = findViewById(R.id.ll_search_trans);
        allLayout = findViewById(R.id.ll_search_all);
        excludeFlags = getIntent().getIntExtra("exclude", excludeFlags);
        filterFlags = getIntent().getIntExtra("filter", filterFlags);
        resultListView = findViewById(R.id.searchResultListView);
        popView = findViewById(R.id.pop_view);
        initSearchTips();
        transparent = getIntent().getBooleanExtra("transparent", false);
        if (transparent) {
            allLayout.setBackgroundResource(R.drawable.pop_outside_bg);
        }
        displayCapacity = getIntent().getIntExtra("displayCapacity", displayCapacity);
        if (displayCapacity < 0) {
            // With Integer.MAX_VALUE, filterResults always takes the branch where the whole
            // section fits.
            displayCapacity = Integer.MAX_VALUE;
        }
        noResultLayout = findViewById(R.id.tv_nothing);
        transLayout = findViewById(R.id.ll_search_trans);
        emptyIcon = noResultLayout.findViewById(R.id.iv_nothing);
        searchBar = findViewById(R.id.view_searchbar);
        footerView = LayoutInflater.from(this).inflate(R.layout.search_listview_footer, null);
        // The footer is added before setAdapter, matching the ListView requirement on older
        // Android versions; message 9 removes it.
        resultListView.addFooterView(footerView, null, true);
        resultListView.setFooterDividersEnabled(false);
        adapter = new SearchResultAdapter2(this, results);
        resultListView.setAdapter(adapter);
        searchBar.setSeachCancleVISIBLE(View.VISIBLE);
        if (transparent) {
            transLayout.setVisibility(View.VISIBLE);
        } else {
            popView.setVisibility(View.VISIBLE);
        }
        // LoadSearchDataTask runs on its own plain thread, separate from SearchThread.
        new Thread(new LoadSearchDataTask(this)).start();
    }

    @Override
    protected void registerEvents() {
        searchBar.setOnCancleSearchClick(new CancelSearchListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new SearchQueryListener(this));
        // Focus is requested through the handler after 300 ms instead of directly in this method.
        getMyUIHandler().sendEmptyMessageDelayed(1, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        // cancleActivityAnimation runs before every finish and every startActivity from this
        // screen, including openMoreSearch.
        cancleActivityAnimation();
        super.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        cancleActivityAnimation();
        super.startActivity(intent);
    }


    /**
     * Rows shown by the adapter, in section order. Sections are only appended here, so the list
     * grows across handler messages of one search.
     */
    List results = new ArrayList<>();
    boolean transparent = false;
    /**
     * Section codes passed to filterResults to choose which counter and which adapter "more" flag
     * it uses.
     */
    private final int typeUser = 1, typeQGroup = 2, typeSession = 3, typeDiscussion = 4, typeExternalGroup = 5, typeChatMessage = 6, typeMeeting = 7;
    /**
     * Filled by searchUsers and turned into nodes by collectExternalGroups, so the user stage must
     * run first in a pass.
     */
    private List externalGroups = new ArrayList();//external group array

    /**
     * Holds at most the first four chat matches, the part that message 7 shows; the full match
     * list goes to resultsType6.
     */
    private List chatResults = new ArrayList();
    private List meetingResults =new ArrayList();
    /**
     * Kind codes passed to AboutMorelSearchActivity as searchType and stored by fillSearchInfo in
     * the node's deptId.
     */
    private final int kindUser = 1, kindQGroup = 2, kindSession = 3, kindDiscussion = 4, kindExternalGroup = 5, kindChatMessage = 6, kindMeeting = 7, kindAll = 8, kindNone = 9;

    /**
     * The limited search takes hintLength as its cap, while the full search has none. Both fill
     * the user list, the map and externalGroups at once. The map goes to mapType1, whose keys
     * later drive the user-based lookups for QGroups, sessions and discussions.
     */
    public List searchUsers(String keyword, boolean pinyin, int hintLength) {
        HashMap map = new HashMap();
        ArrayList users = new ArrayList();
        externalGroups.clear();
        if (pinyin)
            ChatDataManager.getInstance().searchContactsLimited(keyword, map, users, externalGroups, hintLength);
        else
            ChatDataManager.getInstance().searchContacts(keyword, map, users, externalGroups);
        List data = TreeNodeFactory.buildUserNodes(users, TreeNode.NodeType.eUser);
        SessionManager.getInstance().setMapType1(map);
        return data;
    }

    /**
     * Wraps the external groups found by the last searchUsers call as eExternalGroup nodes.
     */
    private void collectExternalGroups() {
        List data = new ArrayList();
        data.addAll(TreeNodeFactory.buildUserNodes(externalGroups, TreeNode.NodeType.eExternalGroup));
        SessionManager.getInstance().setResultsType5(data);
    }

    /**
     * Builds the QGroup section in two passes. The first pass takes groups whose ids
     * searchQGroupIds returns and marks them unchecked. The second pass takes the groups left in
     * typeMap after removeKeys, which findQGroupsWithUsers filled from the matched users' ids, and
     * marks them checked. Only ids present in the QGroup map give nodes, and filterFlags 1 keeps
     * only special groups.
     */
    private void searchQGroups(String keyword) {
        List res = new ArrayList();
        Map typeMap = new HashMap();
        List groupIds = new ArrayList();
        TreeMap map = IMOApp.getInstance().getQGroupManager().getQGroupMap();
        ChatDataManager.getInstance().searchQGroupIds(keyword, groupIds);
        ChatDataManager.getInstance().findQGroupsWithUsers(SessionManager.getInstance().getMapType1().keySet(), map.keySet(), typeMap);

        for (Integer key : (List<Integer>) groupIds) {
            QGroupNode group = (QGroupNode) map.get(key);
            // Default filterFlags is 10, so every group found passes unless the intent extra set
            // it to 1.
            if (group != null && (group.isSpecial() || filterFlags != 1)) {
                group.setChecked(false);
                res.add(new TreeNode(TreeNode.NodeType.eQGroup, group));
            }
        }
        SearchHighlighter.removeKeys(groupIds, typeMap);
        Set<Integer> keys = typeMap.keySet();
        for (Integer key : keys) {
            QGroupNode group = (QGroupNode) map.get(key);
            if (group != null) {
                group.setChecked(true);
                if (group.isSpecial() || filterFlags != 1)
                    res.add(new TreeNode(TreeNode.NodeType.eQGroup, group));
            }
        }
        SessionManager.getInstance().setResultsType2(res);
        SessionManager.getInstance().setMapType2(typeMap);
    }

    /**
     * Uses the same two passes as searchQGroups, over the session map. It keeps only sessions
     * whose isEnabledSession() is false; searchDiscussions takes the rest. filterFlags 1 again
     * keeps only special sessions.
     */
    private void searchSessions(String keyword) {
        List res = new ArrayList();
        Map typeMap = new HashMap();
        List sessionIds = new ArrayList();
        ChatDataManager.getInstance().searchSessionIds(keyword, sessionIds);
        TreeMap sessions = IMOApp.getInstance().getSessionManager().getSessionMap();
        ChatDataManager.getInstance().findSessionsWithUsers(SessionManager.getInstance().getMapType1().keySet(),
                sessions.keySet(), typeMap);

        for (Integer key : (List<Integer>) sessionIds) {
            SessionNode session = (SessionNode) sessions.get(key);
            if (session != null) {
                session.setChecked(false);
                if (!session.isEnabledSession()
                        && (session.isSpecialSession() || filterFlags != 1))
                    res.add(new TreeNode(TreeNode.NodeType.eSession, session));
            }
        }
        SearchHighlighter.removeKeys(sessionIds, typeMap);
        Set<Integer> keys = typeMap.keySet();
        for (Integer key : keys) {
            SessionNode session = (SessionNode) sessions.get(key);
            if (session != null) {
                session.setChecked(true);
                if (!session.isEnabledSession()
                        && (session.isSpecialSession() || filterFlags != 1))
                    res.add(new TreeNode(TreeNode.NodeType.eSession, session));
            }
        }
        SessionManager.getInstance().setResultsType3(res);
        SessionManager.getInstance().setMapType3(typeMap);
    }

    /**
     * Repeats the session lookup but keeps only sessions with isEnabledSession() true, as
     * eDiscussion nodes. No filterFlags check is applied here.
     */
    private void searchDiscussions(String keyword) {
        List res = new ArrayList();
        Map typeMap = new HashMap();
        List sessionIds = new ArrayList();
        ChatDataManager.getInstance().searchSessionIds(keyword, sessionIds);
        TreeMap sessions = IMOApp.getInstance().getSessionManager().getSessionMap();
        ChatDataManager.getInstance().findSessionsWithUsers(SessionManager.getInstance().getMapType1().keySet(),
                sessions.keySet(), typeMap);

        for (Integer key : (List<Integer>) sessionIds) {
            SessionNode session = (SessionNode) sessions.get(key);
            if (session != null) {
                session.setChecked(false);
                if (session.isEnabledSession())
                    res.add(new TreeNode(TreeNode.NodeType.eDiscussion, session));
            }
        }
        SearchHighlighter.removeKeys(sessionIds, typeMap);
        Set<Integer> keys = typeMap.keySet();
        for (Integer key : keys) {
            SessionNode session = (SessionNode) sessions.get(key);
            if (session != null) {
                session.setChecked(true);
                if (session.isEnabledSession())
                    res.add(new TreeNode(TreeNode.NodeType.eDiscussion, session));
            }
        }
        SessionManager.getInstance().setResultsType4(res);
        SessionManager.getInstance().setMapType4(typeMap);
    }

    /**
     * Full section sizes recorded by filterResults on the UI thread. qGroupCount and sessionCount
     * let those two sections share one displayCapacity.
     */
    private int sessionCount = 0, userCount = 0, discussionCount = 0,
            externalGroupCount = 0, chatMessageCount = 0, qGroupCount = 0,
            meetingCount = 0;

    private void resetCounts() {
        sessionCount = userCount =
                discussionCount =
                        externalGroupCount =
                                qGroupCount = chatMessageCount = meetingCount = 0;
    }

    /**
     * excludeFlags bits hide sections: 1 users, 2 QGroups, 4 sessions, 8 external groups, 16 chat
     * messages, 32 discussions, 64 meetings.
     */
    private int excludeFlags = 0, filterFlags = 10;
    /**
     * Maximum rows per section. Defaults to 3 and can be replaced by the displayCapacity extra.
     */
    private int displayCapacity = 3;

    /**
     * Records the section size, then returns the rows to show and sets the adapter's "more" flag.
     * QGroups and sessions share capacity with each other. For example, with capacity 3 and two
     * QGroups already handled, three sessions take the fitting branch: qGroupCount 2 is below 3,
     * and 3 is more than 3 - 2, so only one session row is returned. Null input gives an empty
     * list.
     */
    public List filterResults(List res, int type) {
        List data = new ArrayList();
        if (res != null) {
            switch (type) {
                case typeUser:
                    userCount = res.size();
                    break;
                case typeQGroup:
                    qGroupCount = res.size();
                    break;
                case typeSession:
                    sessionCount = res.size();
                    break;
                case typeDiscussion:
                    discussionCount = res.size();
                    break;
                case typeExternalGroup:
                    externalGroupCount = res.size();
                    break;
                case typeChatMessage:
                    chatMessageCount = res.size();
                    break;
                case typeMeeting:
                    meetingCount = res.size();
                    break;
            }

            // The fitting branch handles sections no larger than the cap; the else branch cuts to
            // the first displayCapacity rows and turns the "more" flag on.
            if (res.size() <= displayCapacity) {
                switch (type) {
                    case typeUser:
                        data.addAll(res);
                        adapter.setShowOrganizeMore(false);
                        break;
                    case typeQGroup:
                        if (sessionCount == 0)
                            data.addAll(res);
                        else if (sessionCount < displayCapacity)
                            data.addAll(res.subList(0,
                                    res.size() > (displayCapacity - sessionCount)
                                            ? (displayCapacity - sessionCount)
                                            : res.size()));
                        else if ((sessionCount) + res.size() > displayCapacity)
                            adapter.setShowGroupMore(true);
                        // This call runs after the if/else chain above for every QGroup section
                        // that fits.
                        adapter.setShowGroupMore(false);
                        break;
                    case typeSession:
                        if (qGroupCount == 0)
                            data.addAll(res);
                        else if (qGroupCount < displayCapacity)
                            data.addAll(res.subList(0,
                                    res.size() > (displayCapacity - qGroupCount)
                                            ? (displayCapacity - qGroupCount)
                                            : res.size()));
                        else if ((qGroupCount) + res.size() > displayCapacity)
                            adapter.setShowGroupMore(true);
                        adapter.setShowDiscussionMore(false);
                        break;
                    case typeDiscussion:
                        data.addAll(res);
                        adapter.setShowSessionMore(false);

                        break;
                    case typeExternalGroup:
                        data.addAll(res);
                        adapter.setShowOuterMore(false);
                        break;
                    case typeChatMessage:
                        data.addAll(res);
                        adapter.setShowChatMore(false);
                        break;
                    case typeMeeting:
                        data.addAll(res);
                        adapter.setShowMeetingMore(false);
                        break;
                }
            } else {
                switch (type) {
                    case typeUser:
                        data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowOrganizeMore(true);

                        break;
                    case typeQGroup:
                        // An oversized QGroup section adds rows only when no sessions were
                        // counted, and an oversized session section only when no QGroups were;
                        // otherwise the section adds nothing and only its flag is set.
                        if (sessionCount == 0)
                            data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowGroupMore(true);
                        break;
                    case typeSession:
                        if (qGroupCount == 0)
                            data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowDiscussionMore(true);
                        break;
                    case typeDiscussion:
                        data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowSessionMore(true);

                        break;
                    case typeExternalGroup:
                        data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowOuterMore(true);
                        break;
                    case typeChatMessage:
                        data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowChatMore(true);
                        break;
                    case typeMeeting:
                        data.addAll(res.subList(0, displayCapacity));
                        adapter.setShowMeetingMore(true);
                        break;
                }
            }
        }
        return data;
    }

    public void addResults(List res) {
        results.addAll(res);
    }

    /**
     * Searches only the conversations in the recent-chat list, which is loaded once and cached in
     * resultsType8 until SessionManager is cleared. Chat type 1 is searched per user, type 3 as a
     * QGroup and type 5 as a session; other types are skipped. Message 7 is posted once, either
     * when the fourth match is found or after the loop. With six matches, chatResults keeps four
     * and resultsType6 gets all six.
     */
    public void searchChatMessages(String keyword, int sid) {
        if (SessionManager.getInstance().getResultsType8() == null
                || SessionManager.getInstance().getResultsType8().size() < 1) {
            ArrayList records = new ArrayList();
            ChatDataManager.getInstance().loadRecentChats(records);
            SessionManager.getInstance().setResultsType8(records);
        }
        if (SessionManager.getInstance().getResultsType8() != null
                && SessionManager.getInstance().getResultsType8().size() >= 1) {
            List res = new ArrayList();
            chatResults.clear();
            int count = 0;
            boolean sendMessage = true;
            for (RecentMessageItem item : (List<RecentMessageItem>) SessionManager.getInstance().getResultsType8()) {
                int sessionType = item.getChatType();
                if (1 == sessionType) {
                    List msgs = ChatDataManager.getInstance().searchInChat(keyword, item.getUserId());
                    if (msgs.size() > 0) {
                        int uid = item.getUserId();
                        UserBaseInfo ui = IMOApp.getInstance().getUserManager().getUserInfo(uid);
                        // A user without UserBaseInfo gives no node even when messages matched.
                        if (ui != null) {
                            DeptData data = new DeptData();
                            data.setUserCount(uid);
                            data.setParentDeptId(ui.getCid());
                            data.setTotal(ui.getSex());
                            fillSearchInfo(data, msgs, uid, kindUser, ui.getName(), null);
                            TreeNode node = TreeNodeFactory.buildDeptNode(data, TreeNode.NodeType.eChatMessage);
                            if (sendMessage)
                                chatResults.add(node);
                            res.add(node);
                            count++;
                        }
                    }
                } else if (3 == sessionType) {
                    int gid = item.getTargetId();
                    List msgs = ChatDataManager.getInstance().searchGroupMsg(keyword, gid);
                    if (msgs.size() > 0) {
                        DeptData data = new DeptData();
                        fillSearchInfo(data,
                                msgs,
                                gid,
                                kindQGroup,
                                IMOApp.getInstance().getQGroupManager().getQGroupName(gid), null);
                        data.setChildCount(gid);
                        TreeNode group = TreeNodeFactory.buildDeptNode(data, TreeNode.NodeType.eChatMessage);
                        if (sendMessage)
                            chatResults.add(group);
                        res.add(group);
                        count++;
                    }
                } else if (5 == sessionType) {
                    int sid2 = item.getTargetId();
                    List msgs = ChatDataManager.getInstance().searchGroupMessages(keyword, sid2);
                    if (msgs.size() > 0) {
                        DeptData data = new DeptData();
                        fillSearchInfo(data, msgs, sid2, kindSession,
                                IMOApp.getInstance().getSessionManager().getSessionName(sid2), null);
                        data.setChildCount(sid2);
                        TreeNode session = TreeNodeFactory.buildDeptNode(data, TreeNode.NodeType.eChatMessage);
                        if (sendMessage)
                            chatResults.add(session);
                        res.add(session);
                        count++;
                    }
                }
                // After this point chatResults is no longer changed, so the UI thread reads a list
                // the worker has stopped writing.
                if (sendMessage && count >= 4) {
                    sendMessage = false;
                    getMyUIHandler().sendMessage(createMessage(7, sid));
                }
            }
            SessionManager.getInstance().setResultsType6(res);
            if (sendMessage)
                getMyUIHandler().sendMessage(createMessage(7, sid));
        }
    }

    /**
     * Searches meeting messages in the recent work-ring items, which are cached in resultsType9
     * like the recent chats. Unlike the chat search, every match goes into meetingResults. The
     * message 8 that the UI reads is posted only after the loop.
     */
    public void searchMeetings(String keyword, int sid) {
        if (SessionManager.getInstance().getResultsType9() == null
                || SessionManager.getInstance().getResultsType9().size() < 1) {
            List<WorkRingRecentItem> records = new ArrayList<>();
            records = ChatDataManager.getInstance().loadWorkRingRecentItems();
            SessionManager.getInstance().setResultsType9(records);
        }
        if (SessionManager.getInstance().getResultsType9() != null
                && SessionManager.getInstance().getResultsType9().size() >= 1) {
            List res = new ArrayList();
            meetingResults.clear();
            int count = 0;
            boolean sendMessage = true;
            for (WorkRingRecentItem item : (List<WorkRingRecentItem>) SessionManager.getInstance().getResultsType9()) {
                int sessionType = item.getChatType();
                // Chat type 2 is searched as a group and type 3 as a session, both by target ID
                // and meeting ID. Other types are skipped.
                if (2 == sessionType) {
                    int gid = item.getTargetId();
                    List msgs = ChatDataManager.getInstance().searchQGroupMeetingMessages(keyword, gid,item.getMeetingId());
                    if (msgs.size() > 0) {
                        DeptData data = new DeptData();

                        fillSearchInfo(data,
                                msgs,
                                gid,
                                kindQGroup,
                                item.getTitle(), item.getMeetingId());
                        // The target id is stored again with setChildCount, as in the chat search.
                        data.setChildCount(gid);
                        TreeNode group = TreeNodeFactory.buildDeptNode(data, TreeNode.NodeType.eMeeting);

                        meetingResults.add(group);
                        res.add(group);
                        count++;
                    }
                } else if (3 == sessionType) {
                    int gid = item.getTargetId();
                    List msgs = ChatDataManager.getInstance().searchSessionMeetingMessages(keyword, gid,item.getMeetingId());
                    if (msgs.size() > 0) {
                        DeptData data = new DeptData();
                        fillSearchInfo(data,
                                msgs,
                                gid,
                                kindSession,
                                item.getTitle(), item.getMeetingId());
                        data.setChildCount(gid);
                        TreeNode group = TreeNodeFactory.buildDeptNode(data, TreeNode.NodeType.eMeeting);
                        meetingResults.add(group);
                        res.add(group);
                        count++;
                    }
                }
            }
            // Both this branch and the one below post exactly one message 8 per call.
            if (count >= 4) {
                sendMessage = false;
                getMyUIHandler().sendMessage(createMessage(8, sid));
            }
            SessionManager.getInstance().setResultsType7(res);
            if (sendMessage)
                getMyUIHandler().sendMessage(createMessage(8, sid));
        }
    }

    /**
     * Shows the list and hides the empty, tip and transparent views. It does nothing while
     * initialLoad is true.
     */
    private void refreshResultView() {
        if (!initialLoad) {
            adapter.notifyDataSetChanged();
            resultListView.setVisibility(View.VISIBLE);
            emptyIcon.setBackgroundDrawable(null);
            noResultLayout.setVisibility(View.GONE);
            popView.setVisibility(View.GONE);
            transLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The fifth argument goes to setRemark and the sixth to setName; callers pass a display name
     * or title fifth and null or a meeting id sixth. The kind code goes to setDeptId.
     */
    private void fillSearchInfo(DeptData dept, List msg, int uid, int type, String sex, String
            name) {
        dept.setMatchedMessages(msg, uid);
        dept.setDeptId(type);
        dept.setRemark(sex);
        dept.setName(name);
    }

    String keyword = "";

    /**
     * Message.obtain reuses pooled messages. arg1 carries the search serial that MyHandleMsg
     * compares with searchSerial.
     */
    private Message createMessage(int msgID, int sid) {
        Message msg = Message.obtain();
        msg.what = msgID;
        msg.arg1 = sid;
        return msg;
    }

    /**
     * Translates the node type of a clicked "more" row into a kind code, as listed here, and opens
     * the detailed search with the keyword field.
     */
    public void onMyfindMoreItemClick(TreeNode.NodeType nodeType) {
        if (nodeType == TreeNode.NodeType.eUser) {
            openMoreSearch(keyword, kindUser);
        } else if (nodeType == TreeNode.NodeType.eQGroup) {
            openMoreSearch(keyword, kindQGroup);
        } else if (nodeType == TreeNode.NodeType.eSession) {
            openMoreSearch(keyword, kindQGroup);
        } else if (nodeType == TreeNode.NodeType.eDiscussion) {
            openMoreSearch(keyword, kindQGroup);
        } else if (nodeType == TreeNode.NodeType.eExternalGroup) {
            openMoreSearch(keyword, kindDiscussion);
        } else if (nodeType == TreeNode.NodeType.eChatMessage) {
            openMoreSearch(keyword, kindExternalGroup);
        } else if (TreeNode.NodeType.eMeeting == nodeType) {
            openMoreSearch(keyword, kindMeeting);
        }
    }

    private void openMoreSearch(String search_string, int searchType) {
        // The detail screen receives the keyword as "filter_string" and the kind code as
        // "searchType".
        Intent intent = new Intent(mContext, AboutMorelSearchActivity.class);
        intent.putExtra("filter_string",
                search_string);
        intent.putExtra("searchType", searchType);
        startActivity(intent);
        // Focus is cleared after the launch so the keyboard does not stay up behind the new
        // screen.
        searchBar.clearInputFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (searchThread != null) {
            searchThread.setCancelled(true);
            searchThread.interrupt();
            searchThread = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing SessionManager also drops the cached recent chats and meetings, so the next
        // search screen reloads them.
        SessionManager.getInstance().clear();
    }


}
