/*
 * Lists the members of one session, owner first, with presence and profile data, and shows an edit
 * button to the owner when opened with "isManager". installViews reads "which" and "isManager",
 * builds the member and search adapters over the shared members list and asks SessionManager for a
 * fresh member list. Replies arrive through onResult and through the handlers bound by name in
 * bindEvents. Those handlers post messages 2, 3 and 5 to the UI handler, where MyHandleMsg updates
 * presence, reloads members or redraws. Members without a name get their base info fetched for
 * ranges of row indexes.
 */
package com.elretor.module.session;

import android.content.Context;
import android.content.Intent;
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
import com.elretor.adapter.GroupSearchAdapter;
import com.elretor.adapter.GroupUserAdapter;
import com.elretor.common.presence.UserStatusInfo;
import com.elretor.manager.SessionManager;
import com.elretor.corp.UserManager;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserBaseInfo;
import com.elretor.dto.UserInfoDto;
import com.elretor.global.IMOApp;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.task.IntPair;
import com.elretor.task2.CallbackRegistry;
import com.elretor.templus.base.TaskLoader;
import com.elretor.util.ScreenUtils;
import com.elretor.util.ToastUtil;
import com.elretor.view.SearchBarView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * 会话成员列表
 */
public class SessionUserInfoListActivity extends SessionBaseActivity {

	static final String tag = null;

	SearchBarView searchBar;
	ListView searchResultList;
	LinearLayout userInfoList;
	public View popView;
	ListView userList;
	GroupUserAdapter userAdapter;
	GroupSearchAdapter searchAdapter;
	// data
	private SessionManager sessionManager;
	private UserManager userInfoManager;
	/**
	 * Raw list that userAdapter is built on. loadMembers refills it in place and notifies the
	 * adapter, and dispose clears it.
	 */
	List members = new ArrayList(); // 会话成员列表
	/**
	 * True until the first member reload (message 3) that finds rows; that reload then requests
	 * missing names for rows 0 to 20.
	 */
	private boolean needsInitialLoad = true; // 需要初始化加载
	/**
	 * When isManager is set, each reload passes this to the adapter as manage mode; it also picks
	 * the title button text.
	 */
	boolean editMode; // 是否处于编辑模式
	/**
	 * While true, the back key leaves search mode instead of the screen.
	 */
	boolean searching = false;
	private boolean isManager = false;
	LinearLayout emptyLayout;
	/**
	 * Set by loadMembers from the member with role 4 and compared with the current uid in
	 * updateTitleBar; it is 0 until then.
	 */
	private int ownerId; // 群拥有者id
	TaskLoader asyncLoader;

