/*
 * Abstract base for the contact-picking screens. A search bar, a horizontal strip of picked
 * contacts and a confirm button sit above a container that each subclass fills with its own list.
 * The picked contacts live in a static map that every open instance shares. The static mFrom
 * decides what the confirm button does: start a chat or session, send an invite, or hand the picks
 * back and close every open picker. Each instance adds itself to a static list in installViews and
 * is removed in onDestroy. That list is how confirming finishes the whole chain of pickers at
 * once.
 */
package com.elretor.module;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.base.CUserId;
import com.elretor.base.Task.CLogicEvtContainer;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.db.sql.IMOStorage;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.selectperson.SelectRecentlyContactActivity;
import com.elretor.module.selectperson.adapter.HorizontalAdapter;
import com.elretor.module.selectperson.adapter.RecentlyContactAdapter;
import com.elretor.module.selectperson.view.HorizontalListView;
import com.elretor.network.net.EngineConst;
import com.elretor.templus.entity.SessionRet;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.util.LogFactory;
import com.elretor.util.SystemInfoManager;
import com.elretor.util.ToastUtil;
import com.elretor.view.ConfirmDialog;
import com.elretor.view.SearchBarView;
import com.elretor.view.WaitingDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class SelectActivity extends AbsBaseActivity{
	public static final int ENTER_FROM_CREAT_SESSION = 1;
	public static final int ENTER_FROM_INVITE_TO_QGROUP = 2;
	public static final int ENTER_FROM_INVITE_TO_SESSION = 3;
	public static final int ENTER_FROM_SEND_FILE = 4;
	public static final int ENTER_FROM_TASK = 5;
	public static final int ENTER_FROM_ADD_EXECUTOR = 6;
	public static final int ENTER_FROM_ADD_APPROVER = 7;
	public static final int ENTER_FROM_ADD_CHANGE_CREATOR = 8;

	public static final int ENTER_FROM_SCHEDULE_LOOK = 9;
	public static final int MAX_SELECT_COUNT_ONCE=20;
	
	private final String TAG = "createAction";
	/**
	 * Static, so the mode set before launching applies to every picker instance; registerEvents
	 * switches on it when the confirm button is pressed, and isRemoveOutContact reads it to limit
	 * search results.
	 */
	public static int mFrom = 0;
	/**
	 * Holds every picker that has run installViews and not yet been destroyed; selectFinishAll and
	 * the single-pick branch walk it to finish the chain, then clear it.
	 */
	private static List<SelectActivity > selects = new ArrayList<SelectActivity >();

	/**
	 * Shared by all picker instances and keyed by node id (uid in addSelectUser), so a contact
	 * picked on one screen shows as checked on another; only entries with status eSelected appear
	 * in the strip.
	 */
	protected static Map<Integer, CShowNode> selecetCheckMap = new HashMap<Integer, CShowNode>();
	protected HorizontalListView mBottomListview;
	protected RecentlyContactAdapter recentlyContactAdapter;
	protected TextView mSelectNum;
	private SessionManager sessionManager;
	private QGroupManager groupManager;
	private String session_name = "";
	/**
	 * Character cap applied by BuildName to generated group session names.
	 */
	private final int MAX_SESSION_NAME_LENGTH = 32;
	/**
	 * Static targets read by the invite and add-executor branches of the confirm handler; they
	 * must be set before the button is pressed.
	 */
	public static int groupIdToInvite;
	public static int sessionIdToInvite;
	/**
	 * Captured once from EngineConst.uId when the class is initialised; here it is only logged.
	 */
	public static int selfuser = EngineConst.uId;
	public static HashSet<Integer> uidExist = new HashSet<Integer>();
	protected SearchBarView mSearchBar;
	protected ListView searchResultListView;
	protected HorizontalAdapter mHorizontalAdapter;
	private WaitingDialog dialog;
	private LinearLayout ll_nothing;
	private LinearLayout contents;
	private LinearLayout ll_horizontall;

	@Override
	protected void installViews() {
		 selects.add(this);
		super.setContentView(R.layout.select_base);
		mHorizontalAdapter = new HorizontalAdapter(this, getSelectedNodes());
		mBottomListview = (HorizontalListView) findViewById(R.id.horizontallistview);
		mBottomListview.setAdapter(mHorizontalAdapter);
		mSelectNum = (TextView) findViewById(R.id.sure_number);
		ll_nothing=(LinearLayout) findViewById(R.id.ll_nothing);
		contents=(LinearLayout) findViewById(R.id.contents);
		ll_horizontall=(LinearLayout)findViewById(R.id.ll_horizontall);
	
		
		searchResultListView = (ListView) findViewById(R.id.recontact_searchResult);
		// The search adapter receives the shared selection map so search rows can reflect what is
		// already picked.
		recentlyContactAdapter = new RecentlyContactAdapter(this, null, selecetCheckMap);
		recentlyContactAdapter.setForWard(isForWard());
		recentlyContactAdapter.setShared(isShared());
	
		searchResultListView.setAdapter(recentlyContactAdapter);
		mSearchBar = (SearchBarView) findViewById(R.id.search_bar);
		//点击搜索框
		mSearchBar.setOnSearchBarClickListener(mSearchBar.new OnSearchBarClickListener() {

			@Override
			public void onSearchBarClick(View v) {
				// Enters search mode only when the field is empty: it hides the title bar and the
				// subclass content and shows the result list.
				if (mSearchBar.isEditTextEmpty()) {
					mTitleBar.setVisibility(View.GONE);
					mSearchBar.updateCursorState(true);
					mSearchBar.setEditFoucs();
					mSearchBar.setSeachCancleVISIBLE(View.VISIBLE);
					searchResultListView.setVisibility(View.VISIBLE);
					contents.setVisibility(View.GONE);
					
				}
			}

		});
		//点击取消
		mSearchBar.setOnCancleSearchClick(mSearchBar.new OnCancleSearchListener() {

			@Override
			public void onCancleSearchClick(View v) {
				CancleSearchClick();
			}
		});
		//搜索
		mSearchBar.setOnSearchListener(new SearchBarView.OnSearchListener() {

			@Override
			public void onSearch(View v, String seachcontent) {
				// A non-empty query shows up to 50 matches, or the ll_nothing placeholder when
				// there are none; an empty query just clears the list.
				if (seachcontent != null && seachcontent.length() > 0) {
					List<CShowNode> showNodeLists = getSearchResult(seachcontent, 50);

					if (showNodeLists != null && showNodeLists.size() > 0) {
						recentlyContactAdapter.setLists(showNodeLists);
						recentlyContactAdapter.notifyDataSetChanged();
						ll_nothing.setVisibility(View.GONE);
						searchResultListView.setVisibility(View.VISIBLE);
					} else {
						searchResultListView.setVisibility(View.GONE);
						ll_nothing.setVisibility(View.VISIBLE);
					}

				} else {
					recentlyContactAdapter.setLists(new ArrayList<CShowNode>());
					recentlyContactAdapter.notifyDataSetChanged();
				}

			}
		});

	}

	@Override
	public void setContentView(int layoutResId) {

		LayoutInflater.from(this).inflate(layoutResId, contents);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (searchResultListView.getVisibility()==View.VISIBLE)) {
			CancleSearchClick();
			result = true;
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 添加初始选择的用户到selecetCheckMap中
	 * 
	 * @param userBaseInfos
	 */
	public void addAllSelectUser(List<UserBaseInfo> userBaseInfos) {
		// Marks each built node as selected and stores it by id, replacing any earlier entry for
		// the same id.
		List<CShowNode> nodes = CShowNodeUtils.buildUserBaseInfoData(userBaseInfos, CShowNode.eNodeType.eUser);
		for (CShowNode node : nodes) {
			node.setNodeStatus(CShowNode.eNodeStatus.eSelected);
			selecetCheckMap.put(node.getId(), node);
		}
	}

	public void addSelectUser(UserBaseInfo ub) {
		CShowNode node = CShowNodeUtils.buildSingleUserBaseInfoData(ub, CShowNode.eNodeType.eUser);
		node.setNodeStatus(CShowNode.eNodeStatus.eSelected);
		selecetCheckMap.put(ub.getUid(), node);
	}

	/**
	 * Filters the shared map down to nodes with status eSelected and sorts them by selection time,
	 * oldest first, so the strip shows contacts in the order they were picked.
	 */
	public List<CShowNode> getSelectedNodes() {
		List<CShowNode> lsNodes = new ArrayList<CShowNode>();
		for (CShowNode node : selecetCheckMap.values()) {
			if (node.getNodeStatus() == CShowNode.eNodeStatus.eSelected)
				lsNodes.add(node);
		}
		Collections.sort(lsNodes, new CShowNodeComparator());

		return lsNodes;
	}

	public void refreshHorizontal() {
		mHorizontalAdapter.setListDatas(getSelectedNodes());
		mHorizontalAdapter.notifyDataSetChanged();
		changeSureBtnStatus();
	}

	/**
	 * The button label shows the strip count, for example "完成(3)" with three contacts picked.
	 */
	protected void changeSureBtnStatus() {
		
		mSelectNum.setText("完成" + "(" + mHorizontalAdapter.getCount() + ")");

	}
	public void setHorizontalGone(){
		ll_horizontall.setVisibility(View.GONE);
	};
	/**
	 * Restores everything onSearchBarClick changed and also hides the keyboard, so both Back and
	 * the cancel button return to the same layout.
	 */
	protected void CancleSearchClick() {//取消按钮样式与最初状态一样。
		mSearchBar.setSearhKeyNUll();
		mSearchBar.updateCursorState(false);
		mSearchBar.setSeachCancleVISIBLE(View.GONE);
		ll_nothing.setVisibility(View.GONE);
		SystemInfoManager.hideKeyBoard(this);
	    searchResultListView.setVisibility(View.GONE);
		mTitleBar.setVisibility(View.VISIBLE);
		contents.setVisibility(View.VISIBLE);

	}

	protected void searchItemsClick() {//清空搜索框的搜索字框。
		mSearchBar.setSearhKeyNUll();
		recentlyContactAdapter.setLists(new ArrayList<CShowNode>());
		recentlyContactAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the strip, scrolls it to its last visible item, and then lets the subclass redraw
	 * its own list through refreshAdapter.
	 */
	public void refreshData() {
		refreshHorizontal();
		int i = mBottomListview.getLastVisiblePosition();
		mBottomListview.setSelection(i);
		refreshAdapter();
	}

	public abstract void refreshAdapter();

	
	@Override
	protected void onResume() {
		super.onResume();
		mHorizontalAdapter.notifyDataSetChanged();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void bindEvents() {
		LogFactory.e("SessionManager", "bind...this=" + this);
		IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.Bind(this, "OnSendPackTimeOut");
		IMOApp.getApp().getSessionManager().evt_OnSessionBiz.Bind(this, "onSessionBiz");
		IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.Bind(this, "onQGroupBiz");
		IMOApp.getApp().getQGroupManager().evt_OnGetInviteUITimeOut.Bind(this, "OnGetInviteUITimeOut");
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.Bind(this, "OnHeadPicLoad");
	}

	@Override
	protected void unBindEvents() {
		LogFactory.e("SessionManager", "ubbind...,this=" + this);
		IMOApp.getApp().getSessionManager().evt_OnCreatSessionTimeOut.UnBind(this);
		IMOApp.getApp().getQGroupManager().evt_OnGetInviteUITimeOut.UnBind(this);
		IMOApp.getApp().getSessionManager().evt_OnSessionBiz.UnBind(this);
		IMOApp.getApp().getQGroupManager().evt_OnQGroupBiz.UnBind(this);
		CLogicEvtContainer.GetInst().evt_OnHeadPicLoad.UnBind(this);
	}

	/**
	 * Copies type and sessionId before switching to the UI thread, because the handler touches
	 * dialogs, toasts and activities. On success for invites, and on the too-many-members result,
	 * the screen finishes; a created session opens ChatActivity with chatType 3.
	 */
	public void onSessionBiz(final SessionRet ret) {
		final Integer type = ret.type;
		final Integer sessionId = ret.sessionId;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (type) {
				case 6: { // 邀请成员成功
					SelectActivity.this.finish();
					ToastUtil.designToast(mContext, R.string.session_invite_success, 0, 0, true);
					HideWaitingDialog();
				}
					break;
				case 7: {// 邀请成员失败
					HideWaitingDialog();
					ToastUtil.designToast(mContext, R.string.err, R.string.session_invite_failed, 0, false);

				}
					break;
				case 14: { // 创建会话成功
					IMOApp.getApp().getRecentContactManager().buildSessionRecentMsg(sessionId);
					HideWaitingDialog();
					ToastUtil.designToast(mContext, R.string.session_create_success, 0, 0, true);

					Intent intent = new Intent(SelectActivity.this, ChatActivity.class);
					intent.putExtra("session_id", sessionId);
					intent.putExtra("chatType", 3);
					startActivity(intent);
				}
					break;
				case 15: { // 创建会话失败
					HideWaitingDialog();
					ToastUtil.designToast(mContext, R.string.err, R.string.session_create_fail, 0, false);
				}

					break;

				case 16: {// 创建成员人数过多
					HideWaitingDialog();
					SelectActivity.this.finish();
					ToastUtil.designToast(mContext, R.string.err, R.string.session_user_list_full, 1, false);
					break;
				}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		selects.remove(this);
		super.onDestroy();
	}

	public List<CUserId> BuildCidUid() {

		List<CUserId> ids = null;
		// Returns null when the strip is empty, otherwise a CUserId for each user node in strip
		// order; non-user nodes are skipped, so the list can be shorter than the strip.
		if (mHorizontalAdapter.getCount() == 0) {
			return ids;
		} else {
			ids = new ArrayList<CUserId>();
			List<CShowNode> list = mHorizontalAdapter.getListDatas();
			for (CShowNode node : list) {
				if (node.getType() == CShowNode.eNodeType.eUser) {
					CShowNodeDataUser data = (CShowNodeDataUser) node.getINodeData();
					CUserId id = new CUserId(data.getM_user().getCid(), data.getM_user().getUid());
					ids.add(id);
				}
			}
			return ids;
		}
	}

	public List<UserBaseInfo> getUserBaseInfo() {
		List<UserBaseInfo> users = null;
		// Same contract as BuildCidUid: null for an empty strip, otherwise the user records of the
		// user nodes in strip order.
		if (mHorizontalAdapter.getCount() == 0) {
			return users;
		} else {
			List<CShowNode> list = mHorizontalAdapter.getListDatas();
			users = new ArrayList<UserBaseInfo>();
			for (CShowNode node : list) {
				if (node.getType() == CShowNode.eNodeType.eUser) {
					UserBaseInfo user = ((CShowNodeDataUser) node.getINodeData()).getM_user();
					users.add(user);
				}
			}
		}

		return users;
	}

	/**
	 * Stores the session with the current engine cid and uid recorded as host.
	 */
	public void SaveSessionToDb(int sessionid, String sessionname, int setting) throws Exception {
		SessionInfoDto info = new SessionInfoDto();
		info.setSessionId(sessionid);
		info.setName(sessionname);
		info.setMsgSettingByUI(setting);
		info.setHostCid(EngineConst.cId);
		info.setHostUid(EngineConst.uId);
		IMOStorage.getInstance().addSession(info);
	}

	/**
	 * Orders by getSelectedTime ascending using the difference of the two times, cast to int.
	 */
	class CShowNodeComparator implements Comparator<CShowNode> {
		@Override
		public int compare(CShowNode o1, CShowNode o2) {
			return (int) (o1.getSelectedTime() - o2.getSelectedTime());
		}
	}

	/**
	 * 组建名称
	 */
	private String BuildName() {
		// Names come from every entry in the shared map, whatever its status, in HashMap iteration
		// order rather than pick order.
		StringBuilder str = new StringBuilder();
		Collection<CShowNode> list = selecetCheckMap.values();
		for (CShowNode ub : list) {
			str.append(ub.getName());
			str.append("、");
		}
		// Drops the trailing "、" left by the loop before the caller's own name is appended.
		str.delete(str.length() - 1, str.length());
		String selfName = IMOStorage.getInstance().getNameByUid(EngineConst.uId);
		if (!TextUtils.isEmpty(selfName)) {
			str.append("、" + selfName);
		}
		int len = str.length();
		if (len > MAX_SESSION_NAME_LENGTH) {
			// Example: a 40-character name has characters 29 and 30 replaced by "...", giving 41
			// characters; cutting to 32 then leaves the first 29 characters plus "...".
			str.replace(MAX_SESSION_NAME_LENGTH - 3, MAX_SESSION_NAME_LENGTH - 1, "...");
			return str.substring(0, MAX_SESSION_NAME_LENGTH);
		} else
			return str.toString();
	}

	@Override
	protected void registerEvents() {
		// The two managers are cached here for the confirm handler below.
		sessionManager = IMOApp.getApp().getSessionManager();
		groupManager = IMOApp.getApp().getQGroupManager();
		mSelectNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<CUserId> uids;
				List<UserBaseInfo> users;
				Intent intent;
				switch (mFrom) {
				case ENTER_FROM_CREAT_SESSION:
					// An empty strip only shows a hint. One contact opens a one-to-one chat
					// (chatType 1), broadcasts "kill_recent_activity" and finishes this screen.
					// Two or more show the waiting dialog and create a named session; onSessionBiz
					// cases 14, 15 and 16 then report the outcome.
					if (mHorizontalAdapter.getCount() == 0) {
						ToastUtil.aTimeShow(mContext, R.string.select_contact_first);
						return;
					}
					LogFactory.e(TAG, "when create a session ,uidLaunch=" + selfuser);
					int count = mHorizontalAdapter.getCount();
					if (count == 1) { // 单聊
						Intent intent11 = new Intent(mContext, ChatActivity.class);
						uids = BuildCidUid();
						intent11.putExtra("cid", uids.get(0).getCid());
						intent11.putExtra("uid", uids.get(0).getUid());
						intent11.putExtra("chatType", 1);
						startActivity(intent11);
						Intent intent1 = new Intent();
						intent1.setAction("kill_recent_activity");
						sendBroadcast(intent1);
						finish();
						return;
					} else {// 创建群聊
						ShowWaitingDialog();
						session_name = BuildName();
						LogFactory.e(TAG, "WHEN CREATE a session ,session name=" + session_name);
						uids = BuildCidUid();
						users = getUserBaseInfo();
						sessionManager.createSession(session_name, uids.size(), uids, users);
					}
					break;

				case ENTER_FROM_INVITE_TO_QGROUP:
					// Sends the group invite for groupIdToInvite, then waits behind the dialog for
					// a group event.
					if (!mHorizontalAdapter.isEmpty()) {
						uids = BuildCidUid();
						users = getUserBaseInfo();
						groupManager.sendInviteToJoinQGroup(groupIdToInvite, uids.size(), uids, users);
						ShowWaitingDialog();
					} else {
						ToastUtil.aTimeShow(mContext, R.string.select_contact_first);
					}

					break;

				case ENTER_FROM_INVITE_TO_SESSION:
					if (!mHorizontalAdapter.isEmpty()) {
						uids = BuildCidUid();
						users = getUserBaseInfo();
						int ret = sessionManager.sendInviteNoticeToJoinSession(sessionIdToInvite, uids.size(), uids,
								(ArrayList<UserBaseInfo>) users);
						// A return of -1 means the session's member list is full, so no request is
						// pending and no dialog is shown; any other value waits for onSessionBiz
						// case 6 or 7.
						if (ret == -1) {
							ToastUtil.designToast(mContext, R.string.err, R.string.session_user_list_full, 1, false);
						} else {
							ShowWaitingDialog();
						}
					} else {
						ToastUtil.aTimeShow(mContext, R.string.select_contact_first);
					}
					break;
				case ENTER_FROM_SEND_FILE:
					ToastUtil.aTimeShow(mContext, "发送中请稍后");
					break;
				case ENTER_FROM_TASK:
					// The chosen users are put in the Teamplus manager under the key "expired" and
					// every picker is closed; with nothing picked, a dialog asks for an executor
					// first.
					users = getUserBaseInfo();
				if(users==null||users.size()==0){
					ConfirmDialog dialog = new ConfirmDialog(mContext);
					dialog.setDialogMsg("请您先选择执行者");
					dialog.show();
				}else{
					IMOApp.getApp().getTeamplusManager().putObj("expired",users);
					selectFinishAll();
				}
					break;
				case ENTER_FROM_ADD_EXECUTOR:
 					// When the strip is empty both lists are null, so no event fires, but the
 					// chain still closes. uids.size() is reached only when users is non-null, and
 					// then uids is non-null too.
 					users = getUserBaseInfo();
					uids = BuildCidUid();
					if(users!=null){
						try {
							IMOApp.getApp().getTeamplusManager().evt_onAddExecutors.invoke(sessionIdToInvite,uids.size(),uids,users);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					selectFinishAll();
					break;
				case ENTER_FROM_ADD_APPROVER:
				case ENTER_FROM_ADD_CHANGE_CREATOR:
				case ENTER_FROM_SCHEDULE_LOOK:
					// Single-pick modes: only the first node in the strip is used. Its cid, uid,
					// name and phone go into the result. Every other picker is finished, the
					// recent-contact picker receives the same result before finishing, and selects
					// is cleared. Nothing happens if that first node is not a user.
					if (mHorizontalAdapter.isEmpty()) {
						ToastUtil.aTimeShow(mContext, R.string.select_contact_first);
						return;
					}
					intent = new Intent();
					List<CShowNode> list = mHorizontalAdapter.getListDatas();
					CShowNode node = list.get(0);

					if (node.getType() == CShowNode.eNodeType.eUser) {
						CShowNodeDataUser data = (CShowNodeDataUser) node.getINodeData();
						String phoneNum = data.getMoblie();
						LogFactory.e("createAction", "select,phoneNum=" + phoneNum);
						intent.putExtra("cid", data.getM_user().getCid());
						intent.putExtra("uid", data.getM_user().getUid());
						intent.putExtra("name", data.getM_user().getName());
						intent.putExtra("phone", phoneNum);
						setResult(RESULT_OK, intent);
						SelectActivity de=null;
						 for(int i=0;i<selects.size();i++){
							 SelectActivity select=selects.get(i);
		                     if(select instanceof SelectRecentlyContactActivity){
		                    	 de=(SelectRecentlyContactActivity)select;
		                     }else{
		                    	select.finish();
		                     }
						}
						 if(de!=null){
							 de.setResult(RESULT_OK,intent);
							 de.finish();
						 }			
						 selects.clear();

					}

					break;
				default:

					// The chosen users ride back as the selectedData extra through
					// selectFinishAll.
					users = getUserBaseInfo();
					selectFinishAll((ArrayList<UserBaseInfo>) users);
				}
			}

		});
	}

	public void ShowWaitingDialog() {
		// Each call creates a new dialog and overwrites the reference, so HideWaitingDialog
		// dismisses only the most recent one.
		dialog = new WaitingDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	public void HideWaitingDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	protected List<CShowNode> getSearchResult(String key, int limit) {
		// Colleagues come first, up to limit, with the corp tree's hidden departments passed to
		// the query. If fewer than 50 were found and the mode allows outside contacts, the rest is
		// filled from all contacts. For example, 12 colleagues leaves room for 38 more. The top-up
		// uses the fixed 50, not limit.
		List<CShowNode> mCShowNodes = new ArrayList<CShowNode>();
		List<UserBaseInfo> colleagues = IMOStorage.getInstance().searchOrganizeUserBaseInfo(key, limit,
				IMOApp.getApp().getCorpTreeManager().getAllHasChildHideDepts());
		List<CShowNode> userCShowNode = CShowNodeUtils.buildUserBaseInfoData(colleagues, CShowNode.eNodeType.eUser);
		mCShowNodes.addAll(userCShowNode);

		int searchResultSize = mCShowNodes.size();
		if (searchResultSize < 50) {
			if (!isRemoveOutContact()) {
				List<UserBaseInfo> contacts = IMOStorage.getInstance().searchAllUserBaseInfo(key, 50 - searchResultSize,
						3);
				List<CShowNode> cShowNodes = CShowNodeUtils.buildUserBaseInfoData(contacts, CShowNode.eNodeType.eUser);
				mCShowNodes.addAll(cShowNodes);
			}
		}
		return mCShowNodes;

	}
	private void selectFinishAll(ArrayList<UserBaseInfo> users){
		 // Finishes every tracked picker except instances of SelectRecentlyContactActivity. The
		 // last such instance found gets RESULT_OK, with users added to its own intent when
		 // present, and is then finished. Clearing selects afterwards keeps finished screens out
		 // of later walks.
		 SelectRecentlyContactActivity de=null;
		 for(int i=0;i<selects.size();i++){
			 SelectActivity select=selects.get(i);
             if(select instanceof SelectRecentlyContactActivity){
            	 de=(SelectRecentlyContactActivity)select;
             }else{
            	select.finish();
             }
		}
		 if(de!=null){
			 if(users!=null){
				 Intent intent=de.getIntent();
				 intent.putExtra("selectedData",users);
				 de.setResult(RESULT_OK, intent);
			 }else{
				 de.setResult(RESULT_OK);
			 }

			 de.finish();
		 }			
		 selects.clear();

	}
	protected void selectFinishAll(){
		 // Closes the chain without attaching selectedData.
		 selectFinishAll(null);
	}
	/**
	 * 去掉外部联系人
	 * @param userinfos
	 */
	protected void removeOutContact(List<UserBaseInfo> userinfos) {
		
		// Removes, in place through the iterator, every user whose cid differs from the signed-in
		// EngineConst.cId; the caller's list is changed directly.
		Iterator<UserBaseInfo> it=userinfos.iterator();
		while(it.hasNext()){
			UserBaseInfo info=it.next();
			if(info.getCid()!=EngineConst.cId){
				it.remove();
			}
		}
	}

	public boolean isRemoveOutContact() {
		// True for the task, add-executor, add-approver and change-creator modes; getSearchResult
		// then skips the all-contacts top-up. Schedule-look mode is not included.
		return (mFrom==ENTER_FROM_ADD_EXECUTOR||mFrom==ENTER_FROM_TASK||mFrom==ENTER_FROM_ADD_APPROVER||mFrom==ENTER_FROM_ADD_CHANGE_CREATOR);
	
	}
}
