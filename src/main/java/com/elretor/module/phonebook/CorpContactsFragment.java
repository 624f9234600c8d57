/*
 * Shows a swipeable contact list with three sections: starred contacts, colleagues from the user's
 * departments, and company groups and sessions. On creation the fragment asks the org-tree, group
 * and session managers to refresh and binds their completion events, so each finished update posts
 * a message to the handler, which rebuilds the whole list on a background task and hands it to the
 * adapter. Swiping a row offers a star item that adds or removes the row in the collect manager
 * behind a waiting dialog; a success posts another rebuild. Tapping a row opens a chat or a detail
 * screen, and the events are unbound in onDestroy.
 */
package com.elretor.module.phonebook;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elretor.R;
import com.elretor.common.collectContacts.listener.IAddCollectListener;
import com.elretor.common.collectContacts.listener.IDeleteCollectListener;
import com.elretor.corp.ContactCollectManager;
import com.elretor.corp.QGroupManager;
import com.elretor.manager.SessionManager;
import com.elretor.dto.QGroupInfoDto;
import com.elretor.dto.SessionInfoDto;
import com.elretor.dto.UserBaseInfo;
import com.elretor.base.CEngine;
import com.elretor.global.IMOApp;
import com.elretor.module.chat.ChatActivity;
import com.elretor.module.contacts.CollectContactInfo;
import com.elretor.module.organize.OrganizeActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.config.ContactDetailUnActiveActivity;
import com.elretor.module.search.SearchAllActivity;
import com.elretor.network.net.EngineConst;
import com.elretor.receiver.ConnectionChangeReceiver;
import com.elretor.uidata.CShowNode;
import com.elretor.uidata.CShowNode.eNodeType;
import com.elretor.uidata.CShowNodeDataGroup;
import com.elretor.uidata.CShowNodeDataSession;
import com.elretor.uidata.CShowNodeDataUser;
import com.elretor.uidata.CShowNodeUtils;
import com.elretor.uidata.LabelNode;
import com.elretor.util.LogFactory;
import com.elretor.util.ToastUtil;
import com.elretor.util.UIAsynUtil;
import com.elretor.view.SearchBarView;
import com.elretor.view.WaitingDialog;
import com.elretor.view.swipelistview.SwipeMenu;
import com.elretor.view.swipelistview.SwipeMenuCreator;
import com.elretor.view.swipelistview.SwipeMenuItem;
import com.elretor.view.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

public class CorpContactsFragment extends Fragment implements AdapterView.OnItemClickListener {

	private final String TAG = "CorpContactsFragment";

	private SwipeMenuListView list_newcontact;

	/**
	 * Message codes for the handler; both lead to the same full rebuild, one after a star change
	 * and one after a manager update.
	 */
	private final int COLLECTSTATECHANGE = 1;
	private final int UPDATEFINISH = 2;

	private Context context;

	private LinearLayout head_frag_corpcontact_group;

	private CorpContactsAdapter mContactsAdapter;

	private View rootView;

