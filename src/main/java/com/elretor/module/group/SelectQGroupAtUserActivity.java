/*
 * Shows the members of one group so the user can pick someone to mention, with an all-members
 * entry first, a letter side bar and a search mode. installViews reads the intent extras, builds
 * the views and fills the list from the local database through loadMembers. When a network is
 * connected, it then shows a loading dialog and asks the group manager for a fresh member list.
 * Results arrive through the public callbacks registered in bindEvents. They post message codes
 * that MyHandleMsg turns into another loadMembers and an adapter refresh, and a non-empty load
 * closes the dialog.
 */
package com.elretor.module.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.contact.Contact;
import com.elretor.module.selectperson.adapter.GroupMemberAdapter;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.SideBar;
import com.elretor.view.WaitingDialog2;
import com.elretor.view.pullview.RefreshableView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SelectQGroupAtUserActivity extends AbsBaseActivity {

    private final String tag = "SelectAtUserActivity";
    public View popView;
    /**
     * Adapter for the search result list; it is created with no data in installViews and is
     * refreshed here only on message 2.
     */
    SelectAtContactAdapter searchAdapter;
    GroupMemberAdapter memberAdapter;
    /**
     * True while the search UI is shown; dispatchKeyEvent reads it to turn a Back press into
     * leaving search instead of closing the screen, and clears it there.
     */
    boolean searchMode = false;
    SearchBarView searchBar;
    /**
     * Id of the group whose members are listed, read from the "groupId" extra; callbacks carrying
     * any other group id are ignored.
     */
    int groupId;
    String enterFrom;
    boolean fromPanel = false;
    private FrameLayout listWholeView;
    private SideBar sideBar;
    private TextView dialogView;
    private RefreshableView refreshRoot;
    private boolean ready = true;
    private WaitingDialog2 loadingDialog;
    /**
     * Rows of the main list: position 0 is the synthetic all-members entry and the sorted members
     * follow. loadMembers rebuilds it in place and dispose sets it to null.
     */
    List<GroupMemberInfo> members = new ArrayList<GroupMemberInfo>();
    /**
     * First-letter index into members, mapping a letter or "#" to a position; it is rebuilt on
     * each load and its keys are handed to the side bar.
     */
    Map<String, Integer> letterIndex = new HashMap<String, Integer>();
    ListView userListView;
    TextView emptyView;
    ListView searchResultListView;
    /**
     * Uids from the "wr_uids" extra, or null when that extra is absent; when it is non-empty, only
     * these members are shown, in this order.
     */
    private List wrUids;

    @Override
    protected void installViews() {
        // The extras must be read first, because loadMembers and the update request below both
        // need groupId.
        readIntentExtras();
        initTitleBar();
        setContentView(R.layout.group_select_at);
        refreshRoot = (RefreshableView) findViewById(R.id.refresh_root);
        refreshRoot.setChildlistViewLocation(1, 0, 0);
        refreshRoot.setRefreshEnabled(false);
        userListView = (ListView) findViewById(R.id.userListView);
        emptyView = (TextView) findViewById(R.id.tv_nothing);
        listWholeView = (FrameLayout) findViewById(R.id.list_whole_view);
        popView = findViewById(R.id.group_user_pop_view);
        dialogView = (TextView) findViewById(R.id.dialog);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        sideBar.setTextView(dialogView);
        searchBar = (SearchBarView) findViewById(R.id.group_user_list_searchbar);
        searchResultListView = (ListView) findViewById(R.id.searchResultListView);
        searchAdapter = new SelectAtContactAdapter(mContext, null);
        searchResultListView.setAdapter(searchAdapter);
        memberAdapter = new GroupMemberAdapter(this, members);
        userListView.setAdapter(memberAdapter);
        // Local data is shown at once; loadMembers needs sideBar, found above, because it sets the
        // side bar's visibility and alphabet.
        loadMembers();
        // The server update is requested only with a network connection; offline, a toast reports
        // that the list could not be updated and the local rows stay.
        if (checkNetwork()) {
            showLoadingDialog();
            IMOApp.getInstance().getQGroupManager().updateQGroupUserList(groupId);
        } else {
            ToastUtil.showCustomToastResources(this, R.string.err, R.string.session_update_user_list_fail, 0, false);
        }
    }

    /**
     * Each call creates a new dialog and replaces the field, so HideWaitingDialog dismisses only
     * the latest one; touches outside the dialog do not cancel it.
     */
    public void showLoadingDialog() {
        loadingDialog = new WaitingDialog2(this, getResources().getString(R.string.load_member));
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    @Override
    public void HideWaitingDialog() {
        // The guard is needed because loadMembers calls this from installViews before
        // showLoadingDialog has run for the first time.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    private boolean checkNetwork() {
        return NetworkUtils.isAnyNetworkConnected(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void MyHandleMsg(Message msg) {
        // Codes 1 and 21 both reload from the database and refresh the main list; code 2 only
        // refreshes the search results, and other codes are ignored.
        switch (msg.what) {
            case 1:
                loadMembers();
                memberAdapter.notifyDataSetChanged();
                break;
            case 2:
                if (searchAdapter != null) {
                    searchAdapter.notifyDataSetChanged();
                }
                break;
            case 21:
                loadMembers();
                memberAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Requests names and head pictures for a range of rows. The loop runs from firstVisibleItem up
     * to and including the second argument, clamped to the last index of members. Example: with 5
     * members and arguments (2, 10), positions 2, 3 and 4 are visited. Every non-null row gets a
     * head picture request, and rows with an empty name go into one batched user info request.
     */
    protected void requestUserInfoRange(int firstVisibleItem, int visibleItemCount) {
        List<IntPair> pairList = new ArrayList<IntPair>();
        // Skips everything once dispose has set members to null.
        if (members != null) {
            int lastShowPosition = firstVisibleItem;
            int lastPosition = visibleItemCount;
            if (lastPosition > members.size() - 1) {
                lastPosition = members.size() - 1;
            }
            for (int pos = lastShowPosition; pos <= lastPosition; pos++) {
                GroupMemberInfo user = members.get(pos);
                if (user != null) {
                    IntPair pair = new IntPair(user.getCid(), user.getUid());
                    if (TextUtils.isEmpty(user.getName())) {
                        pairList.add(pair);
                    }
                    HeadPicLoader.getInstance().requestHeadPic(pair.getSecond(), pair.getFirst());
                }

            }
            if (pairList.size() > 0) {
                IMOApp.getInstance().getUserManager().requestUsersInfo(pairList);
            }
        }
    }

    private void initTitleBar() {
        // The right button is labelled cancel and the left one shows the back icon; their click
        // handlers are set in registerEvents.
        mTitleBar.setTitleText("", getResources().getString(R.string.selec_at_title));
        mTitleBar.setBtnRightText(getResources().getString(R.string.cancel));
        mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_selector);
    }

    @Override
    protected void registerEvents() {
        userListView.setOnScrollListener(new SelectQGroupScrollListener(this));
        popView.setOnClickListener(new SelectQGroupCancelClickListener(this));
        // Objects.requireNonNull throws a NullPointerException here if the layout has no search
        // bar, rather than failing later inside the listener.
        searchBar.setOnSearchBarClickListener(new SelectQGroupSearchBarListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnCancleSearchClick(new SelectQGroupSearchCancelListener(this, Objects.requireNonNull(searchBar)));
        searchBar.setOnSearchListener(new SelectQGroupSearchTextListener(this));
        userListView.setOnItemClickListener(new SelectQGroupItemClickListener(this));
        searchResultListView.setOnItemClickListener(new SelectQGroupSearchItemClickListener(this));
        mTitleBar.setLeftBtnListener(new SelectQGroupCloseListener(this));
        mTitleBar.setRightBtnListener(new SelectQGroupTitleBackListener(this));
        sideBar.setOnTouchingLetterChangedListener(new SelectQGroupSideBarListener(this));
    }

    private void readIntentExtras() {
        // Requires the launching intent to carry extras. Missing keys give 0 from getInt and false
        // from getBoolean, and null from getString and getIntegerArrayList.
        Bundle bundle = this.getIntent().getExtras();
        groupId = bundle.getInt("groupId");
        enterFrom = bundle.getString("enter_from");
        fromPanel = bundle.getBoolean("from_panel");
        wrUids = bundle.getIntegerArrayList("wr_uids");
    }

    /**
     * Rebuilds members from the locally stored group members. It filters by wrUids when given,
     * sorts with SelectQGroupUserComparator and puts the all-members entry first. It then rebuilds
     * the letter index and side bar and requests missing names and head pictures for every row.
     */
    private void loadMembers() {
        List<GroupMemberInfo> userList = ChatDataManager.getInstance().getQGroupUserList(groupId);
        // keep only the members listed in wr_uids, in that order
        if (wrUids != null && wrUids.size() > 0 && userList != null && userList.size() > 0) {
            List<GroupMemberInfo> sourceUserList = new ArrayList<>();
            // Uids that are not in the group are skipped, and a uid repeated in wrUids adds that
            // member again; for example, wr_uids [7, 3, 7] over members with uids 3 and 7 gives 7,
            // 3, 7.
            for (int wrUid : (List<Integer>) wrUids) {
                for (GroupMemberInfo groupMemberInfo : userList) {
                    if (wrUid == groupMemberInfo.getUid()) {
                        sourceUserList.add(groupMemberInfo);
                        break;
                    }
                }
            }
            // The list returned by getQGroupUserList is emptied and refilled in place with the
            // filtered members.
            userList.clear();
            userList.addAll(sourceUserList);
        }
        // When nothing is left, for example when no wrUids entry matches, the side bar is hidden
        // and the method returns before members or the letter index are touched, so the previous
        // rows remain.
        if (userList == null || userList.size() == 0) {
            sideBar.setVisibility(View.GONE);
            return;
        } else {
            sideBar.setVisibility(View.VISIBLE);
        }
        // Synthetic entry for mentioning everyone, marked by uid -1 and type 1; it is added after
        // sorting, so it always stays at position 0.
        GroupMemberInfo groupAll = new GroupMemberInfo();
        groupAll.setName(getResources().getString(R.string.all_member));
        groupAll.setUid(-1);
        groupAll.setSortKey("QTCY");
        groupAll.setType(1);
        if (userList != null && userList.size() > 0) {
            Collections.sort(userList, new SelectQGroupUserComparator(this));
        }
        members.clear();
        members.add(groupAll);
        members.addAll(userList);
        // The index is built over members, so its positions count the all-members row as 0.
        buildLetterIndex(members);
        // letterIndex is a HashMap, so the key set reaches the side bar in no defined order.
        sideBar.setAlphabet(letterIndex.keySet());
        List<IntPair> uidList = new ArrayList<>();
        // Every row, including the all-members entry with uid -1, gets a head picture request;
        // rows with an empty name are collected for one batched user info request.
        for (GroupMemberInfo user : members) {
            IntPair pair = new IntPair(user.getCid(), user.getUid());
            if (TextUtils.isEmpty(user.getName())) {
                uidList.add(pair);
            }
            HeadPicLoader.getInstance().requestHeadPic(pair.getSecond(), pair.getFirst());
        }
        AppLog.logError(tag, "loadDataAndNotify,read from db,size=" + members.size());
        if (uidList.size() > 0) {
            IMOApp.getInstance().getUserManager().requestUsersInfo(uidList);
        }
        HideWaitingDialog();
    }

    // maps each first letter ("#" for non-letters) to the first list position starting with it
    private void buildLetterIndex(List<GroupMemberInfo> userList) {
        // When findContact finds a contact for the uid, its display name replaces the sort name.
        // Example: names "alice", "Bob", "1x", "Andy" at positions 0 to 3 give A→0, B→1 and #→2;
        // "Andy" adds nothing because A is already taken.
        if (letterIndex != null) {
            GroupMemberInfo user = null;
            letterIndex.clear();
            for (int i = 0; i < userList.size(); i++) {
                user = userList.get(i);
                String fname = user.getSortName();
                Contact tempContact = IMOApp.getInstance().getContactManager().findContact(user.getUid());
                if (tempContact != null) {
                    fname = tempContact.getDisplayName();
                }
                if (fname != null && fname.length() > 0) {
                    // Only the first character counts: it is upper-cased, and anything that is not
                    // a single ASCII letter, such as a digit or a CJK character, becomes "#".
                    String temp = fname.substring(0, 1).toUpperCase();
                    if (!temp.matches("[a-zA-Z]"))
                        temp = "#";
                    if (!letterIndex.containsKey(temp)) {
                        letterIndex.put(temp, i);
                    }
                }
            }
        }
    }


    /**
     * Runs for every loaded head picture; the arguments are ignored and the whole member list is
     * redrawn.
     */
    public void onHeadPicLoad(Integer svrResult, Integer cmdIndex, ImageView imgView, Bitmap bitmap, Integer uid) {
        memberAdapter.notifyDataSetChanged();
    }

    /**
     * Expects a non-null array. Each user with flag 0 posts its own reload (code 21), every user
     * is cached in the adapter, and one more reload (code 1) follows. Example: three users, two
     * with flag 0, post three reloads. An empty array posts nothing.
     */
    public void onGetUsersInfo(UserBaseInfo[] users, Integer successCount, Integer errCount) {
        if (users.length != 0) {
            for (int i = 0; i < users.length; i++) {
                if (users[i].getFlag() == 0) {
                    getMyUIHandler().obtainMessage(21).sendToTarget();
                }
                memberAdapter.cacheInfo(users[i]);
            }
            getMyUIHandler().obtainMessage(1).sendToTarget();
        }
    }

    /**
     * Both arrays must be non-null, and an update with no additions and no removals is dropped;
     * gid is unboxed for the comparison, so the ids compare by value.
     */
    public void OnUpdatingQGroupUserList(Integer cookie, GroupMemberInfo[] addUserList, GroupMemberInfo[] removeUserList, Integer gid) {
        if (addUserList.length == 0 && removeUserList.length == 0)
            return;
        if (groupId == gid) {
            getMyUIHandler().obtainMessage(21).sendToTarget();
        }
    }

    /**
     * Passes a group business result for this group to SelectQGroupErrorRunnable on the UI thread;
     * results for other groups, or results arriving while the activity is finishing, are dropped.
     */
    public void onQGroupBiz(Integer retCode, Integer qunId) {
        AppLog.logDebug(tag, " qun id =" + qunId + " 当前 id=" + groupId);
        if (isFinishing()) {
            return;
        }
        if (qunId.intValue() != groupId) {
            return;
        } else {
            runOnUiThread(new SelectQGroupErrorRunnable(this, retCode));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean returnText = false;
        // Only the key-down of Back is handled. In search mode it clears the search text, shows
        // the title bar and member list, hides popView, the empty text and the keyboard, and
        // returns true so the activity stays open. The key-up and all other keys go to the default
        // dispatch.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (searchMode) {
                searchMode = false;
                searchBar.clearSearchText();
                searchBar.setSearching(false);
                mTitleBar.setVisibility(View.VISIBLE);
                popView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                userListView.setVisibility(View.VISIBLE);
                ScreenUtils.hideSoftInput(this);
                returnText = true;
            } else {
                returnText = super.dispatchKeyEvent(event);
            }
        } else {
            returnText = super.dispatchKeyEvent(event);
        }
        return returnText;
    }

    /**
     * Filters like onQGroupBiz, then hands the final result code of the member list update to
     * SelectQGroupResultRunnable on the UI thread.
     */
    public void OnUpdateQGroupUserListFinished(Integer retCode, Integer gid, Integer taskSeq) {
        if (isFinishing()) {
            return;
        }
        if (gid.intValue() != groupId) {
            return;
        } else {
            runOnUiThread(new SelectQGroupResultRunnable(this, retCode));
        }
    }

    @Override
    protected void bindEvents() {
        super.bindEvents();
        // Each string names one of this class's public callback methods; keep the string in step
        // whenever a callback is renamed.
        IMOApp.getInstance().getQGroupManager().userListListener.addListener(this, "OnUpdatingQGroupUserList");
        IMOApp.getInstance().getUserManager().getUsersInfoEvent.addListener(this, "onGetUsersInfo");
        IMOApp.getInstance().getQGroupManager().qGroupBizEvent.addListener(this, "onQGroupBiz");
        IMOApp.getInstance().getQGroupManager().updateUserListFinishedEvent.addListener(this, "OnUpdateQGroupUserListFinished");
        CallbackRegistry.getInstance().imageViewBitmapSignature.addListener(this, "onHeadPicLoad");
    }

    @Override
    protected void unBindEvents() {
        super.unBindEvents();
        // Removes the same five registrations that bindEvents made.
        IMOApp.getInstance().getQGroupManager().userListListener.removeListener(this);
        IMOApp.getInstance().getUserManager().getUsersInfoEvent.removeListener(this);
        IMOApp.getInstance().getQGroupManager().qGroupBizEvent.removeListener(this);
        IMOApp.getInstance().getQGroupManager().updateUserListFinishedEvent.removeListener(this);
        CallbackRegistry.getInstance().imageViewBitmapSignature.removeListener(this);
    }

    @Override
    public void dispose() {
        // Afterwards members, letterIndex, the views, the adapters and the dialog field are all
        // null; the search bar and both adapters are released, and any refresh is cancelled.
        if (members != null) {
            members.clear();
            members = null;
        }
        if (letterIndex != null) {
            letterIndex.clear();
            letterIndex = null;
        }
        popView = null;
        sideBar = null;
        if (searchBar != null) {
            searchBar.release();
            searchBar = null;
        }
        if (refreshRoot != null) {
            refreshRoot.cancelRefresh();
            refreshRoot = null;
        }
        listWholeView = null;
        if (userListView != null) {
            ArrayList<View> cacheList = new ArrayList<View>();
            // reclaimViews moves every row the ListView holds, recycled ones included, into
            // cacheList so that their tags can be cleared.
            userListView.reclaimViews(cacheList);
            for (View view : cacheList) {
                view.setTag(null);
            }
            cacheList.clear();
            userListView = null;
        }
        if (searchResultListView != null) {
            ArrayList<View> cacheList = new ArrayList<View>();
            searchResultListView.reclaimViews(cacheList);
            for (View view : cacheList) {
                view.setTag(null);
            }
            cacheList.clear();
            searchResultListView = null;
        }
        if (memberAdapter != null) {
            memberAdapter.release();
            memberAdapter = null;
        }
        if (searchAdapter != null) {
            searchAdapter.release();
            searchAdapter = null;
        }
        loadingDialog = null;
    }
}
