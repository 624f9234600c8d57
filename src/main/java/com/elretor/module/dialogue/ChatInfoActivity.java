/*
 * Shows the settings screen for a one-to-one chat: avatar, profile link, pin-to-top toggle, record
 * search, history deletion, call, SMS and file items. installViews reads the cid, uid and name
 * extras, or falls back to the current user, then sets the pin state and avatar from them.
 * bindEvents subscribes to profile and role replies; a matching profile starts a role query. A
 * matching role reply goes through the UI handler to MyHandleMsg, which stores a per-user flag in
 * LocalCache.cacheMap and rebuilds chatSession. Toggling the pin updates ChatDataManager and
 * announces the change through CallbackRegistry.
 */
package com.elretor.module.dialogue;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.elretor.R;
import com.elretor.activity.AbsBaseActivity;
import com.elretor.common.CommonConfig;
import com.elretor.common.PhoneContactActions;
import com.elretor.database.ChatDataManager;
import com.elretor.dto.UserProfileItem;
import com.elretor.global.IMOApp;
import com.elretor.global.LocalCache;
import com.elretor.global.LocalCacheHelper;
import com.elretor.module.chatrecord.ChatRecordSearchBgActivity;
import com.elretor.module.config.ContactDetailActivity;
import com.elretor.module.dialogue.recent.RecentMessageItem;
import com.elretor.network.conn.NetworkConstants;
import com.elretor.network.packet.QGroupInfoInPacket;
import com.elretor.task.DelegateRegistry;
import com.elretor.task.IdGenerator;
import com.elretor.task.NetFacade;
import com.elretor.task2.CallbackRegistry;
import com.elretor.util.AppLog;
import com.elretor.util.AppUtils;
import com.elretor.util.DialogUtils;
import com.elretor.util.HeadPicLoader;
import com.elretor.util.PrefsUtil;
import com.elretor.view.SettingItemView;