	private SearchBarView view_searchbar;

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * posting through it moves manager and collect callbacks onto that thread before the adapter
	 * or the dialog is touched.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COLLECTSTATECHANGE:
				refreshData();
				break;
			case UPDATEFINISH:
				refreshData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent ignores the root's layout params from the XML.
		rootView = inflater.inflate(R.layout.frag_corpcontacts, null);
		list_newcontact = (SwipeMenuListView) rootView.findViewById(R.id.list_newcontact);
		// The header is added inside initListView before the adapter is set, so it sits above the
		// rows, and the swipe creator is installed there as well.
		initListView();
		list_newcontact.setOnItemClickListener(this);
		// The three updates start before bindEvents, so the list also depends on the refresh in
		// onResume to show its first contents.
		updateCorpTree();
		updateQGroupList();
		updateSessionList();
		bindEvents();
		return rootView;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// onAttach runs before onCreateView, so the context is already set when initListView, the
		// swipe creator and the dialog use it.
		this.context = activity;
	}
	
	SwipeMenuCreator creator = new SwipeMenuCreator() {

		@Override
		public void create(SwipeMenu menu) {
			// Only rows of view type 1 get a swipe item, and a user row whose account is not
			// activated gets none, which leaves its menu empty.
			if(menu.getViewType() == 1) {
				SwipeMenuItem item1 = new SwipeMenuItem(context);
				item1.setBackground(new ColorDrawable(0xffa4a9ac));
				item1.setWidth(dp2px(70));
				int postionIndex = menu.getPosition();
				CShowNode info = mContactsAdapter.getItem(postionIndex);
				if(info.getType() != eNodeType.eUser || ((CShowNodeDataUser) info.getINodeData()).isActivated()) {
					// Collect type codes are 2 for a session, 1 for a group and 0 otherwise, so
					// users and eContact rows both map to 0; the click handler below must use the
					// same codes.
					int type = 0;
					if(info.getType() == eNodeType.eSession) {
						type = 2;
					} else if(info.getType() == eNodeType.eQGroup) {
						type = 1;
					} else if(info.getType() == eNodeType.eContact) {
						type = 0;
					}
					// The icon shows the current starred state, read when the menu is built, so
					// the menu has to be rebuilt before it shows a changed state.
					if(IMOApp.getApp().getCollectContactManager().isCollectContact(info.getId(), type)) {
						item1.setIcon(R.drawable.store_select_bg_pressed);
					} else {
						item1.setIcon(R.drawable.store_select_bg_nomal);
					}
					item1.setId(2);
					menu.addMenuItem(item1);
				}
			}
		}
	};
	
	private void initListView() {
		list_newcontact.setMenuCreator(creator);
		View headView = LayoutInflater.from(context).inflate(R.layout.head_frag_corpcontacts, null);
		view_searchbar = (SearchBarView) headView.findViewById(R.id.view_searchbar);
		view_searchbar.setEditTextFocusable(false);
		// The title bar is hidden while the search screen is open; onResume shows it again when
		// the user returns.
		view_searchbar.setOnSearchBarClickListener(view_searchbar.new OnSearchBarClickListener() {
			@Override
			public void onSearchBarClick(View v) {
				hideTitleBar();
				Intent intent_search = new Intent(getActivity(), SearchAllActivity.class);
				intent_search.putExtra("transparent", true);
				intent_search.putExtra("exclude", 24);
				intent_search.putExtra("filter", 1);
				intent_search.putExtra("displayCapacity", -1);
				startActivity(intent_search);
				view_searchbar.setSeachCancleVISIBLE(View.GONE);
			}
		});
		head_frag_corpcontact_group = (LinearLayout) headView.findViewById(R.id.head_frag_corpcontact_group);
		head_frag_corpcontact_group.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, OrganizeActivity.class);
				startActivity(intent);
				
			}
		});
		list_newcontact.addHeaderView(headView);
		mContactsAdapter = new CorpContactsAdapter(context);
		list_newcontact.setAdapter(mContactsAdapter);
		list_newcontact.setRecyclerListener(mContactsAdapter);
		list_newcontact.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index, ImageView imageView) {
				// Without a network the toggle is refused with a toast and no dialog is shown.
				if (!ConnectionChangeReceiver.isNetworkAvailable(context)) {
					ToastUtil.designToast(context, context.getResources().getString(
							R.string.err), context.getResources().getString(R.string.wrong_net), 0, false);
				} else {
					// The dialog is shown before the request and hidden in every callback branch;
					// both steps go through handler.post, so they run in that order on the
					// handler's thread.
					showWaitingDialog("");
					final CShowNode item = mContactsAdapter.getItem(position);
					int type = 0;
					if(item.getType() == eNodeType.eSession) {
						type = 2;
					} else if(item.getType() == eNodeType.eQGroup) {
						type = 1;
					}
					// Toggles the star: a starred row is removed and any other row is added, using
					// the same type codes as the swipe creator.
					if(IMOApp.getApp().getCollectContactManager().isCollectContact(item.getId(), type)) {
						IMOApp.getApp().getCollectContactManager().deleteCollectContact(item.getId(),type, new IDeleteCollectListener() {
							@Override
							public void onDelete(int id,
									int type) {
								hideWaitingDialog();
								// Only success triggers a rebuild, because getAllData reads the
								// starred lists back from the collect manager; timeouts and
								// failures just close the dialog.
								handler.sendEmptyMessage(COLLECTSTATECHANGE);
							}

							@Override
							public void onTimeOut(int id,
									int type) {
								hideWaitingDialog();
							}

							@Override
							public void onFail(int id,
									int type, int retCode,
									String errMsg) {
								LogFactory.d(TAG, "取消收藏失败");
								hideWaitingDialog();
							}
						});
					} else {
						IMOApp.getApp().getCollectContactManager().addCollectContact(item.getId(),type, new IAddCollectListener() {
							@Override
							public void onAddCollect(int id,
									int type) {
								hideWaitingDialog();
								handler.sendEmptyMessage(COLLECTSTATECHANGE);
							}

							@Override
							public void onTimeOut(int id,
									int type) {
								hideWaitingDialog();
							}

							@Override
							public void onFail(int id,
									int type, int retCode,
									String errMsg) {
								LogFactory.d(TAG, "添加收藏失败");
								hideWaitingDialog();
							}
						});
					}
					}
				return false;
			}
		});

	}
	
	private void hideTitleBar() {
		((CorpContactActivity) getActivity()).hideTitleBar();
	}
	
	private void showTitleBar() {
		((CorpContactActivity) getActivity()).showTitleBar();
	}

	@Override
	public void onResume() {
		super.onResume();
		showTitleBar();
		refreshData();
	}

	private void refreshData() {
		LogFactory.e(TAG, "refreshData()----------start");
		// getAllData runs off the UI thread and only the finished list reaches the adapter in
		// onPostResult, so the adapter is never changed while the list is being built.
		UIAsynUtil.getInstance().submitTask(UIAsynUtil.getInstance().new AbsUITask<Void, Void, List<CShowNode>>() {

			@Override
			protected List<CShowNode> onDoInBackground(Void... params) {
				return getAllData();
			}

			@Override
			protected void onPostResult(List<CShowNode> result) {
				mContactsAdapter.addAll(result);
				mContactsAdapter.notifyDataSetChanged();
				LogFactory.e(TAG, "onPostResut()----------------");
			}

			@Override
			protected void dispose() {
			}
		});
	}

	/**
	 * The order of sections in the result is starred users, starred company sessions and groups,
	 * department colleagues, then company groups and sessions. For example, 2 starred users, 3
	 * colleagues and 1 company group give 9 nodes: label, 2 users, label, 3 users, label, 1 group.
	 */
	private List<CShowNode> getAllData() {
		List<CShowNode> nodes = new ArrayList<CShowNode>();
		ContactCollectManager manager = IMOApp.getApp().getCollectContactManager();
		QGroupManager qGroupManager = IMOApp.getApp().getQGroupManager();
		SessionManager nGroupManager = IMOApp.getApp().getSessionManager();
		List<CollectContactInfo> collectUser = manager.getCollectDeptUser();
		// userFlag is shared by the starred users, sessions and groups, so the starred label is
		// added once, before the first starred entry of any kind.
		boolean userFlag = false;
		if (collectUser != null && collectUser.size() > 0) {
			for (CollectContactInfo item : collectUser) {
				if(!userFlag) {
					nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_starcontacts))));
					userFlag = true;
				}
				UserBaseInfo info = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(item.getmTargetId());
				if(info == null) {
					// When the user manager has no cached info, the row is still built from the
					// starred target id, so the starred entry is not dropped.
					info = new UserBaseInfo(Integer.MAX_VALUE, item.getmTargetId());
				}
				nodes.add(CShowNodeUtils.buildSingleUserBaseInfoData(info, eNodeType.eUser));
			}
		}
		List<CollectContactInfo> collectGroup = manager.getCollectGroup();
		for(CollectContactInfo info : collectGroup) {
			if(info.getmType() == 2) {
				// session
				SessionInfoDto dto = nGroupManager.getSessionInfoDtoById(info.getmTargetId());
				// A starred session or group appears only if its DTO is found and it is a company
				// group; others are skipped without a label.
				if(dto != null && dto.isCompanyGroup()) {
					if(!userFlag) {
						nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_starcontacts))));
						userFlag = true;
					}
					nodes.add(CShowNodeUtils.buildSingleSeesionInfoDtoData(dto, eNodeType.eSession));
				}
			} else if(info.getmType() == 1) {
				// group
				QGroupInfoDto dto = qGroupManager.getQGroupInfoDtoByGroupId(info.getmTargetId());
				if(dto != null && dto.isCompanyGroup()) {
					if(!userFlag) {
						nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_starcontacts))));
						userFlag = true;
					}
					nodes.add(CShowNodeUtils.buildSingleQGroupInfoData(dto, eNodeType.eQGroup));
				}
			}
		}
		List<CShowNodeDataUser> users = CEngine.getCorpTreeManager().getAllDeptUserByUserAtAllDept(EngineConst.uId, EngineConst.cId);
		// The department label is added only when at least one colleague is returned; a null or
		// empty list adds nothing.
		if(users !=null&&users.size()>0)
		{
			nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_depcontacts))));
		}
		if(users != null) {
			for(CShowNodeDataUser user : users) {
				nodes.add(new CShowNode(eNodeType.eUser, user));
			}
		}
		List<CShowNodeDataGroup> qgroupData = qGroupManager.getGroupGlobalToList();
		List<CShowNodeDataSession> ngroupData = nGroupManager.getAllSessions();
		// groupFlag is shared by both loops, so company groups and company sessions sit under a
		// single label, groups first.
		boolean groupFlag = false;
		for(CShowNodeDataGroup group : qgroupData) {
			if(group.isCompanyGroup()) {
				if(!groupFlag) {
					nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_corpsession))));
					groupFlag = true;
				}
				nodes.add(new CShowNode(eNodeType.eQGroup, group));
			}
		}
		for(CShowNodeDataSession session : ngroupData) {
			if(session.isCompanyGroup()) {
				if(!groupFlag) {
					nodes.add(new CShowNode(eNodeType.eLabel, new LabelNode(getString(R.string.corpcontactlist_corpsession))));
                    groupFlag = true;
				}
				nodes.add(new CShowNode(eNodeType.eSession, session));
			}
		}
		return nodes;
	}

	private void updateCorpTree() {
		IMOApp.getApp().getCorpTreeManager().startUpdateDept();
		LogFactory.d(TAG, "拉取组织架构。。。");
	}

	private void updateQGroupList() {
		IMOApp.getApp().getQGroupManager().BeginUpdateGroupList();
		LogFactory.d(TAG, "拉取群列表。。。");
	}

	private void updateSessionList() {
		IMOApp.getApp().getSessionManager().beginUpdateSessionList(false);
		LogFactory.d(TAG, "拉取多人会话列表。。。");
	}

	public void OnUpdateCorpTree(Integer did, Integer process, Integer deptTotal_num, Integer type) {
		// Only type 1 triggers a rebuild; progress reports with other types are ignored, and the
		// department id and counts are not used.
		switch (type) {
		case 1:
			// 1表示更新完成
			handler.sendEmptyMessage(UPDATEFINISH);
			break;
		default:
			break;
		}
	}

	public void OnUpdateQGroupList(String result) {
		// Only the exact string "ok" triggers a rebuild; any other result is just logged.
		if (result.equals("ok")) {
			handler.sendEmptyMessage(UPDATEFINISH);
		} else {
			LogFactory.d(TAG, "更新群列表失败");
		}
	}

	public void OnUpdateSessionList(String result) {
		if (result.equals("ok")) {
			handler.sendEmptyMessage(UPDATEFINISH);
		} else {
			LogFactory.d(TAG, "更新多人会话列表失败");
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The parent's adapter is used, so positions include the header; the header row has no
		// data item, and the null check skips it.
		CShowNode item = (CShowNode) parent.getAdapter().getItem(position);
		if(item != null) {
			if(item.getType() == eNodeType.eUser) {
				CShowNodeDataUser  dataUser = (CShowNodeDataUser) item.getINodeData();
				Bundle data = new Bundle();
				// Unactivated users open the inactive-contact screen with name, phone number and
				// state 1; the user manager is not queried for them.
				if (!dataUser.isActivated()) {
					Intent intent = new Intent(getActivity(),
							ContactDetailUnActiveActivity.class);
					intent.putExtra("name", dataUser.getName());
					intent.putExtra("number", dataUser.getMoblie());
					intent.putExtra("enter_type", 0);
					int state = 1; //0 已激活  1 未激活
					intent.putExtra("state", state);
					startActivity(intent);
				} else {
					UserBaseInfo user = IMOApp.getApp().getUserManager().getSingleUserBaseInfo(item.getId());
					// If the activated user is not in the user manager, the tap does nothing.
					if (user == null) {
						return;
					}
					Intent intent;
					// Tapping your own entry opens a chat of type 1 with your own company id and
					// reports an event; any other user opens the detail screen with that user's
					// company id. Both carry the uid.
					if(user.getUid() == EngineConst.uId) {
						intent = new Intent(context, ChatActivity.class);
						data.putInt("cid", EngineConst.cId);
						data.putInt("chatType", 1);
						IMOApp.getApp().reportEvent2Umeng("client_event", getString(R.string.open_mydevice_from_favours));
					} else {
						intent = new Intent(context, ContactDetailActivity.class);
						data.putInt("cid", user.getCid());
					}
					data.putInt("uid", user.getUid());
					intent.putExtras(data);
					startActivity(intent);
				}
			} else if(item.getType() == eNodeType.eSession) {
				SessionInfoDto sessionDto = ((CShowNodeDataSession) item.getINodeData()).getSessionDto();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("session_id", sessionDto.getSessionId());
				// Chat types used here are 1 for your own entry, 2 for a group and 3 for a
				// session.
				intent.putExtra("chatType", 3);
				startActivity(intent);
			} else if(item.getType() == eNodeType.eQGroup) {
				QGroupInfoDto qGroupInfoDto = ((CShowNodeDataGroup) item.getINodeData()).getGroupInfo();
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("group_id", qGroupInfoDto.getQGroupId());
				intent.putExtra("chatType", 2);
				intent.putExtra("isFromCorpContactsFragment", false);
				startActivity(intent);
			}
		}

	}
	
	/**
	 * Written and cleared only inside runnables posted to the handler, so all dialog changes
	 * happen on the handler's thread.
	 */
	private WaitingDialog dialog = null;

	public void showWaitingDialog(String sShowContent) {
		// Nothing is shown once the activity is finishing.
		if(!getActivity().isFinishing()) {
			final String myContent = sShowContent;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Any open dialog is dismissed first, so repeated calls leave at most one
					// dialog.
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
					dialog = new WaitingDialog(context, myContent);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
				}
			});
		}
	}

	public void hideWaitingDialog() {
		Activity activity = getActivity();
		// Collect callbacks can arrive after the fragment is detached or the activity is closing;
		// in that case nothing is posted.
		if(activity != null && !activity.isFinishing()) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			});
		}
	}
	
	/**
	 * Always returns true and ignores its arguments.
	 */
	public static boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	protected void bindEvents() {
		// The bound method names are passed as strings and match the public On... methods above,
		// so renaming either side must be mirrored in the other.
		IMOApp.getApp().getCorpTreeManager().evt_OnCurNodeUpdated.Bind(this, "OnUpdateCorpTree");
		IMOApp.getApp().getQGroupManager().evt_OnGroupListActivity.Bind(this, "OnUpdateQGroupList");
		IMOApp.getApp().getSessionManager().evt_OnUpdateSessionListFinish.Bind(this, "OnUpdateSessionList");
	}

	protected void unBindEvents() {
		// Unbinding in onDestroy stops the managers from calling back into a destroyed fragment.
		IMOApp.getApp().getCorpTreeManager().evt_OnCurNodeUpdated.UnBind(this);
		IMOApp.getApp().getQGroupManager().evt_OnGroupListActivity.UnBind(this);
		IMOApp.getApp().getSessionManager().evt_OnUpdateSessionListFinish.UnBind(this);
	}
	
	private int dp2px(int dp) {
		// Converts dp with the display density, e.g. 70 dp at density 2.0 gives 140 px; the cast
		// truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,getResources().getDisplayMetrics());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unBindEvents();
	}
}
