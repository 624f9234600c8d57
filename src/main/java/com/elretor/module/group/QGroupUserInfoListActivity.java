/*
 * Shows the members of one group in a list, with a search mode, an edit (delete) mode for managers
 * and lazy fetching of member names. The group id, initial member count and manager flag come from
 * the intent; installViews asks the group manager for a fresh member list when the network is up,
 * then immediately shows what ChatDataManager already holds. Manager callbacks bound in
 * bindEvents, and handler messages 5, 20, 21 and 23, drive reloads from the database and adapter
 * refreshes. Members whose name is empty get their base info fetched in batches, and the replies
 * are cached in both the member and search adapters. dispose releases the adapters and clears tags
 * on recycled rows.
 */
package com.elretor.module.group;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.adapter.GroupMemberAdapter;
import com.elretor.adapter.SearchMemberAdapter;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.corp.QGroupManager;
import com.elretor.corp.UserManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.callback.IntCallback;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.NetworkUtils;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class QGroupUserInfoListActivity extends AbsBaseActivity implements IntCallback {

	/**
	 * Static, so one value is shared by every instance; it stays 2 until setUserRole is called,
	 * and with 2 refreshTitle hides the edit button.
	 */
	private static short userRole = 2;

	public static void setUserRole(short rolePara) {
		userRole = rolePara;
	}
	SearchBarView searchBar;
	ListView searchResultList;
	LinearLayout infoListLayout;
	public View popView;
	ListView memberList;
	LinearLayout emptyLayout;
	int groupId;
	GroupMemberAdapter memberAdapter;
	SearchMemberAdapter searchAdapter;
	List<GroupMemberInfo> userList = new ArrayList<>();
	boolean editMode = false;
	int memberCount = 0;
	private boolean firstLoad = true;
	boolean searchMode = false;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back while searching leaves search mode, restores the title bar and the full list and
		// hides the keyboard, then consumes the key so the activity stays open; otherwise the
		// default handling runs.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (searchMode) {
				searchMode = false;
				searchBar.clearText();
				searchBar.setSearching(false);
				mTitleBar.setVisibility(View.VISIBLE);
				popView.setVisibility(View.GONE);
				emptyLayout.setVisibility(View.GONE);
				infoListLayout.setVisibility(View.VISIBLE);
				ScreenUtils.hideSoftInput(this);
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private UserManager userInfoManager;
	private QGroupManager groupManager;
	private boolean isManager = false;

	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch (msg.what) {
		case 5:
			memberAdapter.notifyDataSetChanged();
			break;
		// Applies each presence entry to its row by user id, then redraws the list once.
		case 20:
			UserStatusInfo[] status = (UserStatusInfo[]) msg.obj;
			for (UserStatusInfo us : status) {
				memberAdapter.updateUserStatus(us.getUid(), us);
			}
			memberAdapter.notifyDataSetChanged();
			break;
		case 21:
			loadUsersFromDb();
			// The name fetch runs once, on the first reload that finds members; that covers
			// indices 0 through 20 inclusive, so up to 21 members.
			if (firstLoad && memberAdapter.getCount() > 0) {
				loadUsersInRange(0, 20);
				firstLoad = false;
			}
			break;
		case 23:
			// Shows cached members even though the server update failed.
			loadUsersFromDb();
			ToastUtil.showCustomToastResources(this, R.string.err, R.string.session_update_user_list_fail, Toast.LENGTH_SHORT, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshOnResume();
	}

	private void readIntentExtras() {
		Bundle bundle = getIntent().getExtras();
		// These keys must match the extras set by the caller; memberCount is only provisional
		// until a database load replaces it.
		groupId = bundle.getInt("which");
		memberCount = bundle.getInt("usercount");
		isManager = bundle.getBoolean("isManager");
	}

	final void loadUsersFromDb() {
		userList = ChatDataManager.getInstance().getQGroupMembers(groupId);
		// With no stored members the method returns early, leaving the title, the count listeners
		// and the adapter unchanged.
		if (userList == null || userList.size() == 0)
			return;
		AppLog.logError("QGroupUserInfoListActivity", "loadData,read from db,size=" + userList.size());
		memberCount = userList.size();
		refreshTitle();
		try {
			DelegateRegistry.getInstance().memberCountChangedEvent.invoke(new Object[] { memberCount });
		} catch (Exception e) {
			e.printStackTrace();
		}
		memberAdapter.setMembers(userList);
		// Delete mode is applied only for managers, so a non-manager never sees delete controls
		// even if editMode is set.
		if (isManager)
			memberAdapter.setDeleteMode(editMode);
		memberAdapter.notifyDataSetChanged();
	}

	/**
	 * Both bounds are inclusive and end is clamped to the last index; with 12 members and end 20,
	 * indices 0 to 11 are scanned, and with an empty list end becomes -1 and nothing is scanned.
	 */
	protected void loadUsersInRange(int start, int end) {
		List userIdList = new ArrayList();
		if (userList == null)
			return;
		if (end > userList.size() - 1)
			end = userList.size() - 1;
		for (int i = start; i <= end; i++) {
			GroupMemberInfo gm = userList.get(i);
			if (gm == null)
				continue;
			IntPair id = new IntPair(gm.getUserId(), gm.getCorpId());
			// only members without a known name are fetched
			if (gm.getName() == null || "".equals(gm.getName()))
				userIdList.add(id);
		}
		// One batched request is made per call, and none when every scanned member already has a
		// name.
		if (userIdList.size() > 0)
			userInfoManager.fetchUserBaseInfos(userIdList);
	}

	final void refreshTitle() {
		mTitleBar.setLeftAndTitle("", getResources().getString(R.string.qgroup_member) + "(" + memberCount + ")");
		mTitleBar.setTitleBarLeftBtnDrawable(R.drawable.back_selector);
		// In edit mode the right button stays visible and shows its finish text.
		if (editMode) {
			mTitleBar.setBtnRightText("完成");
		} else {
			mTitleBar.setBtnRightText("编缉");
			// the edit button shows only for roles 3 and 4 when managing
			if (userRole == 3
					|| userRole == 4) {
				if (isManager) {
					mTitleBar.showRightBtn();
				} else
					mTitleBar.hideRightBtn();
			} else
				mTitleBar.hideRightBtn();
		}
	}

	protected void installViews() {
		// Extras are read first because groupId is needed by the adapter and by the network
		// request below.
		readIntentExtras();
		setContentView(R.layout.qgroup_user_list);
		InitUIHandler();
		memberList = (ListView) findViewById(R.id.group_user_list);
		infoListLayout = (LinearLayout) this.findViewById(R.id.group_info_list);
		searchBar = (SearchBarView) this.findViewById(R.id.group_user_list_searchbar);
		searchResultList = (ListView) this.findViewById(R.id.group_user_list_searchResultListView);
		emptyLayout = (LinearLayout) findViewById(R.id.ll_nothing);
		popView = findViewById(R.id.group_user_pop_view);
		searchAdapter = new SearchMemberAdapter(mContext, null);
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setRecyclerListener(searchAdapter);
		memberAdapter = new GroupMemberAdapter(this, userList, groupId);
		memberList.setAdapter(memberAdapter);
		memberList.setRecyclerListener(memberAdapter);
		groupManager = IMOApp.getInstance().getQGroupManager();
		// Without a network the failure toast appears and only cached database data is shown.
		if (isNetworkAvailable())
			groupManager.requestQGroupUserList(groupId);
		else {
			ToastUtil.showCustomToastResources(this, R.string.err, R.string.session_update_user_list_fail, Toast.LENGTH_SHORT, false);
		}
		userInfoManager = IMOApp.getInstance().getUserManager();
		refreshTitle();
		loadUsersFromDb();
		// The database load runs before the name fetch so that loadUsersInRange scans the freshly
		// loaded list rather than the initial empty one.
		loadUsersInRange(memberList.getFirstVisiblePosition(), 20);
	}

	private boolean isNetworkAvailable() {
		return NetworkUtils.isNetworkAvailable(QGroupUserInfoListActivity.this);
	}

	protected void registerEvents() {
		memberList.setOnScrollListener(new QGroupUserInfoScrollListener(this));
		popView.setOnClickListener(new QGroupUserInfoBackClickListener(this));
		searchBar.setOnSearchBarClickListener(new QGroupUserInfoSearchBarClickListener(this, Objects.requireNonNull(searchBar)));
		searchBar.setOnCancleSearchClick(new QGroupUserInfoCancelSearchListener(this, Objects.requireNonNull(searchBar)));
		memberList.setOnItemClickListener(new UserInfoListItemClickListener(this));
		searchBar.setOnSearchListener(new QGroupUserSearchListener(this));
		searchResultList.setOnItemClickListener(new QGroupUserItemClickListener(this));
		mTitleBar.setLeftBtnListener(new QGroupUserBackListener(this));
		mTitleBar.setRightBtnListener(new QGroupUserToggleListener(this));
	}

	public void refreshOnResume() {
	}

	public void OnUpdatingQGroupUserList(Integer transid, GroupMemberInfo[] userlist, GroupMemberInfo[] totalUserList, Integer id) {
		// Only the group id is checked; the list itself is ignored and message 21 reloads from the
		// database instead.
		if (this.groupId == id)
			getMyUIHandler().obtainMessage(21).sendToTarget();
	}

	public void OnUpdateQGroupUserListFinished(Integer type, Integer groupid, Integer TransID) {
		if (groupid == this.groupId)
			runOnUiThread(new QGroupUserInfoUpdateTask(this, type, TransID));
	}

	public void onQGroupBiz(Integer type, Integer gid) {
		AppLog.logDebug("QGroupUserInfoListActivity", " qun id =" + gid + " 当前 id=" + groupId);
		// Events arriving while the activity is finishing, or for another group, are dropped
		// before any UI work is queued.
		if (isFinishing())
			return;
		if (gid != this.groupId)
			return;
		runOnUiThread(new QGroupUserInfoActionTask(this, type));

	}

	@Override
	public void onResult(int requestID) {
		switch (requestID) {
		// Requests 10 and 11 both end in the same reload from the database.
		case 10:
			loadUsersFromDb();
			break;
		case 11:
			loadUsersFromDb();
			break;
		default:
			break;
		}
	}

	public void onGetUsersInfo(UserBaseInfo[] data, Integer result, Integer transId) {
		{
			// A flag of 0 posts a full database reload for each such entry; every entry is cached
			// in both adapters, and message 5 then redraws the member list.
			for (UserBaseInfo info : data) {
				if (info.getFlag() == 0)
					getMyUIHandler().obtainMessage(21).sendToTarget();
				memberAdapter.cacheUserInfo(info);
				searchAdapter.cacheUserInfo(info);
			}
			getMyUIHandler().obtainMessage(5).sendToTarget();
		}
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		IMOApp.getInstance().getQGroupManager().userListListener.bind(this, "OnUpdatingQGroupUserList");
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this, "onGetUsersInfo");
		IMOApp.getInstance().getQGroupManager().qgroupListener.bind(this, "onQGroupBiz");
		IMOApp.getInstance().getQGroupManager().kickListener.bind(this, "OnUpdateQGroupUserListFinished");
		CallbackRegistry.getInstance().imageViewBitmapSignature.bind(this, "onHeadPicLoad");
	}

	/**
	 * Any head picture load redraws the whole member list; none of the parameters are used.
	 */
	public void onHeadPicLoad(Integer mode, Integer size, ImageView imageView, Bitmap head, Integer status) {
		memberAdapter.notifyDataSetChanged();
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getQGroupManager().userListListener.unbind(this);
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
		IMOApp.getInstance().getQGroupManager().qgroupListener.unbind(this);
		IMOApp.getInstance().getQGroupManager().kickListener.unbind(this);
		CallbackRegistry.getInstance().imageViewBitmapSignature.unbind(this);
	}

	@Override
	protected void dispose() {
		searchBar = null;
		if (searchResultList != null) {
			// reclaimViews collects the list's row views so their tags can be cleared and the
			// objects held in them released.
			List<View> viewCache = new ArrayList<>();
			searchResultList.reclaimViews(viewCache);
			for (View view : viewCache) {
				view.setTag(null);
			}
			viewCache.clear();
			searchResultList = null;
		}
		infoListLayout = null;
		popView = null;
		if (memberList != null) {
			List<View> viewCache = new ArrayList<>();
			memberList.reclaimViews(viewCache);
			for (View view : viewCache) {
				view.setTag(null);
			}
			viewCache.clear();
			memberList = null;
		}
		if (memberAdapter != null)
			memberAdapter.release();
		memberAdapter = null;
		if (searchAdapter != null)
			searchAdapter.release();
		searchAdapter = null;
		// The list is cleared in place, so any other holder of the same list instance also sees it
		// empty.
		if (userList != null)
			userList.clear();
		groupManager = null;

		userInfoManager = null;
		emptyLayout = null;
	}

}