public class ChatInfoActivity extends AbsBaseActivity implements
		SettingItemView.SettingItemClickListener {
	private Button addGroupButton;
	// 发送短信
	private SettingItemView sendSmsItem;
	// 拨打电话
	private SettingItemView makeCallItem;

	private SettingItemView deleteRecordItem;
	// 置顶
	private SettingItemView topItem;
	// 个人信息
	private SettingItemView profileItem;
	
	// 查找聊天内容
	private SettingItemView findItem;
	
	private SettingItemView fileItem;
	
	private int pendingState = 0;
	/**
	 * Role id of the last query sent by requestRoleInfo; OnGetRoleInfo drops any reply whose role
	 * id differs, and before the first request it compares against 0.
	 */
	private int roleId = 0;
	// 当前chatId
	int chatId = NetworkConstants.currentCid;
	/**
	 * Both ids start from NetworkConstants when the activity object is built; readIntentExtras
	 * replaces them from the intent or from the local profile.
	 */
	int userId = NetworkConstants.currentUid;
	
	/**
	 * Stays null until a profile for this cid and uid is found in the cache or arrives in
	 * OnUserExtInfoGot; refreshChatSession does nothing while it is null.
	 */
	private UserProfileItem userInfo = null;
	String userName = "";

	private int chatType;

	PhoneContactActions chatSession = null;

	/**
	 * Message codes posted to the UI handler and dispatched in MyHandleMsg.
	 */
	private static final int HANDLE_USER_INFO = 1;
	private static final int HANDLE_ROLE_INFO = 2;
	private static final String Tag = "CardActivity";

	private ImageView avatarView;

	ImageView guideRedPoint;
	
	AlertDialog deleteDialog;

	@Override
	protected void MyHandleMsg(Message msg) {

		// Handles messages posted by onUserInfoLoaded and OnGetRoleInfo; a null payload is
		// ignored.
		switch (msg.what) {

		case HANDLE_USER_INFO:
			if (msg.obj != null) {
				onUserInfoMessage((UserProfileItem) msg.obj);
			}
			break;
		case HANDLE_ROLE_INFO:
			if (msg.obj != null) {
				onRoleInfoMessage((QGroupInfoInPacket) msg.obj);
			}
			break;
		default:
			// Fires only when assertions are enabled; otherwise unknown codes are silently
			// ignored.
			assert false;
		}
	}
	
	@Override
	protected void installViews() {
		setContentView(R.layout.chat_info_activity);
		avatarView = (ImageView) this.findViewById(R.id.iv_user_face);
		avatarView.setOnClickListener(new ContactOpenListener(ChatInfoActivity.this));

		addGroupButton = (Button) this.findViewById(R.id.chatinfo_btn_add_group);
		profileItem = (SettingItemView) this.findViewById(R.id.Chatinfo_item_profile);
		sendSmsItem = (SettingItemView) this.findViewById(R.id.Chatinfo_item_sendsms);
		makeCallItem = (SettingItemView) this.findViewById(R.id.Chatinfo_item_makecall);
		deleteRecordItem = (SettingItemView) this.findViewById(R.id.delete_item_chatrecord);
		topItem = (SettingItemView) this.findViewById(R.id.chat_setting_istop);
		findItem = (SettingItemView) this.findViewById(R.id.find_chatinfo);
		fileItem = (SettingItemView) this.findViewById(R.id.chatinfo_item_file);

		profileItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		sendSmsItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		makeCallItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		deleteRecordItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		topItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		findItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));
		fileItem.setItemLeftNameTextColor(getResources().getColor(R.color.default_text_color_light));

		guideRedPoint = (ImageView) this.findViewById(R.id.guide_chat_file_red_point);
		// The stored value defaults to 0, so the red dot shows until another value is saved under
		// isShowChatFileGuid.
		Object checkIsShowChatFileGuid = PrefsUtil.getPref(LocalCache.cacheFileName,
				new Object[] { "isShowChatFileGuid", 0 });
		if (checkIsShowChatFileGuid.equals(0)) {
			guideRedPoint.setVisibility(View.VISIBLE);
		} else {
			guideRedPoint.setVisibility(View.GONE);
		}
		super.InitUIHandler();
		// Must run before refreshTopState and loadAvatar, which read the userId and userName it
		// sets.
		readIntentExtras();
		refreshTopState();
		loadAvatar();
		showAddGroupButton();

		addGroupButton.setVisibility(View.VISIBLE);
		
	}

	private void refreshTopState() {
		// Key layout is type 1 in the high 32 bits and the user id in the low bits; for userId 5
		// the key is 0x100000005. Any nonzero stored state counts as pinned.
		long code = (1L << 32) | userId;
		boolean result = ChatDataManager.getInstance().getTopState(code) != 0;
		topItem.setChecked(result);
	}

	private void loadAvatar() {
		Bitmap headpic = HeadPicLoader.getInstance().getHeadPic(userId, this, userName,
				IMOApp.getInstance().getHeadPicFlag(userId));
		avatarView.setImageBitmap(headpic);
	}

	private void readIntentExtras() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Bundle.getInt returns 0 for a missing key and getString returns null, so absent
			// extras give uid 0, cid 0 and a null name.
			chatId = extras.getInt("cid");
			userId = extras.getInt("uid");
			userName = extras.getString("name");
			// May leave userInfo null; bindEvents repeats the same lookup once the callbacks are
			// registered.
			userInfo = IMOApp.getInstance().getUserInfoManager().getUserProfile(userId, chatId);
			chatType = extras.getInt("chatType", -1);
		} else {
			// Without extras the screen describes the current user; ids and name change only when
			// a local profile exists, otherwise the field defaults stay.
			userInfo = IMOApp.getInstance().getUserInfoManager().getLocalUserExtInfo(NetworkConstants.currentUid);
			if (userInfo != null) {
				chatId = NetworkConstants.currentCid;
				userId = NetworkConstants.currentUid;
				userName = userInfo.getName();
			}
		}
	}


	private void showAddGroupButton() {
		addGroupButton.setVisibility(View.VISIBLE);
	}

	@Override
	protected void registerEvents() {
		mTitleBar.setTitleText("", resources.getString(R.string.Chatinfo_title));
		mTitleBar.setLeftBtnListener(new ChatInfoFinishListener(this));
		// These four items route to onSettingItemClick; the other items and the button get their
		// own listeners.
		topItem.setOnClickListener(this);
		profileItem.setOnClickListener(this);
		deleteRecordItem.setOnClickListener(this);
		findItem.setOnClickListener(this);
		makeCallItem.setOnClickListener(new ChatInfoPrimaryActionListener(this));
		sendSmsItem.setOnClickListener(new ChatInfoSecondaryActionListener(this));
		addGroupButton.setOnClickListener(new ChatInfoForwardListener(this));
		fileItem.setOnClickListener(new ChatInfoFileGuideListener(this));
	}

	@Override
	protected void bindEvents() {
		// Callbacks are named by string, so these names must match the public methods
		// OnUserExtInfoGot and OnGetRoleInfo below.
		IMOApp.getInstance().getUserInfoManager().userExtInfoCallback.register(this, "OnUserExtInfoGot");
		DelegateRegistry.getInstance().roleInfoDelegate.register(this, "OnGetRoleInfo");
		// The profile asked for in readIntentExtras may have come before OnUserExtInfoGot was
		// bound; its answer is then in the cache.
		UserProfileItem cached = userInfo == null ? IMOApp.getInstance().getUserInfoManager().getUserProfile(userId, chatId) : null;
		// Result 0 and request -1 send the cached profile through the same path as a network
		// reply, including the role query.
		if (cached != null)
			OnUserExtInfoGot(new UserProfileItem[] { cached }, 0, -1);
	}

	@Override
	protected void unBindEvents() {
		// Undoes both registrations made in bindEvents.
		IMOApp.getInstance().getUserInfoManager().userExtInfoCallback.unregister(this);
		DelegateRegistry.getInstance().roleInfoDelegate.unregister(this);
	}

	public void OnUserExtInfoGot(UserProfileItem[] data, Integer result, Integer request) {
		// Accepts only a successful result whose first profile matches both chatId and userId, so
		// replies about other users leave this screen unchanged.
		if (result.intValue() == 0 && data.length > 0 && data[0] != null)
		{
			if ((data[0].getBaseInfo().getCid() == chatId) && (data[0].getBaseInfo().getUid() == userId)) { 
			userInfo = data[0];
			onUserInfoLoaded(data[0]);
			}
		}
	}

	/**
	 * Logs the profile, then starts the role query; requestRoleInfo stores roleId before sending,
	 * so the later reply can be matched in OnGetRoleInfo.
	 */
	private void onUserInfoLoaded(UserProfileItem profile) {
		Message m = new Message();
		m.what = HANDLE_USER_INFO;

		if (profile != null) {
			AppLog.logDebug(Tag, profile.getDesp());
			AppLog.logDebug(Tag, profile.getTel());
			m.obj = profile;
		} else {
			m.obj = (Object) null;
		}

		if (profile != null) {
			int roleInfoId = profile.getRoleId();
			requestRoleInfo(roleInfoId);
		}

		super.getMyUIHandler().sendMessage(m);
	}

	private void onUserInfoMessage(UserProfileItem userProfile) {
	}

	public void OnGetRoleInfo(QGroupInfoInPacket data) {
		// Only the reply for the role most recently requested is posted to the UI handler.
		if (data != null && data.getRoleId() == roleId) {
			Message m = new Message();
			m.what = HANDLE_ROLE_INFO;
			m.obj = data;
			super.getMyUIHandler().sendMessage(m);
		}
	}

	private void onRoleInfoMessage(QGroupInfoInPacket roleProfile) {
		if (roleProfile != null) {
			int state = roleProfile.getStatus2();
			Boolean original = true;
			Boolean local = false;
			// What isFlagBit8Set reports for getStatus2 becomes the Boolean stored under userId in
			// LocalCache.cacheMap; chatSession is then rebuilt from the current profile.
			if (LocalCacheHelper.getInstance().getSettingsCache().isFlagBit8Set(state)) {
				local = true;
			}

			LocalCache.cacheMap.put(userId, local);
			refreshChatSession();
		}
	}

	@Override
	public void onSettingItemClick(View view) {
		switch (view.getId()) {
		case R.id.chat_setting_istop:
			// A checked item leads to pinning and an unchecked one to unpinning.
			boolean curChecked = topItem.isChecked();
			// 置顶
			if (curChecked) {
				// An existing recent entry has its top flag set in place and the change is pushed;
				// otherwise a new entry with top state 1 is added and announced through
				// recentSignature instead, with no pushChatSetting call.
				if (ChatDataManager.getInstance().hasRecentItem(1, userId)) {
					ChatDataManager.getInstance().setTopState(1, userId, 0, 1);
					pushChatSetting(1, userId);
				} else {
					RecentMessageItem recentMessageItem = new RecentMessageItem(1,
							chatId, userId, 0, 1,
							"", AppUtils.getLocalDate(),
							AppUtils.getLocalTime(), -1, 2, 2,
							IdGenerator.nextLongId());
					recentMessageItem.setTopState(1);

					IMOApp.getInstance().getRecentManager().addRecentItem(recentMessageItem);
					try {
						CallbackRegistry.getInstance().recentSignature.invoke(new Object[] { recentMessageItem });

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			} else {
				ChatDataManager.getInstance().setTopState(1, userId, 0, 0);
				pushChatSetting(0, userId);
			}
			topItem.setChecked(curChecked);
			break;
		
		case R.id.find_chatinfo:
			openChatSearch(chatId, userId);
			break;
		
		case R.id.Chatinfo_item_profile:
			Intent intent = new Intent(mContext, ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("cid", chatId);
			bundle.putInt("uid", userId);
			bundle.putString("name", userName);
			intent.putExtras(bundle);
			mContext.startActivity(intent);
			
			break;
			
		case R.id.delete_item_chatrecord:
			// Deletion itself happens in ChatInfoDeleteHistoryListener once the user confirms.
			deleteDialog = DialogUtils.createTwoButtonDialog(this, "确认删除与该联系人的历史记录？", "删除", null, new ChatInfoDeleteHistoryListener(this));
			deleteDialog.show();
			
			break;
		default:
			break;
		}
	}



	private void openChatSearch(int chatId, int userId) {
		Intent intent = new Intent(mContext, ChatRecordSearchBgActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("cid", chatId);
		bundle.putInt("uid", userId);
		startActivity(intent.putExtras(bundle));
	}

	/**
	 * Records the id for OnGetRoleInfo to match before the query goes out.
	 */
	private void requestRoleInfo(int qGroupId) {
		roleId = qGroupId;
		NetFacade.getInstance().sendPairQueryRequest(qGroupId, 14);
	}

	private void refreshChatSession() {

		// Without a profile the previous chatSession, possibly null, is kept.
		if (userInfo != null) {
			chatSession = new PhoneContactActions(userInfo.getMobile(),
					userInfo.getTel(), this);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilt on every resume so the phone numbers follow the latest profile.
		refreshChatSession();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * The pin flag goes in batchSize, and lastSyncTime gets 1 shifted left 32 and OR-ed with the
	 * user id, the same layout refreshTopState uses. Errors from the listener are printed and
	 * swallowed, so the local pin change stands.
	 */
	private void pushChatSetting(int curChecked, int userId2) {
		CommonConfig.SyncState syncState = new CommonConfig.SyncState();
		syncState.batchSize = curChecked;
		syncState.lastSyncTime = 1;
		syncState.lastSyncTime = syncState.lastSyncTime << 32 | userId2;
		
		try {
			CallbackRegistry.getInstance().chatStateSignature.invoke(new Object[] { syncState });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
