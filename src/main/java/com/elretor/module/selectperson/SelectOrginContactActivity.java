/*
 * Screen for picking people from the organization directory. installViews checks storage for
 * whether the organization is open, fills ContactAdapter from SelectContactManager and builds a
 * letter index for the side bar. Later updates come through evt_OnUpdateSelectOrginUser, which
 * onGetOrginzeUser turns into a handler message that reloads the list. In forward or share mode a
 * tap acts on one user at once; otherwise taps toggle entries in the shared selecetCheckMap, with
 * per-mode limits. Server callbacks show toasts, close this screen and broadcast to close the
 * recent-contacts screen, while avatars are requested lazily for visible rows.
 */
package com.elretor.module.selectperson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elretor.R;
import com.elretor.base.CUserId;
import com.elretor.controller.SelectContactManager;
import com.elretor.controller.SessionManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.SelectActivity;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.adapter.ContactAdapter;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.view.SideBar;
import com.elretor.view.pullview.RefreshableView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 选择组织架构界面
 */
public class SelectOrginContactActivity extends SelectActivity{
	/**
	 * Handler message codes. onGetOrginzeUser passes the manager's code through unchanged, so the
	 * code it sends must equal REFRESH_UI for the list to reload.
	 */
	public static final int REFRESH_UI = 1;
	public static final int MSG_TOAST_ERROR = 2;
	public static final int MSG_TOAST_SUCCESS = 3;
	public static final int MSG_TOAST_INVITE_ERROR = 4;
	public static final int MSG_TOAST_INVITE_SUCCESS = 5;
	public static final int MSG_FINISH = 10;
	private final String TAG = "selectContact";
	private ListView orginListView;
	private TextView tv_nothing;
	private ContactAdapter contactAdapter;
	private SelectContactManager mSelectContactManager;
	private RefreshableView mRefreshableView;
	// 组织架构没开放提醒布局
	private LinearLayout organizeNoOpenView;
	// 有新版本更新提醒布局
	private LinearLayout versionRemindView;
	// 取消按钮
	private Button bt_cancle_alert;
	private SideBar sideBar;
	private TextView display;
	private boolean isOrganizeOpend = false;
	// 是否有新版本
	private boolean ifHasNewVersion = false;
	// 建立字母跟账号的对应关系Map
	private Map<String, Integer> alphaMap = new HashMap<>();
	// 有列表的root
	private FrameLayout list_whole_view;
	// 要加载过头像的uid集合
	private Set<Integer> headLoadUid = new HashSet<>();
	/**
	 * Users from the most recent getShowNodes call; null until the first refreshOrginData.
	 * getUserPicData and BuildSearchMap index into this list.
	 */
	List<UserBaseInfo> userinfos = null;
	// 首次有数据时加载头像
	private boolean first_load = true;

