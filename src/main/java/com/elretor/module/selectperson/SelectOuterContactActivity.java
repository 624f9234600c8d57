/*
 * Shows the user's outer contacts as a checkable list for picking people to invite or to start a
 * session with. installViews reads a stored counter to choose between the list and a "not opened"
 * hint, and only in the first case asks the shared SelectContactManager for update step 2.
 * bindEvents ties the manager's outer-contact event to onGetOuterContactUser, which forwards the
 * event's integer to the UI handler. On REFRESH_UI that handler reloads the nodes, requests
 * avatars and rebuilds the side-bar letter index. Selections live in the inherited
 * selecetCheckMap, which the list rows, the bottom strip and the session callbacks all read.
 */
package com.elretor.module.selectperson;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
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
import com.elretor.global.Globe;
import com.elretor.global.IMOApp;
import com.elretor.module.SelectActivity;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.adapter.ContactAdapter;
import com.elretor.network.net.EngineConst;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.util.IMOLoadUserHeadPic;
import com.elretor.util.LogFactory;
import com.elretor.util.PreferenceManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.SideBar;
import com.elretor.view.pullview.RefreshableView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SelectOuterContactActivity extends SelectActivity {

	private final String TAG = "selectContact";
	private SelectContactManager mSelectContactManager;
	private ListView orginListView;
	private ContactAdapter contactAdapter;
	private TextView tv_nothing;
	private SideBar sideBar;
	private TextView display; // 搜索提示信息
	private RefreshableView mRefreshableView;
	/**
	 * Maps an uppercase first letter of a contact's simple pinyin name to the index of the first
	 * contact with that letter. BuildSearchMap fills it and the side bar reads it.
	 */
	private Map<String, Integer> alphaMap = new HashMap<String, Integer>();
	/**
	 * Stays null until getShowNodes runs, so anything that reads it must come after a REFRESH_UI.
	 */
	private List<UserBaseInfo> userinfos;
	private FrameLayout list_whole_view; // 总的显示
    private LinearLayout outerOpenHintView;

	/**
	 * 记录头像是否已加载
	 */
	private Set<Integer> headLoadUid = new HashSet<Integer>();

	/**
	 * The handler acts only on these codes, and onGetOuterContactUser passes the manager's value
	 * straight in as msg.what; any other value falls to default and is ignored.
	 */
	public static final int REFRESH_UI = 1;
	public static final int MSG_TOAST_ERROR = 2;
	public static final int MSG_TOAST_SUCCESS = 3;
	public static final int MSG_TOAST_INVITE_ERROR = 4;
	public static final int MSG_TOAST_INVITE_SUCCESS = 5;
	public static final int MSG_FINISH = 10;

	@Override
	protected void MyHandleMsg(Message msg) {
		LogFactory.e(TAG, "select outer contact,handler");
		switch (msg.what) {

		case REFRESH_UI:
			// getShowNodes reassigns userinfos, so this call must come before the loop and the
			// size checks below.
			this.contactAdapter.setLists(getShowNodes());
			for (UserBaseInfo info : userinfos) {
				loadHeadPics(info.getUid(),info.getCid());
			}
			BuildSearchMap(this.userinfos);
			
			// The letter bar appears only from 20 contacts up: 19 contacts hide it and 20 show it.
			if(userinfos.size()<20){
				this.sideBar.setVisibility(View.GONE);
			}else{
				this.sideBar.setVisibility(View.VISIBLE);
			}

			refreshData();

			if(userinfos.size() == 0){
				tv_nothing.setVisibility(View.VISIBLE);
			}else{
				tv_nothing.setVisibility(View.GONE);
			}
			
			//禁用 下拉刷新
            mRefreshableView.setRefreshEnabled(false);

			break;

		case MSG_TOAST_ERROR:
			HideWaitingDialog();
			ToastUtil.designToast(this, "出错了", "当前网络不佳", 0, false);
			break;

		case MSG_TOAST_SUCCESS:
			HideWaitingDialog();
			ToastUtil.designToast(this, getResources()
					.getString(R.string.session_success), "", 0, true);
			break;

		case MSG_TOAST_INVITE_ERROR:
			HideWaitingDialog();
			ToastUtil.designToast(this, "邀请失败！", "当前网络不佳", 0, false);
			break;

		case MSG_TOAST_INVITE_SUCCESS:
			HideWaitingDialog();
			ToastUtil.designToast(this, getResources()
					.getString(R.string.yaoqing_success), "", 0, true);
			// A successful invite also closes this screen, unlike the session-success toast above.
			finish();
			break;
			
		case MSG_FINISH:
			finish();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void installViews() {
		super.installViews();
		setContentView(R.layout.select_contact_activity);
		
		this.mRefreshableView = (RefreshableView)super.findViewById(R.id.refresh_root);
		this.mRefreshableView.setChildlistViewLocation(1,0,0);
        //禁用 下拉刷新
        this.mRefreshableView.setRefreshEnabled(false);
		
		mTitleBar.initDefaultTitleBar("", resources.getString(R.string.outer_contact), "");
		mTitleBar.setBtnRightText("取消");

		super.InitUIHandler();
		display = (TextView) findViewById(R.id.dialog);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		sideBar.setTextView(display);

		orginListView = (ListView) findViewById(R.id.selectListView);
		tv_nothing = (TextView) findViewById(R.id.tv_nothing);
		// The adapter starts with no rows and is given the same selecetCheckMap that itemClick and
		// the bottom strip change, so the rows can reflect current selections.
		contactAdapter = new ContactAdapter(this, null, selecetCheckMap);
		orginListView.setAdapter(contactAdapter);

		this.mSelectContactManager = IMOApp.getApp().getSelectContactManager();

		list_whole_view = (FrameLayout) findViewById(R.id.list_whole_view);
        outerOpenHintView = (LinearLayout) findViewById(R.id.outer_not_open_hint) ;
        // A stored value of 0, the default when the key is absent, means the outer list is treated
        // as not opened. Any non-zero value shows the list and starts manager step 2.
        int outerUserUC = (Integer) PreferenceManager.get(Globe.SP_FILE, new Object[]{"outergrouplistuc", 0});
        boolean isOuterOpend = (outerUserUC != 0);

        // Listeners are attached before the branch, so they exist even while the hint view hides
        // the list.
        registerListener();

        if(isOuterOpend){
            outerOpenHintView.setVisibility(View.GONE);
            list_whole_view.setVisibility(View.VISIBLE);
            mSelectContactManager.switchUpdateStep(2);
        }else{
            outerOpenHintView.setVisibility(View.VISIBLE);
            list_whole_view.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
        }
	}
	
	@Override
	protected void onResume(){
	    super.onResume();
	}

	private void registerListener() {
        orginListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                UserBaseInfo useInfo = contactAdapter.getUserBaseInfo(position);
                itemClick(view, position, contactAdapter, useInfo);
            }
        });

		// Search hits go through the same itemClick with the recent-contact adapter. Leaving
		// search mode is posted 300 ms later on the UI handler instead of running at once.
		searchResultListView
				.setOnItemClickListener( new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
													int position, long id) {

						UserBaseInfo useInfo = (UserBaseInfo) recentlyContactAdapter
								.getUserBaseInfo(position);
						itemClick(view, position, recentlyContactAdapter, useInfo);
						
	
						getMyUIHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// 延时退出查找界面
								searchItemsClick();
							}
						}, 300);
					}
				});
		
		// Tapping a chip in the bottom strip removes that uid from the selections. refreshData is
		// then called so the screen reflects the change.
		mBottomListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				UserBaseInfo ub = mHorizontalAdapter.getUserBaseInfo(position);
				selecetCheckMap.remove(ub.getUid());
				refreshData();
			}
		});
	}

	/**
	 * The guards run in order: the user themself, uids already in uidExist, then the one-person
	 * modes (mFrom 7 and 8). Only after them is the checkbox toggled and the map updated by its
	 * new state. The 20-person cap is checked against the bottom strip's count after toggling. For
	 * example, with 20 chosen, a 21st tap toggles on, shows the limit toast and toggles straight
	 * back.
	 */
	public void itemClick(View convertView, int position, Adapter adapter,
			UserBaseInfo userInfo) {

		// 当前项用户的ui对象,
		final CheckBox cb = (CheckBox) convertView
				.findViewById(R.id.cb_item_status);
		// 自己排除在外
		if (userInfo.getUid() == SelectActivity.selfuser) {
			return;
		}

		if (uidExist != null && !uidExist.isEmpty()) {
			// 被邀请人已经再群中，直接返回
			if (uidExist.contains(userInfo.getUid())) {
				return;
			}
		}
		// 只能选择一人
		if (mFrom == 7) {
			// The !isChecked test still lets the already chosen row be unticked when one person is
			// selected.
			if (mHorizontalAdapter.getCount() == 1 && !cb.isChecked()) {
				Toast.makeText(IMOApp.getApp(),R.string.lite_approve_only_one, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		
		// 群主变更时 最多邀请一人
		if (mFrom == 8) {
			if (mHorizontalAdapter.getCount() == 1 && !cb.isChecked()) {
				Toast.makeText(IMOApp.getApp(),R.string.change_only_one, Toast.LENGTH_SHORT).show();
				return;
			}
		}

		boolean checked = cb.isChecked();

		cb.setChecked(!checked);
		// 在这里需要对collection做更新
		if (!cb.isChecked()) {
			selecetCheckMap.remove(userInfo.getUid());

		} else {
			if (mHorizontalAdapter.getCount() >= 20) {
				Toast.makeText(IMOApp.getApp(),R.string.select_contacts_limit, Toast.LENGTH_SHORT).show();
				cb.setChecked(!cb.isChecked());
				return;
			}
			// The node is marked eSelected and stored under the uid, so a later uncheck or chip
			// tap removes it by uid alone.
			CShowNode node = (CShowNode) adapter.getItem(position);
			node.setNodeStatus(CShowNode.eNodeStatus.eSelected);
			selecetCheckMap.put(userInfo.getUid(), node);
		}

		refreshData();
	}

	@Override
	protected void registerEvents() {
		super.registerEvents();
		
		mTitleBar.setLeftBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}

		});
		
		mTitleBar.setRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭掉最近联系人界面
				finishRecentActivity();
				finish();
			}

		});
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Letters touched before the index is built are ignored. A letter with no contacts
				// leaves the list where it is.
				if (alphaMap == null || alphaMap.size() <= 0)
					return;
				Integer poin = alphaMap.get(s);
				if (poin != null) {
					int positon = poin.intValue();
					orginListView.setSelection(positon);
				}
			}
		});
	}

	/**
	 * Only the exact string "timeout" produces the network-error toast. Null, empty or any other
	 * text does nothing.
	 */
	public void OnSendPackTimeOut(String para) {
		if (!TextUtils.isEmpty(para) && para.equals("timeout")) {
			this.getMyUIHandler().obtainMessage(MSG_TOAST_ERROR, 0).sendToTarget();
		}
	}

	/**
	 * The error-free path, run only when at least one person is selected, saves the new session
	 * locally and reloads the session manager from the database before sending invite notices for
	 * every selected user. With nothing selected, those steps are skipped but the chat still
	 * opens. Closing goes through MSG_FINISH on the handler rather than a direct finish.
	 */
	public void OnGetCreateSessionAck(Integer sessionId, String name) {

		this.getMyUIHandler().obtainMessage(MSG_TOAST_SUCCESS, 0).sendToTarget();

		SessionManager sessionManager = IMOApp.getApp().getSessionManager();

		int num = selecetCheckMap.size();

		if (num != 0) {

			List<CUserId> userIds = BuildCidUid();

			this.saveSessionToDb(sessionId, name);
			
			sessionManager.loadDataFromDb();
			sessionManager.SetRefreshFlag(true);

			sessionManager.sendInviteNoticeToJoinSession(sessionId, num,userIds, super.getUserBaseInfo());

		}

		IMOApp.getApp().getRecentContactManager().buildSessionRecentMsg(sessionId);

		this.EnterSessionDialogActivity(sessionId, name);
		this.finishRecentActivity();
		this.getMyUIHandler().obtainMessage(MSG_FINISH, 0).sendToTarget();
	}
	
    /**
     * Sends a broadcast with only the "kill_recent_activity" action and no extras.
     */
    private void finishRecentActivity() {
        Intent intent = new Intent();
        intent.setAction("kill_recent_activity");
        sendBroadcast(intent);
    }
    
    private void finishQGroupSettingActivity(){
        Intent intent = new Intent();
        intent.setAction("kill_qgroup_setting_activity");
        sendBroadcast(intent);
    }

	/**
	 * The host cid and uid come from EngineConst, so the saved session belongs to the current
	 * login.
	 */
	private void saveSessionToDb(int sessionId, String name) {
		SessionInfoDto info = new SessionInfoDto();
		info.setName(name);
		info.setSessionId(sessionId);
		info.setMsgSettingByUI(0);
		info.setHostCid(EngineConst.cId);
		info.setHostUid(EngineConst.uId);
		// addSession runs between begin and commit on the storage singleton.
		IMOStorage.getInstance().beginTransaction();
		IMOStorage.getInstance().addSession(info);
		IMOStorage.getInstance().commitTransaction();
	}

	/**
	 * Starts ChatActivity with the session id and name as extras, plus a fixed chatType.
	 */
	void EnterSessionDialogActivity(int sessionId, String sessionName) {

		Intent intent = new Intent();
		intent.putExtra("session_id", sessionId);
		intent.putExtra("session_name", sessionName);
		intent.putExtra("chatType", 3);
		intent.setClass(this, ChatActivity.class);
		this.startActivity(intent);

	}

	public void OnGetInviteUITimeOut(String para) {
		if (!TextUtils.isEmpty(para) && para.equals("timeout")) {
			this.getMyUIHandler().obtainMessage(MSG_TOAST_ERROR, 0).sendToTarget();
		}
	}
	
	/**
	 * @Description:群组业务回调
	 */
	public void onQGroupBiz(Integer type, final Integer Id) {
		// Callbacks that arrive while the activity is finishing are dropped. Others switch to the
		// UI thread before touching the dialog and toasts.
		if (!isFinishing()) {
			final int qType = type;
			this.runOnUiThread(new Runnable() {
				public void run() {
					switch (qType) {
					// Types 4 and 30 both take the success path: they sync group messages for Id,
					// show the invite toast and close this screen and the recent screen.
					case 4:
					case 30:
						IMOApp.getApp().getQGroupMsgManager().SendSyncMsgToServer(Id);
						HideWaitingDialog();
						ToastUtil.designToast(SelectOuterContactActivity.this, getResources()
								.getString(R.string.yaoqing_success), "", 0,
								true);
						finishRecentActivity();
						finish();
                        
						break;
					case 5:
						// 邀请联系人失败
						HideWaitingDialog();
						ToastUtil.designToast(SelectOuterContactActivity.this, "邀请失败！", "当前网络不佳", 0,
								false);
						break;
					case 29:
						HideWaitingDialog();
						ToastUtil.designToast(SelectOuterContactActivity.this, "出错了！", "你已不是管理员！", 0,
								false);
						break;
					case 28:
						HideWaitingDialog();
						ToastUtil.designToast(SelectOuterContactActivity.this, "出错了！", "该群已解散！", 0,
								false);
						break;
					case 27:
						HideWaitingDialog();
						ToastUtil.designToast(SelectOuterContactActivity.this, "邀请失败！", "该群已经满员！", 0,
								false);
						break;
					}
				}
			});
		}
	}

	/**
	 * Only the first index for each letter is kept. For example, pinyin names "ab", "ac", "bd"
	 * give A→0 and B→2. Contacts with a null or empty pinyin name are skipped but still use up
	 * their index.
	 */
	private void BuildSearchMap(List<UserBaseInfo> displayNodes) {
		if (displayNodes == null || displayNodes.isEmpty()) {
			alphaMap.clear();
			return;
		}

		alphaMap.clear();
		for (int i = 0; i < displayNodes.size(); i++) {
			UserBaseInfo uif = displayNodes.get(i);
			String pyName = uif.getSimplePYName();
			if (pyName != null && pyName.length() > 0) {
				pyName = pyName.substring(0, 1).toUpperCase();
				if (alphaMap.containsKey(pyName)) {
					continue;
				}
				alphaMap.put(pyName, i);
			}
		}
	}
	
	/**
	 * 
	 * @Description:加载头像
	 */
	public void loadHeadPics(int uid ,int cid) {
		
		if (!headLoadUid.contains(uid)) {
			// 还真没加载过...
			IMOLoadUserHeadPic.getInstance().loadImage(uid ,cid);
		}
		headLoadUid.add(uid);
	}

	public void OnHeadPicLoad(Integer uid, Integer cid ,ImageView iv,Bitmap bitmap,
			Integer loadRet) {
		// Any avatar arrival redraws the whole list, whatever the uid.
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected void bindEvents() {
		super.bindEvents();
		LogFactory.e(TAG,"onGetOuterContactUser,bind...this = " + this);
		IMOApp.getApp().getSelectContactManager().evt_OnUpdateSelectOuterContactUser.Bind(this, "onGetOuterContactUser");
	}

	@Override
	protected void unBindEvents() {
		super.unBindEvents();
		LogFactory.e(TAG, "onGetOuterContactUser,unbind...");
		IMOApp.getApp().getSelectContactManager().evt_OnUpdateSelectOuterContactUser.UnBind(this);
	}

	public  void onGetOuterContactUser( final Integer what){
		LogFactory.e(TAG, "onGetOuterContactUser,what=" + what);
		getMyUIHandler().obtainMessage(what.intValue()).sendToTarget();
	}

	/**
	 * Replaces userinfos with the manager's current outer-contact list as a side effect, then
	 * wraps it as user-type nodes.
	 */
	private List<CShowNode> getShowNodes() {
		userinfos = this.mSelectContactManager.getOuterContactUserBaseInfo();
		return (List<CShowNode>) CShowNodeUtils.buildUserBaseInfoData(
				userinfos, CShowNode.eNodeType.eUser);
	}
	
	@Override
	protected void dispose() {
		// Nulls views, the adapter and the manager. Handler messages and callbacks that use them
		// must not run after this.
		super.dispose();
		
		orginListView = null;
		if(this.mRefreshableView != null){
			this.mRefreshableView.dispose();
		}
		this.mRefreshableView = null;
		contactAdapter = null;
		mSelectContactManager = null;
		tv_nothing = null;
		sideBar = null;
		display = null;
		if(this.alphaMap != null){
			this.alphaMap.clear();;
		}
		this.alphaMap = null;
		this.list_whole_view = null;
        this.outerOpenHintView = null;
		if(this.headLoadUid != null){
			this.headLoadUid.clear();
		}
		this.headLoadUid = null;
		if(this.mSearchBar != null){
			this.mSearchBar.dispose();
			this.mSearchBar = null ;
		}
	}

	@Override
	public void refreshAdapter() {
		contactAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Starts the screen with no extras.
	 */
	public static void launch(Context context){
		Intent intent = new Intent(context,SelectOuterContactActivity.class);
		context.startActivity(intent);
	}
}