	/**
	 * Starts the list with the given extras; SessionSettingActivitiy passes its own extras, which
	 * carry "which" and "isManager".
	 */
	public static void launch(Context context, Bundle bundle) {
		Intent intent = new Intent(context, SessionUserInfoListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
                // While searching, only the back key-down is handled. It clears the search text
                // and mode, brings back the title bar and member list, hides the overlay and empty
                // view, closes the keyboard and consumes the event.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (searching) {
                        	searching = false;
                			searchBar.clearSearchText();
                			searchBar.setSearchMode(false);
                			mTitleBar.setVisibility(View.VISIBLE);
                			popView.setVisibility(View.GONE);
                			emptyLayout.setVisibility(View.GONE);
                			userInfoList.setVisibility(View.VISIBLE);
                			ScreenUtils.hideSoftInput(this);
                        	result = true;
                        }else{
                        	result = super.dispatchKeyEvent(event);
                        }
                } else {
                        result = super.dispatchKeyEvent(event);
                }
                break;
        default:
                result = super.dispatchKeyEvent(event);
                break;
        }
        return result;
}
	@Override
	protected void MyHandleMsg(Message msg) {
		super.MyHandleMsg(msg);
		switch (msg.what) {
		case 5://收到用户信息
			userAdapter.notifyDataSetChanged();
			
			break;
		// Message 3 means the member list changed: the list is reloaded, and on the first
		// non-empty load names are requested for rows 0 to 20.
		case 3:
			loadMembers();
			if (needsInitialLoad && userAdapter.getCount() > 0) {
				requestMissingUserInfo(0, 20);
				needsInitialLoad = false;
			}
			break;
		case 2:
			// Message 2 carries the UserStatusInfo array from onUserStatusChange; each entry
			// updates the adapter's state for its uid.
			UserStatusInfo[] infos = (UserStatusInfo[]) msg.obj;
			for (UserStatusInfo info : infos) {
				userAdapter.putItemState(info.getUid(), info);
			}
			userAdapter.notifyDataSetChanged();
			
			break;
		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		onRefresh();
	}

	private void readIntent() {
		Bundle bunde = this.getIntent().getExtras();
		// getExtras() must be non-null; "which" and "isManager" default to 0 and false when
		// missing.
		sessionId = bunde.getInt("which");
		isManager = bunde.getBoolean("isManager");
		loadSessionInfo();
	}

	private void loadMembers() {
		final List list = ChatDataManager.getInstance().getSessionUsers(
				sessionId);

		// A null or empty result leaves the previous members and title untouched.
		if (list == null || list.size() == 0) {
			return;
		}
		members.clear();
		for (UserInfoDto userInfoP : (List<UserInfoDto>)list) {
			// Moves the first role-4 member (the owner) to the front. Breaking right after remove
			// keeps the for-each loop from going on over the changed list.
			if(userInfoP.getRole()==4){//群主
				ownerId=userInfoP.getUid();
				members.add(userInfoP);
				list.remove(userInfoP);
				break;
			}
		}
		members.addAll(list);
		updateTitleBar();
		if (isManager) {
			userAdapter.setManageMode(editMode);
		}
		userAdapter.notifyDataSetChanged();
	}

	protected void requestMissingUserInfo(int startIndex, int endIndex) {
		Set<IntPair> newUsers = new HashSet<IntPair>();
		// endIndex is inclusive and is clamped to the last adapter row. With 8 members, (0, 20)
		// checks rows 0 to 7; with none, endIndex becomes -1 and nothing is checked.
		if (endIndex > userAdapter.getCount() - 1) {
			endIndex = userAdapter.getCount() - 1;
		}

		for (int index = startIndex; index <= endIndex; index++) {
			UserInfoDto member = userAdapter.getMember(index);
			if (member == null) {
				continue;
			}

			// Only members whose name is null or empty are requested, keyed by cid and uid.
			IntPair p = new IntPair(member.getCid(), member.getUid());
			String name = member.getName();

			if (name == null || "".equals(name)) {
				newUsers.add(p);
			}
		}
		// No request is made when every checked member already has a name.
		if (newUsers.size() > 0) {
			userInfoManager.fetchUserBaseInfos(newUsers);
		}
	}

	/**
	 * 更新 TitleBar
	 */
	final void updateTitleBar() {
		// The count comes from the adapter; for example, 12 rows gives 成员（12）.
		String count = "成员（" + userAdapter.getCount() + "）";
		mTitleBar.setTitle("",count);
		if (editMode) {
			mTitleBar.setBtnRightText("完成");
		} else {
			mTitleBar.setBtnRightText("编缉");
		}

		// The right button shows only for the owner in manager mode. ownerId is known only after
		// loadMembers, which calls this method again.
		if (ownerId==NetworkConstants.myUid&&isManager) {
			mTitleBar.showRightBtn();
		} else {
			mTitleBar.hideRightBtn();
		}

	}


	@Override
	protected void installViews() {
		// readIntent must run first, because the adapter and the member request need sessionId and
		// sessionInfo.
		readIntent();
		setContentView(R.layout.session_user_list);

		InitUIHandler();

		userList = (ListView) findViewById(R.id.group_user_list);
		userInfoList=(LinearLayout)findViewById(R.id.group_info_list);
		searchBar = (SearchBarView) findViewById(R.id.group_user_list_searchbar);

		searchResultList = (ListView) findViewById(R.id.group_user_list_searchResultListView);
		searchAdapter = new GroupSearchAdapter(mContext, null);
		searchResultList.setAdapter(searchAdapter);
		searchResultList.setRecyclerListener(searchAdapter);

		emptyLayout = (LinearLayout) findViewById(R.id.ll_nothing);
		popView = findViewById(R.id.group_user_pop_view);

		userAdapter = new GroupUserAdapter(this, members, sessionId);
		userAdapter.setSession(sessionInfo);
		userList.setAdapter(userAdapter);
		userList.setRecyclerListener(userAdapter);

		sessionManager = IMOApp.getInstance()
				.getSessionManager();
		// The fresh list comes back through onResult or onUpdateSessionUserList; until then,
		// loadMembers below shows the stored members.
		sessionManager.refreshMemberList(sessionId);
		userInfoManager = IMOApp.getInstance()
				.getUserManager();

		updateTitleBar();
		loadMembers();
		// Requests missing names from the first visible row up to row 20.
		requestMissingUserInfo(userList.getFirstVisiblePosition(), 20);
	}

	@Override
	protected void registerEvents() {
		userList.setOnScrollListener(new SessionUserInfoScrollListener(this));

		popView.setOnClickListener(new SessionUserInfoSearchCloseClick(this));

		searchBar.setOnSearchBarClickListener(new SessionUserInfoSearchBarListener(this,Objects.requireNonNull(searchBar)));

		userList.setOnItemClickListener(new SessionUserInfoItemClickListener(this));

		// searchbar
		searchBar.setOnSearchListener(new SessionUserInfoSearchListener(this));

		searchBar.setOnCancleSearchClick(new SessionUserInfoSearchCancelListener(this, Objects.requireNonNull(searchBar)));

		searchResultList.setOnItemClickListener(new SessionUserInfoSearchItemClickListener(this));

		mTitleBar.setLeftBtnListener(new SessionUserInfoBackClick(this));

		mTitleBar.setRightBtnListener(new SessionUserInfoToggleClick(this));

		// Task sessions (flag 1) also start a TaskLoader: its load is posted to the UI handler and
		// its result goes to SessionUserInfoLoadCallback.
		if (sessionInfo.getTaskFlag() == 1) {
			asyncLoader = new TaskLoader();
			asyncLoader.setListener(new SessionUserInfoLoadCallback(this));
			this.getMyUIHandler().post(new SessionUserInfoLoadTask(this));
		}
	}

	public void onRefresh() {
	}

	public void onUpdateSessionUserList(Integer userId, UserInfoDto[] joinUsers, UserInfoDto[] leftUsers, Integer sessionId) {
		// Ignores updates for other sessions; for this one it posts message 3, so the reload runs
		// in MyHandleMsg through the UI handler.
		if (this.sessionId == sessionId) {
			this.getMyUIHandler().obtainMessage(
					3).sendToTarget();
		}
	}
	
	
	public void onUserStatusChange(UserStatusInfo[] status, Integer status1) {
		// A null status array is dropped; otherwise the array travels as message 2's obj.
		if (status != null) {
			this.getMyUIHandler().obtainMessage(2,
					status).sendToTarget();
		}
	}

	@Override
	public void onResult(int what) {
		// Codes 6 and 11 ask the server for the member list again, 10 and 12 reload the stored
		// list and hide the loading dialog, and 23 reports a failed update.
		switch (what) {
		case 6:
			sessionManager.refreshMemberList(sessionId);
			break;
		case 10:
			loadMembers();
			hideLoadingDialog();
			break;
		case 11:
            sessionManager.refreshMemberList(sessionId);
			break;
		case 12:
			loadMembers();
			hideLoadingDialog();
			break;
		case 23: // 更新成员列表失败
			ToastUtil.showCustomToastResources(mContext, R.string.err,
					R.string.session_update_user_list_fail, Toast.LENGTH_SHORT,
					false);
			break;
		default:
			break;
		}
	}
	
	public void onGetUsersInfo(UserBaseInfo[] userInfos, Integer flag, Integer userId) {
		// Each info is stored in both adapters, and each info with state 0 also queues a member
		// reload (message 3). One message 5 follows to redraw the list.
		for (UserBaseInfo info : userInfos) {
			if (info.getState() == 0) {
				getMyUIHandler().obtainMessage(
						3).sendToTarget();
			}
			userAdapter.putUserInfo(info);
			searchAdapter.putUserInfo(info);
		}
		
		getMyUIHandler().obtainMessage(5).sendToTarget();
	}
	
	public void onHeadPicLoad(Integer uId, Integer sId, ImageView view, Bitmap bitmap, Integer state) {
		// Any head picture load redraws the whole member list, whichever user it belongs to.
		userAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void bindEvents() {
		super.bindEvents();
		// Handlers are bound by their method name as a string, so renaming one of these public
		// methods means changing the matching string too; unBindEvents removes each binding.
		IMOApp.getInstance().getSessionManager().userListCallback.bind(this, "onUpdateSessionUserList");
		IMOApp.getInstance().getUserStatusManager().statusChangeCallback.bind(this, "onUserStatusChange");
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.bind(this,
				"onGetUsersInfo");
        CallbackRegistry.getInstance().imageViewBitmapSignature.bind(this, "onHeadPicLoad");
	}
	
	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getInstance().getSessionManager().userListCallback.unbind(this);
		IMOApp.getInstance().getUserStatusManager().statusChangeCallback.unbind(this);
		IMOApp.getInstance().getUserManager().userBaseInfoCallback.unbind(this);
        CallbackRegistry.getInstance().imageViewBitmapSignature.unbind(this);
	}
	
	@Override
	protected void dispose() {
		super.dispose();
		searchBar = null;
		// reclaimViews collects each list's child views, and their tags are cleared before the
		// lists are released.
		List<View> reclaim = new ArrayList<View>();
		if (searchResultList != null) {
			searchResultList.reclaimViews(reclaim);
			for (View v : reclaim) {
				v.setTag(null);
			}
			reclaim.clear();
			searchResultList = null;
		}
		
		userInfoList = null;
		popView = null;
		reclaim = new ArrayList<View>();
		if (userList != null) {
			userList.reclaimViews(reclaim);
			for (View v : reclaim) {
				v.setTag(null);
			}
			reclaim.clear();
			userList = null;
		}
		
		userAdapter = null;
		searchAdapter = null;
		members.clear();
		sessionManager = null;
		userInfoManager = null;
		emptyLayout = null;
	}
}