	/**
	 * Runs on the UI handler. Every toast case except MSG_FINISH first hides the waiting dialog
	 * that the base class shows while a request is pending.
	 */
	@Override
	protected void MyHandleMsg(Message msg) {
		switch (msg.what) 
		{
		case MSG_TOAST_INVITE_SUCCESS:
			HideWaitingDialog();
			ToastUtil.designToast(SelectOrginContactActivity.this, this.getResources().getString(R.string.yaoqing_success), "", 0,true);
			finish();

			break;
		case MSG_TOAST_INVITE_ERROR:
			HideWaitingDialog();
			ToastUtil.designToast(SelectOrginContactActivity.this, "邀请失败！", "当前网络不佳", 0,false);

			break;
		case MSG_FINISH:
			finish();
			break;
		case MSG_TOAST_SUCCESS:
			HideWaitingDialog();
			ToastUtil.designToast(SelectOrginContactActivity.this, this.getResources().getString(R.string.session_success), "", 0,true);

			break;
		case MSG_TOAST_ERROR:
			HideWaitingDialog();
			ToastUtil.designToast(SelectOrginContactActivity.this, "出错了", "当前网络不佳", 0,false);
			break;
		case REFRESH_UI:
			LogFactory.e("selectContact", "select organize,refresh ui,handler");

			refreshOrginData();
			// The letter bar only appears for longer lists: 19 users hides it, 20 shows it.
			if (userinfos.size() < 20)
				sideBar.setVisibility(View.GONE);
			else
				sideBar.setVisibility(View.VISIBLE);
			if (userinfos.size() == 0)
				tv_nothing.setVisibility(View.VISIBLE);
			else
				tv_nothing.setVisibility(View.GONE);

			// Pull-to-refresh stays off once data has arrived; installViews also sets it off.
			mRefreshableView.setRefreshEnabled(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Order matters: getShowNodes assigns userinfos, which BuildSearchMap then reads. The first
	 * pass that finds rows requests avatars for indices 0 to 20 once, and first_load stops any
	 * repeat.
	 */
	private void refreshOrginData() {

		contactAdapter.setLists(getShowNodes());
		BuildSearchMap(userinfos);
		refreshData();
		if (first_load && contactAdapter.getCount() > 0) {
			getUserPicData(0, 20);
			first_load = false;
		}

	}

	/**
	 * Any avatar arrival redraws the whole list; the arguments are not used.
	 */
	public void OnHeadPicLoad(Integer uid, Integer cid, ImageView headView, Bitmap bitmap, Integer flag) {
		contactAdapter.notifyDataSetChanged();
	}

	// 创建显示节点
	private List<CShowNode> getShowNodes() {
		userinfos = mSelectContactManager.getOrginzeUserBaseInfo();
		return CShowNodeUtils.buildUserBaseInfoData(userinfos, CShowNode.eNodeType.eUser);
	}

	// 为字母和用户账号建立相对关系的Map
	private void BuildSearchMap(List<UserBaseInfo> userinfos) {

		// Keeps the first index for each uppercased first letter of the simple pinyin name. For
		// example, names "zhang", "Zhao", "li" give Z→0 and L→2. Names that are null or empty are
		// skipped, and a null or empty list leaves the map empty.
		if (userinfos != null && !userinfos.isEmpty()) {
			alphaMap.clear();
			for (int i = 0; i < userinfos.size(); i++) {
				UserBaseInfo info = userinfos.get(i);
				String name = info.getSimplePYName();
				if (name != null && name.length() > 0) {
					name = name.substring(0, 1).toUpperCase();
					if (!alphaMap.containsKey(name)) {
						alphaMap.put(name, i);
					}
				}
			}

		} else {
			alphaMap.clear();
		}

	}

	// 启动本Activity
	public static void launch(Context context) {
		Intent intent = new Intent(context, SelectOrginContactActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Same as launch(Context), but copies the bundle's extras onto the intent.
	 */
	public static void launch(Context context,Bundle bundle) {
		Intent intent = new Intent(context, SelectOrginContactActivity.class);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void installViews() {
		// The base setup runs before setContentView. InitUIHandler is called before any refresh
		// can post messages.
		super.installViews();
		setContentView(R.layout.select_contact_activity);

		mRefreshableView = (RefreshableView) findViewById(R.id.refresh_root);
		mRefreshableView.setChildlistViewLocation(1, 0, 0);
		mRefreshableView.setRefreshEnabled(false);

		mTitleBar.initDefaultTitleBar("", resources.getString(R.string.organize), "");
		mTitleBar.setBtnRightText("取消");
		super.InitUIHandler();
		orginListView = (ListView) findViewById(R.id.selectListView);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		organizeNoOpenView = (LinearLayout) findViewById(R.id.organize_no_open);
		list_whole_view = (FrameLayout) findViewById(R.id.list_whole_view);
		versionRemindView = (LinearLayout)findViewById(R.id.ll_remind);
		display = (TextView)findViewById(R.id.dialog); 
		sideBar = (SideBar)findViewById(R.id.sidrbar);
		sideBar.setTextView(display);
	    bt_cancle_alert = (Button)findViewById(R.id.btn_cancle_alert);
		
		// The adapter starts with no rows and shares selecetCheckMap with the base class, so
		// checked states and the bottom strip read the same map.
		contactAdapter = new ContactAdapter(this, null,selecetCheckMap);
		contactAdapter.setForWard(isForWard());
		contactAdapter.setShared(isShared());
		// Forward and share act on one user per tap, so the strip of selected users is hidden.
		if(isForWard() || isShared())
		{
			setHorizontalGone();
		}
		orginListView.setAdapter(contactAdapter);
		mSelectContactManager = IMOApp.getApp().getSelectContactManager();

		// 查看数据库看组织架构是否被开放
		isOrganizeOpend = IMOStorage.getInstance().searchIfOrganizeOpend();
		// A closed organization shows the notice layout instead of the list and letter bar.
		if (isOrganizeOpend) {
			organizeNoOpenView.setVisibility(View.GONE);
			list_whole_view.setVisibility(View.VISIBLE);
		} else {
			organizeNoOpenView.setVisibility(View.VISIBLE);
			list_whole_view.setVisibility(View.GONE);
			sideBar.setVisibility(View.GONE);
		}
		
		//查看是否有新的组织构架
		ifHasNewVersion = IMOApp.getApp().getCorpTreeManager().hasNewOrganize();
		// The new-version reminder appears only when the organization is open as well.
		if (isOrganizeOpend && ifHasNewVersion) {
			versionRemindView.setVisibility(View.VISIBLE);
		}else{
			versionRemindView.setVisibility(View.GONE);
		}
		
		LogFactory.e("getorga", "isOrganizeOpend=" + isOrganizeOpend);
		
		
		refreshOrginData();

		mSelectContactManager.switchUpdateStep(1);
		
		// Requests avatars from the first visible row through index 20; this and refreshOrginData
		// may both ask, but loadHeadPics skips uids already requested.
		getUserPicData(orginListView.getFirstVisiblePosition(),20);

	}

	/**
	 * The range is inclusive and its end is clamped to the last index. For example, with 5 users,
	 * (0, 20) becomes indices 0 to 4. A null or empty list does nothing.
	 */
	protected void getUserPicData(int first, int last) {
		if(userinfos !=null && userinfos.size() !=0)
		{
			if(last>userinfos.size()-1)
			{
				last = userinfos.size()-1;
			}
			for (int i = first; i <= last; i++) {
				UserBaseInfo dto = userinfos.get(i);
				if (dto != null) {
					loadHeadPics(dto.getUid(), dto.getCid());
				}
				
			}
		}
		
	}

	/**
	 * headLoadUid ensures each uid is requested at most once. It is only emptied in dispose, so an
	 * avatar is not requested again after it has been asked for.
	 */
	public void loadHeadPics(int uid, int cid){
		// 如果没加载过头像，则加载
		if (!headLoadUid.contains(uid))
		{
			IMOLoadUserHeadPic.getInstance().loadImage(uid, cid);
		}
		// 加入要加载过头像的集合里
		headLoadUid.add(uid);
		
		
	}
	
	/**
	 * 注册监听器函数
	 */
	private void registerListener() {
		// 停止滑动时加载可见项的头像
		orginListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Avatars load only when scrolling stops, covering the visible rows; the top and
			// bottom checks only log.
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 判断是否滚动到底部
					if (orginListView.getLastVisiblePosition() == orginListView.getCount() - 1) {
						LogFactory.d(TAG, "当前在底部");
					}
					if (orginListView.getFirstVisiblePosition() == 0) {
						LogFactory.d(TAG, "当前在顶部");
					}
					getUserPicData(orginListView.getFirstVisiblePosition(), orginListView.getLastVisiblePosition());
					break;

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		// The row position is turned into a user through the adapter before the shared click
		// handling.
		orginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				UserBaseInfo useInfo = contactAdapter.getUserBaseInfo(position);
				itemClick(view, position,contactAdapter,useInfo);
			}
		});

		// Search results use the same click handling; outside forward or share mode,
		// searchItemsClick runs 300 ms later through the UI handler.
		searchResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				UserBaseInfo useInfo = recentlyContactAdapter.getUserBaseInfo(position);
				itemClick(view, position, recentlyContactAdapter ,useInfo);
				if(!isForWard() && !isShared())
				{
					getMyUIHandler().postDelayed(new Runnable() 
					{
						@Override
						public void run() 
						{
							searchItemsClick();
						}
					}, 300);
				}
			}
		});

		// Tapping a user in the bottom strip drops them from the selection; refreshData redraws
		// both the list and the strip.
		mBottomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
			{
				UserBaseInfo ub = mHorizontalAdapter.getUserBaseInfo(position);
				selecetCheckMap.remove(ub.getUid());
				refreshData();
			}
		});
	}
	
	/**
	 * Forward and share send straight to the tapped user. Otherwise the row's checkbox is toggled
	 * and selecetCheckMap, keyed by uid, is kept in step with it, subject to the rules below.
	 */
	public void itemClick(View view, int position,android.widget.Adapter adapter ,UserBaseInfo useInfo)
	{
		if (isForWard())
		{
			IMOApp.getApp().getFileTransferManager().forWardSingleDialogue(useInfo.getUid(), useInfo.getCid(), this);
		}
		else if(isShared())
		{
			IMOApp.getApp().getSharedManager().shareSingleDialogue(useInfo.getUid(), useInfo.getCid(), this);
		}
		else
		{
			CheckBox cb = (CheckBox) view.findViewById(R.id.cb_item_status);
			//自己和已存在的成员不会选中
			if(useInfo.getUid() == SelectActivity.selfuser || (uidExist !=null && !uidExist.isEmpty() && uidExist.contains(useInfo.getUid())))
			{
				return;
			}
			//更换管理员时，对方不能是管理员
			if(SelectActivity.mFrom == 8 && "admin".equals(useInfo.getUser_account()))
			{
				return;
			}
			// 这几种模式下只能选一个人
			if ((mFrom == 7 || mFrom == 8 || mFrom == 9)
					&& mHorizontalAdapter.getCount() == 1 && !cb.isChecked()) {
				if(mFrom == 9)
				{
					Toast.makeText(IMOApp.getApp(), R.string.look_schedule_only_one, Toast.LENGTH_SHORT).show();
				}
				else if (mFrom == 8)
				{
					Toast.makeText(IMOApp.getApp(), R.string.change_only_one, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(IMOApp.getApp(), R.string.lite_approve_only_one, Toast.LENGTH_SHORT)
					.show();
				}
				return;
			}

			cb.setChecked(!cb.isChecked());

			if (!cb.isChecked()) {
				selecetCheckMap.remove(useInfo.getUid());
			} else {
				// Caps the selection at 20. At the cap, the checkbox just set to true is reset:
				// !true is false, so it goes back to unchecked.
				if(mHorizontalAdapter.getCount()>= 20)
				{
					Toast.makeText(IMOApp.getApp(), R.string.select_contacts_limit, Toast.LENGTH_SHORT).show();
					cb.setChecked(!cb.isChecked() ? true : false);
					return;
				}

				// The display node is marked selected and stored so the strip and adapter can show
				// it.
				CShowNode node = (CShowNode) adapter.getItem(position);
				node.setNodeStatus(CShowNode.eNodeStatus.eSelected);
				selecetCheckMap.put(useInfo.getUid(), node);
			}

			refreshData();
		}
	}

	@Override
	public void refreshAdapter() {
		contactAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void registerEvents() {
		super.registerEvents();
		registerListener();
		mTitleBar.setLeftBtnListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();
			}
		});		
		
		mTitleBar.setRightBtnListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				// 关闭最近联系页面
				finishRecentActivity();
				finish();
			}
		});
		bt_cancle_alert.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				versionRemindView.setVisibility(View.GONE);
			}
		});
		// Jumps the list to the first user whose name starts with the touched letter; letters not
		// in alphaMap are ignored.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// 此处是点击小字母条，使列表ListView先定位到相应位置
				if(alphaMap != null && alphaMap.size() >0)
				{
					Integer index = alphaMap.get(s);
					if(index!=null)
					{
						int positon = index.intValue();
						orginListView.setSelection(positon);
					}
				}
			}
		});
		
	}

	/******************************************* 与服务器通信从这开始 **************************************************/
	public void OnSendPackTimeOut(String para) {
		// Only the exact string "timeout" shows the network error toast.
		if (!TextUtils.isEmpty(para) && para.equals("timeout")) {
			getMyUIHandler().obtainMessage(MSG_TOAST_ERROR, 0).sendToTarget();
		}
	}

	/**
	 * Ignored once the screen is finishing. Results are handled on the UI thread. Codes 4 and 30
	 * count as success: they sync the group message for id, close the recent screen and finish.
	 * Codes 5, 27, 28 and 29 show a specific failure toast, and any other code does nothing.
	 */
	public void onQGroupBiz(final Integer type, final Integer id) {
		if (isFinishing()) {
			return;
		}

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				switch (type) {
				case 4:
					// 邀请成功。
					IMOApp.getApp().getQGroupMsgManager().SendSyncMsgToServer(id);
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this,
							SelectOrginContactActivity.this.getResources().getString(R.string.yaoqing_success), "", 0, true);
					finishRecentActivity();
					finish();
					break;
				case 5: // 邀请失败。
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this, "邀请失败！", "当前网络不佳", 0, false);
					break;
				case 27: // 群已满员
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this, "邀请失败！", "该群已经满员！", 0, false);
					break;
				case 28: // 群解散。
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this, "出错了！", "该群已解散！", 0, false);
					break;
				case 29: // 该用户已不再是群管理员。
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this, "出错了！", "你已不是管理员！", 0, false);
					break;
				case 30:
					IMOApp.getApp().getQGroupMsgManager().SendSyncMsgToServer(id);
					HideWaitingDialog();
					ToastUtil.designToast(SelectOrginContactActivity.this,
							SelectOrginContactActivity.this.getResources().getString(R.string.yaoqing_success), "", 0, true);
					finishRecentActivity();
					finish();
					break;
				default:
					break;
				}
			}

		});
	}

	/**
	 * Queues the success toast before MSG_FINISH, so the handler shows it before the screen
	 * closes. Only a non-empty selection saves the session, reloads session data and sends
	 * invites. The chat screen for the new session opens either way.
	 */
	public void OnGetCreateSessionAck(final Integer sessionId, String name) {
		getMyUIHandler().obtainMessage(MSG_TOAST_SUCCESS, 0).sendToTarget();
		SessionManager sessionManager = IMOApp.getApp().getSessionManager();
		int num = selecetCheckMap.size();
		if (num != 0) {
			List<CUserId> userIds = BuildCidUid();
			// 存入数据库
			saveSessionToDb(sessionId, name);
			sessionManager.loadDataFromDb();
			sessionManager.SetRefreshFlag(true);
			sessionManager.sendInviteNoticeToJoinSession(sessionId, num, userIds, getUserBaseInfo());
		}

		IMOApp.getApp().getRecentContactManager().buildSessionRecentMsg(sessionId);

		EnterSessionDialogActivity(sessionId, name);
		finishRecentActivity();
		getMyUIHandler().obtainMessage(MSG_FINISH, 0).sendToTarget();
	}

	/**
	 * 关闭最近联系页面
	 */
	private void finishRecentActivity() {

		// Broadcasts an action that any receiver registered for "kill_recent_activity" can use to
		// close itself.
		Intent intent = new Intent();
		intent.setAction("kill_recent_activity");
		sendBroadcast(intent);
	}
	
	/**
	 * 关闭群设置页面
	 */
	private void finishQGroupSettingActivity() {

		Intent intent = new Intent();
		intent.setAction("kill_qgroup_setting_activity");
		sendBroadcast(intent);
	}

	/**
	 * Stores the new session with UI message setting 0, hosted by the current EngineConst user,
	 * inside one transaction.
	 */
	private void saveSessionToDb(int sessionId, String name) {
		SessionInfoDto info = new SessionInfoDto();
		info.setName(name);
		info.setSessionId(sessionId);
		info.setMsgSettingByUI(0);
		info.setHostCid(EngineConst.cId);
		info.setHostUid(EngineConst.uId);
		IMOStorage.getInstance().beginTransaction();
		IMOStorage.getInstance().addSession(info);
		IMOStorage.getInstance().commitTransaction();
	}

	/**
	 * Opens ChatActivity for the session, passing chatType 3 along with its id and name.
	 */
	void EnterSessionDialogActivity(int sessionId, String sessionName) {
		Intent intent = new Intent();
		intent.putExtra("session_id", sessionId);
		intent.putExtra("session_name", sessionName);
		intent.putExtra("chatType", 3);
		intent.setClass(SelectOrginContactActivity.this, ChatActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	public void OnGetInviteUITimeOut(String para) {
		if (!TextUtils.isEmpty(para) && para.equals("timeout")) {
			getMyUIHandler().obtainMessage(MSG_TOAST_ERROR, 0).sendToTarget();
		}
	}

	/******************************************* 与服务器通信到这结束 **************************************************/

	@Override
	protected void bindEvents() {
		super.bindEvents();

		// The callback is given as a string, so it must match the public method onGetOrginzeUser
		// below.
		IMOApp.getApp().getSelectContactManager().evt_OnUpdateSelectOrginUser.Bind(this, "onGetOrginzeUser");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		IMOApp.getApp().getSelectContactManager().evt_OnUpdateSelectOrginUser.UnBind(this);
	}

	/**
	 * May be called off the UI thread, so the code is posted to the handler rather than acted on
	 * here.
	 */
	public void onGetOrginzeUser(Integer what) {
		LogFactory.e("selectContact", "onGetOrginzeUser,what=" + what);
		getMyUIHandler().obtainMessage(what).sendToTarget();
	}

	@Override
	protected void dispose() {
		// Releases views and empties the letter map, the avatar uid set and the user list after
		// the base class cleans up. Nothing here may run after this, because those fields become
		// null.
		super.dispose();
		orginListView = null;
		if (contactAdapter != null) {
			contactAdapter = null;
		}
		mSelectContactManager = null;
		if (mRefreshableView != null) {
			mRefreshableView.dispose();
		}
		mRefreshableView = null;
		tv_nothing = null;
		organizeNoOpenView = null;
		versionRemindView = null;
		bt_cancle_alert = null;
		sideBar = null;
		display = null;
		if (alphaMap != null) {
			alphaMap.clear();
		}
		alphaMap = null;
		list_whole_view = null;
		if (headLoadUid != null) {
			headLoadUid.clear();
		}
		headLoadUid = null;
		if(userinfos != null)
		{
			userinfos.clear();
		}
		if (mSearchBar != null) {
			mSearchBar.dispose();
			mSearchBar = null;
		}
		userinfos = null;
	}
}
